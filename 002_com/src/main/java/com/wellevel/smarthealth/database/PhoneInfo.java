/*
 * Pairs a phone number with a label, both starting as empty strings.
 */
package com.wellevel.smarthealth.database;

public class PhoneInfo
{
	public String phone;
	public String label;
	
	public PhoneInfo()
	{
		phone = "";
		label = "";
	}
}

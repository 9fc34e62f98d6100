/*
 * Pairs an email address with a label, both starting as empty strings.
 */
package com.wellevel.smarthealth.database;

public class EmailInfo
{
	public String address;
	public String label;
	
	public EmailInfo()
	{
		address = "";
		label = "";
	}
}

/*
 * Holds a member's name and number, both starting empty, plus the HealthDao passed in.
 */
package com.wellevel.smarthealth.database;

public class MemberInfo
{
	final HealthDao owner;
	
	public String name;
	public String number;
	
	public MemberInfo(HealthDao callback)
	{
		owner = callback;
		name = "";
		number = "";
	}
}

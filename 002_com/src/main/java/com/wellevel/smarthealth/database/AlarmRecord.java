/*
 * Holds one alarm's hour, label and memo plus enabled and repeat flags, starting at hour 0, empty
 * text and N, along with the HealthDao passed in.
 */
package com.wellevel.smarthealth.database;

public class AlarmRecord
{
	final HealthDao owner;
	
	public int hour;
	public String label;
	public String memo;
	public String enabled;
	public String repeat;
	
	public AlarmRecord(HealthDao callback)
	{
		owner = callback;
		
		hour = 0;
		label = "";
		memo = "";
		enabled = "N";
		repeat = "N";
	}
}

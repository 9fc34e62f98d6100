/*
 * Holds one target: a value with unit, period and count, a name and memo, an enabled flag starting
 * at Y and a status starting at N.
 */
package com.wellevel.smarthealth.database;

public class TargetRecord
{
	final HealthDao owner;
	
	public String name;
	public String unit;
	public String memo;
	public String enabled;
	public double value;
	public String period;
	public int count;
	public String status;
	
	public TargetRecord(HealthDao callback)
	{
		owner = callback;
		
		name = "";
		unit = "";
		memo = "";
		enabled = "Y";
		value = 0;
		period = "";
		count = 0;
		status = "N";
	}
}

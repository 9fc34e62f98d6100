/*
 * Holds one measurement: a value with its min and max, name, unit, memo and a status starting at
 * Y, with source left null and the numbers at 0.
 */
package com.wellevel.smarthealth.database;

public class MeasureRecord
{
	final HealthDao owner;
	
	public String source;
	public String name;
	public String unit;
	public String memo;
	public String status;
	
	public double minValue;
	public double maxValue;
	public double value;
	
	public MeasureRecord(HealthDao callback)
	{
		owner = callback;
		
		source = null;
		name = "";
		unit = "";
		memo = "";
		status = "Y";
		
		minValue = 0;
		maxValue = 0;
		value = 0;
	}
}

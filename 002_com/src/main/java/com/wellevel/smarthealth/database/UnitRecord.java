/*
 * Holds a named entry with from and to text, a low and high range, an enabled flag starting at Y
 * and a status starting at N, and converts temperatures between ℉ and ℃.
 */
package com.wellevel.smarthealth.database;

public class UnitRecord
{
	final HealthDao owner;
	
	public String name;
	public String from;
	public String to;
	public String enabled;
	public String memo;
	public String status;
	
	public double low;
	public double high;
	
	public UnitRecord(HealthDao callback)
	{
		owner = callback;
		
		name = "";
		from = "";
		to   = "";
		enabled = "Y";
		memo = "";
		status = "N";
		
		low  = 0;
		high = 0;
	}
	/**
	 * Only the two cross pairs convert; any other pair, including the same sign on both sides,
	 * returns 0. Example: 212 ℉ to ℃ gives (212 - 32) / 1.8 = 100.
	 */
	public double convertTemperature(String sourceUnit, String targetUnit, double value)
	{
		double temperatureValue = 0;

		if(sourceUnit.equals("\u2109")&&targetUnit.equals("\u2103"))
		{
			temperatureValue =  (value-32)/1.8;
		}
		else if(sourceUnit.equals("\u2103")&&targetUnit.equals("\u2109"))
		{
			temperatureValue =  (value * 1.8) + 32;
		}

		return temperatureValue;
	}
}

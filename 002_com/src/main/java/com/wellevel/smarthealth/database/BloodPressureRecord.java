package com.wellevel.smarthealth.database;

/**
 * One te_blood_pressure row. Strings start empty, normalFlag "Y" and upload "N" (not yet uploaded).
 */
public class BloodPressureRecord
{
	final HealthDao owner;

	public String measureTime = "";
	public String measureDate = "";
	public int systolic;
	public int diastolic;
	public int pulseRate;
	public String comment = "";
	public String userResponse = "";
	public String normalFlag = "Y";
	public String upload = "N";

	public BloodPressureRecord(HealthDao callback)
	{
		owner = callback;
	}
}

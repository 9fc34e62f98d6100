package com.wellevel.smarthealth.database;

/**
 * One te_blood_sugar row. Strings start empty, normalFlag "Y" and upload "N" (not yet uploaded).
 */
public class BloodSugarRecord
{
	final HealthDao owner;

	public String measureTime = "";
	public String measureDate = "";
	public double bloodSugar;
	public String condition = "";
	public String comment = "";
	public String userResponse = "";
	public String normalFlag = "Y";
	public String upload = "N";

	public BloodSugarRecord(HealthDao callback)
	{
		owner = callback;
	}
}

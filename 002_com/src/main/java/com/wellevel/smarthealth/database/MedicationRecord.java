/*
 * Holds one medication entry: id, name, dosage text, a times count starting at 1, and a taken flag
 * starting at N.
 */
package com.wellevel.smarthealth.database;

public class MedicationRecord
{
	final HealthDao owner;
	
	public int id;
	public String name;
	public String dosage;
	public int times;
	public String taken;
	
	public MedicationRecord(HealthDao callback)
	{
		owner = callback;
		
		id = 0;
		name = "";
		dosage = "";
		times = 1;
		taken = "N";		
	}
}

/*
 * Mutable record of one medication's name, dosage, direction and code, starting empty with code
 * "A".
 */
package com.wellevel.smarthealth.phr;

public class Medication {
	final UHealthPHRActivity owner;
	
	public String name;
	public String dosage;
	public String direction;
	public String code;
	
	public Medication(UHealthPHRActivity uhealthphractivity) {
		super();
		owner = uhealthphractivity;
		
		name = "";
		dosage = "";
		direction = "";
		code = "A";
	}
}

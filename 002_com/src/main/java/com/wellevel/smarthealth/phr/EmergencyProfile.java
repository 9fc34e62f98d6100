package com.wellevel.smarthealth.phr;

/**
 * The PHR personal record (UHealthPHRActivity.phrData), filled by the personal-record download.
 * diagnoses and allergies are '#'-separated lists; livingWill, dnr and notHospitalized are "Y",
 * "N" or "". Every field starts as "", never null.
 */
public class EmergencyProfile {
	final UHealthPHRActivity owner;

	public String name = "", address = "", phone = "";
	public String emergencyName1 = "", emergencyPhone1 = "";
	public String emergencyName2 = "", emergencyPhone2 = "";
	public String emergencyName3 = "", emergencyPhone3 = "";
	public String careName = "", carePhone = "", preferredHospital = "";
	public String livingWill = "", dnr = "", notHospitalized = "";
	public String diagnoses = "", allergies = "";

	public EmergencyProfile(UHealthPHRActivity owner) {
		this.owner = owner;
	}
}

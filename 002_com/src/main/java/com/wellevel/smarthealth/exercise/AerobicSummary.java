/*
 * Holds one aerobic summary's equipment, speed, intensity and period as text, and each field
 * starts as an empty string.
 */
package com.wellevel.smarthealth.exercise;

public class AerobicSummary {
	final UHealthExerciseAerobicActivity owner;
	
	public String equipmentCode;
	public String equipmentName;
	public String speed;
	public String intensity;
	public String period;
	
	public AerobicSummary(UHealthExerciseAerobicActivity owner) {
		this.owner = owner;

		equipmentCode = "";
		equipmentName = "";
		speed = "";
		intensity = "";
		period = "";
	}
}

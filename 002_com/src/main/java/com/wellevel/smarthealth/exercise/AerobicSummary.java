package com.wellevel.smarthealth.exercise;

/**
 * Holds display strings for one aerobic summary entry. Every field starts as "", never null.
 */
public class AerobicSummary {
	final UHealthExerciseAerobicActivity owner;
	
	public String title;
	public String subtitle;
	public String value;
	public String unit;
	public String comment;
	
	public AerobicSummary(UHealthExerciseAerobicActivity owner) {
		this.owner = owner;

		title = "";
		subtitle = "";
		value = "";
		unit = "";
		comment = "";
	}
}

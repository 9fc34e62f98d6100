package com.wellevel.smarthealth.exercise;

/**
 * Holds display strings for one aerobic detail entry. Every field starts as "", never null.
 */
public class AerobicDetail {
	final UHealthExerciseAerobicActivity owner;
	
	public String title;
	public String subtitle;
	public String value;
	public String unit;
	public String comment;
	public String extra;
	
	public AerobicDetail(UHealthExerciseAerobicActivity owner) {
		this.owner = owner;
		
		title = "";
		subtitle = "";
		value = "";
		unit = "";
		comment = "";
		extra = "";
	}
}

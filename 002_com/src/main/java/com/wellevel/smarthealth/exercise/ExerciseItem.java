/*
 * Holds one exercise measurement row, with category, name, value and unit as text, and every field
 * starts as an empty string.
 */
package com.wellevel.smarthealth.exercise;

public class ExerciseItem {
	final UHealthExerciseAerobicActivity owner;
	
	public String category;
	public String name;
	public String value;
	public String unit;
	
	public ExerciseItem(UHealthExerciseAerobicActivity owner) {
		this.owner = owner;
		
		category = "";
		name = "";
		value = "";
		unit = "";
	}
}

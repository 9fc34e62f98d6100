/*
 * Holds one aerobic order's details as text for UHealthExerciseAerobicActivity, and every field
 * starts as an empty string so none are null.
 */
package com.wellevel.smarthealth.exercise;

public class AerobicDetail {
	final UHealthExerciseAerobicActivity owner;
	
	public String equipmentName;
	public String participantCount;
	public String recommendedCount;
	public String orderWeek;
	public String totalOrderWeek;
	public String orderComment;
	
	public AerobicDetail(UHealthExerciseAerobicActivity owner) {
		this.owner = owner;
		
		equipmentName = "";
		participantCount = "";
		recommendedCount = "";
		orderWeek = "";
		totalOrderWeek = "";
		orderComment = "";
	}
}

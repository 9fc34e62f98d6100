package com.wellevel.smarthealth.database;

/**
 * One te_medication row: one dose time of one drug of an order (fcIdx = order no, drugIdx = drug
 * seq no). Strings start empty, pickupYn "N".
 */
public class MedicationInfo
{
	public int medIdx;
	public String fcIdx = "";
	public String drugIdx = "";
	public String drugName = "";
	public int amountPerDosage;
	public String amountUnit = "";
	public String dosageTime = "";
	public String dosageTimeSeqNo = "";
	public String eventDate = "";
	public String notiDate = "";
	public int snoozeCount;
	public String dosgStartDate = "";
	public String dosgEndDate = "";
	public String dcYn = "";
	public String dcStartDate = "";
	public String pickupYn = "N";
	public String pickupDate = "";
	public int dosageStatus;
	public String daysDiv = "";
	public String intervalDays = "";
	public String prnYn = "";
	public String updateDate = "";
	public String timeDesc = "";
	public String takenTime = "";
	public String selfYn = "";
	// List-screen state only, not stored.
	public int checkState, selectedState, defaultState;
	public String takenFlag = "N", tabletFlag = "N";
}

package com.wellevel.smarthealth.database;

/**
 * One te_self_medication row: a medication the patient entered; upload starts "N".
 */
public class SelfMedication
{
	public String selfMedIdx = "";
	public String orderName = "";
	public String dose = "";
	public String formCd = "", form = "";
	public String routeCd = "", route = "";
	public String intervalCd = "", interval = "";
	public String timeCd = "", time = "";
	public String startDate = "";
	public String endDate = "";
	public String duration = "";
	public String upload = "N";
	public String orderNo = "";
	public String medSeqNo = "";
	public int orderStatusCd;
	// Screen state only, not stored: list check marks and 1 new / 2 modified for the upload.
	public int checkState, selected, uploadType;
}

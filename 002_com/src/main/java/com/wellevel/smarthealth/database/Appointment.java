package com.wellevel.smarthealth.database;

/**
 * One te_telemedicine row: a video-visit appointment.
 */
public class Appointment
{
	final TelemedicineDao owner;

	public String appointmentNo = "";
	public String statusCd = "";
	public String facilityCd = "";
	public String serviceDt = "";
	public String visitNo = "";
	public String physicianName = "";
	public String physicianId = "";
	public String professionalFieldName = "";
	public String facilityName = "";
	public String smsReceiptYn = "";
	public String cellPhoneNo = "";
	// Shown by the waiting room only, not stored.
	public String patientName, appointmentType;

	public Appointment(TelemedicineDao dao)
	{
		owner = dao;
	}
}

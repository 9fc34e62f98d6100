package com.wellevel.smarthealth.database;

/**
 * One te_measure_alarm row: a measurement reminder at alarmTime (HH:mm) between startDay and endDay.
 */
public class MeasureAlarm
{
	final MemberDao owner;

	public String itemName = "";
	public String alarmTime = "";
	public String startDay = "";
	public String endDay = "";
	public String daysDiv = "";
	public String intervalDays = "";

	public MeasureAlarm(MemberDao dao)
	{
		owner = dao;
	}
}

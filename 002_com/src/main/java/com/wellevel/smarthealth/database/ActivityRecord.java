package com.wellevel.smarthealth.database;

/**
 * One te_activity row: the sums of one hour (date is the hour, yyyy-MM-dd'T'HH:00:00).
 * calory is kcal x 1000, walkDur and runDur are seconds, count is steps. upload starts "N".
 */
public class ActivityRecord
{
	final HealthDao owner;

	public String date = "";
	public int userIdx;
	public int calory;
	public int walkDur;
	public int runDur;
	public int count;
	public double weight;
	public String updateTime = "";
	public String upload = "N";
	// Not stored: a running duration sum and a text for the result dialog.
	public int durationSum;
	public String description = "";
	// Not stored: te_activity has no columns for these.
	public String normalFlag = "";
	public int distance;
	public int activeMinutes;

	public ActivityRecord(HealthDao callback)
	{
		owner = callback;
	}
}

/*
 * Holds a code, label, memo, note and status, all starting empty, plus a flag starting at N.
 */
package com.wellevel.smarthealth.database;

public class ProfileRecord
{
	final HealthDao owner;

	public String code;
	public String label;
	public String memo;
	public String note;
	public String status;
	
	public String flag;
	public ProfileRecord(HealthDao callback)
	{
		owner = callback;
		
		code = "";
		label = "";
		memo = "";
		note = "";
		status = "";
		flag = "N";
	}
}

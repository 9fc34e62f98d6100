/*
 * Holds settings as plain fields: every text field starts empty, precision starts at 2 and mode at
 * 0.
 */
package com.wellevel.smarthealth.database;

public class SettingsInfo
{
	public String host;
	public String user;
	public String token;
	public String locale;
	public int precision;
	public int mode;
	public String unit;
	public String timezone;
	
	public SettingsInfo()
	{
		host = "";
		user = "";
		token = "";
		locale = "";
		precision = 2;
		mode = 0;
		unit = "";
		timezone = "";
	}
}

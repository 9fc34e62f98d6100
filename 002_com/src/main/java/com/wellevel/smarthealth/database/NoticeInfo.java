/*
 * Holds one notice's title and body, both starting as empty strings.
 */
package com.wellevel.smarthealth.database;

public class NoticeInfo
{
	final HealthDao owner;
	
	public String title;
	public String body;
	
	public NoticeInfo(HealthDao callback)
	{
		owner = callback;
		title = "";
		body = "";
	}
}

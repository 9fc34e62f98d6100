/*
 * Holds a device name and connected and enabled flags, both flags starting at N.
 */
package com.wellevel.smarthealth.database;

public class DeviceRecord
{
	final HealthDao owner;
	
	public String name;
	public String connected;
	public String enabled;
	
	public DeviceRecord(HealthDao callback)
	{
		owner = callback;
		
		name = "";
		connected = "N";
		enabled = "N";
	}
}

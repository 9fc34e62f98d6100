/*
 * Holds one te_available_device row in public fields that HealthDao2 fills. A recordId of -1 marks
 * an object whose id was never read.
 */
package com.wellevel.smarthealth.database;

public class AvailableDevice {
	final HealthDao2 owner;

	public int recordId;
	public String deviceName;
	public String deviceAddr;
	public String pinCode;
	public int deviceId;
	public int deviceType;
	public int register;
	public int spec;
	public String registerTime;
	public AvailableDevice(HealthDao2 dao) {
		owner = dao;
		recordId = -1;
		deviceName = "";
		deviceAddr = "";
		pinCode = "";
		deviceId = 0;
		deviceType = 0;
		register = 0;
	}
}

/*
 * Defines the int codes that name event kinds, grouped as setup and transport, device registration
 * and connection, data clearing, configuration, measurement, battery, reading and device listing.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvType {
	/**
	 * Zero stands for "no event", which is also the default value of an unassigned int.
	 */
	public final static int UH_EV_NONE = 0;

	public final static int UH_EV_INITIALIZE = 1;
	public final static int UH_EV_ENABLE_TRP = 2;
	public final static int UH_EV_DISABLE_TRP = 3;
	public final static int UH_EV_DISCOVER_DEV = 4;
	public final static int UH_EV_DISCOVER_DEV_STOP = 5;

	public final static int UH_EV_REGISTER_DEV = 6;
	public final static int UH_EV_CONNECT_DEV = 7;
	public final static int UH_EV_DISCONNECT_DEV = 8;

	public final static int UH_EV_CLEAR_DATA = 9;

	public final static int UH_EV_CONFIGURE_TIME = 10;
	public final static int UH_EV_CONFIGURE_SYNC = 11;
	public final static int UH_EV_CONFIGURE_PSN = 12;

	public final static int UH_EV_MEASURE_LATEST = 13;
	public final static int UH_EV_MEASURE_ACCUM = 14;
	public final static int UH_EV_MEASURE_ACCUM_LAST = 15;
	public final static int UH_EV_MEASURE_REAL_START = 16;
	public final static int UH_EV_MEASURE_REAL_END = 17;

	public final static int UH_EV_BATTERY = 18;

	/**
	 * No constant here takes the values 19 or 20, so the codes are not continuous after 18.
	 */
	public final static int UH_EV_READ_MSR = 21;

	public final static int UH_EV_DEV_LIST = 22;
}

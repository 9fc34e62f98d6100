/*
 * Carries one event as an int kind code and an int result, plus one payload object for each kind
 * of event. Nothing here links a kind code to the payload that should be read, so the code that
 * fills and reads an event must agree on that.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvent {
	public int ev;
	public int res;

	public UHealthJNIEvEnbTrp enb_trp;
	public UHealthJNIEvDisbTrp disb_trp;
	public UHealthJNIEvDiscDev disc_dev;
	public UHealthJNIEvDiscDevStop disc_dev_stop;
	public UHealthJNIEvRegDev reg_dev;
	public UHealthJNIEvConDev con_dev;
	public UHealthJNIEvDisconDev discon_dev;
	public UHealthJNIEvCfgTime cfg_time;
	public UHealthJNIEvCfgSync cfg_sync;
	public UHealthJNIEvCfgPsn cfg_psn;
	public UHealthJNIEvBattery battery;
	public UHealthJNIEvMsr msr;
	public UHealthJNIEvMsrReal msr_real;

	public UHealthJNIEvDevList dev_list;

	/**
	 * Every payload is allocated here, so none is null after construction, and each event object
	 * carries all fourteen even though it holds only one kind of event.
	 */
	public UHealthJNIEvent() {
		ev = 0;
		res = 0;

		enb_trp = new UHealthJNIEvEnbTrp();
		disb_trp = new UHealthJNIEvDisbTrp();
		disc_dev = new UHealthJNIEvDiscDev();
		disc_dev_stop = new UHealthJNIEvDiscDevStop();
		reg_dev = new UHealthJNIEvRegDev();
		con_dev = new UHealthJNIEvConDev();
		discon_dev = new UHealthJNIEvDisconDev();
		cfg_time = new UHealthJNIEvCfgTime();
		cfg_sync = new UHealthJNIEvCfgSync();
		cfg_psn = new UHealthJNIEvCfgPsn();
		battery = new UHealthJNIEvBattery();
		msr = new UHealthJNIEvMsr();
		msr_real = new UHealthJNIEvMsrReal();

		dev_list = new UHealthJNIEvDevList();
	}
}

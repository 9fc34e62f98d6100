/*
 * Groups one measurement record: a time, three int type codes and one holder for each of six
 * measurement kinds.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsrDat {
	public UHealthJNITime time;

	public int msr_type;
	public int dat_type;
	public int spec;

	public UHealthJNIMsrBG bg;
	public UHealthJNIMsrBP bp;
	public UHealthJNIMsrBC bc;
	public UHealthJNIMsrPO po;
	public UHealthJNIMsrAM am;
	public UHealthJNIMsrTH th;

	/**
	 * Allocates the time and all six measurement holders up front, so each one is non-null
	 * whichever one the type codes select.
	 */
	public UHealthJNIMsrDat() {
		time = new UHealthJNITime();

		msr_type = 0;
		dat_type = 0;
		spec = 0;

		bg = new UHealthJNIMsrBG();
		bp = new UHealthJNIMsrBP();
		bc = new UHealthJNIMsrBC();
		po = new UHealthJNIMsrPO();
		am = new UHealthJNIMsrAM();
		th = new UHealthJNIMsrTH();
	}
}

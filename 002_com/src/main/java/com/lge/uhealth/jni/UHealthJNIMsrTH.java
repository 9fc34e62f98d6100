/*
 * Holds a unit code with two double readings, all starting at zero.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsrTH {
	public int th_unit;
	public double core_th;
	public double skin_th;

	public UHealthJNIMsrTH() {
		th_unit = 0;
		core_th = 0;
		skin_th = 0;
	}
}

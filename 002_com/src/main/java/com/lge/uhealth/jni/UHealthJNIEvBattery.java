/*
 * Holds two ints, spec and battery, and declares no methods.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvBattery {
	public int spec;
	public int battery;
}

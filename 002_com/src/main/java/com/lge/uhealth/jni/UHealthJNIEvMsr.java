package com.lge.uhealth.jni;

class UHealthJNIEvMsr {
	/** Id of the device the measurements came from. */
	public int id;
	public UHealthJNIMsr msr = new UHealthJNIMsr();
}

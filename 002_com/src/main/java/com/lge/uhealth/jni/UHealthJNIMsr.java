/*
 * Holds a count num and a dat array that starts empty, not null.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsr {
	public int num;
	public UHealthJNIMsrDat[] dat = new UHealthJNIMsrDat[0];
}

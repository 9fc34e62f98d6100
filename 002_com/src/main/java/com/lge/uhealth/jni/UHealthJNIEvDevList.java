/*
 * Pairs a count num with a list array that starts empty, not null.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvDevList {
	public int num;
	public UHealthJNIDev[] list = new UHealthJNIDev[0];
}

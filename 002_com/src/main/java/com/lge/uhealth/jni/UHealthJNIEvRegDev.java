/*
 * Wraps one UHealthJNIDev, created up front so dev never starts null.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvRegDev {
	public UHealthJNIDev dev = new UHealthJNIDev();
}

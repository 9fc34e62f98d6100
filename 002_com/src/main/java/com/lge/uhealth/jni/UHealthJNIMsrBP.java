/*
 * Holds four ints, syst, diast, mean and heart, with no checks.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsrBP {
	public int syst, diast, mean, heart;
}

/*
 * Holds a single int, trp, and declares no methods.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvDiscDevStop {
	public int trp;
}

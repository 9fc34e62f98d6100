/*
 * Holds the ints trp and prot and svc_name, which starts as an empty string.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvEnbTrp {
	public int trp;
	public int prot;
	public String svc_name = "";
}

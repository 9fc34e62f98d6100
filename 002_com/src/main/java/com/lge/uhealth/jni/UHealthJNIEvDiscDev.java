/*
 * Mutable holder for a spec code, a transport code, a name and an address.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvDiscDev {
	public int spec;
	public int trp;
	public String name;
	public String addr;

	/**
	 * The spec field is not assigned here, but Java's default still leaves it at zero.
	 */
	public UHealthJNIEvDiscDev() {
		trp = 0;
		name = "";
		addr = "";
	}
}

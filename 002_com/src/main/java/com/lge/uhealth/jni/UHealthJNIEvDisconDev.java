/*
 * Mutable holder for an id, a channel number, a name and an address; it has the same shape as
 * UHealthJNIEvConDev.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvDisconDev {
	public int id;
	public int chl;
	public String name;
	public String addr;

	public UHealthJNIEvDisconDev() {
		id = 0;
		chl = 0;
		name = "";
		addr = "";
	}
}

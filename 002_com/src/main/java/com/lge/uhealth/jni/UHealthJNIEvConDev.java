/*
 * Mutable holder for an id, a channel number, a name and an address.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvConDev {
	public int id;
	public int chl;
	public String name;
	public String addr;

	public UHealthJNIEvConDev() {
		id = 0;
		chl = 0;
		name = "";
		addr = "";
	}
}

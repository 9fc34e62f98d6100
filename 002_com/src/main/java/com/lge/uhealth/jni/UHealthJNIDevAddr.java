/*
 * Holds a name and an address as raw byte arrays, each with its own length field.
 */
package com.lge.uhealth.jni;

class UHealthJNIDevAddr {
	public byte[] name;
	public byte[] addr;
	public int name_len;
	public int addr_len;

	/**
	 * Both arrays start null with zero lengths, so a reader must check for null before using them.
	 */
	public UHealthJNIDevAddr() {
		name = null;
		addr = null;
		name_len = 0;
		addr_len = 0;
	}
}

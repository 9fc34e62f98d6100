package com.lge.uhealth.jni;

class UHealthJNIPacket {
	/** Bytes received on a channel, filled by BT_RFC_Recv/BT_HDP_Recv for the native side to read. */
	public byte[] buf;
	public int len;
}

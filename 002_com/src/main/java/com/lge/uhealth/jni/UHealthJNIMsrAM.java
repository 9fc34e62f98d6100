/*
 * Holds int and double totals plus a ptn_block array that starts empty.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsrAM {
	public int type, cal, step;
	public double dist;
	public int dur, ptn_block_cnt;
	public UHealthJNIMsrBlockAM[] ptn_block = new UHealthJNIMsrBlockAM[0];
}

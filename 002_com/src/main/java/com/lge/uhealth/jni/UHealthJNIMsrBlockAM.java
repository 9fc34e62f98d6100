/*
 * Holds four ints and a double dist for one ptn_block entry of UHealthJNIMsrAM.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsrBlockAM {
	public int ptn, dur, cal, step;
	public double dist;
}

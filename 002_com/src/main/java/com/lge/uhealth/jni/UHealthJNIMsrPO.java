/*
 * Holds two ints, sp and pulse, with no methods or range checks.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsrPO {
	public int sp, pulse;
}

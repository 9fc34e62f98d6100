/*
 * Holds two ints, gluc and cond, with no methods or checks.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsrBG {
	public int gluc, cond;
}

/*
 * Holds fourteen double values and one int, wgt_unit, with no behaviour.
 */
package com.lge.uhealth.jni;

class UHealthJNIMsrBC {
	public double wgt, wgt_std, wgt_pct, bod_fat, bod_fat_std, mus_mas, mus_mas_pct, ske_mus, ske_mus_pct, bmi, bmi_low, bmi_up, min, min_std;
	public int wgt_unit;
}

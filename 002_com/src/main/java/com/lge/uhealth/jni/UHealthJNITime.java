/*
 * Holds six int date and time fields, and nothing checks their ranges.
 */
package com.lge.uhealth.jni;

class UHealthJNITime {
	public int year, mon, day, hour, min, sec;
}

/*
 * Defines the int codes for measurement data types, with zero meaning none.
 */
package com.lge.uhealth.jni;

class UHeatlhJNIMsrDatType {
	public final static int UH_MSR_DAT_NONE = 0;
	public final static int UH_MSR_DAT_BG = 1;
	public final static int UH_MSR_DAT_BP = 2;
	public final static int UH_MSR_DAT_BC = 3;
	public final static int UH_MSR_DAT_AM = 4;
}

/*
 * Rebuilds a UHealthMeasureBG from a Parcel containing two ints, gluc followed by cond. The
 * untyped Creator methods delegate to the typed ones.
 */
package com.lge.uhealth;

class UHealthMeasureBGCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasureBG readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasureBG measure_bg=new UHealthAction.UHealthMeasureBG();

		measure_bg.gluc=in.readInt();
		measure_bg.cond=in.readInt();

		return measure_bg;
	}

	public UHealthAction.UHealthMeasureBG[] createArray(int size) {
		return new UHealthAction.UHealthMeasureBG[size];
	}

	@Override
	public Object createFromParcel(android.os.Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}

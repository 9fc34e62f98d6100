/*
 * Rebuilds a UHealthMeasureTH from a Parcel: two doubles, coreTh and skinTh, followed by the int
 * thUnit. The untyped Creator methods delegate to the typed ones.
 */
package com.lge.uhealth;

class UHealthMeasureTHCreator implements android.os.Parcelable.Creator {

	public UHealthAction.UHealthMeasureTH readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasureTH measure_th = new UHealthAction.UHealthMeasureTH();
		measure_th.coreTh = in.readDouble();
		measure_th.skinTh = in.readDouble();
		// thUnit is the only int field, so it must be read with readInt after both doubles.
		measure_th.thUnit = in.readInt();
		return measure_th;
	}

	public UHealthAction.UHealthMeasureTH[] createArray(int size) {
		return new UHealthAction.UHealthMeasureTH[size];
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

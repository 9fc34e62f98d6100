/*
 * Rebuilds a UHealthMeasurePO from a Parcel of two ints, sp then pulse. The untyped Creator
 * methods delegate to the typed ones.
 */
package com.lge.uhealth;

class UHealthMeasurePOCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasurePO readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasurePO measure_po=new UHealthAction.UHealthMeasurePO();

		measure_po.sp=in.readInt();
		measure_po.pulse=in.readInt();

		return measure_po;
	}

	public UHealthAction.UHealthMeasurePO[] createArray(int size) {
		return new UHealthAction.UHealthMeasurePO[size];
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

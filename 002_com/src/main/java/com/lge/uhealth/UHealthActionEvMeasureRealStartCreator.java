/*
 * Rebuilds a UHealthActionEvMeasureRealStart from a Parcel holding a single int. The untyped
 * Creator methods delegate to the typed readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthActionEvMeasureRealStartCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionEvMeasureRealStart readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionEvMeasureRealStart ev_measure_real_start=new UHealthAction.UHealthActionEvMeasureRealStart();
		// Only value1 is read, so this record takes up exactly one int in the parcel.
		ev_measure_real_start.value1=in.readInt();
		return ev_measure_real_start;
	}

	public UHealthAction.UHealthActionEvMeasureRealStart[] createArray(int size) {
		return new UHealthAction.UHealthActionEvMeasureRealStart[size];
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

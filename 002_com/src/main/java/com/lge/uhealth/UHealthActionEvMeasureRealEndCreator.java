/*
 * Rebuilds a UHealthActionEvMeasureRealEnd from a Parcel holding a single int. The untyped Creator
 * methods delegate to the typed readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthActionEvMeasureRealEndCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionEvMeasureRealEnd readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionEvMeasureRealEnd ev_measure_real_end=new UHealthAction.UHealthActionEvMeasureRealEnd();
		// value1 is the only field read, so this layout occupies exactly one int in the parcel.
		ev_measure_real_end.value1=in.readInt();
		return ev_measure_real_end;
	}

	public UHealthAction.UHealthActionEvMeasureRealEnd[] createArray(int size) {
		return new UHealthAction.UHealthActionEvMeasureRealEnd[size];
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

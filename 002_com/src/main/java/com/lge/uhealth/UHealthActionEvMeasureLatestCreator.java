/*
 * Rebuilds a UHealthActionEvMeasureLatest from a Parcel. It reads the result code, the id, and an
 * array of UHealthMeasure records, using the same layout as the accumulated-measure events. The
 * untyped Creator methods delegate to the typed ones.
 */
package com.lge.uhealth;

import android.os.Parcelable;

class UHealthActionEvMeasureLatestCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionEvMeasureLatest readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionEvMeasureLatest ev_measure_latest=new UHealthAction.UHealthActionEvMeasureLatest();
		
		ev_measure_latest.result=in.readInt();
		ev_measure_latest.id=in.readInt();

		// The array is read with UHealthMeasure's class loader so that nested measure types can be
		// resolved.
		Parcelable[] parcelable_measures=in.readParcelableArray(UHealthAction.UHealthMeasure.class.getClassLoader());
		ev_measure_latest.measures=new UHealthAction.UHealthMeasure[parcelable_measures.length];
		// The typed array has the length that was read, so a zero-length array gives an empty
		// measures.
		for (int i=0;i<parcelable_measures.length;i++) {
			// Each element is cast on its own, which throws ClassCastException if it is not a
			// UHealthMeasure.
			ev_measure_latest.measures[i]=(UHealthAction.UHealthMeasure)parcelable_measures[i];
		}
		return ev_measure_latest;
	}

	public UHealthAction.UHealthActionEvMeasureLatest[] createArray(int size) {
		return new UHealthAction.UHealthActionEvMeasureLatest[size];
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

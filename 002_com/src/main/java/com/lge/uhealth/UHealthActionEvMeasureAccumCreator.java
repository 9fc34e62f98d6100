/*
 * Rebuilds a UHealthActionEvMeasureAccum from a Parcel: a result code, an id, and an array of
 * UHealthMeasure records. Each record is unmarshalled through the parcel's own Parcelable
 * machinery. The untyped Creator methods delegate to readFromParcel and createArray.
 */
package com.lge.uhealth;

import android.os.Parcelable;

class UHealthActionEvMeasureAccumCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionEvMeasureAccum readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionEvMeasureAccum ev_measure_accum=new UHealthAction.UHealthActionEvMeasureAccum();
		
		ev_measure_accum.result=in.readInt();
		ev_measure_accum.id=in.readInt();

		// UHealthMeasure's class loader is supplied so that nested measure classes can be found
		// while the array is read.
		Parcelable[] parcelable_measures=in.readParcelableArray(UHealthAction.UHealthMeasure.class.getClassLoader());
		// Elements are copied one by one because the Parcelable[] returned cannot be cast to
		// UHealthMeasure[]. An empty array gives an empty measures.
		ev_measure_accum.measures=new UHealthAction.UHealthMeasure[parcelable_measures.length];
		for (int i=0;i<parcelable_measures.length;i++) {
			// The explicit cast throws ClassCastException if the parcel holds some other
			// Parcelable type at this position.
			ev_measure_accum.measures[i]=(UHealthAction.UHealthMeasure)parcelable_measures[i];
		}
		return ev_measure_accum;
	}

	public UHealthAction.UHealthActionEvMeasureAccum[] createArray(int size) {
		return new UHealthAction.UHealthActionEvMeasureAccum[size];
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

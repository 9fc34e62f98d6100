/*
 * Rebuilds a UHealthActionEvMeasureAccumLast from a Parcel. Its layout matches the
 * accumulated-measure event: result, id, then a UHealthMeasure array. The untyped Creator methods
 * delegate to the typed ones.
 */
package com.lge.uhealth;

import android.os.Parcelable;

class UHealthActionEvMeasureAccumLastCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionEvMeasureAccumLast readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionEvMeasureAccumLast ev_measure_accum_last=new UHealthAction.UHealthActionEvMeasureAccumLast();
		
		ev_measure_accum_last.result=in.readInt();
		ev_measure_accum_last.id=in.readInt();

		// The class loader of UHealthMeasure lets each element's class be resolved.
		Parcelable[] parcelable_measures=in.readParcelableArray(UHealthAction.UHealthMeasure.class.getClassLoader());
		// A Parcelable[] cannot be cast to UHealthMeasure[], so a typed array of the same length
		// is built and filled element by element.
		ev_measure_accum_last.measures=new UHealthAction.UHealthMeasure[parcelable_measures.length];
		for (int i=0;i<parcelable_measures.length;i++) {
			ev_measure_accum_last.measures[i]=(UHealthAction.UHealthMeasure)parcelable_measures[i];
		}
		return ev_measure_accum_last;
	}

	public UHealthAction.UHealthActionEvMeasureAccumLast[] createArray(int size) {
		return new UHealthAction.UHealthActionEvMeasureAccumLast[size];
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

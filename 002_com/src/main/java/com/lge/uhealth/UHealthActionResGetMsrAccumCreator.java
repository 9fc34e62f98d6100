/*
 * Rebuilds a UHealthActionResGetMsrAccum from a Parcel: result and count as ints, then a
 * parcelable array loaded with UHealthMeasure's class loader and cast element by element into
 * measures. The length of measures follows the parcel array, not count, and an element of another
 * type raises ClassCastException.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResGetMsrAccumCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResGetMsrAccum read(Parcel source) { UHealthAction.UHealthActionResGetMsrAccum tmpObj = new UHealthAction.UHealthActionResGetMsrAccum(); tmpObj.result = source.readInt(); tmpObj.count = source.readInt(); Parcelable[] tmp_0 = source.readParcelableArray(UHealthAction.UHealthMeasure.class.getClassLoader()); tmpObj.measures = new UHealthAction.UHealthMeasure[tmp_0.length]; for(int i = 0; i < tmp_0.length; i++) { tmpObj.measures[i] = (UHealthAction.UHealthMeasure)(tmp_0[i]); }; return tmpObj; };
    public UHealthAction.UHealthActionResGetMsrAccum[] allocArray(int size) { return new UHealthAction.UHealthActionResGetMsrAccum[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

/*
 * Rebuilds a UHealthActionResInit from a Parcel by reading one int into result. The raw Creator's
 * Object-typed methods delegate to read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResInitCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResInit read(Parcel source) { UHealthAction.UHealthActionResInit tmpObj = new UHealthAction.UHealthActionResInit(); tmpObj.result = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResInit[] allocArray(int size) { return new UHealthAction.UHealthActionResInit[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

/*
 * Rebuilds a UHealthActionResGetDevList from a Parcel by reading only its result int. The
 * Object-typed createFromParcel and newArray of the raw Creator delegate to read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResGetDevListCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResGetDevList read(Parcel source) { UHealthAction.UHealthActionResGetDevList tmpObj = new UHealthAction.UHealthActionResGetDevList(); tmpObj.result = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResGetDevList[] allocArray(int size) { return new UHealthAction.UHealthActionResGetDevList[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

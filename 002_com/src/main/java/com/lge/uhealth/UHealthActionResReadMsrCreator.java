/*
 * Rebuilds a UHealthActionResReadMsr from a Parcel by reading its single result int.
 * createFromParcel and newArray, Object-typed in the raw Creator, delegate to read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResReadMsrCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResReadMsr read(Parcel source) { UHealthAction.UHealthActionResReadMsr tmpObj = new UHealthAction.UHealthActionResReadMsr(); tmpObj.result = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResReadMsr[] allocArray(int size) { return new UHealthAction.UHealthActionResReadMsr[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

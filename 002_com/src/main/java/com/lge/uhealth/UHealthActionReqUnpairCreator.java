/*
 * Rebuilds a UHealthActionReqUnpair from a Parcel by reading its addr string. The Object-typed
 * createFromParcel and newArray delegate to the typed read and allocArray helpers.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionReqUnpairCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionReqUnpair read(Parcel source) { UHealthAction.UHealthActionReqUnpair tmpObj = new UHealthAction.UHealthActionReqUnpair(); tmpObj.addr = source.readString(); return tmpObj; };
    public UHealthAction.UHealthActionReqUnpair[] allocArray(int size) { return new UHealthAction.UHealthActionReqUnpair[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

/*
 * Rebuilds a UHealthActionResHdpDisconn from a Parcel by reading its single result int. The
 * Object-typed createFromParcel and newArray of the raw Creator delegate to read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResHdpDisconnCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResHdpDisconn read(Parcel source) { UHealthAction.UHealthActionResHdpDisconn tmpObj = new UHealthAction.UHealthActionResHdpDisconn(); tmpObj.result = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResHdpDisconn[] allocArray(int size) { return new UHealthAction.UHealthActionResHdpDisconn[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

/*
 * Rebuilds a UHealthActionResHdpConn from a Parcel in a fixed order: result and chl as ints, then
 * addr and name as strings. The raw Creator methods delegate to the typed read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResHdpConnCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResHdpConn read(Parcel source) { UHealthAction.UHealthActionResHdpConn tmpObj = new UHealthAction.UHealthActionResHdpConn(); tmpObj.result = source.readInt(); tmpObj.chl = source.readInt(); tmpObj.addr = source.readString(); tmpObj.name = source.readString(); return tmpObj; };
    public UHealthAction.UHealthActionResHdpConn[] allocArray(int size) { return new UHealthAction.UHealthActionResHdpConn[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

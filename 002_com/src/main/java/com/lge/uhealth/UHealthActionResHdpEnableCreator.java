/*
 * Rebuilds a UHealthActionResHdpEnable from a Parcel by reading one int into result. The raw
 * Creator's Object-typed methods delegate to the typed read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResHdpEnableCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResHdpEnable read(Parcel source) { UHealthAction.UHealthActionResHdpEnable tmpObj = new UHealthAction.UHealthActionResHdpEnable(); tmpObj.result = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResHdpEnable[] allocArray(int size) { return new UHealthAction.UHealthActionResHdpEnable[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

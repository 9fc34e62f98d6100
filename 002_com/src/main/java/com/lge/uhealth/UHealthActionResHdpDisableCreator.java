/*
 * Rebuilds a UHealthActionResHdpDisable from a Parcel by reading its single result int.
 * createFromParcel and newArray are Object-typed in the raw Creator and delegate to read and
 * allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResHdpDisableCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResHdpDisable read(Parcel source) { UHealthAction.UHealthActionResHdpDisable tmpObj = new UHealthAction.UHealthActionResHdpDisable(); tmpObj.result = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResHdpDisable[] allocArray(int size) { return new UHealthAction.UHealthActionResHdpDisable[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

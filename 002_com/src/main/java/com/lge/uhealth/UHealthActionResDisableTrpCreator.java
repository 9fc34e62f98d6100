/*
 * Rebuilds a UHealthActionResDisableTrp from a Parcel by reading result and then trp as ints,
 * which must match the order they were written in. The raw Creator methods delegate to read and
 * allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResDisableTrpCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResDisableTrp read(Parcel source) { UHealthAction.UHealthActionResDisableTrp tmpObj = new UHealthAction.UHealthActionResDisableTrp(); tmpObj.result = source.readInt(); tmpObj.trp = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResDisableTrp[] allocArray(int size) { return new UHealthAction.UHealthActionResDisableTrp[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

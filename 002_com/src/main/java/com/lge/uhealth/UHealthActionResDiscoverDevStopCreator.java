/*
 * Rebuilds a UHealthActionResDiscoverDevStop from a Parcel by reading result and then trp as ints,
 * the order the writer must follow. createFromParcel and newArray delegate to the typed read and
 * allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResDiscoverDevStopCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResDiscoverDevStop read(Parcel source) { UHealthAction.UHealthActionResDiscoverDevStop tmpObj = new UHealthAction.UHealthActionResDiscoverDevStop(); tmpObj.result = source.readInt(); tmpObj.trp = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResDiscoverDevStop[] allocArray(int size) { return new UHealthAction.UHealthActionResDiscoverDevStop[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

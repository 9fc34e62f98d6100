/*
 * Rebuilds a UHealthActionResDiscoverDev from a Parcel in a fixed order: result and trp as ints,
 * then addr and name as strings. A writer using another order would shift every field. The raw
 * Creator methods delegate to read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResDiscoverDevCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResDiscoverDev read(Parcel source) { UHealthAction.UHealthActionResDiscoverDev tmpObj = new UHealthAction.UHealthActionResDiscoverDev(); tmpObj.result = source.readInt(); tmpObj.trp = source.readInt(); tmpObj.addr = source.readString(); tmpObj.name = source.readString(); return tmpObj; };
    public UHealthAction.UHealthActionResDiscoverDev[] allocArray(int size) { return new UHealthAction.UHealthActionResDiscoverDev[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

/*
 * Rebuilds a UHealthActionResDeinit from a Parcel by reading a single int into result.
 * createFromParcel and newArray are typed as Object because the Creator is raw, and they delegate
 * to read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResDeinitCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResDeinit read(Parcel source) { UHealthAction.UHealthActionResDeinit tmpObj = new UHealthAction.UHealthActionResDeinit(); tmpObj.result = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionResDeinit[] allocArray(int size) { return new UHealthAction.UHealthActionResDeinit[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

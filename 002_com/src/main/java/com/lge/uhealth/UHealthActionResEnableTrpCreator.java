/*
 * Rebuilds a UHealthActionResEnableTrp from a Parcel in a fixed order: result, trp and prot as
 * ints, then svcName as a string. The Object-typed Creator methods delegate to read and
 * allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResEnableTrpCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResEnableTrp read(Parcel source) { UHealthAction.UHealthActionResEnableTrp tmpObj = new UHealthAction.UHealthActionResEnableTrp(); tmpObj.result = source.readInt(); tmpObj.trp = source.readInt(); tmpObj.prot = source.readInt(); tmpObj.svcName = source.readString(); return tmpObj; };
    public UHealthAction.UHealthActionResEnableTrp[] allocArray(int size) { return new UHealthAction.UHealthActionResEnableTrp[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

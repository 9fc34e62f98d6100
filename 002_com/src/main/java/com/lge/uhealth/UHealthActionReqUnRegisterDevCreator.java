/*
 * Rebuilds a UHealthActionReqUnRegisterDev from a Parcel by reading addr and then name as strings,
 * so the writer must use the same order. The Object-typed Creator methods delegate to the typed
 * read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionReqUnRegisterDevCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionReqUnRegisterDev read(Parcel source) { UHealthAction.UHealthActionReqUnRegisterDev tmpObj = new UHealthAction.UHealthActionReqUnRegisterDev(); tmpObj.addr = source.readString(); tmpObj.name = source.readString(); return tmpObj; };
    public UHealthAction.UHealthActionReqUnRegisterDev[] allocArray(int size) { return new UHealthAction.UHealthActionReqUnRegisterDev[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

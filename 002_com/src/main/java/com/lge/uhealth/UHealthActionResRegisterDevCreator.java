/*
 * Rebuilds a UHealthActionResRegisterDev from a Parcel by reading result as an int, then device as
 * a parcelable loaded with UHealthDevice's class loader. The cast raises ClassCastException if
 * another Parcelable type was written. The raw Creator methods delegate to read and allocArray.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionResRegisterDevCreator implements Parcelable.Creator {
	public UHealthAction.UHealthActionResRegisterDev read(Parcel source) { UHealthAction.UHealthActionResRegisterDev tmpObj = new UHealthAction.UHealthActionResRegisterDev(); tmpObj.result = source.readInt(); tmpObj.device = (UHealthAction.UHealthDevice) source.readParcelable(UHealthAction.UHealthDevice.class.getClassLoader()); return tmpObj; };
    public UHealthAction.UHealthActionResRegisterDev[] allocArray(int size) { return new UHealthAction.UHealthActionResRegisterDev[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class UHealthActionEvBatteryCreator implements Parcelable.Creator {
	/**
	 * Reads spec, then battery, as ints. The parcel must have been written in exactly this order.
	 */
	public UHealthAction.UHealthActionEvBattery read(Parcel source) { UHealthAction.UHealthActionEvBattery tmpObj = new UHealthAction.UHealthActionEvBattery(); tmpObj.spec = source.readInt(); tmpObj.battery = source.readInt(); return tmpObj; };
    public UHealthAction.UHealthActionEvBattery[] allocArray(int size) { return new UHealthAction.UHealthActionEvBattery[size]; }
    public Object createFromParcel(Parcel source){ return read(source); };
    public Object[] newArray(int size) { return allocArray(size); };
}

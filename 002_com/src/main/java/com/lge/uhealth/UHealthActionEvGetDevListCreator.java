/*
 * Rebuilds a UHealthActionEvGetDevList from a Parcel: a result code, a count, and an array of
 * UHealthDevice records. The untyped Creator methods delegate to the typed ones.
 */
package com.lge.uhealth;

import android.os.Parcelable;

class UHealthActionEvGetDevListCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionEvGetDevList readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionEvGetDevList ev_get_device_list=new UHealthAction.UHealthActionEvGetDevList();

		ev_get_device_list.result=in.readInt();
		ev_get_device_list.num=in.readInt();

		// UHealthDevice's class loader lets the parcel resolve each element's class while
		// unmarshalling.
		Parcelable[] parcelable_devices=in.readParcelableArray(UHealthAction.UHealthDevice.class.getClassLoader());
		// The array length comes from the parcel array itself, not from num, which is only stored.
		ev_get_device_list.devices=new UHealthAction.UHealthDevice[parcelable_devices.length];
		for (int i=0;i<parcelable_devices.length;i++) {
			ev_get_device_list.devices[i]=(UHealthAction.UHealthDevice)parcelable_devices[i];
		}
		return ev_get_device_list;
	}

	public UHealthAction.UHealthActionEvGetDevList[] createArray(int size) {
		return new UHealthAction.UHealthActionEvGetDevList[size];
	}

	@Override
	public Object createFromParcel(android.os.Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}

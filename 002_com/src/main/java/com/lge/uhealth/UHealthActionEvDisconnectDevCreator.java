/*
 * Rebuilds a UHealthActionEvDisconnectDev from a Parcel. Its layout is the same as the connect
 * event's: three ints followed by two strings. The untyped Creator methods delegate to the typed
 * ones.
 */
package com.lge.uhealth;

class UHealthActionEvDisconnectDevCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionEvDisconnectDev readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionEvDisconnectDev ev_disconnect_dev=new UHealthAction.UHealthActionEvDisconnectDev();

		// The order must match the writer. Reading addr before name, or an int as a string, would
		// shift every later value.
		ev_disconnect_dev.result=in.readInt();
		ev_disconnect_dev.id=in.readInt();
		ev_disconnect_dev.chl=in.readInt();
		ev_disconnect_dev.name=in.readString();
		ev_disconnect_dev.addr=in.readString();

		return ev_disconnect_dev;
	}

	public UHealthAction.UHealthActionEvDisconnectDev[] createArray(int size) {
		return new UHealthAction.UHealthActionEvDisconnectDev[size];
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

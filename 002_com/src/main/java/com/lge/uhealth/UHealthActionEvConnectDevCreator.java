/*
 * Rebuilds a UHealthActionEvConnectDev from a Parcel by reading five fields in a fixed order. The
 * untyped Creator methods hand off to the typed readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthActionEvConnectDevCreator implements android.os.Parcelable.Creator {
	/**
	 * The reads are positional: result, id and chl as ints, then name and addr as strings. They
	 * must follow the order in which the parcel was filled.
	 */
	public UHealthAction.UHealthActionEvConnectDev readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionEvConnectDev ev_cond_dev=new UHealthAction.UHealthActionEvConnectDev();
		ev_cond_dev.result=in.readInt();
		ev_cond_dev.id=in.readInt();
		ev_cond_dev.chl=in.readInt();
		ev_cond_dev.name=in.readString();
		ev_cond_dev.addr=in.readString();
		return ev_cond_dev;
	}

	public UHealthAction.UHealthActionEvConnectDev[] createArray(int size) {
		return new UHealthAction.UHealthActionEvConnectDev[size];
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

/*
 * Rebuilds a UHealthTime from a Parcel as six ints, from year down to sec. The untyped Creator
 * methods delegate to readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthTimeCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthTime readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthTime time=new UHealthAction.UHealthTime(); 

		// Each component is its own int, in the order year, mon, day, hour, min, sec. Reordering
		// them would silently swap units.
		time.year=in.readInt();
		time.mon=in.readInt();
		time.day=in.readInt();
		time.hour=in.readInt();
		time.min=in.readInt();
		time.sec=in.readInt();

		return time;
	}

	public UHealthAction.UHealthTime[] createArray(int size) {
		return new UHealthAction.UHealthTime[size];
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

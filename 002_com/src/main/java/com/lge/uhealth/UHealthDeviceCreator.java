/*
 * Rebuilds a UHealthDevice from a Parcel. It reads fourteen fields in one fixed sequence, strings
 * and ints interleaved. The untyped Creator methods delegate to the typed ones.
 */
package com.lge.uhealth;

class UHealthDeviceCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthDevice readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthDevice dev=new UHealthAction.UHealthDevice();
		
		// The order is six strings, four ints, the string sec, then three ints. Because sec sits
		// between the two int runs, moving it misaligns reg, spec and role.
		dev.name=in.readString();
		dev.addr=in.readString();
		dev.man=in.readString();
		dev.mod=in.readString();
		dev.sys=in.readString();
		dev.srl=in.readString();
		dev.id=in.readInt();
		dev.sync=in.readInt();
		dev.trp=in.readInt();
		dev.prot=in.readInt();
		dev.sec=in.readString();
		dev.reg=in.readInt();
		dev.spec=in.readInt();
		dev.role=in.readInt();
		
		return dev;
	}

	public UHealthAction.UHealthDevice[] createArray(int size) {
		return new UHealthAction.UHealthDevice[size];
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

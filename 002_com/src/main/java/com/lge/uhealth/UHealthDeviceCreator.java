package com.lge.uhealth;

/**
 * Parcel creator for UHealthDevice.
 */
class UHealthDeviceCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthDevice readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthDevice dev=new UHealthAction.UHealthDevice();
		
		// Order on the wire is six strings, four ints, one string, then three ints. Reordering any
		// read breaks compatibility with the writer.
		dev.value1=in.readString();
		dev.value2=in.readString();
		dev.value3=in.readString();
		dev.value4=in.readString();
		dev.value5=in.readString();
		dev.value6=in.readString();
		dev.value7=in.readInt();
		dev.value8=in.readInt();
		dev.value9=in.readInt();
		dev.value10=in.readInt();
		dev.value11=in.readString();
		dev.value12=in.readInt();
		dev.value13=in.readInt();
		dev.value14=in.readInt();
		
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

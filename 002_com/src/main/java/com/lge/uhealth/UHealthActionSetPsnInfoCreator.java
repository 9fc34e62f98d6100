package com.lge.uhealth;

/**
 * Parcel creator for UHealthActionSetPsnInfo.
 */
class UHealthActionSetPsnInfoCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionSetPsnInfo readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionSetPsnInfo psn_info=new UHealthAction.UHealthActionSetPsnInfo(); 
		
		// Order is string, int, string, then five ints. A Parcel carries no field names, so the
		// sender must write the same types in the same order.
		psn_info.value1=in.readString();
		psn_info.value2=in.readInt();
		psn_info.value3=in.readString();
		psn_info.value4=in.readInt();
		psn_info.value5=in.readInt();
		psn_info.value6=in.readInt();
		psn_info.value7=in.readInt();
		psn_info.value8=in.readInt();
		
		return psn_info;
	}

	public UHealthAction.UHealthActionSetPsnInfo[] createArray(int size) {
		return new UHealthAction.UHealthActionSetPsnInfo[size];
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

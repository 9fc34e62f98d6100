package com.lge.uhealth;

/**
 * Parcel creator for UHealthActionSetPsnLifegramInfo.
 */
class UHealthActionSetPsnLifegramInfoCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionSetPsnLifegramInfo readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionSetPsnLifegramInfo set_psn_lifegram_info=new UHealthAction.UHealthActionSetPsnLifegramInfo(); 

		// The first eight fields share the UHealthActionSetPsnInfo layout (string, int, string,
		// five ints). Thirteen more ints follow, value9 to value21.
		set_psn_lifegram_info.value1=in.readString();
		set_psn_lifegram_info.value2=in.readInt();
		set_psn_lifegram_info.value3=in.readString();
		set_psn_lifegram_info.value4=in.readInt();
		set_psn_lifegram_info.value5=in.readInt();
		set_psn_lifegram_info.value6=in.readInt();
		set_psn_lifegram_info.value7=in.readInt();
		set_psn_lifegram_info.value8=in.readInt();
		set_psn_lifegram_info.value9=in.readInt();
		set_psn_lifegram_info.value10=in.readInt();
		set_psn_lifegram_info.value11=in.readInt();
		set_psn_lifegram_info.value12=in.readInt();
		set_psn_lifegram_info.value13=in.readInt();
		set_psn_lifegram_info.value14=in.readInt();
		set_psn_lifegram_info.value15=in.readInt();
		set_psn_lifegram_info.value16=in.readInt();
		set_psn_lifegram_info.value17=in.readInt();
		set_psn_lifegram_info.value18=in.readInt();
		set_psn_lifegram_info.value19=in.readInt();
		set_psn_lifegram_info.value20=in.readInt();
		// This is the last read. One int more or fewer from the sender shifts every value read
		// after this object.
		set_psn_lifegram_info.value21=in.readInt();
		
		return set_psn_lifegram_info;
	}

	public UHealthAction.UHealthActionSetPsnLifegramInfo[] createArray(int size) {
		return new UHealthAction.UHealthActionSetPsnLifegramInfo[size];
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

/*
 * Rebuilds a UHealthActionSetPsnInfo from a Parcel. The layout is a string, an int, a string, and
 * five ints, read strictly in sequence. The untyped Creator methods delegate to the typed ones.
 */
package com.lge.uhealth;

class UHealthActionSetPsnInfoCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionSetPsnInfo readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionSetPsnInfo psn_info=new UHealthAction.UHealthActionSetPsnInfo(); 
		
		psn_info.name=in.readString();
		// nameLen and idLen are read as separate ints from the parcel rather than computed from
		// the strings, so they can differ from the actual string lengths.
		psn_info.nameLen=in.readInt();
		psn_info.id=in.readString();
		psn_info.idLen=in.readInt();
		psn_info.age=in.readInt();
		psn_info.gen=in.readInt();
		psn_info.hgt=in.readInt();
		psn_info.wgt=in.readInt();
		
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

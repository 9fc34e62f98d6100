/*
 * Rebuilds a UHealthActionResSetPsnInfo from a Parcel containing only an int result. The untyped
 * Creator methods delegate to readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthActionResSetPsnInfoCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionResSetPsnInfo readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionResSetPsnInfo set_psn_info=new UHealthAction.UHealthActionResSetPsnInfo(); 
		
		// result is the single field, so the record occupies one int.
		set_psn_info.result=in.readInt();
		
		return set_psn_info;
	}

	public UHealthAction.UHealthActionResSetPsnInfo[] createArray(int size) {
		return new UHealthAction.UHealthActionResSetPsnInfo[size];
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

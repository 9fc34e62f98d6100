/*
 * Rebuilds a UHealthActionResSetPsnLifegramInfo from a Parcel containing only an int result. The
 * untyped Creator methods delegate to readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthActionResSetPsnLifegramInfoCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionResSetPsnLifegramInfo readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionResSetPsnLifegramInfo psn_lifegram_answer=new UHealthAction.UHealthActionResSetPsnLifegramInfo();
		
		// Just this one int is consumed, so the record takes up exactly one int.
		psn_lifegram_answer.result=in.readInt();
		
		return psn_lifegram_answer;
	}

	public UHealthAction.UHealthActionResSetPsnLifegramInfo[] createArray(int size) {
		return new UHealthAction.UHealthActionResSetPsnLifegramInfo[size];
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

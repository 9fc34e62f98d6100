/*
 * Rebuilds a UHealthActionResUnRegisterDev from a Parcel holding one int result. The untyped
 * Creator methods delegate to the typed readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthActionResUnRegisterDevCreator implements android.os.Parcelable.Creator{
	public UHealthAction.UHealthActionResUnRegisterDev readFromParcel(android.os.Parcel in){
		UHealthAction.UHealthActionResUnRegisterDev unregister=new UHealthAction.UHealthActionResUnRegisterDev();

		// result is the only value consumed from the parcel.
		unregister.result=in.readInt();
		
		return unregister;
	}

	public UHealthAction.UHealthActionResUnRegisterDev[] createArray(int size){
		return new UHealthAction.UHealthActionResUnRegisterDev[size];
	}

	@Override
	public Object createFromParcel(android.os.Parcel in){
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size){
		return createArray(size);
	}
}

/*
 * Rebuilds a UHealthActionSetPsnLifegramInfo from a Parcel as a flat run of twenty-one positional
 * reads. The untyped Creator methods delegate to the typed readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthActionSetPsnLifegramInfoCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthActionSetPsnLifegramInfo readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthActionSetPsnLifegramInfo set_psn_lifegram_info=new UHealthAction.UHealthActionSetPsnLifegramInfo(); 

		// The first eight fields share the UHealthActionSetPsnInfo layout (string, int, string,
		// five ints). Thirteen more ints follow, birthYear to wakeMin.
		set_psn_lifegram_info.name=in.readString();
		set_psn_lifegram_info.nameLen=in.readInt();
		set_psn_lifegram_info.id=in.readString();
		set_psn_lifegram_info.idLen=in.readInt();
		set_psn_lifegram_info.age=in.readInt();
		set_psn_lifegram_info.gen=in.readInt();
		set_psn_lifegram_info.hgt=in.readInt();
		set_psn_lifegram_info.wgt=in.readInt();
		// The birth date is three separate ints (year, month, day) rather than one packed value.
		set_psn_lifegram_info.birthYear=in.readInt();
		set_psn_lifegram_info.birthMon=in.readInt();
		set_psn_lifegram_info.birthDay=in.readInt();
		set_psn_lifegram_info.stepLen=in.readInt();
		set_psn_lifegram_info.fatWgt=in.readInt();
		set_psn_lifegram_info.unit=in.readInt();
		set_psn_lifegram_info.lang=in.readInt();
		set_psn_lifegram_info.syncPeriod=in.readInt();
		// reserved is read like any other field. Skipping it would shift sleepHour, sleepMin,
		// wakeHour and wakeMin one slot each.
		set_psn_lifegram_info.reserved=in.readInt();
		// The sleep and wake times are each split into an hour int and a minute int.
		set_psn_lifegram_info.sleepHour=in.readInt();
		set_psn_lifegram_info.sleepMin=in.readInt();
		set_psn_lifegram_info.wakeHour=in.readInt();
		set_psn_lifegram_info.wakeMin=in.readInt();
		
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

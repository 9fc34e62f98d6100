package com.lge.uhealth;

/**
 * Parcel creator for UHealthMeasureAM: five scalar fields, then a counted list of blocks.
 */
class UHealthMeasureAMCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasureAM readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasureAM measure_am=new UHealthAction.UHealthMeasureAM();

		measure_am.value1=in.readInt();
		measure_am.value2=in.readInt();
		measure_am.value3=in.readInt();
		measure_am.value4=in.readDouble();

		measure_am.value5=in.readInt();
		// value6 is the number of blocks that follow
		measure_am.value6=in.readInt();
		// A negative count throws NegativeArraySizeException, and zero gives an empty array with
		// nothing more read. A count of 3 means three block parcelables follow.
		measure_am.value7=new UHealthAction.UHealthMeasureAMBlock[measure_am.value6];
		for (int i=0;i<measure_am.value6;i++) {
			measure_am.value7[i]=(UHealthAction.UHealthMeasureAMBlock)in.readParcelable(UHealthAction.UHealthMeasureAMBlock.class.getClassLoader());
		}

		return measure_am;
	}

	public UHealthAction.UHealthMeasureAM[] createArray(int size) {
		return new UHealthAction.UHealthMeasureAM[size];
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

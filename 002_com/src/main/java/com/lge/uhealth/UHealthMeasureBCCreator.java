package com.lge.uhealth;

/**
 * Parcel creator for UHealthMeasureBC: fourteen doubles then one int.
 */
class UHealthMeasureBCCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasureBC readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasureBC measure_bc=new UHealthAction.UHealthMeasureBC();
		
		measure_bc.value1=in.readDouble();
		measure_bc.value2=in.readDouble();
		measure_bc.value3=in.readDouble();
		measure_bc.value4=in.readDouble();
		measure_bc.value5=in.readDouble();
		measure_bc.value6=in.readDouble();
		measure_bc.value7=in.readDouble();
		measure_bc.value8=in.readDouble();
		measure_bc.value9=in.readDouble();
		measure_bc.value10=in.readDouble();
		measure_bc.value11=in.readDouble();
		measure_bc.value12=in.readDouble();
		measure_bc.value13=in.readDouble();
		measure_bc.value14=in.readDouble();
		// Only value15 is an int. Reading it as a double would consume four extra bytes and
		// misalign whatever follows in the parcel.
		measure_bc.value15=in.readInt();

		return measure_bc;
	}

	public UHealthAction.UHealthMeasureBC[] createArray(int size) {
		return new UHealthAction.UHealthMeasureBC[size];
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

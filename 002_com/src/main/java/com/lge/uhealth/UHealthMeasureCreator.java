package com.lge.uhealth;

/**
 * Parcel creator for UHealthMeasure. It reads a time, three ints, then one nested parcelable per
 * measurement kind.
 */
class UHealthMeasureCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasure readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasure measure=new UHealthAction.UHealthMeasure();

		// readParcelable reads the class name before the object, so a null written by the sender
		// comes back as null here.
		measure.value1=(UHealthAction.UHealthTime)in.readParcelable(UHealthAction.UHealthTime.class.getClassLoader());
		measure.value2=in.readInt();
		measure.value3=in.readInt();
		measure.value4=in.readInt();

		// The nested objects must come in the order BG, BP, BC, PO, AM, TH. A nested object of
		// another type makes its cast throw ClassCastException.
		measure.value5=(UHealthAction.UHealthMeasureBG)in.readParcelable(UHealthAction.UHealthMeasureBG.class.getClassLoader());
		measure.value6=(UHealthAction.UHealthMeasureBP)in.readParcelable(UHealthAction.UHealthMeasureBP.class.getClassLoader());
		measure.value7=(UHealthAction.UHealthMeasureBC)in.readParcelable(UHealthAction.UHealthMeasureBC.class.getClassLoader());
		measure.value8=(UHealthAction.UHealthMeasurePO)in.readParcelable(UHealthAction.UHealthMeasurePO.class.getClassLoader());
		measure.value9=(UHealthAction.UHealthMeasureAM)in.readParcelable(UHealthAction.UHealthMeasureAM.class.getClassLoader());
		measure.value10=(UHealthAction.UHealthMeasureTH)in.readParcelable(UHealthAction.UHealthMeasureAM.class.getClassLoader());

		return measure;
	}

	public UHealthAction.UHealthMeasure[] createArray(int size) {
		return new UHealthAction.UHealthMeasure[size];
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

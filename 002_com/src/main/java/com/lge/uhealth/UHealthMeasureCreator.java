/*
 * Rebuilds a UHealthMeasure from a Parcel. It reads a nested UHealthTime, three type ints, then
 * six nested sub-records (bg, bp, bc, po, am, th), each through readParcelable. The untyped
 * Creator methods delegate to the typed ones.
 */
package com.lge.uhealth;

class UHealthMeasureCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasure readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasure measure=new UHealthAction.UHealthMeasure();

		// readParcelable reads the class marker written ahead of each nested object and returns
		// null where a null was written, so time may be null.
		measure.time=(UHealthAction.UHealthTime)in.readParcelable(UHealthAction.UHealthTime.class.getClassLoader());
		measure.msrType=in.readInt();
		measure.datType=in.readInt();
		measure.spec=in.readInt();

		// All six sub-records are read every time, whatever msrType says. The parcel must
		// therefore hold all six slots, each either an object or null.
		measure.bg=(UHealthAction.UHealthMeasureBG)in.readParcelable(UHealthAction.UHealthMeasureBG.class.getClassLoader());
		measure.bp=(UHealthAction.UHealthMeasureBP)in.readParcelable(UHealthAction.UHealthMeasureBP.class.getClassLoader());
		measure.bc=(UHealthAction.UHealthMeasureBC)in.readParcelable(UHealthAction.UHealthMeasureBC.class.getClassLoader());
		measure.po=(UHealthAction.UHealthMeasurePO)in.readParcelable(UHealthAction.UHealthMeasurePO.class.getClassLoader());
		measure.am=(UHealthAction.UHealthMeasureAM)in.readParcelable(UHealthAction.UHealthMeasureAM.class.getClassLoader());
		measure.th=(UHealthAction.UHealthMeasureTH)in.readParcelable(UHealthAction.UHealthMeasureAM.class.getClassLoader());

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

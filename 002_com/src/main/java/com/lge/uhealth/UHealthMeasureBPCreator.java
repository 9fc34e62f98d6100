/*
 * Rebuilds a UHealthMeasureBP from a Parcel of four ints in the order syst, diast, mean, heart.
 * The untyped Creator methods delegate to readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthMeasureBPCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasureBP readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasureBP measure_bp=new UHealthAction.UHealthMeasureBP();

		// All four values are ints, so a swapped order would go unnoticed and silently mislabel
		// the readings.
		measure_bp.syst=in.readInt();
		measure_bp.diast=in.readInt();
		measure_bp.mean=in.readInt();
		measure_bp.heart=in.readInt();

		return measure_bp;
	}

	public UHealthAction.UHealthMeasureBP[] createArray(int size) {
		return new UHealthAction.UHealthMeasureBP[size];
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

/*
 * Rebuilds a UHealthMeasureBC from a Parcel: fourteen doubles in a fixed order, then one int. The
 * untyped Creator methods delegate to readFromParcel and createArray.
 */
package com.lge.uhealth;

class UHealthMeasureBCCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasureBC readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasureBC measure_bc=new UHealthAction.UHealthMeasureBC();
		
		// The doubles are read in pairs or triples of value, standard and percentage where
		// present, for example wgt, wgtStd, wgtPct. Their sequence must match the writer exactly,
		// because every slot is the same type and nothing would catch a swap.
		measure_bc.wgt=in.readDouble();
		measure_bc.wgtStd=in.readDouble();
		measure_bc.wgtPct=in.readDouble();
		measure_bc.bodFat=in.readDouble();
		measure_bc.bodFatStd=in.readDouble();
		measure_bc.musMas=in.readDouble();
		measure_bc.musMasPct=in.readDouble();
		measure_bc.skeMus=in.readDouble();
		measure_bc.skeMusPct=in.readDouble();
		measure_bc.bmi=in.readDouble();
		measure_bc.bmiLow=in.readDouble();
		measure_bc.bmiUp=in.readDouble();
		measure_bc.min=in.readDouble();
		measure_bc.minStd=in.readDouble();
		// Only wgtUnit is an int. Reading it as a double would consume four extra bytes and
		// misalign whatever follows in the parcel.
		measure_bc.wgtUnit=in.readInt();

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

/*
 * Rebuilds one UHealthMeasureAMBlock from a Parcel as five positional reads. The untyped Creator
 * methods delegate to readFromParcel and createArray.
 */
package com.lge.uhealth;

/**
 * Parcel creator for UHealthMeasureAMBlock, the element type of UHealthMeasureAM.blocks.
 */
class UHealthMeasureAMBlockCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasureAMBlock readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasureAMBlock measure_am_block=new UHealthAction.UHealthMeasureAMBlock();
		
		measure_am_block.ptn=in.readInt();
		measure_am_block.cal=in.readInt();
		measure_am_block.step=in.readInt();
		// dist is the single double, placed between the ints step and dur. Reading it with readInt
		// would misplace dur.
		measure_am_block.dist=in.readDouble();
		measure_am_block.dur=in.readInt();
		
		return measure_am_block;
	}

	public UHealthAction.UHealthMeasureAMBlock[] createArray(int size) {
		return new UHealthAction.UHealthMeasureAMBlock[size];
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

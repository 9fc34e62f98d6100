/*
 * Rebuilds a UHealthMeasureAM from a Parcel. It reads a fixed header (four ints and one double),
 * then a block count, then that many nested blocks. The untyped Creator methods delegate to the
 * typed ones.
 */
package com.lge.uhealth;

class UHealthMeasureAMCreator implements android.os.Parcelable.Creator {
	public UHealthAction.UHealthMeasureAM readFromParcel(android.os.Parcel in) {
		UHealthAction.UHealthMeasureAM measure_am=new UHealthAction.UHealthMeasureAM();

		measure_am.type=in.readInt();
		measure_am.cal=in.readInt();
		measure_am.step=in.readInt();
		measure_am.dist=in.readDouble();

		measure_am.dur=in.readInt();
		// ptnBlockCnt is the number of blocks that follow
		measure_am.ptnBlockCnt=in.readInt();
		// A count of zero gives an empty blocks array. A negative count makes the allocation throw
		// NegativeArraySizeException.
		measure_am.blocks=new UHealthAction.UHealthMeasureAMBlock[measure_am.ptnBlockCnt];
		for (int i=0;i<measure_am.ptnBlockCnt;i++) {
			// Each block is read with readParcelable, so it carries its own class marker in the
			// parcel rather than being read field by field here.
			measure_am.blocks[i]=(UHealthAction.UHealthMeasureAMBlock)in.readParcelable(UHealthAction.UHealthMeasureAMBlock.class.getClassLoader());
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

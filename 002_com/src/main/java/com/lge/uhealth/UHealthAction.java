/*
 * Holds the Parcelable value classes of the com.lge.uhealth broadcasts: measurement parts, device
 * records, requests, and results and events. Every class built on Base writes its public fields
 * through a fixed sequence of Parcel calls. Classes of this file are nested through
 * writeParcelable or writeParcelableArray. RESULT_NAMES names codes 0 to 9; any other index is
 * outside the array. Strings start empty and nested objects and arrays start filled, so a freshly
 * made instance writes without setup.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcelables carried by the com.lge.uhealth.* broadcasts, each under an extra named like its
 * action. writeToParcel writes the slots in the order the class's Creator reads them back.
 */
public class UHealthAction {

	/** Names of the result codes, indexed by the code: 0 done, 1 pending, 2 failed, 9 name not found. */
	public static final String[] RESULT_NAMES = { "SUCCESS", "PENDING", "FAIL", "3", "4", "5", "6", "7", "8", "NOT_FOUND" };

	/**
	 * Supplies only describeContents; each subclass still needs its own writeToParcel and CREATOR.
	 */
	static abstract class Base implements Parcelable {
		/**
		 * Returning 0 declares no file descriptors among the written contents, for every subclass.
		 */
		public int describeContents() { return 0; }
	}

	// ----- measurement data -----

	public static class UHealthTime extends Base {
		/**
		 * Android finds this field by its name when reading a parcel back, so here and in each
		 * class it must stay public, static and called CREATOR.
		 */
		public static final Parcelable.Creator CREATOR = new UHealthTimeCreator();
		public int year, mon, day, hour, min, sec;
		/**
		 * Six ints, year first and sec last. The parcel holds no names, so a reader must take them
		 * in this same order.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(year); p.writeInt(mon); p.writeInt(day); p.writeInt(hour); p.writeInt(min); p.writeInt(sec); }
	}

	public static class UHealthMeasureBG extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthMeasureBGCreator();
		public int gluc, cond;
		public void writeToParcel(Parcel p, int f) { p.writeInt(gluc); p.writeInt(cond); }
	}

	public static class UHealthMeasureBP extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthMeasureBPCreator();
		public int syst, diast, mean, heart;
		public void writeToParcel(Parcel p, int f) { p.writeInt(syst); p.writeInt(diast); p.writeInt(mean); p.writeInt(heart); }
	}

	public static class UHealthMeasureBC extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthMeasureBCCreator();
		public double wgt, wgtStd, wgtPct, bodFat, bodFatStd, musMas, musMasPct, skeMus, skeMusPct, bmi, bmiLow, bmiUp, min, minStd;
		public int wgtUnit;
		/**
		 * The array literal fixes the order: fourteen doubles from wgt to minStd, then wgtUnit as
		 * the only int. Moving a name within the literal moves its slot.
		 */
		public void writeToParcel(Parcel p, int f) {
			for (double d : new double[] { wgt, wgtStd, wgtPct, bodFat, bodFatStd, musMas, musMasPct, skeMus, skeMusPct, bmi, bmiLow, bmiUp, min, minStd }) p.writeDouble(d);
			p.writeInt(wgtUnit);
		}
	}

	public static class UHealthMeasurePO extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthMeasurePOCreator();
		public int sp, pulse;
		public void writeToParcel(Parcel p, int f) { p.writeInt(sp); p.writeInt(pulse); }
	}

	public static class UHealthMeasureTH extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthMeasureTHCreator();
		public double coreTh, skinTh;
		public int thUnit;
		/**
		 * Two doubles come before the int. Writing one with writeInt instead of writeDouble would
		 * shift every later slot.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeDouble(coreTh); p.writeDouble(skinTh); p.writeInt(thUnit); }
	}

	/** One walk (ptn 1) or run (ptn 2) block of an activity record. */
	public static class UHealthMeasureAMBlock extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthMeasureAMBlockCreator();
		public int ptn, cal, step;
		public double dist;
		public int dur;
		/**
		 * dist is the only double, placed between step and dur.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(ptn); p.writeInt(cal); p.writeInt(step); p.writeDouble(dist); p.writeInt(dur); }
	}

	/** Activity record; its first ptnBlockCnt blocks follow it one by one. */
	public static class UHealthMeasureAM extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthMeasureAMCreator();
		public int type, cal, step;
		public double dist;
		public int dur, ptnBlockCnt;
		/**
		 * Starts empty, so with ptnBlockCnt left at 0 nothing follows the six header slots.
		 */
		public UHealthMeasureAMBlock[] blocks = new UHealthMeasureAMBlock[0];
		public void writeToParcel(Parcel p, int f) {
			p.writeInt(type); p.writeInt(cal); p.writeInt(step); p.writeDouble(dist); p.writeInt(dur); p.writeInt(ptnBlockCnt);
			// Only the first ptnBlockCnt entries are written. For example, a count of 2 with three
			// blocks writes blocks[0] and blocks[1]. A count of 1 with the empty default array
			// throws ArrayIndexOutOfBoundsException, and 0 or less writes no block.
			for (int i = 0; i < ptnBlockCnt; i++) p.writeParcelable(blocks[i], f);
		}
	}

	/** One measurement: its time and type, and the part that datType names (the others keep zeros). */
	public static class UHealthMeasure extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthMeasureCreator();
		/**
		 * Every part exists from the start, so writeToParcel always has six objects to nest.
		 */
		public UHealthTime time = new UHealthTime();
		public int msrType, datType, spec;
		public UHealthMeasureBG bg = new UHealthMeasureBG();
		public UHealthMeasureBP bp = new UHealthMeasureBP();
		public UHealthMeasureBC bc = new UHealthMeasureBC();
		public UHealthMeasurePO po = new UHealthMeasurePO();
		public UHealthMeasureAM am = new UHealthMeasureAM();
		public UHealthMeasureTH th = new UHealthMeasureTH();
		public void writeToParcel(Parcel p, int f) {
			// The time goes first, then three ints, then bg, bp, bc, po, am and th in that order;
			// all six are written whatever datType holds.
			p.writeParcelable(time, f); p.writeInt(msrType); p.writeInt(datType); p.writeInt(spec);
			p.writeParcelable(bg, f); p.writeParcelable(bp, f); p.writeParcelable(bc, f); p.writeParcelable(po, f); p.writeParcelable(am, f); p.writeParcelable(th, f);
		}
	}

	public static class UHealthDevice extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthDeviceCreator();
		/**
		 * The six strings start empty rather than null.
		 */
		public String name = "", addr = "", man = "", mod = "", sys = "", srl = "";
		public int id, sync, trp, prot;
		public String sec = "";
		public int reg, spec, role;
		/**
		 * The six strings come first, then four ints, then sec, then three more ints. sec sits
		 * between the int groups, not with the other strings.
		 */
		public void writeToParcel(Parcel p, int f) {
			p.writeString(name); p.writeString(addr); p.writeString(man); p.writeString(mod); p.writeString(sys); p.writeString(srl);
			p.writeInt(id); p.writeInt(sync); p.writeInt(trp); p.writeInt(prot); p.writeString(sec); p.writeInt(reg); p.writeInt(spec); p.writeInt(role);
		}
	}

	// ----- requests -----

	public static class UHealthActionReqInit extends Base {
		public static final Parcelable.Creator CREATOR = new ReqInitCreator();
		public int prot, communication;
		public void writeToParcel(Parcel p, int f) { p.writeInt(prot); p.writeInt(communication); }
	}

	public static class UHealthActionReqEnableTrp extends Base {
		public static final Parcelable.Creator CREATOR = new ReqEnableTrpCreator();
		public int trp;
		public String svcName = "";
		/**
		 * trp before svcName.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(trp); p.writeString(svcName); }
	}

	public static class UHealthActionReqDisableTrp extends Base {
		public static final Parcelable.Creator CREATOR = new ReqDisableTrpCreator();
		public int trp;
		public void writeToParcel(Parcel p, int f) { p.writeInt(trp); }
	}

	/** mode: 1 by spec, 2 by address, 3 by name. */
	public static class UHealthActionReqDiscoverDev extends Base {
		public static final Parcelable.Creator CREATOR = new ReqDiscoverDevCreator();
		public int trp, spec, mode;
		public String name = "", addr = "";
		/**
		 * The three ints come before addr and name. All five slots are written whatever mode
		 * holds.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(trp); p.writeInt(spec); p.writeInt(mode); p.writeString(name); p.writeString(addr); }
	}

	public static class UHealthActionReqDiscoverDevStop extends Base {
		public static final Parcelable.Creator CREATOR = new ReqDiscoverDevStopCreator();
		public int trp;
		public void writeToParcel(Parcel p, int f) { p.writeInt(trp); }
	}

	public static class UHealthActionReqRegisterDev extends Base {
		public static final Parcelable.Creator CREATOR = new ReqRegisterDevCreator();
		public int trp, spec;
		public String addr = "", name = "", sec = "";
		public int mode;
		/**
		 * The order is trp, spec, then addr, name and sec, with mode last. ReqReadMsr has the same
		 * shape with type in place of mode.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(trp); p.writeInt(spec); p.writeString(addr); p.writeString(name); p.writeString(sec); p.writeInt(mode); }
	}

	public static class UHealthActionReqRegisterDevStop extends Base {
		public static final Parcelable.Creator CREATOR = new ReqRegisterDevStopCreator();
		public String addr = "", name = "";
		/**
		 * addr before name, as in ReqUnRegisterDev.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeString(addr); p.writeString(name); }
	}

	public static class UHealthActionReqUnRegisterDev extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionReqUnRegisterDevCreator();
		public String addr = "", name = "";
		public void writeToParcel(Parcel p, int f) { p.writeString(addr); p.writeString(name); }
	}

	public static class UHealthActionReqGetMsrAccum extends Base {
		public static final Parcelable.Creator CREATOR = new ReqGetMsrAccumCreator();
		public int devId, spec;
		public void writeToParcel(Parcel p, int f) { p.writeInt(devId); p.writeInt(spec); }
	}

	public static class UHealthActionReqReadMsr extends Base {
		public static final Parcelable.Creator CREATOR = new ReqReadMsrCreator();
		public int trp, spec;
		public String addr = "", name = "", sec = "";
		public int type;
		public void writeToParcel(Parcel p, int f) { p.writeInt(trp); p.writeInt(spec); p.writeString(addr); p.writeString(name); p.writeString(sec); p.writeInt(type); }
	}

	public static class UHealthActionReqSendResponse extends Base {
		public static final Parcelable.Creator CREATOR = new ReqSendResponseCreator();
		public int value;
		public void writeToParcel(Parcel p, int f) { p.writeInt(value); }
	}

	public static class UHealthActionReqPair extends Base {
		public static final Parcelable.Creator CREATOR = new ReqPairCreator();
		public String addr = "";
		public void writeToParcel(Parcel p, int f) { p.writeString(addr); }
	}

	public static class UHealthActionReqUnpair extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionReqUnpairCreator();
		public String addr = "";
		public void writeToParcel(Parcel p, int f) { p.writeString(addr); }
	}

	public static class UHealthActionReqDevList extends Base {
		public static final Parcelable.Creator CREATOR = new ReqDevListCreator();
		public int trp;
		public void writeToParcel(Parcel p, int f) { p.writeInt(trp); }
	}

	public static class UHealthActionReqHdpEnable extends Base {
		public static final Parcelable.Creator CREATOR = new ReqHdpEnableCreator();
		public int dataType;
		public void writeToParcel(Parcel p, int f) { p.writeInt(dataType); }
	}

	public static class UHealthActionReqHdpConn extends Base {
		public static final Parcelable.Creator CREATOR = new ReqHdpConnCreator();
		public int dataType;
		public String addr = "";
		/**
		 * dataType before addr.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(dataType); p.writeString(addr); }
	}

	public static class UHealthActionReqHdpDisconn extends Base {
		public static final Parcelable.Creator CREATOR = new ReqHdpDisconnCreator();
		public int chl;
		public void writeToParcel(Parcel p, int f) { p.writeInt(chl); }
	}

	public static class UHealthActionSetPsnInfo extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionSetPsnInfoCreator();
		public String name = "";
		public int nameLen;
		public String id = "";
		public int idLen, age, gen, hgt, wgt;
		public void writeToParcel(Parcel p, int f) {
			// nameLen and idLen are written as set, next to their strings; nothing here checks
			// them against name.length() or id.length().
			p.writeString(name); p.writeInt(nameLen); p.writeString(id); p.writeInt(idLen); p.writeInt(age); p.writeInt(gen); p.writeInt(hgt); p.writeInt(wgt);
		}
	}

	/** The ints after idLen go in the order of UHealthJNI.CSetPsnLifegramInfo's arguments. */
	public static class UHealthActionSetPsnLifegramInfo extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionSetPsnLifegramInfoCreator();
		public String name = "";
		public int nameLen;
		public String id = "";
		public int idLen, age, gen, hgt, wgt, birthYear, birthMon, birthDay, stepLen, fatWgt, unit, lang, syncPeriod, reserved,
				sleepHour, sleepMin, wakeHour, wakeMin;
		public void writeToParcel(Parcel p, int f) {
			p.writeString(name); p.writeInt(nameLen); p.writeString(id);
			// Eighteen ints from idLen to wakeMin, taken from the array literal in its order.
			for (int v : new int[] { idLen, age, gen, hgt, wgt, birthYear, birthMon, birthDay, stepLen, fatWgt, unit, lang, syncPeriod, reserved,
					sleepHour, sleepMin, wakeHour, wakeMin }) p.writeInt(v);
		}
	}

	// ----- results and events carrying only a result code -----

	public static class UHealthActionResInit extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResInitCreator();
		public int result;
		/**
		 * Classes like this one write a single result int. A code from 0 to 9 can be named through
		 * RESULT_NAMES; for example, 2 is FAIL.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResDeinit extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResDeinitCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResGetDevList extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResGetDevListCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResReadMsr extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResReadMsrCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResHdpEnable extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResHdpEnableCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResHdpDisable extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResHdpDisableCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResHdpDisconn extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResHdpDisconnCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionEvReadMsr extends Base {
		public static final Parcelable.Creator CREATOR = new EvReadMsrCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResUnRegisterDev extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResUnRegisterDevCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResSendResponse extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResSendResponseCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResSetPsnInfo extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResSetPsnInfoCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	public static class UHealthActionResSetPsnLifegramInfo extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResSetPsnLifegramInfoCreator();
		public int result;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); }
	}

	// ----- results and events with more slots -----

	public static class UHealthActionResDisableTrp extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResDisableTrpCreator();
		public int result, trp;
		/**
		 * result first, then trp; ResDiscoverDevStop has the same layout.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(trp); }
	}

	public static class UHealthActionResDiscoverDevStop extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResDiscoverDevStopCreator();
		public int result, trp;
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(trp); }
	}

	public static class UHealthActionResEnableTrp extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResEnableTrpCreator();
		public int result, trp, prot;
		public String svcName = "";
		/**
		 * Three ints, then svcName as the last slot.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(trp); p.writeInt(prot); p.writeString(svcName); }
	}

	public static class UHealthActionResDiscoverDev extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResDiscoverDevCreator();
		public int result, trp;
		public String addr = "", name = "";
		/**
		 * addr comes before name here and in ResHdpConn, while EvConnectDev and EvDisconnectDev
		 * put name first.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(trp); p.writeString(addr); p.writeString(name); }
	}

	public static class UHealthActionResHdpConn extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResHdpConnCreator();
		public int result, chl;
		public String addr = "", name = "";
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(chl); p.writeString(addr); p.writeString(name); }
	}

	public static class UHealthActionResRegisterDev extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResRegisterDevCreator();
		public int result;
		public UHealthDevice device = new UHealthDevice();
		/**
		 * The device is nested with writeParcelable after the result.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeParcelable(device, f); }
	}

	public static class UHealthActionResGetMsrAccum extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionResGetMsrAccumCreator();
		public int result, count;
		public UHealthMeasure[] measures = new UHealthMeasure[0];
		/**
		 * count is its own slot, and writeParcelableArray writes the array's length before the
		 * items. Nothing here keeps count equal to measures.length.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(count); p.writeParcelableArray(measures, f); }
	}

	public static class UHealthActionEvConnectDev extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvConnectDevCreator();
		public int result, id, chl;
		public String name = "", addr = "";
		/**
		 * result, id and chl, then name before addr; EvDisconnectDev uses the same layout.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(id); p.writeInt(chl); p.writeString(name); p.writeString(addr); }
	}

	public static class UHealthActionEvDisconnectDev extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvDisconnectDevCreator();
		public int result, id, chl;
		public String name = "", addr = "";
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(id); p.writeInt(chl); p.writeString(name); p.writeString(addr); }
	}

	public static class UHealthActionEvGetDevList extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvGetDevListCreator();
		public int result, num;
		public UHealthDevice[] devices = new UHealthDevice[0];
		/**
		 * num, like count in ResGetMsrAccum, is separate from the length that writeParcelableArray
		 * writes for devices.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(num); p.writeParcelableArray(devices, f); }
	}

	public static class UHealthActionEvMeasureLatest extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvMeasureLatestCreator();
		public int result, id;
		public UHealthMeasure[] measures = new UHealthMeasure[0];
		/**
		 * There is no count slot here, only the length that writeParcelableArray writes;
		 * EvMeasureAccum and EvMeasureAccumLast match this.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(id); p.writeParcelableArray(measures, f); }
	}

	public static class UHealthActionEvMeasureAccum extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvMeasureAccumCreator();
		public int result, id;
		public UHealthMeasure[] measures = new UHealthMeasure[0];
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(id); p.writeParcelableArray(measures, f); }
	}

	public static class UHealthActionEvMeasureAccumLast extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvMeasureAccumLastCreator();
		public int result, id;
		public UHealthMeasure[] measures = new UHealthMeasure[0];
		public void writeToParcel(Parcel p, int f) { p.writeInt(result); p.writeInt(id); p.writeParcelableArray(measures, f); }
	}

	public static class UHealthActionEvMeasureRealStart extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvMeasureRealStartCreator();
		public int value1;
		/**
		 * value1 is the only slot; EvMeasureRealEnd has the same one-int layout.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(value1); }
	}

	public static class UHealthActionEvMeasureRealEnd extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvMeasureRealEndCreator();
		public int value1;
		public void writeToParcel(Parcel p, int f) { p.writeInt(value1); }
	}

	public static class UHealthActionEvBattery extends Base {
		public static final Parcelable.Creator CREATOR = new UHealthActionEvBatteryCreator();
		public int spec, battery;
		/**
		 * spec first, then battery, with no result slot.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeInt(spec); p.writeInt(battery); }
	}

	public static class UHealthActionEvPairingComplete extends Base {
		public static final Parcelable.Creator CREATOR = new EvPairingCompleteCreator();
		public String addr = "", name = "";
		public int result;
		/**
		 * The strings come first and result last, the reverse of the result-first classes above.
		 */
		public void writeToParcel(Parcel p, int f) { p.writeString(addr); p.writeString(name); p.writeInt(result); }
	}
}

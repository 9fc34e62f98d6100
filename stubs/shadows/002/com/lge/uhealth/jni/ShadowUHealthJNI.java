// Stands in for the native device stack (library lgeuhealth) behind UHealthJNI: a plain simulated
// device manager. It answers each request from its inputs and from the project's own Java side
// (Bluetooth through UHealthJNI.BT_*, the stack's device store through DB_*), and reports results
// through eventCallbackbyCLib, posted to the main looper so that no callback re-enters a request.
// Init, enable, discover, register and the device list return 1 (pending): their results follow as events.
// A run hands in a reading with deliverMeasure(addr, measures...): a device registered in the stack's
// store raises MEASURE_LATEST with them; any other address is refused (false, no event). The app's
// response (SendResponse) ends that measurement: the link to the device is closed (RFC_DISCONNECT).
// A device registered with no address is registered with the address it connects from (RFC_CONNECT).
package com.lge.uhealth.jni;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import com.lge.uhealth.UHealthAction.UHealthActionEvDisconnectDev;
import com.lge.uhealth.UHealthAction.UHealthMeasure;
import com.lge.uhealth.database.UHealthDBDevice;
import com.lge.uhealth.database.UHealthDBPersonal;
import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.IntSupplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;

@Implements(UHealthJNI.class)
@DoNotInstrument
public class ShadowUHealthJNI {
	private static ShadowUHealthJNI running; // the initialised stack
	@RealObject private UHealthJNI jni;
	private final Handler loop = new Handler(Looper.getMainLooper());
	private int discTrp = -1;          // transport of the discovery under way, -1 when none
	private UHealthDBDevice pending;   // device waiting to be registered
	private UHealthDBDevice[] list = new UHealthDBDevice[0];
	private UHealthMeasure[] batch = new UHealthMeasure[0];
	private int batchId, batchSpec;
	private UHealthDBDevice measured;  // device whose delivered readings await the app's response

	/** Hands in readings taken by the device at addr; false (refused) unless it is registered. */
	public static boolean deliverMeasure(String addr, UHealthMeasure... measures) {
		ShadowUHealthJNI s = running;
		UHealthDBDevice d = s == null ? null : s.find(addr);
		if (d == null) return false;
		s.raise(13, () -> { s.batch = measures; s.batchId = d.id; s.batchSpec = d.spec; s.measured = d; return 0; });
		return true;
	}

	private <T> T field(String name) { return ReflectionHelpers.getField(jni, name); }
	private UHealthJNIEvent ev() { return field("mEvent"); }
	private void raise(int ev, IntSupplier fill) { loop.post(() -> { int res = fill.getAsInt(); ev().res = res; jni.eventCallbackbyCLib(ev, res); }); }
	private static String str(byte[] b, int len) { return new String(b, 0, Math.max(0, Math.min(len, b.length))); }
	private static String uuid(String svc) { return svc.equals("PWAccessP") ? "00001101-0000-1000-8000-00805F9B34FB" : UUID.nameUUIDFromBytes(svc.getBytes()).toString(); }

	private UHealthDBDevice[] devices() { jni.DB_GetDevList(); return field("mDBdevList"); }
	private UHealthDBDevice find(String addr) {
		for (UHealthDBDevice d : devices()) if (d.addr.equalsIgnoreCase(addr)) return d;
		return null;
	}

	/** Copies same-named fields (snake_case on the native side, camelCase on the other), nested objects too. */
	static void copy(Object from, Object to) {
		for (Field t : to.getClass().getFields()) {
			try {
				Field f = from.getClass().getField(camel(t.getName()));
				if (t.getType().isPrimitive() || t.getType() == String.class) t.set(to, f.get(from));
				else if (!t.getType().isArray() && t.get(to) != null) copy(f.get(from), t.get(to));
			} catch (NoSuchFieldException | IllegalAccessException e) { /* not on the other side */ }
		}
	}
	private static String camel(String s) {
		StringBuilder b = new StringBuilder();
		for (String p : s.split("_")) b.append(b.length() == 0 ? p : Character.toUpperCase(p.charAt(0)) + p.substring(1));
		return b.toString();
	}

	@Implementation protected int CInit(int prot, int communication) { running = this; raise(1, () -> 0); return 1; }
	@Implementation protected int CDeinit() { if (running == this) running = null; discTrp = -1; pending = null; return 0; }

	@Implementation protected int CEnableTrp(int trp, byte[] name, int len) {
		String svc = str(name, len);
		raise(2, () -> {
			UHealthJNIEvEnbTrp e = ev().enb_trp;
			e.trp = trp; e.svc_name = svc;
			return jni.BT_RFC_Enable(uuid(svc), svc) == 1 ? 0 : 2;
		});
		return 1;
	}

	@Implementation protected int CDisableTrp(int trp) {
		String svc = field("mDsbSvc");
		raise(3, () -> { jni.BT_RFC_Disable(uuid(svc), svc); return 0; });
		return 1;
	}

	@Implementation protected int CDiscoverDevByName(int prot, byte[] name, int len) { discTrp = prot; jni.BT_DiscoverByName(str(name, len)); return 1; }
	@Implementation protected int CDiscoverDevByAddr(int prot, byte[] addr, int len) { discTrp = prot; jni.BT_DiscoverByAddr(str(addr, len)); return 1; }
	/** The Bluetooth side has no search by spec (BT_DiscoverBySpec does nothing): refused. */
	@Implementation protected int CDiscoverDevBySpec(int prot, int spec) { return 2; }

	@Implementation protected int CDiscoverDevStop(int prot) {
		discTrp = -1;
		jni.BT_DiscoverStop();
		raise(5, () -> { ev().disc_dev_stop.trp = prot; return 0; });
		return 1;
	}

	/** Bluetooth events handed to the stack: found device, discovery finished, pairing complete. */
	@Implementation protected int CEventCallback(int ev, int res) {
		UHealthJNIDevAddr dev = field("mDevice");
		if (ev == UHealthJNI.DISCOVER && discTrp >= 0) {
			int trp = discTrp;
			String name = str(dev.name, dev.name_len), addr = str(dev.addr, dev.addr_len);
			discTrp = -1; // the first match ends the search
			raise(4, () -> { UHealthJNIEvDiscDev e = ev().disc_dev; e.trp = trp; e.name = name; e.addr = addr; return res; });
		} else if (ev == UHealthJNI.DISCOVER_STOP && discTrp >= 0) {
			discTrp = -1; // finished with nothing found
			raise(4, () -> { UHealthJNIEvDiscDev e = ev().disc_dev; e.name = ""; e.addr = ""; return 2; });
		} else if (ev == UHealthJNI.PAIR_COMPLETE && pending != null && pending.addr.equalsIgnoreCase(new String(dev.addr))) {
			register(res);
		} else if (ev == UHealthJNI.RFC_CONNECT && pending != null && pending.addr.isEmpty()) {
			pending.name = str(dev.name, dev.name_len);
			pending.addr = str(dev.addr, dev.addr_len);
			register(res);
		}
		return 0;
	}

	@Implementation protected int CRegisterDev(int trp, int spec, byte[] name, int nameLen, byte[] addr, int addrLen, byte[] sec, int secLen, int mode) {
		UHealthDBDevice d = new UHealthDBDevice();
		d.name = str(name, nameLen); d.addr = str(addr, addrLen); d.sec = str(sec, secLen);
		d.trp = trp; d.spec = spec; d.reg = 1;
		pending = d;
		// a device with no address is registered when it connects; until then it waits (RegisterDevStop ends it)
		if (d.addr.isEmpty()) return 1;
		if (jni.CheckPair(d.addr) == BluetoothDevice.BOND_BONDED) register(0);
		else jni.BT_Pair(d.name, d.addr, String.valueOf(mode));
		return 1;
	}

	private void register(int res) {
		UHealthDBDevice d = pending;
		pending = null;
		raise(6, () -> {
			if (res == 0) {
				ReflectionHelpers.setField(jni, "mDBdev", d);
				d.id = jni.DB_InsertDev();
			}
			copy(d, ev().reg_dev.dev);
			return res == 0 && d.id > 0 ? 0 : 2;
		});
	}

	/** 0 when the device was in the store and is deleted, 9 when no stored device has that address. */
	@Implementation protected int CUnRegisterDev(byte[] name, int nameLen, byte[] addr, int addrLen) {
		UHealthDBDevice d = find(str(addr, addrLen));
		if (d == null) return 9;
		jni.DB_DeleteDev(d.id);
		return 0;
	}

	@Implementation protected int CRegisterDevStop() { pending = null; return 0; }

	@Implementation protected int CGetDevList() { raise(22, () -> 0); return 1; }
	@Implementation protected int CGetEventDevList() { list = devices(); ReflectionHelpers.setField(jni, "mDevNum", list.length); return 0; }
	@Implementation protected int CGetEventDevListDat(int i) { copy(list[i], field("mDev")); return 0; }

	@Implementation protected int CGetEventMeasure() {
		ReflectionHelpers.setField(jni, "mMsrDevId", batchId);
		ReflectionHelpers.setField(jni, "mMsrDatNum", batch.length);
		return 0;
	}
	@Implementation protected int CGetEventMeasureDat(int i) {
		UHealthJNIMsrDat d = field("mMsrDat");
		copy(batch[i], d);
		d.spec = batchSpec;
		return 0;
	}
	@Implementation protected int CGetEventMeasureAMBlockDat(int i, int j) { copy(batch[i].am.blocks[j], field("mAMBlock")); return 0; }

	/** The device at addr is asked for its readings: refused (2) unless registered; they follow through deliverMeasure. */
	@Implementation protected int CReadMsr(int trp, int spec, byte[] name, int nameLen, byte[] addr, int addrLen, byte[] sec, int secLen, int type) {
		int res = find(str(addr, addrLen)) == null ? 2 : 0;
		raise(21, () -> res);
		return 1;
	}

	/** The app answered the delivered readings: the stack closes the device's link, reported as the Bluetooth side does. */
	@Implementation protected int CSendResponse(int res) {
		UHealthDBDevice d = measured;
		measured = null;
		if (d != null) loop.post(() -> {
			UHealthActionEvDisconnectDev e = new UHealthActionEvDisconnectDev();
			e.addr = d.addr; e.name = d.name;
			jni.eventCallbackByBluetooth(UHealthJNI.RFC_DISCONNECT, e);
		});
		return 0;
	}

	@Implementation protected int CSetPsnInfo(byte[] name, int nameLen, byte[] id, int idLen, int age, int gen, int hgt, int wgt) {
		UHealthDBPersonal p = new UHealthDBPersonal();
		p.name = str(name, nameLen); p.id = str(id, idLen); p.nameLen = nameLen; p.idLen = idLen;
		p.age = age; p.gen = gen; p.hgt = hgt; p.wgt = wgt;
		ReflectionHelpers.setField(jni, "mDBpsn", p);
		return jni.DB_InsertPsn() ? 0 : 2;
	}

	@Implementation protected int CSetPsnLifegramInfo(byte[] name, int nameLen, byte[] id, int idLen, int age, int gen, int hgt, int wgt,
			int byear, int bmon, int bday, int stepLen, int fatWgt, int unit, int lang, int syncPeriod, int reserved,
			int sleepHour, int sleepMin, int wakeHour, int wakeMin) {
		UHealthDBPersonal p = new UHealthDBPersonal();
		p.name = str(name, nameLen); p.id = str(id, idLen);
		p.nameLen = nameLen; p.idLen = idLen; p.age = age; p.gen = gen; p.hgt = hgt; p.wgt = wgt;
		p.byear = byear; p.bmon = bmon; p.bday = bday; p.step_len = stepLen; p.fat_wgt = fatWgt; p.unit = unit; p.lang = lang;
		p.sync_period = syncPeriod; p.goal = reserved; p.stm_hour = sleepHour; p.stm_min = sleepMin; p.wtm_hour = wakeHour; p.wtm_min = wakeMin;
		ReflectionHelpers.setField(jni, "mDBpsn", p);
		return jni.DB_InsertPsn() ? 0 : 2;
	}
}

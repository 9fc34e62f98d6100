/*
 * Runs the device stack end to end under Robolectric. A UHealthJNI built over a UHealthBluetooth
 * takes requests, and each result is read back from the newest broadcast the shared application
 * sent with that action. register runs init, discovery by name, stop and registration in that
 * order, and it injects a Bluetooth found event between the discovery request and its result. The
 * test then pushes a blood-pressure reading through ShadowUHealthJNI and expects it to come out
 * tagged with the registered device's id and spec.
 */
package com.lge.uhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.lge.uhealth.UHealthAction.UHealthActionEvMeasureLatest;
import com.lge.uhealth.UHealthAction.UHealthActionResDiscoverDev;
import com.lge.uhealth.UHealthAction.UHealthActionResRegisterDev;
import com.lge.uhealth.UHealthAction.UHealthMeasure;
import com.lge.uhealth.bluetooth.UHealthBluetooth;
import com.lge.uhealth.database.UHealthDB;
import com.lge.uhealth.jni.ShadowUHealthJNI;
import com.lge.uhealth.jni.UHealthJNI;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device stack as UHealthService drives it: requests into UHealthJNI, results out as com.lge.uhealth.* broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStackTest {
	private static final String CUFF = "00:11:22:33:44:55";
	private final Application app = RuntimeEnvironment.getApplication();
	private final UHealthBluetooth bluetooth = new UHealthBluetooth(app);
	private final UHealthJNI jni = new UHealthJNI(app, bluetooth);

	/**
	 * Idles the main looper first so that posted broadcasts are delivered. It then scans from
	 * newest to oldest, so a repeated action yields its latest extra, which is stored under the
	 * action string itself. It returns null when no such broadcast exists, so a caller that
	 * dereferences the result fails with a NullPointerException.
	 */
	private <T extends Parcelable> T sent(String action) {
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> all = shadowOf(app).getBroadcastIntents();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (action.equals(all.get(i).getAction())) return all.get(i).getParcelableExtra(action);
		}
		return null;
	}

	/** Init, discover by name, stop, register: the chain UHealthService runs on its RES_* broadcasts. */
	private UHealthActionResRegisterDev register(String name, String addr) {
		// Each request is expected to return 1, and each RES_* broadcast is expected to carry
		// result 0.
		assertEquals(1, jni.Init(5, 0));
		assertEquals(0, ((UHealthAction.UHealthActionResInit) sent("com.lge.uhealth.RES_INIT")).result);
		BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr);
		// The name and bonded state are set on the shadow so that the found device matches the
		// name passed to DiscoverDevByName.
		shadowOf(dev).setName(name);
		shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED);
		assertEquals(1, jni.DiscoverDevByName(1, name));
		// The ACTION_FOUND intent goes straight into eventCallbackByService instead of being
		// broadcast, so discovery reacts to it synchronously.
		bluetooth.eventCallbackByService(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		UHealthActionResDiscoverDev found = sent("com.lge.uhealth.RES_DISCOVER_DEV");
		assertEquals(0, found.result);
		assertEquals(addr, found.addr);
		assertEquals(1, jni.DiscoverDevStop(1));
		// Registration uses the name and address from the discovery result rather than register's
		// arguments, so a wrong discovery report would show up here. The spec 0x100 is the value
		// later expected on the reading.
		assertEquals(1, jni.RegisterDev(1, 0x100, found.name, found.addr, "0000", 1));
		return sent("com.lge.uhealth.RES_REGISTER_DEV");
	}

	/**
	 * Builds a reading of datType 2 with a fixed timestamp; its minute, 30, is checked when the
	 * event comes out.
	 */
	private static UHealthMeasure bp(int syst, int diast, int heart) {
		UHealthMeasure m = new UHealthMeasure();
		m.datType = 2;
		m.time.year = 2026; m.time.mon = 12; m.time.day = 15; m.time.hour = 9; m.time.min = 30;
		m.bp.syst = syst; m.bp.diast = diast; m.bp.heart = heart;
		return m;
	}

	@Test
	public void registeredDeviceReadingReachesTheApp() {
		UHealthActionResRegisterDev reg = register("FORA P20", CUFF);
		assertEquals(0, reg.result);
		assertEquals("FORA P20", reg.device.name);
		assertEquals(CUFF, new UHealthDB(app).getDevice(reg.device.id).addr);

		// The reading is delivered by address only, so the event's id can match reg.device.id only
		// if the stack maps the cuff's address back to its database row.
		assertTrue(ShadowUHealthJNI.deliverMeasure(CUFF, bp(150, 95, 80)));
		UHealthActionEvMeasureLatest ev = sent("com.lge.uhealth.EV_MEASURE_LATEST");
		assertEquals(reg.device.id, ev.id);
		assertEquals(0x100, ev.measures[0].spec);
		assertEquals(150, ev.measures[0].bp.syst);
		assertEquals(95, ev.measures[0].bp.diast);
		assertEquals(80, ev.measures[0].bp.heart);
		assertEquals(30, ev.measures[0].time.min);
	}
}

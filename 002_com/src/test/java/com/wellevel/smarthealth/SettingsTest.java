/*
 * Exercises the settings screen and related flows with Robolectric on a 360x640 dp screen: unit
 * changes seen in later manual readings, Bluetooth pairing through the device stack, password and
 * height changes, reordering of the main screen's tiles, and the device guide. openSettings stores
 * a logged-in member, turns Bluetooth on, reports the settings screen as the front task, resets
 * two service state flags and launches the app before opening settings. Tests click through the
 * screens, drain the intents the app started from the application's shadow, and build the screens
 * those intents name. Readings enter through ShadowUHealthJNI.deliverMeasure, and some tests reach
 * into the service's Bluetooth controller by reflection.
 */
package com.wellevel.smarthealth;

import static com.wellevel.smarthealth.MedicationJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lge.uhealth.UHealthAction.UHealthMeasure;
import com.lge.uhealth.bluetooth.UHealthBluetoothRfcomm;
import com.lge.uhealth.jni.ShadowUHealthJNI;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.component.UHealthComponentGuideActivity;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.measure.UHealthMeasureADActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBCActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBCHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureTPActivity;
import com.wellevel.smarthealth.setting.DeviceConfig;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.stubs.backend.HealthBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen: units, device pairing, password; the device guide and the main-screen tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {
	/**
	 * Address of the cuff that several tests pair, and of the second device in the session test.
	 */
	private static final String CUFF = "00:11:22:33:44:55";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stays open through each test so that tests and helpers can write settings and read stored
	 * rows directly.
	 */
	private SQLiteDatabase db;
	private UHealthActivity main;
	private UHealthSettingActivity settings;

	/** A logged-in patient 175 cm tall, the app started (its service inits the device stack), the settings screen open. */
	@Before
	public void openSettings() {
		db = new HealthcareDbHelper(app).getWritableDatabase();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = "patient1";
		login.password = "pw1";
		BodyMetrics body = new BodyMetrics(members);
		// height holds the same 175 cm in inches (175 / 2.54 ≈ 68.9); the last body test checks
		// that this value survives a weight update.
		body.heightCm = 175;
		body.height = 68.9;
		body.weight = 154; // the activity monitor asks for height and weight before pairing
		members.insertMember(login, new UserInfo(members), body);
		new HealthDao2(db).saveSetting("login_status", "ON");
		new HealthDao2(db).saveSetting("login_mode", "general login");
		new HealthDao2(db).saveSetting("server_ip", "https://127.0.0.1:1");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, UHealthSettingActivity.class); // as Android reports the app in front
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		UHealthService.pwAccessState = UHealthService.lgeServiceState = 0; // a new process: the stack's services not yet enabled
		// Launching the app creates the service that later tests reach through StartApp.service;
		// the settings screen is built after it.
		main = StartApp.launch();
		settings = Robolectric.buildActivity(UHealthSettingActivity.class).setup().get();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Drains the app's queue of started activities until one has this action, returning null if
	 * none does; non-matching intents taken on the way are dropped, so calls must follow the order
	 * in which the app starts screens.
	 */
	private Intent started(String action) {
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			if (action.equals(i.getAction())) return i;
		return null;
	}

	/** Enters a value by hand as the manual-input dialog takes it; the result screen it starts, shown. */
	private Dialog enter(int type, int field, String value, Class<? extends Activity> result) {
		UHealthManualInputDialog input = new UHealthManualInputDialog(settings);
		input.setMeasureType(type);
		input.show();
		((EditText) input.findViewById(field)).setText(value);
		input.findViewById(R.id.btn_main_list_popup_done).performClick();
		// The dialog's done button must start the result screen itself; its class is checked
		// before it is built, and the dialog that screen shows is returned.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(result.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(result, started).setup();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void poundsAndFahrenheitShowInLaterReadings() {
		assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.txt_version)).getText().toString());
		// A metric unit row is stored first, so the pound and Fahrenheit choices below change an
		// existing setting.
		UnitSettings metric = new UnitSettings(null);
		metric.heightUnit = "cm";
		metric.weightUnit = "kg";
		metric.temperatureUnit = "\u2103";
		metric.glucoseUnit = "mg/dL";
		new HealthDao2(db).insertUnit(metric);
		settings.findViewById(R.id.btn_tab2).performClick();
		settings.findViewById(R.id.rdo_weight_lbs).performClick();
		settings.findViewById(R.id.rdo_temperature_f).performClick();
		settings.findViewById(R.id.btn_save_unit).performClick();

		// The typed 150 comes back as 150.0 with the lbs unit, and the typed 100.4 comes back as
		// 100.4 with the Fahrenheit sign.
		Dialog weight = enter(3, R.id.edt_weight_manual_input, "150", UHealthMeasureBCActivity.class);
		assertEquals("lbs", text(weight, R.id.txt_msr_bc_wgt_unit));
		assertEquals("150.0", text(weight, R.id.txt_msr_bc_wgt_value));
		Dialog temp = enter(4, R.id.edt_temp_manual_input, "100.4", UHealthMeasureTPActivity.class);
		assertEquals("\u2109", text(temp, R.id.txt_msr_tp_unit));
		assertEquals("100.4", text(temp, R.id.txt_msr_tp_value));
	}

	/**
	 * Depth-first search through the view tree for the first TextView whose text equals s; it
	 * returns null when none matches.
	 */
	private static View withText(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View f = withText(((ViewGroup) v).getChildAt(k), s);
				if (f != null) return f;
			}
		return null;
	}

	/** The names the devices tab lists for blood pressure. */
	private static String bpList(Activity a) {
		// Names are joined with no separator, so an empty list gives "" and a single device gives
		// its bare name.
		ListView list = (ListView) a.findViewById(R.id.list_bp);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(((DeviceConfig) list.getAdapter().getItem(i)).name);
		return names.toString();
	}

	/** Picks a model on the devices tab; a Bluetooth name: the bonded device of that name is then found at addr. */
	private void choose(int button, String model, String btName, String addr) {
		settings.findViewById(R.id.btn_tab3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With immediate set to true, requestRectangleOnScreen scrolls the container at once; the
		// visibility assertion fails the test if the button still cannot be reached at this screen
		// size.
		View tm = settings.findViewById(R.id.btn_tm); // the tab's last button, reached by scrolling
		tm.requestRectangleOnScreen(new Rect(0, 0, tm.getWidth(), tm.getHeight()), true);
		assertTrue(tm.getGlobalVisibleRect(new Rect()));
		settings.findViewById(button).performClick();
		Dialog models = ShadowDialog.getLatestDialog();
		// withText returns null when no row shows the model's text, and this click would then
		// throw.
		withText(models.getWindow().getDecorView(), model).performClick();
		models.findViewById(R.id.btn_main_list_popup_done).performClick();
		if (btName == null) return;
		BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addr);
		shadowOf(dev).setName(btName);
		shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED);
		// The broadcast reports the bonded device as found; idling the looper lets the app's
		// receiver handle it before choose returns.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final String REGISTERED = "com.wellevel.smarthealth.DEVICE_REGISTER";

	/** The settings screen the service reopens with the pairing's result, on its devices tab. */
	private UHealthSettingActivity paired(Intent result) {
		// The ACTION_RESULT extra must be true; the same intent then rebuilds the settings screen,
		// and the devices tab is selected so its lists can be read.
		assertTrue(result.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false));
		UHealthSettingActivity back = Robolectric.buildActivity(UHealthSettingActivity.class, result).setup().get();
		back.findViewById(R.id.btn_tab3).performClick();
		return back;
	}

	@Test
	public void pairedCuffIsListedItsReadingTakenAndUnregisteringDropsIt() {
		choose(R.id.btn_bp, "FORA P20b", "FORA P20", CUFF);
		UHealthSettingActivity back = paired(started(REGISTERED));
		assertEquals("FORA P20b", bpList(back));

		// deliverMeasure returns whether a reading for that address was taken; after the cuff is
		// unregistered it returns false.
		assertTrue(ShadowUHealthJNI.deliverMeasure(CUFF, MeasurementTest.bp(150, 95, 80)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(started("com.wellevel.smarthealth.MEASURE_RECEIVE_BP") != null);

		ListView list = (ListView) back.findViewById(R.id.list_bp);
		// Clicking the listed cuff asks whether to unregister it, and the dialog's confirm button
		// does so.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_main_list_popup_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", bpList(back));
		assertFalse(ShadowUHealthJNI.deliverMeasure(CUFF, MeasurementTest.bp(150, 95, 80)));
	}

	@Test
	public void activityMonitorReadingOpensItsResultScreen() {
		choose(R.id.btn_am, "LG LifeGram", "LifeGram_AT", "00:11:22:33:44:66");
		paired(started(REGISTERED));
		// A blood-pressure measure is reused and its type fields are overwritten with
		// activity-monitor data; the 1200 steps are what the result screen must show.
		UHealthMeasure walk = MeasurementTest.bp(0, 0, 0);
		walk.datType = 4;
		walk.am.type = 1;
		walk.am.step = 1200;
		walk.am.cal = 45000;
		assertTrue(ShadowUHealthJNI.deliverMeasure("00:11:22:33:44:66", walk));
		shadowOf(Looper.getMainLooper()).idle();
		// The result screen is built from the intent with the EV_DISCONNECT_DEV action, not from
		// the first intent started.
		Robolectric.buildActivity(UHealthMeasureADActivity.class, started("com.wellevel.smarthealth.EV_DISCONNECT_DEV")).setup();
		assertEquals("1200", text(ShadowDialog.getLatestDialog(), R.id.txt_msr_ad_steps_value));
	}

	@Test
	public void d30fReadingIsStored() {
		// The device found has the same Bluetooth name as the cuff in the first test, but a
		// different model is chosen; the reading must still land as the most recent stored blood
		// pressure, with systolic 150.
		choose(R.id.btn_two_in_one, "FORA D30F", "FORA P20", CUFF);
		paired(started(REGISTERED));
		assertTrue(ShadowUHealthJNI.deliverMeasure(CUFF, MeasurementTest.bp(150, 95, 80)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(150, new HealthDao(db).queryRecentBloodPressures("1")[0].systolic);
	}

	@Test
	public void cuffWithoutAddressIsRegisteredWhenItConnects() throws Exception {
		// No Bluetooth name, so choose returns right after confirming the model.
		choose(R.id.btn_bp, "AND UA-767PBT", null, null);
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, 300, null); // made discoverable
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CUFF);
		shadowOf(dev).setName("A&D UA-767PBT");
		// The controller's mRfcomm holds an array of servers; only the one whose mSvcName is
		// PWAccessP gets the incoming connection from dev.
		Object rfcomm = ReflectionHelpers.getField(ReflectionHelpers.getField(StartApp.service, "bluetoothController"), "mRfcomm");
		for (Object server : (Object[]) ReflectionHelpers.getField(rfcomm, "mServer")) // the cuff calls the phone's PWAccessP service
			if (server != null && "PWAccessP".equals(ReflectionHelpers.getField(server, "mSvcName")))
				shadowOf((BluetoothServerSocket) ReflectionHelpers.getField(server, "mSocket")).deviceConnected(dev);
		Intent[] result = new Intent[1];
		// waitFor comes from MedicationJobsTest; the one-element array carries the matched intent
		// out of the lambda.
		waitFor(() -> (result[0] = started(REGISTERED)) != null);
		assertEquals("AND UA-767PBT", bpList(paired(result[0])));
	}

	@Test
	public void sessionWhoseWriteFailedLeavesItsSlot() throws Exception {
		// Two sessions are started directly with startSession on sockets whose mDevice is set by
		// reflection; the first session's channel is then read from mSession[0].
		UHealthBluetoothRfcomm rfcomm = ReflectionHelpers.getField(ReflectionHelpers.getField(StartApp.service, "bluetoothController"), "mRfcomm");
		StartApp.service.healthJni.DB_GetDevList(); // as the device stack asks when it starts
		BluetoothSocket[] sockets = new BluetoothSocket[2]; // two devices connected, the second one last
		for (int i = 0; i < 2; i++) {
			BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(i == 0 ? "00:11:22:33:44:01" : CUFF);
			shadowOf(dev).setName(i == 0 ? "Scale" : "A&D UA-767PBT");
			sockets[i] = dev.createRfcommSocketToServiceRecord(java.util.UUID.randomUUID());
			ReflectionHelpers.setField(sockets[i], "mDevice", dev);
			ReflectionHelpers.callInstanceMethod(rfcomm, "startSession", ReflectionHelpers.ClassParameter.from(BluetoothSocket.class, sockets[i]));
		}
		int chl = ReflectionHelpers.getField(((Object[]) ReflectionHelpers.getField(rfcomm, "mSession"))[0], "mChl");
		// Closing the first socket's output sink makes the send on its channel fail, after which
		// recv on that channel must return null.
		shadowOf(sockets[0]).getOutputStreamSink().close(); // the first device is gone: a write to it fails
		rfcomm.send(chl, new byte[] { 1 });
		assertEquals(null, rfcomm.recv(chl));
	}

	@Test
	public void changedPasswordAndHeightReachTheServer() throws Exception {
		HealthBackend.trustOwnCertificate();
		// This test's own local server, stopped in the finally block even when an assertion fails.
		HealthBackend backend = new HealthBackend().start(0);
		try {
			HealthBackend.Patient patient = backend.patient("patient1", "pw1");
			// Points the service at this server, then logs in with the same request the patient
			// screens use, waiting for any reply in the handler.
			UHealthService.serverIp = backend.url();
			final List<Object> session = new ArrayList<>();
			new SyncRequester(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message m) { session.add(m.obj); }
			}, 1).sendRequest("selectPtntLgnInfm", "<ID_RSD_INFO><LGN_ID>patient1</LGN_ID><USR_PSSW>pw1</USR_PSSW><TRMN_ID>t1</TRMN_ID></ID_RSD_INFO>", 3);
			waitFor(() -> !session.isEmpty());
			new HealthDao2(db).saveSetting("login_pwd_level", "2"); // as the login download sets it

			changePassword("newpass12");
			((EditText) settings.findViewById(R.id.edt_height)).setText("180"); // and the height, in the unit shown
			// The save sends both the password change and the height; the wait is on the server's
			// account, then the local login row and the basic row's height "180.0" are checked.
			settings.findViewById(R.id.btn_save_basic).performClick();
			waitFor(() -> "newpass12".equals(patient.account.get("USR_PSSW")));
			assertEquals("newpass12", patient.account.get("USR_PSSW"));
			assertEquals("newpass12", new MemberDao(db).getLogin().password);
			assertEquals("180.0", backend.rows("patient1", "basic").get(0).get("PTNT_HGHT"));
		} finally {
			backend.stop();
		}
	}

	@Test
	public void passwordWithAtSignMeetsTheStrictRule() {
		new HealthDao2(db).saveSetting("login_pwd_level", "1"); // three of: upper, lower, digit, one of !@#$%^&*
		// newpass@12 has lower-case letters, digits and an @, which are three of the four classes,
		// so the change completes.
		changePassword("newpass@12");
		assertEquals(app.getString(R.string.txt_setting_change_pw_complete), text(ShadowDialog.getLatestDialog(), R.id.txt_contents));
	}

	/** The settings screen's password change from pw1 to this password, typed twice. */
	void changePassword(String newPassword) {
		// Opens the change dialog, types the old password and the new one twice, and confirms with
		// done.
		settings.findViewById(R.id.btn_pw).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		((EditText) change.findViewById(R.id.edt_original_pw)).setText("pw1");
		((EditText) change.findViewById(R.id.edt_new_pw)).setText(newPassword);
		((EditText) change.findViewById(R.id.edt_again_pw)).setText(newPassword);
		change.findViewById(R.id.btn_main_list_popup_done).performClick();
	}

	@Test
	public void weightAskedForByTheActivityEntryKeepsTheStoredHeight() {
		MemberDao members = new MemberDao(db);
		BodyMetrics body = members.getBody();
		// With the weight at 0, the activity entry has to ask for it before it can finish.
		body.weight = 0; // the weight not yet known
		members.updateBody(body);
		UHealthManualInputDialog activity = new UHealthManualInputDialog(settings);
		activity.setMeasureType(2);
		activity.show();
		// Walking with 3000 steps; done then opens the body dialog, which becomes the latest
		// dialog.
		activity.findViewById(R.id.rdo_walking).performClick();
		((EditText) activity.findViewById(R.id.edt_steps)).setText("3000");
		activity.findViewById(R.id.btn_main_list_popup_done).performClick();
		Dialog ask = ShadowDialog.getLatestDialog(); // height and weight, only the weight's row shown
		((EditText) ask.findViewById(R.id.edt_weight_manual_input)).setText("150");
		ask.findViewById(R.id.btn_main_list_popup_done).performClick();
		// The typed 150 is stored as 150 kg, and the height set in openSettings (68.9) is
		// unchanged.
		assertEquals(150, new MemberDao(db).getBody().weightKg, 0.01); // kg, the unit a new install shows
		assertEquals(68.9, new MemberDao(db).getBody().height, 0.01);
	}

	private static void touch(View list, int action, View row) {
		// A single event at x 10 and at the vertical centre of the row, in the list's coordinates,
		// sent straight to onTouchEvent and recycled afterwards.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, row.getTop() + row.getHeight() / 2f, 0);
		list.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void tilesReorderedAndHiddenChangeTheMainScreen() {
		// The menu item with id 2 opens the tile-order dialog, which the test reads back as the
		// latest dialog.
		main.onOptionsItemSelected(new RoboMenuItem(2));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog order = ShadowDialog.getLatestDialog();
		ListView list = (ListView) order.findViewById(android.R.id.list);
		// Rows 2 and 0 are captured before the drag so their positions stay fixed as the touch
		// targets.
		View tele = list.getChildAt(2), phr = list.getChildAt(0);
		touch(list, MotionEvent.ACTION_DOWN, tele); // long press on the third tile, dropped on the first
		// Advancing the clock 100 ms past the long-press timeout turns the held down event into
		// the start of a drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(list, MotionEvent.ACTION_MOVE, phr);
		touch(list, MotionEvent.ACTION_UP, phr);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(1), 1, 0); // PHR, now second: hidden
		order.findViewById(R.id.btn_main_list_popup_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// After done, the telemedicine tile sits in the first slot and the medication tile in the
		// second; the hidden PHR tile's view is gone from the main screen.
		assertEquals(R.id.layout_main_widget_above_01, ((View) main.findViewById(R.id.layout_main_telemedicine_widget).getParent()).getId());
		assertEquals(R.id.layout_main_widget_above_02, ((View) main.findViewById(R.id.layout_main_medication_widget).getParent()).getId());
		assertTrue(main.findViewById(R.id.layout_main_phr_widget) == null);
	}

	@Test
	public void guideOfARegisteredDeviceStepsThrough() {
		HealthDao2 dao = new HealthDao2(db);
		// Both scale models are marked registered, so the guide list holds these two.
		for (String name : new String[] { "Biospace IH-U070B", "TANITA BC590BT" }) {
			AvailableDevice scale = dao.getDevicesByName(name)[0];
			scale.register = 1;
			dao.updateDevice(scale);
		}
		Activity history = Robolectric.buildActivity(UHealthMeasureBCHistoryActivity.class).setup().get();
		history.findViewById(R.id.btn_guide).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list is the first child of the dialog's guide container.
		ListView guides = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_contents_guide)).getChildAt(0);
		assertEquals(2, guides.getAdapter().getCount());
		guides.performItemClick(guides.getChildAt(1), 1, 1); // Biospace IH-U070B, stored after TANITA
		UHealthComponentGuideActivity guide = Robolectric.buildActivity(UHealthComponentGuideActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.flipper_guide_main);
		assertTrue(withText(pages.getCurrentView(), app.getString(R.string.txt_msr_guide_biospace_inbody1)) != null);
		// Six clicks on Next from the first page; the assertions check that the flipper is at
		// index 5 with Previous shown and Next invisible.
		for (int i = 0; i < 6; i++)
			guide.findViewById(R.id.btn_common_next).performClick();
		assertEquals(5, pages.getDisplayedChild());
		assertTrue(guide.findViewById(R.id.btn_common_before).getGlobalVisibleRect(new Rect()));
		assertTrue(withText(pages.getCurrentView(), app.getString(R.string.txt_msr_guide_biospace_inbody6)) != null);
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.btn_common_next).getVisibility());
		// a ten-step guide, opened as GuideItemClickListener opens it, has its tenth step
		guide = Robolectric.buildActivity(UHealthComponentGuideActivity.class, new Intent(app, UHealthComponentGuideActivity.class)
				.putExtra("guide_type", 1).putExtra("type", "Omron HEM-7081-IT").putExtra("sort", 2)).setup().get();
		pages = (ViewFlipper) guide.findViewById(R.id.flipper_guide_main);
		assertTrue(withText(pages.getChildAt(9), app.getString(R.string.txt_msr_guide_omron_hem_7081_it9)) != null);
	}
}

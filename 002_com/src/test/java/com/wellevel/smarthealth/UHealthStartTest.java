/*
 * Launches UHealthActivity through StartApp.launch from different stored states and checks what
 * the user sees and what the app stores or starts. loggedIn writes a member row and settings into
 * the app database before launch, so the saved login_mode chooses between the main widgets and the
 * PIN screen. With nothing stored, the launch shows the login form. One test runs the service
 * against a local HealthBackend and checks that polling records a doctor's call. Others check tile
 * navigation, a spoken guide, the boot start and the login form's empty-field checks. The
 * qualifiers fix the screen at 360×640 dp, so widget positions can be compared.
 */
package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.lge.tts.TtsService;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.measure.UHealthMeasureBPHistoryActivity;
import com.wellevel.smarthealth.medication.UHealthMedicationRecordActivity;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineActivity;
import com.wellevel.stubs.backend.HealthBackend;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The launcher start as a user makes it: first install, a logged-in user, the PIN mode, and the login checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UHealthStartTest {
	/**
	 * A new helper on each call; every call opens the same app database.
	 */
	private static SQLiteDatabase db() {
		return new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/**
	 * The table name is joined into the SQL, so it takes only the test's fixed names. COUNT(*)
	 * always yields one row, so moveToFirst finds it, and the cursor is closed after reading.
	 */
	private static int count(String table) {
		try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private static void loggedIn(String loginMode) {
		loggedIn(loginMode, "patient1", "1234");
	}

	/**
	 * The member and body rows are left empty; only the login's id and password are set.
	 */
	private static void loggedIn(String loginMode, String id, String password) {
		SQLiteDatabase db = db();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = id;
		login.password = password;
		members.insertMember(login, new UserInfo(members), new BodyMetrics(members));
		new HealthDao2(db).saveSetting("login_status", "ON");
		new HealthDao2(db).saveSetting("login_mode", loginMode);
		new HealthDao2(db).saveSetting("server_ip", "https://127.0.0.1:1"); // polling starts for a logged-in user
	}

	@Test
	public void freshInstallSavesDefaultsStartsServiceAndShowsLogin() {
		// No rows are stored beforehand, so the launch is a first install.
		UHealthActivity a = StartApp.launch();
		assertTrue(a.findViewById(R.id.btn_login_confirm).isShown());
		assertEquals("Login ID", ((EditText) a.findViewById(R.id.edt_txt_login_id)).getHint().toString());
		assertEquals("true", new HealthDao2(db()).getSetting("init_access"));
		// The first launch fills te_available_device with 13 rows.
		assertEquals(13, count("te_available_device"));
		// The activity's static binder is the object the created service returns from onBind, so
		// launch's binding reached the activity.
		assertSame(UHealthActivity.healthService, StartApp.service.onBind(null));
	}

	@Test
	public void loggedInUserSeesMainWidgets() {
		loggedIn("general login");
		UHealthActivity a = StartApp.launch();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertTrue(pager.isShown());
		assertTrue(pager.getAdapter().getCount() > 0);
		assertNotNull(a.findViewById(R.id.indicator));
		assertTrue(a.findViewById(R.id.btn_login_confirm) == null);
		// Index 1 of each array is the y position; the fourth tile must be above the fifth, and
		// the sixth must have been laid out with some height.
		int[] fourth = new int[2], fifth = new int[2]; // a page's tiles stand in the order the adapter fills its slots
		a.findViewById(R.id.layout_main_widget_middle_02).getLocationInWindow(fourth);
		a.findViewById(R.id.layout_main_widget_below_01).getLocationInWindow(fifth);
		assertTrue(fourth[1] < fifth[1] && a.findViewById(R.id.layout_main_widget_below_02).getHeight() > 0);
	}

	@Test
	public void alternateLayoutsFirstStartShowsTheMainScreen() {
		loggedIn("general login");
		// A static flag, reset in finally even if the assertion fails.
		UHealthActivity.useAlternateLayout = true;
		try {
			assertTrue(StartApp.launch().findViewById(R.id.pager).isShown());
		} finally {
			UHealthActivity.useAlternateLayout = false;
		}
	}

	@Test
	public void medicationAndTelemedicineTilesOpenTheirScreens() {
		loggedIn("general login");
		UHealthActivity a = StartApp.launch();
		a.findViewById(R.id.layout_main_medication_widget).performClick();
		// getNextStartedActivity removes the intent it returns, so the next assertion reads the
		// telemedicine screen's intent.
		assertEquals(UHealthMedicationRecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.layout_main_telemedicine_widget).performClick();
		assertEquals(UHealthTelemedicineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstHistoryGuideAfterTheStartIsSpoken() throws Exception {
		// Clears the private static engine by reflection, so the speech engine is made anew as at
		// a first use.
		Field engine = Class.forName("com.wellevel.smarthealth.notify.SpeechEngine").getDeclaredField("engine");
		engine.setAccessible(true);
		engine.set(null, null); // a new process: no speech engine yet
		loggedIn("general login");
		UHealthActivity a = StartApp.launch();
		TtsService.install(RuntimeEnvironment.getApplication());
		// Drops anything spoken during the launch, so only the history screen's guide is checked.
		TtsService.said.clear();
		a.findViewById(R.id.layout_main_pressure_widget).performClick(); // its guide is spoken with no context given
		Robolectric.buildActivity(UHealthMeasureBPHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		// Runs the speech posted while the history screen set up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TtsService.said.toString(), TtsService.said.contains(a.getString(R.string.txt_msr_header_guide)));
	}

	@Test
	public void pinModeShowsAuthorityScreen() {
		loggedIn("pin login");
		UHealthActivity a = StartApp.launch();
		assertTrue(a.findViewById(R.id.btn_enter).isShown());
		// In PIN mode the face recognition button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.btn_face_recog).getVisibility());
	}

	@Test
	public void startedServicePollsForTheDoctorsCall() throws Exception {
		HealthBackend.trustOwnCertificate();
		HealthBackend backend = new HealthBackend().start(0);
		backend.patient("amy", "pw1");
		loggedIn("general login", "amy", "pw1");
		new HealthDao2(db()).saveSetting("server_ip", backend.url());
		new HealthDao2(db()).saveSetting("polling_interval", "1");
		// Only created; onStart comes after the login, so the first poll already carries the
		// session cookie.
		UHealthService s = Robolectric.buildService(UHealthService.class).create().get();
		// A bare handler: the reply itself is ignored; the test waits for the stored cookie
		// instead.
		new SyncRequester(new Handler(Looper.getMainLooper()), 1).sendRequest("selectPtntLgnInfm", // the session
				"<ID_RSD_INFO><LGN_ID>amy</LGN_ID><USR_PSSW>pw1</USR_PSSW></ID_RSD_INFO>", 3);
		MedicationJobsTest.waitFor(() -> !UHealthService.getCookieInformation().isEmpty()); // stored on the main thread
		// add returns the call's row, including the VD_VST_SEQ_NO that the service should record.
		Map<String, String> call = backend.add("amy", "calls", "REQ_USR_ID", "dr1", "REQ_USR_NM", "Dr Kim");
		s.onStart(new Intent(), 1);
		// At most 100 rounds of 50 ms, about 5 s of real time with polling every 1 s. Idling
		// delivers each reply to the main thread.
		for (int i = 0; i < 100 && !call.get("VD_VST_SEQ_NO").equals(UHealthService.videoVisitSeqNo); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Stopped before the assertion, so the timer never outlives the backend.
		s.setPollingServerTimer(false);
		backend.stop();
		assertEquals(call.get("VD_VST_SEQ_NO"), UHealthService.videoVisitSeqNo);
	}

	@Test
	public void bootStartReachesTheAppsService() {
		UHealthBcastRcvr receiver = new UHealthBcastRcvr();
		receiver.context = RuntimeEnvironment.getApplication();
		// The task runs directly with the context set by hand, as the boot receiver would run it.
		new ServiceStartTask(receiver, receiver.context).run();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The started intent resolves to a service the package declares.
		assertNotNull(receiver.context.getPackageManager().resolveService(started, 0));
	}

	@Test
	public void emptyIdOrPasswordIsRefused() {
		UHealthActivity a = StartApp.launch();
		// With both fields empty, the ID check comes first.
		a.findViewById(R.id.btn_login_confirm).performClick();
		assertEquals(a.getString(R.string.txt_login_id_input), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edt_txt_login_id)).setText("patient1");
		a.findViewById(R.id.btn_login_confirm).performClick();
		assertEquals(a.getString(R.string.txt_login_pw_input), ShadowToast.getTextOfLatestToast());
		// The stored login keeps its INIT_USER_ID, so neither refused attempt wrote a login.
		assertEquals("INIT_USER_ID", new MemberDao(db()).getLogin().userId);
	}
}

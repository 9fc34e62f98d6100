/*
 * Drives login, the update chain, logout, push messages and app updates against HealthBackend, an
 * HTTPS server started fresh for each test with one patient, a name and two tiles. typeAndLogin
 * fills in the login screen. next waits until the service starts UHealthActivity with a given
 * action and then builds it. await polls by sleeping and idling the main looper because the work
 * runs on other threads. column reads the app's database directly. Tests call loggedIn first and
 * then check database rows, shown views, dialogs or the backend's account state. The @After method
 * stops the server, restores the static autoSync and closes the lazily opened database.
 */
package com.wellevel.smarthealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.mydoctor.GCMIntentService;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.UpdateNoticeDialog;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;
import com.wellevel.stubs.backend.HealthBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Login from the login screen against the backend stand-in, the update chain, logout, push messages, app update. */
@RunWith(RobolectricTestRunner.class)
public class LoginUpdateTest {
	HealthBackend backend;

	@Before
	public void startBackend() throws Exception {
		HealthBackend.trustOwnCertificate();
		backend = new HealthBackend().start(0);
		backend.patient("amy", "pw1");
		backend.add("amy", "basic", "PTNT_NM", "Amy Pond");
		backend.add("amy", "tiles", "TL_CD", "G_064004");
		backend.add("amy", "tiles", "TL_CD", "G_064005");
	}

	@After
	public void stopBackend() {
		backend.stop();
		// autoSync is static and typeAndLogin clears it, so it is reset here to keep it from
		// carrying into a later test.
		UHealthService.autoSync = true;
		// db is opened lazily by column and stays null in tests that never query.
		if (db != null) db.close();
	}

	/**
	 * Polls at most 300 times, 30 ms apart (about 9 s), and returns without failing; the caller's
	 * next assertion then reports the timeout. Idling each round runs work that other threads
	 * posted to the main thread.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String shown(UHealthActivity a) {
		StringBuilder t = new StringBuilder();
		StartApp.collect(a.getWindow().getDecorView(), t);
		return t.toString();
	}

	/** Types the stand-in's host into the server field, the id and password, and presses login. */
	UHealthActivity typeAndLogin(String id, String pw, boolean auto) {
		// Set before StartApp.launch, because the value is read when the login screen is built.
		UHealthService.autoSync = false; // the build whose login screen offers the server field
		UHealthActivity a = StartApp.launch();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = a.getComponentName(); // the app's task is in front, as Android reports it
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		// The server dialog is opened, given the server's host and port with the scheme prefix
		// removed, and confirmed before the credentials are typed.
		a.findViewById(R.id.btn_server_setting).performClick();
		((EditText) a.findViewById(R.id.server_address)).setText(backend.url().substring("https://".length()));
		a.findViewById(R.id.btn_server_confirm).performClick();
		((EditText) a.findViewById(R.id.edt_txt_login_id)).setText(id);
		((EditText) a.findViewById(R.id.edt_txt_login_pw)).setText(pw);
		((CheckBox) a.findViewById(R.id.chk_login_auto)).setChecked(auto);
		while (shadowOf(a.getApplication()).getNextStartedActivity() != null); // the Bluetooth request
		a.findViewById(R.id.btn_login_confirm).performClick();
		return a;
	}

	/** The screen the service starts when its chain of downloads is done, as Android would create it. */
	static UHealthActivity next(String action) throws InterruptedException {
		// A one-element array carries the intent out of the lambda, whose captured locals must be
		// effectively final. Each poll consumes one started activity, so activities with other
		// actions are dropped along the way.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& action.equals(next[0].getAction()));
		// The activity is built with the service's own intent, so it sees that action.
		return Robolectric.buildActivity(UHealthActivity.class, next[0]).setup().get();
	}

	UHealthActivity loggedIn(boolean auto) throws InterruptedException {
		typeAndLogin("amy", "pw1", auto);
		UHealthActivity a = next("com.wellevel.smarthealth.UPDATE");
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void loginShowsThePatientsTilesAndName() throws Exception {
		backend.add("amy", "measures", "MSRM_ITM_CD", "G_009BSF", "RCRD_DY", "2026-01-05T08:00:00", "ITM_VL", "110",
				"ITM_UNT", "G_054001", "ITM_STND_VL", "110", "ITM_STND_UNT", "G_054001"); // measured on an earlier phone
		UHealthActivity a = loggedIn(false);
		assertEquals("110", column("SELECT blood_sugar FROM te_blood_sugar")); // the first history sync
		assertEquals("Amy Pond", ((Button) a.findViewById(R.id.btn_main_user_name)).getText().toString());
		String s = shown(a);
		// The two tiles added in startBackend decide the main screen's boxes: glucose and pressure
		// are expected, and temperature is not.
		assertTrue(s, s.contains("Glucose fasting") && s.contains("Pressure status") && !s.contains("Temperature status"));
	}

	@Test
	public void autoLoginOnTheNextStartOpensTheMainScreenAndUpdates() throws Exception {
		// The notice is added only after this first login, so finding it after the relaunch proves
		// the next start synced on its own.
		loggedIn(true);
		backend.add("amy", "notices", "NTC_TXT", "Bring your meter");
		UHealthActivity a = StartApp.launch(); // the next start of the app
		// A shown pager means the start went straight to the main screen instead of the login
		// form.
		assertTrue(a.findViewById(R.id.pager).isShown());
		await(() -> column("SELECT memo FROM te_notice") != null);
		assertEquals("Bring your meter", column("SELECT memo FROM te_notice"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		typeAndLogin("amy", "nope", false);
		// The dialog's text comes from the server's reply and is compared exactly.
		await(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("The password is incorrect.", ((TextView) d.findViewById(R.id.txt_contents)).getText().toString());
	}

	SQLiteDatabase db;

	String column(String sql) {
		// Uses the app's own helper. Returns the first row's first column as a string, or null
		// when there are no rows.
		if (db == null) db = new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void hourlyUpdateCheckPullsTheClinicsChanges() throws Exception {
		loggedIn(false);
		// Today's date as yyyyMMdd, so the alarm's validity begins today.
		String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		backend.add("amy", "alarms", "MSRM_ITM_CD", "G_009BSF", "SCHD_HHMM", "0800", "VLD_STR_DY", day, "VLD_END_DY", "20991231");
		backend.add("amy", "facilities", "VST_FCLT_ID", "H1", "VST_FCLT_NM", "General Hospital");
		backend.add("amy", "limits", "MSRM_ITM_CD", "G_009BSF", "ITM_STND_VL", "7", "ITM_STND_UNT_CD", "G_054011");
		backend.add("amy", "notices", "NTC_TXT", "Bring your meter", "REG_USR_NM", "Dr Who");
		backend.add("amy", "orders", "ORDR_NM", "Aspirin", "SCHD_HHMM", "09:00", "ADMIN_STR_DY", "2020-01-01T00:00:00",
				"ADMIN_STP_DY", "2099-12-31T00:00:00");
		backend.add("amy", "appointments", "APPN_STTS_CD", "G_030001", "APPN_DY", "2099-01-02T10:00:00", "APPN_USR_NM", "Dr Who");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// Instead of waiting an hour, the alarm whose saved intent has the LOGIN action is fired
		// directly through its PendingIntent.
		for (ShadowAlarmManager.ScheduledAlarm al : alarms.getScheduledAlarms()) {
			if ("com.wellevel.smarthealth.LOGIN".equals(shadowOf(al.operation).getSavedIntent().getAction())) al.operation.send();
		}
		// Waits for both the notices and the medication because they arrive through separate
		// downloads; the remaining tables are only checked afterwards.
		await(() -> column("SELECT memo FROM te_notice") != null && column("SELECT drug_name FROM te_medication") != null);
		assertEquals("Bring your meter", column("SELECT memo FROM te_notice"));
		assertEquals("Aspirin", column("SELECT drug_name FROM te_medication"));
		assertEquals("General Hospital", column("SELECT fcl_nm FROM te_facility"));
		assertEquals("G_009BSF", column("SELECT item_name FROM te_measure_alarm"));
		assertEquals("126.13", column("SELECT value FROM te_target")); // 7 mmol/L kept as mg/dL
		assertEquals("Dr Who", column("SELECT telemedicine_physician_nm FROM te_telemedicine"));
	}

	@Test
	public void logoutReturnsToTheLoginScreenWithTheDatabaseWiped() throws Exception {
		backend.add("amy", "notices", "NTC_TXT", "Bring your meter");
		loggedIn(false);
		assertEquals("Bring your meter", column("SELECT memo FROM te_notice"));
		// Logout is triggered from the settings screen, built directly without going through the
		// main screen.
		Robolectric.buildActivity(UHealthSettingActivity.class).setup().get().findViewById(R.id.btn_logout).performClick();
		UHealthActivity a = next("com.wellevel.smarthealth.LOGOUT");
		assertTrue(a.findViewById(R.id.btn_login_confirm).isShown());
		// COUNT(*) comes back as the string "0" because column uses getString.
		assertEquals("0", column("SELECT COUNT(*) FROM te_notice"));
		// The member row is reset to INIT_USER_ID rather than deleted.
		assertEquals("INIT_USER_ID", column("SELECT login_id FROM te_member"));
		// The terminal release reaches the server asynchronously, after the login screen is
		// already back, so it is polled.
		await(() -> backend.patient("amy", "pw1").account.get("TRMN_ID").isEmpty()); // the terminal let go
		assertEquals("", backend.patient("amy", "pw1").account.get("TRMN_ID"));
	}

	@Test
	public void loginOnAnotherPhoneLogsThisOneOutOnThePush() throws Exception {
		loggedIn(false);
		// Sets the account's TRMN_ID on the server to a different terminal than this one.
		backend.patient("amy", "pw1", "TRMN_ID", "another-phone"); // the account logged in elsewhere
		// handleIntent processes the push synchronously on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class,
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "selectPtntDplcLgnYn")).create().handleIntent();
		UHealthActivity a = next("com.wellevel.smarthealth.LOGOUT");
		assertTrue(a.findViewById(R.id.btn_login_confirm).isShown());
		assertEquals("INIT_USER_ID", column("SELECT login_id FROM te_member"));
	}

	@Test
	public void pushOfANoticeListDownloadsTheNotices() throws Exception {
		loggedIn(false);
		Intent registration = null; // GCM's registration reply to registerGCM (from MacAddressTask, then login)
		// Drains every started service and keeps the last GCMIntentService intent. Replaying that
		// intent must store its registration_id as the gcm_reg_id setting.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().endsWith("GCMIntentService")) registration = i;
		}
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		assertEquals(registration.getStringExtra("registration_id"), column("SELECT value FROM te_setting WHERE key = 'gcm_reg_id'"));
		backend.add("amy", "notices", "NTC_TXT", "Bring your meter");
		Robolectric.buildIntentService(GCMIntentService.class,
				new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "selectPtntNtfcList")).create().handleIntent();
		await(() -> column("SELECT memo FROM te_notice") != null);
		assertEquals("Bring your meter", column("SELECT memo FROM te_notice"));
	}

	@Test
	public void installedAppWithASuffixedVersionIsNotOfferedAgain() throws Exception {
		backend.add(null, "apps", "APP_NM", "tool.apk", "APP_PCKG_NM", "com.wellevel.tool", "APP_VRS", "2.0");
		android.content.pm.PackageInfo tool = new android.content.pm.PackageInfo();
		tool.packageName = "com.wellevel.tool";
		tool.versionCode = 20;
		tool.versionName = "2.0-beta";
		// The installed versionName carries a suffix beyond the server's 2.0. It must still count
		// as current: the table entry checked reads N, and no UpdateNoticeDialog appears.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tool);
		loggedIn(false);
		assertEquals("N", UHealthService.apkTable[5][0]);
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateNoticeDialog);
	}

	@Test
	public void aNewerAppOnTheServerIsOfferedAndDownloadedWithProgress() throws Exception {
		// 5000 bytes of 7, served under LApk/tool.apk, so the downloaded file can be compared byte
		// for byte.
		byte[] apk = new byte[5000];
		java.util.Arrays.fill(apk, (byte) 7);
		backend.putFile("LApk/tool.apk", apk);
		backend.add(null, "apps", "APP_NM", "tool.apk", "APP_PCKG_NM", "com.wellevel.tool", "APP_VRS", "2.0");
		backend.add("amy", "surveys", "SURVEY_SQNO", "0", "SURVEY_CMNT", "Visit survey"); // two questions, one app
		for (String q : new String[] { "1", "2" })
			backend.add("amy", "surveys", "SURVEY_SQNO", q, "SURVEY_CMNT", "Question " + q, "SURVEY_RESP_SQNO", "1",
					"SURVEY_RESP_CMNT", "Yes", "MULTI_SELECT_YN", "N");
		loggedIn(false);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof UpdateNoticeDialog);
		notice.findViewById(R.id.btn_main_list_popup_done).performClick(); // the user allows the download
		File f = new File(Environment.getExternalStorageDirectory(), "uHealth/tool.apk");
		// Waits on the static statusText until it reads 100% Download; then the saved file must
		// equal the served bytes and the progress bar must be at 100.
		await(() -> UHealthActivity.statusText != null && "100% Download".equals(UHealthActivity.statusText.getText().toString()));
		assertArrayEquals(apk, Files.readAllBytes(f.toPath()));
		assertEquals(100, UHealthActivity.progressBar.getProgress());
	}
}

/*
 * Every test begins from the state setup builds: clock at 07:59, a patient on the HealthBackend
 * and in the local database, UHealthAlarm's static alarm fields cleared, the app launched and a
 * login session open. Tests then seed orders, self-medications or measurement alarms on the
 * backend, trigger a download through the service's receiver method, drive the screens or fire the
 * alarm the app scheduled, and wait for the local upload queue to empty before checking the
 * backend's rows. waitFor, also used by MeasurementTest, polls while idling the main looper so
 * replies from other threads and UI callbacks both run.
 */
package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.SelfMedication;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.medication.MedicationAlertDialog;
import com.wellevel.smarthealth.medication.MedicationListAdapter;
import com.wellevel.smarthealth.medication.UHealthAlarm;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthMedicationPickupActivity;
import com.wellevel.smarthealth.medication.UHealthMedicationRecordActivity;
import com.wellevel.smarthealth.medication.UHealthSelfMedActivity;
import com.wellevel.smarthealth.medication.UHealthSelfMedRecordActivity;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.stubs.backend.HealthBackend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Medication jobs from the app's start (a logged-in user) against the backend stand-in: download and record screen,
 * alarm (take, snooze), measurement reminder, pickup, self-medication. The app's classes are instrumented, so the
 * System.currentTimeMillis they read is the test's clock: each test starts at 07:59 today and moves to an alarm's time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.wellevel.smarthealth", "com.lge.uhealth.jni", "com.lge.heschl"})
public class MedicationJobsTest {
	// Started per test; tests add rows to it and read uploaded ones back.
	HealthBackend backend;
	// The service StartApp launched, used to send download intents and to reach its AlarmManager
	// and started activities.
	UHealthService service;

	// ISO date offset from today; -1 gives yesterday, the start day most seeded orders use.
	static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	/** Today at hh:mm on the clock the app's classes read (instrumented, so System.currentTimeMillis is the test's clock). */
	static long at(String hhmm) {
		return LocalDate.now().atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	// Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
	// round; on timeout it returns without failing, so the next assertion reports it.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void loggedInService() throws Exception {
		// At 07:59 the 08:00 and 08:30 times are still ahead today, and alarmAt expects them
		// scheduled for today.
		SystemClock.setCurrentTimeMillis(at("07:59"));
		HealthBackend.trustOwnCertificate();
		backend = new HealthBackend().start(0);
		backend.patient("amy", "pw1");
		SQLiteDatabase db = new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = "amy";
		login.password = "pw1";
		members.insertMember(login, new UserInfo(members), new BodyMetrics(members));
		new HealthDao2(db).saveSetting("server_ip", backend.url());
		new HealthDao2(db).saveSetting("login_status", "ON");
		new HealthDao2(db).saveSetting("login_mode", "general login");
		for (String f : new String[] {"alarmManager", "pendingIntent", "measureAlarmManager", "measurePendingIntent"})
			ReflectionHelpers.setStaticField(UHealthAlarm.class, f, null); // as a new process starts
		StartApp.launch();
		service = StartApp.service;
		// Set after the launch so the login request below goes to the local backend.
		UHealthService.serverIp = backend.url();
		final Object[] reply = {null}; // the session a login leaves
		new SyncRequester(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) { reply[0] = "done"; }
		}, 1).sendRequest("selectPtntLgnInfm", "<ID_RSD_INFO><LGN_ID>amy</LGN_ID><USR_PSSW>pw1</USR_PSSW><TRMN_ID>t1</TRMN_ID></ID_RSD_INFO>", 3);
		waitFor(() -> reply[0] != null);
	}

	@After
	public void stop() { backend.stop(); }

	// Seeds an order that started yesterday and runs for a week, in tablets, with a pickup already
	// recorded yesterday, so a dose is due today.
	void order(String name, String time) {
		backend.add("amy", "orders", "ORDR_NM", name, "SCHD_HHMM", time, "DS_QNTT_UNT", "tab", "ADMIN_STR_DY", day(-1),
				"ADMIN_STP_DY", day(7), "MODIFY_YN", "Y", "PCKP_DY", day(-1) + "T09:00:00");
	}

	/** Two medicines at 08:00 on the stand-in, downloaded as the record screen's refresh asks. */
	void download() throws InterruptedException {
		order("Aspirin", "08:00");
		order("Metformin", "08:00");
		service.recvEventBrcastRcvr(new Intent("com.wellevel.smarthealth.MEDICATION_DOWNLOAD"));
		// The remote_medication_update setting appearing marks the downloaded orders as stored.
		waitFor(() -> new HealthDao2(new HealthcareDbHelper(service).getReadableDatabase()).getSetting("remote_medication_update") != null);
	}

	// Returns the last scheduled alarm whose PendingIntent carries this action, or null if none.
	ShadowAlarmManager.ScheduledAlarm scheduled(String action) {
		ShadowAlarmManager.ScheduledAlarm next = null;
		for (ShadowAlarmManager.ScheduledAlarm s : shadowOf(service.getSystemService(AlarmManager.class)).getScheduledAlarms())
			if (action.equals(shadowOf(s.operation).getSavedIntent().getAction())) next = s;
		return next;
	}

	MedicationAlertDialog alarmAt(String hhmm) {
		return alarmAt("com.wellevel.smarthealth.ALARM", hhmm);
	}

	/** The alarm the app set fires at hh:mm: the broadcast reaches the service, which starts the alert screen. */
	MedicationAlertDialog alarmAt(String action, String hhmm) {
		AlarmManager am = service.getSystemService(AlarmManager.class);
		ShadowAlarmManager.ScheduledAlarm next = scheduled(action);
		// The app must have scheduled it at today's hh:mm on the test clock, e.g. at("08:00") is
		// 08:00 local today in epoch milliseconds.
		assertEquals(at(hhmm), next.triggerAtTime);
		// Moving the clock 5 s past the trigger makes the alarm due when the app checks the time.
		SystemClock.setCurrentTimeMillis(next.triggerAtTime + 5000);
		shadowOf(am).fireAlarm(next);
		shadowOf(Looper.getMainLooper()).idle();
		// Builds the alert activity from the intent the service started, so the dialog returned is
		// the one it shows.
		Robolectric.buildActivity(UHealthAlertActivity.class, shadowOf(service).getNextStartedActivity()).setup();
		return (MedicationAlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void downloadFillsRecordScreen() throws Exception {
		download();
		UHealthMedicationRecordActivity a = Robolectric.buildActivity(UHealthMedicationRecordActivity.class).setup().get();
		ExpandableListView list = a.findViewById(R.id.medicine_record_list);
		// Both orders share 08:00, so they fall into one group with two children.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		// Ticks the second child's checkbox; confirm then records that dose as taken.
		list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.medicine_checkbox).performClick();
		a.findViewById(R.id.btn_medi_list_confirm).performClick(); // today's dose marked taken on the record screen
		// A null upload queue means every recorded dose has reached the backend.
		waitFor(() -> new MedicationDatabase(new HealthcareDbHelper(service).getReadableDatabase()).getDosageHistoryToUpload() == null);
		assertEquals("Y", backend.rows("amy", "dosages").get(0).get("RCRD_YN"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void alarmListsDueDosesAndTakingOneUploadsIt() throws Exception {
		download();
		MedicationAlertDialog d = alarmAt("08:00");
		ListView list = d.findViewById(R.id.medicine_current_list);
		// Both 08:00 orders are due, so the alert lists two.
		assertEquals(2, list.getAdapter().getCount());
		// Selecting the first dose before Taken; its fcIdx must be the order number the backend
		// received.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		d.findViewById(R.id.btn_medi_alarm_taken).performClick();
		waitFor(() -> new MedicationDatabase(new HealthcareDbHelper(service).getReadableDatabase()).getDosageHistoryToUpload() == null);
		Map<String, String> dose = backend.rows("amy", "dosages").get(0);
		assertEquals(((MedicationInfo) list.getAdapter().getItem(0)).fcIdx, dose.get("ORDR_NO"));
		assertEquals("Y", dose.get("RCRD_YN"));
		SQLiteDatabase db = new HealthcareDbHelper(service).getReadableDatabase();
		// Today's local dosage history holds the taken dose with precision 1.
		assertEquals(1, new MedicationDatabase(db).getDosageHistoryByDate(day(0))[0].precision);
	}

	@Test
	public void snoozeBringsTheAlarmBack() throws Exception {
		download();
		alarmAt("08:00").findViewById(R.id.btn_medi_alarm_snooze).performClick();
		// Snoozing schedules the same action five minutes later, at 08:05, and both doses are
		// still listed.
		ListView list = alarmAt("08:05").findViewById(R.id.medicine_current_list);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void selfMedicationAddedByHandIsListedAndSent() throws Exception {
		UHealthSelfMedActivity a = Robolectric.buildActivity(UHealthSelfMedActivity.class).setup().get();
		// Saving with empty fields is refused with a toast asking for the medicine.
		a.findViewById(R.id.btn_self_med_next_to_save).performClick();
		assertEquals(a.getString(R.string.txt_self_input_medication), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_oder_name)).setText("Vitamin D");
		((EditText) a.findViewById(R.id.edit_oder_dose)).setText("2");
		a.findViewById(R.id.btn_self_med_next_to_save).performClick();
		a.findViewById(R.id.btn_self_med_save).performClick();
		SQLiteDatabase db = new HealthcareDbHelper(service).getReadableDatabase();
		// The backend makes dose rows for the saved entry, which the app downloads into today's
		// period.
		waitFor(() -> new MedicationDatabase(db).getMedicationsForPeriod(day(0), day(1)) != null); // the dose rows the server made
		assertTrue(a.isFinishing());
		assertEquals("Vitamin D", backend.rows("amy", "selfMeds").get(0).get("ORDR_NM"));
		UHealthSelfMedRecordActivity r = Robolectric.buildActivity(UHealthSelfMedRecordActivity.class).setup().get();
		ListView list = r.findViewById(R.id.self_medicine_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("Vitamin D", ((SelfMedication) list.getAdapter().getItem(0)).orderName);
		// Clicking the entry starts the edit screen, built here from the intent the record screen
		// started.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // opens it for editing
		UHealthSelfMedActivity e = Robolectric.buildActivity(UHealthSelfMedActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
		((EditText) e.findViewById(R.id.edit_oder_dose)).setText("3");
		e.findViewById(R.id.btn_self_med_next_to_save).performClick();
		e.findViewById(R.id.btn_self_med_save).performClick();
		waitFor(e::isFinishing);
		// The first self-medication row on the backend now carries dose 3.
		assertEquals("3", backend.rows("amy", "selfMeds").get(0).get("DS_QNTT_VL"));
	}

	@Test
	public void reusedSelfMedicationRowShowsItsOwnCheck() {
		SelfMedication ticked = new SelfMedication(), other = new SelfMedication();
		// View type 6 and the self-medication child layout are the arguments the record screen
		// passes.
		MedicationListAdapter list = new MedicationListAdapter(service, R.layout.self_medication_record_child_list, 6,
				new java.util.ArrayList<>(java.util.List.of(ticked, other))); // as UHealthSelfMedRecordActivity makes it
		android.view.View row = list.getView(0, null, null);
		((CheckBox) row.findViewById(R.id.medicine_checkbox)).setChecked(true);
		assertEquals(1, ticked.checkState);
		assertFalse(((CheckBox) list.getView(1, row, null).findViewById(R.id.medicine_checkbox)).isChecked()); // scrolled: the row is the other's
		// Rebinding the view to the other item leaves the first item's state untouched.
		assertEquals(1, ticked.checkState);
	}

	@Test
	public void measureReminderAtItsTime() throws Exception {
		// Measurement alarms use yyyyMMdd dates and an HHMM time without a colon, unlike orders.
		backend.add("amy", "alarms", "MSRM_ITM_CD", "G_009BSF", "SCHD_HHMM", "0830", "VLD_STR_DY", day(-1).replace("-", ""),
				"VLD_END_DY", day(7).replace("-", ""));
		service.recvEventBrcastRcvr(new Intent("com.wellevel.smarthealth.MEASURE_ALARM_DOWNLOAD"));
		// Waits until the download has scheduled an alarm with the measurement action.
		waitFor(() -> scheduled("com.wellevel.smarthealth.MEASURE_ALARM") != null);
		MedicationAlertDialog d = alarmAt("com.wellevel.smarthealth.MEASURE_ALARM", "08:30");
		// The reminder body names glucose for the G_009BSF alarm.
		assertEquals(service.getString(R.string.txt_msr_its_time_glucose), ((TextView) d.findViewById(R.id.txt_body)).getText().toString());
	}

	@Test
	public void pickupConfirmedReachesTheStandIn() throws Exception {
		// Unlike order(), this order has no pickup day, so after download it is listed as awaiting
		// pickup.
		backend.add("amy", "orders", "ORDR_NM", "Insulin", "SCHD_HHMM", "20:00", "ADMIN_STR_DY", day(0), "ADMIN_STP_DY", day(7));
		service.recvEventBrcastRcvr(new Intent("com.wellevel.smarthealth.MEDICATION_DOWNLOAD"));
		SQLiteDatabase db = new HealthcareDbHelper(service).getReadableDatabase();
		waitFor(() -> new MedicationDatabase(db).getPendingMedications() != null);
		UHealthMedicationPickupActivity a = Robolectric.buildActivity(UHealthMedicationPickupActivity.class).setup().get();
		ListView list = a.findViewById(R.id.medicine_receipt_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		a.findViewById(R.id.btn_medi_list_confirm).performClick();
		// A short timed idle runs what confirm posted with a delay before polling.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		waitFor(() -> new MedicationDatabase(db).getPendingMedications() == null);
		assertTrue(a.isFinishing());
		// Confirming the pickup sets the order's pickup day on the backend to today.
		assertEquals(day(0), backend.rows("amy", "orders").get(0).get("PCKP_DY"));
	}
}

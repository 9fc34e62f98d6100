/*
 * Drives the app's telemedicine flows in Robolectric against a local HealthBackend server reached
 * over https. Each test logs a patient in and launches the main activity through StartApp.launch.
 * It then acts as user, clinic or doctor, and checks what the app started, scheduled, texted or
 * wrote back into the backend's rows. clinic gives every test its own server and patient account;
 * stop shuts that server and the service's polling timer. waitFor alternates real sleeps, which
 * let the https worker threads run, with advancing the paused main looper, which delivers their
 * replies and fires delayed posts.
 */
package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineActivity;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.stubs.backend.HealthBackend;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Appointments, the waiting room and the televisit, the doctor's call, the emergency list: app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TelemedicineTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Made anew in clinic for each test and stopped in stop, so rows added by one test never reach
	 * another.
	 */
	HealthBackend backend;

	@Before
	public void clinic() throws Exception {
		// Robolectric's ShadowMediaPlayer rejects a data source it has no media info for; an empty
		// MediaInfo for every source lets the ringing and alarm players prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the phone plays any sound
		// Gives the default alarm ringtone a URI, so a lookup of it returns a value instead of
		// null.
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, Uri.parse("content://media/internal/audio/media/1"));
		HealthBackend.trustOwnCertificate();
		// The port comes from start(0); the tests read the address back through backend.url()
		// instead of fixing it.
		backend = new HealthBackend().start(0);
		account = backend.patient("patient1", "1234").account;
	}

	/**
	 * Filled by clinic; start stores its USR_ID as the member's user id, and the televisit test
	 * expects the same value in the MY_ID extra.
	 */
	java.util.Map<String, String> account;

	/** A patient logged in on the phone (session taken at the stand-in), the app started on its main screen. */
	UHealthActivity start() throws Exception {
		// The member row and the settings are written straight into the app's database before
		// launch, so the activity starts logged in on its main screen.
		SQLiteDatabase db = new HealthcareDbHelper(app).getWritableDatabase();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = "patient1";
		login.password = "1234";
		UserInfo member = new UserInfo(members);
		member.userId = account.get("USR_ID"); // as the login stores it
		members.insertMember(login, member, new BodyMetrics(members));
		HealthDao2 settings = new HealthDao2(db);
		settings.saveSetting("login_status", "ON");
		settings.saveSetting("login_mode", "general login");
		settings.saveSetting("server_ip", backend.url());
		// A 5 s polling interval; ring's 7 s wait is sized from it.
		settings.saveSetting("polling_interval", "5");
		// Set by hand because no service exists yet and SyncRequester needs both to reach the
		// server.
		UHealthService.appContext = app;
		UHealthService.serverIp = backend.url();
		final boolean[] in = {false};
		// The handler sets the flag on any reply, so start waits for the login's answer and its
		// session without checking whether it succeeded.
		new SyncRequester(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message m) { in[0] = true; }
		}, 1).sendRequest("selectPtntLgnInfm", "<ID_RSD_INFO><LGN_ID>patient1</LGN_ID><USR_PSSW>1234</USR_PSSW><TRMN_ID></TRMN_ID></ID_RSD_INFO>", 3);
		waitFor(() -> in[0], 5000);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the app is in front
		task.baseActivity = new ComponentName(app, UHealthActivity.class);
		// The activity manager reports one task whose base activity is UHealthActivity.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// launch also creates the service and binds it, so StartApp.service is set for stop.
		UHealthActivity main = StartApp.launch();
		waitFor(() -> !UHealthActivity.progressDialog.isShowing(), 10000); // the update chain at start has run
		return main;
	}

	@After
	public void stop() {
		// The service's timer is stopped as well, because otherwise its polling would keep calling
		// the stopped server from the next test.
		backend.stop();
		StartApp.service.setPollingServerTimer(false);
	}

	/**
	 * Registers a package with one login activity in the shadow package manager, so the app finds
	 * the video app; without it the emergency test gets the "application unavailable" toast.
	 */
	void installLiveweb() {
		ActivityInfo login = new ActivityInfo();
		login.packageName = "com.wellevel.liveweb.user";
		login.name = login.packageName + ".LivewebLoginActivity";
		PackageInfo liveweb = new PackageInfo();
		liveweb.packageName = login.packageName;
		liveweb.activities = new ActivityInfo[] {login};
		shadowOf(app.getPackageManager()).installPackage(liveweb);
	}

	/**
	 * Each round checks done, sleeps 50 ms of real time, then moves the looper clock on 50 ms and
	 * runs what fell due. For ms = 5000 that is about 100 rounds, and the looper clock advances
	 * about 5 s, enough for a 5 s polling post to fire. done is checked once more at the deadline,
	 * so a change made in the last round still counts.
	 */
	static boolean waitFor(Callable<Boolean> done, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			if (done.call()) return true;
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return done.call();
	}

	/**
	 * Takes the next started activity in the app's own package; if its class is not c, the
	 * recursion drops it and tries the next one. It returns null once the queue is empty, so
	 * intents for other classes ahead of c are consumed.
	 */
	Intent started(Class<?> c) {
		Intent i = startedIn(app.getPackageName());
		return i == null || i.getComponent().getClassName().equals(c.getName()) ? i : started(c);
	}

	/**
	 * Pops started intents until one's component lies in pkg; intents with no component or in
	 * other packages are discarded on the way.
	 */
	Intent startedIn(String pkg) {
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && i.getComponent().getPackageName().equals(pkg)) return i;
		return null;
	}

	@Test
	public void appointmentListedAlertOpensWaitingRoomThatStartsTheTelevisit() throws Exception {
		UHealthActivity main = start();
		// later is now rounded down to the minute plus 10 minutes, and at is 7 minutes before
		// that. For example, at 12:00:40 later is 12:10:00 and at is 12:03:00, which is 2 min 20 s
		// away.
		long later = (System.currentTimeMillis() / 60000 + 10) * 60000, at = later - 7 * 60000; // one in 10 min, one in 2-3 min
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		backend.add("patient1", "appointments", "APPN_DY", f.format(new Date(later)), "APPN_USR_NM", "Dr Cho", "APPN_USR_ID", "doc2");
		backend.add("patient1", "appointments", "APPN_DY", f.format(new Date(at)), "APPN_USR_NM", "Dr Lee", "APPN_USR_ID", "doc1",
				"APPN_USR_TXNM", "Cardiology", "APPN_STTS_CD", "G_022RES", "SMS_RCPT_YN", "Y", "TLCM_NO", "010-5555-6666");
		// Robolectric's setup creates, starts and resumes the list screen.
		UHealthTelemedicineActivity list = Robolectric.buildActivity(UHealthTelemedicineActivity.class).setup().get();
		list.findViewById(R.id.btn_tele_refresh).performClick();
		ListView lv = (ListView) list.findViewById(R.id.telemedicineScheduleList);
		// Rows are built through getView with no recycled view, so every row's texts are read,
		// including rows off screen.
		assertTrue(waitFor(() -> {
			StringBuilder shown = new StringBuilder();
			for (int k = 0; k < lv.getAdapter().getCount(); k++) collect(lv.getAdapter().getView(k, null, lv), shown);
			return shown.toString().contains("Dr Cho") && shown.toString().contains("Dr Lee");
		}, 8000));
		// the alerts' times: 5 minutes before and at the start (the one in 2-3 minutes only at its start)
		java.util.TreeMap<Long, Intent> alerts = new java.util.TreeMap<>();
		// Keys are each alert's trigger time minus at, in whole seconds; floorDiv rounds a trigger
		// just before at down to -1 instead of toward 0, and the TreeMap keeps the keys sorted.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (a.operation != null && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(UHealthTelemedicineAlert.class.getName()))
				alerts.put(Math.floorDiv(a.getTriggerAtMs() - at, 1000), shadowOf(a.operation).getSavedIntent());
		// at gives -1, its start. later, 420 s after at, gives 120 (420 - 300, its 5-minute
		// warning) and 419 (its start). So each start alarm triggers within the second before the
		// appointment time.
		assertEquals("[-1, 120, 419]", alerts.keySet().toString());
		// The -1 alert is Dr Lee's start; opening it shows the waiting dialog.
		Robolectric.buildActivity(UHealthTelemedicineAlert.class, alerts.get(-1L)).setup();
		assertTrue(UHealthTelemedicineAlert.waitingDialog.isShowing());
		// entering the waiting room asks the clinic for the visit; the doctor accepts; the video app is started
		installLiveweb();
		assertEquals(app.getString(R.string.txt_waiting_room), ((android.widget.TextView) UHealthTelemedicineAlert.waitingDialog.findViewById(R.id.waiting_room)).getText().toString());
		UHealthTelemedicineAlert.waitingDialog.findViewById(R.id.waiting_room).performClick();
		assertTrue(waitFor(() -> !backend.rows("patient1", "visitRequests").isEmpty(), 5000));
		// Row 1 of the appointments is Dr Lee's, the second one added, and the visit request
		// carries its sequence number.
		assertEquals(backend.rows("patient1", "appointments").get(1).get("APPN_SEQ_NO"), backend.rows("patient1", "visitRequests").get(0).get("APPN_SEQ_NO"));
		// The answer is changed only on the server, so the app learns of it from a later request
		// to the backend.
		backend.set("patient1", "visitRequests", "APPN_SEQ_NO", backend.rows("patient1", "visitRequests").get(0).get("APPN_SEQ_NO"), "RSPS_TYP_CD", "G_029Y");
		final Intent[] visit = {null};
		assertTrue(waitFor(() -> (visit[0] = startedIn("com.wellevel.liveweb.user")) != null, 8000));
		assertEquals("com.wellevel.liveweb.user.LivewebLoginActivity", visit[0].getComponent().getClassName());
		assertEquals("doc1", visit[0].getStringExtra("PEER_ID"));
		assertEquals("Dr Lee", visit[0].getStringExtra("PEER_NAME"));
		assertEquals(account.get("USR_ID"), visit[0].getStringExtra("MY_ID"));
		// The server address's host is passed to the video app as its login address.
		assertEquals("127.0.0.1", visit[0].getStringExtra("LOGIN_IP"));
		assertEquals("Cardiology", visit[0].getStringExtra("AGENT_MAJOR"));
		// it starts as the appointment: reserved until 30 min past its time, the clinic's number told, the clinic told it waits
		assertEquals(at + 30 * 60000, visit[0].getLongExtra("RESERVE_TIME", 0));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The number stored as 010-5555-6666 is sent without its dashes.
		assertEquals("01055556666", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().contains(app.getString(R.string.txt_tele_sms_enter_waiting_room)));
		// The appointment's status moves from the G_022RES it was added with.
		assertTrue(waitFor(() -> "G_022WAT".equals(backend.rows("patient1", "appointments").get(1).get("APPN_STTS_CD")), 5000));
		app.sendBroadcast(new Intent("android.intent.action.JALLANOR.RESULT_LOGIN").putExtra("LOGIN_RESULT", 12)); // the visit timed out
		// Delivers the broadcast; the exit SMS goes to the same clinic number.
		shadowOf(Looper.getMainLooper()).idle();
		sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("01055556666", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().endsWith(app.getString(R.string.txt_tele_sms_exit_waiting_room)));
	}

	@Test
	public void exitSmsGoesToTheNumberWithoutDashes() throws Exception {
		installLiveweb();
		// Here the number is passed directly, with no appointment number, and the exit SMS still
		// drops the dashes.
		start().startTelevisit("doc1", "Dr Lee", null, "010-5555-6666", null, null, null);
		app.sendBroadcast(new Intent("android.intent.action.JALLANOR.RESULT_LOGIN").putExtra("LOGIN_RESULT", 12)); // the visit timed out
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("01055556666", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().endsWith(app.getString(R.string.txt_tele_sms_exit_waiting_room)));
	}

	@Test
	public void enteringTheWaitingRoomOfAnAppointmentTextsTheClinicOnce() throws Exception {
		installLiveweb();
		UHealthActivity main = start();
		SQLiteDatabase db = new HealthcareDbHelper(app).getWritableDatabase();
		// The appointment exists only in the app's database; the server knows nothing of it.
		Appointment a = new Appointment(new TelemedicineDao(db));
		a.appointmentNo = "77";
		a.serviceDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		a.physicianId = "doc1";
		a.physicianName = "Dr Lee";
		a.smsReceiptYn = "Y";
		a.cellPhoneNo = "010-5555-6666";
		new TelemedicineDao(db).insertAppointment(null, a);
		int before = sentReceivers();
		// Only the appointment number is given; the SMS number asserted below is found from the
		// stored row.
		main.startTelevisit(null, null, null, null, "77", null, null);
		assertEquals(1, sentReceivers() - before); // one receiver is registered per SMS sent
		assertEquals("01055556666", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	/**
	 * Counts registered receivers whose filter has the sent-SMS action.
	 */
	int sentReceivers() {
		int n = 0;
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction("com.wellevel.smarthealth.ACTION_SENT_SMS")) n++;
		return n;
	}

	@Test
	public void photoFromTheVisitIsUploadedAndFiled() throws Exception {
		start();
		java.io.File photo = java.io.File.createTempFile("wound", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
		// CONN_RESULT 16 with a photo path; the app uploads the file and then files it in the
		// images rows.
		app.sendBroadcast(new Intent("android.intent.action.JALLANOR.RESULT_CONNECT").putExtra("CONN_RESULT", 16).putExtra("PHOTO_PATH", photo.getPath()));
		assertTrue(waitFor(() -> !backend.rows("patient1", "images").isEmpty(), 5000));
		// "3" is the three bytes written to the photo.
		assertEquals("3", backend.rows("patient1", "uploads").get(0).get("SIZE"));
		// The image row points at the path the upload stored.
		assertEquals(backend.rows("patient1", "uploads").get(0).get("FL_PTH_NM"), backend.rows("patient1", "images").get(0).get("FL_PTH_NM"));
	}

	/**
	 * Appends every TextView's text, visible or not and without hints, unlike StartApp.collect.
	 */
	static void collect(android.view.View v, StringBuilder out) {
		if (v instanceof android.widget.TextView) out.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) collect(((android.view.ViewGroup) v).getChildAt(k), out);
	}

	/** The doctor calls on the stand-in: the phone rings within one polling interval (5 s), then the 1 s the sync waits. */
	void ring() throws Exception {
		backend.add("patient1", "calls", "REQ_USR_ID", "doc1", "REQ_USR_NM", "Dr Kim");
		final Intent[] ring = {null};
		// 5 s for one polling interval plus the 1 s the sync waits leaves a 1 s margin.
		assertTrue(waitFor(() -> (ring[0] = started(UHealthRemoteCallActivity.class)) != null, 5000 + 2000));
		assertEquals(7, ring[0].getIntExtra("type", 0));
		// Building the activity from the ringing intent shows remoteCallDialog, which the callers
		// then press.
		Robolectric.buildActivity(UHealthRemoteCallActivity.class, ring[0]).setup();
	}

	@Test
	public void doctorsCallRingsWithinOnePollAndNoReachesTheClinic() throws Exception {
		start();
		ring();
		// Closing the dialog answers the call with G_029N on the server.
		UHealthRemoteCallActivity.remoteCallDialog.findViewById(R.id.btn_close).performClick();
		assertTrue(waitFor(() -> "G_029N".equals(backend.rows("patient1", "calls").get(0).get("PTNT_RSPS_TYP_CD")), 5000));
	}

	@Test
	public void yesToTheDoctorsCallStartsTheTelevisitAsCallee() throws Exception {
		installLiveweb();
		start();
		ring();
		UHealthRemoteCallActivity.remoteCallDialog.findViewById(R.id.btn_confirm).performClick();
		assertTrue(waitFor(() -> "G_029Y".equals(backend.rows("patient1", "calls").get(0).get("PTNT_RSPS_TYP_CD")), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the caller's connect wait
		// The first started intent in the video package; in this test it starts as callee with the
		// call's id from the server.
		Intent visit = startedIn("com.wellevel.liveweb.user");
		assertEquals("CALLEE", visit.getStringExtra("COMMAND"));
		assertEquals("doc1", visit.getStringExtra("PEER_ID"));
		assertEquals(backend.rows("patient1", "calls").get(0).get("CL_ID"), visit.getStringExtra("CALL_ID"));
	}

	@Test
	public void emergencyButtonListsContactsWhoseTelevisitTimesOutAfter60s() throws Exception {
		// Added before start, so the start's update chain brings the contact into the member row.
		backend.add("patient1", "basic", "PTNT_NM", "Amy", "BRTH_DY", "1950-01-01");
		backend.add("patient1", "contacts", "PRVD_NM", "Nurse Park", "EMRG_CNTC_NO", "010-2222-3333", "PRVD_ID", "nurse1");
		UHealthActivity main = start();
		assertTrue(waitFor(() -> "Nurse Park".equals(new MemberDao(new HealthcareDbHelper(app).getReadableDatabase()).getMember().phoneName1), 8000));
		main.findViewById(R.id.btn_emergency_call).performClick();
		// started pulls the alert activity's intent, which the emergency button started.
		Robolectric.buildActivity(UHealthAlertActivity.class, started(UHealthAlertActivity.class)).setup();
		StringBuilder shown = new StringBuilder();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
		assertTrue(shown.toString(), shown.toString().contains("Nurse Park"));
		// a televisit with the contact: the request reaches the clinic; no answer within 60 s is "absent"
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.emergency_call_list);
		// The first row's televisit button; before the video app is installed it only toasts.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_emergency_televisit).performClick();
		assertEquals(app.getString(R.string.txt_common_application_unavailable), ShadowToast.getTextOfLatestToast()); // no video app
		installLiveweb();
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_emergency_televisit).performClick();
		assertTrue(waitFor(() -> !backend.rows("patient1", "visitRequests").isEmpty(), 5000));
		// The request names the contact's PRVD_ID as the one to answer.
		assertEquals("nurse1", backend.rows("patient1", "visitRequests").get(0).get("RSPS_USR_ID"));
		assertTrue(waitFor(() -> !UHealthService.videoVisitSeqNo.isEmpty(), 5000)); // the app holds the visit's number
		// Moves the looper clock 60 s on without waiting real time, which runs the visit's
		// timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(waitFor(() -> "G_029M".equals(backend.rows("patient1", "visitRequests").get(0).get("PTNT_RSPS_TYP_CD")), 5000));
}
	}

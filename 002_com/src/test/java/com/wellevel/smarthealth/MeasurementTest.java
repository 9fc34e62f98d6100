/*
 * Runs the app end to end against a local HealthBackend: setup stores clinic limits and history on
 * the backend, a logged-in patient locally, opens a login session and launches the main screen,
 * whose start-up update pulls those limits into the local database. Each test then feeds a reading
 * in by paired cuff, the manual-input dialog or speech, and checks what is stored, how it is
 * rated, what the result popup shows or says, and what reaches the backend. Service state is
 * shared through static fields of UHealthService and StartApp.
 */
package com.wellevel.smarthealth;

import static com.wellevel.smarthealth.MedicationJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lge.heschl.ShadowLGRec;
import com.lge.tts.TtsService;
import com.lge.voiceshutter.library.LGKeyRec;
import com.lge.uhealth.UHealthAction.UHealthActionReqDiscoverDev;
import com.lge.uhealth.UHealthAction.UHealthMeasure;
import com.lge.uhealth.jni.ShadowUHealthJNI;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.measure.UHealthMeasureADActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBGActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBPActivity;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.smarthealth.sync.UHealthSyncMeasure;
import com.wellevel.smarthealth.util.DateTimeUtils;
import com.wellevel.stubs.backend.HealthBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** Readings from a paired device and by hand: stored, rated against the clinic's limits, shown, uploaded; refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MeasurementTest {
	/**
	 * Bluetooth address used for the shadow device, the service's registration and the JNI
	 * delivery of the same cuff.
	 */
	private static final String CUFF = "00:11:22:33:44:55";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Started fresh in each setup and stopped after each test; tests both seed its rows and read
	 * uploaded ones back.
	 */
	private HealthBackend backend;
	private UHealthActivity main;
	/**
	 * Writable app database opened in setup; tests query it through the DAOs, and stop() closes
	 * it.
	 */
	private SQLiteDatabase db;

	/** The clinic's limits (code, type, value) and history; a logged-in patient; the app in front, its start-up update check done. */
	@Before
	public void loggedInWithLimits() throws Exception {
		HealthBackend.trustOwnCertificate();
		backend = new HealthBackend().start(0);
		backend.patient("patient1", "pw1");
		// Each entry is "item code, limit type, value"; a 150/95 reading lands above 140 for
		// M_1985 and between 90 and 100 for M_1976, and G_009BSF has an upper value of 200.
		String[] limits = { "M_1985 G_040UL 140", "M_1985 G_040MX 130", "M_1985 G_040MN 90", "M_1985 G_040LL 80",
				"M_1976 G_040UL 100", "M_1976 G_040MX 90", "M_1976 G_040MN 60", "M_1976 G_040LL 50",
				"G_009BSF G_040UL 200", "G_009BSF G_040MX 130", "G_009BSF G_040MN 70", "G_009BSF G_040LL 50" };
		for (String l : limits) {
			String[] f = l.split(" ");
			// The unit code is picked by prefix: G items get one unit code, M items the other.
			backend.add("patient1", "limits", "MSRM_ITM_CD", f[0], "MSRM_LMT_TYP_CD", f[1], "ITM_STND_VL", f[2],
					"ITM_STND_UNT_CD", f[0].startsWith("G") ? "G_054001" : "G_054007");
		}
		backend.add("patient1", "measures", "MSRM_ITM_CD", "M_2154", "RCRD_DY", "2026-01-05T08:00:00", "ITM_VL", "99.5",
				"ITM_UNT", "G_054009", "ITM_STND_VL", "", "ITM_STND_UNT", ""); // a reading the clinic holds
		// The local member row and login settings mirror a patient who has logged in before, with
		// server_ip pointing the app at the local backend.
		db = new HealthcareDbHelper(app).getWritableDatabase();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = "patient1";
		login.password = "pw1";
		members.insertMember(login, new UserInfo(members), new BodyMetrics(members));
		HealthDao2 settings = new HealthDao2(db);
		settings.saveSetting("login_status", "ON");
		settings.saveSetting("login_mode", "general login");
		settings.saveSetting("server_ip", backend.url());
		// Set directly so the login request below goes to the local backend.
		UHealthService.appContext = app;
		UHealthService.serverIp = backend.url();
		// Collects what the login reply handler receives; one entry means the session that later
		// requests rely on is open.
		final List<Object> session = new ArrayList<>();
		new SyncRequester(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message m) { session.add(m.obj); }
		}, 1).sendRequest("selectPtntLgnInfm", "<ID_RSD_INFO><LGN_ID>patient1</LGN_ID><USR_PSSW>pw1</USR_PSSW><TRMN_ID>t1</TRMN_ID></ID_RSD_INFO>", 3);
		// waitFor gives up after about five seconds without failing, so a slow login shows up as a
		// later assertion failure.
		waitFor(() -> !session.isEmpty());

		// A running-task list with the main screen as both base and top, so a query of running
		// tasks sees the app in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, UHealthActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the service inits the device stack
		main = StartApp.launch();
		// Setup ends only once the glucose low limit is stored and no update is in progress, so
		// every test starts with the clinic's limits and history present.
		waitFor(() -> new HealthDao(db).queryTargetValue("G_009BSF", "G_009BSF", "LW") != 0 && !UHealthService.updateInProgress);
	}

	@After
	public void stop() {
		// Stopping the backend and closing the database lets the next test's setup start from new
		// ones.
		backend.stop();
		db.close();
	}

	@Test
	public void startUpUpdateFetchesTheClinicsLimitsAndHistory() {
		// HI returns 140, the value of the M_1985 row seeded with limit type G_040UL.
		assertEquals(140, (int) new HealthDao(db).queryTargetValue("M_1985", "M_1985", "HI"));
		// The reading seeded under M_2154 comes back as the temperature detail at the same
		// timestamp, its value held in the low field.
		assertEquals(99.5, new HealthDao(db).queryTemperatureDetail("2026-01-05T08:00:00").low, 0.01);
	}

	@Test
	public void weightTheClinicHoldsInPoundsComesDownWithItsBmi() throws Exception {
		// Height is stored locally before the download, since the BMI the download computes uses
		// the stored body metrics.
		MemberDao members = new MemberDao(db);
		BodyMetrics body = members.getBody();
		body.height = 69; // inches, 1.75 m
		members.updateBody(body);
		backend.add("patient1", "measures", "MSRM_ITM_CD", "G_009WGH", "RCRD_DY", "2026-01-06T08:00:00", "ITM_VL", "154",
				"ITM_UNT", "G_054003", "ITM_STND_VL", "", "ITM_STND_UNT", ""); // lbs
		// Calls the history download directly instead of waiting for another start-up update, so
		// the row just added is fetched.
		new UHealthSyncMeasure(StartApp.service, new Handler(Looper.getMainLooper()), app).downloadMeasurementHistory();
		waitFor(() -> new HealthDao(db).queryWeightByTime("2026-01-06T08:00:00") != null);
		// Worked: 154 lb × 0.4536 = 69.85 kg; 69 in × 0.0254 = 1.7526 m, squared 3.072; 69.85 /
		// 3.072 ≈ 22.74, within 0.05 of 22.7.
		assertEquals(22.7, new HealthDao(db).queryWeightByTime("2026-01-06T08:00:00").value, 0.05); // 69.9 kg
	}

	/** The service's pairing chain (find by name, stop, register) for the cuff; true: the settings screen marks it registered. */
	private void pairCuff(boolean confirmed) {
		// The shadow device is named and bonded so the discovery broadcast below can find it by
		// name.
		BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CUFF);
		shadowOf(dev).setName("FORA P20");
		shadowOf(dev).setBondState(BluetoothDevice.BOND_BONDED);
		UHealthActionReqDiscoverDev find = new UHealthActionReqDiscoverDev();
		find.trp = 1;
		find.mode = 3;
		find.name = "FORA P20";
		// The discovery request reaches the service as a broadcast carrying the name to search
		// for.
		app.sendBroadcast(new Intent("com.lge.uhealth.REQ_DISCOVER_DEV").putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", find));
		// Each idle runs the queued broadcast on the main looper, so the search is pending before
		// the device is reported found.
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		shadowOf(Looper.getMainLooper()).idle();
		// When confirmed, the stored device record is flagged registered at the address the
		// service recorded, with a registration time in the past so readings taken now are kept.
		if (confirmed) {
			HealthDao2 dao = new HealthDao2(db);
			AvailableDevice cuff = dao.getDevicesByName("FORA P20b")[0];
			cuff.deviceAddr = UHealthService.registeredDevice;
			cuff.register = 1;
			cuff.registerTime = "2020-01-01T00:00:00";
			dao.updateDevice(cuff);
		}
	}

	/**
	 * Builds a blood-pressure reading of data type 2 stamped with the current minute, in the form
	 * ShadowUHealthJNI.deliverMeasure passes on.
	 */
	static UHealthMeasure bp(int syst, int diast, int heart) {
		Calendar now = Calendar.getInstance();
		UHealthMeasure m = new UHealthMeasure();
		m.datType = 2;
		m.time.year = now.get(Calendar.YEAR);
		// Calendar months run 0 to 11 and the reading's month 1 to 12, hence the +1.
		m.time.mon = now.get(Calendar.MONTH) + 1;
		m.time.day = now.get(Calendar.DAY_OF_MONTH);
		m.time.hour = now.get(Calendar.HOUR_OF_DAY); // taken now: a reading from before the device's registration is dropped
		m.time.min = now.get(Calendar.MINUTE);
		m.bp.syst = syst;
		m.bp.diast = diast;
		m.bp.heart = heart;
		return m;
	}

	/** The next activity the app started with this action, or null. */
	private Intent started(String action) {
		// Drains the started-activity queue: intents with other actions are consumed on the way,
		// so a later call cannot see them.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
			if (action.equals(i.getAction())) return i;
		return null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the backend to hold a measure row with this item code and returns the first one;
	 * null if none arrives within waitFor's limit.
	 */
	private Map<String, String> uploaded(String code) throws InterruptedException {
		waitFor(() -> backend.rows("patient1", "measures").stream().anyMatch(r -> code.equals(r.get("MSRM_ITM_CD"))));
		for (Map<String, String> r : backend.rows("patient1", "measures"))
			if (code.equals(r.get("MSRM_ITM_CD"))) return r;
		return null;
	}

	@Test
	public void pairedCuffReadingIsRatedUploadedAndOutOfRangeRaisesTheAlert() throws Exception {
		pairCuff(true);
		// A true result only shows the shadow accepted the reading; storage, rating and upload are
		// checked below.
		assertTrue(ShadowUHealthJNI.deliverMeasure(CUFF, bp(150, 95, 80)));
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<UHealthMeasureBPActivity> result =
				Robolectric.buildActivity(UHealthMeasureBPActivity.class, started("com.wellevel.smarthealth.MEASURE_RECEIVE_BP")).setup();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("150/95", text(popup, R.id.txt_msr_bp_value));
		// Worked: 150 exceeds the M_1985 upper value 140, so systolic is too high; 95 is above the
		// M_1976 value 90 but below its 100, so diastolic is only high.
		assertTrue(text(popup, R.id.txt_comment).startsWith(app.getString(R.string.txt_msr_sbp_too_high) + "\n" + app.getString(R.string.txt_msr_dbp_high)));

		// The systolic value is uploaded under M_1985, with NRML_YN set to N because it is out of
		// range.
		Map<String, String> sys = uploaded("M_1985");
		assertEquals("150", sys.get("ITM_VL"));
		assertEquals("N", sys.get("NRML_YN"));
		// The pending list for member "1" empties once the upload is acknowledged, after which the
		// local row's upload flag is Y.
		waitFor(() -> new HealthDao(db).queryPendingBloodPressures("1") == null);
		assertEquals("Y", new HealthDao(db).queryBloodPressureByTime(sys.get("RCRD_DY"), false).upload);

		popup.findViewById(R.id.btn_main_list_popup_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.get().isFinishing());
		result.pause().stop().destroy();
		// started() already drained the queue up to the result intent, so the next started
		// activity is the out-of-range alert, type 1.
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(UHealthAlertActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals(1, alert.getIntExtra("type", 0));
		// Relaunching the main screen shows the stored reading's rating: the status view is laid
		// out with a width but carries no image drawable.
		ImageView status = (ImageView) StartApp.launch().findViewById(R.id.img_pressure_status); // its rating's colour on the main screen
		assertTrue(status.getWidth() > 0 && status.getDrawable() == null);
	}

	@Test
	public void readingOfADeviceTheAppDidNotRegisterIsRefused() {
		pairCuff(false);
		// Without the confirmed record the shadow still accepts the delivery, yet nothing is
		// stored and no result screen starts.
		assertTrue(ShadowUHealthJNI.deliverMeasure(CUFF, bp(150, 95, 80)));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(new HealthDao(db).queryRecentBloodPressures("1"));
		assertNull(started("com.wellevel.smarthealth.MEASURE_RECEIVE_BP"));
	}

	/**
	 * Opens the manual-input dialog for a measure type, types the value into the glucose field and
	 * presses done; type 0 is the glucose entry the BG tests use.
	 */
	private UHealthManualInputDialog manualInput(int type, String value) {
		UHealthManualInputDialog dialog = new UHealthManualInputDialog(main);
		dialog.setMeasureType(type);
		dialog.show();
		((EditText) dialog.findViewById(R.id.edt_glucose_manual_input)).setText(value);
		dialog.findViewById(R.id.btn_main_list_popup_done).performClick();
		return dialog;
	}

	@Test
	public void glucoseEnteredByHandIsRatedAndUploaded() throws Exception {
		manualInput(0, "13.9"); // mmol/L, the unit a new install shows
		ActivityController<UHealthMeasureBGActivity> result =
				Robolectric.buildActivity(UHealthMeasureBGActivity.class, started("com.wellevel.smarthealth.MEASURE_RECEIVE_BG")).setup();
		Dialog condition = ShadowDialog.getLatestDialog();
		condition.findViewById(0).performClick(); // fasting
		condition.findViewById(R.id.btn_main_list_popup_done).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// Worked: 13.9 mmol/L × 18 ≈ 250 mg/dL, above the G_009BSF upper value 200, hence the
		// too-high comment.
		assertEquals(app.getString(R.string.txt_msr_too_high_glucose), text(popup, R.id.txt_comment));
		// The reading is uploaded as entered, with its mg/dL value in the standard-value column.
		Map<String, String> bg = uploaded("G_009BSF");
		assertEquals("13.9", bg.get("ITM_VL"));
		assertEquals("250", bg.get("ITM_STND_VL")); // the clinic's unit, mg/dL
		waitFor(() -> new HealthDao(db).queryPendingBloodSugars("1") == null);
		assertEquals("Y", new HealthDao(db).queryBloodSugar(bg.get("RCRD_DY"), false).upload);
	}

	@Test
	public void activityEnteredByHandShowsItsMinutesAndTime() {
		// Type 2 is the activity entry, with a walking option and a minutes field, whose result is
		// started with the AM action.
		UHealthManualInputDialog dialog = new UHealthManualInputDialog(main);
		dialog.setMeasureType(2);
		dialog.show();
		dialog.findViewById(R.id.rdo_walking).performClick();
		((EditText) dialog.findViewById(R.id.edt_min)).setText("30");
		dialog.findViewById(R.id.btn_main_list_popup_done).performClick();
		Intent result = started("com.wellevel.smarthealth.MEASURE_RECEIVE_AM");
		Robolectric.buildActivity(UHealthMeasureADActivity.class, result).setup();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("30", text(popup, R.id.txt_msr_ad_min_walking));
		// The popup time is the intent's MEASUREMNT_TIME reformatted from ISO local time to the
		// "MMM.dd.yyyy a hh:mm" pattern.
		assertEquals(new DateTimeUtils().convertDateFormat(result.getStringExtra("MEASUREMNT_TIME"), "yyyy-MM-dd'T'HH:mm:ss",
				"MMM.dd.yyyy a hh:mm"), text(popup, R.id.txt_msr_time));
	}

	@Test
	public void emptyOrOutOfRangeEntryIsRefused() {
		// An empty value stops at a toast; 700 passes that check but is refused by a dialog, and
		// neither stores a reading nor starts a result screen.
		manualInput(0, "");
		assertEquals(app.getString(R.string.txt_fill_measurement_value), ShadowToast.getTextOfLatestToast());
		manualInput(0, "700");
		assertEquals(app.getString(R.string.txt_msr_wrong_value), text(ShadowDialog.getLatestDialog(), R.id.txt_contents));
		assertNull(new HealthDao(db).queryRecentBloodSugars("1"));
		assertNull(started("com.wellevel.smarthealth.MEASURE_RECEIVE_BG"));
	}

	@Test
	public void painScaleChosenIsTheScoreStored() {
		UHealthManualInputDialog dialog = new UHealthManualInputDialog(main);
		// Type 6 is the pain entry, which uses a spinner rather than the glucose field.
		dialog.setMeasureType(6);
		dialog.show();
		Spinner scale = (Spinner) dialog.findViewById(R.id.sp_pain_scale);
		// Finds the item whose text is 8 instead of assuming its position in the spinner.
		for (int i = 0; i < scale.getCount(); i++)
			if ("8".equals(scale.getItemAtPosition(i).toString())) scale.setSelection(i);
		// Idling delivers the selection callback before done reads the chosen score.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.btn_main_list_popup_done).performClick();
		// Reads the pain table directly; its first row must hold the selected 8.
		try (android.database.Cursor c = db.rawQuery("SELECT pain_level FROM te_pain_scale", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(8, c.getInt(0));
		}
	}

	@Test
	public void glucoseResultIsAnnouncedToTheSpeechService() {
		// Installs the speech service whose said list records each utterance; voice recognition
		// must be on for the result to be spoken.
		TtsService.install(app);
		UHealthService.voiceRecogEnabled = true;
		manualInput(0, "13.9");
		Robolectric.buildActivity(UHealthMeasureBGActivity.class, started("com.wellevel.smarthealth.MEASURE_RECEIVE_BG")).setup();
		// Cleared after setup so only speech within the next second counts: the converted value
		// 250 followed by the condition question.
		TtsService.said.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("Your glucose is 250." + app.getString(R.string.txt_msr_bg_condition_question_tts)), TtsService.said);
	}

	@Test
	public void spokenGlucoseFillsTheManualInputWhichAsksForConfirmation() throws Exception {
		TtsService.install(app);
		TtsService.said.clear();
		UHealthManualInputDialog dialog = hearGlucose("7.5");
		assertEquals("7.5", ((EditText) dialog.findViewById(R.id.edt_glucose_manual_input)).getText().toString());
		String yes = app.getString(R.string.txt_msr_you_say_yes_tts);
		waitFor(() -> TtsService.said.contains(yes));
		// The dialog asks for the glucose, repeats what it heard, asks whether that is right, then
		// answers the heard YES, in that order.
		assertEquals(Arrays.asList(app.getString(R.string.txt_speech_say_glucose), app.getString(R.string.txt_speech_you_say) + "7.5",
				app.getString(R.string.txt_msr_right), yes), TtsService.said);
	}

	@Test
	public void spokenGlucoseIsTakenFromALaterCandidateWhenTheFirstIsWords() throws Exception {
		TtsService.install(app);
		// The first candidate is words, not a number, so the value comes from the second.
		UHealthManualInputDialog dialog = hearGlucose("seven point five", "7.5");
		assertEquals("7.5", ((EditText) dialog.findViewById(R.id.edt_glucose_manual_input)).getText().toString());
	}

	/** The glucose entry dialog hears these recognizer candidates, and YES to its question. */
	UHealthManualInputDialog hearGlucose(String... candidates) {
		UHealthService.voiceRecogEnabled = true;
		UHealthManualInputDialog dialog = new UHealthManualInputDialog(main);
		dialog.setMeasureType(0);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle(); // the speech service connects
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(candidates)));
		// The shutter key and the YES answer are queued before the results arrive, so the dialog's
		// follow-up question gets its answer.
		LGKeyRec.hear("shutter");
		ShadowLGRec.hear("YES");
		// Delivers all candidates in one results bundle under RESULTS_RECOGNITION, as the platform
		// recognizer does.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		return dialog;
	}
}

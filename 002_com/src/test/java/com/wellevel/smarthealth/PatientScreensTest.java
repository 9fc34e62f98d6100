/*
 * Drives the patient screens through Robolectric against a local HealthBackend server that holds
 * one patient's rows. Before every test, loggedInWithService stores the member and the server
 * address in the app database, creates the service, reports the main activity as the running task
 * and completes a login request. Each test then adds rows on the backend, opens a screen and polls
 * with await until background downloads show up in views or in backend rows. Backend rows, read
 * through rows and notice, are how the tests check what the screens sent back.
 */
package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.tts.TtsService;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.Notice;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.component.UhealthComponentSurveyActivity;
import com.wellevel.smarthealth.exercise.DiagnosisManagementActivity;
import com.wellevel.smarthealth.exercise.ExerciseItem;
import com.wellevel.smarthealth.exercise.UHealthDiagnosisDetailActivity;
import com.wellevel.smarthealth.exercise.UHealthExerciseActivity;
import com.wellevel.smarthealth.exercise.UHealthExerciseAerobicActivity;
import com.wellevel.smarthealth.notice.UHealthNoticeDetailActivity;
import com.wellevel.smarthealth.notice.UHealthNoticeListActivity;
import com.wellevel.smarthealth.phr.UHealthPHRActivity;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.stubs.backend.HealthBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Notices, PHR, exercise, diagnosis and survey screens against the backend stand-in, for a logged-in patient. */
@RunWith(RobolectricTestRunner.class)
public class PatientScreensTest {
	HealthBackend backend;

	@Before
	public void loggedInWithService() throws Exception {
		HealthBackend.trustOwnCertificate();
		backend = new HealthBackend().start(0);
		// The account the login request below uses; its id must match both the member row stored
		// next and the LGN_ID inside that request's XML.
		backend.patient("amy", "pw1");
		Context app = RuntimeEnvironment.getApplication();
		// The member row and the server_ip setting are written straight into the database the app
		// reads, and the database is closed before the service is created.
		SQLiteDatabase db = new HealthcareDbHelper(app).getWritableDatabase();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = "amy";
		members.insertMember(login, new UserInfo(members), new BodyMetrics(members));
		new HealthDao2(db).saveSetting("server_ip", backend.url());
		db.close();
		// Created after the settings exist; later tests read its static state directly, such as
		// UHealthService.diagnosisDetails and UHealthService.surveyItems.
		Robolectric.buildService(UHealthService.class).create();
		// The only running task has the main activity as its base, so any code that reads the task
		// list finds the app there.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, UHealthActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// A one-element array lets the handler lambda set a flag that the test thread polls; any
		// message reaching this main-looper handler counts as the login being done, whatever the
		// message holds.
		final boolean[] in = {false};
		new SyncRequester(new Handler(Looper.getMainLooper(), m -> in[0] = true), 1).sendRequest("selectPtntLgnInfm",
				"<ID_RSD_INFO><LGN_ID>amy</LGN_ID><USR_PSSW>pw1</USR_PSSW><TRMN_ID>t1</TRMN_ID></ID_RSD_INFO>", 3);
		await(() -> in[0]);
	}

	@After
	public void stop() { backend.stop(); }

	/**
	 * Checks done up to 100 times, each time sleeping 50 ms and then running the main looper's
	 * queued work, so the wait lasts at most about 5 seconds. Results posted to the main thread
	 * only reach handlers and views during idle(). The loop ends at the first true check, and the
	 * final assertTrue fails the test if the condition never held.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns the first of this user's backend notice rows whose NTC_TXT equals text, or null when
	 * there is none, so tests keep their notice texts distinct.
	 */
	Map<String, String> notice(String text) {
		for (Map<String, String> n : backend.rows("amy", "notices")) if (n.get("NTC_TXT").equals(text)) return n;
		return null;
	}

	@Test
	public void noticesRefreshOpenMarksReadDeleteRemoves() throws Exception {
		// Two notices; the list shows the later one first, which the assertion on row 0 relies on.
		backend.add("amy", "notices", "NTC_TXT", "Drink water", "REG_USR_NM", "Dr Kim");
		backend.add("amy", "notices", "NTC_TXT", "Walk daily", "REG_USR_NM", "Dr Lee");
		UHealthNoticeListActivity a = Robolectric.setupActivity(UHealthNoticeListActivity.class);
		ListView list = a.findViewById(R.id.memo_list);
		a.findViewById(R.id.btn_refresh).performClick();
		await(() -> list.getAdapter().getCount() == 2);
		// A layout pass at a fixed size creates the child rows that getChildAt and
		// performItemClick need.
		list.layout(0, 0, 480, 800);
		assertEquals("Walk daily", ((TextView) list.getChildAt(0).findViewById(R.id.memo_header)).getText().toString());
		assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.img_memo_new)).getDrawable()); // nothing covers its new/read colour
		// The click starts the detail screen; its intent is taken from the list activity's shadow
		// and used to build that screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		UHealthNoticeDetailActivity d = Robolectric.buildActivity(UHealthNoticeDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("Dr Lee", text(d.getWindow().getDecorView(), R.id.memo_name));
		// Installed before the click so that whatever the handler speaks is recorded in
		// TtsService.said, whose last entry is checked.
		TtsService.install(RuntimeEnvironment.getApplication());
		d.findViewById(R.id.btn_memo_tts).performClick(); // the screen hides this button; its handler reads the memo aloud
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Walk daily", TtsService.said.get(TtsService.said.size() - 1));
		// The detail screen's visit sets RD_YN to Y on the backend row; await polls that row
		// rather than the local list.
		await(() -> "Y".equals(notice("Walk daily").get("RD_YN")));
		// Trash mode, then row 1 (the earlier notice) is selected and deleted; the backend row
		// gets DELETED=Y and the adapter drops to one item.
		a.findViewById(R.id.btn_trash).performClick();
		list.performItemClick(list.getChildAt(1), 1, 1);
		a.findViewById(R.id.btn_delete).performClick();
		await(() -> "Y".equals(notice("Drink water").get("DELETED")));
		assertEquals(1, list.getAdapter().getCount());
		// The current item object is kept so the await below can tell that the refresh finished:
		// the refreshed adapter holds a different object even when the data is unchanged.
		Object shown = list.getAdapter().getItem(0);
		a.findViewById(R.id.btn_refresh).performClick(); // nothing changed on the stand-in: the read notice stays read
		await(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != shown);
		assertEquals(1, ((Notice) list.getAdapter().getItem(0)).status);
	}

	@Test
	public void phrShowsRecordAndExportsPasswordZip() throws Exception {
		addPhr();
		SQLiteDatabase db = new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The export password comes from this setting; the zip is opened below with the same
		// characters.
		new HealthDao2(db).saveSetting("phr_zip_password", "s3cret");
		db.close();
		// External storage is reported as mounted because the export is written under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A mail handler registered for ACTION_SEND text/plain gives the share a target; the test
		// later checks that the chooser's EXTRA_INTENT is aimed at that package.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.mail";
		mail.activityInfo.name = "org.mail.GmailSend";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mail);
		UHealthPHRActivity a = Robolectric.setupActivity(UHealthPHRActivity.class);
		// The PHR screen downloads asynchronously, so the test polls until the patient's name has
		// been drawn.
		await(() -> ((TextView) a.findViewById(R.id.txt_phr_name)).getText().toString().equals("Amy Park"));
		assertEquals("Bo Park", ((TextView) a.findViewById(R.id.txt_phr_em_name1)).getText().toString());
		// This row is added only after the screen opened; the medication count of 1 shows that the
		// second tab read it.
		backend.add("amy", "phrMeds", "MED_NM", "Aspirin", "MED_DS", "100 mg");
		a.findViewById(R.id.btn_tab2).performClick();
		ListView meds = a.findViewById(R.id.list_current_medication);
		await(() -> meds.getAdapter().getCount() == 1);
		// The 600 ms sleep leaves time for the resumed screen's clean-up, which the mail export
		// below must follow.
		Thread.sleep(600); // the resumed screen's clean-up of old exports has run
		a.findViewById(R.id.btn_mail).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals("org.mail", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		// The export lands at uHealth/<patient name>.zip under external storage and holds an HTML
		// file with the same base name; the check looks for the diagnosis, the emergency contact's
		// number and the medication added later.
		ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "uHealth/Amy Park.zip"), "s3cret".toCharArray());
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unzipped");
		zip.extractAll(out.getPath());
		String html = new String(Files.readAllBytes(new File(out, "Amy Park.html").toPath()), "UTF-8");
		assertTrue(html.contains("Asthma") && html.contains("555-0103") && html.contains("Aspirin"));
	}

	@Test
	public void phrShowsTheDownloadedPhysicianAndHospital() throws Exception {
		addPhr();
		UHealthPHRActivity a = Robolectric.setupActivity(UHealthPHRActivity.class); // nothing stored yet: the first draw is empty
		// Polls until the physician's name from the download is drawn; both info layouts must then
		// be visible.
		await(() -> ((TextView) a.findViewById(R.id.txt_phr_pcp_name)).getText().toString().equals("Dr Kim"));
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.layout_pcp_info).getVisibility());
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.layout_hospital_name).getVisibility());
	}

	/** Amy's record on the stand-in: her physician and hospital, one emergency contact and one diagnosis. */
	void addPhr() {
		// A summary row whose counts (one emergency contact, one diagnosis, no allergies) match
		// the rows added after it, in that order.
		backend.add("amy", "phr", "PTNT_NM", "Amy Park", "PTNT_FULL_ADDR", "1 Main St", "PTNT_TLCM_NO", "555-0101", "PRFD_FCLT_NM", "City Care",
				"PCP_NM", "Dr Kim", "PCP_TLCM_NO", "555-0102", "EMRG_CNTC_CNT", "1", "DX_LIST_CNT", "1", "ALLR_LIST_CNT", "0");
		backend.add("amy", "phr", "PRVD_NM", "Bo Park", "EMRG_CNTC_NO", "555-0103");
		backend.add("amy", "phr", "DX_NM", "Asthma");
	}

	static String text(android.view.View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	@Test
	public void exerciseRecordsOpenTheirAerobicDetail() throws Exception {
		// Every row shares this RECORD_DT, which is what ties the equipment and detail rows to the
		// single exercise record.
		String day = "2026-12-01T09:30:00";
		backend.add("amy", "exercise", "RECORD_DT", day);
		backend.add("amy", "equipment", "RECORD_DT", day, "EQMT_NM", "Treadmill", "EXCC_SPEED", "6");
		// A participation count of 3 and a recommended count of 5 come out as the "3 / 5" that
		// starts the weekly participation text on the detail screen.
		backend.add("amy", "exerciseDetail", "RECORD_DT", day, "PTCP_COUNT", "3", "RCMD_PTCP_COUNT", "5");
		backend.add("amy", "exerciseDetail", "RECORD_DT", day, "ITEM_NM", "Distance", "ITEM_VALUE", "2.5", "UNIT", "km");
		UHealthExerciseActivity a = Robolectric.setupActivity(UHealthExerciseActivity.class);
		ListView list = a.findViewById(R.id.exercise_list);
		// The adapter may still be null while the download runs, so the null check comes before
		// the count.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(0), 0, 0);
		UHealthExerciseAerobicActivity d = Robolectric.buildActivity(UHealthExerciseAerobicActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView items = d.findViewById(R.id.list_item);
		await(() -> items.getAdapter() != null);
		assertEquals("Treadmill", text(d.getWindow().getDecorView(), R.id.txt_eqmt_name));
		assertTrue(text(d.getWindow().getDecorView(), R.id.txt_weekly_participation).startsWith("3 / 5"));
		assertEquals("Distance", ((ExerciseItem) items.getAdapter().getItem(0)).name);
	}

	@Test
	public void diagnosisListOpensItsDetail() throws Exception {
		String time = "2026-11-20 10:15:00";
		// A single fitness record; its list row shows HEIGHT and WEIGHT joined as "165 / 60", and
		// the detail rows share its FITNESS_TIME.
		backend.add("amy", "fitness", "FITNESS_TIME", time, "HEIGHT", "165", "WEIGHT", "60");
		backend.add("amy", "fitnessDetail", "FITNESS_TIME", time, "FITNESS_PART", "Strength", "FITNESS_ITEM", "Grip", "FITNESS_EVAL", "3",
				"FITNESS_THIS_MEASURE", "32.5", "FITNESS_GROWTH", "5");
		DiagnosisManagementActivity a = Robolectric.setupActivity(DiagnosisManagementActivity.class);
		ListView list = a.findViewById(R.id.diagnosis_management_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.layout(0, 0, 480, 800);
		assertEquals("165 / 60", text(list.getChildAt(0), R.id.app_telemedicine_physician_nm));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		// The started intent must resolve to a declared activity, and not only be something
		// Robolectric can build.
		assertTrue(a.getPackageManager().resolveActivity(open, 0) != null);
		UHealthDiagnosisDetailActivity d = Robolectric.buildActivity(UHealthDiagnosisDetailActivity.class, open).setup().get();
		await(() -> text(d.getWindow().getDecorView(), R.id.txt_msr_total_value).equals("10.9"));
		ExpandableListView groups = d.findViewById(R.id.expandablelist);
		// The group is expanded and then laid out tall enough for its child rows to exist, so the
		// item text can be found.
		groups.expandGroup(0);
		groups.layout(0, 0, 480, 1600);
		assertEquals("Grip", text(groups, R.id.id_fitnessItem));
		// a group without a category, its row then reused for a group with one
		UHealthService.diagnosisDetails[0].category = null;
		// getGroupView is called directly: first with no convertView while the category is null,
		// then with that row passed back as convertView after the category is restored, to check
		// that the reused row shows it.
		android.view.View row = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
		UHealthService.diagnosisDetails[0].category = "Strength";
		assertEquals("Strength", text(groups.getExpandableListAdapter().getGroupView(0, false, row, groups), R.id.layout_result_title));
	}

	@Test
	public void twoQuestionSurveyFromTheStandInIsAnsweredToItsEnd() throws Exception {
		// The row with SURVEY_SQNO 0 carries the survey's title; questions 1 and 2 each have one
		// row per answer, numbered by SURVEY_RESP_SQNO.
		backend.add("amy", "surveys", "SURVEY_SQNO", "0", "SURVEY_CMNT", "Visit survey");
		backend.add("amy", "surveys", "SURVEY_SQNO", "1", "SURVEY_CMNT", "How was the visit?", "SURVEY_RESP_SQNO", "1",
				"SURVEY_RESP_CMNT", "Good", "MULTI_SELECT_YN", "N");
		backend.add("amy", "surveys", "SURVEY_SQNO", "1", "SURVEY_CMNT", "How was the visit?", "SURVEY_RESP_SQNO", "2",
				"SURVEY_RESP_CMNT", "Poor", "MULTI_SELECT_YN", "N");
		backend.add("amy", "surveys", "SURVEY_SQNO", "2", "SURVEY_CMNT", "Will you come back?", "SURVEY_RESP_SQNO", "1",
				"SURVEY_RESP_CMNT", "Yes", "MULTI_SELECT_YN", "N");
		backend.add("amy", "surveys", "SURVEY_SQNO", "2", "SURVEY_CMNT", "Will you come back?", "SURVEY_RESP_SQNO", "2",
				"SURVEY_RESP_CMNT", "No", "MULTI_SELECT_YN", "N");
		Robolectric.setupActivity(UhealthComponentSurveyActivity.class); // nothing loaded yet: it asks for the survey
		// The first screen only starts the download; a second screen, built once
		// UHealthService.surveyItems is filled, shows the questions.
		await(() -> UHealthService.surveyItems != null);
		UhealthComponentSurveyActivity s = Robolectric.setupActivity(UhealthComponentSurveyActivity.class);
		android.view.View v = s.getWindow().getDecorView();
		assertEquals("How was the visit?", text(v, R.id.layout_question_text));
		assertEquals("Poor", text(v, R.id.layout_question_radio_2));
		assertEquals(s.getString(R.string.txt_next), text(v, R.id.btn_right)); // two questions: the first one leads on
		((android.widget.RadioButton) v.findViewById(R.id.layout_question_radio_2)).setChecked(true);
		// Answer 2 of the first question is checked, then Next; the same view tree now shows the
		// second question with a Submit label.
		v.findViewById(R.id.btn_right).performClick();
		assertEquals("Will you come back?", text(v, R.id.layout_question_text));
		assertEquals(s.getString(R.string.txt_submit), text(v, R.id.btn_right));
		((android.widget.RadioButton) v.findViewById(R.id.layout_question_radio_1)).setChecked(true);
		v.findViewById(R.id.btn_right).performClick();
		// Submit sends one answer row per question, in order: response 2 for question 1, then
		// response 1 for question 2.
		await(() -> backend.rows("amy", "surveyAnswers").size() == 2);
		assertEquals("2", backend.rows("amy", "surveyAnswers").get(0).get("SURVEY_RESP_SQNO"));
		assertEquals("1", backend.rows("amy", "surveyAnswers").get(1).get("SURVEY_RESP_SQNO"));
	}
}

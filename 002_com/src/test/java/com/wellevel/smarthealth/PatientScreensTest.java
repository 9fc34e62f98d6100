package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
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
		backend.patient("amy", "pw1");
		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new HealthcareDbHelper(app).getWritableDatabase();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = "amy";
		members.insertMember(login, new UserInfo(members), new BodyMetrics(members));
		new HealthDao2(db).saveSetting("server_ip", backend.url());
		Robolectric.buildService(UHealthService.class).create();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, UHealthActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		final boolean[] in = {false};
		new SyncRequester(new Handler(Looper.getMainLooper(), m -> in[0] = true), 1).sendRequest("selectPtntLgnInfm",
				"<ID_RSD_INFO><LGN_ID>amy</LGN_ID><USR_PSSW>pw1</USR_PSSW><TRMN_ID>t1</TRMN_ID></ID_RSD_INFO>", 3);
		await(() -> in[0]);
	}

	@After
	public void stop() { backend.stop(); }

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	Map<String, String> notice(String text) {
		for (Map<String, String> n : backend.rows("amy", "notices")) if (n.get("NTC_TXT").equals(text)) return n;
		return null;
	}

	@Test
	public void noticesRefreshOpenMarksReadDeleteRemoves() throws Exception {
		backend.add("amy", "notices", "NTC_TXT", "Drink water", "REG_USR_NM", "Dr Kim");
		backend.add("amy", "notices", "NTC_TXT", "Walk daily", "REG_USR_NM", "Dr Lee");
		UHealthNoticeListActivity a = Robolectric.setupActivity(UHealthNoticeListActivity.class);
		ListView list = a.findViewById(R.id.memo_list);
		a.findViewById(R.id.btn_refresh).performClick();
		await(() -> list.getAdapter().getCount() == 2);
		list.layout(0, 0, 480, 800);
		assertEquals("Walk daily", ((TextView) list.getChildAt(0).findViewById(R.id.memo_header)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(UHealthNoticeDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		await(() -> "Y".equals(notice("Walk daily").get("RD_YN")));
		a.findViewById(R.id.btn_trash).performClick();
		list.performItemClick(list.getChildAt(1), 1, 1);
		a.findViewById(R.id.btn_delete).performClick();
		await(() -> "Y".equals(notice("Drink water").get("DELETED")));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void phrShowsRecordAndExportsPasswordZip() throws Exception {
		backend.add("amy", "phr", "PTNT_NM", "Amy Park", "PTNT_FULL_ADDR", "1 Main St", "PTNT_TLCM_NO", "555-0101", "PRFD_FCLT_NM", "City Care",
				"PCP_NM", "Dr Kim", "PCP_TLCM_NO", "555-0102", "EMRG_CNTC_CNT", "1", "DX_LIST_CNT", "1", "ALLR_LIST_CNT", "0");
		backend.add("amy", "phr", "PRVD_NM", "Bo Park", "EMRG_CNTC_NO", "555-0103");
		backend.add("amy", "phr", "DX_NM", "Asthma");
		new HealthDao2(new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()).saveSetting("phr_zip_password", "s3cret");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.mail";
		mail.activityInfo.name = "org.mail.GmailSend";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mail);
		UHealthPHRActivity a = Robolectric.setupActivity(UHealthPHRActivity.class);
		await(() -> ((TextView) a.findViewById(R.id.txt_phr_name)).getText().toString().equals("Amy Park"));
		assertEquals("Bo Park", ((TextView) a.findViewById(R.id.txt_phr_em_name1)).getText().toString());
		Thread.sleep(600); // the resumed screen's clean-up of old exports has run
		a.findViewById(R.id.btn_mail).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals("org.mail", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "uHealth/Amy Park.zip"), "s3cret".toCharArray());
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unzipped");
		zip.extractAll(out.getPath());
		String html = new String(Files.readAllBytes(new File(out, "Amy Park.html").toPath()), "UTF-8");
		assertTrue(html.contains("Asthma") && html.contains("555-0103"));
	}
}

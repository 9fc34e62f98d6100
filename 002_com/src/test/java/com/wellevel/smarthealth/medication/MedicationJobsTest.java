package com.wellevel.smarthealth.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.stubs.backend.HealthBackend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Medication jobs from a logged-in user's service against the backend stand-in: download, alarm, self-medication. */
@RunWith(RobolectricTestRunner.class)
public class MedicationJobsTest {
	HealthBackend backend;
	UHealthService service;

	static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Before
	public void loggedInService() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		HealthBackend.trustOwnCertificate();
		backend = new HealthBackend().start(0);
		backend.patient("amy", "pw1");
		SQLiteDatabase db = new HealthcareDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		MemberDao members = new MemberDao(db);
		UserInfo2 login = new UserInfo2(members);
		login.userId = "amy";
		login.userName = "pw1";
		members.insertMember(login, new UserInfo(members), new BodyMetrics(members));
		new HealthDao2(db).saveSetting("server_ip", backend.url());
		service = Robolectric.buildService(UHealthService.class).create().get();
		UHealthService.serverIp = backend.url();
		final Object[] reply = {null};
		new SyncRequester(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) { reply[0] = "done"; }
		}, 1).sendRequest("selectPtntLgnInfm", "<ID_RSD_INFO><LGN_ID>amy</LGN_ID><USR_PSSW>pw1</USR_PSSW><TRMN_ID>t1</TRMN_ID></ID_RSD_INFO>", 3);
		waitFor(() -> reply[0] != null);
	}

	@After
	public void stop() { backend.stop(); }

	void order(String name, String time) {
		backend.add("amy", "orders", "ORDR_NM", name, "SCHD_HHMM", time, "DS_QNTT_UNT", "tab", "ADMIN_STR_DY", day(-1),
				"ADMIN_STP_DY", day(7), "MODIFY_YN", "Y", "PCKP_DY", day(-1) + "T09:00:00");
	}

	@Test
	public void downloadFillsRecordScreen() throws Exception {
		order("Aspirin", "08:00");
		order("Metformin", "08:00");
		service.recvEventBrcastRcvr(new Intent("com.wellevel.smarthealth.MEDICATION_DOWNLOAD"));
		waitFor(() -> new HealthDao2(new HealthcareDbHelper(service).getReadableDatabase()).getSetting("remote_medication_update") != null);
		UHealthMedicationRecordActivity a = Robolectric.buildActivity(UHealthMedicationRecordActivity.class).setup().get();
		ExpandableListView list = a.findViewById(R.id.medicine_record_list);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
	}
}

package com.wellevel.smarthealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.stubs.backend.HealthBackend;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in from the login screen against the backend stand-in, the update chain, logout. */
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
		UHealthService.autoSync = true;
	}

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
	UHealthActivity typeAndLogin(String id, String pw) {
		UHealthService.autoSync = false; // the build whose login screen offers the server field
		UHealthActivity a = StartApp.launch();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = a.getComponentName(); // the app's task is in front, as Android reports it
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		a.findViewById(R.id.btn_server_setting).performClick();
		((EditText) a.findViewById(R.id.server_address)).setText(backend.url().substring("https://".length()));
		a.findViewById(R.id.btn_server_confirm).performClick();
		((EditText) a.findViewById(R.id.edt_txt_login_id)).setText(id);
		((EditText) a.findViewById(R.id.edt_txt_login_pw)).setText(pw);
		while (shadowOf(a.getApplication()).getNextStartedActivity() != null); // the Bluetooth request
		a.findViewById(R.id.btn_login_confirm).performClick();
		return a;
	}

	/** The screen the service starts when its chain of downloads is done, as Android would create it. */
	static UHealthActivity next(String action) throws InterruptedException {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& action.equals(next[0].getAction()));
		return Robolectric.buildActivity(UHealthActivity.class, next[0]).setup().get();
	}

	UHealthActivity loggedIn() throws InterruptedException {
		typeAndLogin("amy", "pw1");
		UHealthActivity a = next("com.wellevel.smarthealth.UPDATE");
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void loginShowsThePatientsTilesAndName() throws Exception {
		UHealthActivity a = loggedIn();
		assertEquals("Amy Pond", ((Button) a.findViewById(R.id.btn_main_user_name)).getText().toString());
		String s = shown(a);
		assertTrue(s, s.contains("Glucose status") && s.contains("Pressure status") && !s.contains("Temperature status"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		typeAndLogin("amy", "nope");
		await(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("The password is incorrect.", ((TextView) d.findViewById(R.id.txt_contents)).getText().toString());
	}
}

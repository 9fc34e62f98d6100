package com.wellevel.liveweb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.calmelio.beehd.defs.RvV2oipCallProtocol;
import com.calmelio.beehd.defs.RvV2oipCallType;
import com.calmelio.beehd.defs.RvV2oipCfgGroupType;
import com.calmelio.beehd.defs.RvV2oipClientPermissionType;
import com.calmelio.beehd.defs.RvV2oipIncomingCallParams;
import com.calmelio.beehd.utils.CriticalOpScheduler;
import com.wellevel.liveweb.user.chat.ChatIRC;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LivewebLoginActivityTest {
	@Test
	public void withoutExtrasFinishesWithItsResult() {
		LivewebLoginActivity a = Robolectric.buildActivity(LivewebLoginActivity.class, new Intent()).setup().destroy().get();
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		Intent r = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.JALLANOR.RESULT_LOGIN", r.getAction());
		assertEquals(LivewebLoginActivity.UNKNOWN_FAIL, r.getIntExtra("LOGIN_RESULT", 0));
	}

	@Test
	public void loginConfiguresTheEngineWithTheSipServerOfItsExtras() throws Exception {
		Intent i = new Intent().putExtra("COMMAND", "CALLER").putExtra("MY_ID", "patient1").putExtra("PEER_ID", "doctor1")
				.putExtra("LOGIN_IP", "127.0.0.1").putExtra("LOGIN_PORT", "1").putExtra("SIP_IP", "127.0.0.1").putExtra("SIP_PORT", "5070");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.write(new File(Environment.getExternalStorageDirectory(), "rvbeehd.ini").toPath(), "audioCodec=none\n".getBytes()); // any app can write there
		Robolectric.buildActivity(LivewebLoginActivity.class, i).create();
		LivewebRegistActivity sdk = LivewebRegistActivity.getInstance();
		assertNull(cfg(sdk, "audioCodec"));
		assertEquals("127.0.0.1", cfg(sdk, "sip_registrarAddress"));
		assertEquals("5070", cfg(sdk, "sip_registrarPort"));
		assertEquals("patient1", cfg(sdk, "usernameForAuth"));
		// the engine's start was refused (no licence): no call reaches it, no call screen opens
		assertNull(sdk.receiveCall(new RvV2oipIncomingCallParams(RvV2oipCallProtocol.SIP_CALL, "doctor1@127.0.0.1", "Dr",
				RvV2oipCallType.RvV2oipCallTypeVideo)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		for (int n = 0; n < 100 && ChatIRC.getInstance() == null; n++)
			Thread.sleep(20);
		ChatIRC.getInstance().Destroy();
		// the chat connection to port 1 fails on its own thread: let its result land in this test, not the next
		for (int n = 0; n < 250 && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty(); n++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The engine's wake-up alarm runs the op it asked for (the CPU kept awake for it) and leaves the visit running. */
	@Test
	public void engineWakeUpRunsItsOpAndKeepsTheVisit() throws Exception {
		Field f = CriticalOpScheduler.class.getDeclaredField("instance"); // each visit runs in a fresh process
		f.setAccessible(true);
		f.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		CriticalOpScheduler.newScheduler(app).scheduleCriticalOp(0, 1000, 7); // made as LivewebLoginActivity does, asked as the engine does
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	static String cfg(LivewebRegistActivity sdk, String key) {
		return sdk.getConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, key, null);
	}
}

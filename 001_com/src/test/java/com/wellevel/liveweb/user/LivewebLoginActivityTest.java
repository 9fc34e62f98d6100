package com.wellevel.liveweb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}

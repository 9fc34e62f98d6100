/*
 * Sends the screen-share broadcast carrying a local Ap2pServer's address, port and number. It then
 * builds the activity that broadcast started and waits until that activity's frame holds the
 * server's last pixel. It samples the image, checks for a viewer session under number 7, and
 * clicks zoom-in.
 */
package com.wellevel.liveweb.user.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.wellevel.liveweb.user.R;
import com.wellevel.stubs.ap2p.Ap2pServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen-share broadcast opens the viewer on the AP2P stand-in's session. */
@RunWith(RobolectricTestRunner.class)
public class JallanorBoardActivityTest {
	@Test
	public void showsTheSharedImageAndZooms() throws Exception {
		int w = 40, h = 30;
		int[] img = new int[w * h];
		// The alpha byte is forced to ff, so every test pixel is opaque.
		for (int i = 0; i < img.length; i++)
			img[i] = 0xff000000 | i * 0x010305;
		try (Ap2pServer ap2p = new Ap2pServer(0, w, h, img)) {
			Application app = RuntimeEnvironment.getApplication();
			app.sendBroadcast(new Intent("android.intent.action.JALLANOR.START_SCREEN_SHARE")
					.putExtra("AP2P_IP", "127.0.0.1").putExtra("AP2P_PORT", "" + ap2p.getPort()).putExtra("SERVER_NUM", "7"));
			shadowOf(Looper.getMainLooper()).idle();
			JallanorBoardActivity a = Robolectric.buildActivity(JallanorBoardActivity.class,
					shadowOf(app).getNextStartedActivity()).setup().get();
			// Up to 500 rounds of 20 ms, about ten seconds, idling the main looper each round so
			// work posted to it runs before the frame is read again.
			for (int t = 0; t < 500 && (a.frame == null || a.frame.getPixel(w - 1, h - 1) != img[w * h - 1]); t++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(ap2p.sessions.contains("viewer 7"));
			// Every 37th pixel, mapped back to x = i % w and y = i / w; for example, i = 74 is
			// (34, 1).
			for (int i = 0; i < img.length; i += 37)
				assertEquals(img[i], a.frame.getPixel(i % w, i / w));

			a.findViewById(R.id.k_in).performClick();
			assertEquals(1.25f, a.board.getScaleX(), 0.001f);
		}
	}
}

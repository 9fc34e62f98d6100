/*
 * Launches the login activity the way the health app does, with caller, peer and server extras
 * pointing at a local ChatServer, then waits until the patient shows up in the site's chat
 * channel. It then prints the latest toast and every shown text of the activity and any dialog on
 * top, renders the front window to a PNG, and only afterwards asserts the login. Because the
 * assertion comes last, the texts and screenshot are written even when the login never shows.
 */
package com.wellevel.liveweb.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevel.stubs.chat.ChatServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the health app: starts LivewebLoginActivity with the extras it sends, logging in to the chat stand-in on
 * 127.0.0.1; prints the texts shown and writes target/screens/001-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The server is closed by try-with-resources; its getPort value is passed to the app as
		// LOGIN_PORT.
		try (ChatServer chat = new ChatServer(0)) {
			Intent i = new Intent();
			String[][] extras = { { "COMMAND", "CALLER" }, { "MY_ID", "patient1" }, { "MY_NAME", "Pat Lee" },
					{ "PEER_ID", "doctor1" }, { "PEER_NAME", "Dr. Kim" }, { "LOGIN_IP", "127.0.0.1" },
					{ "LOGIN_PORT", "" + chat.getPort() }, { "SIP_IP", "127.0.0.1" }, { "SIP_PORT", "5060" },
					{ "SCREENSHARE_IP", "127.0.0.1" }, { "SCREENSHARE_PORT", "20012" } };
			for (String[] e : extras)
				i.putExtra(e[0], e[1]);
			// RESERVE_TIME is ten minutes from now in epoch milliseconds (600000 ms), and SLOT is
			// 1800000 ms, thirty minutes.
			i.putExtra("RESERVE_TIME", System.currentTimeMillis() + 600000L);
			i.putExtra("SLOT", 1800000L);
			LivewebLoginActivity a = Robolectric.buildActivity(LivewebLoginActivity.class, i).setup().get();
			String site = a.getString(R.string.URL_SITEID);
			// Polls up to 100 × 50 ms, about 5 s, for the nickname site^patient1 in channel "#" +
			// site.
			for (int n = 0; n < 100 && !chat.members("#" + site).contains(site + "^patient1"); n++)
				Thread.sleep(50);
			// Gives the app a short extra time after joining, then runs whatever it posted to the
			// main thread so the screen reflects the login.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();

			Dialog d = ShadowDialog.getLatestDialog();
			// Captures a showing dialog's window when there is one, otherwise the activity's own
			// window.
			View v = (d != null ? d.getWindow() : a.getWindow()).getDecorView();
			StringBuilder texts = new StringBuilder();
			collect(a.getWindow().getDecorView(), texts);
			collect(v, texts);
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast() + "\nShown:" + texts);
			// Math.max keeps both sides at least 1 px, because Bitmap.createBitmap rejects a zero
			// width or height before the view is laid out.
			Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			new File("target/screens").mkdirs();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			try (FileOutputStream o = new FileOutputStream("target/screens/001-start.png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			assertTrue(chat.members("#" + site).contains(site + "^patient1"));
		}
	}

	/**
	 * Walks the view tree depth first and appends each shown TextView with non-empty text, which
	 * includes subclasses such as Button and EditText, one per indented line.
	 */
	static void collect(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			out.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				collect(((ViewGroup) v).getChildAt(k), out);
	}
}

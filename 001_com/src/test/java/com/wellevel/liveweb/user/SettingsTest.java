/*
 * Drives the app's preference screens under Robolectric: the hub list opens each settings screen,
 * the SIP screen's change listeners accept or refuse typed values and raise GlobalStorage's static
 * change flag, and the audio screen's system-delay dialog measures a delay through a scripted
 * microphone. Values land in the app's SharedPreferences, where a fresh GlobalStorage or a direct
 * read checks them. The type helper opens an EditTextPreference's dialog, sets its text, presses
 * OK and drains the main looper so the listener's effects are visible before the next assertion.
 */
package com.wellevel.liveweb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void hubOpensEachScreenOnFreshPreferencesWithItsSummaries() {
		// setup() runs the activity through create, start and resume, so the hub's list is filled
		// before rows are clicked.
		AppPreferences hub = Robolectric.buildActivity(AppPreferences.class).setup().get();
		// hub position, screen (H.323 is greyed out: the engine is built without it), a key and its summary on fresh preferences
		Object[][] screens = {{GeneralSettingsPref.class, "autoAnswer", "Answer incoming calls automatically"},
				{SipSettingsPref.class, "sip_transportType", "UDP"}, {H323SettingsPref.class, "h323_localSignalingPort", "1720"},
				{VideoSettingsPref.class, "videoMode", "Normal resolution"}, {AudioSettingsPref.class, "dtmfMode", "RFC 2833"},
				{NatSettingsPref.class, "sip_stunServerPort", "3478"}, {AsfSettingsPref.class, "asf_XDMServerPort", "8080"}};
		for (int i = 0; i < screens.length; i++) {
			// Position and id are both i, so the rows of screens must follow the hub's list order.
			hub.getListView().performItemClick(null, i, i);
			// getNextStartedActivity returns the next intent the hub started and removes it, or
			// null when the click started nothing.
			Intent started = shadowOf(hub).getNextStartedActivity();
			Class<? extends PreferenceActivity> screen = (Class<? extends PreferenceActivity>) screens[i][0];
			// For the H.323 row the click starts nothing, so the test builds its own intent to
			// still open that screen and check its summary.
			if (screen == H323SettingsPref.class) {
				assertNull(started);
				started = new Intent(hub, screen);
			} else {
				assertEquals(screen.getName(), started.getComponent().getClassName());
				// The hub's intents must carry FLAG_ACTIVITY_NEW_TASK.
				assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			}
			PreferenceActivity a = Robolectric.buildActivity(screen, started).setup().get();
			// Summaries are read on fresh preferences, so each expected text is the screen's
			// default, for example "UDP" for sip_transportType.
			assertEquals(screens[i][2], a.findPreference((String) screens[i][1]).getSummary().toString());
		}
	}

	@Test
	public void sipScreenSavesAGoodValueForGlobalStorageAndRefusesBadOnes() {
		SipSettingsPref sip = Robolectric.buildActivity(SipSettingsPref.class).setup().get();
		// The flag is static and outlives other tests, so it is cleared here before the refused
		// changes are checked.
		GlobalStorage.bConfigurationChanged = false;
		EditTextPreference port = (EditTextPreference) sip.findPreference("sip_registrarPort");
		// "50a" is not a number, so the port listener refuses it and the stored text stays "5060".
		type(sip, port, "50a");
		Preference useRegistrar = sip.findPreference("sip_useRegistrar"), transport = sip.findPreference("sip_transportType");
		// A listener returning false tells the Preference not to store the value; a string "yes"
		// and an Integer 2 are both refused here.
		assertFalse(useRegistrar.getOnPreferenceChangeListener().onPreferenceChange(useRegistrar, "yes"));
		assertFalse(transport.getOnPreferenceChangeListener().onPreferenceChange(transport, 2));
		// None of the three refused changes may raise the flag.
		assertFalse(GlobalStorage.bConfigurationChanged);
		assertEquals("5060", port.getText());

		type(sip, port, "5070");
		type(sip, (EditTextPreference) sip.findPreference("sip_password"), "abc");
		// A valid port and a password both go through and raise the flag.
		assertTrue(GlobalStorage.bConfigurationChanged);
		assertEquals("5070", port.getSummary());
		// The password summary masks each character, so "abc" shows as "***".
		assertEquals("***", sip.findPreference("sip_password").getSummary());
		GlobalStorage storage = new GlobalStorage();
		// A new GlobalStorage reads back what the screen saved, with the port parsed to the int
		// 5070.
		storage.init(sip);
		assertEquals(5070, storage.getRegistrarPort());
		assertEquals("abc", storage.getPassword());
	}

	@Test
	public void delayDialogShowsTheDelayMeasuredThroughTheMic() throws Exception {
		// the mic hears, in real time, silence and then the 1 kHz burst 3200 samples (200 ms at 16 kHz) after the test starts
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Counts samples across calls, so the burst starts at an absolute position from the
			// first read rather than per buffer.
			int heard;
			public int readInShortArray(short[] buf, int off, int n, boolean blocking) {
				try {
					// At 16 kHz there are 16 samples per millisecond, so n / 16 ms paces reads at
					// real time; for example a 1600-sample read sleeps 100 ms.
					Thread.sleep(n / 16);
				} catch (InterruptedException e) {
					// An interrupted read reports no samples.
					return 0;
				}
				// From sample 3200 to 3359 the source gives a square wave of 8 samples at +20000
				// and 8 at -20000, a 16-sample period, which is 1 kHz at 16 kHz; 160 samples make
				// a 10 ms burst.
				for (int i = 0; i < n; i++, heard++)
					buf[off + i] = (short) (heard >= 3200 && heard < 3360 ? (heard % 16 < 8 ? 20000 : -20000) : 0);
				return n;
			}
		});
		AudioSettingsPref audio = Robolectric.buildActivity(AudioSettingsPref.class).setup().get();
		EditTextPreference delay = (EditTextPreference) audio.findPreference("SystemDelay");
		// performClick on an EditTextPreference shows its dialog, whose layout holds the run
		// button, progress bar and text box.
		delay.performClick(audio.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) delay.getDialog();
		View bar = dialog.findViewById(R.id.sysDelayTst_progressBar);
		dialog.findViewById(R.id.run_sys_delay_button).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Polls for up to 150 × 30 ms, about 4.5 s of real time, advancing the main looper's clock
		// each round so results posted by the measuring thread are delivered; it stops early once
		// the bar is hidden.
		for (int i = 0; i < 150 && bar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		}
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// The burst starts at sample 3200, and 3200 / 16 = 200 ms, the delay expected in the box.
		assertEquals("200", ((EditText) dialog.findViewById(R.id.sysDelayTst_textBox)).getText().toString());
		// OK stores the box's text as the preference value, which then shows as the summary and in
		// the file named PREFS_NAME.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("200", delay.getSummary());
		assertEquals("200", RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStorage.PREFS_NAME, 0).getString("SystemDelay", null));
	}

	/** A delay typed on a later opening of the dialog, after a test was run and cancelled, is the one saved. */
	@Test
	public void delayTypedAfterACancelledTestIsSaved() {
		AudioSettingsPref audio = Robolectric.buildActivity(AudioSettingsPref.class).setup().get();
		EditTextPreference delay = (EditTextPreference) audio.findPreference("SystemDelay");
		delay.performClick(audio.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) delay.getDialog();
		dialog.findViewById(R.id.run_sys_delay_button).performClick();
		// Cancel is pressed while the measurement just started is still running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Reopening the preference shows a fresh dialog, so getDialog is read again.
		delay.performClick(audio.getPreferenceScreen());
		dialog = (AlertDialog) delay.getDialog();
		((EditText) dialog.findViewById(R.id.sysDelayTst_textBox)).setText("150");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("150", RuntimeEnvironment.getApplication().getSharedPreferences(GlobalStorage.PREFS_NAME, 0).getString("SystemDelay", null));
	}

	/** Opens the text preference's dialog, types the value and presses OK. */
	static void type(PreferenceActivity a, EditTextPreference p, String value) {
		// Opens the preference's dialog, which getDialog then returns.
		p.performClick(a.getPreferenceScreen());
		p.getEditText().setText(value);
		((AlertDialog) p.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the OK click posted, including the change listener, before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

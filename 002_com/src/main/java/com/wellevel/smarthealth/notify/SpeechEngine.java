/*
 * Static wrapper around a single TtsClient: init creates it once, setLanguage sets its locale and
 * voice actor, say speaks text, stop halts it and isSpeaking queries it.
 */
package com.wellevel.smarthealth.notify;

import android.content.Context;

import com.lge.tts.TtsClient;
import com.lge.tts.TtsServiceMarker;

import java.util.Locale;

class SpeechEngine {

	static final int KOREAN = 1;
	static final int ENGLISH = 2;
	static final int SPANISH = 3;

	private static SpeechListener callback = null;
	private static int languageId = ENGLISH;

	public static TtsServiceMarker listener = new TtsMarkerImpl();
    private static TtsClient engine = null;

    /**
     * Creates the engine once, on the application context.
     */
    static void init(Context context) {
        if (engine == null)
            engine = new TtsClient(context.getApplicationContext());
    }

    /**
     * init must have run first, because the engine is used here without a null check.
     */
    static void setLanguage(int id) {
		languageId = id;
		// Set the engine locale and the voice used for it.
		switch (languageId) {
		case KOREAN:
		    engine.setLanguage(Locale.KOREA);
            engine.setVoiceActor(0);
			break;
		case ENGLISH:
            engine.setLanguage(Locale.US);
            engine.setVoiceActor(1);
			break;
		case SPANISH:
		    engine.setLanguage(new Locale("es", "ES"));
            engine.setVoiceActor(0);
			break;
		// Unknown ids get the US locale but keep the current voice actor.
		default:
            engine.setLanguage(Locale.US);
			break;
		}
	}

	static boolean say(String text, SpeechListener callback) {
		// The callback is recorded even when nothing is spoken.
		SpeechEngine.callback = callback;
		if (text == null || engine == null)
			return false;

        engine.speak(text);
        return true;
	}

	/**
	 * Only the stored id changes; the engine keeps its locale until setLanguage runs.
	 */
	static void resetLanguage() {
		languageId = ENGLISH;
	}

	static void stop() {
		if (engine != null)
            engine.stop();
	}

	static boolean isSpeaking() {
		return (engine != null && engine.getPlayState() == 3);
	}

}

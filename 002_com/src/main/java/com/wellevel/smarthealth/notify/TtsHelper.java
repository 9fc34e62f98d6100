/*
 * Static front end for speech output over SpeechEngine, sharing one stored context across calls.
 * speak skips tutorial mode, adopts any context passed to it, and drops empty text or a silent or
 * vibrating ringer. It speaks at once when the engine is idle; if the engine is busy or cannot
 * speak, the request goes to the queue when one exists. stop halts the engine and clears the
 * queue, and isRingerSilent also updates UHealthService.isDemo.
 */
package com.wellevel.smarthealth.notify;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;

import com.wellevel.smarthealth.UHealthService;

import java.util.ArrayList;

// TtsHelper Class.
public class TtsHelper {

    private static String language = "";
    private static Context context = null;

    private static boolean stopped = false;
    private static SpeechListener callback;

    /**
     * Always given to SpeechEngine.say; the caller's listener is kept in callback instead.
     */
    static SpeechListener defaultCallback = new DefaultSpeechListener();

    private static boolean forceBusy = false;

    /**
     * Cached by the first isRingerSilent call that passes a context.
     */
    private static AudioManager audioManager = null;

    private static ArrayList queue = null;

    public static void shutdown() {

        SpeechEngine.resetLanguage();

        context = null;

        if (queue != null) {
            queue.clear();
        }

    }

    /**
     * Called by the service as it starts: the engine is there, and the context stored, before
     * the first speak call, so calls that pass a null context are spoken from the first one.
     */
    public static void init(Context ctx) {
        context = ctx;
        SpeechEngine.init(ctx);
    }

    /**
     * The id is ignored; this behaves as speak with no listener.
     */
    public static void speak(Context ctx, int id, String text) {
        speak(ctx, null, text);
    }

    // Start speaking the specified text.
    public static void speak(Context ctx, SpeechListener callback, String text) {

        if (UHealthService.tutorialMode) {
            Log.d("LGE UHEALTH SPEECH", "UHealthSpeech::TutorialMode is not play");
            return;
        }

        if (ctx != null) {
            context = ctx;
            SpeechEngine.init(ctx);
        }

        // isRingerSilent returns false for a null context, so with no context stored the text is
        // still attempted.
        if ("".equals(text) || isRingerSilent(context))
            return;

        if (!isBusy()) {
            stopped = false;
            TtsHelper.callback = callback;

            // say returns false when the engine is missing, and the request then falls through to
            // the queue.
            if (SpeechEngine.say(text, defaultCallback))
                return;
        }

        if (queue != null)
            queue.add(new SpeechRequest(ctx, text, callback));
    }

    // Check if the ringer is silent.
    public static boolean isRingerSilent(Context ctx) {

        if (ctx == null) {
            return false;
        }

        boolean result;
        ContentResolver resolver = ctx.getContentResolver();

        int mode;

        // The first call reads the ringer setting from system settings, defaulting to normal;
        // later calls ask the cached AudioManager.
        if (audioManager == null) {
            audioManager = (AudioManager) ctx
                    .getSystemService(Context.AUDIO_SERVICE);

            mode = Settings.System.getInt(resolver, Settings.System.MODE_RINGER,
                    AudioManager.RINGER_MODE_NORMAL);
        } else {
            mode = audioManager.getRingerMode();
        }

        // Vibrate and silent both count as silent, but only vibrate sets isDemo true; normal
        // clears it, and other modes return false and leave it alone.
        switch (mode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                UHealthService.isDemo = true;
                result = true;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                UHealthService.isDemo = false;

                result = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                UHealthService.isDemo = false;

                result = false;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public static void updateLanguage() {

        // A stored context means init or speak already created the engine that setLanguage uses;
        // for example, locale language "es" selects Spanish and "en" selects English.
        if (context != null) {
            language = context.getResources().getConfiguration().locale
                    .getLanguage();

            if (language.contains("es"))
                SpeechEngine.setLanguage(SpeechEngine.SPANISH);
            else
                SpeechEngine.setLanguage(SpeechEngine.ENGLISH);
        }
    }

    // Stop TTS and remove the related content from TTS queue.
    public static void stop() {
        stopped = true;
        SpeechEngine.stop();
        if (queue != null)
            queue.clear();
    }

    // Return whether TTS is busy or not.
    public static boolean isBusy() {
        // Queued requests do not count toward busy.
        boolean busy = SpeechEngine.isSpeaking();

        if (queue != null && queue.size() > 0) {
        }

        return (busy || forceBusy);
    }

}

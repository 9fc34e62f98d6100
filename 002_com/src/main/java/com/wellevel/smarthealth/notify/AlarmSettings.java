/*
 * Runs a voice prompt session: it speaks a message through TtsHelper, then listens for an answer.
 * startSimple listens for a yes/no/ok keyword through KeywordListener, and startDialog listens for
 * a number through NumberRecognitionListener. Each start does nothing unless UHealthService has
 * voice recognition enabled, the message is non-empty and the ringer is not silent, and
 * startDialog also needs a connected network. Both recognizers report to the shared
 * SessionEventListener, which reads this object's package fields (mode, state, prompt, callbacks)
 * and writes answered. cancel stops the recognizer that the mode selects, then any speech in
 * progress.
 */
package com.wellevel.smarthealth.notify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellevel.smarthealth.UHealthService;

// AlarmSettings class.
public class AlarmSettings implements SpeechListener {

    public static int MODE_SIMPLE = 1;
    public static int MODE_DIALOG = 2;

    public Context context;

    /**
     * Selects which recognizer cancel stops and which callback SessionEventListener notifies.
     */
    int mode;
    /**
     * Reset to 0 by each start; SessionEventListener speaks the prompt again unless it equals 3,
     * in which case it calls the mode's onStep.
     */
    int state = 0;
    String prompt;

    DialogListener simpleCallback;
    DialogCallback dialogCallback;
    SpeechListener speechCallback;
    private KeywordListener keywordListener = null;
    private NumberRecognitionListener recognitionListener = null;
    private boolean active = false;
    private int timeout = 0;
    /**
     * Set by keyword events: true for yes, ok or si, false for no.
     */
    boolean answered = false;
    /**
     * Shared with both recognizers through owner.listener, so all their events reach this one
     * SessionEventListener.
     */
    KeywordEventListener listener = new SessionEventListener(this);

    // Constructor
    public AlarmSettings() {
        speechCallback = new SessionSpeechListener(this);
    }

    // Cancel method.
    public void cancel() {
        if (UHealthService.voiceRecogEnabled) {
            active = false;
            // A session that was never started has mode 0 and takes the else branch, where the
            // null check applies.
            if (mode == MODE_SIMPLE)
                keywordListener.stopListening();
            else {
                if (recognitionListener != null) {
                    recognitionListener.stop();
                }
            }
            if (TtsHelper.isBusy())
                TtsHelper.stop();
        }
    }

    // Start dialog method.
    public void startDialog(Context ctx, String message, String prompt, DialogCallback callback, int timeout) {
        if (UHealthService.voiceRecogEnabled) {
            // Stored before the network check because isNetworkAvailable reads it.
            context = ctx;
            if (isNetworkAvailable() == false) {
                return;
            }
            if ("".equals(message))
                return;
            if (TtsHelper.isRingerSilent(ctx)) {
                return;
            }

            recognitionListener = new NumberRecognitionListener(this, ctx);

            state = 0;
            mode = MODE_DIALOG;
            this.prompt = prompt;
            this.dialogCallback = callback;
            active = true;
            this.timeout = timeout;

            TtsHelper.speak(ctx, this, message);
            recognitionListener.start();
        }
    }

    // Start simple method.
    public void startSimple(Context ctx, String message, String prompt, DialogListener callback) {
        if (UHealthService.voiceRecogEnabled) {
            if ("".equals(message))
                return;
            if (TtsHelper.isRingerSilent(ctx)) {
                return;
            }

            this.context = ctx;
            keywordListener = new KeywordListener(this, ctx);

            state = 0;
            mode = MODE_SIMPLE;
            this.prompt = prompt;
            this.simpleCallback = callback;
            active = true;

            TtsHelper.speak(ctx, this, message);
            keywordListener.startListening();
        }
    }


    /**
     * Needs context set. Wi-Fi info and mobile info may each be null. True
     * when either network is both available and connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWiFiAvail = wifiNetwork != null && wifiNetwork.isAvailable();
        boolean isWifiConn = wifiNetwork != null && wifiNetwork.isConnected();
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMEnabled = false;
        boolean isMConn = false;

        if (networkInfo != null) {
            isMEnabled = networkInfo.isAvailable();
            isMConn = networkInfo.isConnected();
        }
        return (isWiFiAvail && isWifiConn) || (isMEnabled && isMConn);
    }
}

/*
 * Only onError has a body, which hands the recognizer's error code to the owning activity's
 * onStep; every other callback is empty.
 */
package com.wellevel.smarthealth.setting;

import android.os.Bundle;
import android.speech.RecognitionListener;

/**
 * Speech recognizer callbacks for the test settings screen: a recognition error makes the
 * screen speak its recognition-failed prompt (onStep).
 */
class RemoteCallDialog implements RecognitionListener {
    final UHealthSettingTestActivity activity;

    RemoteCallDialog(UHealthSettingTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int error) {
        // The error code is passed on unchanged, and nothing here filters or maps it.
        activity.onStep(error);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * Recognized text is dropped here, so a successful recognition makes this listener do nothing.
     */
    @Override
    public void onResults(Bundle results) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}

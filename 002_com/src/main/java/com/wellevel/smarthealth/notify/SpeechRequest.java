/*
 * Holds one utterance (context, text and callback) that TtsHelper.speak adds to its queue when
 * speech cannot start at once.
 */
package com.wellevel.smarthealth.notify;

import android.content.Context;

// SpeechRequest class.
public class SpeechRequest {
    public Context context;
    public String text;
    public SpeechListener callback;

    public SpeechRequest(Context c, String t, SpeechListener cb) {

        context = c;
        text = t;
        callback = cb;
    }
}

/*
 * SessionEventListener passes recognized numbers to onSpeech, and calls onStep at state 3 after a
 * no match or a timeout.
 */
package com.wellevel.smarthealth.notify;

// DialogCallback interface.
public interface DialogCallback {
    void onStep(int mode);
    void onSpeech(String text);
}

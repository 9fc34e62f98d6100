/*
 * Events both recognizers report to a session: timeout, no match, keyword code, recognized text,
 * audio error.
 */
package com.wellevel.smarthealth.notify;

// KeywordEventListener interface.
interface KeywordEventListener {
    void onTimeout();
    void onNoMatch();
    void onKeyword(int keyword);
    void onSpeech(String text);
    void onAudioError();
}

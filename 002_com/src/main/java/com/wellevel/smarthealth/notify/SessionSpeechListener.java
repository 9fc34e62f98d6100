/*
 * Empty SpeechListener holding its session; SessionEventListener passes it to TtsHelper when it
 * confirms a keyword.
 */
package com.wellevel.smarthealth.notify;

// SessionSpeechListener implementation.
class SessionSpeechListener implements SpeechListener {

    final AlarmSettings session;

    SessionSpeechListener(AlarmSettings owner) {
        session = owner;
    }

}

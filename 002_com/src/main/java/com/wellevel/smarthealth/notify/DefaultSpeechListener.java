/*
 * Empty SpeechListener that TtsHelper passes to SpeechEngine.say for each utterance.
 */
package com.wellevel.smarthealth.notify;

class DefaultSpeechListener implements SpeechListener {

}

package com.wellevel.smarthealth.notify;

// SpeechListener interface.
public interface SpeechListener {

}

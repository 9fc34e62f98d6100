/*
 * Empty TtsServiceMarker that SpeechEngine exposes as its public static listener.
 */
package com.wellevel.smarthealth.notify;

import com.lge.tts.TtsServiceMarker;

class TtsMarkerImpl implements TtsServiceMarker {

}

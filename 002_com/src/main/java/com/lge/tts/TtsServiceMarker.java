/*
 * Declares an empty interface with no methods.
 */
package com.lge.tts;

public interface TtsServiceMarker {
}

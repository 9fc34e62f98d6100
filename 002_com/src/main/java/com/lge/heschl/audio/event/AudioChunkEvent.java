/*
 * Holds one chunk of audio bytes sized exactly to the bytes read: a full array is kept as is, and
 * a partial one is copied.
 */
package com.lge.heschl.audio.event;

public class AudioChunkEvent implements AudioEvent {
	private final byte[] data;

	public AudioChunkEvent(byte[] data, int size) {
		// Allocate exactly the right byte buffer
		if (data.length == size) {
			this.data = data;
		} else {
			this.data = new byte[size];
			System.arraycopy(data, 0, this.data, 0, size);
		}
	}
	
	public byte[] getData() {
		return data;
	}
}

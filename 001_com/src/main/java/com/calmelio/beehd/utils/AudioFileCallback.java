/*
 * Plays two bundled audio clips in place of live speaker output and microphone input. The
 * constructor loads each raw resource into a read-only buffer of 16-bit samples in native byte
 * order. Each deliver call then copies the next buffer-sized run of samples into the caller's
 * buffer, rewinding the clip to its start when too few samples remain, so each clip loops for as
 * long as the audio device keeps asking.
 */
package com.calmelio.beehd.utils;

import android.content.Context;
import android.util.Log;

import com.wellevel.liveweb.user.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class AudioFileCallback implements AudioDevInterface.IAudioCallbacks {

	private final String LOG_TAG = this.getClass().getName();

	/**
	 * These counters feed only the rewind log line: the number of buffers delivered and the total
	 * samples copied.
	 */
	private int m_logCounterSpk = 0;
	private int m_logTotalSpk = 0;

	private int m_logCounterMic = 0;
	private int m_logTotalMic = 0;

	// This file is played to remote site instead of user&speakers input
	private ShortBuffer mAudioInSrc = null;
	private ShortBuffer mAudioOutSrc = null;

	public AudioFileCallback(Context appContext) {
	    mAudioOutSrc = readShortBuffer(appContext, R.raw.a_eng_f3);
		mAudioInSrc = readShortBuffer(appContext, R.raw.a_eng_m2);
	}

	/**
	 * Returns null on any read failure, which later makes the matching deliver method a no-op.
	 */
	private ShortBuffer readShortBuffer(Context appContext, int rawId) {
        try {
            InputStream inputStream = appContext.getResources().openRawResource(rawId);
            return readShortBuffer(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

	private ShortBuffer readShortBuffer(InputStream inputStream) throws IOException {
        ByteBuffer byteBuffer = readByteBuffer(inputStream);
        // Sets native order because the clips are read as 16-bit samples; the resulting
        // ShortBuffer holds half as many elements as there are bytes.
        byteBuffer.order(ByteOrder.nativeOrder());
        return byteBuffer.asShortBuffer();
	}

	/**
	 * Reads pcm sample from file
	 */
	private ByteBuffer readByteBuffer(InputStream inputStream) throws IOException {
		int totalLen = inputStream.available();
		// The array is sized to the stream's available byte count minus the 40 header bytes.
		byte[] b = new byte[totalLen - 40];
		inputStream.read(b, 0, 40); // Skip wav header
		inputStream.read(b);
		inputStream.close();
		ByteBuffer bb = ByteBuffer.wrap(b);
		return bb.asReadOnlyBuffer();
	}

	@Override
	public void deliverSpkBuffer(ShortBuffer sb) {
		if ((mAudioOutSrc == null) || (sb == null)) {
			return;
		}
		
		// Fills the whole capacity of sb, so sb must be at position 0 with room for capacity
		// samples, or put throws BufferOverflowException.
		short[] tmp = new short[sb.capacity()];
		// The tail shorter than one buffer is dropped: a 1000-sample clip with 320-sample buffers
		// serves 0, 320 and 640, then sees 40 remaining and rewinds. The clip must hold at least
		// one buffer of samples, or get underflows even after the rewind.
		if (mAudioOutSrc.remaining() < tmp.length) {
			Log.d(LOG_TAG, "deliverSpkBuffer(" + tmp.length + "): total len " + m_logTotalSpk + " cnt " + m_logCounterSpk + " rewind");
			((Buffer) mAudioOutSrc).rewind();
		}
		mAudioOutSrc.get(tmp);
		sb.put(tmp);
		m_logCounterSpk++;
		m_logTotalSpk += tmp.length;
	}

	@Override
	public void deliverMicBuffer(ShortBuffer sb) {
		if ((mAudioInSrc == null) || (sb == null)) {
			return;
		}
		
		// Same looping copy as deliverSpkBuffer, but from the clip that replaces microphone input.
		short[] tmp = new short[sb.capacity()];
		if (mAudioInSrc.remaining() < tmp.length) {
			Log.d(LOG_TAG, "deliverMicBuffer(" + tmp.length + "): total len " + m_logTotalMic + " cnt " + m_logCounterMic + " rewind");
			((Buffer) mAudioInSrc).rewind();
		}
		mAudioInSrc.get(tmp);
		sb.put(tmp);
		m_logCounterMic++;
		m_logTotalMic += tmp.length;
	}
}
// vim: set ts=4 sw=4 tw=0 noet:

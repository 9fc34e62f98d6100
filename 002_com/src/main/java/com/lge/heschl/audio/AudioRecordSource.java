/*
 * Records 16-bit mono PCM from the voice-recognition audio source on the thread that calls run,
 * and hands it out through a blocking queue as one StartEvent, audio chunks of up to 1024 bytes,
 * then an EndEvent. A consumer on another thread pulls these with next, which blocks until an
 * event arrives. Recording ends when stop is called, when a read returns no data, when
 * startRecording throws, or after about five seconds of audio.
 */
package com.lge.heschl.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.lge.heschl.audio.event.AudioChunkEvent;
import com.lge.heschl.audio.event.AudioEvent;
import com.lge.heschl.audio.event.EndEvent;
import com.lge.heschl.audio.event.StartEvent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 오디오를 입력받는 소스입니다.
 * 현재 5초로 시간 제한이 되어있습니다.
 */
public class AudioRecordSource implements AudioStage {
	AudioRecord recorder;
	LinkedBlockingQueue queue;
	int bufferSize;
	/**
	 * Written by stop from the consumer thread and read by the run loop, hence volatile.
	 */
	volatile boolean stopped;

	private int sampleRate;
	private boolean finished = false;
	private long totalBytes = 0;
	private boolean limitReached;
	private boolean failed;

	public AudioRecordSource(int sampleRate) {
		init(new LinkedBlockingQueue(), 1024, sampleRate);
	}

	private synchronized void init(LinkedBlockingQueue queue, int bufferSize, int sampleRate) {
		stopped = false;
		this.queue = queue;
		this.bufferSize = bufferSize;
		this.sampleRate = sampleRate;

		// Initialize AudioRecord
		recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
									sampleRate, AudioFormat.CHANNEL_IN_MONO,
									AudioFormat.ENCODING_PCM_16BIT, 8192);
	}

	@Override
	public void stop() {
		stopped = true;

        // END
		queue.add(new EndEvent());
	}

	int readChunk() {
		// Each read needs a fresh array, because AudioChunkEvent keeps the array itself when a
		// read fills it completely.
		byte[] data = new byte[bufferSize];
		int r = recorder.read(data, 0, data.length);
		if (r > 0) {
			queue.add(new AudioChunkEvent(data, r));
		}
		return r;
	}

	@Override
	public AudioEvent next() {
		AudioEvent packet = null;
		// Once an EndEvent has been taken, later calls return a new one without touching the
		// queue, so the extra EndEvents queued by stop and by run never block a reader.
		if (finished) {
			Log.d(getClass().getName(), "finished");
			return new EndEvent();
		} else {
			try {
				packet = (AudioEvent) queue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (packet instanceof EndEvent) {
				finished = true;
			}
		}
		return packet;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	@Override
	public void run() {
		totalBytes = 0;
		limitReached = false;
		failed = false;
        // START
		queue.add(new StartEvent());
		
		// If startRecording throws, the StartEvent is already queued, so the consumer still gets a
		// Start and End pair.
		try {
			recorder.startRecording();
		} catch (Exception ex) {
           failed = true;
           stopped = true;
           Log.w(getClass().getName(), "audio is uninitialized");
		}

		while(!stopped) {
			int r = readChunk();
			if (r <= 0) {
				break;
			}

			// Example: at 16000 Hz the limit is 16000 * 2 bytes * 5 s = 160000 bytes; with full
			// 1024-byte reads the 157th chunk (160768 bytes) trips it, and that chunk has already
			// been queued.
			totalBytes += r;

			// Limit max input bytes
			// MAX = SAMPLE_RATE * PCM_16BIT_BYTES * MAX_SECONDS
			if (totalBytes > this.sampleRate * 2 * 5) {
				limitReached = true;
				break;
			}
		}
		stopped = true;

        // END
		if (!failed) {
			recorder.stop();
		}
		recorder.release();
		recorder = null;
		queue.add(new EndEvent());
	}
}

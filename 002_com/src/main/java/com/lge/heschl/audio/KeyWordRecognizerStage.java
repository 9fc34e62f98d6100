/*
 * Waits for a keyword in the upstream audio and then forwards a short stretch of audio around it.
 * run blocks until upstream sends a StartEvent and then loops on LGKeyRec event codes. On code 8
 * it pulls one chunk, feeds it to the recognizer and keeps it in a rolling buffer of the latest 25
 * chunks. On code 5 it emits a StartEvent, the buffered chunks, the next 20 upstream events and an
 * EndEvent. Downstream reads these through next. When the loop ends, run stops the upstream and
 * releases the recognizer.
 */
package com.lge.heschl.audio;

import android.util.Log;

import com.lge.heschl.audio.event.AudioChunkEvent;
import com.lge.heschl.audio.event.AudioEvent;
import com.lge.heschl.audio.event.EndEvent;
import com.lge.heschl.audio.event.StartEvent;
import com.lge.voiceshutter.library.LGKeyRec;

import java.util.concurrent.LinkedBlockingQueue;

public class KeyWordRecognizerStage implements AudioStage {

	private LGKeyRec keyRecognizer = null;
	private boolean finished = false;
	private LinkedBlockingQueue events;
	private LinkedBlockingQueue pending;
	private AudioStage upstream;
	/**
	 * Set by stop from another thread or by run itself, and checked once per recognizer event.
	 */
	private volatile boolean stopped;


	public KeyWordRecognizerStage(AudioStage upstream) {
		this.upstream = upstream;

		keyRecognizer = new LGKeyRec(1);
		events = new LinkedBlockingQueue();
		pending = new LinkedBlockingQueue();
	}

	@Override
	public void stop() {
		stopped = true;
		events.add(new EndEvent());
	}

	@Override
	public AudioEvent next() {
		AudioEvent packet = null;
		if (finished) {
			Log.d(getClass().getName(), "finished");
			return new EndEvent();
		} else {
			try {
				packet = (AudioEvent) events.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (packet instanceof EndEvent) {
				finished = true;
			}
		}
		return packet;
	}

	@Override
	public void run() {
		stopped = false;
		// LG Key Recognition stage
		keyRecognizer.init();
		keyRecognizer.start();

		Log.d(getClass().getName(), "waiting audio");
		while(true) {
			AudioEvent e = upstream.next();
			if (e instanceof StartEvent) {
				break;
			}
		}
		Log.d(getClass().getName(), "done waiting audio");

		while(!stopped) {
			int recognizerResult = keyRecognizer.nextEvent();
			// Codes other than 5 and 8 are ignored, and the loop polls the recognizer again.
			switch(recognizerResult) {
				// key word detected: flush buffered audio plus the following chunks
				case 5:
					events.add(new StartEvent());
					// Buffered chunks go out oldest first. With 1024-byte chunks at 16000 Hz, the
					// 25 buffered chunks cover about 0.8 s before the keyword and the 20 that
					// follow cover about 0.64 s.
					while(!pending.isEmpty()) {
						try {
							events.put((AudioEvent) pending.take());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					for(int i=0; i<20; i++) {
						try {
							events.put(upstream.next());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						events.put(new EndEvent());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					stopped = true;
					break;
					
				// recognizer needs more audio
				case 8:
					// Anything other than a chunk, including an EndEvent, ends the stage with an
					// empty Start and End pair.
					AudioEvent e = upstream.next();
					if (e instanceof AudioChunkEvent) {
						AudioChunkEvent chunkEvent = (AudioChunkEvent) e;
						byte[] data = chunkEvent.getData();
						keyRecognizer.feed(data, 0, data.length, false);
						try {
							pending.put(e);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						// Drops the oldest chunk, so pending never holds more than 25.
						if (pending.size() > 25) {
							try {
								pending.take();
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					} else {
						Log.w(getClass().getName(), "error");
						events.add(new StartEvent());
						events.add(new EndEvent());
						stopped = true;
					}
					break;
			}
		}
		
		upstream.stop();
		keyRecognizer.stop();
		keyRecognizer.release();
		keyRecognizer = null;
	}
}

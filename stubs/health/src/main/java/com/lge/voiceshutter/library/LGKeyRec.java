// Stands in for LGKeyRec of LG's voice-shutter library (com.lge.voiceshutter.library), a native keyword spotter that
// can't be had. It is fed audio by the app's own pipeline; hear(word) queues a word as spoken, and the next audio block
// fed after it makes nextEvent() report the keyword (5). Otherwise a started engine asks for audio (8); a stopped one reports 1.
package com.lge.voiceshutter.library;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LGKeyRec {
    private static final int EVENT_STOPPED = 1, EVENT_KEYWORD = 5, EVENT_NEED_MORE_AUDIO = 8;

    private static final ConcurrentLinkedQueue<String> spoken = new ConcurrentLinkedQueue<>();
    private volatile boolean started;
    private String heard;

    public LGKeyRec(int mode) {
    }

    /** Queues a word as spoken: the engine hears it in the next audio block it is fed. */
    public static void hear(String word) {
        spoken.add(word);
    }

    public void init() {
        heard = null;
    }

    public void start() {
        started = true;
    }

    public void feed(byte[] data, int offset, int length, boolean last) {
        if (started && length > 0 && heard == null) {
            heard = spoken.poll();
        }
    }

    public int nextEvent() {
        if (!started) {
            return EVENT_STOPPED;
        }
        if (heard != null) {
            heard = null;
            return EVENT_KEYWORD;
        }
        return EVENT_NEED_MORE_AUDIO;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        stop();
        heard = null;
    }
}

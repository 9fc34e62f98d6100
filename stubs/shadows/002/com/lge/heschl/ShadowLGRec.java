// Stands in for the native speech recognizer behind com.lge.heschl.LGRec (library heschl_arm_android16), which can't be
// had. It is fed audio by the app's own pipeline; hear(word) queues a word as spoken, and the next audio block fed after
// it is recognised as that word: advance() then reports a result (4) holding it. Without a word it asks for audio (8)
// until the final block, then rejects (7); an engine not started reports stopped (1).
package com.lge.heschl;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LGRec.class)
public class ShadowLGRec {
    private static final ConcurrentLinkedQueue<String> spoken = new ConcurrentLinkedQueue<>();
    private static int handles;
    private boolean started, ended;
    private String heard;

    /** Queues a word as spoken: the recognizer hears it in the next audio block it is fed. */
    public static void hear(String word) {
        spoken.add(word);
    }

    @Implementation
    protected int LGRCreate(String rootpath) {
        synchronized (ShadowLGRec.class) {
            return ++handles;
        }
    }

    @Implementation
    protected void LGRSetGrammar(int handle, String grammarPath) {
    }

    @Implementation
    protected void LGRInitialize(int handle) {
        heard = null;
        ended = false;
    }

    @Implementation
    protected void LGRStart(int handle) {
        started = true;
    }

    @Implementation
    protected void LGRPutAudio(int handle, byte[] au, int offset, int size, boolean last) {
        if (started && size > 0 && heard == null)
            heard = spoken.poll();
        ended |= last;
    }

    @Implementation
    protected int LGRAdvance(int handle) {
        return !started ? 1 : heard != null ? 4 : ended ? 7 : 8;
    }

    @Implementation
    protected int LGRGetNumberOfResults(int handle) {
        return heard != null ? 1 : 0;
    }

    @Implementation
    protected byte[] LGRGetResult(int handle, int index) {
        return heard != null && index == 0 ? heard.getBytes(Charset.forName("KSC5601")) : null;
    }

    @Implementation
    protected void LGRStop(int handle) {
        started = false;
    }

    @Implementation
    protected void LGRDestroy(int handle) {
        heard = null;
    }
}

// Stand-in for the video-call SDK's audio test utility (native in the engine, which can't be had here): measures the
// system delay as the time a tone burst played on the voice-call stream takes to reach the microphone.
package com.calmelio.beehd.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioTestUtilNativeInterface {
    /** At 16 kHz one sample is 1/16 ms, the unit the delay is reported in. */
    private static final int RATE = 16000;
    private static final int THRESHOLD = 4000;

    /** Greater than 0 while measuring, 0 when done (or not started), less than 0 when the burst was not heard. */
    private volatile int status;
    private volatile int delay;
    private volatile boolean stopRequested;
    private Thread worker;

    public int nStartSysDelayTest(String device) {
        nStopSysDelayTest(device);
        stopRequested = false;
        delay = 0;
        status = 1;
        worker = new Thread(this::measure, "SysDelayTest");
        worker.start();
        return 0;
    }

    public int nStopSysDelayTest(String device) {
        stopRequested = true;
        Thread t = worker;
        worker = null;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return 0;
    }

    /** Puts the measured delay (1/16 ms) in delayOut[0] and returns the status. */
    public int nGetSysDelay_testStatus(int[] delayOut) {
        delayOut[0] = delay;
        return status;
    }

    private void measure() {
        AudioRecord mic = null;
        AudioTrack speaker = null;
        int result = -1;
        try {
            int inSize = Math.max(RATE, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            int outSize = Math.max(RATE, AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, inSize);
            speaker = new AudioTrack(AudioManager.STREAM_VOICE_CALL, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    outSize, AudioTrack.MODE_STREAM);
            short[] burst = new short[RATE / 100]; // 10 ms of 1 kHz
            for (int i = 0; i < burst.length; i++) {
                burst[i] = (short) (20000 * Math.sin(2 * Math.PI * 1000 * i / RATE));
            }
            mic.startRecording();
            speaker.play();
            speaker.write(burst, 0, burst.length);
            short[] buf = new short[RATE / 100];
            // listen for one second at most; the first loud sample marks the burst's arrival
            for (int heard = 0; result < 0 && !stopRequested && heard < RATE; ) {
                int n = mic.read(buf, 0, buf.length);
                if (n <= 0) {
                    break;
                }
                for (int i = 0; i < n && result < 0; i++) {
                    if (Math.abs(buf[i]) > THRESHOLD) {
                        result = heard + i;
                    }
                }
                heard += n;
            }
        } catch (RuntimeException e) {
            result = -1;
        } finally {
            if (mic != null) {
                mic.release();
            }
            if (speaker != null) {
                speaker.release();
            }
        }
        if (result >= 0) {
            delay = result;
            status = 0;
        } else {
            status = -1;
        }
    }
}

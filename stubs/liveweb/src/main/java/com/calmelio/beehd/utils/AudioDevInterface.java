// Stand-in for the video-call SDK (a native engine that can't be had here): the engine's audio device bridge; an app callback may feed or take its audio buffers.
package com.calmelio.beehd.utils;

import java.nio.ShortBuffer;

public interface AudioDevInterface {
    interface IAudioCallbacks {
        void deliverSpkBuffer(ShortBuffer sb);

        void deliverMicBuffer(ShortBuffer sb);
    }
}

// Stand-in for the video-call SDK (a native engine that can't be had here): what the engine asks of the app's wake-up scheduler.
package com.calmelio.beehd.utils;

public interface ICriticalOpScheduler {
    int scheduleCriticalOp(long startInMillisecondsFromNow, long durationInMilliseconds, long appCookie);

    void cancelCriticalOp(int id);
}

// Stand-in for the video-call SDK (a native engine that can't be had here): receives the engine's log lines once startLogger() ran.
package com.calmelio.beehd.utils;

public interface ILogger {
    void logLine(String line);
}

// Stand-in for the video-call SDK (a native engine that can't be had here): handle of a client instance in the engine.
package com.calmelio.beehd.utils;

public class RvHV2OIP {
    private final long handle;

    public RvHV2OIP(long handle) {
        this.handle = handle;
    }

    public long Get() {
        return handle;
    }
}

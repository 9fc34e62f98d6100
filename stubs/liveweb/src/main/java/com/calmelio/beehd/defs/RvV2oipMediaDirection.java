// Stand-in for the video-call SDK (a native engine that can't be had here): direction of a media stream.
package com.calmelio.beehd.defs;

public enum RvV2oipMediaDirection {
    NONE, TRANSMITTER, RECEIVER;

    public int get() {
        return ordinal();
    }
}

// Stand-in for the video-call SDK (a native engine that can't be had here): media channel of a call.
package com.calmelio.beehd.defs;

public enum RvV2oipMediaType {
    AUDIO, VIDEO
}

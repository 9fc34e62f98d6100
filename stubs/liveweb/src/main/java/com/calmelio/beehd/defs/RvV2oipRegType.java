// Stand-in for the video-call SDK (a native engine that can't be had here): registration kinds.
package com.calmelio.beehd.defs;

public enum RvV2oipRegType {
    Sip, H323
}

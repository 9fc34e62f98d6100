// Stand-in for the video-call SDK (a native engine that can't be had here): which video window a window configuration is for.
package com.calmelio.beehd.defs;

public enum RvV2oipClientWinType {
    Local, Remote
}

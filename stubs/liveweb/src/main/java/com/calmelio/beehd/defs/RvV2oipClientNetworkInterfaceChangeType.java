// Stand-in for the video-call SDK (a native engine that can't be had here): network interface events.
package com.calmelio.beehd.defs;

public enum RvV2oipClientNetworkInterfaceChangeType {
    RvV2oipInterfaceAdded, RvV2oipInterfaceRemoved
}

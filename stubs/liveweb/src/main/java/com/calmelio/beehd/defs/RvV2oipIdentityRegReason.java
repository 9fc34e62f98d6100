// Stand-in for the video-call SDK (a native engine that can't be had here): why an identity's registration state changed.
package com.calmelio.beehd.defs;

public enum RvV2oipIdentityRegReason {
    None, ServerAddressNotConfigured
}

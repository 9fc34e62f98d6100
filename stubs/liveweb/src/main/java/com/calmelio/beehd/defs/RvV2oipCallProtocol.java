// Stand-in for the video-call SDK (a native engine that can't be had here): signalling protocol of a call.
package com.calmelio.beehd.defs;

public enum RvV2oipCallProtocol {
    SIP_CALL("sip:");

    private final String uriPrefix;

    RvV2oipCallProtocol(String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }

    public String getUriPrefix() {
        return uriPrefix;
    }
}

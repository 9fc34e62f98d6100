// Stand-in for the video-call SDK (a native engine that can't be had here): what a call reports about itself.
package com.calmelio.beehd.defs;

public class RvV2oipCallInfo {
    private final RvV2oipCallType callType;
    private final String remotePartyURI;
    private final RvV2oipCallProtocol callProtocol;

    public RvV2oipCallInfo(RvV2oipCallType callType, String remotePartyURI, RvV2oipCallProtocol callProtocol) {
        this.callType = callType;
        this.remotePartyURI = remotePartyURI;
        this.callProtocol = callProtocol;
    }

    public RvV2oipCallType getCallType() {
        return callType;
    }

    /** The remote party without the scheme prefix, as dialled or as the incoming call gave it. */
    public String getRemotePartyURI() {
        return remotePartyURI;
    }

    public RvV2oipCallProtocol getCallProtocol() {
        return callProtocol;
    }

    @Override
    public String toString() {
        return callProtocol + " " + callType + " " + remotePartyURI;
    }
}

// Stand-in for the video-call SDK (a native engine that can't be had here): what the network says about an incoming call.
package com.calmelio.beehd.defs;

public class RvV2oipIncomingCallParams {
    private final RvV2oipCallProtocol callProtocol;
    private final String remotePartyURI;
    private final String remoteDisplayName;
    private final RvV2oipCallType callType;

    public RvV2oipIncomingCallParams(RvV2oipCallProtocol callProtocol, String remotePartyURI, String remoteDisplayName,
                                     RvV2oipCallType callType) {
        this.callProtocol = callProtocol;
        this.remotePartyURI = remotePartyURI;
        this.remoteDisplayName = remoteDisplayName;
        this.callType = callType;
    }

    public RvV2oipCallProtocol getCallProtocol() {
        return callProtocol;
    }

    public String getRemotePartyURI() {
        return remotePartyURI;
    }

    public String getRemoteDisplayName() {
        return remoteDisplayName;
    }

    public RvV2oipCallType getCallType() {
        return callType;
    }
}

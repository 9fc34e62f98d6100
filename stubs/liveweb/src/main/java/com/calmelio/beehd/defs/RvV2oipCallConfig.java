// Stand-in for the video-call SDK (a native engine that can't be had here): how an outgoing call is to be made.
package com.calmelio.beehd.defs;

public class RvV2oipCallConfig {
    public final RvV2oipCallType callType;
    public final boolean bAuthentication, bEncryption, bForceNoIce, bForceNoBfcp, bForceBfcpOnTcp, bUseTlsSipScheme;

    public RvV2oipCallConfig(RvV2oipCallType callType, boolean bAuthentication, boolean bEncryption, boolean bForceNoIce,
                             boolean bForceNoBfcp, boolean bForceBfcpOnTcp, boolean bUseTlsSipScheme) {
        this.callType = callType;
        this.bAuthentication = bAuthentication;
        this.bEncryption = bEncryption;
        this.bForceNoIce = bForceNoIce;
        this.bForceNoBfcp = bForceNoBfcp;
        this.bForceBfcpOnTcp = bForceBfcpOnTcp;
        this.bUseTlsSipScheme = bUseTlsSipScheme;
    }
}

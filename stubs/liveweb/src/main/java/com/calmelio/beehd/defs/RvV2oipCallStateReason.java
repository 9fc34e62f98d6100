// Stand-in for the video-call SDK (a native engine that can't be had here): why a call changed state.
package com.calmelio.beehd.defs;

public enum RvV2oipCallStateReason {
    RvV2oipCallStateReasonUndefined, RvV2oipCallStateReasonLocal, RvV2oipCallStateReasonRemote
}

// Stand-in for the video-call SDK (a native engine that can't be had here): the states a call passes through.
package com.calmelio.beehd.defs;

public enum RvV2oipCallState {
    RvV2oipCallStateOffering, RvV2oipCallStateInviting, RvV2oipCallStateProceeding, RvV2oipCallStateConnected,
    RvV2oipCallStateDropping, RvV2oipCallStateDisconnected
}

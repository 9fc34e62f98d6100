// Stand-in for the video-call SDK (a native engine that can't be had here): why an outgoing call was rejected (the stand-in rejects none).
package com.calmelio.beehd.defs;

public class RvV2oipCallRejectReason {
}

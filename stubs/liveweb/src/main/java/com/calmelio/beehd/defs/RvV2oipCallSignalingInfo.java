// Stand-in for the video-call SDK (a native engine that can't be had here): signalling details of a rejected outgoing call (the stand-in rejects none).
package com.calmelio.beehd.defs;

public class RvV2oipCallSignalingInfo {
}

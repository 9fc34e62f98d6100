// Stand-in for the video-call SDK (a native engine that can't be had here): an exported video frame (the stand-in exports none).
package com.calmelio.beehd.defs;

public class RvV2oipMediaLinearVideoFrameParams {
}

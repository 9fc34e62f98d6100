// Stand-in for the video-call SDK (a native engine that can't be had here): an exported audio frame (the stand-in exports none).
package com.calmelio.beehd.defs;

public class RvV2oipMediaLinearAudioFrameParams {
}

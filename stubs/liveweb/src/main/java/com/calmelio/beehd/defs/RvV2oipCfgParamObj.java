// Stand-in for the video-call SDK (a native engine that can't be had here): a configuration parameter handed to the application (the stand-in hands none).
package com.calmelio.beehd.defs;

public class RvV2oipCfgParamObj {
}

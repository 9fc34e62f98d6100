// Stand-in for the video-call SDK (a native engine that can't be had here): handle of a call in the engine.
package com.calmelio.beehd.utils;

public class RvHV2OIPCALL {
}

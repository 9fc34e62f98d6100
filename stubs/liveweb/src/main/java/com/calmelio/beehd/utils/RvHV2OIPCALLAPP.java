// Stand-in for the video-call SDK (a native engine that can't be had here): the application's handle of a call: holds the application object of the call.
package com.calmelio.beehd.utils;

public class RvHV2OIPCALLAPP {
    private Object object;

    public void SetObject(Object object) {
        this.object = object;
    }
}

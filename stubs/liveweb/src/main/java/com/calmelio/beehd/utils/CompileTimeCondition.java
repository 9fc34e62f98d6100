// Stand-in for the video-call SDK (a native engine that can't be had here): which parts the engine was built with.
package com.calmelio.beehd.utils;

public class CompileTimeCondition {
    private final boolean enableSip, enableH323, enableVideo;

    public CompileTimeCondition(boolean enableSip, boolean enableH323, boolean enableVideo) {
        this.enableSip = enableSip;
        this.enableH323 = enableH323;
        this.enableVideo = enableVideo;
    }

    public boolean isEnableSip() {
        return enableSip;
    }

    public boolean isEnableH323() {
        return enableH323;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }
}

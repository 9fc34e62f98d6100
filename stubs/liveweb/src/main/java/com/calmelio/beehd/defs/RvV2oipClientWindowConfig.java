// Stand-in for the video-call SDK (a native engine that can't be had here): where the local or remote video is drawn.
package com.calmelio.beehd.defs;

import android.view.SurfaceView;

public class RvV2oipClientWindowConfig {
    public RvV2oipClientWinType winType;
    public boolean bShow;
    public int x, y, width, height, videoWidth, videoHeight;
    public SurfaceView surface;

    public void SetRvV2oipClientWindowConfig(RvV2oipClientWinType winType, boolean bShow, int x, int y, int width, int height,
                                             int videoWidth, int videoHeight, SurfaceView surface) {
        this.winType = winType;
        this.bShow = bShow;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.surface = surface;
    }
}

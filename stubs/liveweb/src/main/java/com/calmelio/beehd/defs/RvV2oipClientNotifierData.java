// Stand-in for the video-call SDK (a native engine that can't be had here): a status notification of the client (troubleNotifierEv).
package com.calmelio.beehd.defs;

public class RvV2oipClientNotifierData {
    /** The engine started (the stand-in never raises it: no licence is accepted). */
    public static final int STARTED = 2001;
    /** The licence did not validate (2523: the app's R.string lists the notification texts in code order, two before NO_MATCHING_VIDEO, 2525). */
    public static final int LICENSE_VALIDATION_FAILED = 2523;

    private final int notificationCode;

    public RvV2oipClientNotifierData(int notificationCode) {
        this.notificationCode = notificationCode;
    }

    public int getNotificationCode() {
        return notificationCode;
    }
}

// Stand-in for the video-call SDK (a native engine that can't be had here): one instant-messaging session. Sending needs the presence server, which the stand-in does not reach.
package com.calmelio.beehd.asf;

public class RvAsfIMPageModeSession {
    private final String sessionId;
    private final RvAsfIMPageModeFeature.RvAsfIMPageModeSessionParams params;
    private Listener listener;

    RvAsfIMPageModeSession(String sessionId, RvAsfIMPageModeFeature.RvAsfIMPageModeSessionParams params) {
        this.sessionId = sessionId;
        this.params = params;
    }

    public String getSessionID() {
        return sessionId;
    }

    public RvAsfIMPageModeFeature.RvAsfIMPageModeSessionParams getSessionParams() {
        return params;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int sendMessage(String uri, String text) {
        return -1;
    }

    public abstract static class Listener {
        protected abstract void onNewMessage(String body, String remoteAddress);

        protected abstract void onMessageResponseRcvd(Object msgContext, int responseCode, String id);

        protected abstract void onMsgSendFailure(Object msgContext, int reason);
    }
}

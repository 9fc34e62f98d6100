// Stand-in for the video-call SDK (a native engine that can't be had here): instant messaging (page mode) of a client: opens and keeps the sessions.
package com.calmelio.beehd.asf;

import java.util.LinkedHashMap;
import java.util.Map;

public class RvAsfIMPageModeFeature {
    private final Map<String, RvAsfIMPageModeSession> sessions = new LinkedHashMap<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public RvAsfIMPageModeSession createIMPageModeSession(RvAsfIMPageModeSessionParams params) {
        RvAsfIMPageModeSession session = new RvAsfIMPageModeSession(String.valueOf(sessions.size() + 1), params);
        sessions.put(session.getSessionID(), session);
        if (listener != null) {
            listener.onIMPageModeSessionCreated(session);
        }
        return session;
    }

    public RvAsfIMPageModeSession getSessionByID(String id) {
        return sessions.get(id);
    }

    public static class RvAsfIMPageModeSessionParams {
        public String localContact, remoteContact;
    }

    public abstract static class Listener {
        protected abstract void onIMPageModeSessionCreated(RvAsfIMPageModeSession session);

        protected abstract void onIMPageModeSessionDestroyed(RvAsfIMPageModeSession session);
    }
}

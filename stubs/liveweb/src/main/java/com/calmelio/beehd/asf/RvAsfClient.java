// Stand-in for the video-call SDK (a native engine that can't be had here): an ASF client. Its login goes to a presence server, which the stand-in does not reach: SetExternalLogin checks
// and keeps the request, and no login completes. A logoff of a client that is not logged in completes at once.
package com.calmelio.beehd.asf;

public class RvAsfClient {
    private final String uid;
    private final RvAsfPresenceFeature presenceFeature;
    private final RvAsfIMPageModeFeature imFeature = new RvAsfIMPageModeFeature();
    private Listener listener;
    private LoginParams login;
    private long engineHandle;

    RvAsfClient(String uid) {
        this.uid = uid;
        presenceFeature = new RvAsfPresenceFeature(uid);
    }

    public String getUid() {
        return uid;
    }

    public RvAsfIMPageModeFeature getFeature() {
        return imFeature;
    }

    public RvAsfPresenceFeature getPresenceFeature() {
        return presenceFeature;
    }

    public void setAsfClientHandle(long handle) {
        engineHandle = handle;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int SetExternalLogin(LoginParams params) {
        if (engineHandle == 0 || params.userName == null || params.registrarAddr == null || params.registrarAddr.isEmpty()) {
            return -1;
        }
        try {
            Integer.parseInt(params.registrarPort);
        } catch (NumberFormatException e) {
            return -1;
        }
        login = params;
        return 0;
    }

    public int logoff(boolean force) {
        if (login == null) {
            return -1;
        }
        login = null;
        if (listener != null) {
            listener.onLoggingOff();
            listener.onLogoff();
        }
        return 0;
    }

    public static class LoginParams {
        public String xdmRootDir, xdmAggrProxy, password, xdmPassword, passwordForAuth, registrarAddr, registrarPort = "", userName,
                userNameForAuth, localClientIp;
        public int localClientPort;
    }

    public abstract static class Listener {
        protected abstract void onLogin(int loginStatus);

        protected abstract void onLogoff();

        protected abstract void onLoggingOff();
    }
}

// Stand-in for the video-call SDK (a native engine that can't be had here): a registration identity. Only the SIP
// identity is built in. It registers with the registrar set in the client's "sip_registrarAddress" and port parameters
// and reports each state change to its callbacks.
package com.calmelio.beehd.api;

import com.calmelio.beehd.defs.RvV2oipIdentityRegReason;
import com.calmelio.beehd.defs.RvV2oipIdentityRegState;
import com.calmelio.beehd.defs.RvV2oipIdentityStatus;

public class RvV2oipIdentity {
    static final String SIP = "Identity-Sip";
    private static final String REAL_ADDRESS = "sip_realRegistrationAddress";

    final RvV2oipClient client;
    private RvV2oipIdentityCb callbacks;
    private String name;
    private RvV2oipIdentityRegState state = RvV2oipIdentityRegState.Idle;

    public RvV2oipIdentity(RvV2oipClient client) {
        this.client = client;
    }

    public void setCallbacks(RvV2oipIdentityCb callbacks) {
        this.callbacks = callbacks;
    }

    boolean isAdded() {
        return name != null;
    }

    public int add(String identityName) {
        if (name != null || !SIP.equals(identityName)) {
            return -1;
        }
        name = identityName;
        return 0;
    }

    public synchronized int register() {
        if (name == null) {
            return -1;
        }
        String registrar = client.getConfigParam(null, null, "sip_registrarAddress", "");
        if (registrar.isEmpty()) {
            changeState(RvV2oipIdentityRegState.Idle, RvV2oipIdentityRegReason.ServerAddressNotConfigured);
            return 0;
        }
        boolean tls = "1".equals(client.getConfigParam(null, null, "sip_tlsRegisterMode", "0"));
        String port = client.getConfigParam(null, null, tls ? "sip_registrarTlsPort" : "sip_registrarPort", "0");
        client.putConfig(REAL_ADDRESS, "0".equals(port) ? registrar : registrar + ":" + port);
        // The state becomes Registered as soon as the address is stored: no SIP REGISTER request
        // is sent and no registrar answer is awaited, whereas a SIP registration is only complete
        // once the registrar accepts the request.
        changeState(RvV2oipIdentityRegState.Registered, RvV2oipIdentityRegReason.None);
        return 0;
    }

    public synchronized int unregister() {
        if (state != RvV2oipIdentityRegState.Registered) {
            return -1;
        }
        client.putConfig(REAL_ADDRESS, null);
        changeState(RvV2oipIdentityRegState.NotRegistered, RvV2oipIdentityRegReason.None);
        return 0;
    }

    public synchronized int remove() {
        if (name == null) {
            return -1;
        }
        if (state == RvV2oipIdentityRegState.Registered) {
            unregister();
        }
        name = null;
        state = RvV2oipIdentityRegState.Idle;
        client.setRegistered(this, false);
        return 0;
    }

    public synchronized RvV2oipIdentityStatus getInfo() {
        return new RvV2oipIdentityStatus(name, state);
    }

    private void changeState(RvV2oipIdentityRegState newState, RvV2oipIdentityRegReason reason) {
        state = newState;
        client.setRegistered(this, newState == RvV2oipIdentityRegState.Registered);
        client.log(name + " " + newState + " (" + reason + ")");
        if (callbacks != null) {
            callbacks.identityRegStateChangedEv(this, newState, reason);
        }
    }
}

// Stand-in for the video-call SDK (a native engine that can't be had here): the client. It keeps the configuration,
// the video windows and the callbacks. It accepts no licence, so start() never starts the engine; past that point the
// identities and calls made on it work plainly (RvV2oipIdentity, RvV2oipCall).
package com.calmelio.beehd.api;

import com.calmelio.beehd.defs.RvV2oipCfgGroupType;
import com.calmelio.beehd.defs.RvV2oipClientNotifierData;
import com.calmelio.beehd.defs.RvV2oipClientPermissionType;
import com.calmelio.beehd.defs.RvV2oipClientWinType;
import com.calmelio.beehd.defs.RvV2oipClientWindowConfig;
import com.calmelio.beehd.defs.RvV2oipIncomingCallParams;
import com.calmelio.beehd.utils.CompileTimeCondition;
import com.calmelio.beehd.utils.ILogger;
import com.calmelio.beehd.utils.RvHV2OIP;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class RvV2oipClient {
    private static final AtomicLong handles = new AtomicLong();

    private final RvHV2OIP handle = new RvHV2OIP(handles.incrementAndGet());
    private final Map<String, String> config = new HashMap<>();
    private final Map<RvV2oipClientWinType, RvV2oipClientWindowConfig> windows = new EnumMap<>(RvV2oipClientWinType.class);
    private final Set<RvV2oipIdentity> registered = ConcurrentHashMap.newKeySet();
    private RvV2oipClientCb callbacks;
    private boolean constructed;
    private boolean logging;
    private String iotTable = "";

    public void setCallbacks(RvV2oipClientCb callbacks) {
        this.callbacks = callbacks;
    }

    RvV2oipClientCb getCallbacks() {
        return callbacks;
    }

    /** The engine is built with SIP and video, without H.323. */
    public CompileTimeCondition getCompileTimeCondition() {
        return new CompileTimeCondition(true, false, true);
    }

    /** From now on the engine's log lines go to this client's ILogger, if it is one. */
    public int startLogger() {
        logging = true;
        log("logger started");
        return 0;
    }

    void log(String line) {
        if (logging && this instanceof ILogger) {
            ((ILogger) this).logLine("engine: " + line);
        }
    }

    public int construct() {
        if (constructed) {
            return -1;
        }
        constructed = true;
        return 0;
    }

    /** The stand-in holds no key to validate a licence with, so no licence is accepted. */
    public int setLicenseBuffer(RvV2oipClientPermissionType permission, String licence) {
        log("licence not accepted");
        return -1;
    }

    /** Takes "key=value" lines; "[section]" headers and ";" or "#" comments are skipped. */
    public int setConfig(RvV2oipClientPermissionType permission, String ini) {
        if (ini == null) {
            return -1;
        }
        for (String line : ini.split("\r?\n")) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (eq > 0 && !line.startsWith(";") && !line.startsWith("#") && !line.startsWith("[")) {
                config.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return 0;
    }

    public synchronized int setConfigParam(RvV2oipClientPermissionType permission, RvV2oipCfgGroupType group, String section,
                                           String key, String value) {
        if (key == null || key.isEmpty() || value == null) {
            return -1;
        }
        config.put(key, value);
        return 0;
    }

    public synchronized String getConfigParam(RvV2oipClientPermissionType permission, RvV2oipCfgGroupType group, String key,
                                              String defaultValue) {
        String value = config.get(key);
        return value == null ? defaultValue : value;
    }

    synchronized void putConfig(String key, String value) {
        if (value == null) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }

    /** Starting needs a validated licence, and setLicenseBuffer accepts none: the engine is not started. */
    public int start() {
        if (!constructed) {
            return -1;
        }
        log("not started: no valid licence");
        if (callbacks != null) {
            callbacks.troubleNotifierEv(this, new RvV2oipClientNotifierData(RvV2oipClientNotifierData.LICENSE_VALIDATION_FAILED));
        }
        return -1;
    }

    public int restart(int secondsToWait) {
        return start();
    }

    public int destruct() {
        if (!constructed) {
            return -1;
        }
        constructed = false;
        windows.clear();
        return 0;
    }

    public int setWindowConfig(RvV2oipClientWindowConfig windowConfig) {
        if (windowConfig == null || windowConfig.winType == null) {
            return -1;
        }
        windows.put(windowConfig.winType, windowConfig);
        log("window " + windowConfig.winType + (windowConfig.bShow ? " shown" : " hidden"));
        return 0;
    }

    /** Loads the interoperability table (one entry a line). */
    public int iotMgrInit(String table) {
        if (table == null) {
            return -1;
        }
        iotTable = table;
        return 0;
    }

    public RvHV2OIP getRvHV2OIP() {
        return handle;
    }

    void setRegistered(RvV2oipIdentity identity, boolean isRegistered) {
        if (isRegistered) {
            registered.add(identity);
        } else {
            registered.remove(identity);
        }
    }

    /**
     * Where the network hands the engine an incoming call (a test uses it in the network's place). A call reaches the
     * engine only through an identity registered with a registrar: without one nothing is handed in. Otherwise the
     * application's callNewEv gives the call object, which is then offered. Returns that call, or null when no identity is
     * registered or the application rejected it.
     */
    public RvV2oipCall receiveCall(RvV2oipIncomingCallParams params) {
        RvV2oipCall call = callbacks == null || registered.isEmpty() ? null : callbacks.callNewEv(params);
        if (call != null) {
            call.offer(params);
        }
        return call;
    }
}

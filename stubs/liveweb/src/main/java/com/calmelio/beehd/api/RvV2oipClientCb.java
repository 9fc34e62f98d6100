// Stand-in for the video-call SDK (a native engine that can't be had here): events of the client, delivered to the application.
package com.calmelio.beehd.api;

import com.calmelio.beehd.defs.RvV2oipCallRejectReason;
import com.calmelio.beehd.defs.RvV2oipCallSignalingInfo;
import com.calmelio.beehd.defs.RvV2oipCfgParamObj;
import com.calmelio.beehd.defs.RvV2oipClientNetworkInterfaceChangeType;
import com.calmelio.beehd.defs.RvV2oipClientNotifierData;
import com.calmelio.beehd.defs.RvV2oipClientPermissionType;
import com.calmelio.beehd.defs.RvV2oipClientWindowConfig;
import com.calmelio.beehd.defs.RvV2oipIncomingCallParams;
import com.calmelio.beehd.utils.RvHV2OIPCALL;
import com.calmelio.beehd.utils.RvHV2OIPCALLAPP;

public interface RvV2oipClientCb {
    void onNetworkInterfaceChangeEv(RvV2oipClient client, String interfaceAddress,
                                    RvV2oipClientNetworkInterfaceChangeType interfaceState, boolean isInterfaceInUse,
                                    boolean doAutoRegister);

    void troubleNotifierEv(RvV2oipClient client, RvV2oipClientNotifierData notificationObject);

    void setVideoWindowEv(RvV2oipClient client, RvV2oipClientWindowConfig windowConfig);

    void setExternalVideoWindowsControlEv(RvV2oipClient client, boolean claim);

    void setAppCfgParamEv(RvV2oipClient client, RvV2oipClientPermissionType callerType, RvV2oipCfgParamObj cfgParamObj);

    void getAppCfgParamsEv(RvV2oipClient client, RvV2oipClientPermissionType callerType, RvV2oipCfgParamObj[] cfgParamObjs);

    void callRejectedEv(RvV2oipClient client, RvV2oipCallSignalingInfo callInfo, RvV2oipCallRejectReason reason);

    /** Returns the call object that takes the incoming call, or null to reject it. */
    RvV2oipCall callNewEv(RvV2oipIncomingCallParams incomingParams);

    RvV2oipCall openApiCallDialEv(String dialString, String callType, boolean secureCall, String identity);

    RvHV2OIPCALLAPP newAutoOutgoingCall(RvHV2OIPCALL hV2oipCall, String destination);
}

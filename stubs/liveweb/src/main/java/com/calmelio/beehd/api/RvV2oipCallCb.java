// Stand-in for the video-call SDK (a native engine that can't be had here): events of a call.
package com.calmelio.beehd.api;

import com.calmelio.beehd.defs.RvV2oipCallState;
import com.calmelio.beehd.defs.RvV2oipCallStateReason;
import com.calmelio.beehd.defs.RvV2oipMediaDirection;
import com.calmelio.beehd.defs.RvV2oipMediaLinearAudioFrameParams;
import com.calmelio.beehd.defs.RvV2oipMediaLinearVideoFrameParams;
import com.calmelio.beehd.defs.RvV2oipMediaType;

public interface RvV2oipCallCb {
    void stateChangedEv(RvV2oipCall call, String remoteDisplayName, RvV2oipCallState state, RvV2oipCallStateReason stateReason,
                        int oipStatusCode);

    void muteEv(RvV2oipCall call, RvV2oipMediaType mutedChannelType, boolean bLocalMute);

    void unmuteEv(RvV2oipCall call, RvV2oipMediaType unMutedChannelType, boolean bLocalUnMute);

    void resolutionChangeEv(RvV2oipCall call, RvV2oipMediaType stream, RvV2oipMediaDirection direction, int newWidth, int newHeight);

    void dtmfEv(RvV2oipCall call, char digit);

    void userDataChannelBufferReceivedEv(RvV2oipCall call, byte[] userData);

    void holdEv(RvV2oipCall call, boolean bLocalHold);

    void unholdEv(RvV2oipCall call, boolean bLocalUnhold);

    void openApiAnswerEv(RvV2oipCall call);

    void openApiRejectEv(RvV2oipCall call);

    void openApiMuteEv(RvV2oipCall call, RvV2oipMediaType channel, boolean isEnabled);

    void PresentationStartedEv(RvV2oipCall call, boolean bIsIncoming);

    void PresentationStopedEv(RvV2oipCall call, boolean bIsIncoming);

    void remoteNotStandardDataReceivedEv(RvV2oipCall call, char[] data, int dataLength, int countryCode, int extension,
                                         int manufacturerCode);

    void callLinearVideoBufferExportEv(RvV2oipMediaLinearVideoFrameParams frameParameters);

    void callLinearAudioBufferExportEv(RvV2oipMediaLinearAudioFrameParams frameParameters);
}

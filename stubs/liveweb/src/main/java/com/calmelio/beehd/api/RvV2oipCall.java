// Stand-in for the video-call SDK (a native engine that can't be had here): a call on an identity. Each command
// checks the call's state, changes it and reports the change to the call's callbacks: dial runs Inviting,
// Proceeding, Connected; an offered incoming call is answered to Connected; drop and reject run Dropping, Disconnected.
package com.calmelio.beehd.api;

import com.calmelio.beehd.defs.RvV2oipCallConfig;
import com.calmelio.beehd.defs.RvV2oipCallInfo;
import com.calmelio.beehd.defs.RvV2oipCallProtocol;
import com.calmelio.beehd.defs.RvV2oipCallState;
import com.calmelio.beehd.defs.RvV2oipCallStateReason;
import com.calmelio.beehd.defs.RvV2oipIncomingCallParams;
import com.calmelio.beehd.defs.RvV2oipMediaDirection;
import com.calmelio.beehd.defs.RvV2oipMediaType;
import com.calmelio.beehd.utils.RvHV2OIPCALL;
import com.calmelio.beehd.utils.RvHV2OIPCALLAPP;

import java.io.File;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import static com.calmelio.beehd.defs.RvV2oipCallState.*;

/**
 * The int commands return 0 when accepted and -1 when refused. Dial needs a handle from construct,
 * a call with no state yet, an added identity and a non-empty party. Mute, unmute, hold, unhold,
 * speaker, DTMF, camera and bitrate commands work only in Connected. Speaker, camera, bitrate,
 * volume, background and mute-picture values are only stored in fields, which nothing here reads
 * back. The state is never cleared, and destruct only drops the handle, so a call that has ended
 * can't dial again.
 */
public class RvV2oipCall {
    private static final String DTMF_DIGITS = "0123456789*#ABCD";

    private final RvV2oipIdentity identity;
    private final RvHV2OIPCALLAPP appHandle = new RvHV2OIPCALLAPP();
    private final Set<RvV2oipMediaType> muted = EnumSet.noneOf(RvV2oipMediaType.class);
    private final Map<RvV2oipMediaType, Integer> bitrates = new EnumMap<>(RvV2oipMediaType.class);
    private RvV2oipCallCb callbacks;
    private RvHV2OIPCALL handle;
    private RvV2oipCallState state;
    private RvV2oipCallInfo info;
    private String remoteDisplayName;
    private boolean held, speakerOn, background;
    private int cameraId, leftVolume, rightVolume;
    private String mutePicture;

    public RvV2oipCall(RvV2oipIdentity identity) {
        this.identity = identity;
    }

    public void setCallbacks(RvV2oipCallCb callbacks) {
        this.callbacks = callbacks;
    }

    /** Makes the engine's call; returns its handle. */
    public RvHV2OIPCALL construct() {
        if (handle == null) {
            handle = new RvHV2OIPCALL();
        }
        return handle;
    }

    public void setHandle(RvHV2OIPCALL handle) {
        this.handle = handle;
    }

    public RvHV2OIPCALLAPP getAppHandle() {
        return appHandle;
    }

    public RvV2oipCallInfo getInfo() {
        return info;
    }

    /** Dials the remote party (given without the scheme prefix) on the call's identity. */
    public int dial(String remoteParty, RvV2oipCallConfig config) {
        if (handle == null || state != null || identity == null || !identity.isAdded() || remoteParty == null || remoteParty.isEmpty()) {
            return -1;
        }
        info = new RvV2oipCallInfo(config.callType, remoteParty, RvV2oipCallProtocol.SIP_CALL);
        remoteDisplayName = remoteParty;
        changeState(RvV2oipCallStateInviting, RvV2oipCallStateReason.RvV2oipCallStateReasonLocal);
        changeState(RvV2oipCallStateProceeding, RvV2oipCallStateReason.RvV2oipCallStateReasonRemote);
        changeState(RvV2oipCallStateConnected, RvV2oipCallStateReason.RvV2oipCallStateReasonRemote);
        return 0;
    }

    void offer(RvV2oipIncomingCallParams params) {
        construct();
        info = new RvV2oipCallInfo(params.getCallType(), params.getRemotePartyURI(), params.getCallProtocol());
        remoteDisplayName = params.getRemoteDisplayName();
        changeState(RvV2oipCallStateOffering, RvV2oipCallStateReason.RvV2oipCallStateReasonRemote);
    }

    public int answer() {
        if (state != RvV2oipCallStateOffering) {
            return -1;
        }
        changeState(RvV2oipCallStateConnected, RvV2oipCallStateReason.RvV2oipCallStateReasonLocal);
        return 0;
    }

    public int reject(int rejectCode) {
        if (state != RvV2oipCallStateOffering) {
            return -1;
        }
        return drop();
    }

    public int drop() {
        if (state == null || state == RvV2oipCallStateDropping || state == RvV2oipCallStateDisconnected) {
            return -1;
        }
        changeState(RvV2oipCallStateDropping, RvV2oipCallStateReason.RvV2oipCallStateReasonLocal);
        changeState(RvV2oipCallStateDisconnected, RvV2oipCallStateReason.RvV2oipCallStateReasonLocal);
        return 0;
    }

    public int destruct() {
        if (handle == null) {
            return -1;
        }
        handle = null;
        return 0;
    }

    public int mute(RvV2oipMediaType type) {
        if (state != RvV2oipCallStateConnected || !muted.add(type)) {
            return -1;
        }
        if (callbacks != null) {
            callbacks.muteEv(this, type, true);
        }
        return 0;
    }

    public int unmute(RvV2oipMediaType type) {
        if (state != RvV2oipCallStateConnected || !muted.remove(type)) {
            return -1;
        }
        if (callbacks != null) {
            callbacks.unmuteEv(this, type, true);
        }
        return 0;
    }

    public int hold() {
        if (state != RvV2oipCallStateConnected || held) {
            return -1;
        }
        held = true;
        if (callbacks != null) {
            callbacks.holdEv(this, true);
        }
        return 0;
    }

    public int unhold() {
        if (state != RvV2oipCallStateConnected || !held) {
            return -1;
        }
        held = false;
        if (callbacks != null) {
            callbacks.unholdEv(this, true);
        }
        return 0;
    }

    public int speaker(boolean on) {
        if (state != RvV2oipCallStateConnected) {
            return -1;
        }
        speakerOn = on;
        return 0;
    }

    public int sendDTMF(char digit, int duration) {
        if (state != RvV2oipCallStateConnected || DTMF_DIGITS.indexOf(Character.toUpperCase(digit)) < 0 || duration <= 0) {
            return -1;
        }
        log("DTMF " + digit + " for " + duration + " ms");
        return 0;
    }

    public int switchCamera(int cameraId) {
        if (state != RvV2oipCallStateConnected || cameraId < 0) {
            return -1;
        }
        this.cameraId = cameraId;
        return 0;
    }

    /** The picture sent in place of muted video: an existing image file. */
    public int setMutePicture(String pictureFilePath) {
        if (pictureFilePath == null || !new File(pictureFilePath).isFile()) {
            return -1;
        }
        mutePicture = pictureFilePath;
        return 0;
    }

    /** The stand-in decodes no video, so there is no frame to capture. */
    public int captureScreen(int side, String captureFilePath) {
        return -1;
    }

    public int setBitrate(RvV2oipMediaType type, RvV2oipMediaDirection direction, int bitrate) {
        if (state != RvV2oipCallStateConnected || bitrate <= 0) {
            return -1;
        }
        bitrates.put(type, bitrate);
        return 0;
    }

    public int changeAudioSettings(int leftSpeakerVolLevel, int rightSpeakerVolLevel) {
        if (leftSpeakerVolLevel < 0 || rightSpeakerVolLevel < 0) {
            return -1;
        }
        leftVolume = leftSpeakerVolLevel;
        rightVolume = rightSpeakerVolLevel;
        return 0;
    }

    public int setBackgroundState(boolean isBackground) {
        background = isBackground;
        return 0;
    }

    private void log(String line) {
        if (identity != null) {
            identity.client.log("call " + line);
        }
    }

    private void changeState(RvV2oipCallState newState, RvV2oipCallStateReason reason) {
        state = newState;
        log(info + " " + newState);
        if (callbacks != null) {
            callbacks.stateChangedEv(this, remoteDisplayName, newState, reason, 0);
        }
    }
}

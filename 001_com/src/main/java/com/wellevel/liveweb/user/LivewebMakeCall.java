/*
 * Wraps one call on the RvV2oipCall stack and registers itself as that call's callback target, so
 * commands and events meet in one object. dial records an outgoing history entry and turns a SIP
 * or SIPS dial string into the target passed to the stack. stateChangedEv moves the call through
 * its states, tells LivewebRegistActivity about them, records incoming and missed calls, and
 * destructs the call on disconnect. Three java.util.Timer fields run the call-info, auto-mode and
 * call-type tasks; drop and the dropping and disconnected states cancel them. The command methods
 * are synchronized on this object, but the event callbacks and timer tasks are not.
 */
package com.wellevel.liveweb.user;

import android.util.Log;

import com.calmelio.beehd.api.RvV2oipCall;
import com.calmelio.beehd.api.RvV2oipCallCb;
import com.calmelio.beehd.api.RvV2oipIdentity;
import com.calmelio.beehd.defs.RvV2oipCallConfig;
import com.calmelio.beehd.defs.RvV2oipCallInfo;
import com.calmelio.beehd.defs.RvV2oipCallProtocol;
import com.calmelio.beehd.defs.RvV2oipCallState;
import com.calmelio.beehd.defs.RvV2oipCallStateReason;
import com.calmelio.beehd.defs.RvV2oipCallType;
import com.calmelio.beehd.defs.RvV2oipMediaDirection;
import com.calmelio.beehd.defs.RvV2oipMediaLinearAudioFrameParams;
import com.calmelio.beehd.defs.RvV2oipMediaLinearVideoFrameParams;
import com.calmelio.beehd.defs.RvV2oipMediaType;

import java.util.Timer;
import java.util.TimerTask;

public class LivewebMakeCall extends RvV2oipCall implements RvV2oipCallCb {

	/**
	 * Set to video by dial, replaced by the stack's type on Offering, and switched to audio by the
	 * call-type task.
	 */
	public RvV2oipCallType       eCallType;
	/**
	 * Set in dial only when a SIP scheme matches; its getUriPrefix() is placed before
	 * remotePartyURI in incoming-call text and history entries.
	 */
	public RvV2oipCallProtocol   eCallProtocol;
	private final String TAG = "LivewebMakeCall";
	/**
	 * bIncoming is set on Offering and bAnswered on Connected; together they decide between an
	 * Incoming and a Missed history entry at Disconnected.
	 */
	public Boolean bIncoming;
	public Boolean bAnswered;
	public Boolean bDropping;
	/**
	 * Mirror the stack's mute events and are read back through getMuteInfo.
	 */
	public boolean isLocalMuteAudio;
	public boolean isLocalMuteVideo;
	public boolean isRemoteMuteAudio;
	public boolean isRemoteMuteVideo;
	private LivewebRegistActivity registActivity;
	public String remotePartyURI ;
	private GlobalStorage mStorage;
	/**
	 * Each timer is null while its task is not scheduled; the toggle methods treat non-null as
	 * running.
	 */
	private Timer callInfoTimer;
	private Timer callTypeTimer;
	private Timer automodeInfoTimer;
	
	public LivewebMakeCall(LivewebRegistActivity client, RvV2oipIdentity id) {
		super(id);
			bIncoming = false;
			bAnswered = false;
			bDropping = false;
			isLocalMuteAudio = false;
			isLocalMuteVideo = false;
			isRemoteMuteVideo = false;
			isRemoteMuteAudio = false;
			remotePartyURI = null;
			mStorage = new GlobalStorage();
			callInfoTimer = null;
			callTypeTimer = null;
			automodeInfoTimer = null;
			// Routes the stack's events for this call to stateChangedEv and the other Ev methods
			// below.
			super.setCallbacks(this);
			this.registActivity = client;
	}

	/**
	 * Resets only the incoming, answered and URI fields; bDropping, the mute flags and the timers
	 * are left as they are.
	 */
	public synchronized void release() {
		bIncoming = false;
		bAnswered = false;
		remotePartyURI = null;
	}


   /**
    * Returns -1 without dialling unless dialString starts with SIP: or SIPS: in any case;
    * otherwise it returns the result of super.dial. The history entry is written before that
    * check, so strings that are not dialled are recorded too.
    */
   public synchronized int dial(String dialString, boolean bAuthentication,
         boolean bEncryption, boolean bForceNoIce,
         boolean bForceNoBfcp, boolean bForceBfcpOnTcp, boolean bUseTlsSipScheme) {
    
       Log.e("CallDebug",  "dialString "+dialString+bAuthentication+bEncryption+bForceNoIce+bForceNoBfcp+bForceBfcpOnTcp+bUseTlsSipScheme); 
		eCallType = RvV2oipCallType.RvV2oipCallTypeVideo;
      int iRes = -1;     

      mStorage.historyListNewEntry(dialString,null, GlobalStorage.CallType.Outgoing);

      RvV2oipCallConfig callConfig = new RvV2oipCallConfig(eCallType, bAuthentication, 
                                                           true, bForceNoIce, bForceNoBfcp,
                                                           bForceBfcpOnTcp,
                                                           bUseTlsSipScheme); 
      
      // Strings too short to hold a scheme prefix do not match and are not dialled.
      if (dialString.regionMatches(true, 0, "SIP:", 0, 4) || dialString.regionMatches(true, 0, "SIPS:", 0, 5)) {
          this.eCallProtocol = RvV2oipCallProtocol.SIP_CALL;
          // length of the "SIP:" or "SIPS:" scheme prefix
          int schemeLength;
          // A "SIPS:" string fails this test because its fourth character is 'S'. For example,
          // "sips:alice@host" gives schemeLength 5 and dials "alice@host".
          if (dialString.substring(0,4).equalsIgnoreCase("SIP:")) {
              schemeLength = 4;
          } else {
              schemeLength = 5;
          }
          String strippedDialString = dialString.substring(schemeLength);
          
      
          // IP literals, with or without a port, are dialled unchanged.
          if (checkIp(strippedDialString)) {
                Log.d(TAG, "veCall.dial() calling to IP: " + strippedDialString);
          } else {
              // A string with '@' is taken as a complete URI and left as is.
              if (strippedDialString.contains("@")) {
                // do nothing
          
                Log.d(TAG, "veCall.dial() calling to URI: " + strippedDialString);
              } else {
                // assume a telephone number has been dialled and add 
                // the SIP Registrar IP address to complete the URI
                  if (GlobalStorage.mPrefs.getBoolean("sip_useRegistrar", false) == true) {
                    // A bare number gets the registrar appended only when sip_useRegistrar is
                    // true. For example, "sip:1234" with registrar port P, where P differs from
                    // DEFAULT_SIP_PORT, becomes "1234@<registrar ip>:P".
                    strippedDialString += "@" + mStorage.getRegistrarIp();
                    // add the port if it's a non default port
                    int registrarPort = mStorage.getRegistrarPort();
                    // Integer.parseInt throws NumberFormatException unless DEFAULT_SIP_PORT holds
                    // a decimal integer.
                    if (registrarPort != Integer.parseInt(mStorage.DEFAULT_SIP_PORT)) {
                      strippedDialString += ":" + mStorage.getRegistrarPort();
                    }
                    Log.d(TAG, "veCall.dial() calling to telephone number: " + strippedDialString);
                  }
                  else { // assume it's a URI
                    Log.d(TAG, "veCall.dial() calling to URI: " + strippedDialString);
                  }                
              }
          }                                
          // The stack receives the string without its scheme prefix.
          iRes = super.dial(strippedDialString, callConfig);
		  Log.e("CallDebug",strippedDialString+" "+iRes);
	      Log.e(TAG, "strippedDialString  "+strippedDialString);         
      } 
      return iRes;
   }

   
   /**
    * Does nothing unless the current type is video; in that case a one-shot task runs after 100
    * ms. If getInfo then reports a type other than video, the task stores audio and tells the
    * activity about the downgrade. It always returns 0.
    */
   public synchronized int TestCallTypeChange() {
	   // Test call type conversion e.g. Video to Audio

       if (eCallType == RvV2oipCallType.RvV2oipCallTypeVideo) {
    	       callTypeTimer = new Timer();
    	       class CallTypeChangeTask extends TimerTask {
            	  @Override
            	  public void run() {
            	    RvV2oipCallInfo callInfo = getInfo();
            	    if (callInfo.getCallType() != RvV2oipCallType.RvV2oipCallTypeVideo)
            	    	{
            	    	   eCallType = RvV2oipCallType.RvV2oipCallTypeAudio;
            	    	   registActivity.NotifyCallVideoDowngraded(RvV2oipMediaDirection.NONE);
            	    	}
            	    // Cancel this timer
            	    callTypeTimer.cancel();
            	    callTypeTimer.purge();
            	    callTypeTimer=null;
            	  }
    	       }
    	       callTypeTimer.schedule(new CallTypeChangeTask(), 100);
    	   }
    	   
       return 0;
   }
   
   private static boolean checkIp(String sip) {
      return 
      sip.matches("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(:(\\d+))?") ||  // IPv4 pattern
      sip.matches("\\[([a-zA-Z0-9:]+)\\](:(\\d+))?");  // IPv6 pattern
   }
   /**
    * Toggles a repeating report. If it is running, the timer is stopped and AutoModeCallInfo
    * receives null; otherwise each tick passes getInfo's result, which may be null. It always
    * returns 0.
    */
   public synchronized int AutoModeCallInfoTask() {
	   if (automodeInfoTimer != null) {
       automodeInfoTimer.cancel();
       automodeInfoTimer.purge();
       automodeInfoTimer = null;
       
       registActivity.AutoModeCallInfo(null);
	   }
	   
	   else {
	     automodeInfoTimer = new Timer();
         class CallInfoTask extends TimerTask {
            @Override
            public void run() {
              Log.w(TAG, "CallInfoTask.run()");
              RvV2oipCallInfo callInfo = getInfo();
              if (callInfo == null) {
                Log.e(TAG, "CallInfoTask.run() AutoModeCallInfo is null");
              }
              else {
                Log.w(TAG, "CallInfoTask.run() AutoModeCallInfo " + callInfo.getCallProtocol());
              }
              registActivity.AutoModeCallInfo(callInfo);
            }
         }
         // The first run comes after 1000 ms and later runs every 1000 ms.
         automodeInfoTimer.schedule(new CallInfoTask(), 1000, 1000);      
	   }
	   
       return 0;
   }
   /**
    * Same toggle pattern as AutoModeCallInfoTask, but it reports to ReportCallInfo and sends null
    * when stopped.
    */
   public synchronized int ToggleCallInfoTask() {
      if (callInfoTimer != null) {
         callInfoTimer.cancel();
         callInfoTimer.purge();
         callInfoTimer = null;
         
         registActivity.ReportCallInfo(null);
      }
      else {
         callInfoTimer = new Timer();

         class CallInfoTask extends TimerTask {
            @Override
            public void run() {
              Log.w(TAG, "CallInfoTask.run()");
              RvV2oipCallInfo callInfo = getInfo();
              if (callInfo == null) {
                Log.e(TAG, "CallInfoTask.run() callInfo is null");
              }
              else {
                Log.w(TAG, "CallInfoTask.run() callInfo " + callInfo.getCallProtocol());
              }
              registActivity.ReportCallInfo(callInfo);
            }
         }
           // A delay of 0 sends the first report at once, then one every 1000 ms.
           callInfoTimer.schedule(new CallInfoTask(), 0, 1000);            
      }
      return 0;
   }
   @Override
   public synchronized int answer() {
      return super.answer();
   }

   @Override
   public synchronized int drop() {
      // The stack's drop runs first; all three timers are then cancelled and purged whatever its
      // result.
      int result = super.drop();

      // clear call info timer if not done already
      if (callInfoTimer != null) {
         callInfoTimer.cancel();
         callInfoTimer.purge();
         callInfoTimer = null;
      }
      if (automodeInfoTimer != null) {
          automodeInfoTimer.cancel();
          automodeInfoTimer.purge();
          automodeInfoTimer = null;
       }
      if (callTypeTimer != null) {
     	    callTypeTimer.cancel();
     	    callTypeTimer.purge();
     	    callTypeTimer = null;
      }
      return result;
   }
   
   /**
    * bEnable true mutes and false unmutes, returning the stack's result; the is*Mute flags change
    * only when muteEv or unmuteEv arrives.
    */
   public synchronized int mute(RvV2oipMediaType muteChannel, boolean bEnable) {
		int res;
		
		if (bEnable) {
			Log.d(TAG, "calling mute(" + muteChannel + ")");
			res = super.mute(muteChannel);
		}
		else {
			Log.d(TAG, "calling unmute(" + muteChannel + ")");
			res = super.unmute(muteChannel);
		}
		return res;
	}
		   
	@Override
	public  synchronized int switchCamera(int cameraId) {
		Log.w(TAG, "calling switchCamera()");
		int res;
		res = super.switchCamera(cameraId);
        return res;
	}
	
	@Override
	public synchronized int setMutePicture(String pictureFilePath) {	
		Log.w(TAG, "calling setMutePicture()");
		int res;
		res = super.setMutePicture(pictureFilePath);
        return res;
	}

	
	@Override
	public synchronized int captureScreen(int side, String captureFilePath) {
		Log.w(TAG, "calling captureScreen()");
		int res;
		res = super.captureScreen(side, captureFilePath);
        return res;
	}

	/**
	 * Like the other command wrappers here, it logs and passes its arguments through, with
	 * synchronized serialising it against the other commands on this call.
	 */
	@Override
	public synchronized int setBitrate(RvV2oipMediaType channelType, RvV2oipMediaDirection direction, 
			                           int bitrate) {
		Log.d(TAG, "calling setBitrate()");
		int res;
		res = super.setBitrate(channelType, direction, bitrate);		
		return res;
	}
	
	@Override
	public synchronized int hold() {
		Log.d(TAG, "calling hold()");
		int res;
		res = super.hold();		
		return res;
	}

	@Override
	public synchronized int unhold() {
		Log.d(TAG, "calling unhold()");
		int res;
		res = super.unhold();		
		return res;
	}
		
	@Override
	public void stateChangedEv(RvV2oipCall call, String remoteDisplayName,
			RvV2oipCallState state, RvV2oipCallStateReason stateReason,
			int oipStatusCode) {
		
		// The cast throws ClassCastException if the stack passes a call of another class.
		LivewebMakeCall v2oipCall = (LivewebMakeCall)call;
		Log.e("rainmaker", "+++stateChangedEv():entering state(" + state + "), reason(" + stateReason + ")");
		switch(state){
	        case RvV2oipCallStateOffering:
				Log.d(TAG, "stateChangedEv():RvV2oipCallStateOffering - opening video activity");
				
				// Incoming call: the remote URI and type come from getInfo. The activity gets the
				// protocol prefix and URI, then a blank line, then the display name.
				bIncoming = true;
				RvV2oipCallInfo callInfo = getInfo();
				remotePartyURI = callInfo.getRemotePartyURI();
				v2oipCall.eCallType = callInfo.getCallType();
				
				registActivity.OpenIncomingCall(this, eCallProtocol.getUriPrefix() + remotePartyURI + "\n" + "\n" + remoteDisplayName);
				
			break;
	        case RvV2oipCallStateInviting:
	        	Log.d(TAG, "stateChangedEv():RvV2oipCallStateInviting - nothing to do ");
	        	// An outgoing call being set up opens the outgoing-call screen.
	        	registActivity.OpenOutgoingCall(this, remoteDisplayName);
	        	break;
	        case RvV2oipCallStateProceeding:
	        	Log.d(TAG, "stateChangedEv():RvV2oipCallStateProceeding -  nothing done");
	        	break;
	        case RvV2oipCallStateConnected:
	        	Log.d(TAG, "stateChangedEv():RvV2oipCallStateConnected - notify clients");
	        	// Marks the call as answered, which turns a later disconnect into an Incoming
	        	// history entry instead of Missed.
	        	bAnswered = true;
	        	registActivity.notifyCallConnected(this, remoteDisplayName);
	        	break;
	        case RvV2oipCallStateDropping:
	         // Timers are cancelled without purge, the mute flags are cleared and bDropping is set
	         // before the activity hears of the disconnect.
	         Log.d(TAG, "stateChangedEv():RvV2oipCallStateDisconnecting - notify clients");
              // cancel timers
              if (callInfoTimer != null) {
                 callInfoTimer.cancel();
                 callInfoTimer = null;
              }
              if (automodeInfoTimer!=null)
            	  {
            	  automodeInfoTimer.cancel();
            	  automodeInfoTimer = null;
            	  }
              if (callTypeTimer!=null)
        	  {
    	    	callTypeTimer.cancel();
    	    	callTypeTimer = null;
        	  }
              isLocalMuteAudio = false;
      	      isLocalMuteVideo = false;
      	      isRemoteMuteAudio = false;
              isRemoteMuteVideo = false;
              bDropping = true;
              registActivity.notifyCallDisconnected(v2oipCall);           
              break;        		
	        case RvV2oipCallStateDisconnected:
	        	// destruct call and clear resources
                if (callInfoTimer != null) {
                    callInfoTimer.cancel();
                    callInfoTimer = null;
                 }
                if (automodeInfoTimer != null) {
                    automodeInfoTimer.cancel();
                    automodeInfoTimer = null;
                 }
                if (callTypeTimer != null) {
                	callTypeTimer.cancel();
                	callTypeTimer = null;
                }
                
                isLocalMuteAudio = false;
        	    isLocalMuteVideo = false;
        	    isRemoteMuteAudio = false;
                isRemoteMuteVideo = false;
	        	
              	// Only incoming calls with a known URI are recorded here, because outgoing calls
              	// were already recorded in dial. Answered calls are recorded as Incoming and the
              	// rest as Missed.
              	if (bIncoming && remotePartyURI != null) {
              		if (bAnswered) {
              			mStorage.historyListNewEntry(eCallProtocol.getUriPrefix() + remotePartyURI , remoteDisplayName, GlobalStorage.CallType.Incoming);
              		}
              		else {
              			mStorage.historyListNewEntry(eCallProtocol.getUriPrefix() + remotePartyURI , remoteDisplayName, GlobalStorage.CallType.Missed);
              		}
              	}

	        		Log.d(TAG, "callStateChangedEv():RvV2oipCallStateDisconnected -  destucting the call ");
	        		// History must be written before release, which clears bIncoming, bAnswered
	        		// and remotePartyURI.
	        		int result = v2oipCall.destruct();
	        		Log.d(TAG, "callStateChangedEv():destruct(hV2oipCall)returned " 
	                  + Integer.toString(result));
	        		v2oipCall.release();   
	        		Log.d(TAG, "callStateChangedEv():call.Release()  ");
	        				        		

	        	    if(bDropping){
	        	    	}
		break;
			
			default:
				// nothing to do or check for other unhandled events
				break;
		}
	}
		
	/**
	 * TRANSMITTER reads the local flag and RECEIVER the remote one, so VIDEO with RECEIVER returns
	 * isRemoteMuteVideo. Any other combination is logged and returns false.
	 */
	public synchronized boolean getMuteInfo(RvV2oipMediaType channelType, RvV2oipMediaDirection direction ){
		Log.i(TAG, "getMuteInfo channelType " + channelType + " direction= " + direction  );
		if (RvV2oipMediaType.AUDIO == channelType){
			if (RvV2oipMediaDirection.TRANSMITTER == direction){
				return isLocalMuteAudio;
			}else if (RvV2oipMediaDirection.RECEIVER == direction) {
				return isRemoteMuteAudio;
			}
		}else if (RvV2oipMediaType.VIDEO == channelType){
			if (RvV2oipMediaDirection.TRANSMITTER == direction){
				return isLocalMuteVideo;
			}else if (RvV2oipMediaDirection.RECEIVER == direction) {
				return isRemoteMuteVideo;
			}
		} 
		Log.i(TAG, "getMuteInfo error in parameters " );
		return false;
	}
	

	/**
	 * Flags are only ever set to true here. unmuteEv clears them, and they also return to false
	 * in the Dropping and Disconnected states.
	 */
	@Override
	public void muteEv(RvV2oipCall call, RvV2oipMediaType mutedChannelType,
			boolean bLocalMute) {
		Log.w(TAG, "muteEv() mutedChannelType=" + mutedChannelType + " bLocalMute = " + bLocalMute);
		if (RvV2oipMediaType.AUDIO == mutedChannelType){
			if (bLocalMute) {
				isLocalMuteAudio = true;
			} else {
				isRemoteMuteAudio = true;
			}
		}else if (RvV2oipMediaType.VIDEO == mutedChannelType){
			if (bLocalMute) {
				isLocalMuteVideo  = true;
			} else {
				isRemoteMuteVideo = true;
			}
		}
	}

	@Override
	public void unmuteEv(RvV2oipCall call, RvV2oipMediaType unMutedChannelType,
			boolean bLocalUnMute) {
		// The opposite of muteEv: bLocalUnMute picks the local or the remote flag, and types other
		// than AUDIO and VIDEO are ignored.
		if (RvV2oipMediaType.AUDIO == unMutedChannelType){
			if (bLocalUnMute) {
				isLocalMuteAudio = false;
			} else {
				isRemoteMuteAudio = false;
			}
		}else if (RvV2oipMediaType.VIDEO == unMutedChannelType){
			if (bLocalUnMute) {
				isLocalMuteVideo  = false;
			} else {
				isRemoteMuteVideo = false;
			}
		}
	}

	/**
	 * This and the empty callbacks below accept the event and take no action.
	 */
	@Override
	public void resolutionChangeEv(RvV2oipCall call, RvV2oipMediaType stream,
			RvV2oipMediaDirection direction, int newWidth, int newHeight) {
	}

	@Override
	public void dtmfEv(RvV2oipCall call, char digit) {
	}

	@Override
	public void userDataChannelBufferReceivedEv(RvV2oipCall callp,
			byte[] userData) {
	}

	@Override
	public void holdEv(RvV2oipCall call, boolean bLocalHold) {
	}

	@Override
	public void unholdEv(RvV2oipCall call, boolean bLocalUnhold) {
	}
	
	@Override
	public void openApiAnswerEv(RvV2oipCall call) {
	}

	@Override
	public void openApiRejectEv(RvV2oipCall call) {
	}

	@Override
	public void openApiMuteEv(RvV2oipCall call, RvV2oipMediaType channel,
			boolean isEnabled) {
	}

	@Override
	public void PresentationStartedEv(RvV2oipCall call, boolean bIsIncoming) {
	}

	@Override
	public void PresentationStopedEv(RvV2oipCall call, boolean bIsIncoming) {
	}
	
	@Override
	public void remoteNotStandardDataReceivedEv(RvV2oipCall call, char[] data,
			int dataLength, int countryCode, int extension,
			int manufacturerCode) {
	}
	
	@Override
	public void callLinearVideoBufferExportEv(RvV2oipMediaLinearVideoFrameParams frameParameters) {
		//callLinearVideoBufferExportEv -> nothing to do
	}


	@Override
	public void callLinearAudioBufferExportEv(RvV2oipMediaLinearAudioFrameParams frameParameters) {
		//callLinearAudioBufferExportEv -> nothing to do
	}
	
	@Override
	public synchronized int changeAudioSettings( int leftSpeakerVolLevel, int rightSpeakerVolLevel) {
		// Passes both speaker levels to the stack unchanged and returns its result.
		Log.d(TAG, "calling changeAudioSettings()");
		int res;
		res = super.changeAudioSettings(leftSpeakerVolLevel, rightSpeakerVolLevel);		
		return res;
	}

}

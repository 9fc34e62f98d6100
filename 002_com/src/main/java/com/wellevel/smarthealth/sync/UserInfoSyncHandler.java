/*
 * Receives user-info sync replies and dispatches them by owner.commandType, from 1 to 16, to the
 * matching owner process method. The result goes to owner.callbackHandler with what copied and
 * arg1 set to the command type. arg2 is 0 when obj is null, and otherwise it is the boolean result
 * of the process method as 1 or 0. Replies are only processed when msg.what is 2. Any other what,
 * or an unknown command, is logged and gets no callback.
 */
package com.wellevel.smarthealth.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UserInfoSyncHandler extends Handler {
	final UHealthSyncUserInfo owner;
	
	UserInfoSyncHandler(UHealthSyncUserInfo owner) {
		this.owner = owner;
	}

	@Override
    public void handleMessage(Message msg) {
    	// Stays false unless a process method returns true, and becomes arg2 of the callback as 1
    	// or 0.
    	boolean fRes = false;
    	Log.d("LGE UHEALTH Sync UserInfo", "UHealthSyncUserInfo::handleMessage-> msg: " + msg.what +", mCommand: " + owner.commandType +",obj  : " + msg.obj);
    	
    	// Check for error
		if (msg.obj == null) {
			// A null obj is reported as failure with arg2 0 before what or commandType is checked.
			Message message = owner.callbackHandler.obtainMessage(msg.what, owner.commandType, 0);
    		message.sendToTarget();
		} else {
	        // Only what 2 is processed, so a non-null reply with any other what ends below with no
	        // callback.
	        switch (msg.what) {
				case 2:
					switch (owner.commandType) {
					case 1:
						fRes = owner.processUploadBasicInfo(msg);
						break;
					case 2:
						fRes = owner.processDownloadBasicInfo(msg);
						break;
					case 3:
						fRes = owner.processDownloadUpdateInfo(msg);
						break;
					case 4:
						fRes = owner.processDownloadMeasureAlarmInfo(msg);
						break;
					case 5:
						fRes = owner.processDownloadSurveyInfo(msg);
						break;
					case 6:
						fRes = owner.processUploadSurveyResponse(msg);
						break;
					case 7:
						fRes = owner.processDownloadAdmissionInfo(msg);
						break;
					case 8:
						fRes = owner.processDownloadPHRMedicationInfo(msg);
						break;
					case 9:
						fRes = owner.processDownloadPHRPersonalRecordInfo(msg);
						break;
					case 10:
						fRes = owner.processDownloadMissedCallHistoryInfo(msg);
						break;
					case 11:
						fRes = owner.processDownloadExerciseRecordInfo(msg); 
						break;
					case 12:
						fRes = owner.processDownloadAerobicExerciseInfo(msg); 
						break;
					case 13:
						fRes = owner.processDownloadExerciseDetailInfo(msg);						 
						break;
					case 14:
						fRes = owner.processDownloadDiagnosisListInfo(msg);						
						break;
					case 15:
						fRes = owner.processDownloadDiagnosisDetailInfo(msg);
						break;
					case 16:
						fRes = owner.processDownloadBalanceInfo(msg);
						break;
					default:
						Log.e("LGE UHEALTH Sync UserInfo", "UHealthSyncUserInfo::handleMessage-> unknown cmd: " + owner.commandType);
						// Returns before the callback, so the caller's handler gets no reply for
						// an unknown command type.
						return;
					}
					
					break;
				default:
					Log.e("LGE UHEALTH Sync UserInfo", "UHealthSyncUserInfo::handleMessage-> unknown msg: " + msg.what);
					return;
			}
	        
	        Log.d("LGE UHEALTH Sync UserInfo", "UHealthSyncUserInfo::handleMessage-> mServiceHandler.obtainMessage msg: " + msg.what +", mCommand: " + owner.commandType +", result: " + (fRes? 1 : 0));
	        // For example, command 14 with a true result gives arg1 14 and arg2 1.
	        Message message = owner.callbackHandler.obtainMessage(msg.what, owner.commandType, fRes? 1 : 0);
    		message.sendToTarget();
		}
    }
}

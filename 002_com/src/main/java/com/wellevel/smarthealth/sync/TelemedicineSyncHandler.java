/*
 * Receives the result of a telemedicine network step and routes it by the owner's current status,
 * from 1 to 7, to the matching owner method. It then reports to owner.handler with what copied,
 * arg1 set to the status, and arg2 set to 0 for a null result object or 1 after handling. For an
 * unknown status, only an error is logged, and no report is sent.
 */
package com.wellevel.smarthealth.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TelemedicineSyncHandler extends Handler {
    final TelemedicineSync owner;
    
    TelemedicineSyncHandler(TelemedicineSync owner) {
		this.owner = owner;
	}

	@Override
    public void handleMessage(Message msg) {
		// Check for error
		if (msg.obj == null) {
			// A null obj is treated as a failed request, so the owner's handler gets arg2 0 and no
			// handle method runs.
			Message message = owner.handler.obtainMessage(msg.what, owner.status, 0);
    		message.sendToTarget();			
		} else {
	    	Log.d("LGE UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::handleMessage-> msg: " + msg.what + " command : " + owner.status);
	        switch (owner.status) {
			    case 1:
					owner.handleAppointmentDownload(msg);
					break;
				case 2:
					owner.handleAppointmentStatusUpload(msg);
					break;
				case 3:
					owner.handleImageUpload(msg);
					break;
				case 4:
					owner.handleImageUrlUpload(msg);
					break;
				case 5:
					owner.handleTelemedicineRequest(msg);	
					break;
				case 6:
					owner.handleRemoteCallStatusUpload(msg);
					break;
				case 7:
					owner.handleWoundCareImageUpload(msg);
					break;
				default:
					Log.e("LGE UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::handleMessage-> unknown cmd: " + owner.status);
					// Returns before the report below, so the caller's handler hears nothing for
					// this message.
					return;
			}
	        
	        // arg2 is 1 whenever a handle method ran, whatever that method found.
	        Message message = owner.handler.obtainMessage(msg.what, owner.status, 1);
    		message.sendToTarget();			
		}
    }
}

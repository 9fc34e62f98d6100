/*
 * After a half-second pause, broadcasts a face-finish action if the process com.wellevel.facercg
 * is running. After another half second it sends the emergency call event through the shared
 * context.
 */
package com.wellevel.smarthealth;

import android.content.Intent;
import android.util.Log;

class FaceFinishRunnable implements Runnable {

	@Override
	public void run() {
		// The monitor is held only so that wait can act as a timed sleep; nothing notifies it, and
		// an interrupt skips the remaining steps.
		synchronized(this) {
				try {
					this.wait(500);
					if(UHealthActivity.isRunningProcess(UHealthActivity.appContext, "com.wellevel.facercg")){ 
						final Intent intent = new Intent("com.wellevel.facercg");
						intent.setAction("com.wellevel.smarthealth.FACE_FINISH");
						Log.d("ACME UHEALTH Activity" , "UHealthActivity::-> ACTION_FACE_FINISH");
						UHealthActivity.appContext.sendBroadcast(intent);
					}

					wait(500);
					UHealthActivity.sendEmergencyCallEvent(UHealthActivity.appContext);
					
			} catch (InterruptedException e) {
				//none process
			}
		}
	}
}

/*
 * Handles two timeout messages on the thread that owns this handler. Message 1 stops the progress
 * dialog and, when the activity state is 2, broadcasts an update action to the app's receiver.
 * Message 2 ends an unanswered remote call: it closes the connect dialog and broadcasts a response
 * code for upload.
 */
package com.wellevel.smarthealth;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.wellevel.mydoctor.R;

class TimerHandler extends Handler {

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		// process dialog
		case 1:
			Log.i("ACME UHEALTH Activity", "UHealthActivity::mTimerHandler-> PROGRESS_DIALOG");
			UHealthActivity.stopProgressDialog();
			if (UHealthActivity.activityState == 2) {
				final Intent intent = new Intent(UHealthActivity.appContext,
						UHealthBcastRcvr.class);
				intent.setAction("com.wellevel.smarthealth.UPDATE");
				UHealthActivity.appContext.sendBroadcast(intent);
			}
			break;
		// remote call
		case 2:
			Log.i("ACME UHEALTH Activity", "UHealthActivity::mTimerHandler-> REMOTECALL_TIMEOUT");
			UHealthActivity.stopConnectDialog();
			// The response code is stored on the service before the broadcast, so whatever handles
			// the upload action can read it.
			UHealthService.remoteCallResponse = "G_029M";
			final Intent intent = new Intent(UHealthActivity.appContext, UHealthBcastRcvr.class);
			intent.setAction("com.wellevel.smarthealth.REMOTECALL_RESPONSE_UPLOAD");
			UHealthActivity.appContext.sendBroadcast(intent);
			Toast.makeText(
					UHealthActivity.appContext,
					new StringBuilder().append(UHealthActivity.peerName)
							.append(UHealthActivity.appContext.getString(R.string.txt_remote_call_absence))
							.toString(), Toast.LENGTH_SHORT).show();
			// These fields are cleared only after the toast is built, because the toast text
			// starts with the peer name.
			UHealthActivity.loginType = null;
			UHealthActivity.peerName = null;
			UHealthActivity.agentMajor = null;
			if (UHealthActivity.cancelDialog != null && UHealthActivity.cancelDialog.isShowing()) {
				UHealthActivity.cancelDialog.dismiss();
				Log.e("ACME UHEALTH Activity", "UHealthActivity::mTimerHandler-> mCancelDialog.dismiss()");
			}
			break;
		}
	}
}

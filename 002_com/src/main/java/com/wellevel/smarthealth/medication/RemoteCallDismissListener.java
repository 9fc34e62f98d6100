package com.wellevel.smarthealth.medication;

import android.content.DialogInterface;

// Finishes the remote call activity when its dialog is dismissed
class RemoteCallDismissListener implements DialogInterface.OnDismissListener {

	final UHealthRemoteCallActivity activity;

	RemoteCallDismissListener(UHealthRemoteCallActivity remoteCallActivity) {
	    activity = remoteCallActivity;
	}
	
	public void onDismiss (DialogInterface dialog) {

		// For callType 7, handler 3 is removed from the shared dialog before the activity closes.
		if (activity.callType == 7) {
			UHealthRemoteCallActivity.remoteCallDialog.removeHandler(3);
		}

		activity.finish();//kill current activity
	}
}

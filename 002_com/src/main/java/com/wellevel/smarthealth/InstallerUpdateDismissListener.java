/*
 * Picks the next step when the installer update dialog closes. Nothing happens if the activity is
 * finishing. Cancel or duplicate login skips the download, and otherwise the update download
 * starts.
 */
package com.wellevel.smarthealth;

import android.content.DialogInterface;
import android.util.Log;

class InstallerUpdateDismissListener implements DialogInterface.OnDismissListener {

	final UHealthActivity activity;

	InstallerUpdateDismissListener(final UHealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		Log.d("ACME UHEALTH Activity", "UHealthActivity:confirmInstallerUpdate->mUpdateDialog.onDismiss, mUserCancel : "+ UHealthActivity.userCancel);
		if (!activity.isFinishing()) {	
			if(UHealthActivity.userCancel ||(UHealthService.duplicateLoginYn != null && UHealthService.duplicateLoginYn.equalsIgnoreCase("Y"))){
				// A duplicate login gets no back action, so only a plain user cancel sends the
				// activity back.
				if(UHealthService.duplicateLoginYn == null || !UHealthService.duplicateLoginYn.equalsIgnoreCase("Y")){
					activity.onBackPressed();
				}
			}else{
				activity.downloadUpdates();
			}
		}
	}
}

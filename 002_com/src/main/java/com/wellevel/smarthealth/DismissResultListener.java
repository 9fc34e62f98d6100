package com.wellevel.smarthealth;

import android.content.DialogInterface;
import android.util.Log;

class DismissResultListener implements DialogInterface.OnDismissListener {

	final UHealthActivity activity;

	DismissResultListener(final UHealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		Log.d("ACME UHEALTH Activity", "UHealthActivity::onDismiss->getResult : "
				+ activity.deviceListDialog.getResult2());
		if (activity.deviceListDialog.getResult2() == 1) {
			activity.saveMainDisplay();
		}
	}
}

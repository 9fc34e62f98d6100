/*
 * When a dialog closes, this logs the result of the activity's box order dialog and, only if the
 * result is 1, saves the main display; any other result leaves the display unchanged.
 */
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
				+ activity.boxOrderDialog.getResult());
		if (activity.boxOrderDialog.getResult() == 1) {
			activity.saveMainDisplay();
		}
	}
}

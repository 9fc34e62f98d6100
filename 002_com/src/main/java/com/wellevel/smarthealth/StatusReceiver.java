package com.wellevel.smarthealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * UHealthActivity's run-time receiver (registerNetworkReceiver): each clock tick or time-zone
 * change refreshes the main screen's time-based widgets (days to the next visit, next dose).
 */
class StatusReceiver extends BroadcastReceiver {

	final UHealthActivity activity;

	StatusReceiver(final UHealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// Login (2) and authority (7) screens have no widgets to refresh.
		if ((Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action))
				&& UHealthActivity.activityState != 2 && UHealthActivity.activityState != 7) {
			activity.updateTelemedicineView();
			activity.updateMedicineView();
		}
	}
}

/*
 * Timer task that, outside tutorial mode, re-initialises Bluetooth through the receiver, then
 * starts the health service by explicit component and, once that start resolves, opens the main
 * activity.
 */
package com.wellevel.smarthealth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

class ServiceRestartTask extends TimerTask {

	final UHealthBcastRcvr receiver;
	private final Context context;

	ServiceRestartTask(UHealthBcastRcvr rcvr, Context context) {
		super();
		receiver = rcvr;
		this.context = context;
	}

	@Override
	public void run() {
		if (!UHealthService.tutorialMode) {
			this.receiver.initBluetooth();
		}
		ComponentName ussNameService = new ComponentName("com.wellevel.mydoctor", "com.wellevel.smarthealth.UHealthService");
		Intent intent = new Intent();
		intent.setComponent(ussNameService);
		// startService returns null when no matching service exists, so the activity opens only
		// after a resolved start, and never in tutorial mode.
		if (context.startService(intent) != null && !UHealthService.tutorialMode) {
			intent = new Intent(context, UHealthActivity.class);
			// Starting an activity from a non-activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}

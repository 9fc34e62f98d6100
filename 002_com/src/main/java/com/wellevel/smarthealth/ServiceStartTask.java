/*
 * Timer task run on start-up: unless in tutorial mode it initialises Bluetooth via the receiver,
 * then starts the health service through an explicit component name and, if that resolves,
 * launches the main activity.
 */
package com.wellevel.smarthealth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

class ServiceStartTask extends TimerTask {

	final UHealthBcastRcvr receiver;
	private final Context context;

	ServiceStartTask(UHealthBcastRcvr rcvr, Context context) {
		super();
		receiver = rcvr;
		this.context = context;
	}

	@Override
	public void run() {
		if (!UHealthService.tutorialMode) {
			this.receiver.initBluetooth();
		}
		// The explicit package and class pin the intent to that one service.
		ComponentName ussNameService = new ComponentName("com.wellevel.mydoctor", "com.wellevel.smarthealth.UHealthService");
		Intent intent = new Intent();
		intent.setComponent(ussNameService);
		// A null result means no service matched, so the activity is skipped.
		if (context.startService(intent) != null && !UHealthService.tutorialMode) {
			intent = new Intent(context, UHealthActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}

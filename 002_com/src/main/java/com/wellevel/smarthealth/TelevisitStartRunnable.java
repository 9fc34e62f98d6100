/*
 * Starts the remote visit: when run, it closes the connect dialog through the activity's static
 * helper and then starts the intent given at construction from the shared context.
 */
package com.wellevel.smarthealth;

import android.content.Intent;
import android.util.Log;

class TelevisitStartRunnable implements Runnable {

	final UHealthActivity activity;
	private final Intent intent;

	TelevisitStartRunnable(final UHealthActivity activity, final Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		//원격진료 시작
		Log.d("ACME UHEALTH Activity" , "UHealthActivity::startTelevisit-> mContext : "+String.valueOf(UHealthActivity.appContext));
		UHealthActivity.stopConnectDialog();
		UHealthActivity.appContext.startActivity(intent);
	}
}

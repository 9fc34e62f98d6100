/*
 * Runs on its own thread. It holds the pending-update flag for 1.5 seconds, then shows the
 * progress dialog with the update texts, broadcasts the update action to the app receiver and
 * records the activity as the shared context.
 */
package com.wellevel.smarthealth;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.wellevel.mydoctor.R;

class UpdateTask implements Runnable {

	final UHealthActivity activity;

	UpdateTask(final UHealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// prepare gives this thread a message queue for any handler created here; loop then
		// processes that queue, so the thread keeps running after the steps.
		Looper.prepare();
		synchronized (this) {
			try {
				UHealthActivity.updatePending = true;
				this.wait(1500);
				UHealthActivity.updatePending = false;
				Log.d("ACME UHEALTH Activity", "UHealthActivity::mTask_Update");
				UHealthActivity.startProgressDialog(activity,
						activity.getString(R.string.txt_update_start),
						activity.getString(R.string.txt_update_waiting));
				final Intent updateIntent = new Intent(activity, UHealthBcastRcvr.class);
				updateIntent.setAction("com.wellevel.smarthealth.UPDATE");
				activity.sendBroadcast(updateIntent);
				UHealthActivity.appContext = activity;
			} catch (final InterruptedException e) {
				//none process;
			}
		}

		Looper.loop();
	}
}

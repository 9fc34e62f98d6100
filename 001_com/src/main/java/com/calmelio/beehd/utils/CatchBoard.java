/*
 * Receives the alarm broadcast set by CriticalOpScheduler and hands its op id to the running
 * scheduler. If this process has no scheduler, it ends its own process instead.
 */
package com.calmelio.beehd.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CatchBoard extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields -1, which matches no op, so onAlarm does nothing for it.
		int opId = intent.getIntExtra("opID", -1);
		CriticalOpScheduler cos = CriticalOpScheduler.getInstance();
		if (cos != null) {
			cos.onAlarm(opId);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}

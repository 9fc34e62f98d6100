/*
 * Waits about one second, then turns the remote call payload stored in
 * UHealthService.remoteCallInfo into a prompt and opens UHealthRemoteCallActivity with it. The
 * payload is split on "/": field 0 is the id, 1 the name, 2 a yyyy-MM-dd date and 3 a time string.
 */
package com.wellevel.smarthealth;

import android.content.Intent;
import android.util.Log;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.util.DateTimeUtils;

/**
 * Runs on the "CALL_SERVICE" thread. It opens the remote call screen after a short delay, using
 * the payload saved in remoteCallInfo.
 */
class RemoteCallTask implements Runnable {
	final UHealthService	service;
								
	RemoteCallTask(UHealthService service) {
		this.service = service;
	}

	public void run() {
		DateTimeUtils timeUtil ;
		String tempMonth;
		String tempYear;
		String str;
		String delim ;
		String[] tokens;
		Intent intent ;
	
	    synchronized (this) {
	        try {
	            // Waits on this task's own monitor for up to 1000 ms. An interrupt jumps to the
	            // empty catch, so no screen is opened.
	            wait(1000);
	            if (UHealthService.isUHealthForeground()) {
					UHealthActivity.stopProgressDialog();
				}
				timeUtil = new DateTimeUtils();
				delim = "/";
				// A payload with fewer than four "/"-separated fields makes one of the tokens[2]
				// or tokens[3] reads below throw, and that exception is not caught here.
				tokens = UHealthService.remoteCallInfo.toString().split(delim);
				tempMonth = timeUtil.convertDateFormat(tokens[2],
						"yyyy-MM-dd", "MM/dd");
				tempYear = timeUtil.convertDateFormat(tokens[2],
						"yyyy-MM-dd", "yyyy");
				// Builds the prompt as: name label and name, a newline, then time label, MM/dd,
				// "/", yyyy, a space, the time field and "?".
				str = new StringBuilder()
						.append(UHealthService.appContext.getString(
								R.string.txt_remote_call_name))
						.append(tokens[1]).append("\n")
						.append(UHealthService.appContext
								.getString(R.string.txt_remote_call_time))
						.append(tempMonth).append("/").append(tempYear)
						.append(" ").append(tokens[3]).append("?").toString();
				intent = new Intent(UHealthService.appContext, UHealthRemoteCallActivity.class);
				// NEW_TASK is needed because the activity is started from the application context
				// rather than from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", 7);
				intent.putExtra("id", tokens[0]);
				intent.putExtra("name", tokens[1]);
				intent.putExtra("body", str);
				UHealthService.appContext.startActivity(intent);
				Log.e("LGE UHEALTH", "UHealthService::handleMessage-> UHealthRemoteCallActivity TYPE_REMOTE_CALL ");

	        } catch (InterruptedException e) {
	        }
	    }
	}

}

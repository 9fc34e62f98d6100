/*
 * Runs a numbered service command in the background: 1 calls the service's init, 2 asks it to
 * check user update information, and any other number does nothing there. The number is passed on
 * to onPostExecute, where 3 starts the download task; remote errors are ignored.
 */
package com.wellevel.smarthealth;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

public class InitTask extends AsyncTask<Integer, Integer, Integer> {

	final UHealthActivity activity;

	public InitTask(final UHealthActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(final Integer... params) {
		Log.i("ACME UHEALTH Activity", "doInBackground");
				
		try {
			if(params[0].intValue() == 1) {
				UHealthActivity.healthService.onInit();
			}else if(params[0].intValue() == 2){
				UHealthActivity.healthService.checkUserUpdateInformation();
			}
		} catch (RemoteException e) {
			//none process
		}
		
		return params[0];
	}

	@Override
	protected void onPostExecute(Integer command) {
		if (command.intValue() == 3) {
			new ApkDownloadTask(activity).execute();
		}
	}
					
	@Override
    protected void onCancelled() {
		Log.i("ACME UHEALTH Activity", "onCancelled");
        // Cancelling dismisses the shared progress dialog, so that dialog must already exist.
        UHealthActivity.progressDialog.dismiss();
        super.onCancelled();
    }
}

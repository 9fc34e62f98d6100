/*
 * Receives the binding to the health service and stores the binder, wrapped by the stub's
 * asInterface, in the shared service field. Only when syncFinished is false does it start the init
 * command and set the flag, so later reconnects update the field without running init again.
 */
package com.wellevel.smarthealth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * uhealth service를 구동하기위한 connection class
 */
class UHealthServiceConnection implements ServiceConnection {
	
	final UHealthActivity activity;
	
	UHealthServiceConnection(final UHealthActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service) {
		
		Log.d("ACME UHEALTH Activity", "UHealthActivity::onServiceConnected - mInitFlag: "+ UHealthActivity.syncFinished);
		UHealthActivity.healthService=IUHealthStub.asInterface(service);
		if(!UHealthActivity.syncFinished){
			new InitTask(activity).execute(1);
			UHealthActivity.syncFinished=true;
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		Log.d("ACME UHEALTH Activity", "UHealthActivity::onServiceDisconnected");
	}
}

/*
 * Receives app and system broadcasts and makes sure the service is running. On boot it clears the
 * "bt_init" setting and starts the service 10 seconds later through a one-shot timer. A locale
 * change updates the service language and text-to-speech. Other broadcasts go to the active
 * service registered through setService. With no active service, within the first minute after
 * boot, it restarts the service once. initBluetooth turns Bluetooth on at start unless the stored
 * "booting_bluetooth" setting is "OFF".
 */
package com.wellevel.smarthealth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.notify.TtsHelper;

import java.util.Timer;
import java.util.TimerTask;

public class UHealthBcastRcvr extends BroadcastReceiver {

		Context         context;

		/**
		 * Static, so it holds for the whole process. Once boot handling or the early restart
		 * clears it, no later broadcast schedules another restart.
		 */
		private static boolean pendInit           = true;
		private static UHealthService mActiveService = null;
		public static void setService(UHealthService s)  { mActiveService = s; }

		/**
		 * Wraps a task so that the timer is cancelled after the task runs, even if it throws. This
		 * ends the timer's thread after a single run.
		 */
		private static TimerTask runOnce(final Timer timer, final TimerTask task) {
			return new TimerTask() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						timer.cancel();
					}
				}
			};
		}

		public void initBluetooth() {

			HealthcareDbHelper dbhelper = new HealthcareDbHelper(context);
	        SQLiteDatabase     db       = dbhelper.getWritableDatabase();
	        HealthDao2         dao1     = new HealthDao2(db);
	
	        // A missing setting, or the string "null", counts as first use. It is saved as "ON"
	        // and Bluetooth is enabled, so first use behaves like "ON".
	        String bootBluetooth = dao1.getSetting("booting_bluetooth");
		
	        if( bootBluetooth == null || bootBluetooth.equalsIgnoreCase("null") ) {
	        	dao1.saveSetting("booting_bluetooth", "ON");
	            db.close();
	            
	        	final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	        	if( adapter.isEnabled() == false){
	        		adapter.enable();
	        	}	                
	        	
	        } else {
	        	if( bootBluetooth.equalsIgnoreCase("ON") ){
	            
		        	final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		        	if( adapter.isEnabled() == false) {
		        		adapter.enable();
					}
		            
		        } else if( bootBluetooth.equalsIgnoreCase("OFF") ){
		        	// Bluetooth is left as it is
		        }
		        db.close();
	        }
		}
		
	    @Override
	    public void onReceive(Context ctx, Intent i) {
	    	
	    	context    = ctx;
	    	
			// Broadcasts without an action are ignored, because every branch below compares the
			// action.
			if (i.getAction() == null) return;

	        // -------------------------------------------------------------------------
	        // For Booting
	        if (i.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

				pendInit = false;

	        	HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);
	        	SQLiteDatabase     db       = dbHelper.getWritableDatabase();
	        	HealthDao2         dao2 = new HealthDao2(db);
		        		
	        	dao2.deleteSetting("bt_init");
	            db.close();
		        		
	        	Timer timer = new Timer();
		        // A 10 * 1000 ms delay: the service start task runs 10 seconds after boot.
		        timer.schedule(runOnce(timer, new ServiceStartTask(this, context)), 10*1000);
		        
	        } else if( i.getAction().equals("android.intent.action.LOCALE_CHANGED") ){
    			UHealthService.language = context.getResources().getConfiguration().locale.getLanguage();
    			TtsHelper.updateLanguage();
	        	
	        } else if(mActiveService != null) {
	        	
	        	// When a service has registered itself, every other action is handed to it and the
	        	// restart path below is not reached.
	        	mActiveService.recvEventBrcastRcvr(i);
	        	
	        } else {

	        	// Shortly after boot, with no running service, start it once
				if( (SystemClock.elapsedRealtime() <= 60000L) && pendInit == true ) {
					pendInit = false;

					HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);
					SQLiteDatabase     db       = dbHelper.getWritableDatabase();
					HealthDao2         dao2 = new HealthDao2(db);
					
					dao2.deleteSetting("bt_init");
					db.close();
					
					Timer timer = new Timer();
					timer.schedule(runOnce(timer, new ServiceRestartTask(this, context)), 10*1000);

				}
	        }
	    }

	}

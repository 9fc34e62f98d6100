/*
 * Reads the Wi-Fi MAC address, saves it as the wifi_mac setting in the local database and in a
 * service field, and then registers for GCM. If Wi-Fi is off, it is switched on and polled until
 * an address appears, and the original on/off state is restored afterwards.
 */
package com.wellevel.smarthealth;

import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;

class MacAddressTask implements Runnable {

	final UHealthActivity activity;

	MacAddressTask(final UHealthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String mac = null;
		final WifiManager wfm = (WifiManager) activity.getSystemService("wifi");
		final boolean statusOnOff = wfm.isWifiEnabled();
		if (!wfm.isWifiEnabled()) {
			wfm.setWifiEnabled(!statusOnOff);
			int tries = 0;
			// Polls up to 100 times with 100 ms waits, about ten seconds at most, while the
			// address is null or the text "null"; it can still be null when the loop ends.
			for (WifiInfo info; (mac == null || mac.equalsIgnoreCase("null")) && tries++ < 100;) {
				info = wfm.getConnectionInfo();
				mac = (info == null) ? null : info.getMacAddress();
				synchronized (this) {
					try {
						this.wait(100);
					} catch (final InterruptedException ce) {
						//nothing to do
					}
				}

			}

		}
		// Read again after polling, so the saved value is whatever the manager reports now,
		// possibly null.
		final WifiInfo info = wfm.getConnectionInfo();
		mac = (info == null) ? null : info.getMacAddress();
		Log.d("ACME UHEALTH Activity", "UHealthActivity::getMacAddress : " + mac);
		// Restores the state recorded at the start, turning Wi-Fi back off only when this task
		// switched it on.
		wfm.setWifiEnabled(statusOnOff);
		final HealthcareDbHelper dbHelper = new HealthcareDbHelper(UHealthActivity.appContext);
		final SQLiteDatabase db;
		db = dbHelper.getWritableDatabase();
		final HealthDao2 healthDao = new HealthDao2(db);
		healthDao.saveSetting("wifi_mac", mac);
		//wifimac setting : mac
		UHealthService.wifiMac = mac;
		db.close();

		UHealthActivity.registerGCM(UHealthActivity.appContext);
	}
}

/*
 * Reads the device's Wi-Fi MAC address and stores it under "wifi_mac" in the settings table and in
 * UHealthService.wifiMac. If Wi-Fi is off, it switches Wi-Fi on and polls for an address, then
 * restores the original Wi-Fi state.
 */
package com.wellevel.smarthealth;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;

class MacAddressFetcher implements Runnable {
    
    final UHealthService service;
    
    MacAddressFetcher(UHealthService mService) {
        service = mService;
    }
    
    @Override
    public void run() {
        WifiManager manager      = (WifiManager)service.getSystemService(Context.WIFI_SERVICE);

        // The Wi-Fi state at entry is kept so it can be put back once the address has been read.
        boolean callbackEnabled	= manager.isWifiEnabled();
        
        if( manager.isWifiEnabled() == false ){
        	
            manager.setWifiEnabled(!callbackEnabled);
            
            String mac = null;
            int attempts = 0;
            // Polls at most 100 times, 100 ms apart, so it gives up after roughly 10 seconds. It
            // also stops as soon as an address that is not null and not the string "null" appears.
            while((mac == null || mac.equalsIgnoreCase("null")) && attempts++ < 100){
            	WifiInfo winfo = manager.getConnectionInfo();
            	if( winfo != null )
            		mac	= winfo.getMacAddress();
            	else
            		mac = null;
            	
                synchronized(this) {
                    try {
                        wait(100);
                    } catch (InterruptedException e) {
                    }
                }	            
            }
        }
        String macAddress;
        
        // Reads the address once more whether or not polling ran. The result may be null when no
        // connection info is returned.
        WifiInfo info = manager.getConnectionInfo();
        if( info != null )
            macAddress = info.getMacAddress();
        else
            macAddress   = null;
        
        Log.d("ACME UHEALTH", "UHealthService::getMacAddress : " + macAddress);
        
        // Puts Wi-Fi back to its entry state. This switches it off again when it was off at entry.
        manager.setWifiEnabled(callbackEnabled);
        
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(UHealthService.appContext);
        SQLiteDatabase     db       = dbHelper.getWritableDatabase();
        HealthDao2         dao1     = new HealthDao2(db);

        dao1.saveSetting("wifi_mac", macAddress);
        UHealthService.wifiMac = macAddress;
        db.close();
    }
}

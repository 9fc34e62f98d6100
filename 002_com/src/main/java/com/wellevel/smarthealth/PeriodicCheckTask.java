/*
 * Timer task that, on each run, asks the service's remoteCallSync to download remote call data.
 */
package com.wellevel.smarthealth;

import java.util.TimerTask;

class PeriodicCheckTask extends TimerTask {
    
    final UHealthService service;
    
    PeriodicCheckTask(UHealthService mService) {
        service = mService;
    }
    
    @Override
    public void run() {
        
        service.remoteCallSync.downloadRemoteCall();
        
    }
    
}

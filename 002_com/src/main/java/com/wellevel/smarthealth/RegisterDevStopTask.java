/*
 * Timer task that asks for device registration to stop. It broadcasts a REQ_REGISTER_DEV_STOP
 * request that carries the device name and address currently held by the service.
 */
package com.wellevel.smarthealth;

import android.content.Intent;

import com.lge.uhealth.UHealthAction;

import java.util.TimerTask;

class RegisterDevStopTask extends TimerTask {
    
    final UHealthService service;
    
    RegisterDevStopTask(UHealthService mService) {
        service = mService;
    }
    
    @Override
    public void run() {

        // Send UHealthAction.REQ_REGISTER_DEV_STOP
        UHealthAction.UHealthActionReqRegisterDevStop request = new UHealthAction.UHealthActionReqRegisterDevStop();

        // Name and address are read from the service when the task runs, not when it is created.
        request.name = service.registerDevName;
        request.addr = service.registerDevAddr;

        Intent i = new Intent("com.lge.uhealth.REQ_REGISTER_DEV_STOP");
        i.putExtra("com.lge.uhealth.REQ_REGISTER_DEV_STOP", request);
        service.sendBroadcast(i);
        
    }
    
}

/*
 * Runnable that waits three seconds on its own monitor and then asks the service to send the
 * LOGOUT event to the activity. An interrupt during the wait skips the event.
 */
package com.wellevel.smarthealth;

class LogoutDelayTask implements Runnable {
    
    final UHealthService service;
    
    LogoutDelayTask(UHealthService mService) {
        service = mService;
    }   
    
    @Override
    public void run() {
        synchronized(this) {
            try {
                wait(3000);
                service.sendEventActivity("com.wellevel.smarthealth.LOGOUT", true);    
            } catch (InterruptedException e) {
            }
        }
    }
}

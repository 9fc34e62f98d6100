/*
 * Runnable that waits half a second on its own monitor and then calls
 * UHealthService.deleteZipHtml. An interrupt during the wait skips the deletion.
 */
package com.wellevel.smarthealth;

class StaticInitDelayTask implements Runnable {
    
    @Override
    public void run() {
        
        synchronized(this) {
            try {
                wait(500);
                UHealthService.deleteZipHtml();
            } catch (InterruptedException e) {
            }
        }
        
    }
}

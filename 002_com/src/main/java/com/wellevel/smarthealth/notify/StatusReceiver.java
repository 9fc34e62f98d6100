/*
 * TimerTask that SyncTask schedules; when run, it fires the owner's callback unless the owner was
 * cancelled first.
 */
package com.wellevel.smarthealth.notify;

import java.util.TimerTask;

class StatusReceiver extends TimerTask {

    final SyncTask owner;

    StatusReceiver(SyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.cancelled == false) {
            owner.callback.onExpired();
        }
    }
}

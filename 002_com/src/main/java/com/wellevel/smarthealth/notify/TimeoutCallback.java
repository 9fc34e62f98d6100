/*
 * StatusReceiver calls this when a started SyncTask's five-second wait ends without being
 * cancelled.
 */
package com.wellevel.smarthealth.notify;

// TimeoutCallback interface.
public interface TimeoutCallback {
    void onExpired();
}

/*
 * Runnable that logs a request string and posts it to the uiHandler of the RemoteCallSync it was
 * built with, as message 7 with arg1 2, arg2 1 and the string as obj.
 */
package com.wellevel.smarthealth.sync;

import android.util.Log;

class SyncRemoteCallTask implements Runnable {
    final RemoteCallSync sync;
    private final String requestInfo;

    SyncRemoteCallTask(RemoteCallSync remoteCallSync, String requestInfo) {
        this.sync = remoteCallSync;
        this.requestInfo = requestInfo;
    }

    @Override
    public void run() {
        Log.d("ACME UHEALTH UHealthSyncRemoteCall", "UHealthSyncRemoteCall::procDownloadRemoteCall-> requestInfo : " + this.requestInfo);
        this.sync.uiHandler.obtainMessage(7, 2, 1, this.requestInfo).sendToTarget();
    }
}

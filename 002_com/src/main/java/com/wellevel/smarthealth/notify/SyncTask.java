package com.wellevel.smarthealth.notify;

import java.util.Timer;

// SyncTask class.
class SyncTask {

    TimeoutCallback callback;
    StatusReceiver task;
    Timer timer;
    boolean cancelled;

    // Run the timeout task after five seconds.
    public void start() {
        cancelled = false;
        timer = new Timer();
        task = new StatusReceiver(this);
        timer.schedule(task, 5000L);
    }

    // Cancel the current task.
    public void cancel() {
        // Only sets a flag; the scheduled task still runs and checks it.
        cancelled = true;
    }
}

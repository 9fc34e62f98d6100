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
        // Sets the flag and stops the timer thread; a pending task does not run.
        cancelled = true;
        if (timer != null) {
            timer.cancel();
        }
    }
}

package com.wellevel.smarthealth.component;

import android.os.Looper;

import com.wellevel.smarthealth.UHealthActivity;

class EmergencyCallTask implements Runnable
{
    final WaitingRoomDialog owner;

    /**
     * Instantiates a new Emergency call task.
     */
    EmergencyCallTask(WaitingRoomDialog dialog) {
        owner = dialog;
    }

    /**
     * @see Runnable#run()
     */
    public void run()
    {
        // Looper.prepare() throws if this thread already has a Looper, so the task needs its own
        // worker thread. Looper.loop() then blocks it for good.
        Looper.prepare();

        synchronized (this) {
            // wait a second before placing the emergency call
            try {
                wait(1000);
                // An interrupted wait skips the emergency call entirely.
                ((UHealthActivity) UHealthActivity.getInstance()).startTelevisit(null, null, null, null, owner.appointmentNo, "emergencyCall", null);
            } catch (InterruptedException e) {
            }
        }


        Looper.loop();
    }
}

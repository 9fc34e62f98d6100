/*
 * Posted by AlertDismissListener one second after a qualifying dismissal; it logs the alert
 * activity's context and passes it to UHealthActivity.sendEmergencyCallEvent.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;

import com.wellevel.smarthealth.UHealthActivity;

class EmergencyCallRunnable implements Runnable {
    final AlertDismissListener listener;

    EmergencyCallRunnable(AlertDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.d("ACME UHEALTH DIALOG", "UHealthAlertActivity::sendEmergencyCallEvent-> mContext : "
                + listener.activity.context + "");
        UHealthActivity.sendEmergencyCallEvent(listener.activity.context);
    }
}

package com.wellevel.smarthealth.medication;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of the alert activity; messages are ignored
 */
class AlertHandler extends Handler {
    final UHealthAlertActivity activity;

    /**
     * @param activity A reference to the enclosing class
     */
    AlertHandler(UHealthAlertActivity activity) {
        this.activity = activity;
    }

    /**
     * Posted Runnables still run, since Handler runs a message's callback without calling
     * handleMessage.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}

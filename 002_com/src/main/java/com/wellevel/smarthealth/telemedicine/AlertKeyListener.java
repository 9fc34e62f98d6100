/*
 * On the back key, stops the waiting-room alert through the static dialog and finishes the alert
 * activity. No action is checked, so this runs for both key down and key up, and returning false
 * still lets the dialog handle the key.
 */
package com.wellevel.smarthealth.telemedicine;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AlertKeyListener implements DialogInterface.OnKeyListener {
    final UHealthTelemedicineAlert alert;

    AlertKeyListener(UHealthTelemedicineAlert alert) {
        this.alert = alert;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            UHealthTelemedicineAlert.waitingDialog.stopAlert();
            alert.finish();
        }

        return false;
    }
}

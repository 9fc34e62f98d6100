package com.wellevel.smarthealth.medication;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** 
 * Check key events of the second dialog
 */
class SecondDialogKeyListener implements DialogInterface.OnKeyListener {
    final UHealthAlertActivity activity;

    /** 
     * @param activity A reference to the enclosing class
     */
    SecondDialogKeyListener(UHealthAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Matches both the down and up events of the back key. The static systemDialog is
        // dismissed, not the dialog argument.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // dismiss the dialog by back key
            UHealthAlertActivity.systemDialog.dismiss();
        }
        // Returning false keeps the default key handling.
        return false;
    }
}

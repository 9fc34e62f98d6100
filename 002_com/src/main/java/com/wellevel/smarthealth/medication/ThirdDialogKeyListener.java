package com.wellevel.smarthealth.medication;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** 
 * Check key events of the third dialog
 */
class ThirdDialogKeyListener implements DialogInterface.OnKeyListener {
    final UHealthAlertActivity activity;

    /** 
     * @param activity A reference to the enclosing class
     */
    ThirdDialogKeyListener(UHealthAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Matches both the down and up events of the back key. The static retryDialog is
        // dismissed, not the dialog argument.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // dismiss the dialog by back key
            UHealthAlertActivity.retryDialog.dismiss();
        }
        // Returning false keeps the default key handling.
        return false;
    }
}

/*
 * Stops the manual input dialog's voice prompt on key presses. Digit keys 7 to 16 (KEYCODE_0 to
 * KEYCODE_9), Back (4) and Enter (66) set mbStopSpeech and cancel the speech dialog when one
 * exists.
 */
package com.wellevel.smarthealth.component;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ManualInputKeyListener implements DialogInterface.OnKeyListener {
    final UHealthManualInputDialog owner;

    /**
     * Instantiates a new on key listener.
     */
    ManualInputKeyListener(UHealthManualInputDialog dialog) {
        owner = dialog;
    }

    /**
     * @see DialogInterface.OnKeyListener#onKey(DialogInterface, int, KeyEvent)
     */

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode >= 7 && keyCode <= 16) {
            owner.mbStopSpeech = true;

            if (owner.mSpeechDialog != null) {
                owner.mSpeechDialog.cancel();
            }
        } else if(keyCode == 4 || keyCode == 66) {
            owner.mbStopSpeech = true;

            if (owner.mSpeechDialog != null) {
                owner.mSpeechDialog.cancel();
            }
        }
        // The key is never consumed, so Back and Enter still reach the dialog's normal handling.
        return false;
    }
}

/*
 * Handler that turns queued messages into an auto-close of the owning medication alert dialog.
 * Message 1 records result 1, messages 2 and 3 both record result 2, and each passes its own code
 * to autoCloseAlertDialog.
 */
package com.wellevel.smarthealth.medication;

import android.os.Handler;
import android.os.Message;

class AlertHandler2 extends Handler
{
    final MedicationAlertDialog dialog;

    AlertHandler2(MedicationAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                this.dialog.result = 1;

                this.dialog.autoCloseAlertDialog(1);
                break;
            case 2:
                this.dialog.result = 2;

                this.dialog.autoCloseAlertDialog(2);

                break;
            case 3:
                this.dialog.result = 2;

                this.dialog.autoCloseAlertDialog(3);
                break;
            // Any other message code is ignored and leaves result untouched.
            default:
                break;
        }
    }
}

/*
 * When the UHealthMeasureOSHistoryActivity dialog is dismissed, calls dismissSpeech on its input
 * dialog.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class OsHistoryDismissListener implements DialogInterface.OnDismissListener
{
    final UHealthMeasureOSHistoryActivity activity;
    
    OsHistoryDismissListener(final UHealthMeasureOSHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // inputDialog is read statically from the activity class, not through the stored activity,
        // so it must be set before any dismissal.
        UHealthMeasureOSHistoryActivity.inputDialog.dismissSpeech();
    }
}

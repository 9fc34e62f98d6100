/*
 * When the blood pressure history dialog is dismissed, calls dismissSpeech on the activity's input
 * dialog.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class BpHistoryDismissListener implements DialogInterface.OnDismissListener
{
    final UHealthMeasureBPHistoryActivity activity;
    
    BpHistoryDismissListener(final UHealthMeasureBPHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // inputDialog is read statically from the activity class, not through the stored activity,
        // so it must be set before any dismissal.
        UHealthMeasureBPHistoryActivity.inputDialog.dismissSpeech();
    }
}

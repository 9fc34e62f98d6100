/*
 * Stops speech on the BG history activity's static input dialog whenever the dialog it is attached
 * to is dismissed, whatever closed it.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

/**
 * Measure BG history
 */
class BgHistoryDismissListener implements DialogInterface.OnDismissListener {
    final UHealthMeasureBGHistoryActivity activity;

    BgHistoryDismissListener(UHealthMeasureBGHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reaches the dialog through the static field, not the held activity, so it acts on
        // whichever input dialog is stored there now.
        UHealthMeasureBGHistoryActivity.inputDialog.dismissSpeech();
    }
}

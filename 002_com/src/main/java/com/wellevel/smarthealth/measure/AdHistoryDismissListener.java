/*
 * When any dialog carrying this listener closes, stops speech on the activity's static
 * measureDialog, so that field must already be set.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class AdHistoryDismissListener implements DialogInterface.OnDismissListener {

    private final UHealthMeasureADHistoryActivity activity;

    AdHistoryDismissListener(UHealthMeasureADHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        UHealthMeasureADHistoryActivity.measureDialog.dismissSpeech();
    }
}

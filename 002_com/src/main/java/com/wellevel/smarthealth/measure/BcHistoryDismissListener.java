package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class BcHistoryDismissListener implements DialogInterface.OnDismissListener {
    private final UHealthMeasureBCHistoryActivity activity;

    BcHistoryDismissListener(UHealthMeasureBCHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // inputDialog is static, so it must be set before any dialog using this listener is
        // dismissed.
        UHealthMeasureBCHistoryActivity.inputDialog.dismissSpeech();
    }
}

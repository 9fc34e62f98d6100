package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class TpHistoryDismissListener implements DialogInterface.OnDismissListener {

    private final UHealthMeasureTPHistoryActivity activity;

    TpHistoryDismissListener(UHealthMeasureTPHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // manualInputDialog is static, so it must be set before any dialog using this listener is
        // dismissed.
        UHealthMeasureTPHistoryActivity.manualInputDialog.dismissSpeech();
    }
}

/*
 * Finishes the measuring activity whenever the dialog holding this listener is dismissed, by any
 * means.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class TpMeasureDismissListener implements DialogInterface.OnDismissListener {

    private final UHealthMeasureTPActivity activity;

    TpMeasureDismissListener(UHealthMeasureTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        activity.finish();
    }
}

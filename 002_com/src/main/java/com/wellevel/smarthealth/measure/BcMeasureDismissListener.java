/*
 * Closes the measuring activity as soon as the dialog it is attached to is dismissed, whatever
 * caused the dismissal.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class BcMeasureDismissListener implements DialogInterface.OnDismissListener {
    private final UHealthMeasureBCActivity activity;

    BcMeasureDismissListener(UHealthMeasureBCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        activity.finish();
    }
}

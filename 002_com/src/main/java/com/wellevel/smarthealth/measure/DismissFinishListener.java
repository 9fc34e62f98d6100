/*
 * Closes the given measurement activity whenever the dialog it listens to is dismissed, by calling
 * finish on that activity.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final UHealthMeasureADActivity activity;

    DismissFinishListener(UHealthMeasureADActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}

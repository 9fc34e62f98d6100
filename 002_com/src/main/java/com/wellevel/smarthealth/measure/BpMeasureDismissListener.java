/*
 * Ends the blood pressure measurement activity whenever its dialog is dismissed, logging the event
 * first.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;
import android.util.Log;

class BpMeasureDismissListener implements DialogInterface.OnDismissListener
{
    final UHealthMeasureBPActivity activity;
    
    BpMeasureDismissListener(final UHealthMeasureBPActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureBPActivity::onDismiss");
        // onDismiss runs for every dismissal, whether by cancel or by code, so each one closes the
        // screen.
        this.activity.finish();
    }
}

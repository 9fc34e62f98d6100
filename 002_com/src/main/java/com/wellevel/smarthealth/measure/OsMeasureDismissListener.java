/*
 * Ends the UHealthMeasureOSActivity whenever its dialog is dismissed, however the dismissal
 * happened.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;

class OsMeasureDismissListener implements DialogInterface.OnDismissListener
{
    final UHealthMeasureOSActivity activity;
    
    OsMeasureDismissListener(final UHealthMeasureOSActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // Unlike the blood pressure measurement listener, nothing is logged before finishing.
        this.activity.finish();
    }
}

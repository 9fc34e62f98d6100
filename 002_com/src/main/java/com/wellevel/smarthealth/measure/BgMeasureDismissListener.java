/*
 * When its dialog is dismissed, writes a debug log line and then finishes the measuring activity,
 * so closing the dialog also leaves that screen.
 */
package com.wellevel.smarthealth.measure;

import android.content.DialogInterface;
import android.util.Log;

class BgMeasureDismissListener implements DialogInterface.OnDismissListener {
    private final UHealthMeasureBGActivity activity;

    BgMeasureDismissListener(UHealthMeasureBGActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDismiss(DialogInterface dialog)
    {
        Log.d("LGE UHEALTH Measure", "UHealthMeasureBGActivity::onDismiss");
        activity.finish();
    }
}

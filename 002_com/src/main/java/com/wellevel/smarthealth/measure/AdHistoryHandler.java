/*
 * Handler that stores the history activity and adds no message handling beyond Handler's default.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

class AdHistoryHandler extends Handler {

    private final UHealthMeasureADHistoryActivity activity;

    AdHistoryHandler(UHealthMeasureADHistoryActivity activity) {
        this.activity = activity;
    }
}

/*
 * Handler created on the calling thread's looper that stores the activity and overrides no
 * callbacks.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

class TpHistoryUiHandler extends Handler {

    private final UHealthMeasureTPHistoryActivity activity;

    TpHistoryUiHandler(UHealthMeasureTPHistoryActivity activity) {
        this.activity = activity;
    }
}

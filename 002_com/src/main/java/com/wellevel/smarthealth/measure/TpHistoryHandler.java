/*
 * Extends Handler only to keep the activity reference; messages reach Handler's default, empty
 * handleMessage.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

class TpHistoryHandler extends Handler {

    private final UHealthMeasureTPHistoryActivity activity;

    TpHistoryHandler(UHealthMeasureTPHistoryActivity activity) {
        this.activity = activity;
    }
}

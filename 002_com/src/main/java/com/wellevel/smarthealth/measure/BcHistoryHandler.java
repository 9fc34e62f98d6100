/*
 * Holds the activity beside Handler's behavior; with no handleMessage override, messages get
 * default handling.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

class BcHistoryHandler extends Handler {

    private final UHealthMeasureBCHistoryActivity activity;

    BcHistoryHandler(UHealthMeasureBCHistoryActivity activity) {
        this.activity = activity;
    }
}

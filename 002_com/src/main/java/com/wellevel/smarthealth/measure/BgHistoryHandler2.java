/*
 * Handler that keeps a reference to the BG history activity and adds no overrides to Handler.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

/**
 * Measure BG History
 */
class BgHistoryHandler2 extends Handler {
    final UHealthMeasureBGHistoryActivity activity;

    BgHistoryHandler2(UHealthMeasureBGHistoryActivity activity) {
        this.activity = activity;
    }
}

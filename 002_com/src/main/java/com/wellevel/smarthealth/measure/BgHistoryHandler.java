/*
 * Handler that only keeps the blood sugar history activity; it overrides no message handling.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

class BgHistoryHandler extends Handler
{
    final UHealthMeasureBGHistoryActivity activity;
    
    BgHistoryHandler(final UHealthMeasureBGHistoryActivity activity) {
        this.activity = activity;
    }
}

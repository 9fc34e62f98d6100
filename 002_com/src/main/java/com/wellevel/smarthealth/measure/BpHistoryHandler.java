/*
 * Handler that only keeps the blood pressure history activity; it overrides no message handling.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

class BpHistoryHandler extends Handler
{
    final UHealthMeasureBPHistoryActivity activity;
    
    BpHistoryHandler(final UHealthMeasureBPHistoryActivity activity) {
        this.activity = activity;
    }
}

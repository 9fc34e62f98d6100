/*
 * Handler that only keeps the UHealthMeasureOSHistoryActivity; it overrides no message handling.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

class OsHistoryHandler extends Handler
{
    final UHealthMeasureOSHistoryActivity activity;
    
    OsHistoryHandler(final UHealthMeasureOSHistoryActivity activity) {
        this.activity = activity;
    }
}

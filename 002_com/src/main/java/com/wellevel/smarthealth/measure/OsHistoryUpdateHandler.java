/*
 * Handler that only keeps the UHealthMeasureOSHistoryActivity; it overrides no message handling.
 */
package com.wellevel.smarthealth.measure;

import android.os.Handler;

class OsHistoryUpdateHandler extends Handler
{
    final UHealthMeasureOSHistoryActivity activity;
    
    OsHistoryUpdateHandler(final UHealthMeasureOSHistoryActivity activity) {
        this.activity = activity;
    }
}

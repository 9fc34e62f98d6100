package com.wellevel.smarthealth.measure;

/**
 * Fits the current tab's graph to its tile row. A tabIndex other than 0 or 1 does nothing.
 */
class OsHistoryTabRunnable implements Runnable
{
    final UHealthMeasureOSHistoryActivity activity;
    
    OsHistoryTabRunnable(final UHealthMeasureOSHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (this.activity.tabIndex == 0) {
            this.activity.fitGraphWidth(this.activity.oxygenLayout);
        }
        else if (this.activity.tabIndex == 1) {
            this.activity.fitGraphWidth(this.activity.pulseLayout);
        }
    }
}

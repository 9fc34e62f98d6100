package com.wellevel.smarthealth.measure;

/**
 * Rebuilds the tile row for the current tab. A tabIndex other than 0 or 1 does nothing.
 */
class BpHistoryTabRunnable implements Runnable
{
    final UHealthMeasureBPHistoryActivity activity;
    
    BpHistoryTabRunnable(final UHealthMeasureBPHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (this.activity.tabIndex == 0) {
            this.activity.buildHorizontalList(this.activity.bpLayout);
        }
        else if (this.activity.tabIndex == 1) {
            this.activity.buildHorizontalList(this.activity.pulseLayout);
        }
    }
}

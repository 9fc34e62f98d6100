package com.wellevel.smarthealth.measure;

/**
 * Rebuilds the tile row for the current tab. A tabId other than 0 or 1 does nothing.
 */
class BpHistoryTabRunnable implements Runnable
{
    final UHealthMeasureBPHistoryActivity activity;
    
    BpHistoryTabRunnable(final UHealthMeasureBPHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (this.activity.tabId == 0) {
            this.activity.setLayout(this.activity.sysLayout);
        }
        else if (this.activity.tabId == 1) {
            this.activity.setLayout(this.activity.pulLayout);
        }
    }
}

package com.wellevel.smarthealth.measure;

/**
 * Fits the current tab's graph to its tile row. A tabId other than 0 or 1 does nothing.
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
            this.activity.adjustGraphWidths(this.activity.sysLayout);
        }
        else if (this.activity.tabId == 1) {
            this.activity.adjustGraphWidths(this.activity.pulLayout);
        }
    }
}

/*
 * Runnable that smoothly scrolls the blood pressure history's mainScrollView back to the top-left
 * origin (0, 0).
 */
package com.wellevel.smarthealth.measure;

class BpHistoryScrollToTopTask implements Runnable
{
    final UHealthMeasureBPHistoryActivity activity;
    
    BpHistoryScrollToTopTask(final UHealthMeasureBPHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.mainScrollView.smoothScrollTo(0, 0);
    }
}

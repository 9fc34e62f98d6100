/*
 * Runnable that smoothly scrolls the UHealthMeasureOSHistoryActivity's mainScroll back to the
 * top-left origin (0, 0).
 */
package com.wellevel.smarthealth.measure;

class OsHistoryScrollToTopTask implements Runnable
{
    final UHealthMeasureOSHistoryActivity activity;
    
    OsHistoryScrollToTopTask(final UHealthMeasureOSHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.mainScroll.smoothScrollTo(0, 0);
    }
}

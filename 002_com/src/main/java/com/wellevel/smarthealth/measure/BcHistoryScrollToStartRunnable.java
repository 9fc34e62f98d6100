/*
 * When run, smoothly scrolls the activity's scrollView back to 0, 0, using whatever view that
 * field holds at that moment.
 */
package com.wellevel.smarthealth.measure;

class BcHistoryScrollToStartRunnable implements Runnable {

    private final UHealthMeasureBCHistoryActivity activity;

    BcHistoryScrollToStartRunnable(UHealthMeasureBCHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.scrollView.smoothScrollTo(0, 0);
    }
}

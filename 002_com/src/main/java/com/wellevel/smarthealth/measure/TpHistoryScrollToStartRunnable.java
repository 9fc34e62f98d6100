/*
 * When run, smoothly scrolls the activity's scrollView back to position 0, 0, using whatever view
 * that field holds then.
 */
package com.wellevel.smarthealth.measure;

class TpHistoryScrollToStartRunnable implements Runnable {

    private final UHealthMeasureTPHistoryActivity activity;

    TpHistoryScrollToStartRunnable(UHealthMeasureTPHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.scrollView.smoothScrollTo(0, 0);
    }
}

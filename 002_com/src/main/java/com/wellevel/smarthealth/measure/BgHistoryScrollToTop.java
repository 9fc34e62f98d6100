/*
 * Runnable that smoothly scrolls the BG history activity's main scroll view back to its origin; it
 * touches a view, so it must run on the UI thread.
 */
package com.wellevel.smarthealth.measure;

/**
 * Measure BG History
 */
class BgHistoryScrollToTop implements Runnable {
    final UHealthMeasureBGHistoryActivity activity;

    BgHistoryScrollToTop(UHealthMeasureBGHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mainScrollView.smoothScrollTo(0, 0);
    }
}

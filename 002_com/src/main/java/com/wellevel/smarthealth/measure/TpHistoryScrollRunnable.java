/*
 * Queues one fullScroll call as a Runnable; iSize is its direction argument, so it must be a focus
 * constant such as View.FOCUS_LEFT or View.FOCUS_RIGHT.
 */
package com.wellevel.smarthealth.measure;

import android.widget.HorizontalScrollView;

/**
 * Scrolls the given view fully in the given direction.
 */
class TpHistoryScrollRunnable implements Runnable {

    private final UHealthMeasureTPHistoryActivity activity;
    private final int iSize;
    private final HorizontalScrollView scrollView;

    TpHistoryScrollRunnable(UHealthMeasureTPHistoryActivity activity, HorizontalScrollView scrollView, int iSize) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.iSize = iSize;
    }

    @Override
    public void run() {
        scrollView.fullScroll(iSize);
    }
}

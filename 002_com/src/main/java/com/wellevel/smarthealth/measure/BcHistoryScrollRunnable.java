/*
 * Runnable that scrolls the given horizontal scroll view all the way to one end when run; iSize is
 * passed to fullScroll as the direction, such as View.FOCUS_RIGHT.
 */
package com.wellevel.smarthealth.measure;

import android.widget.HorizontalScrollView;

class BcHistoryScrollRunnable implements Runnable {

    private final UHealthMeasureBCHistoryActivity activity;
    private final int iSize;
    private final HorizontalScrollView scrollView;

    BcHistoryScrollRunnable(UHealthMeasureBCHistoryActivity activity, HorizontalScrollView scrollView, int iSize) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.iSize = iSize;
    }

    @Override
    public void run() {
        scrollView.fullScroll(iSize);
    }
}

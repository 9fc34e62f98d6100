/*
 * Runnable that scrolls a horizontal scroll view all the way in one stored direction when it runs.
 */
package com.wellevel.smarthealth.measure;

import android.widget.HorizontalScrollView;

class BgHistoryScrollTask implements Runnable
{
    final UHealthMeasureBGHistoryActivity activity;
    private final HorizontalScrollView scrollView;
    private final int direction;
    
    BgHistoryScrollTask(final UHealthMeasureBGHistoryActivity activity, final HorizontalScrollView scrollView, final int direction) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.direction = direction;
    }
    
    @Override
    public void run() {
        // direction goes straight to fullScroll, which expects View.FOCUS_LEFT or
        // View.FOCUS_RIGHT; for other values the platform does not scroll.
        this.scrollView.fullScroll(this.direction);
    }
}

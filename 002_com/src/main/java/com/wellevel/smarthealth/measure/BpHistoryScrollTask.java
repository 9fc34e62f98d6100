package com.wellevel.smarthealth.measure;

import android.widget.HorizontalScrollView;

/**
 * Runnable that scrolls a horizontal scroll view all the way in one stored direction when it runs.
 */
class BpHistoryScrollTask implements Runnable
{
    final UHealthMeasureBPHistoryActivity activity;
    private final int direction;
    private final HorizontalScrollView scrollView;
    
    /**
     * The arguments come as direction then scroll view, the reverse of the order
     * BgHistoryScrollTask and OsHistoryScrollTask take.
     */
    BpHistoryScrollTask(final UHealthMeasureBPHistoryActivity activity, final int direction, final HorizontalScrollView scrollView) {
        this.activity = activity;
        this.direction = direction;
        this.scrollView = scrollView;
    }
    
    @Override
    public void run() {
        this.scrollView.fullScroll(this.direction);
    }
}

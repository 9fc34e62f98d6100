/*
 * Touch listener that keeps the BG history activity's main scroll view from taking over a gesture
 * that starts on the view it is attached to.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

/**
 * Measure BG History
 */
class BgHistoryTouchGuard implements View.OnTouchListener {
    final UHealthMeasureBGHistoryActivity activity;

    BgHistoryTouchGuard(UHealthMeasureBGHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.mainScrollView.requestDisallowInterceptTouchEvent(true);
        // Not consuming the event lets the view process the touch as usual.
        return false;
    }
}

/*
 * Touch listener that asks the BG history activity's main scroll view not to intercept the current
 * gesture, letting the touched child scroll on its own.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

/**
 * Measure BG History
 */
class BgHistoryScrollLock implements View.OnTouchListener {
    final UHealthMeasureBGHistoryActivity activity;

    BgHistoryScrollLock(UHealthMeasureBGHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.mainScrollView.requestDisallowInterceptTouchEvent(true);
        // False keeps the event flowing to the view's own touch handling.
        return false;
    }
}

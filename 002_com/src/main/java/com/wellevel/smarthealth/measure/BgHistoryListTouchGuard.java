/*
 * Touch listener that stops the BG history activity's main scroll view from intercepting the
 * gesture, so the touched inner view scrolls by itself.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

class BgHistoryListTouchGuard implements View.OnTouchListener {
    final UHealthMeasureBGHistoryActivity activity;

    BgHistoryListTouchGuard(UHealthMeasureBGHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.mainScrollView.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}

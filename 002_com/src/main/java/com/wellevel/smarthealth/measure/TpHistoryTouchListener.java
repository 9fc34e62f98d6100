/*
 * Whenever the view is touched, stops scrollView and its ancestors from intercepting the gesture,
 * returning false so the view keeps handling it.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

class TpHistoryTouchListener implements View.OnTouchListener {

    private final UHealthMeasureTPHistoryActivity activity;

    TpHistoryTouchListener(UHealthMeasureTPHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        activity.scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}

/*
 * Each touch disables intercepting in the activity's scrollView and its parents; returning false
 * leaves the event for the touched view itself.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

class BcHistoryTouchListener implements View.OnTouchListener {

    private final UHealthMeasureBCHistoryActivity activity;

    BcHistoryTouchListener(UHealthMeasureBCHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}

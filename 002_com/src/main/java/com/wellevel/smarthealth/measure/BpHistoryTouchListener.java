/*
 * On every touch, stops mainScrollView from intercepting the rest of the gesture, just as
 * BpHistoryScrollTouchListener does.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

class BpHistoryTouchListener implements View.OnTouchListener
{
    final UHealthMeasureBPHistoryActivity activity;
    
    BpHistoryTouchListener(final UHealthMeasureBPHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.activity.mainScrollView.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}

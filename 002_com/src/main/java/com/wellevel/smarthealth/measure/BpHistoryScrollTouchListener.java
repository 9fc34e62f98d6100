/*
 * On every touch, stops mainScrollView from intercepting the rest of the gesture, so the touched
 * inner view keeps receiving it.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

class BpHistoryScrollTouchListener implements View.OnTouchListener
{
    final UHealthMeasureBPHistoryActivity activity;
    
    BpHistoryScrollTouchListener(final UHealthMeasureBPHistoryActivity activity) {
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

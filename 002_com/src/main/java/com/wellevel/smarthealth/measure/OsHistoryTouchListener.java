/*
 * On every touch, stops mainScroll from intercepting the rest of the gesture, just as
 * OsHistoryScrollTouchListener does.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

class OsHistoryTouchListener implements View.OnTouchListener
{
    final UHealthMeasureOSHistoryActivity activity;
    
    OsHistoryTouchListener(final UHealthMeasureOSHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.activity.mainScroll.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}

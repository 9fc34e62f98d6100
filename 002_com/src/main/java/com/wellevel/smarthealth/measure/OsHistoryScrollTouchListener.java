/*
 * On every touch, stops mainScroll from intercepting the rest of the gesture, so the touched inner
 * view keeps receiving it.
 */
package com.wellevel.smarthealth.measure;

import android.view.MotionEvent;
import android.view.View;

class OsHistoryScrollTouchListener implements View.OnTouchListener
{
    final UHealthMeasureOSHistoryActivity activity;
    
    OsHistoryScrollTouchListener(final UHealthMeasureOSHistoryActivity activity) {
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

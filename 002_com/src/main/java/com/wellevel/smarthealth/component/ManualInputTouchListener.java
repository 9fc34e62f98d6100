/*
 * Any touch on the attached view stops speech by setting the owner's mbStopSpeech flag and
 * cancelling the speech dialog when it exists.
 */
package com.wellevel.smarthealth.component;

import android.view.MotionEvent;
import android.view.View;

class ManualInputTouchListener implements View.OnTouchListener
{
    final UHealthManualInputDialog owner;

    /**
     * Instantiates a new on touch listener.
     */
    ManualInputTouchListener(UHealthManualInputDialog dialog) {
        owner = dialog;
    }

    /**
     * @see View.OnTouchListener#onTouch(View, MotionEvent)
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        owner.mbStopSpeech = true;

        if (owner.mSpeechDialog != null) {
            owner.mSpeechDialog.cancel();
        }

        // Returning false lets the view handle the touch as usual.
        return false;
    }
}

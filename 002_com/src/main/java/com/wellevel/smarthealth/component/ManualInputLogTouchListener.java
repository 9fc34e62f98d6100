package com.wellevel.smarthealth.component;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ManualInputLogTouchListener implements View.OnTouchListener
{
    final UHealthManualInputDialog owner;

    /**
     * Instantiates a new on touch listener.
     */
    ManualInputLogTouchListener(UHealthManualInputDialog dialog) {
        owner = dialog;
    }

    /**
     * @see View.OnTouchListener#onTouch(View, MotionEvent)
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::onTouch-> ");
        // Same as ManualInputTouchListener, but mSpeechDialog is not null-checked, so it must be
        // set before this listener is attached.
        owner.mbStopSpeech = true;
        owner.mSpeechDialog.cancel();
        return false;
    }
}

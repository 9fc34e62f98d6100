package com.wellevel.smarthealth.component;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class PainScaleSelectListener implements AdapterView.OnItemSelectedListener
{
    final UHealthManualInputDialog owner;

    /**
     * Instantiates a new on item select listener.
     */
    PainScaleSelectListener(UHealthManualInputDialog dialog) {
        owner = dialog;
    }

    /**
     * @see AdapterView.OnItemSelectedListener#onItemSelected(AdapterView, View, int, long)
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the initial selection. Speech is stopped only once a non-zero item has
        // been chosen, and after that on any change from mPainScaleTmp.
        if (position != 0) owner.spinnerBound = true;

        if (owner.spinnerBound && owner.mPainScaleTmp != (position + 1)) {
            owner.stopSpeech();
        }
        // The pain scale is 1-based, so position 0 gives 1 and position 4 gives 5.
        owner.mPainScale = position + 1;
        Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::onClick->" +
                "onItemSelected mPainScale : " + owner.mPainScale);
        Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::onClick-> " +
                "mbPainScaleChanged : " + owner.spinnerBound + " mbChangeByVoice: " + owner.mbChangeByVoice);
    }

    /**
     * @see AdapterView.OnItemSelectedListener#onNothingSelected(AdapterView)
     */
    public void onNothingSelected(AdapterView<?> parent)
    {
        // With nothing selected the scale falls back to 1, the same as position 0.
        owner.mPainScale = 1;
        Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::onClick->onNothingSelected mPainScale : " + owner.mPainScale);
    }
}

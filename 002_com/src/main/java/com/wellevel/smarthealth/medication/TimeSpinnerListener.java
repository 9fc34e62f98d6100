/*
 * Copies the time picked in the activity's timeSpinner into draftOrder, storing both the display
 * name and the code that getTimeCode returns for it. When nothing is selected, the event is only
 * logged.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * set widget listener for selection
 */
class TimeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final UHealthSelfMedActivity activity;

    /**
     * @param activity A reference to the enclosing class
     */
    TimeSpinnerListener(UHealthSelfMedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        String timeName = activity.timeSpinner.getItemAtPosition(pos)
            .toString();
        if (timeName == null) {
            Log.d("ACME UHEALTH ALARM",
                    "UHealthSelfMedActivity::setTimeSpinner->timelName is null");
            return;
        }
        Log.d("ACME UHEALTH ALARM",
                "UHealthSelfMedActivity::setTimeSpinner->timelName : "
                        + timeName);

        // The code is looked up from the same display name, so both draftOrder fields always
        // describe the chosen item.
        activity.draftOrder.timeCd = activity.getTimeCode(timeName);
        activity.draftOrder.time = timeName;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d("ACME UHEALTH ALARM",
                "UHealthSelfMedActivity::setTimeSpinner->onNothingSelected");
    }
}

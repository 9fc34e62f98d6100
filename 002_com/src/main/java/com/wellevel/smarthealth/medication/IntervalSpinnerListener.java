/*
 * Copies the interval picked in the activity's intervalSpinner into draftOrder, storing both the
 * display name and the code that getIntervalCode returns for it. When nothing is selected, the
 * event is only logged.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * set widget listener for selection
 */
class IntervalSpinnerListener implements AdapterView.OnItemSelectedListener {
    final UHealthSelfMedActivity activity;

    /**
     * @param activity A reference to the enclosing class
     */
    IntervalSpinnerListener(UHealthSelfMedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        String intervalName = activity.intervalSpinner.getItemAtPosition(pos)
            .toString();
        if (intervalName == null) {
            Log.d("ACME UHEALTH ALARM",
                    "UHealthSelfMedActivity::setIntervalSpinner->intervalName is null");
            return;
        }
        Log.d("ACME UHEALTH ALARM",
                "UHealthSelfMedActivity::setIntervalSpinner->intervalName : "
                        + intervalName);

        // The code is looked up from the same display name, so both draftOrder fields always
        // describe the chosen item.
        activity.draftOrder.intervalCd = activity.getIntervalCode(intervalName);
        activity.draftOrder.interval = intervalName;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d("ACME UHEALTH ALARM",
                "UHealthSelfMedActivity::setIntervalSpinner->onNothingSelected");
    }
}

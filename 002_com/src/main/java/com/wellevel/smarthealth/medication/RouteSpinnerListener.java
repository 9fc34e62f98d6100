/*
 * Copies the route picked in the activity's routeSpinner into draftOrder, storing both the display
 * name and the code that getRouteCode returns for it. When nothing is selected, the event is only
 * logged.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * set widget listener for selection
 */
class RouteSpinnerListener implements AdapterView.OnItemSelectedListener {
    final UHealthSelfMedActivity activity;

    /**
     * @param activity A reference to the enclosing class
     */
    RouteSpinnerListener(UHealthSelfMedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        String routeName = activity.routeSpinner.getItemAtPosition(pos)
            .toString();
        if (routeName == null) {
            Log.d("ACME UHEALTH ALARM",
                    "UHealthSelfMedActivity::setRouteSpinner->routeName is null");
            return;
        }
        Log.d("ACME UHEALTH ALARM",
                "UHealthSelfMedActivity::setRouteSpinner->routeName : "
                        + routeName);

        // The code is looked up from the same display name, so both draftOrder fields always
        // describe the chosen item.
        activity.draftOrder.routeCd = activity.getRouteCode(routeName);
        activity.draftOrder.route = routeName;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d("ACME UHEALTH ALARM",
                "UHealthSelfMedActivity::setRouteSpinner->onNothingSelected");
    }
}

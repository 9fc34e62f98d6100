/*
 * Records device type 5 and the tapped row position in static UHealthSettingActivity fields, then
 * opens a confirm dialog titled with the matching tmDevices entry's name.
 */
package com.wellevel.smarthealth.setting;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class TmDeviceClickListener implements AdapterView.OnItemClickListener {
    final UHealthSettingActivity activity;

    TmDeviceClickListener(UHealthSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int pos, long id) {
        Log.d("LGE UHEALTH Setting", "onItemClick-> pos: " + pos);

        UHealthSettingActivity.deviceType = 5;
        UHealthSettingActivity.deviceIndex = pos;

        // A null array, entry or name skips the dialog, but the static type and index set above
        // stay changed.
        if (activity.tmDevices != null && activity.tmDevices[pos] != null && activity.tmDevices[pos].deviceName != null) {
            activity.viewConfirmDialog(activity.tmDevices[pos].deviceName, false);
        }
    }
}

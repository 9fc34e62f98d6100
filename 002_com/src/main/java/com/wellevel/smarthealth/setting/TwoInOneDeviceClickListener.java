/*
 * Records device type 6 and the tapped row position in static UHealthSettingActivity fields, then
 * opens a confirm dialog titled with the matching twoInOneDevices entry's name.
 */
package com.wellevel.smarthealth.setting;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class TwoInOneDeviceClickListener implements AdapterView.OnItemClickListener {
    final UHealthSettingActivity activity;

    TwoInOneDeviceClickListener(UHealthSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int pos, long id) {
        Log.d("LGE UHEALTH Setting", "onItemClick-> pos: " + pos);

        UHealthSettingActivity.deviceType = 6;
        UHealthSettingActivity.deviceIndex = pos;

        // A null array, entry or name skips the dialog, but the static type and index set above
        // stay changed.
        if (activity.twoInOneDevices != null && activity.twoInOneDevices[pos] != null && activity.twoInOneDevices[pos].deviceName != null) {
            activity.viewConfirmDialog(activity.twoInOneDevices[pos].deviceName, false);
        }
    }
}

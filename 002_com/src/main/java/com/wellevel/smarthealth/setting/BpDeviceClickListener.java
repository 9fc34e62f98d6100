/*
 * Records device type 2 and the tapped row position in static UHealthSettingActivity fields, then
 * opens a confirm dialog titled with the matching bpDevices entry's name.
 */
package com.wellevel.smarthealth.setting;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class BpDeviceClickListener implements AdapterView.OnItemClickListener {
    final UHealthSettingActivity activity;

    BpDeviceClickListener(UHealthSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int pos, long id) {
        Log.d("LGE UHEALTH Setting", "onItemClick-> pos: " + pos);

        UHealthSettingActivity.deviceType = 2;
        UHealthSettingActivity.deviceIndex = pos;

        // A null array, entry or name skips the dialog, but the static type and index set above
        // stay changed.
        if (activity.bpDevices != null && activity.bpDevices[pos] != null && activity.bpDevices[pos].deviceName != null) {
            activity.viewConfirmDialog(activity.bpDevices[pos].deviceName, false);
        }
    }
}

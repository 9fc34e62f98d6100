/*
 * Opens the guide screen for a tapped device. It takes the AvailableDevice at the tapped position
 * from the dialog's guides list, which is the list the adapter displays, then dismisses the dialog
 * and starts UHealthComponentGuideActivity with guide_type 1, the device name as type and the
 * device type as sort.
 */
package com.wellevel.smarthealth.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellevel.smarthealth.component.UHealthComponentGuideActivity;
import com.wellevel.smarthealth.database.AvailableDevice;

class GuideItemClickListener implements AdapterView.OnItemClickListener {

  final DeviceGuideDialog dialog;

  GuideItemClickListener(DeviceGuideDialog DeviceGuideDialog) {
	  dialog = DeviceGuideDialog;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    AvailableDevice bd = (AvailableDevice)dialog.guides.get(position);

    Intent intent = new Intent(dialog.context, UHealthComponentGuideActivity.class);
    intent.putExtra("guide_type", 1);
    intent.putExtra("type", bd.deviceName);
    intent.putExtra("sort", bd.deviceType);

    dialog.dismiss();
    dialog.context.startActivity(intent);
  }

}

/*
 * On a back key release inside a dialog, reopens the confirm dialog for the newDevices entry at
 * the static deviceIndex, passing true. Returning false leaves the key to the dialog's normal
 * handling.
 */
package com.wellevel.smarthealth.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SettingKeyListener implements DialogInterface.OnKeyListener {
    final UHealthSettingActivity activity;

    SettingKeyListener(UHealthSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean  onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
            activity.viewConfirmDialog(UHealthSettingActivity.newDevices[UHealthSettingActivity.deviceIndex].deviceName, true);
        }

        return false;
    }
}

/*
 * Runs when a settings dialog closes and routes on the mode. A confirmed dialog saves basic (0) or
 * unit (1) information through the activity. A dialog closed without confirming calls the matching
 * view and store methods instead.
 */
package com.wellevel.smarthealth.setting;

import android.content.DialogInterface;

import com.wellevel.smarthealth.component.UHealthConfirmDialog;

class SettingDismissListener implements
        DialogInterface.OnDismissListener {
    final UHealthSettingActivity activity;

    // 0: basic information, 1: unit information
    private final int mode;
    private final UHealthConfirmDialog stateChecker;

    SettingDismissListener(UHealthSettingActivity activity, int mode, UHealthConfirmDialog stateChecker) {
        this.activity = activity;
        this.mode = mode;
        this.stateChecker = stateChecker;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.mode == 0) {
            if (stateChecker.isConfirmed()) {
                activity.saveBasicInformation();
            } else {
                activity.viewBasicInformation();
                activity.storeBasicState();
            }
        } else if (this.mode == 1) {
            if (stateChecker.isConfirmed()) {
                activity.saveUnitInformation();
            } else {
                activity.viewUnitInformation();
                activity.storeUnitState();
            }
        }

        // Clearing the flag after every dismiss means the next dismiss of the same dialog starts
        // unconfirmed; a mode other than 0 or 1 reaches only this step.
        stateChecker.resetConfirmed();
    }
}

/*
 * Runs only while the test activity's changed flag is false: it formats the condition-checked text
 * with the label for selectedIndex, speaks it through TtsHelper, then sets the static menu state
 * to 3.
 */
package com.wellevel.smarthealth.setting;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.notify.TtsHelper;

class ConditionAnnouncer implements Runnable {
    final UHealthSettingTestActivity activity;

    ConditionAnnouncer(UHealthSettingTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.changed) {
            String checked = String.format(activity.getResources().getString(R.string.txt_msr_bg_condition_checked_tts), activity.getMeasureLabel(activity.selectedIndex));
            TtsHelper.speak(activity.context, activity, checked);

            UHealthSettingTestActivity.setMenuState(3);
        }
    }
}

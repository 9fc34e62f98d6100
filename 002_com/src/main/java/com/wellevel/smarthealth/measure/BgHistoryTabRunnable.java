package com.wellevel.smarthealth.measure;

import android.widget.RadioGroup;

import com.wellevel.mydoctor.R;

/**
 * Syncs the radio buttons with selectedTab and fits that tab's graph to its tile row. A tab
 * outside 0 to 2 changes nothing.
 */
class BgHistoryTabRunnable implements Runnable
{
    final UHealthMeasureBGHistoryActivity activity;
    
    BgHistoryTabRunnable(final UHealthMeasureBGHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        final RadioGroup radioGroup = (RadioGroup)this.activity.findViewById(R.id.group_tab);
        if (this.activity.selectedTab == 0) {
            // check() also fires the group's change listener, unless that button is already
            // checked.
            radioGroup.check(R.id.btn_tab1);
            this.activity.resizeGraph(this.activity.beforeLayout);
        }
        else if (this.activity.selectedTab == 1) {
            radioGroup.check(R.id.btn_tab2);
            this.activity.resizeGraph(this.activity.afterLayout);
        }
        else if (this.activity.selectedTab == 2) {
            radioGroup.check(R.id.btn_tab3);
            this.activity.resizeGraph(this.activity.randomLayout);
        }
    }
}

/*
 * Handles a tap on a day tile in the blood pressure history graph. tabId 0 works on the sys row
 * and fields, 1 on the pul row and fields, and other values do nothing. A tap on a tile that is
 * not selected updates balloons and details and records the selection. A tap on the selected tile
 * hides its five balloons and sets the index to -1. The tapped tile is always shaded in the end,
 * and the label is stored as that tab's date.
 */
package com.wellevel.smarthealth.measure;

import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;

class BpHistoryTileClickListener implements View.OnClickListener
{
    final UHealthMeasureBPHistoryActivity activity;
    /**
     * Text stored as the current tab's date on every tap of this tile.
     */
    private final String label;
    
    BpHistoryTileClickListener(final UHealthMeasureBPHistoryActivity activity, final String label) {
        this.activity = activity;
        this.label = label;
    }
    
    @Override
    public void onClick(final View v) {
        // The view id doubles as the child index in layout_of_tiles, so tile ids must match child
        // positions.
        final int id = v.getId();
        if (this.activity.tabId == 0) {
            final LinearLayout linearLayout = (LinearLayout)this.activity.sysLayout.findViewById(R.id.layout_of_tiles);
            // sysTodayIndex marks the shaded tile, or -1 when none is. It is reset to white first.
            if (this.activity.sysTodayIndex != -1 && linearLayout.getChildAt(this.activity.sysTodayIndex) != null) {
                linearLayout.getChildAt(this.activity.sysTodayIndex).setBackgroundResource(R.color.WHITE);
            }
            // Tapping a new tile, e.g. 4 while 2 is selected, updates the balloons for 4, stores 4
            // and refreshes the details; tapping 4 again deselects it.
            if (this.activity.sysIndex != id) {
                this.activity.updateBpBalloons(v.getId());
                this.activity.sysIndex = id;
                this.activity.updateBpDetails(id);
            }
            else {
                // Visibility 8 is View.GONE; hiding all five balloons clears every position the
                // balloon can be shown in.
                this.activity.sysTextBalloon.setVisibility(8);
                this.activity.sysLeftTextBalloon.setVisibility(8);
                this.activity.sysRightTextBalloon.setVisibility(8);
                this.activity.sysLeftLowestTextBalloon.setVisibility(8);
                this.activity.sysRightLowestTextBalloon.setVisibility(8);
                this.activity.sysIndex = -1;
            }
            // Shading happens on deselect too, so sysTodayIndex can point at a tile while sysIndex
            // is -1.
            linearLayout.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.sysTodayIndex = id;
            this.activity.sysTodayDate = this.label;
        }
        else if (this.activity.tabId == 1) {
            final LinearLayout linearLayout2 = (LinearLayout)this.activity.pulLayout.findViewById(R.id.layout_of_tiles);
            if (this.activity.pulTodayIndex != -1 && linearLayout2.getChildAt(this.activity.pulTodayIndex) != null) {
                linearLayout2.getChildAt(this.activity.pulTodayIndex).setBackgroundResource(R.color.WHITE);
            }
            // Same toggle as the sys tab, run on the pulse fields, balloons and details.
            if (this.activity.pulIndex != id) {
                this.activity.updatePulseBalloons(v.getId());
                this.activity.pulIndex = id;
                this.activity.updatePulseDetails(id);
            }
            else {
                this.activity.pulTextBalloon.setVisibility(8);
                this.activity.pulRightTextBalloon.setVisibility(8);
                this.activity.pulLeftTextBalloon.setVisibility(8);
                this.activity.pulLeftLowestTextBalloon.setVisibility(8);
                this.activity.pulRightLowestTextBalloon.setVisibility(8);
                this.activity.pulIndex = -1;
            }
            linearLayout2.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.pulTodayIndex = id;
            this.activity.pulTodayDate = this.label;
        }
    }
}

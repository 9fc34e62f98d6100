package com.wellevel.smarthealth.measure;

import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;

/**
 * Handles tile clicks for the blood pressure tab (0) and the pulse tab (1). Other tab values
 * ignore the click.
 */
class BpHistoryTileClickListener implements View.OnClickListener
{
    final UHealthMeasureBPHistoryActivity activity;
    private final String label;
    
    BpHistoryTileClickListener(final UHealthMeasureBPHistoryActivity activity, final String label) {
        this.activity = activity;
        this.label = label;
    }
    
    @Override
    public void onClick(final View v) {
        // The view id serves as the child index in layout_of_tiles, so it must equal the tile's
        // position.
        final int id = v.getId();
        if (this.activity.tabIndex == 0) {
            final LinearLayout linearLayout = (LinearLayout)this.activity.bpLayout.findViewById(R.id.layout_of_tiles);
            // bpTodayIndex marks the shaded tile, or -1 when none is. It is reset to white first.
            if (this.activity.bpTodayIndex != -1 && linearLayout.getChildAt(this.activity.bpTodayIndex) != null) {
                linearLayout.getChildAt(this.activity.bpTodayIndex).setBackgroundResource(R.color.WHITE);
            }
            // A repeat tap on the selected tile deselects it and hides its balloons; 8 is
            // View.GONE.
            if (this.activity.bpSelectedIndex != id) {
                this.activity.updateBpBalloons(v.getId());
                this.activity.bpSelectedIndex = id;
                this.activity.updateBpDetails(id);
            }
            else {
                this.activity.bpBalloonCenter.setVisibility(8);
                this.activity.bpBalloonLeft.setVisibility(8);
                this.activity.bpBalloonRight.setVisibility(8);
                this.activity.bpBalloonLeftLowest.setVisibility(8);
                this.activity.bpBalloonRightLowest.setVisibility(8);
                this.activity.bpSelectedIndex = -1;
            }
            // The tapped tile is shaded and its label stored even when it was just deselected.
            linearLayout.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.bpTodayIndex = id;
            this.activity.bpTodayDate = this.label;
        }
        else if (this.activity.tabIndex == 1) {
            final LinearLayout linearLayout2 = (LinearLayout)this.activity.pulseLayout.findViewById(R.id.layout_of_tiles);
            if (this.activity.pulseTodayIndex != -1 && linearLayout2.getChildAt(this.activity.pulseTodayIndex) != null) {
                linearLayout2.getChildAt(this.activity.pulseTodayIndex).setBackgroundResource(R.color.WHITE);
            }
            if (this.activity.pulseSelectedIndex != id) {
                this.activity.updatePulseBalloons(v.getId());
                this.activity.pulseSelectedIndex = id;
                this.activity.updatePulseDetails(id);
            }
            else {
                this.activity.pulseBalloonCenter.setVisibility(8);
                this.activity.pulseBalloonRight.setVisibility(8);
                this.activity.pulseBalloonLeft.setVisibility(8);
                this.activity.pulseBalloonLeftLowest.setVisibility(8);
                this.activity.pulseBalloonRightLowest.setVisibility(8);
                this.activity.pulseSelectedIndex = -1;
            }
            linearLayout2.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.pulseTodayIndex = id;
            this.activity.pulseTodayDate = this.label;
        }
    }
}

/*
 * Handles a tap on a day tile in the UHealthMeasureOSHistoryActivity graph. tabIndex 0 uses the
 * oxygen row and fields, 1 the pulse row and fields, and other values do nothing. A tap on a tile
 * that is not selected updates the balloons and the list adapter and records the selection. A tap
 * on the selected tile hides its five balloons and resets the index to -1. The tapped tile is
 * always shaded last, and the label is saved as that tab's date.
 */
package com.wellevel.smarthealth.measure;

import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;

class OsHistoryTileClickListener implements View.OnClickListener
{
    final UHealthMeasureOSHistoryActivity activity;
    /**
     * Text saved as the current tab's last date on every tap of this tile.
     */
    private final String label;
    
    OsHistoryTileClickListener(final UHealthMeasureOSHistoryActivity activity, final String label) {
        this.activity = activity;
        this.label = label;
    }
    
    @Override
    public void onClick(final View v) {
        // The view id doubles as the child index in layout_of_tiles, so tile ids must match child
        // positions.
        final int id = v.getId();
        if (this.activity.tabIndex == 0) {
            final LinearLayout linearLayout = (LinearLayout)this.activity.oxygenLayout.findViewById(R.id.layout_of_tiles);
            // The last shaded tile goes back to white first; -1 or a missing child skips this.
            if (this.activity.oxygenLastIndex != -1 && linearLayout.getChildAt(this.activity.oxygenLastIndex) != null) {
                linearLayout.getChildAt(this.activity.oxygenLastIndex).setBackgroundResource(R.color.WHITE);
            }
            // Tapping tile 6 while 1 is selected updates the balloons and the adapter for 6;
            // tapping 6 again deselects it.
            if (this.activity.oxygenSelectedIndex != id) {
                this.activity.updateOxygenBalloons(v.getId());
                this.activity.oxygenSelectedIndex = id;
                this.activity.updateOxygenAdapter(id);
            }
            else {
                // Visibility 8 is View.GONE; all five balloon positions are hidden together.
                this.activity.oxygenBalloonCenter.setVisibility(8);
                this.activity.oxygenBalloonLeft.setVisibility(8);
                this.activity.oxygenBalloonRight.setVisibility(8);
                this.activity.oxygenBalloonLeftLowest.setVisibility(8);
                this.activity.oxygenBalloonRightLowest.setVisibility(8);
                this.activity.oxygenSelectedIndex = -1;
            }
            // Shading happens on deselect too, so oxygenLastIndex can be set while
            // oxygenSelectedIndex is -1.
            linearLayout.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.oxygenLastIndex = id;
            this.activity.oxygenLastDate = this.label;
        }
        else if (this.activity.tabIndex == 1) {
            final LinearLayout linearLayout2 = (LinearLayout)this.activity.pulseLayout.findViewById(R.id.layout_of_tiles);
            if (this.activity.pulseLastIndex != -1 && linearLayout2.getChildAt(this.activity.pulseLastIndex) != null) {
                linearLayout2.getChildAt(this.activity.pulseLastIndex).setBackgroundResource(R.color.WHITE);
            }
            // Same toggle as the oxygen tab, run on the pulse fields, balloons and adapter.
            if (this.activity.pulseSelectedIndex != id) {
                this.activity.updatePulseBalloons(v.getId());
                this.activity.pulseSelectedIndex = id;
                this.activity.updatePulseAdapter(id);
            }
            else {
                this.activity.pulseBalloonCenter.setVisibility(8);
                this.activity.pulseBalloonLeft.setVisibility(8);
                this.activity.pulseBalloonRight.setVisibility(8);
                this.activity.pulseBalloonLeftLowest.setVisibility(8);
                this.activity.pulseBalloonRightLowest.setVisibility(8);
                this.activity.pulseSelectedIndex = -1;
            }
            linearLayout2.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.pulseLastIndex = id;
            this.activity.pulseLastDate = this.label;
        }
    }
}

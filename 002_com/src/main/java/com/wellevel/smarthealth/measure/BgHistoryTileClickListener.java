/*
 * Handles a tap on a day tile in the blood sugar history graph. The activity's selectedTab (0, 1
 * or 2) picks one of three tile rows and that tab's own state fields. Each tab tracks a shaded
 * tile and a selected tile, with -1 meaning none. Tapping a new tile refreshes the balloons,
 * records the selection and loads that day's list; tapping the selected tile again hides all five
 * balloons and clears the selection. Either way the tapped tile is shaded in place of the previous
 * one and the label becomes that tab's date. Any other selectedTab does nothing.
 */
package com.wellevel.smarthealth.measure;

import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;

class BgHistoryTileClickListener implements View.OnClickListener
{
    final UHealthMeasureBGHistoryActivity activity;
    /**
     * Text this tile writes into the current tab's date field on every tap, whether the tap
     * selects or deselects.
     */
    private final String label;
    
    BgHistoryTileClickListener(final UHealthMeasureBGHistoryActivity activity, final String label) {
        this.activity = activity;
        this.label = label;
    }
    
    @Override
    public void onClick(final View v) {
        // The view id also serves as the tile's child index in layout_of_tiles, so tiles must
        // carry ids 0, 1, 2 and so on in child order.
        final int id = v.getId();
        if (this.activity.selectedTab == 0) {
            final LinearLayout linearLayout = (LinearLayout)this.activity.beforeLayout.findViewById(R.id.layout_of_tiles);
            // The previously shaded tile goes back to white first; -1 or an index with no child
            // skips this step.
            if (this.activity.todayBeforeTile != -1 && linearLayout.getChildAt(this.activity.todayBeforeTile) != null) {
                linearLayout.getChildAt(this.activity.todayBeforeTile).setBackgroundResource(R.color.WHITE);
            }
            // Toggle: with tile 3 selected, tapping 5 updates balloons for 5, stores 5 and loads
            // its day list; tapping 5 again takes the else branch.
            if (this.activity.selectedBeforeTile != id) {
                this.activity.onBeforeTileClick(v.getId());
                this.activity.selectedBeforeTile = id;
                this.activity.loadBeforeDayList(id);
            }
            else {
                // Visibility 8 is View.GONE, so the balloons also free their layout space; -1 then
                // marks the tab as having no selection.
                this.activity.beforeBalloonCenter.setVisibility(8);
                this.activity.beforeBalloonLeft.setVisibility(8);
                this.activity.beforeBalloonRight.setVisibility(8);
                this.activity.beforeBalloonLeftLowest.setVisibility(8);
                this.activity.beforeBalloonRightLowest.setVisibility(8);
                this.activity.selectedBeforeTile = -1;
            }
            // The tile is shaded even when it has just been deselected, so the shaded tile and the
            // selected tile can differ.
            linearLayout.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.todayBeforeTile = id;
            this.activity.beforeDate = this.label;
        }
        else if (this.activity.selectedTab == 1) {
            final LinearLayout linearLayout2 = (LinearLayout)this.activity.afterLayout.findViewById(R.id.layout_of_tiles);
            if (this.activity.todayAfterTile != -1 && linearLayout2.getChildAt(this.activity.todayAfterTile) != null) {
                linearLayout2.getChildAt(this.activity.todayAfterTile).setBackgroundResource(R.color.WHITE);
            }
            // Same toggle as the first tab, run on the after fields and balloons.
            if (this.activity.selectedAfterTile != id) {
                this.activity.onAfterTileClick(v.getId());
                this.activity.selectedAfterTile = id;
                this.activity.loadAfterDayList(id);
            }
            else {
                this.activity.afterBalloonCenter.setVisibility(8);
                this.activity.afterBalloonLeft.setVisibility(8);
                this.activity.afterBalloonRight.setVisibility(8);
                this.activity.afterBalloonLeftLowest.setVisibility(8);
                this.activity.afterBalloonRightLowest.setVisibility(8);
                this.activity.selectedAfterTile = -1;
            }
            linearLayout2.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.todayAfterTile = id;
            this.activity.afterDate = this.label;
        }
        else if (this.activity.selectedTab == 2) {
            final LinearLayout linearLayout3 = (LinearLayout)this.activity.randomLayout.findViewById(R.id.layout_of_tiles);
            if (this.activity.todayRandomTile != -1 && linearLayout3.getChildAt(this.activity.todayRandomTile) != null) {
                linearLayout3.getChildAt(this.activity.todayRandomTile).setBackgroundResource(R.color.WHITE);
            }
            // Same toggle as the first tab, run on the random fields and balloons.
            if (this.activity.selectedRandomTile != id) {
                this.activity.onRandomTileClick(v.getId());
                this.activity.selectedRandomTile = id;
                this.activity.loadRandomDayList(id);
            }
            else {
                this.activity.randomBalloonCenter.setVisibility(8);
                this.activity.randomBalloonRight.setVisibility(8);
                this.activity.randomBalloonLeft.setVisibility(8);
                this.activity.randomBalloonLeftLowest.setVisibility(8);
                this.activity.randomBalloonRightLowest.setVisibility(8);
                this.activity.selectedRandomTile = -1;
            }
            linearLayout3.getChildAt(id).setBackgroundResource(R.color.SOFT_GRAY);
            this.activity.todayRandomTile = id;
            this.activity.randomDate = this.label;
        }
    }
}

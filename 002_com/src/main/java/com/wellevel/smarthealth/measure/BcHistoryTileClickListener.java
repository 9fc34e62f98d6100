/*
 * Handles a tap on a day tile in the graph held by currentGraphLayout, for tab 0 or tab 1. It
 * moves a gray highlight to the tapped tile and toggles that tile's selection. The view id serves
 * as the child index in layout_of_tiles. Each tab keeps its own highlighted index, selected index
 * and anchor date on the activity. For other tab values, only the layout lookup runs.
 */
package com.wellevel.smarthealth.measure;

import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;

class BcHistoryTileClickListener implements View.OnClickListener {

    private final UHealthMeasureBCHistoryActivity activity;
    private final String name;

    BcHistoryTileClickListener(UHealthMeasureBCHistoryActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onClick(View view)
    {
        int tag = view.getId();
        // Looked up before the tab check, so currentGraphLayout must already be the graph of the
        // current tab.
        LinearLayout layout_of_tiles = (LinearLayout) activity.currentGraphLayout.findViewById(R.id.layout_of_tiles);
        if(activity.currentTab == 0) {
            if(activity.todayWeightTile != -1) {
                if(layout_of_tiles.getChildAt(activity.todayWeightTile) != null)
                    layout_of_tiles.getChildAt(activity.todayWeightTile).setBackgroundResource(R.color.WHITE);
            }
            // showTileBalloon runs before the selection field is updated; retapping the selected
            // tile instead hides the five balloons and sets the selection to -1.
            if(activity.selectedWeightTile != tag) {
                activity.showTileBalloon(tag);

                activity.selectedWeightTile = tag;
                activity.updateListForTile(tag);
            }
            else {
                activity.centerBalloon.setVisibility(View.GONE);
                activity.leftBalloon.setVisibility(View.GONE);
                activity.rightBalloon.setVisibility(View.GONE);
                activity.leftLowestBalloon.setVisibility(View.GONE);
                activity.rightLowestBalloon.setVisibility(View.GONE);
                activity.selectedWeightTile = -1;
            }
            // The tapped tile turns gray on both branches. For example, after tapping 2 and then
            // 4, tile 2 is white again and todayWeightTile is 4.
            layout_of_tiles.getChildAt(tag).setBackgroundResource(R.color.SOFT_GRAY);
            activity.todayWeightTile = tag;
            activity.weightAnchorDate = name;
        }
        else if(activity.currentTab == 1) {
            if(activity.todayBmiTile != -1) {
                if(layout_of_tiles.getChildAt(activity.todayBmiTile) != null)
                    layout_of_tiles.getChildAt(activity.todayBmiTile).setBackgroundResource(R.color.WHITE);
            }
            if(activity.selectedBmiTile != tag) {
                activity.showTileBalloon(tag);

                activity.selectedBmiTile = tag;
                activity.updateListForTile(tag);
            }
            else {
                activity.centerBalloon.setVisibility(View.GONE);
                activity.leftBalloon.setVisibility(View.GONE);
                activity.rightBalloon.setVisibility(View.GONE);
                activity.leftLowestBalloon.setVisibility(View.GONE);
                activity.rightLowestBalloon.setVisibility(View.GONE);
                activity.selectedBmiTile = -1;
            }
            layout_of_tiles.getChildAt(tag).setBackgroundResource(R.color.SOFT_GRAY);
            activity.todayBmiTile = tag;
            activity.bmiAnchorDate = name;
        }
    }
}

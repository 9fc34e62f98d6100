/*
 * Handles a tap on a day tile of the temperature graph. The previously highlighted tile turns
 * white and the tapped one turns gray. The tapped tile becomes selected or, if it was already
 * selected, deselected. The tapped view's id is used as its child index in layout_of_tiles.
 */
package com.wellevel.smarthealth.measure;

import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;

class TpHistoryTileClickListener implements View.OnClickListener {

    private final String name;
    private final UHealthMeasureTPHistoryActivity activity;

    TpHistoryTileClickListener(UHealthMeasureTPHistoryActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onClick(View view)
    {
        int tag = view.getId();
        LinearLayout layout_of_tiles = (LinearLayout) activity.graphTemperatureLayout.findViewById(R.id.layout_of_tiles);
        if (activity.todayIndex != -1) {
            if (layout_of_tiles.getChildAt(activity.todayIndex) != null)
                layout_of_tiles.getChildAt(activity.todayIndex).setBackgroundResource(R.color.WHITE);
        }

        // updateBalloons runs before selected_tile changes; retapping the selected tile hides all
        // five balloons and sets the selection to -1, yet leaves the tile gray.
        if (activity.selected_tile != tag) {
            activity.updateBalloons(tag);
            activity.selected_tile = tag;
            activity.loadHistoryForTile(tag);
        } else {
            activity.balloonCenter.setVisibility(View.GONE);
            activity.balloonLeft.setVisibility(View.GONE);
            activity.balloonRight.setVisibility(View.GONE);
            activity.balloonLeftLowest.setVisibility(View.GONE);
            activity.balloonRightLowest.setVisibility(View.GONE);
            activity.selected_tile = -1;
        }
        layout_of_tiles.getChildAt(tag).setBackgroundResource(R.color.SOFT_GRAY);
        activity.todayIndex = tag;
        activity.todayDate = name;
    }
}

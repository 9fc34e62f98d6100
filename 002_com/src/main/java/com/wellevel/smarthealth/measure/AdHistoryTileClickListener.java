/*
 * Handles a tap on a day tile in whichever of the three activity pages is current (0, 1 or 2). It
 * moves a gray highlight to the tapped tile and toggles that tile's selection. The tapped view's
 * id is used as its child index in the page's layout_of_tiles. Each tab keeps its own highlighted
 * index, selected index and date on the activity, which are read and written here. Any other tab
 * value does nothing.
 */
package com.wellevel.smarthealth.measure;

import android.view.View;
import android.widget.LinearLayout;

import com.wellevel.mydoctor.R;

class AdHistoryTileClickListener implements View.OnClickListener {

    private final String name;
    private final UHealthMeasureADHistoryActivity activity;

    AdHistoryTileClickListener(UHealthMeasureADHistoryActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onClick(View view)
    {
        // The view id doubles as the child position, so tiles need ids equal to their index;
        // otherwise getChildAt returns another tile or null.
        int tag = view.getId();
        if(activity.currentTab == 0)
        {
            LinearLayout layout_of_tiles = (LinearLayout) activity.caloriesPage.findViewById(R.id.layout_of_tiles);
            // -1 means no tile is highlighted yet; the null check covers an index past the current
            // tile count, where getChildAt returns null.
            if(activity.todayCalIndex != -1) {
                if(layout_of_tiles.getChildAt(activity.todayCalIndex) != null)
                    layout_of_tiles.getChildAt(activity.todayCalIndex).setBackgroundResource(R.color.WHITE);
            }

            // onCalTileSelected runs before selectedCalIndex changes, so it still sees the old
            // selection.
            if(activity.selectedCalIndex != tag) {
                activity.onCalTileSelected(view.getId());

                activity.selectedCalIndex = tag;
                activity.updateCalDayInfo(tag);
            }
            else {
                // Tapping the selected tile again deselects it: every balloon is hidden and the
                // selection returns to -1.
                activity.calBalloonCenter.setVisibility(View.GONE);
                activity.calBalloonLeft.setVisibility(View.GONE);
                activity.calBalloonRight.setVisibility(View.GONE);
                activity.calBalloonLeftLowest.setVisibility(View.GONE);
                activity.calBalloonRightLowest.setVisibility(View.GONE);
                activity.selectedCalIndex = -1;
            }
            // Runs on both branches, so a deselected tile stays gray. For example, tapping 3 and
            // then 3 again leaves tile 3 gray until tile 5 is tapped and tile 3 turns white.
            layout_of_tiles.getChildAt(tag).setBackgroundResource(R.color.SOFT_GRAY);
            activity.todayCalIndex = tag;
            activity.todayCalDate = name;

        }
        else if(activity.currentTab == 1)
        {
            // Same steps as the first tab, on the steps page with its own index, selection and
            // date fields.
            LinearLayout layout_of_tiles = (LinearLayout) activity.stepsPage.findViewById(R.id.layout_of_tiles);
            if(activity.todayStepIndex != -1) {
                if(layout_of_tiles.getChildAt(activity.todayStepIndex) != null)
                    layout_of_tiles.getChildAt(activity.todayStepIndex).setBackgroundResource(R.color.WHITE);
            }

            if(activity.selectedStepIndex != tag) {
                activity.onStepTileSelected(view.getId());

                activity.selectedStepIndex = tag;
                activity.updateStepDayInfo(tag);
            }
            else {
                activity.stepBalloonCenter.setVisibility(View.GONE);
                activity.stepBalloonLeft.setVisibility(View.GONE);
                activity.stepBalloonRight.setVisibility(View.GONE);
                activity.stepBalloonLeftLowest.setVisibility(View.GONE);
                activity.stepBalloonRightLowest.setVisibility(View.GONE);
                activity.selectedStepIndex = -1;
            }
            layout_of_tiles.getChildAt(tag).setBackgroundResource(R.color.SOFT_GRAY);
            activity.todayStepIndex = tag;
            activity.todayStepDate = name;

        }
        else if(activity.currentTab == 2)
        {
            // Same steps again for the time page and its fields.
            LinearLayout layout_of_tiles = (LinearLayout) activity.timePage.findViewById(R.id.layout_of_tiles);
            if(activity.todayTimeIndex != -1) {
                if(layout_of_tiles.getChildAt(activity.todayTimeIndex) != null)
                    layout_of_tiles.getChildAt(activity.todayTimeIndex).setBackgroundResource(R.color.WHITE);
            }

            if(activity.selectedTimeIndex != tag) {
                activity.onTimeTileSelected(view.getId());

                activity.selectedTimeIndex = tag;
                activity.updateTimeDayInfo(tag);
            }
            else {
                activity.timeBalloonCenter.setVisibility(View.GONE);
                activity.timeBalloonLeft.setVisibility(View.GONE);
                activity.timeBalloonRight.setVisibility(View.GONE);
                activity.timeBalloonLeftLowest.setVisibility(View.GONE);
                activity.timeBalloonRightLowest.setVisibility(View.GONE);
                activity.selectedTimeIndex = -1;
            }
            layout_of_tiles.getChildAt(tag).setBackgroundResource(R.color.SOFT_GRAY);
            activity.todayTimeIndex = tag;
            activity.todayTimeDate = name;

        }
    }
}

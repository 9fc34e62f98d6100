package com.wellevel.smarthealth.measure;

class AdHistoryRefreshRunnable implements Runnable {

    private final UHealthMeasureADHistoryActivity activity;

    AdHistoryRefreshRunnable(UHealthMeasureADHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Only the page of the current tab has its tiles cleared. Any other currentTab value does
        // nothing.
        if(activity.currentTab == 0) {
            UHealthMeasureADHistoryActivity.clearTiles(activity, activity.caloriesPage);
        }
        else if(activity.currentTab == 1) {
            UHealthMeasureADHistoryActivity.clearTiles(activity, activity.stepsPage);
        }
        else if(activity.currentTab == 2) {
            UHealthMeasureADHistoryActivity.clearTiles(activity, activity.timePage);
        }
    }
}

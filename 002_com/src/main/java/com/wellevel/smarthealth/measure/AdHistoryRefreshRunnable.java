package com.wellevel.smarthealth.measure;

class AdHistoryRefreshRunnable implements Runnable {

    private final UHealthMeasureADHistoryActivity activity;

    AdHistoryRefreshRunnable(UHealthMeasureADHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Only the page of the current tab has its graph resized to the tile strip. Any other
        // currentTab value does nothing.
        if(activity.currentTab == 0) {
            activity.resizeGraph(activity.caloriesPage);
        }
        else if(activity.currentTab == 1) {
            activity.resizeGraph(activity.stepsPage);
        }
        else if(activity.currentTab == 2) {
            activity.resizeGraph(activity.timePage);
        }
    }
}

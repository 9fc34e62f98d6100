package com.wellevel.smarthealth.measure;

class TpHistoryRefreshRunnable implements Runnable {

    private final UHealthMeasureTPHistoryActivity activity;

    TpHistoryRefreshRunnable(UHealthMeasureTPHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Runs alignGraphWidthOf on the temperature graph when the queue reaches this runnable.
        UHealthMeasureTPHistoryActivity.alignGraphWidthOf(activity, activity.graphTemperatureLayout);
    }
}

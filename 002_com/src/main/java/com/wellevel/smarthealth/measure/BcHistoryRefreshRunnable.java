package com.wellevel.smarthealth.measure;

class BcHistoryRefreshRunnable implements Runnable {

    private final UHealthMeasureBCHistoryActivity activity;

    BcHistoryRefreshRunnable(UHealthMeasureBCHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the weight graph (0) or the BMI graph (1) is relabelled. Any other tab does
        // nothing.
        if (activity.currentTab == 0)
            activity.updateYAxisLabels(activity.weightGraphLayout);
        else if (activity.currentTab == 1)
            activity.updateYAxisLabels(activity.bmiGraphLayout);
    }
}

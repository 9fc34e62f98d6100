package com.wellevel.smarthealth.measure;

class BcHistoryRefreshRunnable implements Runnable {

    private final UHealthMeasureBCHistoryActivity activity;

    BcHistoryRefreshRunnable(UHealthMeasureBCHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the weight graph (0) or the BMI graph (1) is relabelled. Any other type does
        // nothing.
        if (activity.currentType == 0)
            UHealthMeasureBCHistoryActivity.updateYAxisLabels(activity, activity.weightGraphLayout);
        else if (activity.currentType == 1)
            UHealthMeasureBCHistoryActivity.updateYAxisLabels(activity, activity.bmiGraphLayout);
    }
}

package com.wellevel.smarthealth.measure;

class BcHistoryRefreshRunnable implements Runnable {

    private final UHealthMeasureBCHistoryActivity activity;

    BcHistoryRefreshRunnable(UHealthMeasureBCHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the weight graph or the BMI graph is relabelled. Any other type does
        // nothing.
        if (activity.weightType.equals(activity.currentType))
            activity.updateYAxisLabels(activity.weightGraphLayout);
        else if (activity.bmiType.equals(activity.currentType))
            activity.updateYAxisLabels(activity.bmiGraphLayout);
    }
}

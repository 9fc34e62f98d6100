package com.wellevel.smarthealth.component;

/**
 * A graph point for one day that also keeps the day's readings for its balloon: blood pressure
 * (systolic, diastolic, pulse) or activity (calories, steps, minutes walked/run/active). hasData
 * tells a day with a reading (even zero) from a day before the first reading.
 */
public class GraphItem extends GraphPoint
{
    public int systolic, diastolic, pulse;
    public int calory, steps, walkMin, runMin, activeMin;
    public boolean hasData;

    public GraphItem(UHealthComponentGraphView outerClass)
    {
        super(outerClass);
    }
}

package com.wellevel.smarthealth.component;

/**
 * A graph point with a min/max range. Both bounds start at 0.0 until set.
 */
public class GraphDoubleRangePoint extends GraphPoint
{
    final UHealthComponentGraphView graphView2;

    public double minValue, maxValue;

    /**
     * Instantiates a new Graph point.
     * @param outerClass the outer class
     */
    public GraphDoubleRangePoint(UHealthComponentGraphView outerClass)
    {
        super(outerClass);

        // This is the same view the base class stores in graphView.
        graphView2 = outerClass;

        minValue = 0.0;
        maxValue = 0.0;
    }
}

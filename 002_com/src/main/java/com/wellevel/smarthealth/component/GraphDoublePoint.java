package com.wellevel.smarthealth.component;

/**
 * A graph point that adds an offset, 0.0 until set.
 */
public class GraphDoublePoint extends GraphPoint
{
    final UHealthComponentGraphView graphView5;

    public double offset;

    /**
     * Instantiates a new Graph point.
     * @param outerClass the outer class
     */
    public GraphDoublePoint(UHealthComponentGraphView outerClass)
    {
        super(outerClass);

        graphView5 = outerClass;

        offset = 0.0;
    }
}

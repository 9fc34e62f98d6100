package com.wellevel.smarthealth.component;

/**
 * A graph point with a scale and a count. Both start at zero until set.
 */
public class GraphDoubleIntPoint extends GraphPoint
{
    final UHealthComponentGraphView graphView4;

    public double scale ;
    public int count;

    /**
     * Instantiates a new Graph point.
     * @param outerClass the outer class
     */
    public GraphDoubleIntPoint(UHealthComponentGraphView outerClass)
    {
        super(outerClass);

        graphView4 = outerClass;

        scale = 0.0;
        count = 0;
    }
}

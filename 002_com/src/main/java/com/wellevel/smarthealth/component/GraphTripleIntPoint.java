package com.wellevel.smarthealth.component;

/**
 * A graph point with an integer x range and step. All three start at 0.
 */
public class GraphTripleIntPoint extends GraphPoint
{
    final UHealthComponentGraphView graphView3;

    public int minX, maxX, step;

    /**
     * Instantiates a new Graph point.
     * @param outerClass the outer class
     */
    public GraphTripleIntPoint(UHealthComponentGraphView outerClass)
    {
        super(outerClass);

        graphView3 = outerClass;

        minX = 0;
        maxX = 0;
        step = 0;
    }
}

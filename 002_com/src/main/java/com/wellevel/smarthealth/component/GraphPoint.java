package com.wellevel.smarthealth.component;

/**
 * A plain data holder for one graph entry. Fields are public and set directly. xScale, yScale and
 * index keep the Java default of 0.
 */
public class GraphPoint
{
    final UHealthComponentGraphView graphView;
    /**
     * The Label.
     */
    public String label, unit;
    /**
     * The Color.
     */
    public int color, lineWidth, flags;
    /**
     * The Value.
     */
    public double value;
    public float xScale, yScale;
    /**
     * The Index.
     */
    public int index;

    /**
     * Instantiates a new Graph point.
     * @param outerClass the outer class
     */
    public GraphPoint(UHealthComponentGraphView outerClass)
    {
        graphView = outerClass;

        label = null;
        unit = null;
        color = 0;
        lineWidth = 0;
        flags = 0;
        value = 0.0;
    }
}

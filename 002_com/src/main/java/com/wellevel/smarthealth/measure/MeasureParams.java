/*
 * Mutable holder for columns, rows, width and height tied to a UHealthMeasureADActivity; fields
 * start at zero.
 */
package com.wellevel.smarthealth.measure;

public class MeasureParams
{
    public int columns;
    public int height;
    public int rows;
    public int width;
    final UHealthMeasureADActivity activity;
    
    public MeasureParams(final UHealthMeasureADActivity activity) {
        this.activity = activity;
    }
}

/*
 * Custom view that plots one polyline per label: each label maps to a list of point lists, and
 * only the first GraphPoint of each inner list is used, its xScale/yScale as pixel coordinates and
 * its flags picking a green, orange or red dot. Callers set the line count, call createItemsMap
 * with matching labels, then fill the lists. onDraw walks indexes 0 to map size minus 1, drawing
 * gray connecting lines and then dots. A point whose yScale equals the graph_layout_zero_value
 * dimension counts as having no value: it gets no dot and lines skip over it.
 */
package com.wellevel.smarthealth.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;

import java.util.ArrayList;
import java.util.HashMap;

public class UHealthComponentGraphView extends View {
    /**
     * Static, so it holds the context of the most recently built instance; here it only feeds the
     * tablet check.
     */
    private static Context     context;
    /**
     * Set by createItemsMap; labels[i] is the key that onDraw's index i looks up, so its order
     * fixes drawing order.
     */
    private String[]           labels         = null;
    private int                numberOfLine   = 0;
    private int                orientation    = 0;
    public boolean             draw           = true;
    /**
     * Dot fill colors chosen by flags: index 2 red, 1 orange, anything else green at index 0.
     * setColors replaces the whole array, which then needs at least three entries.
     */
    private int[]              colors         = new int[3];

    // label -> list of point lists (the first GraphPoint of each is drawn)
    private HashMap itemsMap;

    public UHealthComponentGraphView(Context  mycontext, AttributeSet attrs) {
        super(mycontext, attrs);
        colors[0] = mycontext.getResources().getColor(R.color.GREEN_GRAPH_POINT);
        colors[1] = mycontext.getResources().getColor(R.color.ORANGE_GRAPH_POINT);
        colors[2] = mycontext.getResources().getColor(R.color.RED_GRAPH_POINT);
        context = mycontext;
    }

    /**
     * Always replaces the map with a new one. Keys and labels are set only when labels has exactly
     * numberOfLine entries, so setNumberOfLine must come first; otherwise the returned map is
     * empty and onDraw draws nothing. Duplicate labels collapse to one key, so onDraw covers only
     * the first map-size labels.
     */
    public HashMap createItemsMap(String[] labels) {
        itemsMap = new HashMap();
        if (labels != null
            && labels.length == numberOfLine) {
            for (int index = 0; index < numberOfLine; index++) {
                ArrayList items = new ArrayList();
                itemsMap.put(labels[index], items);
                this.labels = labels;
            }
        }
        return itemsMap;
    }

    /**
     * Connects each non-zero point to the next non-zero point after it, skipping zero points in
     * between. Example with y values [a, zero, b, zero]: index 0 passes the zero at 1 and draws a
     * to b, index 1 is zero and draws nothing, and index 2 searches, ends on the last index still
     * at zero and returns.
     */
    public void drawLines(Canvas canvas, int lineIndex) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(getResources().getColor(R.color.GRAY_GRAPH_LINE));
        // The zero marker is compared with == against yScale, so code that builds points must
        // store exactly this dimension for empty readings.
        float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        if (UHealthService.isTablet(context)) {
            // On tablets the orientation is stored in the field and logged; both branches reload
            // the same dimension, so zeroValue does not vary with orientation.
            orientation = getResources().getConfiguration().orientation;
            switch (orientation) {
                //                  Configuration.ORIENTATION_LANDSCAPE = 2.  the orientation is landscape.
                //                  Configuration.ORIENTATION_PORTRAIT = 1.  the orientation is portrait.
                //                  Configuration.ORIENTATION_SQUARE = 3.  the orientation is square.
                //                  Configuration.ORIENTATION_UNDEFINED = 0.  the orientation is undefined.
                case Configuration.ORIENTATION_LANDSCAPE:
                    Log.d("ACME UHEALTH Graph", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    Log.d("ACME UHEALTH Graph", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
            }
        }
        if (null != itemsMap) {
            ArrayList items = (ArrayList) itemsMap.get(labels[lineIndex]);
            int size = items.size();
            if (0 == size) {
                return;
            }
            for (int index = 0; index < size - 1 && 1 != size; index++) {
                GraphPoint tempOne = (GraphPoint) ((ArrayList) items.get(index)).get(0);
                if (tempOne.yScale != zeroValue) {
                    int otherIndex = index;
                    GraphPoint tempTwo = null;
                    do{
                        tempTwo = (GraphPoint) ((ArrayList) items.get(otherIndex + 1)).get(0);
                        otherIndex++;
                    }while(tempTwo.yScale == zeroValue && otherIndex < size - 1);
                    // Only trailing zero points remain, so no later index could draw a line
                    // either; returning ends this label's lines.
                    if(otherIndex == size -1 && tempTwo.yScale == zeroValue) {
                        return;
                    }
                    canvas.drawLine(tempOne.xScale, tempOne.yScale, tempTwo.xScale, tempTwo.yScale, paint);
                }
            }
        }
    }

    /**
     * Each point is a ring: a filled circle of radius 13 in the flag color, then a white circle of
     * radius 8.5 on top, leaving a colored band 4.5 pixels wide.
     */
    public void drawPoints(Canvas canvas, int Index) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        if (UHealthService.isTablet(context)) {
            orientation = getResources().getConfiguration().orientation;
            switch (orientation) {
                //                  Configuration.ORIENTATION_LANDSCAPE = 2.  the orientation is landscape.
                //                  Configuration.ORIENTATION_PORTRAIT = 1.  the orientation is portrait.
                //                  Configuration.ORIENTATION_SQUARE = 3.  the orientation is square.
                //                  Configuration.ORIENTATION_UNDEFINED = 0.  the orientation is undefined.
                case Configuration.ORIENTATION_LANDSCAPE:
                    Log.d("ACME UHEALTH Graph", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    Log.d("ACME UHEALTH Graph", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
            }
        }

        if (null != itemsMap) {
            ArrayList items = (ArrayList) itemsMap.get(labels[Index]);
            int size = items.size();
            if (0 == size) {
                return;
            }
            // A lone point is drawn even when its yScale is the zero marker, and an empty inner
            // list ends drawing; with several points, zero-value ones get no dot.
            for (int itemIndex = 0; itemIndex < size; itemIndex++) {
                //  only one point
                if (1 == size) {
                    ArrayList large = (ArrayList) items.get(itemIndex);
                    int largeSize = large.size();
                    if (0 == largeSize) {
                        return;
                    }
                    GraphPoint tempOne = (GraphPoint) large.get(0);
                    if (tempOne.flags == 2) {
                        paint.setColor(colors[2]);
                    } else if (tempOne.flags == 1) {
                        paint.setColor(colors[1]);
                    } else {
                        paint.setColor(colors[0]);
                    }

                    canvas.drawCircle(tempOne.xScale, tempOne.yScale, 13, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(tempOne.xScale, tempOne.yScale, (float) 8.5, paint);
                } else {  //  more than one point
                    GraphPoint tempOne = (GraphPoint) ((ArrayList) items.get(itemIndex)).get(0);
                    if (tempOne.flags == 2) {
                        paint.setColor(colors[2]);
                    } else if (tempOne.flags == 1) {
                        paint.setColor(colors[1]);
                    } else {
                        paint.setColor(colors[0]);
                    }
                    if(tempOne.yScale != zeroValue) {
                        canvas.drawCircle(tempOne.xScale, tempOne.yScale, 13, paint);
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(tempOne.xScale, tempOne.yScale, (float) 8.5, paint);
                    }
                }
            }
        }
    }

    public int[] getColors() {
        return colors;
    }

    public int getNumberOfLine() {
        return numberOfLine;
    }

    public HashMap getmItemsMap() {
        return itemsMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label's lines are drawn before its dots so dots cover the line ends, but a later
        // label's lines can still cross earlier dots.
        if (null != itemsMap) {
            int size = itemsMap.size();
            for (int index = 0; index < size; index++) {
                drawLines(canvas, index);
                drawPoints(canvas, index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w;
        int h;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED: {
                h = heightMeasureSpec;
                break;
            }
            case MeasureSpec.AT_MOST: {
                h = 0;
                break;
            }
            case MeasureSpec.EXACTLY: {
                h = heightSize;
                break;
            }
            default: {
                h = 0;
                break;
            }
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED: {
                w = widthMeasureSpec;
                break;
            }
            case MeasureSpec.AT_MOST: {
                w = 0;
                break;
            }
            case MeasureSpec.EXACTLY: {
                w = widthSize;
                break;
            }
            default: {
                w = 0;
                break;
            }
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public void setNumberOfLine(int numberOfLine) {
        this.numberOfLine = numberOfLine;
    }

    /**
     * Replaces the map without touching labels, so its keys must match the labels already stored
     * for drawing to find them.
     */
    public void setmItemsMap(HashMap itemsMap) {
        this.itemsMap = itemsMap;
    }
}

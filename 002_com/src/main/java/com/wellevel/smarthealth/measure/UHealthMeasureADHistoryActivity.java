/*
 * Shows one month of the phone's measured daily activity as three switchable graph pages:
 * calories, steps, and walk/run minutes. Each day has a tappable tile, the selected day gets a
 * value balloon, and a detail panel sits below. onCreate sets the date window with shiftDateRange.
 * updateFlipper then reads the all-time daily maximum from the database to scale the y axis,
 * initBalloonViews inflates the balloons, and setLayout loads one GraphItem per day into the graph
 * view's item map and builds the tiles. Tile selection reads those items back by day index, and
 * lifting a finger twice at either scroll end moves the window by a month.
 */
package com.wellevel.smarthealth.measure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.GraphItem;
import com.wellevel.smarthealth.component.GraphPoint;
import com.wellevel.smarthealth.component.UHealthComponentGraphView;
import com.wellevel.smarthealth.component.UHealthComponentGuideActivity;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.database.ActivityRecord;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.dialog.DeviceGuideDialog;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;
import com.wellevel.sync.KeyboardListener;
import com.wellevel.sync.KeyboardVisibilityWatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The activity provides the values of "activity" measured automatically by the smart phone.
 */
public class UHealthMeasureADHistoryActivity extends Activity
                                             implements View.OnClickListener, View.OnTouchListener, KeyboardListener
{
    // Variables for internal use
    private static Context appContext = null;
    /**
     * Manual input dialog, replaced by a new instance on every click that onClick handles; onPause
     * and onConfigurationChanged act on whichever instance was made last, and being static it is
     * shared by all instances of this activity.
     */
    static UHealthManualInputDialog measureDialog;

    /**
     * Shared date cursor. The loaders, setLayout and getNumberOfDays step it day by day and then
     * put it back to startMillis. shiftDateRange moves the window relative to where the cursor
     * sits, so any new code that moves it must restore it the same way.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Start and end of the shown window in milliseconds, written only by shiftDateRange; the
     * window spans one calendar month and getNumberOfDays counts both ends as tiles.
     */
    private long startMillis = 0;
    private long endMillis = 0;
    /**
     * Set by shiftDateRange(1) when moving forward would pass the current time; onTouch then
     * leaves the window unchanged and shows a toast instead.
     */
    private boolean hasNextPeriod = false;
    /**
     * Cleared and recomputed by each data loader. It becomes true when no earliest activity date
     * exists or that date falls on a day inside the shown window, and onTouch then refuses to move
     * the window back.
     */
    private boolean hasPreviousData = false;
    /**
     * True when the activity was created on the last day of a month; shiftDateRange then snaps
     * both window ends to the last day of their months, so the window always covers whole month
     * ends.
     */
    private boolean isMonthEnd = false;

    /**
     * The three graph pages; updateFlipper makes exactly one of them visible, chosen by
     * currentTab.
     */
    LinearLayout caloriesPage = null;
    LinearLayout stepsPage = null;
    LinearLayout timePage = null;
    /**
     * Shown page: 0 calories, 1 steps, 2 walk/run time. Every method that branches on it does
     * nothing for other values.
     */
    int currentTab = 0;
    /**
     * Id of the last tab button handled by onClick, so a repeated click on the same tab returns
     * early. It starts as NO_ID, so the first click on the calories tab, although already shown,
     * still rebuilds it.
     */
    private int lastTabId = View.NO_ID;

    /**
     * Confirm dialog shown instead of the input dialog when the profile lacks height or weight.
     */
    private UHealthConfirmDialog inputDialog = null;

    /**
     * Value at the top of the y axis, from toMarkingValue. The loaders and setYCoordinate divide
     * by it to get pixels per unit, so updateFlipper must run before them. toMarkingValue returns
     * at least 100 for any non-negative input.
     */
    private int maxMarkingValue = 0;

    /**
     * Selected tile index per page, -1 meaning none; updateFlipper and every window move reset
     * them to -1.
     */
    int selectedCalIndex = -1;
    int selectedStepIndex = -1;
    int selectedTimeIndex = -1;

    /**
     * Tile index and window-start text at which each page pre-selects a tile. setLayout fills all
     * three on its first calories-page call with the last tile and the start text of that first
     * window.
     */
    int todayCalIndex = -1;
    int todayStepIndex = -1;
    int todayTimeIndex = -1;

    /**
     * Last orientation received by onConfigurationChanged on tablets. It stays 0 until then, and
     * resetHistoryLayout matches 0 with neither orientation branch.
     */
    private int orientation = 0; 
    String todayCalDate = null;
    String todayStepDate = null;
    String todayTimeDate = null;

    /**
     * Five balloon variants per page: left and right for the first and last tiles, their lowest
     * forms for points near the baseline, and center for all other tiles. initBalloonViews finds
     * them, and the tile handlers keep at most one per page visible.
     */
    LinearLayout calBalloonLeft = null;
    LinearLayout calBalloonRight = null;
    LinearLayout calBalloonCenter = null;
    LinearLayout calBalloonLeftLowest = null;
    LinearLayout calBalloonRightLowest = null;

    LinearLayout stepBalloonLeft = null;
    LinearLayout stepBalloonRight = null;
    LinearLayout stepBalloonCenter = null;
    LinearLayout stepBalloonLeftLowest = null;
    LinearLayout stepBalloonRightLowest = null;

    LinearLayout timeBalloonLeft = null;
    LinearLayout timeBalloonRight = null;
    LinearLayout timeBalloonCenter = null;
    LinearLayout timeBalloonLeftLowest = null;
    LinearLayout timeBalloonRightLowest = null;

    /**
     * Day lists picked by the last tile selection. Each holds that day's GraphItem at position 0,
     * with walk and run kept in separate lists for the time page.
     */
    private ArrayList calorySeries;
    private ArrayList stepSeries;
    private ArrayList walkSeries;
    private ArrayList runSeries;

    // The line count is set to 1 to draw a line for activity, and 2 for a line for walk and a line for run.
    private int lineCount = 2;

    // Movement of scroll view
    private boolean reachedEnd = false;
    /**
     * Armed flags of the two-lift gesture in onTouch; the same two flags serve all three pages.
     */
    private boolean reachedStart = false;
    /**
     * Horizontal scroll views holding each page's tile row; onCreate attaches this activity as
     * their touch listener.
     */
    private HorizontalScrollView calScroll = null;
    private HorizontalScrollView stepScroll = null;
    private HorizontalScrollView timeScroll = null;

    /**
     * Whether a tab click should still auto-scroll that page. Each is cleared by the first click
     * on its tab and set again on every configuration change.
     */
    private boolean calAutoScrollPending = true;
    private boolean stepAutoScrollPending = true;
    private boolean timeAutoScrollPending = true;

    /**
     * Set the one month date range of the graph; a direction of 1 moves it forward unless that passes today
     *
     * @param direction
     *            : 1 to move forward, otherwise the range ends at the current calendar date
     */
    public void shiftDateRange(int direction)
    {
        // The calendar must sit at the window start when this is called, as it does after
        // setLayout. Moving forward first tests a point two months ahead, which is one month past
        // the current end. If that point lies after now, the add is undone and the method returns
        // with hasNextPeriod set and the window untouched.
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setDate()");

        if (1 == direction) {
            calendar.add(Calendar.MONTH, 2);

            hasNextPeriod = false;
            long curMillis = calendar.getTimeInMillis();
            long now = System.currentTimeMillis();

            if (curMillis > now) {
                hasNextPeriod = true;
                calendar.add(Calendar.MONTH, -2);
                return;
            }
        }

        // The end becomes the cursor position. That is start plus two months when moving forward,
        // and the old start for any other direction, which shifts the window back a month. From
        // onCreate it is the current time, since the cursor has not moved yet.
        if (isMonthEnd) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        endMillis = calendar.getTimeInMillis();

        // The start is one month before the end. With isMonthEnd it is snapped to that month's
        // last day, so a window ending on the 30th of a 30-day month starts on the 31st of a
        // preceding 31-day month, not the 30th.
        calendar.add(Calendar.MONTH, -1);
        if (isMonthEnd) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        startMillis = calendar.getTimeInMillis();
    }

    /**
     * Returns the context of the last created history activity
     */
    public static Context getContext()
    {
        // Returns the static context set by the most recent onCreate, whichever instance that was;
        // it is null before any instance has been created.
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::getContext-> mContext : " + appContext);

        return appContext;
    }
            
    /**
     * Method for store contents of balloon when user click a tile
     * 
     * @param layout
     *            : Balloon layout for show information
     * @param balloonPosition
     *            : Stored in balloon object & set data depending upon position of balloon
     */
    private void setStepBalloonContents(LinearLayout layout, int balloonPosition)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setStepContentsOfBalloon()");

        // A point exactly on the zero line marks a day with no record that is not after the
        // earliest activity date. The loaders lift every other point by 0.001, so only such days
        // match here and get no balloon, with all five variants hidden.
        float cmpValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        GraphItem item = (GraphItem)stepSeries.get(0);

        if (item.yScale == cmpValue) {
            stepBalloonLeft.setVisibility(View.GONE);
            stepBalloonRight.setVisibility(View.GONE);
            stepBalloonCenter.setVisibility(View.GONE);

            stepBalloonRightLowest.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.GONE);
            return;
        }

        // The caller passes the contents container of the chosen balloon after emptying it, so
        // each selection adds exactly one fresh content view.
        View balloon = View.inflate(this, R.layout.history_graph_text_balloon_content_ad, null);
        LinearLayout balloonLayout = (LinearLayout)balloon;

        TextView tv = (TextView)balloonLayout.findViewById(R.id.txt_ad_value);
        if (null != tv)
            tv.setText(String.valueOf(item.steps));

        tv = (TextView)balloonLayout.findViewById(R.id.txt_ad_value_unit);
        if (null != tv)
            tv.setText(appContext.getString(R.string.txt_history_activity_steps_small));

        layout.addView(balloonLayout);
        // After the content is added, layout is reused for the outer balloon view, whose margins
        // place it. Positions 1 to 4 mean left, right, left-lowest and right-lowest, and any other
        // value means center; only the chosen variant stays visible.
        if (1 == balloonPosition) {
            layout = stepBalloonLeft;
            stepBalloonLeft.setVisibility(View.VISIBLE);
            stepBalloonRight.setVisibility(View.GONE);
            stepBalloonCenter.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.GONE);
            stepBalloonRightLowest.setVisibility(View.GONE);
        }
        else if (2 == balloonPosition) {
            layout = stepBalloonRight;
            stepBalloonRight.setVisibility(View.VISIBLE);
            stepBalloonLeft.setVisibility(View.GONE);
            stepBalloonCenter.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.GONE);
            stepBalloonRightLowest.setVisibility(View.GONE);
        }
        else if(3 == balloonPosition) {
            layout = stepBalloonLeftLowest;
            stepBalloonRight.setVisibility(View.GONE);
            stepBalloonLeft.setVisibility(View.GONE);
            stepBalloonCenter.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.VISIBLE);
            stepBalloonRightLowest.setVisibility(View.GONE);
        }
        else if(4 == balloonPosition) {
            layout = stepBalloonRightLowest;
            stepBalloonRight.setVisibility(View.GONE);
            stepBalloonLeft.setVisibility(View.GONE);
            stepBalloonCenter.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.GONE);
            stepBalloonRightLowest.setVisibility(View.VISIBLE);
        }
        else {
            layout = stepBalloonCenter;
            stepBalloonCenter.setVisibility(View.VISIBLE);
            stepBalloonLeft.setVisibility(View.GONE);
            stepBalloonRight.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.GONE);
            stepBalloonRightLowest.setVisibility(View.GONE);
        }

        // The visible balloon is placed relative to this day's point on the step line.
        setBalloonMargin(layout, balloonPosition, item);
    }

    /**
     * Method for store contents of balloon when user click a tile
     *
     * @param layout
     *            : Balloon layout for show information
     * @param balloonPosition
     *            : Stored in balloon object & set data depending upon position of balloon
     */
    private void setCalBalloonContents(LinearLayout layout, int balloonPosition)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setCalContentsOfBalloon()");

        // Uses the same zero-line test as the step balloon; a day the calorie loader put exactly
        // on the zero line gets no balloon.
        float cmpValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        GraphItem item = (GraphItem)calorySeries.get(0);

        if (item.yScale == cmpValue) {
            calBalloonLeft.setVisibility(View.GONE);
            calBalloonRight.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.GONE);
            calBalloonRightLowest.setVisibility(View.GONE);
            calBalloonCenter.setVisibility(View.GONE);
            return;
        }

        // Only the value is filled in, so the unit text keeps whatever the balloon layout defines,
        // unlike the step and time balloons.
        View balloon = View.inflate(this, R.layout.history_graph_text_balloon_content_ad, null);
        LinearLayout balloonLayout = (LinearLayout)balloon;

        TextView tv = (TextView)balloonLayout.findViewById(R.id.txt_ad_value);
        if (null != tv)
            tv.setText(String.valueOf(item.calory));

        layout.addView(balloonLayout);
        // Same position mapping as the step balloon: 1 left, 2 right, 3 left-lowest, 4
        // right-lowest, anything else center.
        if (1 == balloonPosition) {
            layout = calBalloonLeft;
            calBalloonLeft.setVisibility(View.VISIBLE);
            calBalloonRight.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.GONE);
            calBalloonRightLowest.setVisibility(View.GONE);
            calBalloonCenter.setVisibility(View.GONE);
        }
        else if (2 == balloonPosition) {
            layout = calBalloonRight;
            calBalloonRight.setVisibility(View.VISIBLE);
            calBalloonLeft.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.GONE);
            calBalloonRightLowest.setVisibility(View.GONE);
            calBalloonCenter.setVisibility(View.GONE);
        }
        else if(3 == balloonPosition) {
            layout = calBalloonLeftLowest;
            calBalloonRight.setVisibility(View.GONE);
            calBalloonLeft.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.VISIBLE);
            calBalloonRightLowest.setVisibility(View.GONE);
            calBalloonCenter.setVisibility(View.GONE);
        }
        else if(4 == balloonPosition) {
            layout = calBalloonRightLowest;
            calBalloonRight.setVisibility(View.GONE);
            calBalloonLeft.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.GONE);
            calBalloonRightLowest.setVisibility(View.VISIBLE);
            calBalloonCenter.setVisibility(View.GONE);
        }
        else {
            layout = calBalloonCenter;
            calBalloonCenter.setVisibility(View.VISIBLE);
            calBalloonLeft.setVisibility(View.GONE);
            calBalloonRight.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.GONE);
            calBalloonRightLowest.setVisibility(View.GONE);
        }

        setBalloonMargin(layout, balloonPosition, item);
    }

    /**
     * Method for store contents of balloon when user click a tile
     * 
     * @param layout
     *            : Balloon layout for show information
     * @param balloonPosition
     *            : Stored in balloon object & set data depending upon position of balloon
     */
    private void setTimeBalloonContents(LinearLayout layout, int balloonPosition)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setTimeContentsOfBalloon()");

        float cmpValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        GraphItem walkItem = (GraphItem)walkSeries.get(0);
        GraphItem runItem = (GraphItem)runSeries.get(0);

        // No balloon appears only when both walk and run points sit exactly on the zero line.
        // loadTimeData puts them there, at bottomY plus half a point height, for days without a
        // record that are not after the earliest activity date.
        if (walkItem.yScale == cmpValue && runItem.yScale == cmpValue) {
            timeBalloonLeft.setVisibility(View.GONE);
            timeBalloonRight.setVisibility(View.GONE);
            timeBalloonCenter.setVisibility(View.GONE);

            timeBalloonLeftLowest.setVisibility(View.GONE);
            timeBalloonRightLowest.setVisibility(View.GONE);
            return;
        }

        View balloon = View.inflate(this, R.layout.history_graph_text_balloon_content_ad, null);
        LinearLayout balloonLayout = (LinearLayout)balloon;

        TextView tv = (TextView)balloonLayout.findViewById(R.id.txt_ad_value);
        // Shows the day's combined walking and running minutes, which both items carry in
        // activeMin.
        if (null != tv)
            tv.setText(String.valueOf(walkItem.activeMin));

        tv = (TextView)balloonLayout.findViewById(R.id.txt_ad_value_unit);
        if (null != tv)
            tv.setText(appContext.getString(R.string.txt_history_activity_min));

        layout.addView(balloonLayout);
        if (1 == balloonPosition) {
            layout = timeBalloonLeft;
            timeBalloonLeft.setVisibility(View.VISIBLE);
            timeBalloonRight.setVisibility(View.GONE);
            timeBalloonCenter.setVisibility(View.GONE);
            timeBalloonLeftLowest.setVisibility(View.GONE);
            timeBalloonRightLowest.setVisibility(View.GONE);
        }
        else if (2 == balloonPosition) {
            layout = timeBalloonRight;
            timeBalloonRight.setVisibility(View.VISIBLE);
            timeBalloonLeft.setVisibility(View.GONE);
            timeBalloonCenter.setVisibility(View.GONE);
            timeBalloonLeftLowest.setVisibility(View.GONE);
            timeBalloonRightLowest.setVisibility(View.GONE);
        }
        else if(4 == balloonPosition) {
            layout = timeBalloonRightLowest;
            timeBalloonLeft.setVisibility(View.GONE);
            timeBalloonRight.setVisibility(View.GONE);
            timeBalloonCenter.setVisibility(View.GONE);
            timeBalloonLeftLowest.setVisibility(View.GONE);
            timeBalloonRightLowest.setVisibility(View.VISIBLE);
        }
        else if(3 == balloonPosition) {
            layout = timeBalloonLeftLowest;
            timeBalloonLeft.setVisibility(View.GONE);
            timeBalloonRight.setVisibility(View.GONE);
            timeBalloonCenter.setVisibility(View.GONE);
            timeBalloonLeftLowest.setVisibility(View.VISIBLE);
            timeBalloonRightLowest.setVisibility(View.GONE);
        }
        else {
            layout = timeBalloonCenter;
            timeBalloonCenter.setVisibility(View.VISIBLE);
            timeBalloonLeft.setVisibility(View.GONE);
            timeBalloonRight.setVisibility(View.GONE);
            timeBalloonLeftLowest.setVisibility(View.GONE);
            timeBalloonRightLowest.setVisibility(View.GONE);
        }

        // The balloon is anchored at whichever point is higher on screen (smaller y), so it does
        // not cover the upper line; when both y values are equal the run point is used.
        GraphItem item = (walkItem.yScale < runItem.yScale) ?  walkItem : runItem;
        setBalloonMargin(layout, balloonPosition, item);
    }

    /**
     * Set Y coordinate related data
     * 
     * @param view
     *            : Current graph view
     */
    public void setYCoordinate(View view)
    {
        // Label height and the two graph reference lines: the zero line for a value of 0, and the
        // empty space at the top that maxMarkingValue reaches.
        float height = getResources().getDimension(R.dimen.graph_y_coordinate_height);
        float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        float spaceHeight = getResources().getDimension(R.dimen.graph_empty_space);

        if (UHealthService.isTablet(this)) {
            Log.d("setCoordinate", "directions = " + orientation);

            switch (orientation) {

                case Configuration.ORIENTATION_PORTRAIT:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);

                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;

                case Configuration.ORIENTATION_LANDSCAPE:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);

                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                default:
                    break;
            }
        }

        // The time page plots from a baseline half a point height above the zero line, like
        // loadTimeData's bottomY, so its labels are shifted by the same amount.
        if (currentTab == 2)
            zeroValue -= (getResources().getDimension(R.dimen.graph_point_height) / 2);

        double unit = maxMarkingValue / 4.0;
        float value = (zeroValue - spaceHeight) / (float)maxMarkingValue;

        RelativeLayout yCoordinateLayout = (RelativeLayout)view.findViewById(R.id.layout_graph_y_coordinate);

        if (yCoordinateLayout != null) {
            // The y-axis layout must hold at least four TextView children, top label first; child
            // idx shows (4 - idx) quarters, rounded to an integer.
            for (int idx = 0; idx < 4; idx++ ) {
                TextView tv = (TextView)yCoordinateLayout.getChildAt(idx);

                int yVal = (int)Math.round((4 - idx) * unit);

                tv.setText(String.valueOf(yVal));

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tv.getLayoutParams();

                if (tv != null) {

                    // The top margin centres the label on its value's y: the zero line, minus the
                    // value in pixels, minus half the label height.
                    int margin = (int)(zeroValue - (yVal * value) - height / 2);

                    try {

                        lp.setMargins(0, margin, 0, 0);
                        tv.setLayoutParams(lp);
                    }
                    catch (NumberFormatException nfe) {

                        // Ignore
                    }
                }
            }
        }
    }

    /**
     * Method for inflate balloon layouts of every tab & keep references to them
     */
    public void initBalloonViews()
    {
        // Inflates the five balloon layouts into each page's graph layout and keeps references to
        // them by id. This must run after the page fields are set and before any tile selection,
        // since the tile handlers use every balloon field.
        RelativeLayout graphCalLayout = (RelativeLayout)caloriesPage.findViewById(R.id.layout_graph);
        if (graphCalLayout != null) {
            View.inflate(this, R.layout.history_graph_text_balloon, graphCalLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_left, graphCalLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_right, graphCalLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, graphCalLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, graphCalLayout);
        }

        calBalloonCenter = (LinearLayout)caloriesPage.findViewById(R.id.layout_text_balloon);
        calBalloonLeft = (LinearLayout)caloriesPage.findViewById(R.id.layout_text_balloon_left);
        calBalloonRight = (LinearLayout)caloriesPage.findViewById(R.id.layout_text_balloon_right);
        calBalloonLeftLowest = (LinearLayout)caloriesPage.findViewById(R.id.layout_text_balloon_left_lowest);
        calBalloonRightLowest = (LinearLayout)caloriesPage.findViewById(R.id.layout_text_balloon_right_lowest);

        RelativeLayout graphStepLayout = (RelativeLayout)stepsPage.findViewById(R.id.layout_graph);
        if (graphStepLayout != null) {
            View.inflate(this, R.layout.history_graph_text_balloon, graphStepLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_left, graphStepLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_right, graphStepLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, graphStepLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, graphStepLayout);
        }

        stepBalloonCenter = (LinearLayout)stepsPage.findViewById(R.id.layout_text_balloon);
        stepBalloonLeft = (LinearLayout)stepsPage.findViewById(R.id.layout_text_balloon_left);
        stepBalloonRight = (LinearLayout)stepsPage.findViewById(R.id.layout_text_balloon_right);
        stepBalloonLeftLowest = (LinearLayout)stepsPage.findViewById(R.id.layout_text_balloon_left_lowest);
        stepBalloonRightLowest = (LinearLayout)stepsPage.findViewById(R.id.layout_text_balloon_right_lowest);

        RelativeLayout graphTimeLayout = (RelativeLayout)timePage.findViewById(R.id.layout_graph);
        if (graphTimeLayout != null) {
            View.inflate(this, R.layout.history_graph_text_balloon, graphTimeLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_left, graphTimeLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_right, graphTimeLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, graphTimeLayout);
            View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, graphTimeLayout);
        }

        timeBalloonCenter = (LinearLayout)timePage.findViewById(R.id.layout_text_balloon);
        timeBalloonLeft = (LinearLayout)timePage.findViewById(R.id.layout_text_balloon_left);
        timeBalloonRight = (LinearLayout)timePage.findViewById(R.id.layout_text_balloon_right);
        timeBalloonLeftLowest = (LinearLayout)timePage.findViewById(R.id.layout_text_balloon_left_lowest);
        timeBalloonRightLowest = (LinearLayout)timePage.findViewById(R.id.layout_text_balloon_right_lowest);
    }

    /**
     * Method for clear all child of container layout
     * 
     * @param view
     *            : View that has container layout
     */
    private void clearTiles(View view)
    {
        // Removes every day tile of one page; the tab handlers call it for the two hidden pages so
        // only the shown page keeps tiles.
        LinearLayout lyt = (LinearLayout)view.findViewById(R.id.layout_of_tiles);
        lyt.removeAllViews();
    }

    /**
     * Method to scroll the container view after a short delay
     * 
     * @param scrollView
     *            : View which contains the tiles
     * @param offset
     *            : Value passed on to the delayed scroll task
     */
    private void scrollLater(final HorizontalScrollView scrollView, final int offset)
    {
        // A new handler is made on each call and bound to the calling thread's looper. The scroll
        // task runs 750 ms later, after the freshly built tiles have gone through layout, and
        // offset is handed to it unchanged.
        AdHistoryHandler mHandler = new AdHistoryHandler(this); 
        mHandler.postDelayed(new AdHistoryScrollRunnable(this, scrollView, offset), 750);
    }

    /**
     * Method for load data of calories & draw line which connect between points that details is to be displays in this tab & set selectable layout object
     * 
     * @param dates
     *            : Date that are to be shown
     */
    public void loadCalData(int[] dates)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setCalData()");

        DateTimeUtils dateControl = new DateTimeUtils();
        // Each tile is width wide, and every point's x is the centre of its tile; with width 60
        // the third day (idx 2) sits at 150.
        float width = getResources().getDimension(R.dimen.graph_tile_width);

        String dateText = null;

        float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        if (UHealthService.isTablet(this)) {
            
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
                    
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
                    
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                default:
                    break;
            }

        }

        // value is pixels per calorie unit: the span from the zero line up to the top empty space,
        // divided by the axis maximum, so a day at maxMarkingValue reaches the top-space line.
        float goalY = getResources().getDimension(R.dimen.graph_empty_space);
        float value = (float)(zeroValue - goalY) / (float)maxMarkingValue;

        calendar.setTimeInMillis(startMillis);

        // lineCount 1 makes the graph view draw a single line. The "calory" list from
        // createItemsMap is filled with one single-item list per day, in day order, and the tile
        // handlers later index it by tile position.
        UHealthComponentGraphView graphView = (UHealthComponentGraphView)caloriesPage.findViewById(R.id.view_graph);

        lineCount = 1;
        graphView.setNumberOfLine(lineCount);
        HashMap itemsMap = graphView.createItemsMap(new String[] {"calory"});
        ArrayList caloryDays = (ArrayList) itemsMap.get("calory");
        
        int targetIdx = 0;
        int numberOfItems = dates.length;
        
        // For Indexing Points
        int idx = 0;
        
        // A writable database is opened for each load and closed after the loop.
        SQLiteDatabase healthcare = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao dao = new HealthDao(healthcare);

        // Earliest date with activity, as yyyy-MM-dd text. hasPreviousData is cleared here and set
        // again below if that date is null or equals one of the window's days.
        String minActivityDate = dao.queryMinActivityDate();
        hasPreviousData = false;

        while (targetIdx < numberOfItems) {

            String calendarDate = dateControl.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");

            if (minActivityDate == null || minActivityDate.equals(calendarDate)){
                hasPreviousData = true;
            }

            ArrayList dayInfo = new ArrayList();
            ActivityRecord adData = dao.querySumByDate(calendarDate);

            long minActivityMillis = dateControl.parseToMillis(minActivityDate, "yyyy-MM-dd");

            // Days fall into three kinds. A record on or after the earliest date gives a full
            // point marked hasData. No record on or before that date, or a parsed date of 0, gives
            // a bare point exactly on the zero line. No record after that date gives a point at
            // zero plus 0.001, also marked hasData.
            if (adData != null && calendar.getTimeInMillis() >= minActivityMillis) {

                GraphItem pt = new GraphItem(graphView);
                
                pt.index = dates[targetIdx];
                // The record's calory is divided by 1000 and floored, so 2499 becomes 2;
                // updateFlipper divides the axis maximum by 1000 the same way.
                pt.calory = (int)Math.floor(adData.calory / 1000.0);
                pt.xScale = (idx * width) + (width / 2);

                // y grows downward, so more calories give a smaller y. The 0.001 offset keeps even
                // a zero-calorie day off the exact zero line that the balloon code reserves for
                // days without data.
                pt.yScale = zeroValue - (pt.calory * value) + 0.001f;

                // To show only day and month on graph axis
                dateText = dateControl.convertDateFormat(calendarDate, "yyyy-MM-dd", "MMM.dd.yyyy");
                pt.label = dateText;
                
                pt.steps = adData.count;
                // Durations are divided by 60 and floored into minutes, while activeMin floors
                // their sum. So 90 s of walking and 90 s of running give walk 1 and run 1, but
                // active 3.
                pt.walkMin = (int)Math.floor(adData.walkDur / 60.0);
                pt.runMin = (int)Math.floor(adData.runDur / 60.0);
                pt.activeMin = (int)Math.floor(adData.runDur / 60.0 + adData.walkDur / 60.0);
                pt.hasData = true;
                dayInfo.add(pt);
            }

            else {
                if (minActivityMillis == 0 || calendar.getTimeInMillis() <= minActivityMillis) {

                    GraphItem pt = new GraphItem(graphView);
                    pt.index = dates[targetIdx];
                    pt.xScale = (idx * width) + (width / 2);
                    pt.yScale = zeroValue;

                    dateText = dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
                    pt.label = dateText;

                    dayInfo.add(pt);
                }
                else {

                    GraphItem pt = new GraphItem(graphView);
                    pt.index = dates[targetIdx];

                    pt.xScale = (idx * width) + (width / 2);
                    pt.yScale = 0.001f + zeroValue;

                    // To show only day and month on graph axis
                    dateText = dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
                    pt.label = dateText;
                    pt.hasData = true;
                    dayInfo.add(pt);
                }
            }

            // The cursor moves one day per tile, and dates[targetIdx] is expected to hold the same
            // day of month.
            calendar.add(Calendar.DATE, 1);
            
            caloryDays.add(dayInfo);
            targetIdx++;
            idx++;
        }

        // The cursor goes back to the window start, which shiftDateRange and setLayout rely on.
        healthcare.close();
        calendar.setTimeInMillis(startMillis);
    }

    /**
     * Method for load data of step & draw line which connect between points that details is to be displays in this tab & set selectable layout object
     * 
     * @param dates
     *            : Date that are to be shown
     */
    public void loadStepData(int[] dates)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setStepData()");

        DateTimeUtils dateControl = new DateTimeUtils();
        float width = getResources().getDimension(R.dimen.graph_tile_width);

        String dateText = null;

        float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        if (UHealthService.isTablet(this)) {
            
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : "+Configuration.ORIENTATION_PORTRAIT);
                    
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : "+Configuration.ORIENTATION_LANDSCAPE);
                    
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                default:
                    break;
            }
        }

        float goalY = getResources().getDimension(R.dimen.graph_empty_space);
        float value = (float)(zeroValue - goalY) / (float)maxMarkingValue;

        calendar.setTimeInMillis(startMillis);

        UHealthComponentGraphView graphView = (UHealthComponentGraphView)stepsPage.findViewById(R.id.view_graph);

        lineCount = 1;
        graphView.setNumberOfLine(lineCount);
        // Fills the "step" list with one single-item list per day, the same structure loadCalData
        // builds for calories.
        HashMap itemsMap = graphView.createItemsMap(new String[] {"step"});
        ArrayList stepDays = (ArrayList) itemsMap.get("step");
        
        int targetIdx = 0;
        int numberOfItems = dates.length;
        
        // For Indexing Points
        int idx = 0;

        SQLiteDatabase healthcare = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao dao = new HealthDao(healthcare);

        String minActivityDate = dao.queryMinActivityDate();
        hasPreviousData = false;

        while (targetIdx < numberOfItems) {

            String calendarDate = dateControl.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");

            if (minActivityDate == null || minActivityDate.equals(calendarDate)){
                hasPreviousData = true;
            }

            ArrayList dayInfo = new ArrayList();
            ActivityRecord adData = dao.querySumByDate(calendarDate);

            long minActivityMillis = dateControl.parseToMillis(minActivityDate, "yyyy-MM-dd");

            // Same three-way split as the calorie loader, with a record on or after the earliest
            // date giving the full point.
            if (adData != null && calendar.getTimeInMillis() >= minActivityMillis) {

                GraphItem pt = new GraphItem(graphView);
                
                pt.index = dates[targetIdx];
                pt.calory = (int)Math.floor(adData.calory / 1000.0);
                pt.label = dateControl.convertDateFormat(calendarDate, "yyyy-MM-dd", "MMM.dd.yyyy");
                pt.steps = adData.count;
                pt.walkMin = (int)Math.floor(adData.walkDur / 60.0);
                pt.runMin = (int)Math.floor(adData.runDur / 60.0);
                pt.activeMin = (int)Math.floor(adData.runDur / 60.0 + adData.walkDur / 60.0);
                pt.xScale = (idx * width) + (width / 2);
                // Steps are plotted raw, without unit conversion, against the step maximum that
                // updateFlipper read from the count column.
                pt.yScale = zeroValue - (pt.steps * value) + 0.001f;
                pt.hasData = true;
                dayInfo.add(pt);
            }
            else {
                // A bare zero-line point covers days without a record up to the earliest date;
                // later days without a record get the 0.001-offset point marked hasData.
                if (minActivityMillis == 0 || calendar.getTimeInMillis() <= minActivityMillis) {
                    
                    GraphItem pt = new GraphItem(graphView);
                    pt.index = dates[targetIdx];
                    pt.xScale = (idx * width) + (width / 2);
                    pt.yScale = zeroValue;

                    dateText = dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
                    pt.label = dateText;

                    dayInfo.add(pt);
                }
                else {
                    
                    GraphItem pt = new GraphItem(graphView);
                    pt.index = dates[targetIdx];

                    pt.xScale = (idx * width) + (width / 2);
                    pt.yScale = 0.001f + zeroValue;

                    // To show only day and month on graph axis
                    dateText = dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
                    pt.label = dateText;
                    pt.hasData = true;
                    dayInfo.add(pt);
                }
            }

            calendar.add(Calendar.DATE, 1);
            
            stepDays.add(dayInfo);
            targetIdx++;
            idx++;
        }

        healthcare.close();
        calendar.setTimeInMillis(startMillis);
    }

    /**
     * Method for load data of time & draw line which connect between points that details is to be displays in this tab & set selectable layout object
     * 
     * @param dates
     *            : Date that are to be shown
     */
    public void loadTimeData(int[] dates)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setTimeData()");

        DateTimeUtils dateControl = new DateTimeUtils();
        float width = getResources().getDimension(R.dimen.graph_tile_width);

        float tmpZeroValue = 0.0f;
        String dateText = null;

        float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
        if (UHealthService.isTablet(this)) {
            
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : "+Configuration.ORIENTATION_PORTRAIT);
                    
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : "+Configuration.ORIENTATION_LANDSCAPE);
                    
                    zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                default:
                    break;
            }
        }

        GraphItem runPt, walkPt;
        ArrayList walkDays, runDays;
        ArrayList walkInfo, runInfo;

        float goalY = getResources().getDimension(R.dimen.graph_empty_space);
        float pointHeight = getResources().getDimension(R.dimen.graph_point_height);
        // Both lines are plotted from bottomY, half a point height above the zero line, so value
        // spans bottomY to the top space. Example: zero 400, point height 20, top space 30 and max
        // 360 minutes give bottomY 390 and exactly 1 px per minute.
        float bottomY = zeroValue - pointHeight/2;

        float value = (float)(bottomY - goalY) / (float)maxMarkingValue;

        calendar.setTimeInMillis(startMillis);

        UHealthComponentGraphView graphView = (UHealthComponentGraphView)timePage.findViewById(R.id.view_graph);
        lineCount = 2;
        graphView.setNumberOfLine(lineCount);

        // Each day adds one single-item list to "walk" and one to "run" at the same index.
        // onTimeTileSelected and updateTimeDayInfo rely on the two lists staying aligned.
        HashMap itemsMap = graphView.createItemsMap(new String[] {"walk", "run"});
        walkDays = (ArrayList) itemsMap.get("walk");
        runDays = (ArrayList) itemsMap.get("run");
        
        int targetIdx = 0;
        int numberOfItems = dates.length;
        
        // For Indexing Points
        int idx = 0;

        SQLiteDatabase healthcare = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao dao = new HealthDao(healthcare);

        String minActivityDate = dao.queryMinActivityDate();
        hasPreviousData = false;

        while (targetIdx < numberOfItems) {

            String calendarDate = dateControl.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");

            if (minActivityDate == null || minActivityDate.equals(calendarDate)){
                hasPreviousData = true;
            }

            walkInfo = new ArrayList();
            runInfo = new ArrayList();
            ActivityRecord adData = dao.querySumByDate(calendarDate);

            long minActivityMillis = dateControl.parseToMillis(minActivityDate, "yyyy-MM-dd");

            if (adData != null && calendar.getTimeInMillis() >= minActivityMillis) {

                walkPt = new GraphItem(graphView);
                runPt = new GraphItem(graphView);

                walkPt.index = dates[targetIdx];
                walkPt.calory = (int)Math.floor(adData.calory / 1000.0);
                walkPt.label = dateControl.convertDateFormat(calendarDate, "yyyy-MM-dd", "MMM.dd.yyyy");
                walkPt.steps = adData.count;
                walkPt.walkMin = (int)Math.floor(adData.walkDur / 60.0);
                walkPt.runMin = (int)Math.floor(adData.runDur / 60.0);
                walkPt.activeMin = (int)Math.floor(adData.walkDur / 60.0 + adData.runDur / 60.0);
                walkPt.xScale = (idx * width) + (width / 2);
                // The walk item is plotted by walking minutes and the run item by running minutes.
                // Both carry all of the day's totals, so either can fill a detail panel.
                walkPt.yScale = bottomY - (walkPt.walkMin * value) + 0.001f;

                runPt.index = dates[targetIdx];
                runPt.calory = (int)Math.floor(adData.calory / 1000.0);
                runPt.label = dateControl.convertDateFormat(calendarDate, "yyyy-MM-dd", "MMM.dd.yyyy");
                runPt.steps = adData.count;
                runPt.walkMin = (int)Math.floor(adData.walkDur / 60.0);
                runPt.runMin = (int)Math.floor(adData.runDur / 60.0);
                runPt.activeMin = (int)Math.floor(adData.walkDur / 60.0 + adData.runDur / 60.0);
                runPt.xScale = (idx * width) + (width / 2);
                runPt.yScale = bottomY - (runPt.runMin * value) + 0.001f;
                // flags 1 marks the item of the run line; the walk item's flags are left as the
                // GraphItem was created.
                runPt.flags = 1; // run
                
                // Only the walk item gets hasData, and updateTimeDayInfo reads only the walk item.
                walkPt.hasData = true;

                /* compare 2 graph's y values and move overlapping points one point height apart */
                if ((runPt.yScale - walkPt.yScale) <= pointHeight
                        && walkPt.yScale < runPt.yScale) {

                    // Points closer than one point height are spread about their midpoint, the
                    // upper one half a height above it and the lower one below. Example with
                    // height 20: walk 300 and run 310 become 295 and 315. Equal values fail both
                    // strict tests and reach the last branch, which puts walk on top.
                    tmpZeroValue = (walkPt.yScale + runPt.yScale) / 2;
                    walkPt.yScale = tmpZeroValue - (pointHeight / 2);
                    runPt.yScale = tmpZeroValue + (pointHeight / 2);
                }
                else if ((walkPt.yScale - runPt.yScale) <= pointHeight
                        && runPt.yScale < walkPt.yScale) {

                    tmpZeroValue = (walkPt.yScale + runPt.yScale) / 2;
                    walkPt.yScale = tmpZeroValue + (pointHeight / 2);
                    runPt.yScale = tmpZeroValue - (pointHeight / 2);
                }
                else if (walkPt.yScale == runPt.yScale) {

                    tmpZeroValue = (walkPt.yScale + runPt.yScale) / 2;
                    walkPt.yScale = tmpZeroValue - (pointHeight / 2);
                    runPt.yScale = tmpZeroValue + (pointHeight / 2);
                }
                
                walkInfo.add(walkPt);
                runInfo.add(runPt);
            }
            else {
                // A day without a record on or before the earliest date gets both points at
                // bottomY plus half a point height, exactly the zero line. setTimeBalloonContents
                // treats that as no data, and the points are not spread apart.
                if (minActivityMillis == 0 || calendar.getTimeInMillis() <= minActivityMillis) {
                    walkPt = new GraphItem(graphView);
                    walkPt.index = dates[targetIdx];
                    walkPt.xScale = (idx * width) + (width / 2);
                    walkPt.yScale = pointHeight/2 + bottomY;

                    dateText = dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
                    walkPt.label = dateText;

                    runPt = new GraphItem(graphView);
                    runPt.index = dates[targetIdx];

                    runPt.xScale = (idx * width) + (width / 2);
                    runPt.yScale = pointHeight/2 + bottomY;

                    // To show only day and month on graph axis
                    dateText = dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
                    runPt.label = dateText;

                    walkInfo.add(walkPt);
                    runInfo.add(runPt);
                }
                else {
                    // A later day without a record gets both points at bottomY plus 0.001. Being
                    // equal, they always reach the last branch below, which moves walk half a
                    // point height up and run half a point height down.
                    walkPt = new GraphItem(graphView);
                    walkPt.index = dates[targetIdx];
                    walkPt.xScale = (idx * width) + (width / 2);
                    walkPt.yScale = 0.001f + bottomY;

                    dateText = dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
                    walkPt.label = dateText;

                    runPt = new GraphItem(graphView);
                    runPt.index = dates[targetIdx];

                    runPt.xScale = (idx * width) + (width / 2);
                    runPt.yScale = 0.001f + bottomY;
                    runPt.label = dateText;

                    runPt.flags = 1;
                    walkPt.hasData = true;

                    /* compare 2 graph's y values and move overlapping points one point height apart */
                    if ((runPt.yScale - walkPt.yScale) <= pointHeight
                            && walkPt.yScale < runPt.yScale) {

                        tmpZeroValue = (walkPt.yScale + runPt.yScale) / 2;
                        walkPt.yScale = tmpZeroValue - (pointHeight / 2);
                        runPt.yScale = tmpZeroValue + (pointHeight / 2);
                    }
                    else if ((walkPt.yScale - runPt.yScale) <= pointHeight
                            && runPt.yScale < walkPt.yScale) {

                        tmpZeroValue = (walkPt.yScale + runPt.yScale) / 2;
                        walkPt.yScale = tmpZeroValue + (pointHeight / 2);
                        runPt.yScale = tmpZeroValue - (pointHeight / 2);
                    }
                    else if (walkPt.yScale == runPt.yScale) {

                        tmpZeroValue = (walkPt.yScale + runPt.yScale) / 2;
                        walkPt.yScale = tmpZeroValue - (pointHeight / 2);
                        runPt.yScale = tmpZeroValue + (pointHeight / 2);
                    }
                    
                    walkInfo.add(walkPt);
                    runInfo.add(runPt);
                }
            }

            // Advances the cursor one day; after the loop it goes back to startMillis like in the
            // other loaders.
            calendar.add(Calendar.DATE, 1);

            // Store value to list
            walkDays.add(walkInfo);
            runDays.add(runInfo);

            targetIdx++;
            idx++;
        }

        healthcare.close();
        calendar.setTimeInMillis(startMillis);
    }
            
    public void setBalloonMargin(View view, int balloonPosition, GraphPoint gp)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setBalloonLayoutMargin()");

        float width = getResources().getDimension(R.dimen.balloon_width);
        float height = getResources().getDimension(R.dimen.balloon_height);

        float topMargin = getResources().getDimension(R.dimen.right_left_graph_layout_height_margin);

        // The balloon is positioned through its top-left margins in a RelativeLayout parent, using
        // topMargin as the graph's offset within that parent.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)view.getLayoutParams();

        // Left balloons start at the point's x and right balloons end there; both are centred
        // vertically on the point. The lowest forms (3 and 4) sit higher, rising by three quarters
        // of their height instead of one half.
        if (1 == balloonPosition) {
            lp.setMargins((int)gp.xScale, (int)(topMargin + gp.yScale - height / 2), 0, 0);
        }
        else if (2 == balloonPosition) {
            lp.setMargins((int)(gp.xScale - width), (int)(topMargin + gp.yScale - height / 2), 0, 0);
        }
        else if (3 == balloonPosition) {
            lp.setMargins((int)gp.xScale, (int)(topMargin + gp.yScale - height *3 / 4), 0, 0);
        }
        else if (4 == balloonPosition) {
            lp.setMargins((int)(gp.xScale - width), (int)(topMargin + gp.yScale - height*3 / 4), 0, 0);
        }
        else {
            // Center balloons use their own top-margin dimension, sit with their bottom edge on
            // the point and are centred horizontally; with x 150 and width 100 the left margin is
            // 100.
            topMargin = getResources().getDimension(R.dimen.graph_layout_height_margin);

            lp.setMargins(Math.round(gp.xScale - width / 2), (int)(topMargin + gp.yScale - height), 0, 0);
        }

        // Reapplying the params makes the parent lay the balloon out again at the new margins.
        view.setLayoutParams(lp);
    }

    /**
     * Set the subject text of the given page
     * 
     * @param view
     *            : Page that has the subject text
     * @param date
     *            : Text to show
     */
    public void setSubjectText(View view, String date)
    {
        // Pages without a subject view are skipped.
        TextView subjectTv = (TextView)view.findViewById(R.id.txt_subject);

        if (subjectTv != null)
            subjectTv.setText(date);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.wellevel.sync.KeyboardListener#onKeyboardChanged(boolean, int)
     */
    @Override
    public void onKeyboardChanged(boolean bVisible, int height)
    {
        // Acts only in tutorial mode, broadcasting keyboard visibility as key_pad 1 or 0 together
        // with the reported height.
        if (UHealthService.tutorialMode) {
            Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::onKeyPadVisible: " + bVisible);

            // setAction replaces the action given to the constructor, so the broadcast carries the
            // KEYPAD action.
            Intent i = new Intent("com.usoftation.app.tutorial");
            i.setAction("com.wellevel.smarthealthtutor.KEYPAD");
            if (bVisible)
                i.putExtra("key_pad", 1);
            else
                i.putExtra("key_pad", 0);
            
            i.putExtra("display_hight", height);
            this.sendBroadcast(i);
        }
    }

    /**
     * Show the balloon & subject of the calorie tile at the given index
     * 
     * @param index
     *            : Current tile index selected by user
     */
    final void onCalTileSelected(int index)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::procCalTileOnClick()");

        UHealthComponentGraphView graphView = (UHealthComponentGraphView)caloriesPage.findViewById(R.id.view_graph);
        // Reads the per-day lists that loadCalData stored; nothing happens when the map or list is
        // missing or index is not below the list size.
        HashMap itemsMap = graphView.getmItemsMap();

        ArrayList markingObj = null;
        if(itemsMap != null)
            markingObj = (ArrayList) itemsMap.get("calory");

        if (null != markingObj) {
            if (markingObj.size() >= 0 &&
                    ((markingObj.size() - (index + 1)) >= 0)) {
                // calorySeries keeps this day's list for setCalBalloonContents.
                calorySeries = (ArrayList)markingObj.get(index);

                // Threshold for the lowest balloon variants: a point lower on screen (larger y)
                // than half a balloon height above the zero line gets one, so a balloon near the
                // baseline is drawn raised. Example: zero 400 and balloon height 80 give 360, so a
                // point at 380 qualifies.
                float cmpValue = getResources().getDimension(R.dimen.graph_layout_zero_value)
                        - getResources().getDimension(R.dimen.balloon_height) / 2;

                Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::procCalTileOnClick -> max_value : " + cmpValue);
                Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::procCalTileOnClick -> mLastCalPointOfDay.get(0).y : "
                        + ((GraphPoint)calorySeries.get(0)).yScale);
                
                // Inner tiles use the center balloon (0). The last tile gets right (2) or
                // right-lowest (4) and the first gets left (1) or left-lowest (3), so the balloon
                // stays inside the graph. A one-tile window counts as last.
                int targetView = 0;
                if (index == markingObj.size() - 1) {

                    if (((GraphPoint)calorySeries.get(0)).yScale > cmpValue) {

                        targetView = 4;
                    }
                    else
                        targetView = 2;
                }
                else if (index == 0) {
                    if (((GraphPoint)calorySeries.get(0)).yScale > cmpValue) {

                        targetView = 3;
                    }
                    else
                        targetView = 1;
                }

                if (calorySeries != null) {

                    LinearLayout layout = null;
                    if (1 == targetView)
                        layout = (LinearLayout)calBalloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);
                    else if (2 == targetView)
                        layout = (LinearLayout)calBalloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
                    else if (0 == targetView)
                        layout = (LinearLayout)calBalloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
                    else if (3 == targetView)
                        layout = (LinearLayout)calBalloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
                    else if (4 == targetView)
                        layout = (LinearLayout)calBalloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);

                    if (null != layout) {
                        // Old content is removed, since setCalBalloonContents always adds a new
                        // view.
                        layout.removeAllViews();

                        TextView tv = null;
                        if (2 == targetView)
                            tv = (TextView)calBalloonRight.findViewById(R.id.txt_year_month);
                        else if (1 == targetView)
                            tv = (TextView)calBalloonLeft.findViewById(R.id.txt_year_month);
                        else if (4 == targetView)
                            tv = (TextView)calBalloonRightLowest.findViewById(R.id.txt_year_month);
                        else if (3 == targetView)
                            tv = (TextView)calBalloonLeftLowest.findViewById(R.id.txt_year_month);
                        else
                            tv = (TextView)calBalloonCenter.findViewById(R.id.txt_year_month);

                        // The balloon's date line shows the day's label in MMM.dd.yyyy form.
                        tv.setText(((GraphPoint)calorySeries.get(0)).label);
                        setCalBalloonContents(layout, targetView);
                    }
                }

                // The page subject shows the selected day's label even when the balloon is
                // suppressed for a day without data.
                setSubjectText(caloriesPage, ((GraphPoint)calorySeries.get(0)).label);
            }
        }
    }

    /**
     * Method to go back to the home screen
     */
    private void startHomeActivity()
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::startHomeActivity");
        
        Intent intent = new Intent(this, UHealthActivity.class);
        
        // NEW_TASK with CLEAR_TOP brings UHealthActivity forward and finishes activities above an
        // existing instance in its task; home_icon true is passed as an extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        intent.putExtra("home_icon", true);
        startActivity(intent);
    }

    /**
     * Show the balloon & subject of the step tile at the given index
     * 
     * @param index
     *            : Current tile index selected by user
     */
    final void onStepTileSelected(int index)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::procStepTileOnClick()");

        UHealthComponentGraphView graphView = (UHealthComponentGraphView)stepsPage.findViewById(R.id.view_graph);
        HashMap itemsMap = graphView.getmItemsMap();

        ArrayList markingObj = null;
        if(itemsMap != null)
            markingObj = (ArrayList) itemsMap.get("step");

        if (null != markingObj) {
            if (markingObj.size() >= 0 &&
                    ((markingObj.size() - (index + 1)) >= 0)) {

                // stepSeries keeps this day for setStepBalloonContents; placement follows the same
                // rules as onCalTileSelected.
                stepSeries = (ArrayList)markingObj.get(index);

                float cmpValue = getResources().getDimension(R.dimen.graph_layout_zero_value)
                        - getResources().getDimension(R.dimen.balloon_height) / 2;

                // Same choice as on the calories page: first tile left or left-lowest, last tile
                // right or right-lowest, any other center.
                int targetView = 0;
                if (index == markingObj.size() - 1) {

                    if (((GraphPoint)stepSeries.get(0)).yScale > cmpValue) {

                        targetView = 4;
                    }
                    else
                        targetView = 2;
                }
                else if (index == 0) {
                    if (((GraphPoint)stepSeries.get(0)).yScale > cmpValue) {

                        targetView = 3;
                    }
                    else
                        targetView = 1;
                }

                if (stepSeries != null) {

                    LinearLayout layout = null;
                    if (1 == targetView)
                        layout = (LinearLayout)stepBalloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);
                    else if (2 == targetView)
                        layout = (LinearLayout)stepBalloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
                    else if (0 == targetView)
                        layout = (LinearLayout)stepBalloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
                    else if (3 == targetView)
                        layout = (LinearLayout)stepBalloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
                    else if (4 == targetView)
                        layout = (LinearLayout)stepBalloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);

                    if (null != layout) {
                        layout.removeAllViews();

                        TextView tv = null;
                        if (2 == targetView)
                            tv = (TextView)stepBalloonRight.findViewById(R.id.txt_year_month);
                        else if (1 == targetView)
                            tv = (TextView)stepBalloonLeft.findViewById(R.id.txt_year_month);
                        else if (4 == targetView)
                            tv = (TextView)stepBalloonRightLowest.findViewById(R.id.txt_year_month);
                        else if (3 == targetView)
                            tv = (TextView)stepBalloonLeftLowest.findViewById(R.id.txt_year_month);
                        else
                            tv = (TextView)stepBalloonCenter.findViewById(R.id.txt_year_month);

                        tv.setText(((GraphPoint)stepSeries.get(0)).label);
                        setStepBalloonContents(layout, targetView);
                    }
                }

                setSubjectText(stepsPage, ((GraphPoint)stepSeries.get(0)).label);
            }
        }
    }

    /**
     * Show the balloon & subject of the time tile at the given index
     * 
     * @param index
     *            : Current tile index selected by user
     */
    final void onTimeTileSelected(int index)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::procTimeTileOnClick()");

        UHealthComponentGraphView graphView = (UHealthComponentGraphView)timePage.findViewById(R.id.view_graph);
        HashMap itemsMap = graphView.getmItemsMap();

        ArrayList markingObj = null;
        ArrayList runObj = null;
        if(itemsMap != null) {
            markingObj = (ArrayList) itemsMap.get("walk");
            runObj = (ArrayList) itemsMap.get("run");
        }

        // The walk and run lists must exist and index must be below their size when this runs.
        // loadTimeData gives both lists one entry per day in the same order.
        walkSeries = (ArrayList)markingObj.get(index);
        runSeries = (ArrayList)runObj.get(index);

        float cmpValue = getResources().getDimension(R.dimen.graph_layout_zero_value)
                - getResources().getDimension(R.dimen.balloon_height) / 2;

        if (markingObj != null && markingObj.size() >= 0 && ((markingObj.size() - (index + 1)) >= 0)
                && runObj != null && runObj.size() >= 0 && ((runObj.size() - (index + 1)) >= 0))
        {

            // The lower of the two points (larger y) decides between the normal and lowest
            // variants, while setTimeBalloonContents anchors the balloon at the higher one.
            float yCoordinate = 0;
            if(((GraphPoint)walkSeries.get(0)).yScale > ((GraphPoint)runSeries.get(0)).yScale)
                yCoordinate = ((GraphPoint)walkSeries.get(0)).yScale;
            else
                yCoordinate = ((GraphPoint)runSeries.get(0)).yScale;

            // Same position codes as the other pages: 0 center, 1 left, 2 right, 3 left-lowest, 4
            // right-lowest.
            int targetView = 0;
            if (index == markingObj.size() - 1) {

                if (yCoordinate > cmpValue) {
                    targetView = 4;
                }
                else {
                    targetView = 2;
                }

            }
            else if (index == 0) {
                if (yCoordinate > cmpValue) {
                    targetView = 3;
                }
                else {
                    targetView = 1;
                }
            }

            if (walkSeries != null && runSeries != null) {

                LinearLayout layout = null;
                if (1 == targetView)
                    layout = (LinearLayout)timeBalloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);
                else if (2 == targetView)
                    layout = (LinearLayout)timeBalloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
                else if (0 == targetView)
                    layout = (LinearLayout)timeBalloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
                else if (3 == targetView)
                    layout = (LinearLayout)timeBalloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
                else if (4 == targetView)
                    layout = (LinearLayout)timeBalloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);

                if (null != layout) {
                    layout.removeAllViews();

                    TextView tv = null;
                    if (2 == targetView)
                        tv = (TextView)timeBalloonRight.findViewById(R.id.txt_year_month);
                    else if (1 == targetView)
                        tv = (TextView)timeBalloonLeft.findViewById(R.id.txt_year_month);
                    else if (4 == targetView)
                        tv = (TextView)timeBalloonRightLowest.findViewById(R.id.txt_year_month);
                    else if (3 == targetView)
                        tv = (TextView)timeBalloonLeftLowest.findViewById(R.id.txt_year_month);
                    else
                        tv = (TextView)timeBalloonCenter.findViewById(R.id.txt_year_month);

                    // The date line comes from the walk item; both items of a day carry the same
                    // label.
                    tv.setText(((GraphPoint)walkSeries.get(0)).label);
                    setTimeBalloonContents(layout, targetView);
                }
            }

            // The time page's subject shows the selected day's label.
            setSubjectText(timePage, ((GraphPoint)walkSeries.get(0)).label);
        }
    }

    /**
     * Method for set data of current overview tab & check selection of indicator
     * 
     * @param view
     *            : Current overview tab corresponding layout
     */
    public void setLayout(View view)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setLayout()");

        // Must follow updateFlipper for the page, since the loader scales by maxMarkingValue; the
        // cursor is put at the window start first.
        calendar.setTimeInMillis(startMillis);

        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.layout_of_tiles);

        DateTimeUtils dateControl = new DateTimeUtils();
        float width = getResources().getDimension(R.dimen.graph_tile_width);

        // numberOfDays both sizes dates and sets how many tiles are built, one per day of the
        // window.
        int numberOfDays = getNumberOfDays();
        int idx = 0;

        int[] dates = new int[numberOfDays];
        // todayDate holds the window's start date as MMM.dd.yyyy, because the cursor sits at
        // startMillis here. It is compared with the remembered texts and shown as the left date.
        String todayDate = dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");

        // On the first calories-page call, all three pages remember the last tile of this first
        // window. Later windows have another start text, so no tile is pre-selected there until
        // the window returns.
        if (currentTab == 0) {

            if (todayCalDate == null) {

                todayCalIndex = numberOfDays - 1;
                todayCalDate = todayDate;

                todayStepIndex = numberOfDays - 1;
                todayStepDate = todayDate;

                todayTimeIndex = numberOfDays - 1;
                todayTimeDate = todayDate;

            }
        }

        // dates holds each tile's day of month, starting at the start day and wrapping to 1 after
        // a month end.
        for (int d = 0; d < numberOfDays; d++) {
            dates[d] = calendar.get(Calendar.DATE);
            calendar.add(Calendar.DATE, 1);
        }
        calendar.setTimeInMillis(startMillis);

        // Only the shown page's data is loaded; the other pages keep their old items until their
        // tab is picked.
        if (currentTab == 0){

            loadCalData(dates);
        }
        else if(currentTab == 1)
            loadStepData(dates);
        else if (currentTab == 2)
            loadTimeData(dates);

        if (linearLayout != null) {

            // Tiles are rebuilt from scratch, one history_graph_tile per day, appended so that
            // child index equals day index.
            linearLayout.removeAllViews();

            for (int loop = 0; loop < numberOfDays; loop++) {

                View.inflate(this, R.layout.history_graph_tile, linearLayout);

                RelativeLayout relativeLayout = (RelativeLayout)linearLayout.getChildAt(loop);

                if (currentTab == 0) {
                    // While the window still starts on the remembered date, the remembered tile is
                    // selected: its balloon and detail panel are filled and it is highlighted.
                    if (loop == todayCalIndex && todayCalDate.equals(todayDate)) {

                        selectedCalIndex = loop;
                        onCalTileSelected(loop);
                        
                        updateCalDayInfo(loop);
                       
                        relativeLayout.setBackgroundResource(R.color.SOFT_GRAY);
                    }
                }
                else if (currentTab == 1) {
                    if (loop == todayStepIndex && todayStepDate.equals(todayDate)) {

                        selectedStepIndex = loop;
                        onStepTileSelected(loop);
                        
                        updateStepDayInfo(loop);
                        
                        relativeLayout.setBackgroundResource(R.color.SOFT_GRAY);
                    }
                }
                else if (currentTab == 2) {
                    if (loop == todayTimeIndex && todayTimeDate.equals(todayDate)) {

                        selectedTimeIndex = loop;
                        onTimeTileSelected(loop);
                        
                        updateTimeDayInfo(loop);
                        
                        relativeLayout.setBackgroundResource(R.color.SOFT_GRAY);
                    }
                }

                // The tile id is its day index, which lets the shared listener type map a tile
                // back to its day.
                relativeLayout.setId(loop);
                // Each tile gets its own listener holding this activity and the window's start
                // text.
                relativeLayout.setOnClickListener(new AdHistoryTileClickListener(this, todayDate));

                // The first tile writes the window's start date into the left date label.
                if (loop == 0) {
                    TextView firstDate = (TextView)view.findViewById(R.id.txt_before_date);
                    if (null != firstDate)
                        firstDate.setText(todayDate);
                }
                // At the last tile the cursor has advanced numberOfDays - 1 days, so this label
                // shows the window's end date.
                if (loop == numberOfDays - 1) {
                    TextView lastDate = (TextView)view.findViewById(R.id.txt_right_date);
                    if (null != lastDate)
                        lastDate.setText(dateControl.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
                }

                // A tile's second child shows its day of month, and dates is refilled with the
                // same values as the cursor walks again.
                TextView tv = (TextView)relativeLayout.getChildAt(1);
                dates[idx] = calendar.get(Calendar.DATE);
                tv.setText(String.valueOf(dates[idx]));

                calendar.add(Calendar.DATE, 1);

                idx++;
            }
        }

        // The cursor is back at the window start before any later shiftDateRange call.
        calendar.setTimeInMillis(startMillis);
        
        // The refresh task is posted to the calling thread's looper, so it runs only after this
        // rebuild has returned.
        Handler h = new Handler();
        h.post(new AdHistoryRefreshRunnable(this));
    }

    /**
     * <p>
     * Method for calculate number of days from start date to end date, this method always get from "Calendar" instance
     * </p>
     * 
     * @return int value
     */
    public int getNumberOfDays()
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::getNumberOfDays()");

        // Counts days inclusively by stepping the cursor from the start until its month and day of
        // month equal the end's; the year is not compared. Example: a start on the 15th of a
        // 30-day month and an end on the 15th of the next month take 30 steps.
        calendar.setTimeInMillis(endMillis);
        int lastMonth = calendar.get(Calendar.MONTH);
        int lastDate = calendar.get(Calendar.DATE);

        calendar.setTimeInMillis(startMillis);
        int startDate = calendar.get(Calendar.DATE);
        int startMonth = calendar.get(Calendar.MONTH);

        int days = 0;
        while (lastMonth != startMonth || startDate != lastDate) {
            
            days++;
            calendar.add(Calendar.DATE, 1);
            startMonth = calendar.get(Calendar.MONTH);
            startDate = calendar.get(Calendar.DATE);
        }

        calendar.setTimeInMillis(startMillis);
        // Adds one for the end day itself, giving 31 tiles in the example above; the cursor is
        // already back at the start.
        days++;
        return days;
    }

    /**
     * Method for check current tab selection & initiate content of that tab
     */
    public void refreshView()
    {
        // Rebuilds the current page in the required order. updateFlipper sets visibility and the
        // axis maximum, setLayout loads points and tiles, and setYCoordinate labels the axis with
        // that maximum.
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::refresh");

        if (currentTab == 0) {
            updateFlipper();
            setLayout(caloriesPage);
            setYCoordinate(caloriesPage);
        }
        else if (currentTab == 1) {
            updateFlipper();
            setLayout(stepsPage);
            setYCoordinate(stepsPage);
        }
        else if (currentTab == 2) {
            updateFlipper();
            setLayout(timePage);
            setYCoordinate(timePage);
        }
    }

    /**
     * Method for rounding the maximum value up to the value at the top of the y axis
     * 
     * @param maxValue
     *            : Maximum value of current tab selected by user
     * @return int value
     */
    private int toMarkingValue(int maxValue)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::maxValToMarkingVal");

        int index = 0;
        int markingVal;
        String valStr = String.valueOf(maxValue);
        // Values with three or more digits keep their first two digits, raised to the next
        // multiple of 4, and are padded back to the same length. 1234 gives 12, then 16, then
        // 1600, and 987 gives 98, 100, 1000. A multiple of 4 still goes up a step, so 5678 gives
        // 6000.
        if (valStr.length() > 2) {

            String value = valStr.substring(0, 2);
            String tempStr = valStr.substring(2);

            StringBuilder builder = new StringBuilder();

            int val1 = Integer.valueOf(value);
            // val2 is the remainder by 4, so adding 4 - val2 always moves up by between 1 and 4.
            int val2 = (val1 % 4);

            // Round the first two digits up to the next multiple of 4
            int val3 = val1 + (4 - val2);

            builder.append(val3);

            for (index = 0; index < tempStr.length(); index++) {
                builder.append("0");
            }

            markingVal = Integer.valueOf(builder.toString());
        }
        else {
            // Anything shorter than three characters, including 0, gives an axis maximum of 100.
            markingVal = 100;
        }

        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::maxValToMarkingVal -> markingVal : " + markingVal);

        return markingVal;
    }

    /**
     * Method for query the max value of the given column
     */
    private int queryMaxValue(String column)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::getADMaxValue");

        SQLiteDatabase healthcare = new HealthcareDbHelper(this).getReadableDatabase();
        HealthDao dao = new HealthDao(healthcare);

        // The DAO's largest daily sum for the column, in the column's stored units, which
        // updateFlipper converts.
        int maxVal = dao.queryMaxDailySum(column);

        healthcare.close();

        return maxVal;
    }

    public void updateFlipper()
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setFlipper()");

        int maxValue = 0;

        // Shows the page for currentTab and takes the axis maximum from all recorded days, not
        // just the window, so the scale stays the same while moving between months.
        if (currentTab == 0) {
            caloriesPage.setVisibility(View.VISIBLE);
            stepsPage.setVisibility(View.GONE);
            timePage.setVisibility(View.GONE);
            
            // Calories are divided by 1000 like in the loaders, but rounded rather than floored.
            maxValue = (int)Math.round(queryMaxValue("calory") / 1000.0);
        }
        else if (currentTab == 1) {
            caloriesPage.setVisibility(View.GONE);
            stepsPage.setVisibility(View.VISIBLE);
            timePage.setVisibility(View.GONE);

            maxValue = queryMaxValue("count");
        }
        else if (currentTab == 2) {
            caloriesPage.setVisibility(View.GONE);
            stepsPage.setVisibility(View.GONE);
            timePage.setVisibility(View.VISIBLE);

            // The time axis uses the larger of the running and walking maxima, in rounded minutes.
            int runValue = (int)Math.round(queryMaxValue("run_dur") / 60.0);
            int walkValue = (int)Math.round(queryMaxValue("walk_dur") / 60.0);
            maxValue = (runValue > walkValue ? runValue : walkValue);
        }

        // Selections are cleared because the page is about to be rebuilt.
        selectedCalIndex = -1;
        selectedStepIndex = -1;
        selectedTimeIndex = -1;

        // Example: a maximum of 8432 steps gives 84, then 88, then an axis top of 8800.
        maxMarkingValue = toMarkingValue(maxValue);
    }

    public void bindClickListeners()
    {
        // Routes the arrow, home, guide, input and three tab buttons to onClick; views missing
        // from the layout are skipped.
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setOnClickListener");

        Button left_arr_btn = (Button)findViewById(R.id.btn_left_arr);
        if (null != left_arr_btn)
            left_arr_btn.setOnClickListener(this);

        Button right_arr_btn = (Button)findViewById(R.id.btn_right_arr);
        if (null != right_arr_btn)
            right_arr_btn.setOnClickListener(this);

        Button homeBtn = (Button)findViewById(R.id.btn_home);
        if (null != homeBtn)
            homeBtn.setOnClickListener(this);

        Button guideBtn = (Button)findViewById(R.id.btn_guide);
        if (null != guideBtn)
            guideBtn.setOnClickListener(this);

        LinearLayout inputBtn = (LinearLayout)findViewById(R.id.btn_input);
        if (null != inputBtn)
            inputBtn.setOnClickListener(this);

        RadioButton tab_call = (RadioButton)findViewById(R.id.btn_tab1);
        if (null != tab_call)
            tab_call.setOnClickListener(this);

        RadioButton tab_step = (RadioButton)findViewById(R.id.btn_tab2);
        if (null != tab_step)
            tab_step.setOnClickListener(this);

        RadioButton tab_time = (RadioButton)findViewById(R.id.btn_tab3);
        if (null != tab_time)
            tab_time.setOnClickListener(this);
    }

    final void updateCalDayInfo(int index)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setCalDayListData()");

        UHealthComponentGraphView graphView = (UHealthComponentGraphView)caloriesPage.findViewById(R.id.view_graph);
        HashMap itemsMap = graphView.getmItemsMap();

        // Returns early when the page has no item map yet.
        if (itemsMap == null)
            return;

        ArrayList markingObj = (ArrayList) itemsMap.get("calory");

        GraphItem pt = null;
        // index must be a valid day index of the "calory" list; the day's single GraphItem sits at
        // position 0.
        pt = ((ArrayList<GraphItem>) markingObj.get(index)).get(0);

        int calory = 0;
        int step = 0;
        int walk_min = 0;
        int run_min = 0;

        if (null != pt) {
            calory = pt.calory;
            step = pt.steps;
            walk_min = pt.walkMin;
            run_min = pt.runMin;
        }
        
        // Days without the hasData mark show the no-data panel. Every other day shows the calorie,
        // step, walk and run values the loader copied into its item.
        if (pt.hasData == false) {
            caloriesPage.findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
            caloriesPage.findViewById(R.id.layout_calories).setVisibility(View.GONE);
            caloriesPage.findViewById(R.id.layout_steps).setVisibility(View.GONE);
            caloriesPage.findViewById(R.id.layout_walk).setVisibility(View.GONE);
            caloriesPage.findViewById(R.id.layout_run).setVisibility(View.GONE);
        }
        else {
            caloriesPage.findViewById(R.id.layout_no_data).setVisibility(View.GONE);
            caloriesPage.findViewById(R.id.layout_calories).setVisibility(View.VISIBLE);
            caloriesPage.findViewById(R.id.layout_steps).setVisibility(View.VISIBLE);
            caloriesPage.findViewById(R.id.layout_walk).setVisibility(View.VISIBLE);
            caloriesPage.findViewById(R.id.layout_run).setVisibility(View.VISIBLE);
            
            TextView tv = (TextView)caloriesPage.findViewById(R.id.txt_calory);
            TextView tv2 = (TextView)caloriesPage.findViewById(R.id.txt_step);
            TextView tv3 = (TextView)caloriesPage.findViewById(R.id.txt_walk_min);
            TextView tv4 = (TextView)caloriesPage.findViewById(R.id.txt_run_min);
            
            tv.setText(String.valueOf(calory));
            tv2.setText(String.valueOf(step));
            tv3.setText(String.valueOf(walk_min));
            tv4.setText(String.valueOf(run_min));
        }
    }

    final void updateStepDayInfo(int index)
    {
        // Same as updateCalDayInfo, reading the "step" list and filling the step page's panel.
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setStepDayListData()");

        UHealthComponentGraphView graphView = (UHealthComponentGraphView)stepsPage.findViewById(R.id.view_graph);
        HashMap itemsMap = graphView.getmItemsMap();

        if (itemsMap == null)
            return;

        ArrayList markingObj = (ArrayList) itemsMap.get("step");

        GraphItem pt = null;
        pt = ((ArrayList<GraphItem>) markingObj.get(index)).get(0);
        
        int calory = 0;
        int step = 0;
        int walk_min = 0;
        int run_min = 0;

        if (null != pt) {
            calory = pt.calory;
            step = pt.steps;
            walk_min = pt.walkMin;
            run_min = pt.runMin;
        }

        if (pt.hasData == false) {
            stepsPage.findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
            stepsPage.findViewById(R.id.layout_calories).setVisibility(View.GONE);
            stepsPage.findViewById(R.id.layout_steps).setVisibility(View.GONE);
            stepsPage.findViewById(R.id.layout_walk).setVisibility(View.GONE);
            stepsPage.findViewById(R.id.layout_run).setVisibility(View.GONE);
        }
        else {
            stepsPage.findViewById(R.id.layout_no_data).setVisibility(View.GONE);
            stepsPage.findViewById(R.id.layout_calories).setVisibility(View.VISIBLE);
            stepsPage.findViewById(R.id.layout_steps).setVisibility(View.VISIBLE);
            stepsPage.findViewById(R.id.layout_walk).setVisibility(View.VISIBLE);
            stepsPage.findViewById(R.id.layout_run).setVisibility(View.VISIBLE);
            
            TextView tv = (TextView)stepsPage.findViewById(R.id.txt_calory);
            TextView tv2 = (TextView)stepsPage.findViewById(R.id.txt_step);
            TextView tv3 = (TextView)stepsPage.findViewById(R.id.txt_walk_min);
            TextView tv4 = (TextView)stepsPage.findViewById(R.id.txt_run_min);

            tv.setText(String.valueOf(calory));
            tv2.setText(String.valueOf(step));
            tv3.setText(String.valueOf(walk_min));
            tv4.setText(String.valueOf(run_min));
        }
    }

    final void updateTimeDayInfo(int index)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setTimeDayListData()");

        UHealthComponentGraphView graphView = (UHealthComponentGraphView)timePage.findViewById(R.id.view_graph);
        HashMap itemsMap = graphView.getmItemsMap();

        if (itemsMap == null)
            return;

        ArrayList markingObj = (ArrayList) itemsMap.get("walk");

        GraphItem pt = null;
        // The walk item carries the day's totals and the hasData mark, so the run item is not read
        // here.
        pt = ((ArrayList<GraphItem>) markingObj.get(index)).get(0);

        int calory = 0;
        int step = 0;
        int walk_min = 0;
        int run_min = 0;

        if (null != pt) {

            calory = pt.calory;
            step = pt.steps;
            walk_min = pt.walkMin;
            run_min = pt.runMin;
        }

        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setTimeDayListData -> calory : " + calory);
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setTimeDayListData -> step : " + step);
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setTimeDayListData -> walk_min : " + walk_min);
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::setTimeDayListData -> run_min : " + run_min);

        // The no-data panel replaces the four value rows for days the time loader did not mark
        // hasData.
        if (pt.hasData == false) {
            timePage.findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
            timePage.findViewById(R.id.layout_calories).setVisibility(View.GONE);
            timePage.findViewById(R.id.layout_steps).setVisibility(View.GONE);
            timePage.findViewById(R.id.layout_walk).setVisibility(View.GONE);
            timePage.findViewById(R.id.layout_run).setVisibility(View.GONE);
        }
        else {
            timePage.findViewById(R.id.layout_no_data).setVisibility(View.GONE);
            timePage.findViewById(R.id.layout_calories).setVisibility(View.VISIBLE);
            timePage.findViewById(R.id.layout_steps).setVisibility(View.VISIBLE);
            timePage.findViewById(R.id.layout_walk).setVisibility(View.VISIBLE);
            timePage.findViewById(R.id.layout_run).setVisibility(View.VISIBLE);
            
            TextView tv = (TextView)timePage.findViewById(R.id.txt_calory);
            TextView tv2 = (TextView)timePage.findViewById(R.id.txt_step);
            TextView tv3 = (TextView)timePage.findViewById(R.id.txt_walk_min);
            TextView tv4 = (TextView)timePage.findViewById(R.id.txt_run_min);
            
            tv.setText(String.valueOf(calory));
            tv2.setText(String.valueOf(step));
            tv3.setText(String.valueOf(walk_min));
            tv4.setText(String.valueOf(run_min));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Tablets use the orientation kept in UHealthService.
        if (UHealthService.isTablet(this)) {
            this.setRequestedOrientation(UHealthService.screenOrientation);
        }

        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::onCreate");

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.measure_ad_history);

        // From here on, appContext and the service's shared context refer to this instance.
        appContext = this;
        UHealthService.sharedContext = appContext;
        
        bindClickListeners();

        // Set start day
        if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DATE))
            isMonthEnd = true;

        // isMonthEnd is decided just above, while the cursor still holds the current time.
        // shiftDateRange(0) then sets a window ending today and starting one month earlier.
        shiftDateRange(0);

        ((RadioGroup)findViewById(R.id.group_tab)).check(R.id.btn_tab1);

        Button tv = (Button)findViewById(R.id.txt_title);
        tv.setText(getString(R.string.txt_activity) + " " + getString(R.string.txt_subject_history));

        // The page fields must be set before updateFlipper, initBalloonViews and setLayout, which
        // all dereference them.
        caloriesPage = (LinearLayout)findViewById(R.id.layout_activity_calories);
        stepsPage = (LinearLayout)findViewById(R.id.layout_activity_steps);
        timePage = (LinearLayout)findViewById(R.id.layout_activity_time);

        // The order is axis maximum, then balloons, then tiles, because setLayout's first call
        // pre-selects the last tile and needs both.
        updateFlipper();
        
        initBalloonViews();
        setLayout(caloriesPage);

        calScroll = (HorizontalScrollView)caloriesPage.findViewById(R.id.scroll_horizontal);
        if (null != calScroll)
            calScroll.setOnTouchListener(this);

        // Schedules the first auto-scroll of the calories page. calAutoScrollPending stays true,
        // so the first click on the calories tab scrolls once more.
        scrollLater(calScroll, 66);

        stepScroll = (HorizontalScrollView)stepsPage.findViewById(R.id.scroll_horizontal);
        if (null != stepScroll)
            stepScroll.setOnTouchListener(this);

        timeScroll = (HorizontalScrollView)timePage.findViewById(R.id.scroll_horizontal);
        if (null != timeScroll)
            timeScroll.setOnTouchListener(this);

        // orientation is still 0 here, so resetHistoryLayout changes no heights and only schedules
        // another scroll of the current page.
        if (UHealthService.isTablet(this)) 
        {
            resetHistoryLayout(orientation);
        }

        setYCoordinate(caloriesPage);

        // Tutorial mode listens for keyboard changes; otherwise any ongoing speech is stopped and
        // the screen's header guide is spoken.
        if (UHealthService.tutorialMode) {
            KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher();
            watcher.attachKeyboardListener(this, this);
        }
        else {
            
            if (TtsHelper.isBusy())
                TtsHelper.stop();
    
            TtsHelper.speak(null, 0, getString(R.string.txt_msr_header_guide));
        }
    }

    public void resetHistoryLayout(int orientation)
    {
        Log.d("ACME UHEALTH Measure", "resetADHistoryLayout start : " + orientation);

        RelativeLayout HistoryCaloriesRelativeLayout = (RelativeLayout)findViewById(R.id.history_Graph_calories_Relative_Layout);
        RelativeLayout HistoryStepsRelativeLayout = (RelativeLayout)findViewById(R.id.history_Graph_Steps_Relative_Layout);
        RelativeLayout HistoryTimeRelativeLayout = (RelativeLayout)findViewById(R.id.history_Graph_Time_Relative_Layout);

        LinearLayout.LayoutParams CaloriesLp = (LinearLayout.LayoutParams)HistoryCaloriesRelativeLayout.getLayoutParams();
        LinearLayout.LayoutParams StepsLp = (LinearLayout.LayoutParams)HistoryStepsRelativeLayout.getLayoutParams();
        LinearLayout.LayoutParams TimeLp = (LinearLayout.LayoutParams)HistoryTimeRelativeLayout.getLayoutParams();

        // Both orientations set the three graph containers to layout_total_height, resolved from
        // the current configuration's resources, so the value can differ per orientation. Any
        // other orientation value, such as 0, leaves the heights as they are.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("ACME UHEALTH Measure", "display is changed to landscape");

            CaloriesLp.height = (int)getResources().getDimension(R.dimen.layout_total_height);
            StepsLp.height = (int)getResources().getDimension(R.dimen.layout_total_height);
            TimeLp.height = (int)getResources().getDimension(R.dimen.layout_total_height);

            HistoryCaloriesRelativeLayout.setLayoutParams(CaloriesLp);
            HistoryStepsRelativeLayout.setLayoutParams(StepsLp);
            HistoryTimeRelativeLayout.setLayoutParams(TimeLp);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("ACME UHEALTH Measure", "display is changed to portrait");

            CaloriesLp.height = (int)getResources().getDimension(R.dimen.layout_total_height);
            StepsLp.height = (int)getResources().getDimension(R.dimen.layout_total_height);
            TimeLp.height = (int)getResources().getDimension(R.dimen.layout_total_height);

            HistoryCaloriesRelativeLayout.setLayoutParams(CaloriesLp);
            HistoryStepsRelativeLayout.setLayoutParams(StepsLp);
            HistoryTimeRelativeLayout.setLayoutParams(TimeLp);
        }

        // On tablets the current page is scrolled again, after the same 750 ms delay, once the new
        // heights apply.
        if (UHealthService.isTablet(this)) {
            switch (currentTab) {
                case 0:

                    scrollLater(calScroll, 66);
                    break;
                case 1:

                    scrollLater(stepScroll, 66);
                    break;
                case 2:

                    scrollLater(timeScroll, 66);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::onResume");

        // Restores the service's shared context from the static field, which refers to the most
        // recently created instance.
        UHealthService.sharedContext = appContext;
    }

    @Override
    public void onBackPressed()
    {
        // Stops speech, reports the hardware back key to the tutorial in tutorial mode, then
        // finishes through the default handling.
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::onBackPressed");

        if (TtsHelper.isBusy())
            TtsHelper.stop();

        if (UHealthService.tutorialMode) {
            Intent callIntent = new Intent("com.usoftation.app.tutorial");
            callIntent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
            this.sendBroadcast(callIntent);
        }
        
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        // Any click silences speech and, with sync enabled, vibrates for the service's configured
        // duration.
        if (TtsHelper.isBusy())
            TtsHelper.stop();

        if (UHealthService.isSyncEnabled) {

            Vibrator vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);

            vibrator.vibrate(UHealthService.vibrationDuration);
        }
        
        // A new manual input dialog is built on every click, whatever the button, and replaces the
        // static one; its dismiss listener gets this activity.
        measureDialog = new UHealthManualInputDialog(appContext);

        measureDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        measureDialog.setCancelable(true);
        measureDialog.setOnDismissListener(new AdHistoryDismissListener(this));

        // A click on the tab last handled returns here with nothing changed. Otherwise every
        // balloon of all three pages is hidden before the page switch.
        if (v.getId() == R.id.btn_tab1) {
            if (lastTabId == v.getId()) {
                return;
            }
            calBalloonCenter.setVisibility(View.GONE);
            calBalloonLeft.setVisibility(View.GONE);
            calBalloonRight.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.GONE);
            calBalloonRightLowest.setVisibility(View.GONE);
            
            stepBalloonCenter.setVisibility(View.GONE);
            stepBalloonLeft.setVisibility(View.GONE);
            stepBalloonRight.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.GONE);
            stepBalloonRightLowest.setVisibility(View.GONE);
            
            timeBalloonCenter.setVisibility(View.GONE);
            timeBalloonLeft.setVisibility(View.GONE);
            timeBalloonRight.setVisibility(View.GONE);
            timeBalloonLeftLowest.setVisibility(View.GONE);
            timeBalloonRightLowest.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_tab2) {
            if (lastTabId == v.getId()) {
                return;
            }
            calBalloonCenter.setVisibility(View.GONE);
            calBalloonLeft.setVisibility(View.GONE);
            calBalloonRight.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.GONE);
            calBalloonRightLowest.setVisibility(View.GONE);
            
            stepBalloonCenter.setVisibility(View.GONE);
            stepBalloonLeft.setVisibility(View.GONE);
            stepBalloonRight.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.GONE);
            stepBalloonRightLowest.setVisibility(View.GONE);
            
            timeBalloonCenter.setVisibility(View.GONE);
            timeBalloonLeft.setVisibility(View.GONE);
            timeBalloonRight.setVisibility(View.GONE);
            timeBalloonLeftLowest.setVisibility(View.GONE);
            timeBalloonRightLowest.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_tab3) {
            if (lastTabId == v.getId()) {
                return;
            }
            calBalloonCenter.setVisibility(View.GONE);
            calBalloonLeft.setVisibility(View.GONE);
            calBalloonRight.setVisibility(View.GONE);
            calBalloonLeftLowest.setVisibility(View.GONE);
            calBalloonRightLowest.setVisibility(View.GONE);
            
            stepBalloonCenter.setVisibility(View.GONE);
            stepBalloonLeft.setVisibility(View.GONE);
            stepBalloonRight.setVisibility(View.GONE);
            stepBalloonLeftLowest.setVisibility(View.GONE);
            stepBalloonRightLowest.setVisibility(View.GONE);
            
            timeBalloonCenter.setVisibility(View.GONE);
            timeBalloonLeft.setVisibility(View.GONE);
            timeBalloonRight.setVisibility(View.GONE);
            timeBalloonLeftLowest.setVisibility(View.GONE);
            timeBalloonRightLowest.setVisibility(View.GONE);
        }

        // The back button finishes, home returns to the main screen, guide and input open dialogs
        // or screens, and the tabs rebuild pages.
        switch (v.getId()) {
            case R.id.btn_back:

                finish();
                break;

            case R.id.btn_home:

                startHomeActivity();
                break;

            case R.id.btn_guide:

                // With exactly one paired device of type 4, the guide activity opens for it with
                // its name and type. With none or several, a device guide dialog of type 4 is
                // shown.
                int count = countPairedDevices(4); 
                if (count == 1) {
                    SQLiteDatabase healthcare = new HealthcareDbHelper(this).getWritableDatabase();
                    HealthDao2 dao = new HealthDao2(healthcare);
                    
                    AvailableDevice device = dao.getDeviceByType(4);
                    Intent intent = new Intent(this, UHealthComponentGuideActivity.class);
                    intent.putExtra("guide_type", 1);
                    intent.putExtra("type", device.deviceName);
                    intent.putExtra("sort", device.deviceType);
                    
                    startActivity(intent);
                    
                    healthcare.close(); 
                }
                else {
                    DeviceGuideDialog dialog = new DeviceGuideDialog(this);
                    dialog.setGuideType(4);
                    dialog.show();
                }
                break;

            case R.id.btn_input:

                // A nonzero state from checkZeroHeightWeight means the profile lacks height (1),
                // weight (2) or both (3). The user is then asked for them through a confirm dialog
                // with code 202 instead of the input dialog.
                int state = UHealthActivity.checkZeroHeightWeight();

                if (state != 0) {
                    
                    String msg = "";
                    if (state == 3)
                        msg = appContext.getString(R.string.txt_setting_insert_height_weight);
                    else if (state == 1)
                        msg = appContext.getString(R.string.txt_setting_insert_height);
                    else if (state == 2)
                        msg = appContext.getString(R.string.txt_setting_insert_weight);

                    inputDialog = new UHealthConfirmDialog(appContext, 202, msg);

                    inputDialog.show();
                }
                else {
                    
                    // Measure type 2 is the type onConfigurationChanged treats as the activity
                    // dialog; showing is skipped while the activity is finishing.
                    measureDialog.setMeasureType(2);
                    if (!isFinishing())
                        measureDialog.show();
                }
                break;

            case R.id.btn_tab1:

                // Tiles of the hidden pages are removed, and the chosen page is rebuilt in the
                // same order as refreshView.
                clearTiles(stepsPage);
                clearTiles(timePage);
                currentTab = 0;
                updateFlipper();
                setLayout(caloriesPage);
                setYCoordinate(caloriesPage);
                // Recording the tab makes a second click on it return early at the top of onClick.
                lastTabId = R.id.btn_tab1;
                // The page auto-scrolls on its first tab click after creation or after the last
                // configuration change, but not on later clicks.
                if (calAutoScrollPending) {

                    scrollLater(calScroll, 66);
                    calAutoScrollPending = false;
                }
                break;

            case R.id.btn_tab2:

                clearTiles(caloriesPage);
                clearTiles(timePage);
                currentTab = 1;
                updateFlipper();
                setLayout(stepsPage);
                setYCoordinate(stepsPage);
                lastTabId = R.id.btn_tab2;
                if (stepAutoScrollPending) {
                    scrollLater(stepScroll, 66);
                    stepAutoScrollPending = false;
                }
                break;

            case R.id.btn_tab3:

                clearTiles(caloriesPage);
                clearTiles(stepsPage);
                currentTab = 2;
                updateFlipper();
                setLayout(timePage);
                setYCoordinate(timePage);
                lastTabId = R.id.btn_tab3;
                if (timeAutoScrollPending) {
                    scrollLater(timeScroll, 66);
                    timeAutoScrollPending = false;
                }
                break;

            default:

                break;
        }
    }

    private int countPairedDevices(int type)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::checkParingDevice -> type : " + type);

        int cnt = 0;

        SQLiteDatabase healthcare = new HealthcareDbHelper(appContext).getReadableDatabase();
        HealthDao2 dao = new HealthDao2(healthcare);

        // Counts devices of the given type whose register flag is 1; a null result counts as 0.
        AvailableDevice[] deviceList = dao.getDevicesByTypeAndRegister(type, 1);
        
        if (null != deviceList)
            cnt = deviceList.length;

        healthcare.close();

        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::checkParingDevice -> cnt : " + cnt);

        return cnt;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // This runs whenever a configuration change reaches the activity instead of recreating it.
        super.onConfigurationChanged(newConfig);

        // Keeps the service's language code in step with the new locale.
        UHealthService.language = getResources().getConfiguration().locale.getLanguage();

        // An open input dialog redraws its date and time buttons. On tablets, a dialog of type 2
        // is laid out again for the new orientation with its unsaved values.
        if (null != measureDialog && measureDialog.isShowing()) {
            measureDialog.initDateTimeButtons();
            
            if (UHealthService.isTablet(this)) {
                if (measureDialog.getMeasureType() == 2)
                    measureDialog.initActivityDialogLayout(measureDialog.getActivityTempData(), newConfig.orientation);
            }
        }

        // Tablets store the new orientation, resize the graph containers, re-arm auto-scroll for
        // all pages and rebuild the current page; phones get only the steps above.
        if (UHealthService.isTablet(this)) {
            orientation = newConfig.orientation;

            resetHistoryLayout(orientation);
            
            calAutoScrollPending = true;
            stepAutoScrollPending = true;
            timeAutoScrollPending = true;

            if (currentTab == 0) {
                updateFlipper();
                setLayout(caloriesPage);
                setYCoordinate(caloriesPage);
            }
            else if (currentTab == 1) {
                updateFlipper();
                setLayout(stepsPage);
                setYCoordinate(stepsPage);
            }
            else if (currentTab == 2) {
                updateFlipper();
                setLayout(timePage);
                setYCoordinate(timePage);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Stops the latest input dialog's speech when the activity leaves the foreground.
        if (measureDialog != null)
            measureDialog.stopSpeech();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Drives month paging from the scroll views: lifting a finger twice at either end of a
        // page moves the window by one month.
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::onTouch()");

        // Offsets passed to the delayed scroll: SET_SCROLL after moving back a month, UNSET_SCROLL
        // after moving forward.
        final int SET_SCROLL = 66;
        final int UNSET_SCROLL = 17;

        // Only a finger lift on a scroll view is checked, and returning false leaves the scroll
        // view's own touch handling in place.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view instanceof HorizontalScrollView) {

                LinearLayout lLayout = (LinearLayout)view.findViewById(R.id.layout_of_tiles);

                // The tile row of the touched scroll view; its width is compared with the scroll
                // position to detect the right end.
                if (currentTab == 0) {
                    
                    // The end is reached when the scroll position equals the tile row width minus
                    // the scroll view's right edge. A first lift there only arms reachedEnd; the
                    // next lift there moves the window forward.
                    if (calScroll.getScrollX() == lLayout.getWidth() - calScroll.getRight()) {

                        if (reachedEnd) {
                            
                            shiftDateRange(1);

                            // hasNextPeriod false means the forward move was applied. Balloons are
                            // then hidden, the selection cleared, the page rebuilt without
                            // updateFlipper, and the start gesture disarmed.
                            if (false == hasNextPeriod) {
                                calBalloonCenter.setVisibility(View.GONE);
                                calBalloonLeft.setVisibility(View.GONE);
                                calBalloonRight.setVisibility(View.GONE);
                                calBalloonLeftLowest.setVisibility(View.GONE);
                                calBalloonRightLowest.setVisibility(View.GONE);

                                selectedCalIndex = -1;
                                
                                setLayout(caloriesPage);

                                reachedStart = false;
                                scrollLater(calScroll, UNSET_SCROLL);
                            }
                            else {
                                // Moving forward would pass today, so the window stays and only a
                                // toast appears.
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Toggled on every lift at the end, so lifts alternate: the first arms,
                        // the second acts and disarms, the third arms again.
                        reachedEnd = reachedEnd ? false : true;
                    }

                    else if (calScroll.getScrollX() == 0) {
                        
                        // At scroll position 0 the same two-lift gesture applies with
                        // reachedStart.
                        if (reachedStart) {
                            // Going back is refused with a toast while the earliest activity lies
                            // inside this window, or when there is none at all.
                            if (hasPreviousData) {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
                            }
                            else {
                            
                                shiftDateRange(-1);

                                calBalloonCenter.setVisibility(View.GONE);
                                calBalloonLeft.setVisibility(View.GONE);
                                calBalloonRight.setVisibility(View.GONE);
                                calBalloonLeftLowest.setVisibility(View.GONE);
                                calBalloonRightLowest.setVisibility(View.GONE);
    
                                selectedCalIndex = -1;

                                // The page is rebuilt without updateFlipper, because the axis
                                // maximum covers all days and stays valid for the new window.
                                setLayout(caloriesPage);

                                reachedEnd = false;
                                scrollLater(calScroll, SET_SCROLL);
                            }
                        }
                        reachedStart = reachedStart ? false : true;
                    }
                }
                else if (currentTab == 1) {
                    
                    // Step page: the same end and start gestures as the calories branch, with the
                    // step balloons and selection.
                    if (stepScroll.getScrollX() == lLayout.getWidth() - stepScroll.getRight()) {

                        if (reachedEnd) {

                            shiftDateRange(1);

                            if (false == hasNextPeriod) {
                                stepBalloonLeft.setVisibility(View.GONE);
                                stepBalloonLeftLowest.setVisibility(View.GONE);
                                stepBalloonRight.setVisibility(View.GONE);
                                stepBalloonRightLowest.setVisibility(View.GONE);
                                stepBalloonCenter.setVisibility(View.GONE);

                                selectedStepIndex = -1;
                                setLayout(stepsPage);

                                reachedStart = false;
                                scrollLater(stepScroll, UNSET_SCROLL);
                            }
                            else {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
                            }
                        }
                        reachedEnd = reachedEnd ? false : true;
                    }
                    else if (stepScroll.getScrollX() == 0) {

                        if (reachedStart) {
                            if (hasPreviousData) {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
                            }
                            else {
                            
                                shiftDateRange(-1);
                                
                                stepBalloonLeft.setVisibility(View.GONE);
                                stepBalloonLeftLowest.setVisibility(View.GONE);
                                stepBalloonRight.setVisibility(View.GONE);
                                stepBalloonRightLowest.setVisibility(View.GONE);
                                stepBalloonCenter.setVisibility(View.GONE);
    
                                selectedStepIndex = -1;
                                setLayout(stepsPage);
    
                                reachedEnd = false;
                                scrollLater(stepScroll, SET_SCROLL);
                            }
                        }

                        reachedStart = reachedStart ? false : true;
                    }
                }
                else if (currentTab == 2) {
                    // Time page: the same gestures again, with the time balloons and selection.
                    if (timeScroll.getScrollX() == lLayout.getWidth() - timeScroll.getRight()) {

                        if (reachedEnd) {
                            
                            shiftDateRange(1);

                            if (false == hasNextPeriod) {
                                timeBalloonCenter.setVisibility(View.GONE);
                                timeBalloonLeft.setVisibility(View.GONE);
                                timeBalloonRight.setVisibility(View.GONE);
                                timeBalloonLeftLowest.setVisibility(View.GONE);
                                timeBalloonRightLowest.setVisibility(View.GONE);

                                selectedTimeIndex = -1;
                                setLayout(timePage);

                                reachedStart = false;
                                scrollLater(timeScroll, UNSET_SCROLL);
                            }
                            else {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
                            }
                        }

                        reachedEnd = reachedEnd ? false : true;
                    }
                    else if (timeScroll.getScrollX() == 0) {

                        if (reachedStart) {
                            if (hasPreviousData) {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
                            }
                            else {

                                shiftDateRange(-1);

                                timeBalloonCenter.setVisibility(View.GONE);
                                timeBalloonLeft.setVisibility(View.GONE);
                                timeBalloonRight.setVisibility(View.GONE);
                                timeBalloonLeftLowest.setVisibility(View.GONE);
                                timeBalloonRightLowest.setVisibility(View.GONE);

                                selectedTimeIndex = -1;
                                setLayout(timePage);
    
                                reachedEnd = false;
                                scrollLater(timeScroll, SET_SCROLL);
                            }
                        }
                        reachedStart = reachedStart ? false : true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // On focus changes the graph of the calories or steps page is resized to its tiles; the
        // time page is left as it is.
        if (currentTab == 0) {
            resizeGraph(caloriesPage);
        }
        else if (currentTab == 1) {
            resizeGraph(stepsPage);
        }
    }

    void resizeGraph(View view)
    {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureADHistoryActivity::reSize()");

        RelativeLayout.LayoutParams lp;

        final UHealthComponentGraphView graphView = (UHealthComponentGraphView)view.findViewById(R.id.view_graph);
        LinearLayout subLayout = (LinearLayout)view.findViewById(R.id.layout_of_tiles);

        LinearLayout dateTitleLayout = (LinearLayout)view.findViewById(R.id.layout_graph_date);

        // Stretches the graph view and the date title row to the tile row's measured width, so the
        // drawn lines span every tile. That width stays 0 until the tiles have been laid out.
        if (graphView != null && subLayout != null && dateTitleLayout != null) {
            lp = (RelativeLayout.LayoutParams)graphView.getLayoutParams();
            lp.width = subLayout.getWidth();

            graphView.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams)dateTitleLayout.getLayoutParams();
            lp.width = subLayout.getWidth();

            dateTitleLayout.setLayoutParams(lp);

            subLayout.invalidate();

            dateTitleLayout.invalidate();

            subLayout.invalidate();

            dateTitleLayout.invalidate();

            // The graph's drawing cache is discarded and the view redrawn at the new width, then
            // caching is switched on again.
            graphView.destroyDrawingCache();
            graphView.invalidate();
            graphView.setDrawingCacheEnabled(true);
        }
    }
}

/*
 * Shows a month of body-composition history as a scrollable daily graph with two tabs, weight and
 * BMI, plus a list of the readings for one chosen day. changeMonth sets the rangeStart/rangeEnd
 * window. buildTiles then calls computeGraphRange to fit the y scale to that window's values and
 * loadGraphData to turn each day into a positioned graph point. It then inflates one tappable tile
 * per day and selects the initial tile, and updateYAxisLabels places the axis numbers. Balloons
 * show the selected day's value, and a second release at either scroll edge moves the window by a
 * month. The shared calendar field is moved by most of these steps and reset to rangeStart between
 * them.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.sync.KeyboardListener;
import com.wellevel.sync.KeyboardVisibilityWatcher;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.GraphDoubleRangePoint;
import com.wellevel.smarthealth.component.GraphPoint;
import com.wellevel.smarthealth.component.UHealthComponentGraphView;
import com.wellevel.smarthealth.component.UHealthComponentGuideActivity;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.dialog.DeviceGuideDialog;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Serves as its own click listener for the header and tab buttons, its own touch listener for both
 * horizontal graph scrolls, and its own keyboard listener for tutorial mode.
 */
public class UHealthMeasureBCHistoryActivity extends Activity implements View.OnClickListener, View.OnTouchListener, KeyboardListener {
    /**
     * Set to this activity in onCreate; the static getter and several dialogs and toasts read it,
     * so it is only valid once onCreate has run.
     */
    private static Context appContext;
    LinearLayout rightLowestBalloon;
    /**
     * Rebuilt on every click in onClick and kept static, so onConfigurationChanged and onPause act
     * on the most recently built dialog.
     */
    static UHealthManualInputDialog inputDialog;
    /**
     * Shared cursor for day-by-day walks; countDays, collect*Values, loadGraphData and buildTiles
     * all move it, and buildTiles and loadGraphData reset it to rangeStart when they finish.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Millisecond times of the first and last day shown, written only by changeMonth; rangeEnd -
     * rangeStart spans one calendar month.
     */
    private long rangeStart = 0;
    private long rangeEnd = 0;
    /**
     * Set by changeMonth(1) when the requested month would end after the current time; onTouch
     * then shows a toast instead of rebuilding.
     */
    private boolean isFutureMonth = false;
    /**
     * True after a load when the window contains the earliest weight date in the database, or when
     * that table has no date at all; it blocks moving to an earlier month.
     */
    private boolean atFirstDate = false;
    /**
     * Fixed in onCreate: true when today is the last day of its month, which makes changeMonth
     * snap both range ends to month ends.
     */
    private boolean isLastDayOfMonth = false;
    private final int noSelection = -1;
    private final int tabWeight = 0;
    private final int tabBmi = 1;
    private final int zeroValue = 0;
    private final int oneValue = 1;
    /**
     * Index of the visible tab, 0 for weight and 1 for BMI; most methods branch on it.
     */
    int currentTab = 0;
    /**
     * The point list of the tile last handled by showTileBalloon; showBalloon reads its first
     * point.
     */
    private ArrayList currentTileItems;
    LinearLayout leftBalloon;
    LinearLayout rightBalloon;
    LinearLayout centerBalloon;
    LinearLayout leftLowestBalloon;
    private HistoryBcAdapter weightAdapter;
    private HistoryBcAdapter bmiAdapter;
    private HorizontalScrollView weightScroll;
    private HorizontalScrollView bmiScroll;
    DateTimeUtils dateFormatter;
    LinearLayout weightGraphLayout;
    LinearLayout bmiGraphLayout;
    LinearLayout currentGraphLayout;
    private int lastCheckedTabId = -1;
    String unit = "lbs";
    private final String weightType = "weight";
    private final String bmiType = "bmi";
    private String currentType = "weight";
    private int graphMax = 0;
    /**
     * Index of the highlighted tile on each tab, or -1 when none; selectTab and month changes
     * reset them.
     */
    int selectedWeightTile = noSelection;
    int selectedBmiTile = noSelection;
    /**
     * Index of the tile highlighted on first build, always the last tile of that window; it is
     * only reapplied while the window starts on the matching anchor date.
     */
    int todayWeightTile = noSelection;
    int todayBmiTile = noSelection;
    private int orientation = 0;
    /**
     * rangeStart of the first weight-tab build, formatted as MMM.dd.yyyy and set once; after a
     * month change the start no longer matches, so no tile is preselected.
     */
    String weightAnchorDate = null;
    String bmiAnchorDate = null;
    private int graphMin = 0;
    private int graphInterval = 0;
    private final int kindNone = 0;
    private final int kindFirst = 1;
    private final int kindSecond = 2;
    /**
     * Armed by the first release at the right or left scroll edge; the second release at the same
     * edge performs the month change, so a single overscroll does nothing.
     */
    private boolean pendingNext = false;
    private boolean pendingPrevious = false;
    ScrollView scrollView = null;
    /**
     * When true, the next switch to that tab schedules a delayed scroll; onConfigurationChanged
     * sets them back to true.
     */
    private boolean firstWeightScroll = true;
    private boolean firstBmiScroll = true;
    private final int yAxisLabelCount = 4;
    private UHealthConfirmDialog heightDialog;

    /**
     * Returns the largest element, unboxing each entry as a Double; an empty list yields 0, which
     * callers avoid by checking size first.
     */
    private double findMax(ArrayList list) {
        double val = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                val = (double) list.get(i);
            } else {
                if ((double) list.get(i) > val) {
                    val = (double) list.get(i);
                }
            }
        }
        return val;
    }

    /**
     * Counts registered devices of the given type by asking HealthDao2 for entries with a
     * registration flag of 1; a null result counts as 0. It opens its own database through the
     * static context and closes it before returning.
     */
    private int countGuideRecords(int deviceType) {
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HealthDao2 dao2 = new HealthDao2(db);
        AvailableDevice[] devices = dao2.getDevicesByTypeAndRegister(deviceType, 1);
        int count = 0;
        if (devices != null) {
            count = devices.length;
        }
        db.close();
        return count;
    }

    /**
     * Stores the y-axis floor and step; a zero step becomes 1. For example, if every value is
     * 70.x, the max and min are both 70, so graphMax is 71, the floor 69 and the step (71 - 69) /
     * 3 = 0, which is raised to 1.
     */
    private void setGraphRange(int min, int interval) {
        graphMin = min;
        if (interval == 0) {
            graphInterval = 1;
        } else {
            graphInterval = interval;
        }
    }

    /**
     * Writes the four y-axis labels and moves each one to the height of its value. It needs
     * graphMax, graphMin and graphInterval from computeGraphRange first, so callers run it after
     * buildTiles.
     */
    void updateYAxisLabels(View parentView) {
        float labelHeight = getResources().getDimension(R.dimen.graph_y_coordinate_height);
        float yRange = getResources().getDimension(R.dimen.graph_layout_zero_value);
        float emptyPortion = getResources().getDimension(R.dimen.graph_empty_space);
        // On tablets the range is re-read for either orientation from the same dimension resource,
        // so the value follows the current configuration.
        if (UHealthService.isTablet(this)) {
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
                    yRange = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
                    yRange = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
            }
        }
        // Pixels per unit of value. The scale runs from one step below graphMin up to graphMax.
        // With max 183, floor 170 and step 4, the denominator is 183 - 166 = 17, and loadGraphData
        // uses the same formula so labels and points line up.
        float perStep = (yRange - emptyPortion) / (graphMax - (graphMin - graphInterval));
        float yLabel;
        RelativeLayout Relative_Layout = parentView.findViewById(R.id.layout_graph_y_coordinate);
        if (Relative_Layout != null) {
            for (int i = 0; i < 4; i++) {
                TextView yCoordinate = (TextView) Relative_Layout.getChildAt(i);
                // Labels step down from graphMax by one interval each; with max 183 and step 4
                // they read 183, 179, 175 and 171. Any value under the floor is blanked, as 68 is
                // when the floor is 69 and the step is 1.
                int y = graphMax - (graphInterval * i);
                if (y < graphMin) {
                    yCoordinate.setText("");
                } else {
                    Log.d("ACME UHEALTH Measure", "UHealthMeasureBCHistoryActivity::y: " + String.valueOf(y) + " interval:" + graphInterval);
                    yCoordinate.setText(String.valueOf(y));
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) yCoordinate.getLayoutParams();
                if (yCoordinate != null) {
                    try {
                        // Top margin measured from the top of the graph: a value equal to the
                        // floor sits at (range - empty space), higher values move up by perStep
                        // per unit, and half the label height is taken off to centre the text on
                        // that line.
                        yLabel = (yRange - emptyPortion) - (perStep * (y - graphMin)) - (labelHeight / 2);
                    } catch (NumberFormatException nfe) {
                        continue;
                    }
                    layoutParams.setMargins(0, (int) yLabel, 0, 0);
                    yCoordinate.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Places a balloon relative to its point. Kind 1 starts the balloon at the point's x and kind
     * 2 ends it there, keeping balloons on the first and last tiles inside the graph. Kinds 3 and
     * 4 are the same but lifted by three quarters of the balloon height instead of half. Any other
     * kind centres the balloon above the point.
     */
    private void positionBalloon(View balloonLayout, int kind, GraphPoint point) {
        float balloonWidth = getResources().getDimension(R.dimen.balloon_width);
        float balloonHeight = getResources().getDimension(R.dimen.balloon_height);
        float rightLeftBalloonMargin = getResources().getDimension(R.dimen.right_left_graph_layout_height_margin);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) balloonLayout.getLayoutParams();
        if (kind == kindFirst) {
            layoutParams.setMargins((int) point.xScale, (int) (rightLeftBalloonMargin + point.yScale - balloonHeight / 2), 0, 0);
        } else if (kind == kindSecond) {
            layoutParams.setMargins((int) (point.xScale - balloonWidth), (int) (rightLeftBalloonMargin + point.yScale - balloonHeight / 2), 0, 0);
        } else if (kind == 3) {
            layoutParams.setMargins((int) point.xScale, (int) (rightLeftBalloonMargin + point.yScale - balloonHeight * 3 / 4), 0, 0);
        } else if (kind == 4) {
            layoutParams.setMargins((int) (point.xScale - balloonWidth), (int) (rightLeftBalloonMargin + point.yScale - balloonHeight * 3 / 4), 0, 0);
        } else {
            float balloonAddleft = getResources().getDimension(R.dimen.graph_layout_height_margin);
            layoutParams.setMargins(Math.round(point.xScale - (balloonWidth / 2)), (int)(balloonAddleft + point.yScale - balloonHeight), 0, 0);
        }
        balloonLayout.setLayoutParams(layoutParams);
    }

    private void setSubjectText(View parentView, String text) {
        TextView subjectText = (TextView) parentView.findViewById(R.id.txt_subject);
        if (subjectText != null) {
            subjectText.setText(text);
        }
    }

    /**
     * Posts a scroll of the given view to run 750 ms later, after the rebuilt tiles have been laid
     * out; the direction value is passed through to the runnable unchanged.
     */
    private void scrollToPositionDelayed(final HorizontalScrollView scrollView, final int direction) {
        Handler handler = new BcHistoryHandler(this);
        handler.postDelayed(new BcHistoryScrollRunnable(this, scrollView, direction), 750L);
    }

    /**
     * Fills the chosen balloon with the value and time of the first point in currentTileItems,
     * makes it the only one of the five balloons visible, and positions it. A day without a
     * reading has zero values and a yScale at the baseline, so all balloons are hidden for it.
     */
    private void showBalloon(LinearLayout parentBalloon, int kind) {
        LinearLayout balloonLayout;
        TextView textValue;
        TextView measureTime;

        // Empty days are given this same baseline as their yScale in loadGraphData, so comparing
        // against it tells a real reading from a blank tile.
        float targetOne = getResources().getDimension(R.dimen.graph_layout_zero_value);

        GraphDoubleRangePoint point = (GraphDoubleRangePoint) currentTileItems.get(zeroValue);
        if (point.maxValue != 0 && point.minValue != 0 && point.yScale != targetOne) {
            LinearLayout balloonContent = (LinearLayout) View.inflate(this, R.layout.history_graph_text_balloon_content, null);
            textValue = (TextView) balloonContent.findViewById(R.id.txt_value);
            if (textValue != null) {
                // The weight tab shows minValue, which loadGraphData filled from the record field
                // for the current unit; the BMI tab shows maxValue, the rounded record value.
                if (currentTab == 0) {
                    if (unit.equals("lbs")) {
                        textValue.setText(String.valueOf(point.minValue) + " " + "lbs");
                    } else if (unit.equals("kg")) {
                        textValue.setText(String.valueOf(point.minValue) + " " + "kg");
                    }
                } else if (currentTab == 1) {
                    textValue.setText(String.valueOf(point.maxValue) + " " + "BMI");
                }
            }
            measureTime = balloonContent.findViewById(R.id.txt_measure_time);
            if (measureTime != null) {
                // point.unit holds the hh:mm a time built in loadGraphData, not a measurement
                // unit.
                measureTime.setText(point.unit);
            }
            parentBalloon.addView(balloonContent);
            if (kind == 1) {
                balloonLayout = leftBalloon;
                leftBalloon.setVisibility(View.VISIBLE);
                rightBalloon.setVisibility(View.GONE);
                centerBalloon.setVisibility(View.GONE);
                leftLowestBalloon.setVisibility(View.GONE);
                rightLowestBalloon.setVisibility(View.GONE);
            } else if (kind == 2) {
                balloonLayout = rightBalloon;
                rightBalloon.setVisibility(View.VISIBLE);
                leftBalloon.setVisibility(View.GONE);
                centerBalloon.setVisibility(View.GONE);
                leftLowestBalloon.setVisibility(View.GONE);
                rightLowestBalloon.setVisibility(View.GONE);
            } else if (kind == 3) {
                balloonLayout = leftLowestBalloon;
                leftBalloon.setVisibility(View.GONE);
                rightBalloon.setVisibility(View.GONE);
                centerBalloon.setVisibility(View.GONE);
                leftLowestBalloon.setVisibility(View.VISIBLE);
                rightLowestBalloon.setVisibility(View.GONE);
            } else if (kind == 4) {
                balloonLayout = rightLowestBalloon;
                rightBalloon.setVisibility(View.GONE);
                leftBalloon.setVisibility(View.GONE);
                centerBalloon.setVisibility(View.GONE);
                leftLowestBalloon.setVisibility(View.GONE);
                rightLowestBalloon.setVisibility(View.VISIBLE);
            } else {
                balloonLayout = centerBalloon;
                centerBalloon.setVisibility(View.VISIBLE);
                leftBalloon.setVisibility(View.GONE);
                rightBalloon.setVisibility(View.GONE);
                leftLowestBalloon.setVisibility(View.GONE);
                rightLowestBalloon.setVisibility(View.GONE);
            }
            positionBalloon(balloonLayout, kind, point);
        } else {
            leftBalloon.setVisibility(View.GONE);
            rightBalloon.setVisibility(View.GONE);
            leftLowestBalloon.setVisibility(View.GONE);
            rightLowestBalloon.setVisibility(View.GONE);
            centerBalloon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one list per day in the window, each holding a single GraphDoubleRangePoint, and
     * appends it to the graph view's item map for currentType. The array's length sets the number
     * of days. It also sizes the high and low warning bands on the weight tab and sets
     * atFirstDate. computeGraphRange must run first because perStep depends on its results.
     */
    private void loadGraphData(int[] dayArray) {
        float graphHeight = getResources().getDimension(R.dimen.graph_layout_height);
        float graphTileWidth = getResources().getDimension(R.dimen.graph_tile_width);
        float weightRange = getResources().getDimension(R.dimen.graph_layout_zero_value);
        float emptyVerticalPortion = getResources().getDimension(R.dimen.graph_empty_space);
        if (UHealthService.isTablet(this)) {
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
                    weightRange = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
                    weightRange = getResources().getDimension(R.dimen.graph_layout_zero_value);
                    break;
            }
        }
        float perStep = (weightRange - emptyVerticalPortion) / (graphMax - (graphMin - graphInterval));
        // Starts the walk at the first day; the last line puts the calendar back so later steps in
        // buildTiles start there again.
        calendar.setTimeInMillis(rangeStart);
        UHealthComponentGraphView graphView = null;
        graphView = weightGraphLayout.findViewById(R.id.view_graph);
        if (currentTab == 0) {
            graphView = weightGraphLayout.findViewById(R.id.view_graph);
        } else if (currentTab == 1) {
            graphView = bmiGraphLayout.findViewById(R.id.view_graph);
        }
        // createItemsMap builds a fresh map for the given type each time, so points from an
        // earlier window are not appended to.
        graphView.setNumberOfLine(1);
        ArrayList layouts = (ArrayList) graphView.createItemsMap(new String[]{currentType}).get(currentType);
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        String firstDate = dao.queryMinDate("te_weight", "measure_date");
        atFirstDate = false;
        double maxBalance = 0.0, minBalance = 0.0;
        if (currentTab == 0) {
            // The high and low limits are the stored target plus or minus the two stored margins;
            // a zero limit means none is set and its band is left unchanged.
            double target = dao.queryTargetValue("G_009WGH", "G_009WGH", "TG");
            double maxWarningDiff = dao.queryTargetValue("G_009WGH", "G_009WGH", "G_040WG");
            double minWarningDiff = dao.queryTargetValue("G_009WGH", "G_009WGH", "G_040WL");
            maxBalance = target + maxWarningDiff;
            minBalance = target - minWarningDiff;
            double maxconvertValue = maxBalance;
            double minconvertValue = minBalance;
            if (unit.equals("kg")) {
                // pounds to kilograms
                maxconvertValue = maxBalance * 0.453592;
                minconvertValue = 0.453592 * minBalance;
            }
            if (maxconvertValue != 0) {
                View warningView = weightGraphLayout.findViewById(R.id.view_high_warning);
                RelativeLayout.LayoutParams warningLayoutParam = null;
                warningLayoutParam = (RelativeLayout.LayoutParams) warningView.getLayoutParams();
                // The high band grows down from the top of the graph to the line of the upper
                // limit, using the same scale as the points.
                warningLayoutParam.height = (int) Math.round(weightRange - emptyVerticalPortion - (maxconvertValue - graphMin) * perStep);
                warningView.setLayoutParams(warningLayoutParam);
            }
            if (minconvertValue != 0) {
                View warningView = weightGraphLayout.findViewById(R.id.view_low_warning);
                RelativeLayout.LayoutParams warningLayoutParam = null;
                warningLayoutParam = (RelativeLayout.LayoutParams) warningView.getLayoutParams();
                // The low band grows up from the bottom to the lower limit, and also covers the
                // space under the drawing range, which is graphHeight - weightRange.
                warningLayoutParam.height = (int) Math.round((minconvertValue - graphMin) * perStep + emptyVerticalPortion + (graphHeight - weightRange));
                warningView.setLayoutParams(warningLayoutParam);
            }
        }
        for (int i = 0; i < dayArray.length; i++) {
            String timeString = dateFormatter.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            // A null earliest date means the weight table has no rows, which also counts as being
            // at the start of the history.
            if (firstDate == null || firstDate.equals(timeString)) {
                atFirstDate = true;
            }
            ArrayList tiles = new ArrayList();
            MeasureRecord[] measurements = null;
            // Only the first record returned for the day is plotted; the day's list is fetched
            // again in updateListForTile.
            measurements = dao.queryWeightRange(timeString, timeString, true);
            if (measurements != null && measurements.length > 0) {
                GraphDoubleRangePoint point = new GraphDoubleRangePoint(graphView);
                point.index = dayArray[i];
                // In lbs the point takes the record's minValue field and in kg its maxValue field;
                // collectWeightValues uses the same mapping so the axis range fits the plotted
                // points.
                if (unit.equals("lbs")) {
                    point.minValue = measurements[0].minValue;
                } else if (unit.equals("kg")) {
                    point.minValue = measurements[0].maxValue;
                }
                // Rounds to one decimal place: 23.46 becomes round(234.6) = 235, divided by 10.0
                // gives 23.5.
                point.maxValue = Math.round(measurements[0].value * 10.0) / 10.0;
                // Out-of-range weights are flagged with value 2 for the graph view. The comparison
                // uses the record's minValue against limits built from the stored target.
                if (currentTab == 0 && ((maxBalance != 0 && measurements[0].minValue > maxBalance)
                        || (minBalance != 0 && measurements[0].minValue < minBalance))) {
                    point.flags = kindSecond;
                }
                // Centres the point in its tile: with 60 px tiles, day index 3 is at 3 * 60 + 30 =
                // 210.
                point.xScale = (i * graphTileWidth) + (graphTileWidth / 2);
                if (currentTab == 0) {
                    // y is measured from the top, so larger values get smaller y; a value equal to
                    // graphMin lands at weightRange - emptyVerticalPortion.
                    point.yScale = (float) (weightRange - emptyVerticalPortion - perStep * (point.minValue - graphMin));
                } else if (currentTab == 1) {
                    point.yScale = (float) (weightRange - emptyVerticalPortion - perStep * (point.maxValue - graphMin));
                }
                // label and unit are rebuilt from the record's date and date-time fields into
                // MMM.dd.yyyy and hh:mm a; updateListForTile later parses label back to
                // yyyy-MM-dd.
                point.label = dateFormatter.convertDateFormat(measurements[0].unit, "yyyy-MM-dd", "MMM.dd.yyyy");
                point.unit = dateFormatter.convertDateFormat(measurements[0].name, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");
                tiles.add(point);
            } else {
                GraphDoubleRangePoint point = new GraphDoubleRangePoint(graphView);
                point.index = dayArray[i];
                point.xScale = (i * graphTileWidth) + (graphTileWidth / 2);
                // Days with no record sit on the baseline, with a label taken from the calendar
                // date of that day.
                point.yScale = weightRange;
                point.label = dateFormatter.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
                tiles.add(point);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            layouts.add(tiles);
        }
        db.close();
        calendar.setTimeInMillis(rangeStart);
    }

    /**
     * Opens the database, fetches the weight records between the two yyyy-MM-dd days inclusive of
     * both passed values, and closes it again; the day list and the startup adapters use it with
     * the same day passed twice.
     */
    private MeasureRecord[] queryMeasurements(String startDate, String endDate) {
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        MeasureRecord[] result = null;
        result = dao.queryWeightRange(startDate, endDate, true);
        db.close();
        return result;
    }

    /**
     * Returns the smallest element, unboxing each as a Double; an empty list yields 0.
     */
    private double findMin(ArrayList list) {
        double val = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                val = (double) list.get(i);
            } else {
                if ((double) list.get(i) < val) {
                    val = (double) list.get(i);
                }
            }
        }
        return val;
    }

    /**
     * Moves the window by a month. It relies on the calendar sitting at rangeStart, as buildTiles
     * leaves it. For next (1), adding two months to a start on day 15 of month M reaches day 15 of
     * M+2; the new end is that day and the new start day 15 of M+1. For previous (-1), the old
     * start becomes the end. Direction 0 uses the current calendar as the end.
     */
    private void changeMonth(int direction) {
        final int prev = -1;
        final int next = 1;

        if (next == direction) {
            calendar.add(Calendar.MONTH, 2);
            isFutureMonth = false;
            // A next month that would end after now is undone by stepping back two months, so
            // rangeStart and rangeEnd keep their old values.
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                isFutureMonth = true;
                calendar.add(Calendar.MONTH, prev * 2);
                return;
            }
        }

        // When today is a month's last day, both ends are pushed to their month's last day;
        // stepping back from the 30th of a 30-day month lands on the 30th, which this raises to
        // the 31st of a 31-day month.
        if (isLastDayOfMonth) {
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        }
        rangeEnd = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);
        if (isLastDayOfMonth) {
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        }
        rangeStart = calendar.getTimeInMillis();
    }

    private void clearTiles(View parentView) {
        LinearLayout tileContainer;
        tileContainer = parentView.findViewById(R.id.layout_of_tiles);
        tileContainer.removeAllViews();
    }

    /**
     * Sets graphMax, graphMin and graphInterval for the current tab from the window's values: the
     * max rounded down plus 1, the min rounded down minus 1, and a third of that span. Readings
     * from 171.2 to 182.4 give 183, 170 and 13 / 3 = 4. Without readings, weight uses 100 to 200
     * and BMI uses 10 to 20. It leaves the shared calendar advanced, which loadGraphData resets.
     */
    private void computeGraphRange(int[] dayNumbers) {
        double maxValue;
        double minValue;
        maxValue = 0;
        minValue = 0;
        ArrayList values = new ArrayList();
        ArrayList minValues = new ArrayList();
        if (currentTab == 0) {
            values = collectWeightValues(dayNumbers);
            if (values == null || values.size() <= 0) {
                maxValue = 200.0;
                minValue = 100.0;
                // Default weight scale: graphMax 201, floor 99, step (201 - 99) / 3 = 34.
                int interval = ((((int) maxValue + 1) - ((int) minValue - 1)) / 3);
                graphMax = (int) maxValue + 1;
                setGraphRange(((int) minValue - 1), interval);
                Log.d("ACME UHEALTH Measure", "UHealthMeasureBCHistoryActivity::maxValue: " + maxValue + " minValue: " + minValue);
            } else {
                maxValue = findMax(values);
                minValue = findMin(values);
                graphMax = (int) maxValue + 1;
                setGraphRange(((int) minValue - 1), ((((int) maxValue + 1) - ((int) minValue - 1)) / 3));
                Log.d("ACME UHEALTH Measure", "UHealthMeasureBCHistoryActivity::maxValue: " + maxValue + " minValue: " + minValue);
            }
        } else if (currentTab == 1) {
            values = collectBmiValues(dayNumbers);
            if (values == null || values.size() <= 0) {
                maxValue = 20.0;
                minValue = 10.0;
                // Default BMI scale: graphMax 21, floor 9, step (21 - 9) / 3 = 4.
                int interval = ((((int) maxValue + 1) - ((int) minValue - 1)) / 3);
                graphMax = (int) maxValue + 1;
                setGraphRange(((int) minValue - 1), interval);
            } else {
                maxValue = findMax(values);
                minValue = findMin(values);
                graphMax = (int) maxValue + 1;
                setGraphRange(((int) minValue - 1), ((((int) maxValue + 1) - ((int) minValue - 1)) / 3));
            }
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Walks the window day by day from the calendar's current position and collects one weight per
     * day with a reading, using the same lbs and kg field choice as loadGraphData. It also resets
     * and sets atFirstDate. It does not rewind the calendar.
     */
    private ArrayList collectWeightValues(int[] dayNumbers) {
        ArrayList values = new ArrayList();
        // shares the field, so the activity's calendar advances with each day read
        Calendar calendar = this.calendar;
        // The graph view is looked up in currentGraphLayout, so selectTab must have pointed it at
        // the visible tab before this runs.
        UHealthComponentGraphView graphView = null;
        graphView = currentGraphLayout.findViewById(R.id.view_graph);
        graphView.setNumberOfLine(1);
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        String firstDate = dao.queryMinDate("te_weight", "measure_date");
        atFirstDate = false;
        for (int i = 0; i < dayNumbers.length; i++) {
            String timeString = dateFormatter.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (firstDate == null || firstDate.equals(timeString)) {
                atFirstDate = true;
            }
            MeasureRecord[] measurements = null;
            measurements = dao.queryWeightRange(timeString, timeString, true);
            if (measurements != null && measurements.length > 0) {
                GraphDoubleRangePoint point = new GraphDoubleRangePoint(graphView);
                point.index = dayNumbers[i];
                if (unit.equals("lbs")) {
                    point.minValue = measurements[0].minValue;
                } else if (unit.equals("kg")) {
                    point.minValue = measurements[0].maxValue;
                }
                values.add(point.minValue);
            }
        }
        db.close();
        return values;
    }

    /**
     * Re-reads the graph container height for both tabs after a rotation; both branches read the
     * same dimension, fetched fresh so it follows the new configuration. Tablets then refresh the
     * layout and scroll the visible tab's graph after a delay.
     */
    private void resetLayoutForOrientation(int newOrientation) {
        Log.d("ACME UHEALTH Measure", "resetBCHistoryLayout start : " + newOrientation);

        RelativeLayout weightLayoutBC = findViewById(R.id.history_Graph_weight_Relative_Layout);
        RelativeLayout bmiLayoutBC = findViewById(R.id.history_Graph_bmi_Relative_Layout);

        LinearLayout.LayoutParams weightLayoutParams = (LinearLayout.LayoutParams)weightLayoutBC.getLayoutParams();
        LinearLayout.LayoutParams bmiLayoutParams = (LinearLayout.LayoutParams)bmiLayoutBC.getLayoutParams();

        if(newOrientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.d("ACME UHEALTH Measure", "display is changed to landscape");
            weightLayoutParams.height = (int) (getResources().getDimension(R.dimen.layout_total_height));
            bmiLayoutParams.height = (int) (getResources().getDimension(R.dimen.layout_total_height));
            weightLayoutBC.setLayoutParams(weightLayoutParams);
            bmiLayoutBC.setLayoutParams(bmiLayoutParams);
            weightLayoutBC.invalidate();
            bmiLayoutBC.invalidate();
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT){
            Log.d("ACME UHEALTH Measure", "display is changed to portrait");
            weightLayoutParams.height = (int) (getResources().getDimension(R.dimen.layout_total_height));
            bmiLayoutParams.height = (int) (getResources().getDimension(R.dimen.layout_total_height));
            weightLayoutBC.setLayoutParams(weightLayoutParams);
            bmiLayoutBC.setLayoutParams(bmiLayoutParams);
            weightLayoutBC.invalidate();
            bmiLayoutBC.invalidate();
        }

        if (UHealthService.isTablet(this)) {
            refreshLayoutDelayed();

            switch (currentTab) {
                case tabWeight:
                    scrollToPositionDelayed(weightScroll, 66);
                    break;
                case tabBmi:
                    scrollToPositionDelayed(bmiScroll, 66);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds one tab for the current window. countDays leaves the calendar at rangeStart, and
     * the range and points are computed before any tile exists, because selecting a tile reads the
     * point map and the adapters. It then inflates one tile per day, inclusive of both ends, and
     * preselects the anchor tile on the first window. It fills the day numbers and edge dates and
     * finally rewinds the calendar.
     */
    private void buildTiles(View parentView) {
        View.OnClickListener clickListener;
        calendar.setTimeInMillis(rangeStart);
        LinearLayout tileContainer;
        tileContainer = parentView.findViewById(R.id.layout_of_tiles);
        // daysBetween gives the gap between the two ends, so one is added to count both: a gap of
        // 30 gives 31 tiles.
        int totalDays = countDays() + 1;
        int[] dayNumbers = new int[totalDays];
        // The rangeStart date, since countDays left the calendar there; it is written as the left
        // edge date and, on the first build, stored as the anchor for both tabs.
        final String currentTodayTime = dateFormatter.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
        if (currentTab == 0 && weightAnchorDate == null) {
            todayWeightTile = totalDays - 1;
            weightAnchorDate = currentTodayTime;
            todayBmiTile = totalDays - 1;
            bmiAnchorDate = currentTodayTime;
        }
        computeGraphRange(dayNumbers);
        loadGraphData(dayNumbers);
        if (tileContainer != null) {
            // Clearing first makes getChildAt(i) below return the tile just inflated in pass i.
            tileContainer.removeAllViews();
            if (currentTab == 0) {
                TextView unitText = weightGraphLayout.findViewById(R.id.txt_history_bc_unit);
                unitText.setText("(" + unit + ")");
            } else if (currentTab == 1) {
                TextView unitText = bmiGraphLayout.findViewById(R.id.txt_history_bc_unit);
                if (unit.equals("lbs")) {
                    unitText.setText("lb/in\u00b2");
                } else if (unit.equals("kg")) {
                    unitText.setText("kg/m\u00b2");
                }
            }
            for (int i = 0; i < totalDays; i++) {
                View.inflate(this, R.layout.history_graph_tile, tileContainer);
                RelativeLayout tileLayout = null;
                tileLayout = (RelativeLayout) tileContainer.getChildAt(i);
                // The highlight is only reapplied while the window starts on the anchor date,
                // which holds for the first month shown; after a month change no tile is
                // preselected.
                if (currentTab == 0
                        && i == todayWeightTile
                        && weightAnchorDate.equals(currentTodayTime)) {
                    selectedWeightTile = i;
                    showTileBalloon(selectedWeightTile);
                    updateListForTile(selectedWeightTile);
                    tileLayout.setBackgroundResource(R.color.SOFT_GRAY);
                } else if (currentTab == 1
                        && i == todayBmiTile
                        && bmiAnchorDate.equals(currentTodayTime)) {
                    selectedBmiTile = i;
                    showTileBalloon(selectedBmiTile);
                    updateListForTile(selectedBmiTile);
                    tileLayout.setBackgroundResource(R.color.SOFT_GRAY);
                }
                // The tile's index becomes its view id, so the click listener can tell which day
                // was tapped.
                tileLayout.setId(i);
                clickListener = new BcHistoryTileClickListener(this, currentTodayTime);
                tileLayout.setOnClickListener(clickListener);
                if (i == 0) {
                    TextView before = parentView.findViewById(R.id.txt_before_date);
                    if (before != null) {
                        before.setText(currentTodayTime);
                    }
                }
                if (i == totalDays - 1) {
                    TextView right = parentView.findViewById(R.id.txt_right_date);
                    if (right != null) {
                        // On the last pass the calendar is on rangeEnd, giving the right edge
                        // date.
                        right.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
                    }
                }
                // Child 1 of the tile layout is the text showing the day of the month.
                TextView tv = (TextView) tileLayout.getChildAt(1);
                dayNumbers[i] = calendar.get(Calendar.DATE);
                tv.setText(String.valueOf(dayNumbers[i]));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        calendar.setTimeInMillis(rangeStart);
        Handler handler = new Handler();
        // Posted so the refresh runs after the current layout pass has handled the new tiles.
        handler.post(new BcHistoryRefreshRunnable(this));
    }

    /**
     * Collects each day's BMI, the record's value rounded to one decimal as in loadGraphData,
     * walking the window from the calendar's current position without rewinding it; atFirstDate is
     * set on the same terms as for weight.
     */
    private ArrayList collectBmiValues(int[] dayNumbers) {
        ArrayList values = new ArrayList();
        // shares the field, so the activity's calendar advances with each day read
        Calendar calendar = this.calendar;
        UHealthComponentGraphView graphView = currentGraphLayout.findViewById(R.id.view_graph);
        graphView.setNumberOfLine(1);
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        String firstDate = dao.queryMinDate("te_weight", "measure_date");
        atFirstDate = false;
        for (int i = 0; i < dayNumbers.length; i++) {
            String timeString = dateFormatter.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (firstDate == null || firstDate.equals(timeString)) {
                atFirstDate = true;
            }
            MeasureRecord[] measurements = null;
            measurements = dao.queryWeightRange(timeString, timeString, true);
            if (measurements != null && measurements.length > 0) {
                GraphDoubleRangePoint point = new GraphDoubleRangePoint(graphView);
                point.index = dayNumbers[i];
                point.maxValue = Math.round(measurements[0].value * 10.0) / 10.0;
                values.add(point.maxValue);
            }
        }
        db.close();
        return values;
    }

    /**
     * Loads every record for the tapped day into the current tab's list. The tile's point label,
     * in MMM.dd.yyyy, is converted back to the yyyy-MM-dd form the database query takes. Nothing
     * happens before loadGraphData has built the map.
     */
    void updateListForTile(int tileIndex) {
        UHealthComponentGraphView graphView = null;
        graphView = currentGraphLayout.findViewById(R.id.view_graph);
        HashMap layoutItems = graphView.getmItemsMap();
        if (layoutItems != null) {
            ArrayList layouts = (ArrayList) layoutItems.get(currentType);
            ArrayList tiles = (ArrayList) layouts.get(tileIndex);
            GraphDoubleRangePoint point = (GraphDoubleRangePoint) tiles.get(0);
            String dbDate = dateFormatter.convertDateFormat(point.label, "MMM.dd.yyyy", "yyyy-MM-dd");
            MeasureRecord[] measurements = queryMeasurements(dbDate, dbDate);
            if (currentTab == 0) {
                weightAdapter.setItems(measurements);
                weightAdapter.notifyDataSetChanged();
            } else if (currentTab == 1) {
                bmiAdapter.setItems(measurements);
                bmiAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Gives the graph view, date row and warning bands the measured width of the tile row so they
     * line up with the tiles. Widths are only real after layout, which is why onWindowFocusChanged
     * calls it. The graph's drawing cache is dropped and re-enabled so it redraws at the new
     * width.
     */
    private void syncLayoutWidths(View parentView) {
        UHealthComponentGraphView graphView = null;
        graphView = parentView.findViewById(R.id.view_graph);
        LinearLayout leyoutTiles = parentView.findViewById(R.id.layout_of_tiles);
        LinearLayout layoutDate = parentView.findViewById(R.id.layout_graph_date);
        RelativeLayout warningLayout = parentView.findViewById(R.id.layout_warning);
        if (graphView != null && leyoutTiles != null && layoutDate != null) {
            RelativeLayout.LayoutParams graphViewParams = (RelativeLayout.LayoutParams) graphView.getLayoutParams();
            graphViewParams.width = leyoutTiles.getWidth();
            graphView.setLayoutParams(graphViewParams);
            RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) layoutDate.getLayoutParams();
            dateParams.width = leyoutTiles.getWidth();
            layoutDate.setLayoutParams(dateParams);
            leyoutTiles.invalidate();
            layoutDate.invalidate();
            if (warningLayout != null) {
                RelativeLayout.LayoutParams warningParams = (RelativeLayout.LayoutParams) warningLayout.getLayoutParams();
                warningParams.width = leyoutTiles.getWidth();
                warningLayout.setLayoutParams(warningParams);
                warningLayout.invalidate();
            }
            leyoutTiles.invalidate();
            layoutDate.invalidate();
            graphView.destroyDrawingCache();
            graphView.invalidate();
            graphView.setDrawingCacheEnabled(true);
        }
    }

    /**
     * Reads the weight unit from the stored unit settings; other code only acts on "lbs" or "kg",
     * so any other value leaves unit texts unset.
     */
    private String loadUnit() {
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        HealthDao2 dao2 = new HealthDao2(db);
        UnitSettings unitSettings = dao2.getUnit();
        db.close();
        return unitSettings.weightUnit;
    }

    /**
     * Picks and fills the balloon for one tile. Indices at or past the list size return early:
     * with 31 days, index 31 gives 31 - 32 < 0. The last tile uses a right-aligned balloon and the
     * first a left-aligned one, switching to the lower variant when the point sits in the bottom
     * half balloon's height. Other tiles use the centred balloon. The subject line always shows
     * the tile's date.
     */
    final void showTileBalloon(int tileIndex) {
        UHealthComponentGraphView graphView = null;
        graphView = currentGraphLayout.findViewById(R.id.view_graph);
        HashMap layoutItems = graphView.getmItemsMap();
        ArrayList layouts = null;
        if (layoutItems != null) {
            layouts = (ArrayList) layoutItems.get(currentType);
        }
        if (layouts != null) {
            if (layouts.size() < 0 || layouts.size() - (tileIndex + 1) < 0) {
                return;
            }
            currentTileItems = (ArrayList) layouts.get(tileIndex);
        } else {
            return;
        }
        // Threshold for the lower variants: a point whose y is below the baseline minus half a
        // balloon height would push a normal balloon past the bottom of the graph.
        float weightRange =
                getResources().getDimension(R.dimen.graph_layout_zero_value)
                        - getResources().getDimension(R.dimen.balloon_height) / 2;

        int kind = 0;
        if (tileIndex == layouts.size() - 1) {
            if (((GraphPoint) currentTileItems.get(0)).yScale > weightRange) {
                kind = 4;
            } else {
                kind = kindSecond;
            }
        } else if (tileIndex == 0) {
            if (((GraphPoint) currentTileItems.get(0)).yScale > weightRange) {
                kind = 3;
            } else {
                kind = kindFirst;
            }
        }

        if (currentTileItems != null) {
            LinearLayout targetLayout = null;
            if (kind == kindFirst) {
                targetLayout = leftBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
            } else if (kind == kindSecond) {
                targetLayout = rightBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
            } else if (kind == kindNone) {
                targetLayout = centerBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
            } else if (kind == 3) {
                targetLayout = leftLowestBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
            } else if (kind == 4) {
                targetLayout = rightLowestBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
            }
            if (targetLayout != null) {
                targetLayout.removeAllViews();
                TextView dateText;

                if (kind == kindSecond) {
                    dateText = rightBalloon.findViewById(R.id.txt_year_month);
                } else if (kind == kindFirst) {
                    dateText = leftBalloon.findViewById(R.id.txt_year_month);
                } else if (kind == 4) {
                    dateText = rightLowestBalloon.findViewById(R.id.txt_year_month);
                } else if (kind == 3) {
                    dateText = leftLowestBalloon.findViewById(R.id.txt_year_month);
                } else{
                    dateText = centerBalloon.findViewById(R.id.txt_year_month);
                }
                dateText.setText(((GraphPoint) currentTileItems.get(zeroValue)).label);
                showBalloon(targetLayout, kind);
            }

        }
        GraphPoint point = (GraphPoint) currentTileItems.get(0);
        setSubjectText(currentGraphLayout, point.label);
    }

    /**
     * Inflates the five balloon layouts into the current graph and binds the balloon fields to
     * them. Because it searches currentGraphLayout, callers run selectTab first so the balloons
     * belong to the tab being shown.
     */
    private void inflateBalloons() {
        RelativeLayout layout;
        layout = currentGraphLayout.findViewById(R.id.layout_graph);
        if (layout != null) {
            View.inflate(this, R.layout.history_graph_text_balloon, layout);
            View.inflate(this, R.layout.history_graph_text_balloon_left, layout);
            View.inflate(this, R.layout.history_graph_text_balloon_right, layout);
            View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, layout);
            View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, layout);
        }

        centerBalloon = currentGraphLayout.findViewById(R.id.layout_text_balloon);
        leftBalloon = currentGraphLayout.findViewById(R.id.layout_text_balloon_left);
        rightBalloon = currentGraphLayout.findViewById(R.id.layout_text_balloon_right);
        leftLowestBalloon = currentGraphLayout.findViewById(R.id.layout_text_balloon_left_lowest);
        rightLowestBalloon = currentGraphLayout.findViewById(R.id.layout_text_balloon_right_lowest);
    }

    /**
     * Returns to the main screen; CLEAR_TOP removes screens stacked above it, and the extra tells
     * that screen it was opened from the home button.
     */
    private void goHome() {
        Intent intent = new Intent(this, UHealthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("home_icon", true);
        startActivity(intent);
    }

    /**
     * Points currentType and currentGraphLayout at the tab in currentTab and shows only that tab's
     * graph. Both selections are cleared, and graphMax is set to 200 until computeGraphRange
     * replaces it.
     */
    private void selectTab() {
        switch (currentTab) {
            case tabWeight:
                currentType = weightType;
                currentGraphLayout = weightGraphLayout;
                weightGraphLayout.setVisibility(View.VISIBLE);
                bmiGraphLayout.setVisibility(View.GONE);
                break;
            case tabBmi:
                currentType = bmiType;
                currentGraphLayout = bmiGraphLayout;
                weightGraphLayout.setVisibility(View.GONE);
                bmiGraphLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        selectedWeightTile = noSelection;
        selectedBmiTile = noSelection;
        graphMax = 200;
    }

    /**
     * Number of days from rangeStart to rangeEnd by their yyyy-MM-dd dates; it leaves the calendar
     * at rangeStart, which buildTiles relies on.
     */
    private int countDays() {
        calendar.setTimeInMillis(rangeEnd);
        String stringEnd = dateFormatter.formatCalendar(calendar, "yyyy-MM-dd");
        calendar.setTimeInMillis(rangeStart);
        String stringStart = dateFormatter.formatCalendar(calendar, "yyyy-MM-dd");
        int result = dateFormatter.daysBetween(stringStart, stringEnd);
        return result;
    }

    /**
     * Schedules a refresh for 750 ms later, after pending layout has finished.
     */
    private void refreshLayoutDelayed() {
        Handler handler = new BcHistoryUiHandler(this);
        handler.postDelayed(new BcHistoryScrollToStartRunnable(this), 750L);
    }

    /**
     * Registers this activity for the home, guide, input and two tab buttons; views missing from
     * the layout are skipped.
     */
    public void setupClickListeners() {
        Button btnHome = findViewById(R.id.btn_home);
        if (btnHome != null) {
            btnHome.setOnClickListener(this);
        }

        Button btnGuide = findViewById(R.id.btn_guide);
        if (btnGuide != null) {
            btnGuide.setOnClickListener(this);
        }

        LinearLayout btnInput = findViewById(R.id.btn_input);
        if (btnInput != null) {
            btnInput.setOnClickListener(this);
        }

        RadioButton btnTab1 = findViewById(R.id.btn_tab1);
        if (btnTab1 != null) {
            btnTab1.setOnClickListener(this);
        }

        RadioButton btnTab2 = findViewById(R.id.btn_tab2);
        if (btnTab2 != null) {
            btnTab2.setOnClickListener(this);
        }
    }

    /**
     * In tutorial mode, broadcasts each keyboard change with key_pad 1 for shown or 0 for hidden
     * and the keyboard height; outside tutorial mode it does nothing.
     */
    @Override
    public void onKeyboardChanged(boolean isVisible, int keypadHeight) {
        if (UHealthService.tutorialMode) {
            Intent measureSmartCommunation = new Intent("com.usoftation.app.tutorial");
            measureSmartCommunation.setAction("com.wellevel.smarthealthtutor.KEYPAD");
            if (isVisible) {
                measureSmartCommunation.putExtra("key_pad", 1);
            } else {
                measureSmartCommunation.putExtra("key_pad", 0);
            }
            measureSmartCommunation.putExtra("display_hight", keypadHeight);
            sendBroadcast(measureSmartCommunation);
        }
    }

    /**
     * Rebuilds the visible tab's graph, tiles and axis labels for the current window without
     * inflating balloons again.
     */
    public void refreshCurrentTab() {
        if (currentTab == 0) {
            selectTab();
            buildTiles(weightGraphLayout);
            updateYAxisLabels(weightGraphLayout);
        } else if (currentTab == 1) {
            selectTab();
            buildTiles(bmiGraphLayout);
            updateYAxisLabels(bmiGraphLayout);
        }
    }

   /**
    * Stops any speech in progress and, in tutorial mode, broadcasts the back press before the
    * default back handling finishes the activity.
    */
   @Override
    public void onBackPressed() {
        if (TtsHelper.isBusy()) {
            TtsHelper.stop();
        }

        if (UHealthService.tutorialMode) {
            Intent measureSmartCommunation = new Intent("com.usoftation.app.tutorial");
            measureSmartCommunation.setAction("com.wellevel.smarthealthtutor.HW_BACK");
            sendBroadcast(measureSmartCommunation);
        }

        super.onBackPressed();
    }

    /**
     * Each click first stops speech, vibrates when that setting is on, and builds a fresh manual
     * input dialog, whatever button was pressed. Tab buttons then hide every balloon, unless the
     * tab is already the last one checked, in which case nothing changes.
     */
    @Override
    public void onClick(View view) {
        if (TtsHelper.isBusy()) {
            TtsHelper.stop();
        }
        if (UHealthService.isSyncEnabled) {
            Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(UHealthService.vibrationDuration);
        }

        inputDialog = new UHealthManualInputDialog(appContext);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputDialog.setCancelable(true);
        inputDialog.setOnDismissListener(new BcHistoryDismissListener(this));

        if (view.getId() == R.id.btn_tab1 || view.getId() == R.id.btn_tab2) {
            if (lastCheckedTabId == view.getId()) {
                return;
            }
            centerBalloon.setVisibility(View.GONE);
            leftBalloon.setVisibility(View.GONE);
            rightBalloon.setVisibility(View.GONE);
            leftLowestBalloon.setVisibility(View.GONE);
            rightLowestBalloon.setVisibility(View.GONE);
        }
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_home:
                goHome();
                break;
            case R.id.btn_guide:
                // Exactly one registered device of type 3 opens its guide directly with that
                // device's name and type; zero or several open the chooser dialog instead.
                int guideCount = countGuideRecords(3);
                if (guideCount == 1) {
                    HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    HealthDao2 dao2 = new HealthDao2(db);
                    AvailableDevice device = dao2.getDeviceByType(3);
                    db.close();

                    Intent intent = new Intent(this, UHealthComponentGuideActivity.class);
                    intent.putExtra("guide_type", 1);
                    intent.putExtra("type", device.deviceName);
                    intent.putExtra("sort", device.deviceType);
                    startActivity(intent);
                } else {
                    DeviceGuideDialog guideDialog = new DeviceGuideDialog(this);
                    guideDialog.setGuideType(3);
                    guideDialog.show();
                }
                break;
            case R.id.btn_input:
                // A result of 1 or 3 shows the height prompt dialog instead of the input dialog;
                // any other result opens manual input for measure type 3, unless the activity is
                // finishing.
                int hw = UHealthActivity.checkZeroHeightWeight();
                if (hw == 1 || hw == 3) {
                    String msg = appContext.getString(R.string.txt_setting_insert_height);
                    heightDialog = new UHealthConfirmDialog(appContext, 202, msg);
                    heightDialog.show();
                } else {

                    inputDialog.setMeasureType(3);
                    if (!isFinishing()) {
                        inputDialog.show();
                    }
                }
                break;
            case R.id.btn_tab1:
                // Switching tabs clears the other tab's tiles, then runs the required order:
                // select the tab, inflate its balloons, build its tiles, then place its axis
                // labels. The delayed scroll is only scheduled the first time each tab is shown.
                clearTiles(bmiGraphLayout);
                currentTab = tabWeight;
                selectTab();
                inflateBalloons();
                buildTiles(weightGraphLayout);
                updateYAxisLabels(weightGraphLayout);
                lastCheckedTabId = R.id.btn_tab1;
                if (firstWeightScroll) {
                    scrollToPositionDelayed(weightScroll, 66);
                    firstWeightScroll = false;
                }
                if (UHealthService.isTablet(this)) {
                    refreshLayoutDelayed();
                }
                break;
            case R.id.btn_tab2:
                clearTiles(weightGraphLayout);
                currentTab = tabBmi;
                selectTab();
                inflateBalloons();
                buildTiles(bmiGraphLayout);
                updateYAxisLabels(bmiGraphLayout);
                lastCheckedTabId = R.id.btn_tab2;
                if (firstBmiScroll) {
                    scrollToPositionDelayed(bmiScroll, 66);
                    firstBmiScroll = false;
                }
                if (UHealthService.isTablet(this)) {
                    refreshLayoutDelayed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the language setting and the open input dialog's date buttons current. Tablets also
     * store the new orientation, resize both graphs, allow each tab's first-show scroll again and
     * rebuild the visible tab.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UHealthService.language = getResources().getConfiguration().locale.getLanguage();
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.initDateTimeButtons();
        }

        if (UHealthService.isTablet(this)) {
            orientation = newConfig.orientation;

            resetLayoutForOrientation(orientation);
            firstWeightScroll = true;
            firstBmiScroll = true;

            if (currentTab == 0) {
                selectTab();
                buildTiles(weightGraphLayout);
                updateYAxisLabels(weightGraphLayout);
            } else if (currentTab == 1) {
                selectTab();
                buildTiles(bmiGraphLayout);
                updateYAxisLabels(bmiGraphLayout);
            }
        }
    }

    /**
     * Sets up the screen in an order later steps depend on. Context, date formatter, unit and the
     * first month window are set before the graphs are built. Both list adapters are created with
     * today's records before buildTiles preselects a tile, because that selection fills the
     * adapter. Axis labels and the delayed scroll come last, followed by the keyboard watcher in
     * tutorial mode or a spoken header guide otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.measure_bc_history);
        appContext = this;
        orientation = this.getResources().getConfiguration().orientation;
        UHealthService.sharedContext = appContext;
        dateFormatter = new DateTimeUtils();

        setupClickListeners();
        calendar = Calendar.getInstance();
        // Checked against today before changeMonth(0), which uses it to snap the first window to
        // month ends.
        if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            isLastDayOfMonth = true;
        }
        unit = loadUnit();
        // With direction 0 the window ends at the current calendar time and starts one month
        // earlier.
        changeMonth(0);
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.group_tab);
        // lastCheckedTabId stays -1 here, so a later tap on the weight tab still rebuilds it.
        tabGroup.check(R.id.btn_tab1);

        // title: "<weight> <history>"
        Button history_title = findViewById(R.id.txt_title);
        StringBuilder title = new StringBuilder();
        title.append(getString(R.string.txt_weight));
        title.append(" ");
        title.append(getString(R.string.txt_subject_history));
        history_title.setText(title.toString());

        weightGraphLayout = findViewById(R.id.layout_graph_weight);
        bmiGraphLayout = findViewById(R.id.layout_graph_bmi);

        currentGraphLayout = weightGraphLayout;
        currentType = weightType;
        selectTab();
        inflateBalloons();
        // Placeholder scale, replaced by computeGraphRange during buildTiles.
        setGraphRange(50, 50);

        scrollView = findViewById(R.id.scroll_view);

        weightScroll = weightGraphLayout.findViewById(R.id.scroll_horizontal);
        if (weightScroll != null) {
            weightScroll.setOnTouchListener(this);
        }
        bmiScroll = bmiGraphLayout.findViewById(R.id.scroll_horizontal);
        if (bmiScroll != null) {
            bmiScroll.setOnTouchListener(this);
        }

        // A fresh calendar gives today's date for the initial list of records; buildTiles moves it
        // back to rangeStart.
        calendar = Calendar.getInstance();
        String time = dateFormatter.formatCalendar(calendar, "yyyy-MM-dd");
        MeasureRecord[] measurements = queryMeasurements(time, time);

        weightAdapter = new HistoryBcAdapter(this, tabWeight, this, measurements);
        ListView weightListView = this.currentGraphLayout.findViewById(R.id.list_history);
        weightListView.setSelector(R.drawable.list_selector);
        weightListView.setAdapter(weightAdapter);
        if (UHealthService.isTablet(this)) {
            View.OnTouchListener scrollTouchListener = new BcHistoryTouchListener(this);
            weightListView.setOnTouchListener(scrollTouchListener);
            refreshLayoutDelayed();
        }
        bmiAdapter = new HistoryBcAdapter(this, tabBmi, this, measurements);
        ListView bmiListView = bmiGraphLayout.findViewById(R.id.list_history);
        bmiListView.setSelector(R.drawable.list_selector);
        bmiListView.setAdapter(bmiAdapter);
        if (UHealthService.isTablet(this)) {
            View.OnTouchListener scrollTouchListener = new BcHistoryScrollTouchListener(this);
            bmiListView.setOnTouchListener(scrollTouchListener);
            refreshLayoutDelayed();
        }

        buildTiles(this.currentGraphLayout);
        calendar.setTimeInMillis(rangeStart);
        if (UHealthService.isTablet(this)) {
            resetLayoutForOrientation(orientation);
        }
        updateYAxisLabels(this.currentGraphLayout);
        scrollToPositionDelayed(weightScroll, 66);

        if (UHealthService.tutorialMode) {
            final KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher();
            watcher.attachKeyboardListener(this, this);
        } else {
            if (TtsHelper.isBusy()) {
                TtsHelper.stop();
            }
            TtsHelper.speak(null, 0, getString(R.string.txt_msr_header_guide));
        }
    }

    /**
     * Only calls the default teardown; the static dialog and context fields keep their last
     * values.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the input dialog's speech when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (inputDialog != null) {
            inputDialog.stopSpeech();
        }
    }

    /**
     * Re-publishes this activity as the shared context, which another screen may have replaced
     * while this one was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UHealthService.sharedContext = appContext;
    }

    /**
     * On each finger release over a horizontal graph scroll, checks whether it rests at the right
     * edge (scrollX equals content width minus the view's right) or at the left edge (scrollX 0).
     * The second release in a row at the right edge moves forward a month; at the left edge it
     * moves back. Returning false lets the scroll view still handle the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (view instanceof HorizontalScrollView) {
                LinearLayout rawLayout = view.findViewById(R.id.layout_of_tiles);
                // the month changes on the second release at an edge of the scroll
                if (currentTab == 0) {
                    if (weightScroll.getScrollX() == rawLayout.getWidth() - weightScroll.getRight()) {
                        if (pendingNext) {
                            changeMonth(1);
                            // A forward move rejected as future leaves the window unchanged and
                            // only shows a toast.
                            if (!isFutureMonth) {
                                centerBalloon.setVisibility(View.GONE);
                                leftBalloon.setVisibility(View.GONE);
                                rightBalloon.setVisibility(View.GONE);
                                leftLowestBalloon.setVisibility(View.GONE);
                                rightLowestBalloon.setVisibility(View.GONE);
                                selectedWeightTile = -1;
                                buildTiles(currentGraphLayout);
                                pendingPrevious = false;
                                updateYAxisLabels(weightGraphLayout);
                                scrollToPositionDelayed(weightScroll, 17);
                            } else {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Toggles on every release at this edge, so after a month change or the
                        // toast the next release only re-arms.
                        pendingNext = (pendingNext) ? false : true;
                    } else if (weightScroll.getScrollX() == 0) {
                        if (pendingPrevious) {
                            // atFirstDate reflects the last loaded window; once it holds the
                            // earliest recorded date, earlier months are refused with a toast.
                            if (atFirstDate) {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
                            } else {
                                changeMonth(-1);
                                centerBalloon.setVisibility(View.GONE);
                                leftBalloon.setVisibility(View.GONE);
                                rightBalloon.setVisibility(View.GONE);
                                leftLowestBalloon.setVisibility(View.GONE);
                                rightLowestBalloon.setVisibility(View.GONE);
                                selectedWeightTile = -1;
                                buildTiles(currentGraphLayout);
                                updateYAxisLabels(weightGraphLayout);
                                pendingNext = false;
                                updateYAxisLabels(bmiGraphLayout);
                                scrollToPositionDelayed(weightScroll, 66);
                            }
                        }
                        pendingPrevious = (pendingPrevious) ? false : true;
                    }
                } else if (currentTab == 1) {
                    if (bmiScroll.getScrollX() == rawLayout.getWidth() - bmiScroll.getRight()) {
                        if (pendingNext) {
                            changeMonth(1);
                            if (!isFutureMonth) {
                                centerBalloon.setVisibility(View.GONE);
                                leftBalloon.setVisibility(View.GONE);
                                rightBalloon.setVisibility(View.GONE);
                                leftLowestBalloon.setVisibility(View.GONE);
                                rightLowestBalloon.setVisibility(View.GONE);
                                selectedBmiTile = -1;
                                buildTiles(currentGraphLayout);
                                pendingPrevious = false;
                                updateYAxisLabels(bmiGraphLayout);
                                scrollToPositionDelayed(bmiScroll, 17);
                            } else {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
                            }
                        }
                        pendingNext = (pendingNext) ? false : true;
                    } else if (bmiScroll.getScrollX() == 0) {
                        if (pendingPrevious) {
                            if (atFirstDate) {
                                Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
                            } else {
                                changeMonth(-1);
                                centerBalloon.setVisibility(View.GONE);
                                leftBalloon.setVisibility(View.GONE);
                                rightBalloon.setVisibility(View.GONE);
                                leftLowestBalloon.setVisibility(View.GONE);
                                rightLowestBalloon.setVisibility(View.GONE);
                                selectedBmiTile = -1;
                                buildTiles(currentGraphLayout);
                                pendingNext = false;
                                updateYAxisLabels(bmiGraphLayout);
                                scrollToPositionDelayed(bmiScroll, 66);
                            }
                        }
                        pendingPrevious = (pendingPrevious) ? false : true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Focus arrives after layout, so the tile row has its real width to copy to the visible tab's
     * graph, date row and warning bands.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (currentTab == 0) {
            syncLayoutWidths(weightGraphLayout);
        } else if (currentTab == 1) {
            syncLayoutWidths(bmiGraphLayout);
        }
    }
}

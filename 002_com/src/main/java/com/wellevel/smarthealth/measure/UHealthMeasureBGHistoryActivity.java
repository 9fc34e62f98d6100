/*
 * Shows a month-long blood glucose history with three parallel tabs (before, after and random),
 * each with a horizontally scrolling graph of one point per day, a speech-balloon readout for the
 * selected day and a list of that day's records. shiftMonth sets the rangeStart and rangeEnd
 * window. setLayout builds one tile per day and calls the matching load*Data method, which reads
 * one record per day from the database and turns it into a screen point using graphMaxValue from
 * showSelectedTab. Tile clicks place and fill a balloon and reload the day list. Releasing a touch
 * twice at either scroll edge moves the window a month. The shared calendar field is moved by many
 * methods and must be reset to rangeStart afterwards, since later steps read it as the window's
 * first day.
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

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.GraphItem;
import com.wellevel.smarthealth.component.GraphPoint;
import com.wellevel.smarthealth.component.UHealthComponentGraphView;
import com.wellevel.smarthealth.component.UHealthComponentGuideActivity;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.BloodSugarRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.dialog.DeviceGuideDialog;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;
import com.wellevel.sync.KeyboardListener;
import com.wellevel.sync.KeyboardVisibilityWatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Buttons and tabs reach onClick. The three horizontal graph scrollers reach onTouch for month
 * paging. Keyboard changes reach onKeyboardChanged only after onCreate registers it in tutorial
 * mode.
 */
public class UHealthMeasureBGHistoryActivity extends Activity implements View.OnClickListener, View.OnTouchListener, KeyboardListener
{
	/**
	 * Values for selectedTab. Each picks one of the three parallel sets of layout, adapter,
	 * balloons, scroller and condition code.
	 */
	private final int				TAB_BEFORE				= 0;
	private final int				TAB_AFTER				= 1;
	private final int				TAB_RANDOM				= 2;
	/**
	 * Passed to shiftMonth. onCreate passes 0, which skips the forward step and the backward
	 * branch alike, so the window simply ends at the calendar's current time.
	 */
	private final int				SHIFT_BACKWARD			= -1;
	private final int				SHIFT_FORWARD			= 1;
	/**
	 * Passed as the ox argument of scrollToTileLater. SCROLL_END follows a backward month shift
	 * and a first tab visit, and SCROLL_START follows a forward shift.
	 */
	private final int				SCROLL_END				= 66;
	private final int				SCROLL_START			= 17;
	/**
	 * Balloon placement codes. The tile-click methods choose them and fill*Balloon and
	 * positionBalloon use them. The fill methods send BALLON_CENTER and BALLON_UNKNOWN to the
	 * center balloon, and positionBalloon sends any code other than the four side variants to the
	 * centered margins.
	 */
	private final int				BALLON_UNKNOWN			= -1;
	private final int				BALLON_CENTER			= 0;
	private final int				BALLON_LEFT				= 1;
	private final int				BALLON_RIGHT			= 2;
	private final int				BALLON_LEFT_LOWEST		= 3;
	private final int				BALLON_RIGHT_LOWEST		= 4;

	/**
	 * Point list of the tile last clicked in each tab, taken from the graph's items map. The
	 * fill*Balloon methods read element 0, so the matching on*TileClick must assign it before they
	 * run.
	 */
	private ArrayList				beforeItems;
	private ArrayList				afterItems;
	private ArrayList				randomItems;
	/**
	 * Day-detail list adapters. load*DayList refills each one with the records of a single
	 * selected day.
	 */
	private BgHistoryAdapter		beforeAdapter;
	private BgHistoryAdapter		afterAdapter;
	private BgHistoryAdapter		randomAdapter;

	/**
	 * Shared date cursor. shiftMonth, getNumberOfDays3, setLayout, the load*Data methods and the
	 * day-list loaders all move it, and each puts it back to rangeStart when done. Callers rely on
	 * it sitting at rangeStart between calls.
	 */
	private Calendar				calendar				= Calendar.getInstance();
	/**
	 * Epoch milliseconds of the first and last day of the graphed window. shiftMonth sets them
	 * about one month apart, and getNumberOfDays3 counts the tiles between them inclusively.
	 */
	private long					rangeStart				= 0;
	private long					rangeEnd				= 0;
	/**
	 * noFollowingData is set by shiftMonth when a forward shift would end in the future.
	 * noPreviousData is set by the load*Data methods when the window reaches the earliest stored
	 * measure date. onTouch reads both to refuse paging and show a toast.
	 */
	private boolean					noFollowingData			= false;
	private boolean					noPreviousData			= false;
	/**
	 * True when onCreate ran on the last day of the month. shiftMonth then snaps both window ends
	 * to their month's last day.
	 */
	private boolean					atMonthEnd				= false;

	/**
	 * Active tab, one of TAB_BEFORE, TAB_AFTER or TAB_RANDOM. Package-visible, unlike most fields.
	 */
	int								selectedTab				= TAB_BEFORE;
	/**
	 * Id of the tab button last chosen. onClick compares it so that tapping the current tab again
	 * does nothing.
	 */
	private int						selectedTabId			= -1;
	/**
	 * Passed to the graph view as its number of lines. Each load*Data method sets it to 1.
	 */
	private int						lineCount				= 2;
	/**
	 * Top of the y axis in the current unit. showSelectedTab recomputes it, and the load methods
	 * and setYCoordinate divide the drawable height by it. The default 120 holds only until
	 * onCreate's first showSelectedTab.
	 */
	private int						graphMaxValue			= 120;

	/**
	 * Index of the highlighted tile in each tab, or -1 for none. showSelectedTab and month shifts
	 * reset them, and setLayout sets one when the preselection rule matches.
	 */
	int								selectedBeforeTile		= -1;
	int								selectedAfterTile		= -1;
	int								selectedRandomTile		= -1;
	/**
	 * Tile index chosen for preselection. The first setLayout sets all three to the last tile of
	 * the window.
	 */
	int								todayBeforeTile			= -1;
	int								todayAfterTile			= -1;
	int								todayRandomTile			= -1;
	/**
	 * Static reference to the last created instance. It is used for dialogs, toasts, the device
	 * count and UHealthService.sharedContext.
	 */
	private static Context			appContext;
	/**
	 * Last known screen orientation. onCreate stores it, and onConfigurationChanged updates it on
	 * tablets only.
	 */
	private int						orientation				= Configuration.ORIENTATION_UNDEFINED;

	/**
	 * Label of the first window day seen by the first setLayout call. A tile is only auto-selected
	 * while the current window starts on the same day, so after paging to another month nothing is
	 * preselected until the window returns.
	 */
	String							beforeDate				= null;
	String							afterDate				= null;
	String							randomDate				= null;

	/**
	 * Five balloon variants per tab, found by inflateBalloonLayouts. At most one per tab is made
	 * visible at a time.
	 */
	LinearLayout					beforeBalloonLeft		= null;
	LinearLayout					beforeBalloonRight		= null;
	LinearLayout					beforeBalloonCenter		= null;
	LinearLayout					beforeBalloonLeftLowest	= null;
	LinearLayout					beforeBalloonRightLowest= null;
	LinearLayout					afterBalloonLeft		= null;
	LinearLayout					afterBalloonRight		= null;
	LinearLayout					afterBalloonCenter		= null;
	LinearLayout					afterBalloonLeftLowest	= null;
	LinearLayout					afterBalloonRightLowest	= null;
	LinearLayout					randomBalloonLeft		= null;
	LinearLayout					randomBalloonRight		= null;
	LinearLayout					randomBalloonCenter		= null;
	LinearLayout					randomBalloonLeftLowest	= null;
	LinearLayout					randomBalloonRightLowest= null;

	/**
	 * Each tab's graph scroller. onCreate attaches this activity as touch listener, and onTouch
	 * compares scrollX against the tile row width.
	 */
	private HorizontalScrollView	beforeHorizontalScroll	= null;
	private HorizontalScrollView	afterHorizontalScroll	= null;
	private HorizontalScrollView	randomHorizontalScroll	= null;

	/**
	 * Outer scroll view, looked up only on tablets.
	 */
	ScrollView						mainScrollView			= null;

	/**
	 * Two-release latches for the right (edgeReached) and left (edgeArmed) scroll edges. They are
	 * shared by all tabs and cleared on tab switch.
	 */
	private boolean					edgeReached				= false;
	private boolean					edgeArmed				= false;

	/**
	 * True until a tab's first visit schedules its scroll to the end. onConfigurationChanged sets
	 * all three back to true.
	 */
	private boolean					beforeInitialScroll		= true;
	private boolean					afterInitialScroll		= true;
	private boolean					randomInitialScroll		= true;

	/**
	 * Root views of the three tabs. Every tab-specific lookup is scoped to one of them because the
	 * tabs reuse the same child ids.
	 */
	LinearLayout					beforeLayout;
	LinearLayout					afterLayout;
	LinearLayout					randomLayout;

	/**
	 * Display unit read from settings in onCreate. The code only handles the exact strings "mg/dL"
	 * and "mmol/L"; any other value leaves values, targets and the fallback scale unconverted or
	 * zero.
	 */
	String							glucoseUnit				= "mg/dL";

	/**
	 * Static manual-input dialog, rebuilt on every onClick and reached from lifecycle callbacks.
	 */
	static UHealthManualInputDialog	inputDialog;

	private int getMaxGlucoseValue(String condition)
	{
		// Opens a fresh database helper, asks for the largest stored reading for the condition
		// code and closes the database before converting. Example: a stored maximum of 180.2 gives
		// 180 in mg/dL, or 180.2 / 18.0182 ≈ 10.0, rounded to 10, in mmol/L.
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::getBGMaxValue()");
		int result = 0;
		SQLiteDatabase database = null;

		HealthcareDbHelper healthcareDbHelper = new HealthcareDbHelper(this);
		database = healthcareDbHelper.getReadableDatabase();

		HealthDao healthDao = new HealthDao(database);
		double maxValue = healthDao.queryMaxBloodSugar(condition);

		database.close();

		// 18.0182 is the mg/dL to mmol/L divisor used throughout this class. An unmatched unit
		// string returns 0, which computeMarkingValue then maps to its fallback.
		if (glucoseUnit.equals("mg/dL"))
			result = (int) Math.round(maxValue);
		else if (glucoseUnit.equals("mmol/L"))
			result = (int) Math.round(maxValue / 18.0182);

		return result;
	}

	private void clearTiles(View graphLayout)
	{
		// Empties one tab's tile row. onClick uses it on the two tabs being left, so only the
		// visible tab keeps tiles.
		LinearLayout tileLayout = (LinearLayout) graphLayout.findViewById(R.id.layout_of_tiles);
		tileLayout.removeAllViews();
	}

	private void scrollToTileLater(final HorizontalScrollView view, final int ox)
	{
		// Posts a BgHistoryScrollTask through a BgHistoryHandler2 to run 750 ms later instead of
		// during this call. The view and direction code are handed over unchanged.
		Handler handler = new BgHistoryHandler2(this);
		handler.postDelayed(new BgHistoryScrollTask(this, view, ox), 750);
	}

	private void fillBeforeBalloon(LinearLayout textBalloonContent, final int position)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setBeforeContentsOfBalloon()");

		// Days with no record are built with yScale equal to this zero-line dimension, so
		// comparing against it detects an empty day even if its value field is not 0.
		float graphLayoutZeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);

		// Reads the point stored by onBeforeTileClick, so this method must run after beforeItems
		// is assigned.
		GraphPoint beforeBloodSugarItem = (GraphPoint) beforeItems.get(0);

		// On an empty day all five balloons are hidden and nothing is inflated, so no readout
		// remains from a previous selection.
		if (beforeBloodSugarItem.value == 0|| beforeBloodSugarItem.yScale == graphLayoutZeroValue)
		{
			beforeBalloonLeft.setVisibility(View.GONE);
			beforeBalloonRight.setVisibility(View.GONE);
			beforeBalloonLeftLowest.setVisibility(View.GONE);
			beforeBalloonRightLowest.setVisibility(View.GONE);
			beforeBalloonCenter.setVisibility(View.GONE);
			return;
		}

		// A fresh content view is inflated each time. The caller has already emptied the target
		// container with removeAllViews.
		LinearLayout contentsLayout = (LinearLayout) View.inflate(this, R.layout.history_graph_text_balloon_content_bg, null);

		// bg value
		TextView txt_bg_value = (TextView) contentsLayout.findViewById(R.id.txt_bg_value);

		if (txt_bg_value != null)
		{
			if (glucoseUnit.equals("mmol/L"))
			{
				// Rounds to one decimal: 7.2157 becomes 72.157, rounds to 72, then 7.2. The value
				// was already divided by 18.0182 when the point was built.
				double mmolValue = (double) Math.round(beforeBloodSugarItem.value		 * 10) / 10;

				txt_bg_value.setText(String.valueOf(mmolValue));
			}
			else if (glucoseUnit.equals("mg/dL"))
			{
				// mg/dL readings are truncated, not rounded: 120.9 shows as 120.
				int value = (int) beforeBloodSugarItem.value;
				txt_bg_value.setText(String.valueOf(value));
			}
		}

		// time
		TextView txt_bg_value_time = (TextView) contentsLayout.findViewById(R.id.txt_bg_value_time);

		if (txt_bg_value_time != null)
		{
			// The point's unit field holds the measure time formatted as "hh:mm a" by
			// loadBeforeData, so this shows a clock time, not a unit.
			txt_bg_value_time.setText(beforeBloodSugarItem.unit);
		}

		// The content goes into the container passed in, which the caller took from the balloon
		// matching the same position code.
		textBalloonContent.addView(contentsLayout);

		LinearLayout linearLayout = null;

		// Exactly one variant is made visible, and its view becomes the one positionBalloon moves
		// to the point.
		if(position == BALLON_LEFT)
		{
			linearLayout	= beforeBalloonLeft;

			beforeBalloonLeft.setVisibility(View.VISIBLE);
			beforeBalloonRight.setVisibility(View.GONE);
			beforeBalloonCenter.setVisibility(View.GONE);
			beforeBalloonLeftLowest.setVisibility(View.GONE);
			beforeBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_RIGHT)
		{
			linearLayout	= beforeBalloonRight;

			beforeBalloonRight.setVisibility(View.VISIBLE);
			beforeBalloonLeft.setVisibility(View.GONE);
			beforeBalloonCenter.setVisibility(View.GONE);
			beforeBalloonLeftLowest.setVisibility(View.GONE);
			beforeBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_LEFT_LOWEST)
		{
			linearLayout	= beforeBalloonLeftLowest;

			beforeBalloonLeft.setVisibility(View.GONE);
			beforeBalloonRight.setVisibility(View.GONE);
			beforeBalloonCenter.setVisibility(View.GONE);
			beforeBalloonLeftLowest.setVisibility(View.VISIBLE);
			beforeBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_RIGHT_LOWEST)
		{
			linearLayout	= beforeBalloonRightLowest;

			beforeBalloonRight.setVisibility(View.GONE);
			beforeBalloonLeft.setVisibility(View.GONE);
			beforeBalloonCenter.setVisibility(View.GONE);
			beforeBalloonLeftLowest.setVisibility(View.GONE);
			beforeBalloonRightLowest.setVisibility(View.VISIBLE);
		}
		else //(position == BALLON_CENTER || position == BALLON_UNKNOWN)
		{
			linearLayout	= beforeBalloonCenter;

			beforeBalloonCenter.setVisibility(View.VISIBLE);
			beforeBalloonLeft.setVisibility(View.GONE);
			beforeBalloonRight.setVisibility(View.GONE);
			beforeBalloonLeftLowest.setVisibility(View.GONE);
			beforeBalloonRightLowest.setVisibility(View.GONE);
		}

		positionBalloon(linearLayout, position, beforeBloodSugarItem);
	}

	private void fillAfterBalloon(LinearLayout textBalloonContent, final int position)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setAfterContentsOfBalloon()");

		float graphLayoutZeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);

		// Same steps as fillBeforeBalloon, applied to the after tab's point and balloons.
		GraphPoint afterBloodSugarItem = (GraphPoint) afterItems.get(0);

		if (afterBloodSugarItem.value == 0|| afterBloodSugarItem.yScale == graphLayoutZeroValue)
		{
			afterBalloonLeft.setVisibility(View.GONE);
			afterBalloonRight.setVisibility(View.GONE);
			afterBalloonCenter.setVisibility(View.GONE);
			afterBalloonRightLowest.setVisibility(View.GONE);
			afterBalloonLeftLowest.setVisibility(View.GONE);
			return;
		}

		LinearLayout contentsLayout = (LinearLayout) View.inflate(this, R.layout.history_graph_text_balloon_content_bg, null);

		// bg value
		TextView txt_bg_value = (TextView) contentsLayout.findViewById(R.id.txt_bg_value);

		if (txt_bg_value != null)
		{
			if (glucoseUnit.equals("mmol/L"))
			{
				double mmolValue = (double) Math.round(afterBloodSugarItem.value * 10) / 10;

				txt_bg_value.setText(String.valueOf(mmolValue));
			}
			else if (glucoseUnit.equals("mg/dL"))
			{
				int value = (int) afterBloodSugarItem.value;
				txt_bg_value.setText(String.valueOf(value));
			}
		}

		// time
		TextView txt_bg_value_time = (TextView) contentsLayout.findViewById(R.id.txt_bg_value_time);

		if (txt_bg_value_time != null)
		{
			txt_bg_value_time.setText(afterBloodSugarItem.unit);
		}

		textBalloonContent.addView(contentsLayout);

		LinearLayout linearLayout = null;

		if(position == BALLON_LEFT)
		{
			linearLayout	= afterBalloonLeft;

			afterBalloonLeft.setVisibility(View.VISIBLE);
			afterBalloonRight.setVisibility(View.GONE);
			afterBalloonCenter.setVisibility(View.GONE);
			afterBalloonLeftLowest.setVisibility(View.GONE);
			afterBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_RIGHT)
		{
			linearLayout	= afterBalloonRight;

			afterBalloonRight.setVisibility(View.VISIBLE);
			afterBalloonLeft.setVisibility(View.GONE);
			afterBalloonCenter.setVisibility(View.GONE);
			afterBalloonLeftLowest.setVisibility(View.GONE);
			afterBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_LEFT_LOWEST)
		{
			linearLayout	= afterBalloonLeftLowest;

			afterBalloonRight.setVisibility(View.GONE);
			afterBalloonLeft.setVisibility(View.GONE);
			afterBalloonCenter.setVisibility(View.GONE);
			afterBalloonLeftLowest.setVisibility(View.VISIBLE);
			afterBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_RIGHT_LOWEST)
		{
			linearLayout	= afterBalloonRightLowest;

			afterBalloonRight.setVisibility(View.GONE);
			afterBalloonLeft.setVisibility(View.GONE);
			afterBalloonCenter.setVisibility(View.GONE);
			afterBalloonLeftLowest.setVisibility(View.GONE);
			afterBalloonRightLowest.setVisibility(View.VISIBLE);
		}
		else //(position == BALLON_CENTER || position == BALLON_UNKNOWN)
		{
			linearLayout	= afterBalloonCenter;

			afterBalloonCenter.setVisibility(View.VISIBLE);
			afterBalloonLeft.setVisibility(View.GONE);
			afterBalloonRight.setVisibility(View.GONE);
			afterBalloonLeftLowest.setVisibility(View.GONE);
			afterBalloonRightLowest.setVisibility(View.GONE);
		}

		positionBalloon(linearLayout, position, afterBloodSugarItem);
	}

	private void fillRandomBalloon(LinearLayout textBalloonContent, final int position)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setRandomContentsOfBalloon()");

		float graphLayoutZeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);

		// Same steps as fillBeforeBalloon, applied to the random tab's point and balloons.
		GraphPoint randomBloodSugarItem = (GraphPoint) randomItems.get(0);

		if (randomBloodSugarItem.value == 0 || randomBloodSugarItem.yScale == graphLayoutZeroValue)
		{
			randomBalloonLeft.setVisibility(View.GONE);
			randomBalloonRight.setVisibility(View.GONE);
			randomBalloonCenter.setVisibility(View.GONE);
			randomBalloonRightLowest.setVisibility(View.GONE);
			randomBalloonLeftLowest.setVisibility(View.GONE);
			return;
		}

		LinearLayout contentsLayout = (LinearLayout) View.inflate(this, R.layout.history_graph_text_balloon_content_bg, null);

		// bg value
		TextView txt_bg_value = (TextView) contentsLayout.findViewById(R.id.txt_bg_value);

		if (txt_bg_value != null)
		{
			if (glucoseUnit.equals("mmol/L"))
			{
				double mmolValue = (double) Math.round(randomBloodSugarItem.value * 10) / 10;

				txt_bg_value.setText(String.valueOf(mmolValue));
			}
			else if (glucoseUnit.equals("mg/dL"))
			{
				int value = (int) randomBloodSugarItem.value;
				txt_bg_value.setText(String.valueOf(value));
			}
		}

		// time
		TextView txt_bg_value_time = (TextView) contentsLayout.findViewById(R.id.txt_bg_value_time);

		if (txt_bg_value_time != null)
		{
			txt_bg_value_time.setText(randomBloodSugarItem.unit);
		}

		textBalloonContent.addView(contentsLayout);

		LinearLayout linearLayout = null;

		if(position == BALLON_LEFT)
		{
			linearLayout	= randomBalloonLeft;

			randomBalloonLeft.setVisibility(View.VISIBLE);
			randomBalloonRight.setVisibility(View.GONE);
			randomBalloonCenter.setVisibility(View.GONE);
			randomBalloonLeftLowest.setVisibility(View.GONE);
			randomBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_RIGHT)
		{
			linearLayout	= randomBalloonRight;

			randomBalloonRight.setVisibility(View.VISIBLE);
			randomBalloonLeft.setVisibility(View.GONE);
			randomBalloonCenter.setVisibility(View.GONE);
			randomBalloonLeftLowest.setVisibility(View.GONE);
			randomBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_LEFT_LOWEST)
		{
			linearLayout	= randomBalloonLeftLowest;

			randomBalloonRight.setVisibility(View.GONE);
			randomBalloonLeft.setVisibility(View.GONE);
			randomBalloonCenter.setVisibility(View.GONE);
			randomBalloonLeftLowest.setVisibility(View.VISIBLE);
			randomBalloonRightLowest.setVisibility(View.GONE);
		}
		else if(position == BALLON_RIGHT_LOWEST)
		{
			linearLayout	= randomBalloonRightLowest;

			randomBalloonRight.setVisibility(View.GONE);
			randomBalloonLeft.setVisibility(View.GONE);
			randomBalloonCenter.setVisibility(View.GONE);
			randomBalloonLeftLowest.setVisibility(View.GONE);
			randomBalloonRightLowest.setVisibility(View.VISIBLE);
		}
		else //(position == BALLON_CENTER || position == BALLON_UNKNOWN)
		{
			linearLayout	= randomBalloonCenter;

			randomBalloonCenter.setVisibility(View.VISIBLE);
			randomBalloonLeft.setVisibility(View.GONE);
			randomBalloonRight.setVisibility(View.GONE);
			randomBalloonLeftLowest.setVisibility(View.GONE);
			randomBalloonRightLowest.setVisibility(View.GONE);
		}

		positionBalloon(linearLayout, position, randomBloodSugarItem);
	}

	private BloodSugarRecord[] getGlucoseRecords(long fromDate, long toDate, String condition)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::getBGData");

		BloodSugarRecord[] glucoseRecords = null;
		SQLiteDatabase database = null;

		HealthcareDbHelper healthcareDbHelper = new HealthcareDbHelper(this);
		database = healthcareDbHelper.getReadableDatabase();

		HealthDao healthDao = new HealthDao(database);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();

		// The deprecated Date setters work in the default time zone and widen the bounds to whole
		// days. Only the yyyy-MM-dd strings reach the query, so passing the same instant as both
		// ends fetches that one day.
		Date startDateTime = new Date(fromDate);
		startDateTime.setHours(0);
		startDateTime.setMinutes(0);
		startDateTime.setSeconds(0);

		Date endDateTime = new Date(toDate);
		endDateTime.setHours(23);
		endDateTime.setMinutes(59);
		endDateTime.setSeconds(59);

		// query blood sugar records of the whole days in range
		glucoseRecords = healthDao.queryBloodSugarRange(dateTimeUtils.formatDate(startDateTime.getTime(), "yyyy-MM-dd"), dateTimeUtils.formatDate(endDateTime.getTime(), "yyyy-MM-dd"), condition);
		// Each call opens and closes its own database. The returned array is used after closing,
		// so the DAO has to return plain objects.
		database.close();

		return glucoseRecords;
	}

	void resizeGraph(View viewParent)
	{
		// Called from onWindowFocusChanged, when the tile row has a measured width; before layout
		// getWidth returns 0 and the graph would collapse.
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::reSize()");
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) viewParent.findViewById(R.id.view_graph);
		LinearLayout listViewLayout = (LinearLayout) viewParent.findViewById(R.id.layout_of_tiles);
		LinearLayout currentGraphLayout = (LinearLayout) viewParent.findViewById(R.id.layout_graph_date);
		RelativeLayout graphWarningView = (RelativeLayout) viewParent.findViewById(R.id.layout_warning);

		// Returns quietly if the tab lacks any of the three required views. The warning overlay is
		// optional.
		if (graphView == null || listViewLayout == null || currentGraphLayout == null)
			return;
		RelativeLayout.LayoutParams graphLP = (RelativeLayout.LayoutParams) graphView.getLayoutParams();
		// The graph canvas, date row and warning overlay are all widened to the tile row, so the x
		// positions computed from tile_width line up with the tiles.
		graphLP.width = listViewLayout.getWidth();
		graphView.setLayoutParams(graphLP);
		// match the date row width to the tiles
		RelativeLayout.LayoutParams parentLP = (RelativeLayout.LayoutParams) currentGraphLayout.getLayoutParams();
		parentLP.width = listViewLayout.getWidth();
		currentGraphLayout.setLayoutParams(parentLP);
		listViewLayout.invalidate();
		currentGraphLayout.invalidate();

		if (graphWarningView != null)
		{
			RelativeLayout.LayoutParams warningLP = (RelativeLayout.LayoutParams) graphWarningView.getLayoutParams();
			warningLP.width = listViewLayout.getWidth();
			graphWarningView.setLayoutParams(warningLP);
			graphWarningView.invalidate();
		}

		listViewLayout.invalidate();
		currentGraphLayout.invalidate();
		// Drops the stale cached bitmap, requests a redraw and re-enables caching so the next draw
		// is captured at the new width.
		graphView.destroyDrawingCache();
		graphView.invalidate();
		graphView.setDrawingCacheEnabled(true);
	}

	private int countDevicesOfType(final int deviceType)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::checkParingDevice -> type : " + deviceType);
		AvailableDevice[] availableDevices = null;
		SQLiteDatabase database = null;
		// Uses the static appContext, not this, so it depends on onCreate having set it.
		database = new HealthcareDbHelper(appContext).getReadableDatabase();
		HealthDao2 healthDao = new HealthDao2(database);

		// query paired device info
		availableDevices = healthDao.getDevicesByTypeAndRegister(deviceType, 1);
		// Counts devices of the type that are registered (flag 1), treating a null result as 0.
		int msrDeviceCnt = (null == availableDevices) ? 0 : availableDevices.length;

		database.close();

		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::checkParingDevice -> cnt : " + msrDeviceCnt);
		return msrDeviceCnt;
	}

	final void loadBeforeDayList(int tileNo)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setBeforeDayListData()");
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		// Loads the before tab's day list for a tile. It reads the tile's point list from the
		// graph's "before" items and parses the point label with the same "MMM.dd.yyyy" pattern
		// the load methods wrote.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) beforeLayout.findViewById(R.id.view_graph);
		HashMap map = graphView.getmItemsMap();
		GraphPoint currentGraphItem = null;
		if (map != null)
		{
			ArrayList treeList = (ArrayList) map.get("before");
			ArrayList point = (ArrayList) treeList.get(tileNo);
			currentGraphItem = (GraphPoint) point.get(0);

			// Empty-day labels come from formatDate and recorded-day labels from
			// convertDateFormat. Both use "MMM.dd.yyyy", so either kind parses back to a date
			// here.
			long date = dateTimeUtils.parseToMillis(currentGraphItem.label, "MMM.dd.yyyy"); // Date
			calendar.setTimeInMillis(date);
			BloodSugarRecord[] foodRecords = getGlucoseRecords(calendar.getTimeInMillis(), calendar.getTimeInMillis(), "G_009BSF");
			beforeAdapter.setItems(foodRecords);
			beforeAdapter.notifyDataSetChanged();

			// Puts the shared calendar back to the window's first day, which later tile and label
			// code expects.
			calendar.setTimeInMillis(rangeStart);
		}
	}

	final void loadAfterDayList(int tileNo)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setAfterDayListData()");
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		// Same flow as loadBeforeDayList for the "after" items and the after adapter.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) afterLayout.findViewById(R.id.view_graph);
		HashMap map = graphView.getmItemsMap();
		GraphPoint currentGraphItem = null;
		if (map != null)
		{
			ArrayList treeList = (ArrayList) map.get("after");
			ArrayList point = (ArrayList) treeList.get(tileNo);
			currentGraphItem = (GraphPoint) point.get(0);

			long date = dateTimeUtils.parseToMillis(currentGraphItem.label, "MMM.dd.yyyy"); // Date
			calendar.setTimeInMillis(date);
			BloodSugarRecord[] foodRecords = getGlucoseRecords(calendar.getTimeInMillis(), calendar.getTimeInMillis(), "G_009BSA");
			afterAdapter.setItems(foodRecords);
			afterAdapter.notifyDataSetChanged();

			calendar.setTimeInMillis(rangeStart);
		}
	}

	public static Context getAppContext()
	{
		// Returns the static context of the most recently created instance, or null before any
		// onCreate.
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::getContext-> mContext : " + appContext);
		return appContext;
	}

	final void loadRandomDayList(int tileNo)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setRandomDayListData()");
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		// Same flow as loadBeforeDayList for the "random" items and the random adapter.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) randomLayout.findViewById(R.id.view_graph);
		HashMap map = graphView.getmItemsMap();
		GraphPoint currentGraphItem = null;
		if (map != null)
		{
			ArrayList treeList = (ArrayList) map.get("random");
			ArrayList point = (ArrayList) treeList.get(tileNo);
			currentGraphItem = (GraphPoint) point.get(0);

			long date = dateTimeUtils.parseToMillis(currentGraphItem.label, "MMM.dd.yyyy"); // Date
			calendar.setTimeInMillis(date);
			BloodSugarRecord[] foodRecords = getGlucoseRecords(calendar.getTimeInMillis(), calendar.getTimeInMillis(), "G_009BSU");
			randomAdapter.setItems(foodRecords);
			randomAdapter.notifyDataSetChanged();

			calendar.setTimeInMillis(rangeStart);
		}
	}

	final void onBeforeTileClick(int tileNo)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::procBeforeTileOnClick()");
		// Handles selection of a before-tab tile. It picks a balloon position from the tile's
		// place in the window and the point's height, fills that balloon and updates the date
		// header.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) beforeLayout.findViewById(R.id.view_graph);
		HashMap map = graphView.getmItemsMap();
		ArrayList treeList = null;
		if (map != null)
			treeList = (ArrayList) map.get("before");
		// The size check only requires tileNo to be below the list size. When it fails, nothing
		// changes, including beforeItems.
		if ((treeList != null) && (treeList.size() >= 0) && ((treeList.size() - (tileNo + 1)) >= 0))
		{
			beforeItems = (ArrayList) treeList.get(tileNo);

			boolean isLastDay = false;
			boolean isFirstDay = false;

			// Position is chosen by tile place. The last tile uses right-anchored balloons, the
			// first uses left-anchored ones and every other tile the centered one. In a one-day
			// window tile 0 is both first and last, and the last-day branch wins.
			if (tileNo == treeList.size() - 1)
			{
				isLastDay = true;
			}

			if (tileNo == 0)
			{
				isFirstDay = true;
			}

			// standardY sits half a balloon height above the zero line; a larger yScale means the
			// point is lower on screen. Example: zero 300 and balloon height 60 give standardY
			// 270, so a point at yScale 285 gets a LOWEST variant.
			float graphLayoutZeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
			float balloonHeight = this.getResources().getDimension(R.dimen.balloon_height);
			float balloonPadding = balloonHeight/2;
			float standardY = graphLayoutZeroValue - balloonPadding;
			int position = BALLON_UNKNOWN;
			if (isLastDay)
			{
				GraphPoint item = (GraphPoint) beforeItems.get(0);

				if (item.yScale > standardY)
				{
					position = BALLON_RIGHT_LOWEST;
				}
				else
				{
					position = BALLON_RIGHT;
				}
			}
			else if (isFirstDay)
			{
				GraphPoint item = (GraphPoint) beforeItems.get(0);

				if (item.yScale > standardY)
				{
					position = BALLON_LEFT_LOWEST;
				}
				else
				{
					position = BALLON_LEFT;
				}
			}
			else
			{
				position = BALLON_CENTER;
			}

			// The container lookup is keyed by position. Every branch above assigns one of the
			// five defined codes, so a container is always found.
			if (beforeItems != null)
			{
				LinearLayout textBalloonContent=null;

				if(position == BALLON_LEFT)
				{
					textBalloonContent	= (LinearLayout) beforeBalloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_RIGHT)
				{
					textBalloonContent	= (LinearLayout) beforeBalloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_CENTER)
				{
					textBalloonContent	= (LinearLayout) beforeBalloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_LEFT_LOWEST)
				{
					textBalloonContent	= (LinearLayout) beforeBalloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_RIGHT_LOWEST)
				{
					textBalloonContent	= (LinearLayout) beforeBalloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);
				}

				if (textBalloonContent != null)
				{
					// Clears the previous readout before fillBeforeBalloon adds a new one, so
					// readouts do not pile up across clicks.
					textBalloonContent.removeAllViews();
					// date
					TextView txt_year_month = null;
					if(position == BALLON_RIGHT)
					{
						txt_year_month	= (TextView) beforeBalloonRight.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_LEFT)
					{
						txt_year_month	= (TextView) beforeBalloonLeft.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_RIGHT_LOWEST)
					{
						txt_year_month	= (TextView) beforeBalloonRightLowest.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_LEFT_LOWEST)
					{
						txt_year_month	= (TextView) beforeBalloonLeftLowest.findViewById(R.id.txt_year_month);
					}
					else // BALLON_CENTER || BALLON_UNKNOWN
					{
						txt_year_month	= (TextView) beforeBalloonCenter.findViewById(R.id.txt_year_month);
					}

					// The balloon header shows the raw "MMM.dd.yyyy" label, while setDateLabel
					// below may reformat the tab header for Vietnamese.
					txt_year_month.setText(((GraphPoint) beforeItems.get(0)).label);

					fillBeforeBalloon(textBalloonContent, position);
				}
			}
			// The tab header updates even for empty days, whose balloon fillBeforeBalloon hides.
			setDateLabel(beforeLayout, ((GraphPoint) beforeItems.get(0)).label);
		}
	}

	private void openHome()
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::startHomeActivity");
		Intent intent = new Intent(this, UHealthActivity.class);
		// NEW_TASK together with CLEAR_TOP brings the home activity forward and removes activities
		// above it, with a home_icon extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("home_icon", true);
		startActivity(intent);
	}

	final void onAfterTileClick(int tileNo)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::procAfterTileOnClick()");
		// Same selection and balloon logic as onBeforeTileClick, using the "after" items,
		// afterItems and the after balloons.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) afterLayout.findViewById(R.id.view_graph);

		HashMap map = graphView.getmItemsMap();

		ArrayList treeList = null;
		if (map != null)
			treeList = (ArrayList) map.get("after");

		if ((treeList != null) && (treeList.size() >= 0) && ((treeList.size() - (tileNo + 1)) >= 0))
		{
			afterItems = (ArrayList) treeList.get(tileNo);

			boolean isLastDay = false;
			boolean isFirstDay = false;

			if (tileNo == treeList.size() - 1)
			{
				isLastDay = true;
			}

			if (tileNo == 0)
			{
				isFirstDay = true;
			}

			float graphLayoutZeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
			float balloonHeight = this.getResources().getDimension(R.dimen.balloon_height);
			float balloonPadding = balloonHeight/2;
			float standardY = graphLayoutZeroValue - balloonPadding;
			int position = BALLON_UNKNOWN;
			if (isLastDay)
			{
				GraphPoint item = (GraphPoint) afterItems.get(0);

				if (item.yScale > standardY)
				{
					position = BALLON_RIGHT_LOWEST;
				}
				else
				{
					position = BALLON_RIGHT;
				}
			}
			else if (isFirstDay)
			{
				GraphPoint item = (GraphPoint) afterItems.get(0);

				if (item.yScale > standardY)
				{
					position = BALLON_LEFT_LOWEST;
				}
				else
				{
					position = BALLON_LEFT;
				}
			}
			else
			{
				position = BALLON_CENTER;
			}

			if (afterItems != null)
			{
				LinearLayout textBalloonContent=null;

				if(position == BALLON_LEFT)
				{
					textBalloonContent	= (LinearLayout) afterBalloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_RIGHT)
				{
					textBalloonContent	= (LinearLayout) afterBalloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_CENTER)
				{
					textBalloonContent	= (LinearLayout) afterBalloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_LEFT_LOWEST)
				{
					textBalloonContent	= (LinearLayout) afterBalloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_RIGHT_LOWEST)
				{
					textBalloonContent	= (LinearLayout) afterBalloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);
				}

				if (textBalloonContent != null)
				{
					textBalloonContent.removeAllViews();
					// date
					TextView txt_year_month = null;
					if(position == BALLON_RIGHT)
					{
						txt_year_month	= (TextView) afterBalloonRight.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_LEFT)
					{
						txt_year_month	= (TextView) afterBalloonLeft.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_RIGHT_LOWEST)
					{
						txt_year_month	= (TextView) afterBalloonRightLowest.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_LEFT_LOWEST)
					{
						txt_year_month	= (TextView) afterBalloonLeftLowest.findViewById(R.id.txt_year_month);
					}
					else // BALLON_CENTER || BALLON_UNKNOWN
					{
						txt_year_month	= (TextView) afterBalloonCenter.findViewById(R.id.txt_year_month);
					}

					txt_year_month.setText(((GraphPoint) afterItems.get(0)).label);

					fillAfterBalloon(textBalloonContent, position);
				}
			}
			setDateLabel(afterLayout, ((GraphPoint) afterItems.get(0)).label);
		}
	}

	private String getGlucoseUnit()
	{
		UnitSettings unitSettings = null;
		SQLiteDatabase database = null;
		// Opens a writable database only to read unit settings, then closes it. The returned unit
		// string drives every later conversion.
		database = new HealthcareDbHelper(this).getWritableDatabase();
		HealthDao2 healthDao = new HealthDao2(database);

		// query unit settings
		unitSettings = healthDao.getUnit();
		database.close();
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::getGlucoseUnit->unit : " + unitSettings.glucoseUnit);

		return unitSettings.glucoseUnit;
	}

	final void onRandomTileClick(int tileNo)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::procRandomTileOnClick()");
		// Same selection and balloon logic as onBeforeTileClick, using the "random" items,
		// randomItems and the random balloons.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) randomLayout.findViewById(R.id.view_graph);

		HashMap map = graphView.getmItemsMap();

		ArrayList treeList = null;
		if (map != null)
			treeList = (ArrayList) map.get("random");

		if ((treeList != null) && (treeList.size() >= 0) && ((treeList.size() - (tileNo + 1)) >= 0))
		{
			randomItems = (ArrayList) treeList.get(tileNo);

			boolean isLastDay = false;
			boolean isFirstDay = false;

			if (tileNo == treeList.size() - 1)
			{
				isLastDay = true;
			}

			if (tileNo == 0)
			{
				isFirstDay = true;
			}

			float graphLayoutZeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
			float balloonHeight = this.getResources().getDimension(R.dimen.balloon_height);
			float balloonPadding = balloonHeight/2;
			float standardY = graphLayoutZeroValue - balloonPadding;
			int position = BALLON_UNKNOWN;

			if (isLastDay)
			{
				GraphPoint item = (GraphPoint) randomItems.get(0);

				if (item.yScale > standardY)
				{
					position = BALLON_RIGHT_LOWEST;
				}
				else
				{
					position = BALLON_RIGHT;
				}
			}
			else if (isFirstDay)
			{
				GraphPoint item = (GraphPoint) randomItems.get(0);

				if (item.yScale > standardY)
				{
					position = BALLON_LEFT_LOWEST;
				}
				else
				{
					position = BALLON_LEFT;
				}
			}
			else
			{
				position = BALLON_CENTER;
			}

			if (randomItems != null)
			{
				LinearLayout textBalloonContent=null;

				if(position == BALLON_LEFT)
				{
					textBalloonContent	= (LinearLayout) randomBalloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_RIGHT)
				{
					textBalloonContent	= (LinearLayout) randomBalloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_CENTER)
				{
					textBalloonContent	= (LinearLayout) randomBalloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_LEFT_LOWEST)
				{
					textBalloonContent	= (LinearLayout) randomBalloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
				}
				else if(position == BALLON_RIGHT_LOWEST)
				{
					textBalloonContent	= (LinearLayout) randomBalloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);
				}

				if (textBalloonContent != null)
				{
					textBalloonContent.removeAllViews();
					// date
					TextView txt_year_month = null;
					if(position == BALLON_RIGHT)
					{
						txt_year_month	= (TextView) randomBalloonRight.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_LEFT)
					{
						txt_year_month	= (TextView) randomBalloonLeft.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_RIGHT_LOWEST)
					{
						txt_year_month	= (TextView) randomBalloonRightLowest.findViewById(R.id.txt_year_month);
					}
					else if(position == BALLON_LEFT_LOWEST)
					{
						txt_year_month	= (TextView) randomBalloonLeftLowest.findViewById(R.id.txt_year_month);
					}
					else // BALLON_CENTER || BALLON_UNKNOWN
					{
						txt_year_month	= (TextView) randomBalloonCenter.findViewById(R.id.txt_year_month);
					}

					txt_year_month.setText(((GraphPoint) randomItems.get(0)).label);

					fillRandomBalloon(textBalloonContent, position);
				}
			}
			setDateLabel(randomLayout, ((GraphPoint) randomItems.get(0)).label);
		}
	}

	public void inflateBalloonLayouts()
	{
		// Before Data Layout
		RelativeLayout beforeRelativeLayout = (RelativeLayout) beforeLayout.findViewById(R.id.layout_graph);
		// Inflates all five balloon variants into each tab's graph RelativeLayout. View.inflate
		// with a root attaches them as children, so each call adds another set, and this must run
		// once.
		if(beforeRelativeLayout != null)
		{
			View.inflate(this, R.layout.history_graph_text_balloon, beforeRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left, beforeRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right, beforeRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, beforeRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, beforeRelativeLayout);
		}

		// Lookups are scoped to each tab's root because all three tabs now contain the same
		// balloon ids. A search from the activity root would find only the first tab's copies.
		beforeBalloonCenter = (LinearLayout) beforeLayout.findViewById(R.id.layout_text_balloon);
		beforeBalloonLeft = (LinearLayout) beforeLayout.findViewById(R.id.layout_text_balloon_left);
		beforeBalloonRight = (LinearLayout) beforeLayout.findViewById(R.id.layout_text_balloon_right);
		beforeBalloonLeftLowest = (LinearLayout) beforeLayout.findViewById(R.id.layout_text_balloon_left_lowest);
		beforeBalloonRightLowest = (LinearLayout) beforeLayout.findViewById(R.id.layout_text_balloon_right_lowest);

		// After Data Layout
		RelativeLayout afterRelativeLayout = (RelativeLayout) afterLayout.findViewById(R.id.layout_graph);
		if(afterRelativeLayout != null)
		{
			View.inflate(this, R.layout.history_graph_text_balloon, afterRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left, afterRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right, afterRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, afterRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, afterRelativeLayout);
		}

		afterBalloonCenter = (LinearLayout) afterLayout.findViewById(R.id.layout_text_balloon);
		afterBalloonLeft = (LinearLayout) afterLayout.findViewById(R.id.layout_text_balloon_left);
		afterBalloonRight = (LinearLayout) afterLayout.findViewById(R.id.layout_text_balloon_right);
		afterBalloonLeftLowest = (LinearLayout) afterLayout.findViewById(R.id.layout_text_balloon_left_lowest);
		afterBalloonRightLowest = (LinearLayout) afterLayout.findViewById(R.id.layout_text_balloon_right_lowest);

		// Random Data Layout
		RelativeLayout randomRelativeLayout = (RelativeLayout) randomLayout.findViewById(R.id.layout_graph);
		if(randomRelativeLayout != null)
		{
			View.inflate(this, R.layout.history_graph_text_balloon, randomRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left, randomRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right, randomRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, randomRelativeLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, randomRelativeLayout);
		}

		randomBalloonCenter = (LinearLayout) randomLayout.findViewById(R.id.layout_text_balloon);
		randomBalloonLeft = (LinearLayout) randomLayout.findViewById(R.id.layout_text_balloon_left);
		randomBalloonRight = (LinearLayout) randomLayout.findViewById(R.id.layout_text_balloon_right);
		randomBalloonLeftLowest = (LinearLayout) randomLayout.findViewById(R.id.layout_text_balloon_left_lowest);
		randomBalloonRightLowest = (LinearLayout) randomLayout.findViewById(R.id.layout_text_balloon_right_lowest);
	}

	public void shiftMonth(int direction)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setDate()");

		// A forward step adds two months to a calendar sitting at rangeStart, which puts it one
		// month past the old rangeEnd. Example: a window from day 10 of one month to day 10 of the
		// next becomes day 10 of that next month to day 10 of the month after.
		if (SHIFT_FORWARD == direction)
		{
			calendar.add(Calendar.MONTH, 2);
			noFollowingData = false;
			// The move is refused, and the calendar restored, when the new end lies after now.
			// noFollowingData tells onTouch to show its toast, and the old range stays.
			if (calendar.getTimeInMillis() > System.currentTimeMillis())
			{
				noFollowingData = true;
				calendar.add(Calendar.MONTH, -2);
				return;
			}
		}

		// Calendar.add clamps the day, so without snapping a window anchored at a month end would
		// drift. From day 28 of a 28-day month, going back one month would give day 28 instead of
		// the last day.
		if (atMonthEnd)
		{
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		}

		// For SHIFT_BACKWARD and the initial call no forward step runs. The current calendar
		// position, the old rangeStart or now, becomes the new end.
		rangeEnd = calendar.getTimeInMillis();
		// The start is always exactly one calendar month before the end, so the window spans about
		// 29 to 32 tiles.
		calendar.add(Calendar.MONTH, -1);

		if (atMonthEnd)
		{
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		}

		rangeStart = calendar.getTimeInMillis();
	}

	public void positionBalloon(View balloon, int balloonPosition, GraphPoint graphPoint)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setBalloonLayoutMargin()");

    	// Margins are offsets inside the graph RelativeLayout, computed in pixels from the point's
    	// scaled x and y.
    	float graphBalloonWidth		= this.getResources().getDimension(R.dimen.balloon_width);
    	float graphBalloonHeight	= this.getResources().getDimension(R.dimen.balloon_height);
    	float rightLeftGraphLayoutHeightMargin = this.getResources().getDimension(R.dimen.right_left_graph_layout_height_margin);

		RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) balloon.getLayoutParams();

		if (balloonPosition == BALLON_LEFT)
		{
			// Left variant: the balloon's left edge sits on the point and it is centered
			// vertically on it. Example: yScale 200, margin 10 and height 60 give a top margin of
			// 180.
			layoutParameters.setMargins((int) graphPoint.xScale, (int) (rightLeftGraphLayoutHeightMargin + graphPoint.yScale - graphBalloonHeight / 2), 0, 0);
		}
		else if (balloonPosition == BALLON_RIGHT)
		{
			// Right variant: the balloon is shifted one full width left so its right edge sits on
			// the point, keeping it inside the last tile area.
			layoutParameters.setMargins((int) (graphPoint.xScale - graphBalloonWidth), (int) (rightLeftGraphLayoutHeightMargin + graphPoint.yScale - graphBalloonHeight / 2), 0, 0);
		}
		else if(balloonPosition == BALLON_LEFT_LOWEST)
		{
			// Lowest variants are lifted by three quarters of the balloon height instead of half,
			// so balloons for points near the zero line sit higher.
			layoutParameters.setMargins((int) graphPoint.xScale, (int) (rightLeftGraphLayoutHeightMargin + graphPoint.yScale - (graphBalloonHeight * 3 /4)), 0, 0);
		}
		else if(balloonPosition == BALLON_RIGHT_LOWEST)
		{
			layoutParameters.setMargins((int) (graphPoint.xScale - graphBalloonWidth), (int) (rightLeftGraphLayoutHeightMargin + graphPoint.yScale - (graphBalloonHeight * 3 /4)), 0, 0);
		}
		else
		{
	    	// Centered variant: it is centered horizontally and its bottom sits on the point,
	    	// using a different vertical margin dimension. Example: xScale 250 and width 120 give
	    	// a left margin of 190.
	    	float graphLayoutHeightMargin = this.getResources().getDimension(R.dimen.graph_layout_height_margin);
			layoutParameters.setMargins(Math.round(graphPoint.xScale - (graphBalloonWidth / 2)), (int) (graphLayoutHeightMargin + graphPoint.yScale - graphBalloonHeight), 0, 0);
		}
		balloon.setLayoutParams(layoutParameters);
	}

	public void setDateLabel(View layout, String label)
	{
		TextView homeDate = (TextView) layout.findViewById(R.id.txt_subject);
		DateTimeUtils dt = new DateTimeUtils();

		String language = dt.getLanguageCode();

		if (homeDate != null)
		{
			// Only the Vietnamese language code changes the header to a day/month/year pattern;
			// all others keep the "MMM.dd.yyyy" label.
			if(language.equals("vi"))
			{
				homeDate.setText(dt.convertDateFormat(label, "MMM.dd.yyyy", "dd/MMM/yyyy"));
			}
			else
			{
				homeDate.setText(label);
			}
		}
	}

	@Override
	public void onKeyboardChanged(boolean visible, int displayHeight)
	{
		// Forwards keyboard visibility (1 or 0) and display height to the tutorial as a broadcast,
		// only while tutorial mode is on.
		if (UHealthService.tutorialMode)
		{
			Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::DecorView: intent usoft");
			Intent tutor = new Intent("com.usoftation.app.tutorial");
			tutor.setAction("com.wellevel.smarthealthtutor.KEYPAD");
			if (visible)
			{
				tutor.putExtra("key_pad", 1);
			}
			else
			{
				tutor.putExtra("key_pad", 0);
			}

			tutor.putExtra("display_hight", displayHeight);
			sendBroadcast(tutor);
		}
	}

	public void loadBeforeData(int[] dayArray)
    {
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setBeforeData()");
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        
        // Builds the before tab's graph points for the current window, one list per entry of
        // dayArray, and sizes the target warning bands.
        float    graph_layout_height     = this.getResources().getDimension(R.dimen.graph_layout_height);
        float    tile_width              = this.getResources().getDimension(R.dimen.graph_tile_width);
        float    graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
    	
        // Both orientation cases reload the same dimension, which the resource system resolves for
        // the current configuration.
        if (UHealthService.isTablet(this) == true)
        {
	        switch (orientation)
	        {
		        case Configuration.ORIENTATION_PORTRAIT:
		        {
		            Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
		            graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
		            
		            break;
		        }
		        case Configuration.ORIENTATION_LANDSCAPE:
		        {
		        	Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
		        	graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);

		        	break;
		        }
	        }
        }
        
        float    graph_empty_space       = this.getResources().getDimension(R.dimen.graph_empty_space);
        // Pixels per unit between the zero line and the top margin. Example: zero 300, empty space
        // 20 and graphMaxValue 240 give 280 / 240 ≈ 1.167 px per mg/dL.
        float zero_ratio = (graph_layout_zero_value - graph_empty_space) / graphMaxValue;
        
        // Points are built day by day from the window's first day. The loop advances the shared
        // calendar, and the end of this method restores it.
        calendar.setTimeInMillis(rangeStart);
        UHealthComponentGraphView graphView = (UHealthComponentGraphView) beforeLayout.findViewById(R.id.view_graph);
        this.lineCount = 1;
        graphView.setNumberOfLine(this.lineCount);
        SQLiteDatabase database = null;

        database = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao healthDao = new HealthDao(database);

        // Earliest measure date across the table. If no record exists it is null, and
        // noPreviousData becomes true on the first day so paging back is refused.
        String recentDate = healthDao.queryMinDate("te_blood_sugar", "measure_date");
		noPreviousData = false;
		
        double targetMax = 0;
		double targetMin = 0;
		targetMax	= healthDao.queryTargetValue("G_009BSF", "G_009BSF", "HI");
		targetMin	= healthDao.queryTargetValue("G_009BSF", "G_009BSF", "LW");
		
		// Targets are stored in mg/dL and converted here so they compare with point values in the
		// display unit.
		if(glucoseUnit.equals("mmol/L"))
		{
			targetMax = (double) targetMax / 18.0182;
			targetMin = (double) targetMin / 18.0182;
		}
		
		// A zero target means no band. The high band's height runs from the top down to the
		// target's y. Example: with the ratio above, a target of 180 gives 300 − 210 = 90 px.
		if (targetMax != 0)
		{
			View graphWarningLayout = (View) beforeLayout.findViewById(R.id.view_high_warning);
			RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams)graphWarningLayout.getLayoutParams();
			mLP.height = (int) Math.round(graph_layout_zero_value - zero_ratio * targetMax);
			graphWarningLayout.setLayoutParams(mLP);
		}
		
		// The low band runs from the target's y down to the layout bottom. Example: target 70 and
		// a layout 340 tall give 81.7 + 40 ≈ 122 px.
		if (targetMin != 0)
		{
			View graphWarningLayout = (View) beforeLayout.findViewById(R.id.view_low_warning);
			RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams)graphWarningLayout.getLayoutParams();
			mLP.height = (int) Math.round(zero_ratio * targetMin + (graph_layout_height - graph_layout_zero_value));
			graphWarningLayout.setLayoutParams(mLP);
		}
		
        // Creates the graph's "before" entry and fills it with one single-point list per day. The
        // tile-click and day-list methods later index these lists by tile number.
        HashMap map = graphView.createItemsMap(new String[] { "before" });
        ArrayList currentMonthTree = (ArrayList) map.get("before");

        int row1ItemCnt = dayArray.length;

        // Tile i corresponds to rangeStart plus i days because the calendar advances once per
        // iteration. dayArray supplies only the day-of-month index stored on each point.
        for (int i = 0; i < row1ItemCnt; i++)
        {
        	String date = dateTimeUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
			// noPreviousData is set if any day in the window equals the earliest stored date. The
			// match is on the yyyy-MM-dd string.
			if (recentDate == null || recentDate.equals(date))
				noPreviousData = true;

			ArrayList treeList = new ArrayList();

			BloodSugarRecord bloodSugarRecord = healthDao.queryBloodSugarByDate("G_009BSF", date);

			// A day without a record still gets a point on the zero line with its date label, so
			// every tile has a point list.
			if(bloodSugarRecord == null)
			{
			    GraphPoint item = new GraphItem(graphView);
			
			    item.index	 = dayArray[i];
			    
			    item.xScale  = (i * tile_width) + (tile_width / 2);
			    item.yScale  = graph_layout_zero_value;
			    item.label   = dateTimeUtils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
			    
			    treeList.add(item);
			}
			else // a value exists for this date
			{
				GraphPoint item = new GraphItem(graphView);
				
				item.index	 = dayArray[i];
				
				// Stored readings are mg/dL; mmol/L values are divided here once, and the balloons
				// and the out-of-range test use the converted value.
				if(glucoseUnit.equals("mg/dL"))
				{
					item.value = bloodSugarRecord.bloodSugar;
				}
				else if(glucoseUnit.equals("mmol/L"))
				{
					item.value = bloodSugarRecord.bloodSugar / 18.0182;
				}

				item.xScale  = (i * tile_width) + (tile_width / 2);
				// Higher readings get smaller y. Example: 120 mg/dL with 1.167 px per unit gives
				// 300 − 140 = 160.
				item.yScale  = (float) (graph_layout_zero_value - zero_ratio * item.value);
				item.label   = dateTimeUtils.convertDateFormat(bloodSugarRecord.measureDate, "yyyy-MM-dd", "MMM.dd.yyyy");
				// unit carries the measure time as "hh:mm a", which the balloons show under the
				// value.
				item.unit    = dateTimeUtils.convertDateFormat(bloodSugarRecord.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");
				
				// && binds tighter than ||, so this reads (below a nonzero minimum) or (above a
				// nonzero maximum). Only such readings get flags 2.
				if(targetMin !=0 && (item.value < targetMin) || targetMax != 0 && (item.value > targetMax))
				{
					item.flags = 2;
				}

				treeList.add(item);
			}

			// The calendar moves forward even when no record was found, keeping tiles and dates in
			// step.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			currentMonthTree.add(treeList);
        }
        database.close();

        // Restores the invariant that calendar sits at rangeStart; setLayout's tile loop starts
        // from it.
        calendar.setTimeInMillis(rangeStart);

    }

    public void bindButtons()
    {
    	Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setOnClickListener");
		// Each view is bound only if present in the inflated layout, so missing buttons are
		// skipped, not treated as errors.
		Button leftButton = (Button) findViewById(R.id.btn_left_arr);
		if (leftButton != null)
			leftButton.setOnClickListener(this);

		Button rightButton = (Button) findViewById(R.id.btn_right_arr);
		if (rightButton != null)
			rightButton.setOnClickListener(this);

		Button homeButton = (Button) findViewById(R.id.btn_home);
		if (homeButton != null)
			homeButton.setOnClickListener(this);

		Button guideButton = (Button) findViewById(R.id.btn_guide);
		if (guideButton != null)
			guideButton.setOnClickListener(this);

		LinearLayout inputButton = (LinearLayout) findViewById(R.id.btn_input);
		if (inputButton != null)
			inputButton.setOnClickListener(this);

		RadioButton tab1 = (RadioButton) findViewById(R.id.btn_tab1);
		if (tab1 != null)
			tab1.setOnClickListener(this);
		RadioButton tab2 = (RadioButton) findViewById(R.id.btn_tab2);
		if (tab2 != null)
			tab2.setOnClickListener(this);
		RadioButton tab3 = (RadioButton) findViewById(R.id.btn_tab3);
		if (tab3 != null)
			tab3.setOnClickListener(this);
    }

    public void resetLayout(int orientation)
    {
		Log.d("ACME UHEALTH Measure", "resetBGHistoryLayout start : " + orientation);
		RelativeLayout layoutBefore = (RelativeLayout) findViewById(R.id.history_Graph_Before_Relative_Layout);
		RelativeLayout layoutAfter = (RelativeLayout) findViewById(R.id.history_Graph_After_Relative_Layout);
		RelativeLayout layoutRandom = (RelativeLayout) findViewById(R.id.history_Graph_Random_Relative_Layout);

		LinearLayout.LayoutParams layoutBeforeParametrs = (LinearLayout.LayoutParams) layoutBefore.getLayoutParams();
		LinearLayout.LayoutParams layoutAfterParametrs = (LinearLayout.LayoutParams) layoutAfter.getLayoutParams();
		LinearLayout.LayoutParams layoutRandomParametrs = (LinearLayout.LayoutParams) layoutRandom.getLayoutParams();

		// 2 and 1 are the values of Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
		// Both give the three tab containers the same layout_total_height, and any other value
		// leaves heights as they are.
		if (orientation == 2)
		{
			Log.d("ACME UHEALTH Measure", "display is changed to landscape");
			layoutBeforeParametrs.height = (int) this.getResources().getDimension(R.dimen.layout_total_height);
			layoutAfterParametrs.height = (int) this.getResources().getDimension(R.dimen.layout_total_height);
			layoutRandomParametrs.height = (int) this.getResources().getDimension(R.dimen.layout_total_height);

			layoutBefore.setLayoutParams(layoutBeforeParametrs);
			layoutAfter.setLayoutParams(layoutAfterParametrs);
			layoutRandom.setLayoutParams(layoutRandomParametrs);
		}
		else if (orientation == 1)
		{
			Log.d("ACME UHEALTH Measure", "display is changed to portrait");
			layoutBeforeParametrs.height = (int) this.getResources().getDimension(R.dimen.layout_total_height);
			layoutAfterParametrs.height = (int) this.getResources().getDimension(R.dimen.layout_total_height);
			layoutRandomParametrs.height = (int) this.getResources().getDimension(R.dimen.layout_total_height);
			layoutBefore.setLayoutParams(layoutBeforeParametrs);

			layoutAfter.setLayoutParams(layoutAfterParametrs);
			layoutRandom.setLayoutParams(layoutRandomParametrs);
		}

		// On tablets the scroll reset runs, and then the active tab's graph is scrolled to its
		// end, after their 750 ms delays.
		if (UHealthService.isTablet(this))
		{
			scheduleScrollReset();

			switch (selectedTab)
			{
				case TAB_BEFORE:
				{
					scrollToTileLater(beforeHorizontalScroll, SCROLL_END);
					break;
				}
				case TAB_AFTER:
				{
					scrollToTileLater(afterHorizontalScroll, SCROLL_END);
					break;
				}
				case TAB_RANDOM:
				{
					scrollToTileLater(randomHorizontalScroll, SCROLL_END);
					break;
				}
			}
		}
    }
    
    public void loadAfterData(int[] dayArray)
    {
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setAfterData()");
        // Same computation as loadBeforeData with the after tab's graph, target codes and "after"
        // items key.
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        
        float    graph_layout_height     = this.getResources().getDimension(R.dimen.graph_layout_height);
        float    tile_width              = this.getResources().getDimension(R.dimen.graph_tile_width);
        float    graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
    	
        if (UHealthService.isTablet(this) == true)
        {
        	switch (orientation)
            {
	            case Configuration.ORIENTATION_PORTRAIT:
	            {
	            	Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
	            	graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
	            
	                break;
	            }
	            case Configuration.ORIENTATION_LANDSCAPE:
	            {
	            	Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
	            	graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);

	            	break;
	            }
            }
        }
        
        float    graph_empty_space       = this.getResources().getDimension(R.dimen.graph_empty_space);
        float zero_ratio = (graph_layout_zero_value - graph_empty_space) / graphMaxValue;
        
        calendar.setTimeInMillis(rangeStart);
        UHealthComponentGraphView graphView = (UHealthComponentGraphView) afterLayout.findViewById(R.id.view_graph);
        this.lineCount = 1;
        graphView.setNumberOfLine(this.lineCount);
        SQLiteDatabase database = null;

        database = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao healthDao = new HealthDao(database);

        String recentDate = healthDao.queryMinDate("te_blood_sugar", "measure_date");
		noPreviousData = false;
		
        double targetMax = 0;
		double targetMin = 0;
		targetMax	= healthDao.queryTargetValue("G_009BSA", "G_009BSA", "HI");
		targetMin	= healthDao.queryTargetValue("G_009BSA", "G_009BSA", "LW");
		
		if(glucoseUnit.equals("mmol/L"))
		{
			targetMax = (double) targetMax / 18.0182;
			targetMin = (double) targetMin / 18.0182;
		}
		
		if (targetMax != 0)
		{
			View graphWarningLayout = (View) afterLayout.findViewById(R.id.view_high_warning);
			RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams)graphWarningLayout.getLayoutParams();
			mLP.height = (int) Math.round(graph_layout_zero_value - zero_ratio * targetMax);
			graphWarningLayout.setLayoutParams(mLP);
		}
		
		if (targetMin != 0)
		{
			View graphWarningLayout = (View) afterLayout.findViewById(R.id.view_low_warning);
			RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams)graphWarningLayout.getLayoutParams();
			mLP.height = (int) Math.round(zero_ratio * targetMin + (graph_layout_height - graph_layout_zero_value));
			graphWarningLayout.setLayoutParams(mLP);
		}
		
        HashMap map = graphView.createItemsMap(new String[] { "after" });
        ArrayList currentMonthTree = (ArrayList) map.get("after");

        int row1ItemCnt = dayArray.length;

        for (int i = 0; i < row1ItemCnt; i++)
        {
        	String date = dateTimeUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
			if (recentDate == null || recentDate.equals(date))
				noPreviousData = true;

			ArrayList treeList = new ArrayList();

			BloodSugarRecord bloodSugarRecord = healthDao.queryBloodSugarByDate("G_009BSA", date);

			if(bloodSugarRecord == null)
			{
			    GraphPoint item = new GraphItem(graphView);
			
			    item.index	 = dayArray[i];
			    
			    item.xScale  = (i * tile_width) + (tile_width / 2);
			    item.yScale  = graph_layout_zero_value;
			    item.label   = dateTimeUtils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
			    
			    treeList.add(item);
			}
			else // a value exists for this date
			{
				GraphPoint item = new GraphItem(graphView);
				
				item.index	 = dayArray[i];
				
				if(glucoseUnit.equals("mg/dL"))
				{
					item.value = bloodSugarRecord.bloodSugar;
				}
				else if(glucoseUnit.equals("mmol/L"))
				{
					item.value = bloodSugarRecord.bloodSugar / 18.0182;
				}

				item.xScale  = (i * tile_width) + (tile_width / 2);
				item.yScale  = (float) (graph_layout_zero_value - zero_ratio * item.value);
				item.label   = dateTimeUtils.convertDateFormat(bloodSugarRecord.measureDate, "yyyy-MM-dd", "MMM.dd.yyyy");
				item.unit    = dateTimeUtils.convertDateFormat(bloodSugarRecord.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");

				if(targetMin !=0 && (item.value < targetMin) || targetMax != 0 && (item.value > targetMax))
				{
					item.flags = 2;
				}

				treeList.add(item);
			}

			calendar.add(Calendar.DAY_OF_MONTH, 1);
			currentMonthTree.add(treeList);
        }
        database.close();

        calendar.setTimeInMillis(rangeStart);

    }
    
    public void showSelectedTab()
    {
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setFlipper()->mTab : " + selectedTab);
		String condition = "G_009BSF";
		
		// Shows only the active tab's root. The condition code defaults to the before tab's and is
		// swapped for the other two tabs.
		switch (selectedTab)
		{
			case TAB_BEFORE:
			{
				beforeLayout.setVisibility(View.VISIBLE);
				afterLayout.setVisibility(View.GONE);
				randomLayout.setVisibility(View.GONE);

				break;
			}
			case TAB_AFTER:
			{	
				beforeLayout.setVisibility(View.GONE);
				afterLayout.setVisibility(View.VISIBLE);
				randomLayout.setVisibility(View.GONE);
				
				condition = "G_009BSA";

				break;
			}
			case TAB_RANDOM:
			{
				beforeLayout.setVisibility(View.GONE);
				afterLayout.setVisibility(View.GONE);
				randomLayout.setVisibility(View.VISIBLE);
				
				condition = "G_009BSU";

				break;
			}
		}
		// Tile selections are forgotten on every tab change or refresh; setLayout may reselect
		// one.
		selectedBeforeTile = -1;
		selectedAfterTile = -1;
		selectedRandomTile = -1;
		// The axis top is recomputed for the active tab. Callers run this before setLayout and
		// setYCoordinate, which both divide by graphMaxValue.
		graphMaxValue = getMaxGlucoseValue(condition);
		graphMaxValue = computeMarkingValue(graphMaxValue);
    }
    
    // Rounds the maximum value up to a scale top: first two digits * 1.1, raised to a multiple of 4
    private final int computeMarkingValue(final int maxVal)
    {
		int markingVal = 0;
		int restLength = 0;

		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::maxValToMarkingVal->maxVal : " + maxVal);

		String markingStr = String.valueOf(maxVal);

		// Only values above 100 are scaled from their first two digits. Example: 135 → 13 × 1.1 =
		// 14.3 → 14 → 14 mod 4 = 2, add 2 → 16 → one zero appended → 160. A multiple of 4 still
		// gets 4 added: 180 → 20 → 24 → 240.
		if (maxVal > 100)
		{
			// first two digits
			String forwardStr = markingStr.substring(0, 2);
			restLength = markingStr.length() - 2;
			double forwardVal = Integer.valueOf(forwardStr);
			forwardVal = forwardVal * 1.1;
			forwardVal = Math.round(forwardVal);
			int lastNum = (int) forwardVal % 4;
			int remainder = 4 - lastNum;
			forwardVal += remainder;
			markingStr = String.valueOf((int) forwardVal);

			// Appending one zero per dropped digit restores the magnitude, so 3-digit inputs give
			// 3-digit scales.
			for (int i = 0; i < restLength; i++)
			{
				markingStr = markingStr + "0";
			}

			markingVal = Integer.valueOf(markingStr);
		}
		else if (glucoseUnit.equals("mg/dL"))
		{
			// Values of 100 or less use a fixed scale: 120 for mg/dL, 35 for mmol/L, and 0 for an
			// unknown unit.
			markingVal = 120;
		}
		else if (glucoseUnit.equals("mmol/L"))
		{
			markingVal = 35;
		}
		
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::maxValToMarkingVal -> markingVal : " + markingVal);

		return markingVal;
    }
    
    public void loadRandomData(int[] dayArray)
    {
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setRandomData()");
        // Same computation as loadBeforeData with the random tab's graph, target codes and
        // "random" items key.
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        
        float    graph_layout_height     = this.getResources().getDimension(R.dimen.graph_layout_height);
        float    tile_width              = this.getResources().getDimension(R.dimen.graph_tile_width);
        float    graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
    	
        if (UHealthService.isTablet(this) == true)
        {
        	switch (orientation)
            {
	            case Configuration.ORIENTATION_PORTRAIT:
	            {
	            	Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
	            	graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
	            
	                break;
	            }
	            case Configuration.ORIENTATION_LANDSCAPE:
	            {
	            	Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
	            	graph_layout_zero_value = this.getResources().getDimension(R.dimen.graph_layout_zero_value);

	            	break;
	            }
            }
        }
        
        float    graph_empty_space       = this.getResources().getDimension(R.dimen.graph_empty_space);
        float zero_ratio = (graph_layout_zero_value - graph_empty_space) / graphMaxValue;
        
        calendar.setTimeInMillis(rangeStart);
        UHealthComponentGraphView graphView = (UHealthComponentGraphView) randomLayout.findViewById(R.id.view_graph);
        this.lineCount = 1;
        graphView.setNumberOfLine(this.lineCount);
        SQLiteDatabase database = null;

        database = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao healthDao = new HealthDao(database);

        String recentDate = healthDao.queryMinDate("te_blood_sugar", "measure_date");
		noPreviousData = false;
		
        double targetMax = 0;
		double targetMin = 0;
		targetMax	= healthDao.queryTargetValue("G_009BSU", "G_009BSU", "HI");
		targetMin	= healthDao.queryTargetValue("G_009BSU", "G_009BSU", "LW");
		
		if(glucoseUnit.equals("mmol/L"))
		{
			targetMax = (double) targetMax / 18.0182;
			targetMin = (double) targetMin / 18.0182;
		}
		
		if (targetMax != 0)
		{
			View graphWarningLayout = (View) randomLayout.findViewById(R.id.view_high_warning);
			RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams)graphWarningLayout.getLayoutParams();
			mLP.height = (int) Math.round(graph_layout_zero_value - zero_ratio * targetMax);
			graphWarningLayout.setLayoutParams(mLP);
		}
		
		if (targetMin != 0)
		{
			View graphWarningLayout = (View) randomLayout.findViewById(R.id.view_low_warning);
			RelativeLayout.LayoutParams mLP = (RelativeLayout.LayoutParams)graphWarningLayout.getLayoutParams();
			mLP.height = (int) Math.round(zero_ratio * targetMin + (graph_layout_height - graph_layout_zero_value));
			graphWarningLayout.setLayoutParams(mLP);
		}
		
        HashMap map = graphView.createItemsMap(new String[] { "random" });
        ArrayList currentMonthTree = (ArrayList) map.get("random");

        int row1ItemCnt = dayArray.length;

        for (int i = 0; i < row1ItemCnt; i++)
        {
        	String date = dateTimeUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
			if (recentDate == null || recentDate.equals(date))
				noPreviousData = true;

			ArrayList treeList = new ArrayList();

			BloodSugarRecord bloodSugarRecord = healthDao.queryBloodSugarByDate("G_009BSU", date);

			if(bloodSugarRecord == null)
			{
			    GraphPoint item = new GraphItem(graphView);
			
			    item.index	 = dayArray[i];
			    
			    item.xScale  = (i * tile_width) + (tile_width / 2);
			    item.yScale  = graph_layout_zero_value;
			    item.label   = dateTimeUtils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
			    
			    treeList.add(item);
			}
			else // a value exists for this date
			{
				GraphPoint item = new GraphItem(graphView);
				
				item.index	 = dayArray[i];
				
				if(glucoseUnit.equals("mg/dL"))
				{
					item.value = bloodSugarRecord.bloodSugar;
				}
				else if(glucoseUnit.equals("mmol/L"))
				{
					item.value = bloodSugarRecord.bloodSugar / 18.0182;
				}

				item.xScale  = (i * tile_width) + (tile_width / 2);
				item.yScale  = (float) (graph_layout_zero_value - zero_ratio * item.value);
				item.label   = dateTimeUtils.convertDateFormat(bloodSugarRecord.measureDate, "yyyy-MM-dd", "MMM.dd.yyyy");
				item.unit    = dateTimeUtils.convertDateFormat(bloodSugarRecord.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");
				
				if(targetMin !=0 && (item.value < targetMin) || targetMax != 0 && (item.value > targetMax))
				{
					item.flags = 2;
				}

				treeList.add(item);
			}

			calendar.add(Calendar.DAY_OF_MONTH, 1);
			currentMonthTree.add(treeList);
        }
        database.close();

        calendar.setTimeInMillis(rangeStart);
    }
    
    public int getNumberOfDays3()
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::getNumberOfDays()");
		int result = 0;

		// Counts days from rangeStart to rangeEnd inclusive by stepping the calendar until month
		// and day match the end.
		calendar.setTimeInMillis(rangeEnd);
		int toMonth = calendar.get(Calendar.MONTH);
		int toDay = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.setTimeInMillis(rangeStart);
		int fromDay = calendar.get(Calendar.DAY_OF_MONTH);
		int fromMonth = calendar.get(Calendar.MONTH);

		// Example: a start on day 15 of a 30-day month and an end on day 15 of the next month take
		// 30 steps, so 31 tiles. Only month and day are compared, not year.
		while (toMonth != fromMonth || fromDay != toDay)
		{
			result++;
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			fromMonth = calendar.get(Calendar.MONTH);
			fromDay = calendar.get(Calendar.DAY_OF_MONTH);
		}

		calendar.setTimeInMillis(rangeStart);

		// The +1 counts the start day itself. The calendar was already reset to rangeStart just
		// above.
		return result + 1;
	}

    public void refresh()
    {
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::refresh");

		// Redraws only the active tab, in the same order as a tab click: scale first, then tiles
		// and points, then axis labels.
		if (selectedTab == TAB_BEFORE)
		{
			showSelectedTab();
			setLayout(beforeLayout);
			setYCoordinate(beforeLayout);
		}
		else if (selectedTab == TAB_AFTER)
		{
			showSelectedTab();
			setLayout(afterLayout);
			setYCoordinate(afterLayout);
		}
		else if (selectedTab == TAB_RANDOM)
		{
			showSelectedTab();
			setLayout(randomLayout);
			setYCoordinate(randomLayout);
		}
    }
    
	public void scheduleScrollReset()
	{
		// Posts a BgHistoryScrollToTop through a BgHistoryHandler to run 750 ms later. onCreate
		// schedules it once per list on tablets, and tab changes and resetLayout schedule it
		// again.
		Handler handler = new BgHistoryHandler(this);
		handler.postDelayed(new BgHistoryScrollToTop(this), 750);
	}
	
    @Override
	public void onBackPressed()
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::onBackPressed");
		// Stops speech and, in tutorial mode, tells the tutorial a hardware back happened before
		// the default back handling.
		if (TtsHelper.isBusy())
			TtsHelper.stop();
		
		if (UHealthService.tutorialMode)
		{
			Intent tutor = new Intent("com.usoftation.app.tutorial");
			tutor.setAction("com.wellevel.smarthealthtutor.HW_BACK");
			sendBroadcast(tutor);
		}
		
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		// Every click first silences speech and, when sync is enabled, vibrates for the configured
		// duration.
		if (TtsHelper.isBusy())
			TtsHelper.stop();
		
		if (UHealthService.isSyncEnabled)
		{
	        Vibrator vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
	        long duration = UHealthService.vibrationDuration;
	        vib.vibrate(duration);
        }
		
		// A new dialog replaces the static one on every click, whichever view was tapped. Only the
		// input case shows it.
		inputDialog = new UHealthManualInputDialog(appContext);
		Window window = inputDialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		inputDialog.setCancelable(true);
        inputDialog.setOnDismissListener(new BgHistoryDismissListener(this));
										
		if (v.getId() == R.id.btn_tab1 || v.getId() == R.id.btn_tab2 || v.getId() == R.id.btn_tab3)
		{
			// Tapping the already active tab returns here, after the dialog was rebuilt, without
			// hiding balloons or reloading.
			if (selectedTabId == v.getId())
				return;
			
			// All fifteen balloons are hidden so no readout from the previous tab stays on screen.
			beforeBalloonCenter.setVisibility(View.GONE);
			beforeBalloonLeft.setVisibility(View.GONE);
			beforeBalloonRight.setVisibility(View.GONE);
			beforeBalloonLeftLowest.setVisibility(View.GONE);
			beforeBalloonRightLowest.setVisibility(View.GONE);
			afterBalloonCenter.setVisibility(View.GONE);
			afterBalloonLeft.setVisibility(View.GONE);
			afterBalloonRight.setVisibility(View.GONE);
			afterBalloonLeftLowest.setVisibility(View.GONE);
			afterBalloonRightLowest.setVisibility(View.GONE);
			randomBalloonCenter.setVisibility(View.GONE);
			randomBalloonLeft.setVisibility(View.GONE);
			randomBalloonRight.setVisibility(View.GONE);
			randomBalloonLeftLowest.setVisibility(View.GONE);
			randomBalloonRightLowest.setVisibility(View.GONE);
			
			// Edge latches are shared across tabs, so they are cleared to make the new tab need
			// two fresh releases before paging.
			edgeArmed = false;
			edgeReached = false;
		}

		switch (v.getId())
		{
			case R.id.btn_back:
			{
				this.finish();

				break;
			}
			case R.id.btn_home:
			{
				openHome();

				break;
			}
			case R.id.btn_guide:
			{
				int deviceType = 1;
				int count = countDevicesOfType(deviceType);
				// With exactly one registered device of this type the guide opens directly for it;
				// with none or several a chooser dialog is shown.
				if(count == 1)
				{	
					SQLiteDatabase database = null;
					AvailableDevice device = null;
					
					database = new HealthcareDbHelper(this).getWritableDatabase();
			        HealthDao2 healthDao = new HealthDao2(database);

			        device = healthDao.getDeviceByType(deviceType);
					
					Intent intent = new Intent(this, UHealthComponentGuideActivity.class);
					
					intent.putExtra("guide_type", 1);
					intent.putExtra("type", device.deviceName);
					intent.putExtra("sort", device.deviceType);
					
					startActivity(intent);
					database.close();
				}
				else
				{
					DeviceGuideDialog dialog = new DeviceGuideDialog(this);
					dialog.setGuideType(1);
				    dialog.show();
				}
				
				break;
			}
			case R.id.btn_input:
			{
				// The dialog is shown only while the activity is not finishing, so no window is
				// attached to an activity on its way out.
				inputDialog.setMeasureType(0);
				if(!isFinishing())
					inputDialog.show();

				break;
			}
			case R.id.btn_tab1:
			{	
				// Tab switches drop the other tabs' tiles and then run the same scale, tiles and
				// axis sequence as refresh before storing the chosen button id.
				clearTiles(afterLayout);
				clearTiles(randomLayout);
				selectedTab = TAB_BEFORE;
				showSelectedTab();
				setLayout(beforeLayout);
				setYCoordinate(beforeLayout);
				selectedTabId = R.id.btn_tab1;
				
				// The first visit to a tab scrolls to the window's last tile once.
				// onConfigurationChanged re-arms this.
				if(beforeInitialScroll)
				{
					scrollToTileLater(beforeHorizontalScroll, SCROLL_END);
					beforeInitialScroll = false;
				}
				// Tablets also schedule the delayed scroll reset after each tab switch.
				if(UHealthService.isTablet(this) == true)
				{
					scheduleScrollReset();
				}

				break;
			}
			case R.id.btn_tab2:
			{
				clearTiles(beforeLayout);
				clearTiles(randomLayout);
				selectedTab = TAB_AFTER;
				showSelectedTab();
				setLayout(afterLayout);
				setYCoordinate(afterLayout);
				selectedTabId = R.id.btn_tab2;
				
				if(afterInitialScroll)
				{
					scrollToTileLater(afterHorizontalScroll, SCROLL_END);
					afterInitialScroll = false;
				}
				if(UHealthService.isTablet(this) == true)
				{
					scheduleScrollReset();
				}

				break;
			}
			case R.id.btn_tab3:
			{
				clearTiles(beforeLayout);
				clearTiles(afterLayout);
				selectedTab = TAB_RANDOM;
				showSelectedTab();
				setLayout(randomLayout);
				setYCoordinate(randomLayout);
				selectedTabId = R.id.btn_tab3;
				
				if(randomInitialScroll)
				{
					scrollToTileLater(randomHorizontalScroll, SCROLL_END);
					randomInitialScroll = false;
				}
				if(UHealthService.isTablet(this) == true)
				{
					scheduleScrollReset();
				}

				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Refreshes the shared language code from the new configuration, since the date formatting
		// depends on it.
		UHealthService.language = getResources().getConfiguration().locale.getLanguage();
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::onConfigurationChanged");
		
		// A visible input dialog re-initializes its date and time buttons for the new
		// configuration.
		if (inputDialog != null && inputDialog.isShowing())
			inputDialog.initDateTimeButtons();
		
		// Only tablets rebuild here. The new orientation is stored before resetLayout and the load
		// methods read it.
		if (UHealthService.isTablet(this) == true)
		{
			orientation = newConfig.orientation;
			resetLayout(orientation);
			// All three tabs scroll to their end again on their next click after a rotation.
			beforeInitialScroll = true;
			afterInitialScroll = true;
			randomInitialScroll = true;
			if (selectedTab == TAB_BEFORE)
			{
				showSelectedTab();
				setLayout(beforeLayout);
				setYCoordinate(beforeLayout);
			}
			else if (selectedTab == TAB_AFTER)
			{
				showSelectedTab();
				setLayout(afterLayout);
				setYCoordinate(afterLayout);
			}
			else if (selectedTab == TAB_RANDOM)
			{
				showSelectedTab();
				setLayout(randomLayout);
				setYCoordinate(randomLayout);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Tablets get the orientation held in UHealthService before the content view is set.
		if (UHealthService.isTablet(this) == true)
			setRequestedOrientation(UHealthService.screenOrientation);

		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.measure_bg_history);

		// The static context and the service's shared context are set before anything that reads
		// appContext, such as countDevicesOfType or toasts.
		appContext = this;
		orientation = getResources().getConfiguration().orientation;
		UHealthService.sharedContext = appContext;
		
		selectedTabId = R.id.btn_tab1;
		
		this.bindButtons();

		// atMonthEnd must be known before shiftMonth, which uses it to snap both window ends.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		if (maxDay == today)
		{
			atMonthEnd = true;
		}

		// Builds the initial window ending now and starting one month earlier.
		this.shiftMonth(0);
		
		// The unit is read before showSelectedTab, whose maximum and scale depend on it.
		glucoseUnit = getGlucoseUnit();

		RadioGroup tabGroup = (RadioGroup) findViewById(R.id.group_tab);
		tabGroup.check(R.id.btn_tab1);

	    DateTimeUtils dt = new DateTimeUtils();
		if (dt.getLanguageCode().equals("vi"))
		{
		    Button customTitle = (Button) findViewById(R.id.txt_title);
		    customTitle.setText(getString(R.string.txt_glucose_history));
		}
		else
		{
		    Button customTitle = (Button) findViewById(R.id.txt_title);
		    String titleText = getString(R.string.txt_glucose)+" "+getString(R.string.txt_subject_history);
		    customTitle.setText(titleText);
		}

		// The tab roots must exist before showSelectedTab and inflateBalloonLayouts, which both
		// dereference them.
		beforeLayout = (LinearLayout) findViewById(R.id.layout_glucose_before);
		afterLayout = (LinearLayout) findViewById(R.id.layout_glucose_after);
		randomLayout = (LinearLayout) findViewById(R.id.layout_glucose_random);
		
		showSelectedTab();
		
		// Balloons must exist before setLayout, which reaches onBeforeTileClick and its balloon
		// fields.
		inflateBalloonLayouts();

		beforeHorizontalScroll = (HorizontalScrollView) beforeLayout.findViewById(R.id.scroll_horizontal);
		if (beforeHorizontalScroll != null)
			beforeHorizontalScroll.setOnTouchListener(this);
		afterHorizontalScroll = (HorizontalScrollView) afterLayout.findViewById(R.id.scroll_horizontal);
		if (afterHorizontalScroll != null)
			afterHorizontalScroll.setOnTouchListener(this);
		randomHorizontalScroll = (HorizontalScrollView) randomLayout.findViewById(R.id.scroll_horizontal);
		if (randomHorizontalScroll != null)
			randomHorizontalScroll.setOnTouchListener(this);
		
		// Replaces the calendar with one at now. rangeStart and rangeEnd are already set, and
		// setLayout resets the calendar to rangeStart.
		calendar = Calendar.getInstance();

		long toMillis = calendar.getTimeInMillis();
		long fromMillis = calendar.getTimeInMillis();

		// Each day list starts with today's records for its condition, since both bounds are the
		// current instant.
		BloodSugarRecord[] dateRecords = getGlucoseRecords(fromMillis, toMillis, "G_009BSF");

		beforeAdapter = new BgHistoryAdapter(this, this, dateRecords);
		ListView beforeDayListView = (ListView) findViewById(R.id.list_history_before);
		beforeDayListView.setSelector(R.drawable.list_selector);
		beforeDayListView.setAdapter(beforeAdapter);
		// On tablets each list gets its own touch handler and a delayed scroll reset;
		// mainScrollView is only found here.
		if (UHealthService.isTablet(this) == true)
		{
			mainScrollView = (ScrollView) findViewById(R.id.scroll_view);
			beforeDayListView.setOnTouchListener(new BgHistoryScrollLock(this));
			scheduleScrollReset();
		}

		dateRecords = getGlucoseRecords(fromMillis, toMillis, "G_009BSA");
		afterAdapter = new BgHistoryAdapter(this, this, dateRecords);
		ListView afterDayListView = (ListView) findViewById(R.id.list_history_after);
		afterDayListView.setSelector(R.drawable.list_selector);
		afterDayListView.setAdapter(afterAdapter);
		if (UHealthService.isTablet(this) == true)
		{
			afterDayListView.setOnTouchListener(new BgHistoryTouchGuard(this));
			scheduleScrollReset();
		}

		dateRecords = getGlucoseRecords(fromMillis, toMillis, "G_009BSU");
		randomAdapter = new BgHistoryAdapter(this, this, dateRecords);
		ListView randomDayListView = (ListView) findViewById(R.id.list_history_random);
		randomDayListView.setSelector(R.drawable.list_selector);
		randomDayListView.setAdapter(randomAdapter);
		if (UHealthService.isTablet(this) == true)
		{
			randomDayListView.setOnTouchListener(new BgHistoryListTouchGuard(this));
			scheduleScrollReset();
		}

		// First build of the before tab, which also auto-selects the last tile and fills its
		// balloon and day list.
		setLayout(beforeLayout);
		calendar.setTimeInMillis(rangeStart);
		
		if (UHealthService.isTablet(this) == true)
		{
			resetLayout(orientation);
		}
		
		setYCoordinate(beforeLayout);
		
		// Scrolls the before graph to its last tile 750 ms later; beforeInitialScroll stays true,
		// so the first tab click schedules this again.
		scrollToTileLater(beforeHorizontalScroll, SCROLL_END);

		// Tutorial mode registers the keyboard watcher; otherwise the screen's header guide is
		// spoken after any speech in progress is stopped.
		if (UHealthService.tutorialMode)
		{
			final KeyboardVisibilityWatcher kbvw = new KeyboardVisibilityWatcher();
			kbvw.attachKeyboardListener(this, this);
			
		}
		else
		{
			if (TtsHelper.isBusy())
				TtsHelper.stop();
			
			TtsHelper.speak(null, 0, getString(R.string.txt_msr_header_guide));
		}
		
		// The guide button was bound in bindButtons but is hidden here, so its onClick case runs
		// only if something makes it visible.
		Button guideButton = (Button) findViewById(R.id.btn_guide);
		guideButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the dialog's speech when the activity leaves the foreground; the dialog itself is
		// kept.
		if (inputDialog != null)
		{
			inputDialog.stopSpeech();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::onResume");
		// Points the service's shared context back at the static appContext each time the activity
		// resumes.
		UHealthService.sharedContext = appContext;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::onTouch()");
		
		// Only finger-up events are examined. Returning false in every case lets the scroll view
		// keep handling the gesture.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;

		// Only scroller touches are checked; viewTiles is the tile row whose width gives the
		// maximum scroll offset.
		if (v instanceof HorizontalScrollView)
		{
			LinearLayout viewTiles = (LinearLayout) v.findViewById(R.id.layout_of_tiles);

			if (selectedTab == TAB_BEFORE)
			{
				// Right-edge test compares scrollX with the tile row width minus the scroller's
				// right coordinate. Example: tiles 1500 wide and a right edge at 480 match at
				// scrollX 1020.
				if (beforeHorizontalScroll.getScrollX() == (viewTiles.getWidth() - beforeHorizontalScroll.getRight()))
				{
					// The first release at the right edge only sets edgeReached; the second
					// consecutive release at that edge moves the window forward.
					if (edgeReached)
					{
						shiftMonth(SHIFT_FORWARD);
						// shiftMonth refuses a window ending in the future, so the flag is checked
						// after the call and a toast is shown.
						if(!noFollowingData)
						{
							beforeBalloonCenter.setVisibility(View.GONE);
							beforeBalloonLeft.setVisibility(View.GONE);
							beforeBalloonRight.setVisibility(View.GONE);
							beforeBalloonLeftLowest.setVisibility(View.GONE);
							beforeBalloonRightLowest.setVisibility(View.GONE);
							// After a successful shift the balloons are hidden, the selection
							// cleared and tiles rebuilt. The left latch is reset and the view
							// starts at the first tile.
							selectedBeforeTile = -1;
							setLayout(beforeLayout);
							edgeArmed = false;
							scrollToTileLater(beforeHorizontalScroll, SCROLL_START);
						}
						else
						{
							Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
						}
					}
					// Toggles on every release at the edge, so releases alternate between arming
					// and firing; a release elsewhere leaves both latches unchanged.
					edgeReached = edgeReached ? false : true;
				}
				else if (beforeHorizontalScroll.getScrollX() == 0)
				{
					// Left edge: the second release pages back unless the current window already
					// reached the earliest stored date.
					if (edgeArmed)
					{
						// The check uses noPreviousData from the last load, so it reflects the
						// window now on screen, before shifting.
						if(!noPreviousData)
						{
							shiftMonth(SHIFT_BACKWARD);
							beforeBalloonCenter.setVisibility(View.GONE);
							beforeBalloonLeft.setVisibility(View.GONE);
							beforeBalloonRight.setVisibility(View.GONE);
							beforeBalloonLeftLowest.setVisibility(View.GONE);
							beforeBalloonRightLowest.setVisibility(View.GONE);
							selectedBeforeTile = -1;
							setLayout(beforeLayout);
							edgeReached = false;
							scrollToTileLater(beforeHorizontalScroll, SCROLL_END);
						}
						else
						{
							Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
						}
					}
					// Toggles like edgeReached; a backward page also clears edgeReached so the
					// right edge needs two new releases.
					edgeArmed = edgeArmed? false : true;
				}
			}
			else if (selectedTab == TAB_AFTER)
			{
				// After tab: same two-release paging as the before tab, with its own scroller,
				// balloons and selection.
				if (afterHorizontalScroll.getScrollX() == (viewTiles.getWidth() - afterHorizontalScroll.getRight()))
				{
					if (edgeReached)
					{
						shiftMonth(SHIFT_FORWARD);
						if(!noFollowingData)
						{
							afterBalloonCenter.setVisibility(View.GONE);
							afterBalloonLeft.setVisibility(View.GONE);
							afterBalloonRight.setVisibility(View.GONE);
							afterBalloonLeftLowest.setVisibility(View.GONE);
							afterBalloonRightLowest.setVisibility(View.GONE);
							selectedAfterTile = -1;
							setLayout(afterLayout);
							edgeArmed = false;
							scrollToTileLater(afterHorizontalScroll, SCROLL_START);
						}
						else
						{
							Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
						}
					}
					edgeReached = edgeReached ? false : true;
				}
				else if (afterHorizontalScroll.getScrollX() == 0)
				{
					if (edgeArmed)
					{
						if(!noPreviousData)
						{
							shiftMonth(SHIFT_BACKWARD);
							afterBalloonCenter.setVisibility(View.GONE);
							afterBalloonLeft.setVisibility(View.GONE);
							afterBalloonRight.setVisibility(View.GONE);
							afterBalloonLeftLowest.setVisibility(View.GONE);
							afterBalloonRightLowest.setVisibility(View.GONE);
							selectedAfterTile = -1;
							setLayout(afterLayout);
							edgeReached = false;
							scrollToTileLater(afterHorizontalScroll, SCROLL_END);
						}
						else
						{
							Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
						}
					}
					edgeArmed = edgeArmed? false : true;
				}
			}
			else if (selectedTab == TAB_RANDOM)
			{
				// Random tab: same two-release paging as the before tab, with its own scroller,
				// balloons and selection.
				if (randomHorizontalScroll.getScrollX() == (viewTiles.getWidth() - randomHorizontalScroll.getRight()))
				{
					if (edgeReached)
					{
						shiftMonth(SHIFT_FORWARD);
						if(!noFollowingData)
						{
							randomBalloonCenter.setVisibility(View.GONE);
							randomBalloonLeft.setVisibility(View.GONE);
							randomBalloonRight.setVisibility(View.GONE);
							randomBalloonLeftLowest.setVisibility(View.GONE);
							randomBalloonRightLowest.setVisibility(View.GONE);
							selectedRandomTile = -1;
							setLayout(randomLayout);
							edgeArmed = false;
							scrollToTileLater(randomHorizontalScroll, SCROLL_START);
						}
						else
						{
							Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
						}
					}
					edgeReached = edgeReached ? false : true;
				}
				else if (randomHorizontalScroll.getScrollX() == 0)
				{
					if (edgeArmed)
					{
						if(!noPreviousData)
						{
							shiftMonth(SHIFT_BACKWARD);
							randomBalloonCenter.setVisibility(View.GONE);
							randomBalloonLeft.setVisibility(View.GONE);
							randomBalloonRight.setVisibility(View.GONE);
							randomBalloonLeftLowest.setVisibility(View.GONE);
							randomBalloonRightLowest.setVisibility(View.GONE);
							selectedRandomTile = -1;
							setLayout(randomLayout);
							edgeReached = false;
							scrollToTileLater(randomHorizontalScroll, SCROLL_END);
						}
						else
						{
							Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
						}
					}
					edgeArmed = edgeArmed? false : true;
				}
			}
		}

		// Not consuming the touch lets scrolling and flinging continue normally.
		return false;
	}
	
    @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Resizes only the active tab's graph whenever focus changes, once widths are measured.
		if (selectedTab == TAB_BEFORE)
		{
			resizeGraph(beforeLayout);
		}
		else if (selectedTab == TAB_AFTER)
		{
			resizeGraph(afterLayout);
		}
		else if (selectedTab == TAB_RANDOM)
		{
			resizeGraph(randomLayout);
		}
	}
    
    public void setLayout(View tab)
    {
		Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::setLayout()");
		// Rebuilds one tab's tiles and points for the current window. It expects rangeStart and
		// rangeEnd set and the calendar free to move.
		calendar.setTimeInMillis(rangeStart);
		LinearLayout dateTileLayout = (LinearLayout) tab.findViewById(R.id.layout_of_tiles);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();

		TextView glucose_history_unit = (TextView) tab.findViewById(R.id.txt_history_gc_unit);
		
		glucose_history_unit.setText(glucoseUnit);
    	
		float tile_width = this.getResources().getDimension(R.dimen.graph_tile_width);
		
		// cnt is both the tile count and the length of the point lists the load method builds, so
		// the two line up by index.
		int cnt = getNumberOfDays3();
		int[] dayArray = new int[cnt];
		
		// "today" holds the label of the window's first day, since the calendar sits at rangeStart
		// here, not the current date.
		String today = dateTimeUtils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
		
		// dayArray gets each tile's day of month, for example 15, 16 … 30, 1 … 15, and the
		// calendar is reset afterwards.
		for (int d = 0; d < cnt; d++)
		{
			dayArray[d] = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		calendar.setTimeInMillis(rangeStart);
		
		if (selectedTab == TAB_BEFORE)
		{
			// On the very first call all three tabs store this label and choose the last tile, so
			// each tab preselects its newest day while the window is unchanged.
			if(beforeDate == null)
			{
				todayBeforeTile = cnt - 1;
				beforeDate = today;
				todayAfterTile = cnt - 1;
				afterDate = today;
				todayRandomTile = cnt - 1;
				randomDate = today;
			}
			
			// The data load runs after dayArray is filled above. It also returns calendar to
			// rangeStart, which the tile loop depends on.
			loadBeforeData(dayArray);
		}

		else if (selectedTab == TAB_AFTER)
		{
			// The after and random tabs reuse the dates set by the first before-tab call. That
			// only happens if the before tab loads first, as onCreate does.
			loadAfterData(dayArray);
		}

		else if (selectedTab == TAB_RANDOM)
		{
			loadRandomData(dayArray);
		}
		
		if (dateTileLayout != null)
		{
			// Removes old tiles first so getChildAt(i) returns the tile just inflated for index i.
			dateTileLayout.removeAllViews();
			for (int i = 0; i < cnt; i++)
			{
				View.inflate(this, R.layout.history_graph_tile, dateTileLayout);
				RelativeLayout dateTile = (RelativeLayout) dateTileLayout.getChildAt(i);
				
				// A tile is highlighted and remembered only for the active tab when its index
				// matches the preselected tile and the window still starts on the stored day.
				if(selectedTab == TAB_BEFORE && i == todayBeforeTile && beforeDate.equals(today))
				{
					selectedBeforeTile = i;
					dateTile.setBackgroundResource(R.color.SOFT_GRAY);
				}
				else if(selectedTab == TAB_AFTER && i == todayAfterTile && afterDate.equals(today))
				{
					selectedAfterTile = i;
					dateTile.setBackgroundResource(R.color.SOFT_GRAY);
				}
				else if(selectedTab == TAB_RANDOM && i == todayRandomTile && randomDate.equals(today))
				{
					selectedRandomTile = i;
					dateTile.setBackgroundResource(R.color.SOFT_GRAY);
				}

				// Each tile's id is its index, and its click listener gets the first-day label.
				dateTile.setId(i);
				dateTile.setOnClickListener(new BgHistoryTileClickListener(this, today));

				String language = dateTimeUtils.getLanguageCode();
				if (i == 0)
				{
					TextView homeDate = (TextView) tab.findViewById(R.id.txt_before_date);
					
					if (homeDate != null)
					{
						if(language.equals("vi"))
						{
							homeDate.setText(dateTimeUtils.convertDateFormat(today, "MMM.dd.yyyy", "dd/MMM/yyyy"));
						}
						else
						{
							homeDate.setText(today);
						}
					}
				}
				// The right-hand date label is written on the last iteration, when the calendar is
				// on the window's last day.
				if (i == (cnt - 1))
				{
					TextView rightDate = (TextView) tab.findViewById(R.id.txt_right_date);
					
					if (rightDate != null)
					{
						String date = language.equals("vi") ? dateTimeUtils.formatDate(calendar.getTimeInMillis(), "dd/MMM/yyyy")
								: dateTimeUtils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");

						rightDate.setText(date);
					}
				}

				// The day number goes into the tile's second child, so the tile layout must keep a
				// TextView at that position.
				TextView dateText = (TextView) dateTile.getChildAt(1);
				dayArray[i] = calendar.get(Calendar.DAY_OF_MONTH);
				dateText.setText(String.valueOf(dayArray[i]));
				
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		
		// When the stored day matches, the selected tile's balloon and day list are filled right
		// away, and both need the points the load method just built.
		if (selectedTab == TAB_BEFORE && beforeDate.equals(today))
		{
			onBeforeTileClick(selectedBeforeTile);
			loadBeforeDayList(selectedBeforeTile);
		}
		else if (selectedTab == TAB_AFTER && afterDate.equals(today))
		{
			onAfterTileClick(selectedAfterTile);
			loadAfterDayList(selectedAfterTile);
		}
		else if (selectedTab == TAB_RANDOM && randomDate.equals(today))
		{
			onRandomTileClick(selectedRandomTile);
			loadRandomDayList(selectedRandomTile);
		}
		
		calendar.setTimeInMillis(rangeStart);
		
		// Posts a BgHistoryTabRunnable to the main thread's queue, so it runs after this method
		// and the current layout work return.
		new Handler().post(new BgHistoryTabRunnable(this));
    }
    
    public void setYCoordinate(View activityBGHistory)
    {
		float ycoordinate_height = this.getResources().getDimension(R.dimen.graph_y_coordinate_height);
		float zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
		float emptySpace = this.getResources().getDimension(R.dimen.graph_empty_space);
		
		// Both orientation cases reload the same dimension, resolved by the resource system for
		// the current configuration.
		if (UHealthService.isTablet(this) == true)
        {
			Log.d("setCoordinate", "directions = " + orientation);
			switch (orientation)
			{
				case Configuration.ORIENTATION_PORTRAIT:
				{
					Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
					zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
					
					break;
				}
				case Configuration.ORIENTATION_LANDSCAPE:
				{
					Log.d("ACME UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
					zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
					
					break;
				}
			}
        }
		
		// Same pixels-per-unit ratio the load methods use, so labels line up with plotted points.
		float zero_ratio = (zeroValue - emptySpace) / graphMaxValue;
		
		// Y Coordinate
        RelativeLayout yCoordinate = (RelativeLayout) activityBGHistory.findViewById(R.id.layout_graph_y_coordinate);
        
        if (yCoordinate != null)
        {
			// Four labels from top to bottom at full, three quarters, half and one quarter of
			// graphMaxValue. Example: 240 gives 240, 180, 120 and 60.
			for (int i = 0; i < 4; i++)
			{
			    TextView yTextView = (TextView) yCoordinate.getChildAt(i);
			    double y_coordinate_value = ((double) (4 - i))* ((double) (graphMaxValue / 4.0)) ;
			    int yValue = (int) Math.round(y_coordinate_value); 
			    
				yTextView.setText(String.valueOf(yValue));

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) yTextView.getLayoutParams();

				if (yTextView != null)
				{
				    // Each label's top margin centers it on its value's y. Example: zero 300,
				    // ratio 1.167, value 180 and label height 20 give 300 − 210 − 10 = 80.
				    int yHeight = (int) (zeroValue - (zero_ratio * (int) yValue)- (ycoordinate_height / 2));
				    try
				    {
				    	lp.setMargins(0, yHeight, 0, 0);
				    	yTextView.setLayoutParams(lp);
				    }
				    catch (NumberFormatException e)
				    {}
				}
			}
        }
    }	
}

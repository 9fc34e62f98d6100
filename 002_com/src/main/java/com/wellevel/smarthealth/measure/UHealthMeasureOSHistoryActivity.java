/*
 * Shows a one-month history of daily readings as a two-tab graph: the first tab uses the
 * "oxygen_saturation" series and the second the "pulse_rate" series, with a row of day tiles, a
 * value balloon for the selected day and a list of that day's records. moveMonth sets rangeStart
 * and rangeEnd, and the shared calendar is used as a cursor that each method returns to rangeStart
 * when it finishes. updateTabVisibility must run before setLayout and setYCoordinate because it
 * sets the static graphScale they read. setLayout calls refreshOxygenGraph or refreshPulseGraph to
 * fill the graph's items map, then builds tiles and reads that map back for the balloons and the
 * list adapter. Releasing a drag twice at either scroll edge shifts the range by one month and
 * rebuilds the tab.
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
import com.wellevel.smarthealth.component.GraphDoubleIntPoint;
import com.wellevel.smarthealth.component.GraphPoint;
import com.wellevel.smarthealth.component.UHealthComponentGraphView;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class UHealthMeasureOSHistoryActivity extends Activity implements  View.OnClickListener, View.OnTouchListener
	, KeyboardListener
{
	/**
	 * Set to the newest instance in onCreate and shared through UHealthService.sharedContext; the
	 * input dialog and toasts are created with it.
	 */
	private static Context appContext;
	/**
	 * Shared date cursor. Each method that moves it resets it to rangeStart, and moveMonth relies
	 * on it sitting at rangeStart when called.
	 */
	private Calendar calendar = Calendar.getInstance();
	private HistoryOsAdapter pulseAdapter, oxygenAdapter;
	/**
	 * reachedLatest is set by moveMonth when a forward move would pass the current time.
	 * hasCurrentData is set by the graph refresh when the range holds the oldest stored date or
	 * the table has no rows. isMonthEnd makes range endpoints snap to the last day of their
	 * months.
	 */
	private boolean reachedLatest = false, hasCurrentData = false, isMonthEnd = false;
	/**
	 * tabIndex 0 shows the oxygen layout and 1 the pulse layout; -1 in the selected indices means
	 * no tile is highlighted.
	 */
	int tabIndex = 0, oxygenSelectedIndex = -1, pulseSelectedIndex = -1, oxygenLastIndex = -1, pulseLastIndex = -1;
	/**
	 * Seeded once by the first setLayout on tab 0 with the label of the first range start; a tile
	 * is highlighted only while the shown range starts on this same label.
	 */
	String oxygenLastDate = null, pulseLastDate = null;
	LinearLayout oxygenLayout, pulseLayout;
	/**
	 * Five balloon variants per tab, inflated in initBalloonViews: center, left, right, and the
	 * left and right "lowest" forms used near the zero line.
	 */
	LinearLayout oxygenBalloonLeft = null, oxygenBalloonRight = null, oxygenBalloonCenter = null, oxygenBalloonLeftLowest = null, oxygenBalloonRightLowest = null, pulseBalloonLeft = null,
		pulseBalloonRight = null, pulseBalloonCenter = null, pulseBalloonLeftLowest = null, pulseBalloonRightLowest = null;
	/**
	 * The single-point list of the tapped or highlighted day, taken from the graph's items map;
	 * element 0 is the GraphPoint that is shown.
	 */
	private ArrayList oxygenSelected, pulseSelected;
	/**
	 * Starts at -1, so the first tab click after creation is never treated as a repeat click on
	 * the current tab.
	 */
	private int selectedTabId = -1;
	/**
	 * Static, and replaced on every onClick; onPause and onConfigurationChanged act on whichever
	 * instance was created last.
	 */
	static UHealthManualInputDialog inputDialog;
	/**
	 * Inclusive bounds of the shown range in epoch milliseconds, about one calendar month apart.
	 */
	private long rangeStart, rangeEnd;
	/**
	 * A release at a scroll edge arms that edge's flag; a second release there while it is armed
	 * moves one month.
	 */
	private boolean oxygenFollowPending = false, oxygenPreviousPending = false, pulseFollowPending = false, pulsePreviousPending = false;
	private HorizontalScrollView oxygenScroll = null, pulseScroll = null;
	ScrollView mainScroll = null;

	private int orientation = 0;
	private int lineCount = 1;
	/**
	 * Value drawn at the top of the y axis; computeScale sets it on each tab change, and every
	 * pixel-per-unit factor divides by it.
	 */
	public static int graphScale = 200;
	/**
	 * Schedules the delayed horizontal scroll only on the first visit to a tab; reset to true
	 * after a configuration change.
	 */
	private boolean oxygenScrollFirst = true, pulseScrollFirst = true;

	/**
	 * Opens a readable database, asks HealthDao for the largest stored value of the given feature
	 * and closes it; the result feeds computeScale.
	 */
	private int queryLimit(String measureFeature)
	{
		//"oxygen_saturation", "pulse_rate"
		SQLiteDatabase database = new HealthcareDbHelper(this).getReadableDatabase();
		HealthDao testresultsDao = new HealthDao(database);
		int max = testresultsDao.queryMaxOxygenSaturation(measureFeature);
		database.close();
		return max;
	}

	/**
	 * Removes every tile from a tab's tile row so the hidden tab is rebuilt on its next visit.
	 */
	private void clearTiles(View view)
    {
    	LinearLayout tilesLayout = (LinearLayout) view.findViewById(R.id.layout_of_tiles);
    	tilesLayout.removeAllViews();
    }

	/**
	 * Posts OsHistoryScrollTask with the extra scroll amount to run 750 ms later instead of
	 * immediately.
	 */
	private void scrollLater(final HorizontalScrollView view, final int extraScroll)
    {
    	Handler handler = new OsHistoryHandler(this);
    	Runnable run = new OsHistoryScrollTask(this, view, extraScroll);
    	handler.postDelayed(run, 750);
    }

    /**
     * Picks the balloon variant for the oxygen point at the given tile index, writes its date
     * label and value, shows it, and updates the subject text.
     */
    final void updateOxygenBalloons(int point)
    {
    	// content_layout 의 id 로 LinearLayout 을 구해옴.
		LinearLayout layout = null;
		int popup = 0;

		HashMap item = ((UHealthComponentGraphView)oxygenLayout.findViewById(R.id.view_graph)).getmItemsMap();
		ArrayList point1 = null;

		if( item != null )
		{
			point1 = (ArrayList)item.get("oxygen_saturation");
		}

		// Returns when the graph has no oxygen series or the index is at or past its end, for
		// example index 31 in a 31-tile range.
		if (point1 == null || point1.size() < 0 || point1.size()-(point+1) < 0)
		{
			return;
		}

		// Keeps the tapped day's point list for showOxygenBalloon and the subject text.
		oxygenSelected = (ArrayList)point1.get(point);
		// 해당 터치한 그래프포인트의 말풍선 정보를 출력.

		float balloonLimit = this.getResources().getDimension(R.dimen.graph_layout_zero_value)
				- this.getResources().getDimension(R.dimen.balloon_height)/2.0f;

		// edge tiles use the side balloons, the lowest variants when the point sits near the zero line
		if (point == point1.size()-1)
		{
			// y grows downward, so yScale above balloonLimit means the point lies within half a
			// balloon height of the zero line, and the "lowest" variant is used. Empty days sit
			// exactly on the zero line and also take this branch.
			if (((GraphPoint)oxygenSelected.get(0)).yScale > balloonLimit)
	        {
				popup = 4;
	        }
	        else
	        {
	        	popup = 2;
	        }
		}
		else if (point == 0)
		{
			if (((GraphPoint)oxygenSelected.get(0)).yScale > balloonLimit)
	        {
				popup = 3;
	        }
	        else
	        {
	        	popup = 1;
	        }
		}

		// popup stays 0 (center balloon) for any tile other than the first and last.
		if( oxygenSelected!=null && oxygenSelected.size() > 0 )
		{
			if(popup== 1)
			{
				layout = (LinearLayout)oxygenBalloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);
			}
			else if(popup== 2)
			{
				layout = (LinearLayout)oxygenBalloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
			}
			else if(popup== 0)
			{
				layout = (LinearLayout)oxygenBalloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
			}
			else if(popup==3)
			{
				layout = (LinearLayout)oxygenBalloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
			}
			else if(popup==4)
			{
				layout = (LinearLayout)oxygenBalloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);
			}

			// Content is cleared before the new value view is added, so only one value row is
			// shown per balloon.
			if (layout != null)
			{
				// 기 컨텐트 레이아웃, GraphPoint 리스트로부터 값들을 받아 하위 뷰들을 추가함.
				layout.removeAllViews();
				// set category text.
				TextView yearMonthTextView = null;

				if(popup == 2){
					yearMonthTextView = (TextView)oxygenBalloonRight.findViewById(R.id.txt_year_month);
				}else if(popup == 1){
					yearMonthTextView = (TextView)oxygenBalloonLeft.findViewById(R.id.txt_year_month);
				}else if(popup == 4){
					yearMonthTextView = (TextView)oxygenBalloonRightLowest.findViewById(R.id.txt_year_month);
				}else if(popup == 3){
					yearMonthTextView = (TextView)oxygenBalloonLeftLowest.findViewById(R.id.txt_year_month);
				}else{
					yearMonthTextView = (TextView)oxygenBalloonCenter.findViewById(R.id.txt_year_month);
				}
				// Writes the day label ("MMM.dd.yyyy") into the header of the chosen balloon.
				yearMonthTextView.setText(((GraphPoint)oxygenSelected.get(0)).label);

				showOxygenBalloon(layout, popup);
			}
		}

		// Also repeats the selected day's label as the tab subject text.
		setSubjectText(oxygenLayout, ((GraphPoint)oxygenSelected.get(0)).label);
	}

    /**
     * Does the same as updateOxygenBalloons for the pulse tab, reading the "pulse_rate" series and
     * pulseSelected, and shows the balloon through showPulseBalloon.
     */
    final void updatePulseBalloons(int point)
    {
		LinearLayout layout = null;
		int popup = 0;

		HashMap item = ((UHealthComponentGraphView)pulseLayout.findViewById(R.id.view_graph)).getmItemsMap();
		ArrayList point1 = null;

		if( item != null )
		{
			point1 = (ArrayList)item.get("pulse_rate");
		}

		if (point1 == null || point1.size() < 0 || point1.size()-(point+1) < 0)
		{
			return;
		}

		pulseSelected = (ArrayList)point1.get(point);

		float balloonLimit = this.getResources().getDimension(R.dimen.graph_layout_zero_value)
				- this.getResources().getDimension(R.dimen.balloon_height)/2.0f;

		// edge tiles use the side balloons, the lowest variants when the point sits near the zero line
		if (point == point1.size()-1)
		{
			if (((GraphPoint)pulseSelected.get(0)).yScale > balloonLimit)
	        {
				popup = 4;
	        }
	        else
	        {
	        	popup = 2;
	        }
		}
		else if (point == 0)
		{
			if (((GraphPoint)pulseSelected.get(0)).yScale > balloonLimit)
	        {
				popup = 3;
	        }
	        else
	        {
	        	popup = 1;
	        }
		}

		if( pulseSelected!=null && pulseSelected.size() > 0 )
		{
			if(popup== 1)
			{
				layout = (LinearLayout)pulseBalloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);
			}
			else if(popup== 2)
			{
				layout = (LinearLayout)pulseBalloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
			}
			else if(popup== 0)
			{
				layout = (LinearLayout)pulseBalloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
			}
			else if(popup==3)
			{
				layout = (LinearLayout)pulseBalloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
			}
			else if(popup==4)
			{
				layout = (LinearLayout)pulseBalloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);
			}

			if (layout != null)
			{
				layout.removeAllViews();
				TextView yearMonthTextView = null;

				if(popup == 2){
					yearMonthTextView = (TextView)pulseBalloonRight.findViewById(R.id.txt_year_month);
				}else if(popup == 1){
					yearMonthTextView = (TextView)pulseBalloonLeft.findViewById(R.id.txt_year_month);
				}else if(popup == 4){
					yearMonthTextView = (TextView)pulseBalloonRightLowest.findViewById(R.id.txt_year_month);
				}else if(popup == 3){
					yearMonthTextView = (TextView)pulseBalloonLeftLowest.findViewById(R.id.txt_year_month);
				}else{
					yearMonthTextView = (TextView)pulseBalloonCenter.findViewById(R.id.txt_year_month);
				}
				yearMonthTextView.setText(((GraphPoint)pulseSelected.get(0)).label);

				showPulseBalloon(layout, popup);
			}
		}

		setSubjectText(pulseLayout, ((GraphPoint)pulseSelected.get(0)).label);
	}

    /**
     * Fills the graph's "oxygen_saturation" series with one single-point list per day of the
     * range, starting at rangeStart. Days with a record are plotted by value and days without one
     * are placed on the zero line. It also sizes the low-warning band and sets hasCurrentData.
     */
    public void refreshOxygenGraph(int pulseDates[])
    {
		DateTimeUtils dtu = new DateTimeUtils();
		float graphHeight = this.getResources().getDimension(R.dimen.graph_layout_height);
		float tileWidth = this.getResources().getDimension(R.dimen.graph_tile_width);

	    float zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);

    	if(UHealthService.isTablet(this))
    	{
    		switch (orientation) {
    			case Configuration.ORIENTATION_PORTRAIT:
	    			Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT );
	    			zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
	    			break;
	    		case Configuration.ORIENTATION_LANDSCAPE:
	    			Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE );
	    			zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
	    			break;
    		}
    	}
    	// Pixels per unit. For example, a zero line at 400 px, 50 px of empty space and graphScale
    	// 105 give 350 / 105 ≈ 3.33 px per percent.
    	float scale = (zeroValue - this.getResources().getDimension(R.dimen.graph_empty_space)) / graphScale ;

		// Starts the per-day walk at the first day of the range; the loop adds one day per tile.
		calendar.setTimeInMillis(rangeStart);

		HashMap map;
		int lowWarning=0;
		float x = 0, y = 0;
		ArrayList<ArrayList<GraphPoint>> items;
		ArrayList<GraphPoint> list;
		String measureDate = null;

		UHealthComponentGraphView graph = (UHealthComponentGraphView)findViewById(R.id.view_graph);
		// The oxygen graph draws one line; lineCount is kept in the field so refreshPulseGraph
		// uses the same value.
		lineCount = 1;
		graph.setNumberOfLine(lineCount);
		map = graph.createItemsMap(new String[]{"oxygen_saturation"});
		items = (ArrayList<ArrayList<GraphPoint>>)map.get("oxygen_saturation");

		// Only the array length is used for the tile count, and each entry becomes point.index.
		int days = pulseDates.length;
		SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
		HealthDao dao = new HealthDao(db);
		// The earliest stored date, used to decide whether older months can still be opened.
		String oldestDate = dao.queryMinDate("te_oxygen_saturation", "measure_date");

		hasCurrentData = false;

		TargetRecord targetRecord = null;

		// A zero result means no threshold is set, and no band or flags are drawn.
		lowWarning = (int) dao.queryTargetValue("G_009OS", "G_009OS", "LW");

		if( lowWarning!=0 )
		{
			View element = oxygenLayout.findViewById(R.id.view_low_warning);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) element.getLayoutParams();
			// The band spans from the graph bottom up to the threshold line. For example, a graph
			// height of 450, a zero line at 400, a threshold of 90 and 3.33 px per unit give 450 −
			// 400 + 300 = 350 px.
			params.height = Math.round(graphHeight - zeroValue + lowWarning*scale);
			element.setLayoutParams(params);
		}

		// Each iteration formats the cursor day, looks up that day's record and appends exactly
		// one point, so items ends up with one entry per tile in date order.
		for (int i=0;i<days;i++){
			measureDate = dtu.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");

			// Sets the flag when a range day equals the oldest stored date or nothing is stored;
			// onTouch then blocks moving to an earlier month.
			if (oldestDate == null || oldestDate.equals(measureDate)){
				hasCurrentData = true;
			}

			list = new ArrayList<GraphPoint>();

			targetRecord =dao.queryOxygenSaturationByDate(measureDate);

			// An empty day gets a point on the zero line with only a label and no time, which
			// showOxygenBalloon treats as "hide all balloons".
			if (targetRecord == null)
		    {
				// 공백 타일을 위한 데이터.
				GraphDoubleIntPoint point = new GraphDoubleIntPoint(Objects.requireNonNull(graph));
				point.index = pulseDates[i];
				// Each point sits at the center of its tile; with 60 px tiles, tile 3 is at 3·60 +
				// 30 = 210 px.
				x = (i * tileWidth) + (tileWidth / 2.0f);
				y = zeroValue;
				point.xScale = x;
				point.yScale = y;
				point.label = dtu.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
				list.add(point);
        	}
			else
        	{
				GraphDoubleIntPoint point = new GraphDoubleIntPoint(Objects.requireNonNull(graph));
				point.index = pulseDates[i];
				x = (i * tileWidth) + (tileWidth / 2.0f);
				// Higher values are drawn higher. With the numbers above, 96% gives y = 400 −
				// 3.33·96 ≈ 80 px.
				y = (float) ((zeroValue) - scale * targetRecord.value);
				point.xScale = x;
				point.yScale = y;
				point.label = dtu.convertDateFormat(targetRecord.name, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy");
				point.unit = dtu.convertDateFormat(targetRecord.name, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");
				point.scale = targetRecord.value;

				// flags value 2 marks a reading below the low threshold for the graph view.
				if( lowWarning!=0 && point.scale < lowWarning )
				{
					point.flags = 2;
				}
				list.add(point);

	           }

			// The calendar is advanced before the list is appended; the label for the current day
			// was already taken from it.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			items.add(list);
		}

		db.close();

		// Restores the cursor so later calls such as moveMonth start from rangeStart.
		calendar.setTimeInMillis(rangeStart);

		return;
	}

    /**
     * Returns the records between the start of the left day and the end of the right day, read in
     * local time. Passing the same instant twice, for example 14:20, queries 00:00:00 through
     * 23:59:59 of that day.
     */
    public TargetRecord[] queryMeasures(long left, long right)
	{
		SQLiteDatabase db = new HealthcareDbHelper(this).getReadableDatabase();
		HealthDao dao = new HealthDao(db);
		DateTimeUtils dtu = new DateTimeUtils();
		TargetRecord[] records = null;

		// The deprecated Date setters act in the default time zone, which matches the local-time
		// format string below.
		Date startDate = new Date(left);
		startDate.setHours(0);
		startDate.setMinutes(0);
		startDate.setSeconds(0);

		Date endDate = new Date(right);
		endDate.setHours(23);
		endDate.setMinutes(59);
		endDate.setSeconds(59);

			records = dao.queryOxygenSaturationRange(
					dtu.formatDate(startDate.getTime(), "yyyy-MM-dd'T'HH:mm:ss"),
					dtu.formatDate(endDate.getTime(), "yyyy-MM-dd'T'HH:mm:ss"));

		db.close();
		return records;
	}

    /*private method is to bind click listener */
	public void bindButtons() {
        // Each view is looked up and only bound when it exists in the current layout; all five
        // share this activity's onClick.
        Button button = (Button) findViewById(R.id.btn_left_arr);
        if (button != null)
        {
        	button.setOnClickListener(this);
        }

        button = (Button) findViewById(R.id.btn_right_arr);
        if (button != null)
        {
        	button.setOnClickListener(this);
        }

        RadioButton tabButton = (RadioButton) findViewById(R.id.btn_tab1);
        if (tabButton != null)
        {
        	tabButton.setOnClickListener(this);
        }
        tabButton = (RadioButton) findViewById(R.id.btn_tab2);
        if (tabButton != null)
        {
        	tabButton.setOnClickListener(this);
        }
        LinearLayout inputButton = (LinearLayout) findViewById(R.id.btn_input);
        if (inputButton != null)
        {
        	inputButton.setOnClickListener(this);
        }
    }

    /**
     * Sets the top and left margins of a balloon so it points at the given graph point. Left
     * variants start at the point and extend right, right variants end at the point, and the
     * center variant sits above the point.
     */
    public void placeBalloon(View view, int popup, GraphPoint point)
    {
	    float balloonWidth = this.getResources().getDimension(R.dimen.balloon_width);
	    float balloonHeight = getResources().getDimension(R.dimen.balloon_height);
	    float balloonMarginRight_Left = getResources().getDimension(R.dimen.right_left_graph_layout_height_margin);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Left balloon: starts at the point's x and is centered vertically on it. On the first
		// tile it therefore extends into the graph rather than past its left edge.
		if(popup == 1)
        {
    		float x = point.xScale;
    		float y = balloonMarginRight_Left + point.yScale - balloonHeight/2.0f;

        	params.setMargins((int) x , (int) y , 0, 0);
        }
        else if(popup == 2)
        {
        	// Right balloon: shifted left by its full width so its right edge meets the point. For
        	// example, a 120 px balloon on a point at x 1830 starts at 1710.
        	float x = point.xScale - balloonWidth;
    		float y = balloonMarginRight_Left + point.yScale - balloonHeight/2.0f;

        	params.setMargins((int) x, (int) y, 0, 0);
        }
		else if(popup == 3)
        {
			float x = point.xScale;
			// The lowest variants are raised by three quarters of the balloon height instead of
			// half, so they sit higher above a point near the zero line.
			float y = balloonMarginRight_Left + point.yScale - (balloonHeight*3)/4.0f;

			params.setMargins((int) x, (int) y, 0, 0);
        }
		else if(popup == 4)
        {
			float x = point.xScale - balloonWidth;
			float y = balloonMarginRight_Left + point.yScale - (balloonHeight*3)/4.0f;

			params.setMargins((int)x, (int) y, 0, 0);
        }
		else
		{
        		// Margin 을 통해 풍선 크기 제외한 위치에서 약간 이동시켜 중앙에 위치 시키고,
        		// 하단으로 약간내린다.
			 float x = point.xScale - balloonWidth/2.0f;
			// Center balloon: its bottom edge meets the point, and it is shifted by the graph's
			// height margin; x is rounded rather than truncated.
			float height = getResources().getDimension(R.dimen.graph_layout_height_margin);
			float y = height + point.yScale - balloonHeight;

			params.setMargins(Math.round(x), (int) y, 0, 0);
        }
    	view.setLayoutParams(params);
    }

	public void setSubjectText(View view, String text){
		// 서브제목 셋팅 부분
		TextView title = (TextView)view.findViewById(R.id.txt_subject);
	    if (title != null)
	    {
	    	title.setText(text);
	    }
	}

	/**
	 * Only in tutorial mode: broadcasts keypad visibility as 1 or 0 together with the reported
	 * height.
	 */
	@Override
	public void onKeyboardChanged(boolean isVisiable, int height)
	{
		if (UHealthService.tutorialMode)
		{
			Intent intent = new Intent("com.usoftation.app.tutorial");
			intent.setAction("com.wellevel.smarthealthtutor.KEYPAD");

			if (isVisiable) {
		        intent.putExtra("key_pad", 1);
		    } else {
		    	intent.putExtra("key_pad", 0);
		    }

			intent.putExtra("display_hight", height);
			sendBroadcast(intent);
		}
	}

    /**
     * Builds the "pulse_rate" series the same way as refreshOxygenGraph but plots each record's
     * count field. It marks counts above the high threshold or below the low threshold, and sizes
     * both warning bands. It also sets hasCurrentData from the earliest date of the same table.
     */
    public void refreshPulseGraph(int pulseDates[])
    {
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		float graphHeight = this.getResources().getDimension(R.dimen.graph_layout_height);
		float tileWidth = this.getResources().getDimension(R.dimen.graph_tile_width);

	    float zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);

    	if(UHealthService.isTablet(this))
    	{
    		switch (orientation) {
    			case Configuration.ORIENTATION_PORTRAIT:
	    			Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT );
	    			zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
	    			break;
	    		case Configuration.ORIENTATION_LANDSCAPE:
	    			Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE );
	    			zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
	    			break;
    		}
    	}
    	float scale = (zeroValue - this.getResources().getDimension(R.dimen.graph_empty_space)) / graphScale ;

		calendar.setTimeInMillis(rangeStart);

		HashMap map;
		ArrayList<ArrayList<GraphPoint>> items;
		ArrayList<GraphPoint> list;
		UHealthComponentGraphView graph = (UHealthComponentGraphView) pulseLayout.findViewById(R.id.view_graph);
		graph.setNumberOfLine(lineCount);
		map = graph.createItemsMap(new String[]{"pulse_rate"});
		items = (ArrayList<ArrayList<GraphPoint>>)map.get("pulse_rate");

		int highWarning=0, lowWarning=0;
		float x = 0, y = 0;
		String measureDate = null;

		int days = pulseDates.length;
		SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
		HealthDao dao = new HealthDao(db);
		String oldestDate = dao.queryMinDate("te_oxygen_saturation", "measure_date");

		hasCurrentData = false;

		TargetRecord targetRecord = null;

		// Either threshold may be zero, meaning that side has no band and no flag check.
		highWarning = (int) dao.queryTargetValue("M_84217", "M_84217", "HI");
		lowWarning = (int) dao.queryTargetValue("M_84217", "M_84217", "LW");


		if( highWarning!=0 || lowWarning!=0 )
		{
			if( highWarning!=0 )
			{
				View element = pulseLayout.findViewById(R.id.view_high_warning);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) element.getLayoutParams();
				// The high band spans from the graph top down to the threshold line. For example,
				// a zero line at 400, a threshold of 100 and 1.5 px per unit give 400 − 150 = 250
				// px.
				params.height = Math.round(zeroValue - highWarning*scale);
				element.setLayoutParams(params);
			}

			if( lowWarning!=0 )
			{
				View element = pulseLayout.findViewById(R.id.view_low_warning);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) element.getLayoutParams();
				// Same bottom-anchored formula as the oxygen low band.
				params.height = Math.round(graphHeight - zeroValue + lowWarning*scale);
				element.setLayoutParams(params);
			}
		}

		for (int i=0;i<days;i++){
			measureDate = dateTimeUtils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");

			if (oldestDate == null || oldestDate.equals(measureDate)){
				hasCurrentData = true;
			}

			list = new ArrayList<GraphPoint>();

			targetRecord =dao.queryOxygenSaturationByDate(measureDate);

			if (targetRecord == null)
		    {
				// 공백 타일을 위한 데이터.
				GraphDoubleIntPoint point = new GraphDoubleIntPoint(Objects.requireNonNull(graph));
				point.index = pulseDates[i];
				x = (i * tileWidth) + (tileWidth / 2.0f);
				y = zeroValue;
				point.xScale = x;
				point.yScale = y;
				point.label =  dateTimeUtils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
						list.add(point);
        	}
			else
        	{
				GraphDoubleIntPoint point = new GraphDoubleIntPoint(Objects.requireNonNull(graph));
				point.index = pulseDates[i];
				x = (float)((i * tileWidth) + (tileWidth / 2.0f));
				// The extra 0.001 keeps a recorded count of 0 off exact zero-line equality, so
				// showPulseBalloon still shows it; empty days stay at exactly zeroValue and are
				// hidden.
				y = (float) ((zeroValue) - targetRecord.count * scale) + 0.001f;
				point.xScale = x;
				point.yScale = y;
				point.label = dateTimeUtils.convertDateFormat(targetRecord.name, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy");
				point.unit = dateTimeUtils.convertDateFormat(targetRecord.name, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");
				point.count	= targetRecord.count;

				// flags value 2 marks counts outside either configured threshold.
				if( (highWarning!=0 && targetRecord.count>highWarning) || (lowWarning!=0 && targetRecord.count<lowWarning) )
				{
					point.flags = 2;
				}
				list.add(point);

	           }


			calendar.add(Calendar.DAY_OF_MONTH, 1);
			items.add(list);
		}

		db.close();

		calendar.setTimeInMillis(rangeStart);

		return;
	}

    /**
     * Shows the layout for tabIndex, clears both selections and recomputes graphScale. Only the
     * pulse tab's maximum affects the result, because computeScale returns a fixed value for tab
     * 0.
     */
    public void updateTabVisibility(){
    	int max = 0;

    	//tabIndex = 0 : oxygenLayout , 1 : pulseLayout
    	switch (tabIndex) {
		case 0:
	    	// 탭1 인경우 산소포화도 검색 및 전환
			oxygenLayout.setVisibility(View.VISIBLE);
			pulseLayout.setVisibility(View.GONE);
			max = queryLimit("oxygen_saturation");
			break;
		case 1:
	    	// 탭2 인경우 맥박수 검색 전환
			pulseLayout.setVisibility(View.VISIBLE);
			oxygenLayout.setVisibility(View.GONE);
			max = queryLimit("pulse_rate");
			break;
		default:
			break;
		}

    	oxygenSelectedIndex = -1;
    	pulseSelectedIndex = -1;

    	// Must run before setLayout and setYCoordinate, which read the static graphScale.
    	graphScale = computeScale(max);
    }

	/**
	 * Places and labels the four y-axis labels of the given tab. Each label is centered on the
	 * height of its value using the same pixels-per-unit factor as the graph.
	 */
	public void setYCoordinate(View view){
		// Y 좌표 셋팅 부분
		float labelheightPulse = this.getResources().getDimension(R.dimen.graph_y_coordinate_height);
		float zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
        float graphHeight = this.getResources().getDimension(R.dimen.graph_empty_space);

    	if(UHealthService.isTablet(this))
    	{
    		Log.d("setCoordinate", "directions = " + orientation);
    		switch (orientation) {
        		case Configuration.ORIENTATION_PORTRAIT:
	    			Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT );
	    			zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
	    			break;
	    		case Configuration.ORIENTATION_LANDSCAPE:
	    			Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE );
	    			zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
	    			break;
    		}
    	}

    	// Same factor as the graph refresh methods: pixels between the zero line and the top empty
    	// space, divided by graphScale.
    	float scale = (zeroValue-graphHeight)/graphScale ;

    	RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.layout_graph_y_coordinate);
	    if (layout != null)
		{
    	    TextView label;

			int range = 4;
			int value = 0;
			int index = 0;
			for(int idx=0; idx<range; idx++)
    	    {
    	    	index = idx;
    	    	label = (TextView)layout.getChildAt(index);

	    		if ( tabIndex == 0)
			    {
			    	// Oxygen labels always read 100, 75, 50 and 25, since 100 / 4 is 25 in integer
			    	// division.
			    	value = (int)Math.round((100 / range) * (range -index));
			    }
			    else
			    {
			    	// Pulse labels are evenly spaced quarters of graphScale; with graphScale 240
			    	// they read 240, 180, 120 and 60.
			    	value = (int)Math.round((range-index)*(graphScale/(double)range));
			    }

			    label.setText(String.valueOf(value));
			    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) label.getLayoutParams();
			    if(label != null)
		        {
	            	// Subtracting half the label height centers the text on the value's line. With
	            	// a zero line at 400, 1.5 px per unit and a 20 px label, value 120 gets a top
	            	// of 400 − 180 − 10 = 210.
	            	int top = (int) (zeroValue - value * scale - labelheightPulse/2.0f);

					try{
						params.setMargins(0, top, 0, 0);
						label.setLayoutParams(params);
					}catch( NumberFormatException nfe ){

					}
		        }

    	    }
    	}
	}


	/**
	 * Applies the total-height dimension to both graph containers. The resource is looked up for
	 * the current configuration, so portrait and landscape can differ. On tablets it then
	 * schedules the list scroll reset and the delayed horizontal scroll for the visible tab.
	 */
	public void resetHistoryLayout(int orientation)
	{
		Log.d("LGE UHEALTH Measure", "resetOSHistoryLayout start : " +orientation);

		RelativeLayout relativeLayoutOS = (RelativeLayout)findViewById(R.id.history_graph_os_relative_layout);
		RelativeLayout relativeLayoutSYS = (RelativeLayout)findViewById(R.id.history_graph_pulse_relative_layout);

		LinearLayout.LayoutParams paramOS = (LinearLayout.LayoutParams) relativeLayoutOS.getLayoutParams();
		LinearLayout.LayoutParams paramSYS = (LinearLayout.LayoutParams) relativeLayoutSYS.getLayoutParams();

		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.d("LGE UHEALTH Measure", "display is changed to landscape");

			// Both branches read the same resource id; the value returned depends on the active
			// configuration.
			paramOS.height = (int) getResources().getDimension(R.dimen.layout_total_height);
			paramSYS.height = (int) getResources().getDimension(R.dimen.layout_total_height);

			relativeLayoutOS.setLayoutParams(paramOS);
			relativeLayoutSYS.setLayoutParams(paramSYS);
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			Log.d("LGE UHEALTH Measure", "display is changed to portrait");

			paramOS.height = (int) getResources().getDimension(R.dimen.layout_total_height);
			paramSYS.height = (int) getResources().getDimension(R.dimen.layout_total_height);

			relativeLayoutOS.setLayoutParams(paramOS);
			relativeLayoutSYS.setLayoutParams(paramSYS);
		}

		// Re-scrolling is only scheduled on tablets, the only devices that handle rotation in
		// onConfigurationChanged.
		if(UHealthService.isTablet(this))
		{
			scheduleScrollReset();

			switch( tabIndex )
			{
				case 0:
					scrollLater(oxygenScroll, 66);
					break;
				case 1:
					scrollLater(pulseScroll, 66);
					break;
			}
		}
	}

    /**
     * Inflates the five balloon layouts into each tab's graph container and keeps references to
     * them. This must run before any setLayout, because the balloon update methods use these
     * fields without null checks.
     */
    public void initBalloonViews(){
    	RelativeLayout oxygenGraphLayout = (RelativeLayout) oxygenLayout.findViewById(R.id.layout_graph);
    	if (oxygenGraphLayout != null){
    		View.inflate(this, R.layout.history_graph_text_balloon, oxygenGraphLayout);
    		View.inflate(this, R.layout.history_graph_text_balloon_left, oxygenGraphLayout);
    		View.inflate(this, R.layout.history_graph_text_balloon_right, oxygenGraphLayout);
    		View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, oxygenGraphLayout);
    		View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, oxygenGraphLayout);
    	}

    	// Lookups are scoped to oxygenLayout so they find the oxygen copies and not the
    	// identically named pulse copies.
    	oxygenBalloonCenter = (LinearLayout) oxygenLayout.findViewById(R.id.layout_text_balloon);
    	oxygenBalloonLeft = (LinearLayout) oxygenLayout.findViewById(R.id.layout_text_balloon_left);
    	oxygenBalloonRight = (LinearLayout) oxygenLayout.findViewById(R.id.layout_text_balloon_right);
    	oxygenBalloonLeftLowest = (LinearLayout) oxygenLayout.findViewById(R.id.layout_text_balloon_left_lowest);
    	oxygenBalloonRightLowest = (LinearLayout) oxygenLayout.findViewById(R.id.layout_text_balloon_right_lowest);

    	RelativeLayout pulseGraphLayout = (RelativeLayout) pulseLayout.findViewById(R.id.layout_graph);
    	if (oxygenGraphLayout != null){
    		View.inflate(this, R.layout.history_graph_text_balloon, pulseGraphLayout);
    		View.inflate(this, R.layout.history_graph_text_balloon_left, pulseGraphLayout);
    		View.inflate(this, R.layout.history_graph_text_balloon_right, pulseGraphLayout);
    		View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, pulseGraphLayout);
    		View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, pulseGraphLayout);
    	}

    	pulseBalloonCenter = (LinearLayout) pulseLayout.findViewById(R.id.layout_text_balloon);
    	pulseBalloonLeft = (LinearLayout) pulseLayout.findViewById(R.id.layout_text_balloon_left);
    	pulseBalloonRight = (LinearLayout) pulseLayout.findViewById(R.id.layout_text_balloon_right);
    	pulseBalloonLeftLowest = (LinearLayout) pulseLayout.findViewById(R.id.layout_text_balloon_left_lowest);
    	pulseBalloonRightLowest = (LinearLayout) pulseLayout.findViewById(R.id.layout_text_balloon_right_lowest);

    }



	// shifts the one-month range; a move past the current time is undone and flagged
	public void moveMonth(int direction){
			// With the cursor at rangeStart, adding two months gives the new end, one month past
			// the old end. If that passes the current time, the change is undone, reachedLatest is
			// set and the range is left as it was.
			if(1 == direction){
				calendar.add(Calendar.MONTH, 2);
				reachedLatest = false;
				if( calendar.getTimeInMillis()>System.currentTimeMillis() ){
					reachedLatest = true;
					calendar.add(Calendar.MONTH, -2);
					return;
				}
			}

			// Snapping keeps month-end ranges aligned. For example, an end on day 30 of a 30-day
			// month has a start on day 31 of the 31-day month before it, not day 30.
			if (isMonthEnd){
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			}

			// For direction 0 or −1 no month is added. The end becomes the cursor, which is the
			// current rangeStart for −1, or now in onCreate.
			rangeEnd = calendar.getTimeInMillis();

			// The new start is one calendar month before the new end; the cursor is left at
			// rangeStart for the next call.
			calendar.add(Calendar.MONTH, -1);

			if (isMonthEnd){
				calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			}

			rangeStart = calendar.getTimeInMillis();
	}



	/**
	 * Rebuilds the given tab for the current range. It refreshes that tab's graph data, inflates
	 * one tile per day with its day number, highlights and selects the remembered tile, and
	 * updates the balloon and list for it. It sets the two date captions and returns the cursor to
	 * rangeStart.
	 */
	public void setLayout(final View view){

		calendar.setTimeInMillis(rangeStart);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout_of_tiles);
		DateTimeUtils dtu = new DateTimeUtils();


		this.getResources().getDimension(R.dimen.graph_tile_width);

		int days = countDaysInRange();
		int dateValues[] = new int[days];
		// Despite its name, this holds the formatted first day of the range; it is compared with
		// the remembered last date to decide whether the highlight applies.
		String tappedDate = dtu.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");

		if (tabIndex == 0){
			// On the first call this remembers the last tile index and the starting label for both
			// tabs. pulseLastDate is only seeded here, so the first setLayout call has to be on
			// tab 0, as onCreate does.
			if (oxygenLastDate == null)
			{
				oxygenLastIndex = days - 1;
				oxygenLastDate = tappedDate;

				pulseLastIndex = days - 1;
				pulseLastDate = tappedDate;
			}

	    	// The graph data is built before the tiles, so the balloon and adapter updates at the
	    	// end read a map that matches this range.
	    	refreshOxygenGraph(dateValues);
		}else if (tabIndex == 1){
			refreshPulseGraph(dateValues);
		}

		if (layout != null)
		{
			layout.removeAllViews();
		    for(int i=0; i< days; i++)
	    	{

		    	View.inflate(this, R.layout.history_graph_tile, layout);
		    	final RelativeLayout tile = (RelativeLayout) layout.getChildAt(i);

		    	// A tile is highlighted only at the remembered index and only while the range
		    	// still starts where it did at first load; after a month move nothing is selected.
		    	if(tabIndex == 0 && i==oxygenLastIndex && oxygenLastDate.equals(tappedDate) ){
					oxygenSelectedIndex = i;
		    		tile.setBackgroundResource(R.color.SOFT_GRAY);
		    	}else if(tabIndex == 1 && i==pulseLastIndex && pulseLastDate.equals(tappedDate) ){
					pulseSelectedIndex = i;
		    		tile.setBackgroundResource(R.color.SOFT_GRAY);
		    	}

		    	tile.setId(i);
		    	// Each tile gets its loop index as its view id, so a click handler can map the
		    	// view back to a graph position.
		    	tile.setOnClickListener(new OsHistoryTileClickListener(this, tappedDate));

			    // 달력날짜 텍스트 안의 날짜값을 설정
		    	if (i==0){
		    		TextView leftText = (TextView) view.findViewById(R.id.txt_before_date);
		    		if (leftText != null){
		    			leftText.setText(tappedDate);
		    		}
		    	}
		    	// The last tile is reached with the cursor on the final day of the range, so the
		    	// right caption shows the range end.
		    	if (i==days-1){
		    		TextView rightText = (TextView) view.findViewById(R.id.txt_right_date);
		    		if (rightText != null){
		    			rightText.setText(dtu.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
		    		}
		    	}
		    	TextView tv = (TextView)tile.getChildAt(1);
				// Day of month, for example 1 after the last day of the previous month, shown on
				// the tile.
				dateValues[i] = calendar.get(Calendar.DAY_OF_MONTH);

	    		tv.setText(String.valueOf(dateValues[i]));
		    	calendar.add(Calendar.DAY_OF_MONTH, 1);
		    }
		}

		// Shows the balloon and the day's records only for the range that holds the remembered
		// selection.
		if(tabIndex == 0 && oxygenLastDate.equals(tappedDate) ){
			updateOxygenBalloons(oxygenSelectedIndex);
			updateOxygenAdapter(oxygenSelectedIndex);
		}else if(tabIndex == 1 && pulseLastDate.equals(tappedDate) ){
			updatePulseBalloons(pulseSelectedIndex);
			updatePulseAdapter(pulseSelectedIndex);
		}

		// The tile loop moved the cursor one day past the range end; this restores the rangeStart
		// invariant.
		calendar.setTimeInMillis(rangeStart);

		// OsHistoryTabRunnable is queued to run after the current message instead of inline.
		new Handler().post(new OsHistoryTabRunnable(this));
	}

    /**
     * Loads the list of the day at the given graph position: it parses that point's "MMM.dd.yyyy"
     * label back to milliseconds and queries that whole day through queryMeasures.
     */
    final void updateOxygenAdapter(int position)
    {
		DateTimeUtils dtu = new DateTimeUtils();
		UHealthComponentGraphView graph = (UHealthComponentGraphView)findViewById(R.id.view_graph);
		HashMap map = graph.getmItemsMap();

		if (map != null){
			ArrayList<ArrayList<GraphPoint>> items = (ArrayList<ArrayList<GraphPoint>>)map.get("oxygen_saturation");
			String tappedGraphDate = items.get(position).get(0).label;
			long tappedDate = dtu.parseToMillis(tappedGraphDate, "MMM.dd.yyyy");

			calendar.setTimeInMillis(tappedDate);

			// The same instant is passed as both ends; queryMeasures widens it to the full day.
			TargetRecord[] records = queryMeasures(calendar.getTimeInMillis(), calendar.getTimeInMillis());
			oxygenAdapter.setItems(records);
			oxygenAdapter.notifyDataSetChanged();

			// The cursor was borrowed for the parsed day and is put back at rangeStart.
			calendar.setTimeInMillis(rangeStart);
		}
    }

    /**
     * Does the same as updateOxygenAdapter for the pulse tab, reading the "pulse_rate" series and
     * filling pulseAdapter.
     */
    final void updatePulseAdapter(int position)
    {
		DateTimeUtils dtu = new DateTimeUtils();
		UHealthComponentGraphView graph = (UHealthComponentGraphView)pulseLayout.findViewById(R.id.view_graph);
		HashMap map = graph.getmItemsMap();

		if (map != null){
			ArrayList<ArrayList<GraphPoint>> items = (ArrayList<ArrayList<GraphPoint>>)map.get("pulse_rate");
			String tappedGraphDate = items.get(position).get(0).label;
			long tappedDate = dtu.parseToMillis(tappedGraphDate, "MMM.dd.yyyy");

			calendar.setTimeInMillis(tappedDate);

			TargetRecord[] records = queryMeasures(calendar.getTimeInMillis(), calendar.getTimeInMillis());
			pulseAdapter.setItems(records);
			pulseAdapter.notifyDataSetChanged();

			calendar.setTimeInMillis(rangeStart);
		}
    }

    // oxygen uses a fixed scale; for larger pulse values the two leading digits are raised by 10%
    // up to the next multiple of 4 and the remaining digits are restored as zeros
    private int computeScale(int source)
	{
		// Worked case for the pulse tab with source 183: the leading "18" times 1.1 rounds to 20,
		// becomes 24, and the one dropped digit adds a zero, giving 240. Oxygen always gets 105,
		// and pulse maxima of 100 or less get 120.
		String sValue = String.valueOf(source),value;
		int format = 0;

		if (tabIndex == 0){
	    	format = 100+5;
    	}
		else if (source > 100){
    		value = sValue.substring(0,2);
    		sValue = sValue.substring(2);
    		double valueDouble = (int)Integer.valueOf(value);
    		int valueDoubleInt;

			valueDoubleInt = ((int)Math.round(valueDouble*(1.1)));
			// Adds 4 − (n mod 4), so a value that is already a multiple of 4 still rises by 4, as
			// 20 does to 24 above.
			format = (valueDoubleInt + (4-valueDoubleInt%4));
			for(int i=0, leng = sValue.length(); i<leng; i++)
			{
				format = Integer.valueOf(format + "0");
			}

    	}
		else{
	    	format = 100+20;
    	}

		return format;
	}

	/**
	 * Stores the new orientation and current language, then rebuilds the input dialog's date
	 * buttons if it is open. On a tablet it also rebuilds the open oxygen-type dialog layout and
	 * the whole current tab, since this activity handles rotation itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation;

		UHealthService.language = getResources().getConfiguration().locale.getLanguage();

		// Measure type 9 is the type set by the input button; only that layout is rebuilt for the
		// new orientation.
		if(inputDialog != null && inputDialog.isShowing())
		{
			inputDialog.initDateTimeButtons();
			if(UHealthService.isTablet(this)){
				if( inputDialog.getMeasureType() == 9 )
				{
					inputDialog.initOxygenSaturationLayout(inputDialog.getOxygenSaturationTempData(), orientation);
				}
			}
		}

		// Clearing the first-scroll flags lets the next tab click schedule a scroll again for the
		// new layout.
		if(UHealthService.isTablet(this)){
			resetHistoryLayout(orientation);

			oxygenScrollFirst = true;
			pulseScrollFirst = true;

			if( tabIndex == 0 )
			{
				updateTabVisibility();
				setLayout(oxygenLayout);
				setYCoordinate(oxygenLayout);
			}
			else if( tabIndex == 1 )
			{
				updateTabVisibility();
				setLayout(pulseLayout);
				setYCoordinate(pulseLayout);
			}
		}
	}

	/**
	 * Reruns the tab refresh sequence (scale, tiles and graph, y axis) for the current tab without
	 * changing the range.
	 */
	public void refreshCurrentTab(){
		if( tabIndex == 0 )
		{
			updateTabVisibility();
			setLayout(oxygenLayout);
			setYCoordinate(oxygenLayout);

		}
		else if( tabIndex == 1 )
		{
			updateTabVisibility();
			setLayout(pulseLayout);
			setYCoordinate(pulseLayout);
		}
	}

	/**
	 * Counts the days from rangeStart to rangeEnd inclusive by stepping the cursor one day at a
	 * time. For example, day 15 of a 31-day month to day 15 of the next month is 17 + 15 = 32
	 * days.
	 */
	public int countDaysInRange()
	{
		int range = 0;
		int oldMonth = 0, newMonth = 0;
		int oldDate = 0, newDate = 0;
		calendar.setTimeInMillis(rangeEnd);
		oldMonth = calendar.get(Calendar.MONTH);
		newMonth = oldMonth;
		oldDate = calendar.get(Calendar.DAY_OF_MONTH);
		newDate = oldDate;

		calendar.setTimeInMillis(rangeStart);
		newDate = calendar.get(Calendar.DAY_OF_MONTH);
		newMonth = calendar.get(Calendar.MONTH);

		// Only month and day are compared, which is enough because the range spans about one
		// month; the loop ends when the cursor reaches the end day.
		while (oldMonth!=newMonth || newDate!=oldDate){
			range = range + 1;
			calendar.add(Calendar.DAY_OF_MONTH,1);
			newMonth = calendar.get(Calendar.MONTH);
			newDate = calendar.get(Calendar.DAY_OF_MONTH);
		}

		// Counts the end day itself, so a range whose start and end fall on the same day yields 1.
		range = range + 1;
		calendar.setTimeInMillis(rangeStart);

		return range;
	}

	/**
	 * Sets up the screen in the order the other methods need. The range is computed first, then
	 * layouts are found and the scale is set, then balloons are created. Adapters are filled with
	 * today's records before the first setLayout, y-axis labels and scroll. Finally it either
	 * watches the keyboard in tutorial mode or speaks the header guide.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		 if(UHealthService.isTablet(this)){
			setRequestedOrientation(UHealthService.screenOrientation);
		}

		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.measure_os_history);
		appContext = this;
		UHealthService.sharedContext = appContext;

		orientation = getResources().getConfiguration().orientation;
        bindButtons();

		// Checked on the current date: when today is the last day of its month, every range snaps
		// to month ends.
		if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH))
		{
			isMonthEnd = true;
		}

		// Direction 0 only computes the initial range, which ends now and starts one month
		// earlier.
		moveMonth(0);

		final RadioGroup group = (RadioGroup) findViewById(R.id.group_tab);
	    group.check(R.id.btn_tab1);

	    String title = getString(R.string.txt_history_oxygen_saturation);
	    Button titleBtn = (Button) findViewById(R.id.txt_title);
	    titleBtn.setText(title + " " +getString(R.string.txt_subject_history));

	    oxygenLayout = (LinearLayout)findViewById(R.id.layout_oxygen_saturation);
	    pulseLayout = (LinearLayout) findViewById(R.id.layout_pulse);

        // Needs oxygenLayout and pulseLayout assigned just above, and sets graphScale before any
        // drawing.
        updateTabVisibility();

        // Must run before setLayout, which shows the selected day's balloon.
        initBalloonViews();

        if( UHealthService.isTablet(this) ){
	        mainScroll = (ScrollView) findViewById(R.id.scroll_view);
        }

	    oxygenScroll = (HorizontalScrollView) oxygenLayout.findViewById(R.id.scroll_horizontal);
	    if (oxygenScroll != null){
	    	oxygenScroll.setOnTouchListener(this);
	    }

	    pulseScroll = (HorizontalScrollView) pulseLayout.findViewById(R.id.scroll_horizontal);
	    if (pulseScroll != null){
	    	pulseScroll.setOnTouchListener(this);
	    }

	    // history adapter
	    calendar = Calendar.getInstance();
	    // Today's instant is passed as both ends, so both lists start with today's full-day
	    // records.
	    long leftRef = calendar.getTimeInMillis();
	    TargetRecord[] histories = queryMeasures(leftRef, calendar.getTimeInMillis());

	    // Both adapters start with the same array; the second argument tells each adapter which
	    // tab it belongs to.
	    oxygenAdapter = new HistoryOsAdapter(this, 0, this, histories);
	    ListView listView = (ListView)findViewById(R.id.list_history_os);
	    listView.setSelector(R.drawable.list_selector);
	    listView.setAdapter(oxygenAdapter);

	    if(UHealthService.isTablet(this))
	    {
	    	listView.setOnTouchListener(new OsHistoryTouchListener(this));
	    	scheduleScrollReset();
	    }

	    // On tablets the two lists get different touch listeners, and each registration schedules
	    // its own scroll reset.
	    pulseAdapter = new HistoryOsAdapter(this, 1, this, histories);
	    listView = (ListView)findViewById(R.id.list_history_pulse);
	    listView.setSelector(R.drawable.list_selector);
	    listView.setAdapter(pulseAdapter);

	    if(UHealthService.isTablet(this))
	    {
	    	listView.setOnTouchListener(new OsHistoryScrollTouchListener(this));
	    	scheduleScrollReset();
	    }

	    // The cursor was recreated above; setLayout immediately moves it to rangeStart.
	    calendar.setTimeInMillis(leftRef);
	    setLayout(oxygenLayout);

	    if(UHealthService.isTablet(this)){
			resetHistoryLayout(orientation);
	    }

		setYCoordinate(oxygenLayout);

	    scrollLater(oxygenScroll, 66);

		// Speech is stopped first so the header guide does not overlap an earlier utterance.
		if (UHealthService.tutorialMode){
			//tutorial mode
			new KeyboardVisibilityWatcher().attachKeyboardListener(this, this);
		}else{
			if(TtsHelper.isBusy()) {
				TtsHelper.stop();
			}
			TtsHelper.speak(null, 0, getString(R.string.txt_msr_header_guide) );
		}

	}

	/**
	 * Stops the dialog's speech when leaving the screen; the dialog itself is left as it is.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if (inputDialog != null)
		{
			inputDialog.stopSpeech();
		}

	}

	/**
	 * Republishes this instance as the shared context, since another activity may have replaced it
	 * while this one was paused.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		UHealthService.sharedContext = appContext;
	}

	/**
	 * Widths are matched here because view sizes are only known once the window has been laid out
	 * and focused.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
    {
		super.onWindowFocusChanged(hasFocus);

		if(tabIndex == 0){
			fitGraphWidth(oxygenLayout);
		}else if(tabIndex == 1){
			fitGraphWidth(pulseLayout);
		}
    }

    /**
     * Sets the graph, the date row and the warning layer, if present, to the measured width of the
     * tile row so every layer spans the same number of days. It then redraws the graph with a
     * fresh drawing cache.
     */
    void fitGraphWidth(View view) {
		UHealthComponentGraphView graph = (UHealthComponentGraphView)view.findViewById(R.id.view_graph);
		LinearLayout tile = (LinearLayout)view.findViewById(R.id.layout_of_tiles);
		LinearLayout date = (LinearLayout)view.findViewById(R.id.layout_graph_date);
		RelativeLayout warning = (RelativeLayout)view.findViewById(R.id.layout_warning);

		if (graph != null && tile != null && date != null){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) graph.getLayoutParams();
			// Before layout getWidth returns 0, which is why this is called from
			// onWindowFocusChanged and not from onCreate.
			params.width = tile.getWidth();
	        graph.setLayoutParams(params);

	        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) date.getLayoutParams();
	        params2.width = tile.getWidth();
	        date.setLayoutParams(params2);
	        tile.invalidate();
	        date.invalidate();

			if (warning != null){
		        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) warning.getLayoutParams();
		        params3.width = tile.getWidth();
		        warning.setLayoutParams(params3);

		        warning.invalidate();
			}

			// The cached bitmap is dropped before invalidating so the graph is redrawn at its new
			// width, and caching is switched back on.
			graph.destroyDrawingCache();
			graph.invalidate();
			graph.setDrawingCacheEnabled(true);
		}
    }

	/**
	 * Fills the given content layout with the selected oxygen value and time, shows only the
	 * balloon matching popup and positions it. If the day has no reading, all five balloons are
	 * hidden instead.
	 */
	private void showOxygenBalloon(LinearLayout parent, int popup)
	{
		LinearLayout balloonLayout;
        float balanceOffset = this.getResources().getDimension(R.dimen.graph_layout_zero_value) ;
        GraphDoubleIntPoint point = (GraphDoubleIntPoint)oxygenSelected.get(0);

        // A value of 0 or a point exactly on the zero line marks an empty day.
        if ( (point.scale == 0.0) || (point.yScale == balanceOffset) )
        {
        	oxygenBalloonLeft.setVisibility(View.GONE);
        	oxygenBalloonRight.setVisibility(View.GONE);
        	oxygenBalloonLeftLowest.setVisibility(View.GONE);
        	oxygenBalloonRightLowest.setVisibility(View.GONE);
        	oxygenBalloonCenter.setVisibility(View.GONE);
            return;
        }

    	// A new content view is inflated each time; updateOxygenBalloons has already cleared the
    	// parent.
    	balloonLayout = (LinearLayout) View.inflate(this, R.layout.history_graph_text_balloon_content_os, null);

    	StringBuffer sb = new StringBuffer().append(String.valueOf(point.scale));
    	TextView textView = (TextView) balloonLayout.findViewById(R.id.txt_os_value);
    	if (textView != null){
    		textView.setText(sb.toString());
    	}
    	textView = (TextView) balloonLayout.findViewById(R.id.txt_os_time);
    	if (textView != null){
    		textView.setText(point.unit);
    	}

    	// From here balloonLayout refers to the outer balloon being shown, not the inflated
    	// content.
    	parent.addView(balloonLayout);

    	if(popup == 1){
    		balloonLayout = oxygenBalloonLeft;
        	oxygenBalloonLeft.setVisibility(View.VISIBLE);
        	oxygenBalloonRight.setVisibility(View.GONE);
        	oxygenBalloonCenter.setVisibility(View.GONE);
        	oxygenBalloonLeftLowest.setVisibility(View.GONE);
        	oxygenBalloonRightLowest.setVisibility(View.GONE);
    	}else if(popup == 2){
    		balloonLayout = oxygenBalloonRight;
        	oxygenBalloonRight.setVisibility(View.VISIBLE);
        	oxygenBalloonLeft.setVisibility(View.GONE);
        	oxygenBalloonCenter.setVisibility(View.GONE);
        	oxygenBalloonLeftLowest.setVisibility(View.GONE);
        	oxygenBalloonRightLowest.setVisibility(View.GONE);
    	}else if(popup == 3){
    		balloonLayout = oxygenBalloonLeftLowest;
        	oxygenBalloonLeft.setVisibility(View.GONE);
        	oxygenBalloonRight.setVisibility(View.GONE);
        	oxygenBalloonCenter.setVisibility(View.GONE);
        	oxygenBalloonLeftLowest.setVisibility(View.VISIBLE);
        	oxygenBalloonRightLowest.setVisibility(View.GONE);
    	}else if(popup == 4){
    		balloonLayout = oxygenBalloonRightLowest;
        	oxygenBalloonRight.setVisibility(View.GONE);
        	oxygenBalloonLeft.setVisibility(View.GONE);
        	oxygenBalloonCenter.setVisibility(View.GONE);
        	oxygenBalloonLeftLowest.setVisibility(View.GONE);
        	oxygenBalloonRightLowest.setVisibility(View.VISIBLE);
    	}else{
    		balloonLayout = oxygenBalloonCenter;
        	oxygenBalloonCenter.setVisibility(View.VISIBLE);
        	oxygenBalloonLeft.setVisibility(View.GONE);
        	oxygenBalloonRight.setVisibility(View.GONE);
        	oxygenBalloonLeftLowest.setVisibility(View.GONE);
        	oxygenBalloonRightLowest.setVisibility(View.GONE);
    	}

    	// Positioning comes last so it uses the visible balloon's own layout params.
    	placeBalloon(balloonLayout, popup, point);
	}

	/**
	 * Does the same as showOxygenBalloon for pulse, showing point.count. Only a point exactly on
	 * the zero line counts as empty, so a recorded count of 0, drawn 0.001 px below the line,
	 * still gets a balloon.
	 */
	private void showPulseBalloon(LinearLayout parent, int popup)
	{
		LinearLayout balloonLayout;
        float zeroValue = this.getResources().getDimension(R.dimen.graph_layout_zero_value);
        GraphDoubleIntPoint point = (GraphDoubleIntPoint)pulseSelected.get(0);

        if (point.yScale == zeroValue)
        {
    		pulseBalloonLeft.setVisibility(View.GONE);
    		pulseBalloonRight.setVisibility(View.GONE);
    		pulseBalloonCenter.setVisibility(View.GONE);
    		pulseBalloonRightLowest.setVisibility(View.GONE);
    		pulseBalloonLeftLowest.setVisibility(View.GONE);

            return;
        }

    	balloonLayout = (LinearLayout) View.inflate(this, R.layout.history_graph_text_balloon_content_os, null);
   	StringBuffer sb = new StringBuffer().append(String.valueOf(point.count));
   	TextView textView = (TextView) balloonLayout.findViewById(R.id.txt_os_value);
   	if (textView != null){
   		textView.setText(sb.toString());
   	}
   	textView = (TextView) balloonLayout.findViewById(R.id.txt_os_time);
   	if (textView != null){
   		textView.setText(point.unit);
   	}

    	parent.addView(balloonLayout);
    	if(popup == 1){
   		balloonLayout = pulseBalloonLeft;
   		pulseBalloonLeft.setVisibility(View.VISIBLE);
    		pulseBalloonRight.setVisibility(View.GONE);
    		pulseBalloonCenter.setVisibility(View.GONE);
    		pulseBalloonLeftLowest.setVisibility(View.GONE);
        	pulseBalloonRightLowest.setVisibility(View.GONE);
    	}else if(popup == 2){
   		balloonLayout = pulseBalloonRight;
   		pulseBalloonRight.setVisibility(View.VISIBLE);
    		pulseBalloonLeft.setVisibility(View.GONE);
    		pulseBalloonCenter.setVisibility(View.GONE);
    		pulseBalloonLeftLowest.setVisibility(View.GONE);
        	pulseBalloonRightLowest.setVisibility(View.GONE);
    	}else if(popup == 3){
   		balloonLayout = pulseBalloonLeftLowest;
   		pulseBalloonRight.setVisibility(View.GONE);
   		pulseBalloonLeft.setVisibility(View.GONE);
   		pulseBalloonCenter.setVisibility(View.GONE);
    		pulseBalloonLeftLowest.setVisibility(View.VISIBLE);
        	pulseBalloonRightLowest.setVisibility(View.GONE);
    	}else if(popup == 4){
   		balloonLayout = pulseBalloonRightLowest;
   		pulseBalloonRight.setVisibility(View.GONE);
   		pulseBalloonLeft.setVisibility(View.GONE);
   		pulseBalloonCenter.setVisibility(View.GONE);
    		pulseBalloonLeftLowest.setVisibility(View.GONE);
        	pulseBalloonRightLowest.setVisibility(View.VISIBLE);
    	}else{
   		balloonLayout = pulseBalloonCenter;
   		pulseBalloonCenter.setVisibility(View.VISIBLE);
    		pulseBalloonRight.setVisibility(View.GONE);
    		pulseBalloonLeft.setVisibility(View.GONE);
    		pulseBalloonLeftLowest.setVisibility(View.GONE);
        	pulseBalloonRightLowest.setVisibility(View.GONE);
    	}

        	placeBalloon(balloonLayout, popup, point);
	}

    /**
     * Handles taps on tabs, the input button, back and home. It stops speech, vibrates when sync
     * is enabled and creates a new manual input dialog before dispatching on the view id.
     */
    @Override
	public void onClick(View arg0)
	{
    	if(TtsHelper.isBusy()) {
    		TtsHelper.stop();
    	}

    	if( UHealthService.isSyncEnabled )
    	{
			Vibrator mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			mVibrator.vibrate(UHealthService.vibrationDuration);
    	}
    	// A new dialog is created on every click and replaces the static reference.
    	inputDialog = new UHealthManualInputDialog(appContext);
    	inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    	inputDialog.setCancelable(true);
    	inputDialog.setOnDismissListener(new OsHistoryDismissListener(this));

    	if ((arg0.getId() == R.id.btn_tab1) ||
    		(arg0.getId() == R.id.btn_tab2)){
	    	// Clicking the tab that is already selected does nothing more. Otherwise any armed
	    	// edge navigation is cleared and all ten balloons are hidden before the other tab is
	    	// built.
	    	if(selectedTabId == arg0.getId()){
	    		return;
	    	}else{
	    		oxygenFollowPending = false;
	    		oxygenPreviousPending = false;
	    		pulseFollowPending = false;
	    		pulsePreviousPending = false;
	    		oxygenBalloonCenter.setVisibility(View.GONE);
	        	oxygenBalloonLeft.setVisibility(View.GONE);
	        	oxygenBalloonRight.setVisibility(View.GONE);
	        	oxygenBalloonLeftLowest.setVisibility(View.GONE);
	        	oxygenBalloonRightLowest.setVisibility(View.GONE);
	        	pulseBalloonCenter.setVisibility(View.GONE);
	        	pulseBalloonLeft.setVisibility(View.GONE);
	        	pulseBalloonRight.setVisibility(View.GONE);
	        	pulseBalloonLeftLowest.setVisibility(View.GONE);
	        	pulseBalloonRightLowest.setVisibility(View.GONE);
	    	}
    	}
		switch(arg0.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_home:
				goHome();
				break;
			case R.id.btn_input :
				inputDialog.setMeasureType(9);

                if (!isFinishing())
                {
                	inputDialog.show();
                }
                break;
			case R.id.btn_tab1:
				tabIndex = 0;
				updateTabVisibility();
				setLayout(oxygenLayout);
				setYCoordinate(oxygenLayout);
				selectedTabId = R.id.btn_tab1;

				// The hidden tab's tiles are removed; setLayout rebuilds them when that tab is
				// opened again.
				clearTiles(pulseLayout);

				// The delayed horizontal scroll runs only on the first visit since creation or the
				// last configuration change.
				if( oxygenScrollFirst )
				{
					scrollLater(oxygenScroll, 66);
					oxygenScrollFirst = false;
				}

				if(UHealthService.isTablet(this)){
					scheduleScrollReset();
				}

				break;
			case R.id.btn_tab2:
				tabIndex = 1;
				updateTabVisibility();
				setLayout(pulseLayout);
				setYCoordinate(pulseLayout);
				selectedTabId = R.id.btn_tab2;

				clearTiles(oxygenLayout);

				if( pulseScrollFirst )
				{
					scrollLater(pulseScroll, 66);
					pulseScrollFirst = false;
				}

				if(UHealthService.isTablet(this)){
					scheduleScrollReset();
				}

				break;

			default:
				break;
		}
	}

    /**
     * Posts OsHistoryScrollToTopTask through OsHistoryUpdateHandler to run 750 ms later.
     */
    public void scheduleScrollReset()
    {
       	Handler handler = new OsHistoryUpdateHandler(this);
       	Runnable run = new OsHistoryScrollToTopTask(this);
       	handler.postDelayed(run, 750);
    }

	// releasing at a scroll edge arms the edge; releasing there again moves one month
	@Override
	public boolean onTouch(View view, MotionEvent motion)
	{
		// Only finger releases are handled. The touch is never consumed (false is returned), so
		// the scroll view still scrolls normally.
		if( motion.getAction() == MotionEvent.ACTION_UP )
		{
			if( view instanceof HorizontalScrollView )
			{
				LinearLayout layout;

				layout = (LinearLayout)view.findViewById(R.id.layout_of_tiles);

				if(tabIndex == 0){
					// Detects the right end: the scroll offset equals the tile row's width minus
					// the scroll view's right coordinate.
					if( oxygenScroll.getScrollX()==(int)(layout.getWidth()-oxygenScroll.getRight()) )
					{
						// Second release at the right end: moves forward a month, and if that
						// worked, clears selection and balloons, rebuilds, disarms the left edge
						// and schedules a short scroll. If the month would pass the current time,
						// a toast is shown instead.
						if(oxygenFollowPending){
							moveMonth(1);

							if( !reachedLatest )
							{
					    		oxygenBalloonCenter.setVisibility(View.GONE);
					        	oxygenBalloonLeft.setVisibility(View.GONE);
					        	oxygenBalloonRight.setVisibility(View.GONE);
					        	oxygenBalloonLeftLowest.setVisibility(View.GONE);
					        	oxygenBalloonRightLowest.setVisibility(View.GONE);
				            	oxygenSelectedIndex = -1;
								setLayout(oxygenLayout);
								oxygenPreviousPending = false;
								scrollLater(oxygenScroll, 17);
							}
							else
							{
								Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
							}
						}
						// Toggles the arm: the first release sets it, and the release that
						// navigates clears it again.
						oxygenFollowPending = !oxygenFollowPending;
					}
					else if( oxygenScroll.getScrollX()==0 )
					{
						if(oxygenPreviousPending){
							// Moving back is refused while the range holds the oldest stored date
							// or nothing is stored, as set by the last graph refresh.
							if( !hasCurrentData ){
								moveMonth(-1);
								oxygenBalloonCenter.setVisibility(View.GONE);
					        	oxygenBalloonLeft.setVisibility(View.GONE);
					        	oxygenBalloonRight.setVisibility(View.GONE);
					        	oxygenBalloonLeftLowest.setVisibility(View.GONE);
					        	oxygenBalloonRightLowest.setVisibility(View.GONE);
					        	oxygenSelectedIndex = -1;
								setLayout(oxygenLayout);
								oxygenFollowPending = false;
								scrollLater(oxygenScroll, 66);
							}else{
								Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
							}
						}
						oxygenPreviousPending = !oxygenPreviousPending;
					}
				}
				else if(tabIndex == 1){
					if( pulseScroll.getScrollX()==(int)(layout.getWidth()-pulseScroll.getRight()) )
					{
						if(pulseFollowPending){
							moveMonth(1);
							if( !reachedLatest )
							{
								pulseBalloonCenter.setVisibility(View.GONE);
								pulseBalloonLeft.setVisibility(View.GONE);
								pulseBalloonRight.setVisibility(View.GONE);
								pulseBalloonLeftLowest.setVisibility(View.GONE);
					        	pulseBalloonRightLowest.setVisibility(View.GONE);
								pulseSelectedIndex = -1;
								setLayout(pulseLayout);
								pulsePreviousPending = false;
								scrollLater(pulseScroll, 17);
							}
							else
							{
								Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
							}
						}
						pulseFollowPending = !pulseFollowPending;
					}
					else if( pulseScroll.getScrollX()==0 )
					{
						if(pulsePreviousPending){
							if( !hasCurrentData ){
								moveMonth(-1);
								pulseBalloonCenter.setVisibility(View.GONE);
								pulseBalloonLeft.setVisibility(View.GONE);
								pulseBalloonRight.setVisibility(View.GONE);
								pulseBalloonLeftLowest.setVisibility(View.GONE);
					        	pulseBalloonRightLowest.setVisibility(View.GONE);
								pulseSelectedIndex = -1;
								setLayout(pulseLayout);
								pulseFollowPending = false;
								scrollLater(pulseScroll, 66);
							}else{
								Toast.makeText(appContext, appContext.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
							}
						}
						pulsePreviousPending = !pulsePreviousPending;
					}
				}
			}
		}
		// Returning false leaves the event to the scroll view for its normal fling and scroll
		// handling.
		return false;
	}

	/**
	 * Stops speech and, in tutorial mode, broadcasts the hardware back press before the default
	 * finish.
	 */
	@Override
	public void onBackPressed() {
		if(TtsHelper.isBusy()) {
    		TtsHelper.stop();
    	}

		if (UHealthService.tutorialMode){
			Intent intent = new Intent("com.usoftation.app.tutorial");
			intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
			sendBroadcast(intent);
		}
		super.onBackPressed();
	}

	/**
	 * Opens UHealthActivity with CLEAR_TOP, so an existing instance is brought forward with the
	 * activities above it removed, and passes the "home_icon" extra.
	 */
	private void goHome(){
		Intent intent = new Intent(this, UHealthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("home_icon", true);
	    startActivity(intent);
	}

	/**
	 * Returns the last instance stored by onCreate, or null before any instance is created.
	 */
	public static Context getAppContext() {
		return appContext;
	}
}

/*
 * Shows a month of daily body-temperature history: each day in the range becomes a tile, the graph
 * plots the first record returned for each day, and a list shows every record of the selected day.
 * The range is held as from/to milliseconds and a shared scratch calendar; shiftMonth moves the
 * range, refreshTiles rebuilds the Y range, the graph points and the tiles, and setYCoordinate
 * then redraws the axis labels, in that order because the labels use the range the refresh
 * computes. Readings come from SQLite through DAO objects whose database each method opens and
 * closes itself. Releasing the tile row twice at either end moves a month back or forward, and the
 * buttons open the home screen, a device guide or the manual entry dialog.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.GraphDoublePoint;
import com.wellevel.smarthealth.component.GraphPoint;
import com.wellevel.smarthealth.component.UHealthComponentGraphView;
import com.wellevel.smarthealth.component.UHealthComponentGuideActivity;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.dialog.DeviceGuideDialog;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;
import com.wellevel.sync.KeyboardListener;
import com.wellevel.sync.KeyboardVisibilityWatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Handles its own click, touch and keyboard callbacks; several methods move the shared calendar
 * and expect it to start at the range start, so each of them leaves it back at from.
 */
public class UHealthMeasureTPHistoryActivity extends Activity implements View.OnClickListener, View.OnTouchListener, KeyboardListener {
	/**
	 * Scratch calendar used by shiftMonth, daysBetween, refreshTiles, collectValues and
	 * loadGraphData; all but collectValues leave it at from, while collectValues leaves it one day
	 * past the last tile.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Range start and end in epoch milliseconds; the graph shows one tile per calendar day from
	 * from to to, both ends included.
	 */
	private long from = 0;
	private long to = 0;
	/**
	 * Set by shiftMonth(1) when moving forward would put the range end after the current time;
	 * onTouch then shows a no-following-data toast instead of refreshing.
	 */
	private boolean isForward = false;
	/**
	 * True when no measure date is stored or the earliest stored date falls on a displayed day;
	 * onTouch then refuses to move back a month.
	 */
	private boolean isToday = false;	
	DateTimeUtils dateHelper;
	/**
	 * Index of the highlighted tile, or -1 when none is selected.
	 */
	int selected_tile = -1;
	
	private HistoryTpAdapter historyAdapter; 
	
	private final int None = -1;
	private final int OFF = 0;
	private final int ON = 1;
	
	/**
	 * True when the screen opened on the last day of a month; shiftMonth then snaps both range
	 * ends to the last day of their months.
	 */
	private boolean isEndDate = false;
	
	LinearLayout graphTemperatureLayout;
	
	LinearLayout balloonLeft;
	LinearLayout balloonRight;
	LinearLayout balloonCenter;
	LinearLayout balloonLeftLowest;
	LinearLayout balloonRightLowest ;
	
	/**
	 * Static reference to the running instance, set in onCreate, handed out by getAppContext and
	 * stored in UHealthService.sharedContext.
	 */
	private static Context mainContext;
	/**
	 * Replaced on every onClick; onConfigurationChanged and onPause act on whichever instance was
	 * created last.
	 */
	static UHealthManualInputDialog manualInputDialog = null;
	
	/**
	 * Point list of the tile whose balloon is shown; set by updateBalloons and read by
	 * fillBalloon.
	 */
	private ArrayList currentItemList;
	
	/**
	 * Degree Fahrenheit sign until onCreate loads the stored unit; the code only tells this sign
	 * apart from the degree Celsius sign.
	 */
	String temperatureUnit = "\u2109";	
	private final String TEMPERATURE ="temperature";
	/**
	 * Top axis label in display units; min_Y is the value drawn at zeroValue minus emptySpace and
	 * space_Y the step between the four labels.
	 */
	private int max_Y = 0;
	/**
	 * Set once, on the first refreshTiles, to the last tile index; todayDate gets the formatted
	 * date of the first tile at that time.
	 */
	int todayIndex = None;
	private int orientation = 0;
    String todayDate = null;
    private int min_Y = 0;
    private int space_Y = 0;
    
    /**
     * Balloon placement modes shared by updateBalloons, fillBalloon and positionBalloon; mode 0 is
     * the centred balloon above the point.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int LEFT_LOWEST = 3;
    private static final int RIGHT_LOWEST = 4;
    
    private final int NO = 0;
    private final int YES = 1;
    private final int FUTURE = 2;
    
    /**
     * Armed by a first release at the right or left end of the tile row; the next release at the
     * same end changes the month.
     */
    private boolean selectNext = false;
    private boolean selectPrevious = false;
    
    ScrollView scrollView = null;
    private HorizontalScrollView hScroll;
    private final int MAX_TILES = 4;

    /** Align the relative graph length of both graph and date scroll views to the total tile length. */
	private void alignGraphWidth(View v)
	{
		// The tile row width is 0 until it has been laid out, so this only takes effect once
		// layout has run, as when called from onWindowFocusChanged.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) v.findViewById(R.id.view_graph);
		LinearLayout tileLayout = (LinearLayout) v.findViewById(R.id.layout_of_tiles);
		LinearLayout dateLayout = (LinearLayout) v.findViewById(R.id.layout_graph_date);
		RelativeLayout layout_warning  = (RelativeLayout) v.findViewById(R.id.layout_warning);
		
		// Returns unchanged when the view lacks the graph, the tile row or the date row; the
		// warning layout is optional.
		if(graphView == null || tileLayout == null || dateLayout == null) return;
		
		RelativeLayout.LayoutParams graphViewParam = (RelativeLayout.LayoutParams) graphView.getLayoutParams();		
		// Graph and date row take the tile row width so that points, dates and tiles line up
		// across the scrolled width.
		graphViewParam.width = tileLayout.getWidth();
		graphView.setLayoutParams(graphViewParam);
		
		RelativeLayout.LayoutParams dateLayoutParam = (RelativeLayout.LayoutParams) dateLayout.getLayoutParams();
		dateLayoutParam.width = tileLayout.getWidth();
		dateLayout.setLayoutParams(dateLayoutParam);
		
		tileLayout.invalidate();
		dateLayout.invalidate();
		if(layout_warning != null)
		{
			RelativeLayout.LayoutParams layout_warningParam = (RelativeLayout.LayoutParams) layout_warning.getLayoutParams();
			layout_warningParam.width = tileLayout.getWidth();
			layout_warning.setLayoutParams(layout_warningParam);		
			layout_warning.invalidate();
		}		
		tileLayout.invalidate();
		dateLayout.invalidate();
		// Dropping the drawing cache before invalidating means the next draw builds a fresh cache
		// at the new width.
		graphView.destroyDrawingCache();
		graphView.invalidate();
		graphView.setDrawingCacheEnabled(true);				
	}
	
	private void scrollHorizontalDelayed(final HorizontalScrollView sView, final int axis)
	{
		// Posts TpHistoryScrollRunnable 750 ms later on a new TpHistoryHandler, passing the view
		// and axis value through; callers pass 66 after a refresh or a move back and 17 after a
		// move forward.
		final Handler mHandler = new TpHistoryHandler(this);

		Runnable mRunnable = new TpHistoryScrollRunnable(this, sView, axis);
		
		mHandler.postDelayed(mRunnable, 750);
	}

	
	/**
	 * Display value and time of the selected record in its balloon.<br>
	 * When there is no measured value all balloons are hidden.<br>
	 * @param mp_balloonLayout
	 * @param mode
	 */
	private void fillBalloon(LinearLayout mp_balloonLayout, int mode){

		// A point with offset 0 or lying on the zero line is an empty day as built by
		// loadGraphData, so every balloon is hidden and nothing is added.
		float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
		LinearLayout balloon = null;
		LinearLayout parent = null;

		// Only the first point is read; loadGraphData puts exactly one point in each day's list.
		GraphDoublePoint data = (GraphDoublePoint)currentItemList.get(0);
		if(data.offset == 0 || data.yScale == zeroValue){
			balloonLeft.setVisibility(View.GONE);
			balloonRight.setVisibility(View.GONE);
			balloonLeftLowest.setVisibility(View.GONE);
			balloonRightLowest.setVisibility(View.GONE);
			balloonCenter.setVisibility(View.GONE);
			return;
		}
		// A new content view is inflated on every call; updateBalloons empties the target layout
		// first so contents do not pile up.
		balloon = (LinearLayout)View.inflate(this, R.layout.history_graph_text_balloon_content, null);
		
		TextView txtValue = (TextView)balloon.findViewById(R.id.txt_value);	
		if(txtValue != null){
			// The value gets the matching unit sign; for any other unit string the value text is
			// left as inflated.
			if(temperatureUnit.equals("\u2109")){
				txtValue.setText(String.valueOf(data.offset) + " " + "\u2109");
			}else if(temperatureUnit.equals("\u2103")){
				txtValue.setText(String.valueOf(data.offset) + " " + "\u2103");
			}
		}
		
		TextView txtTime = (TextView)balloon.findViewById(R.id.txt_measure_time);
		if(txtTime != null)
			txtTime.setText(data.unit);
		
		mp_balloonLayout.addView(balloon);
     	
     	// Exactly one balloon stays visible; any mode other than the four named ones falls through
     	// to the centred balloon.
     	if(mode == LEFT){
     		parent = balloonLeft;
     		balloonLeft.setVisibility(View.VISIBLE);
     		balloonRight.setVisibility(View.GONE);
     		balloonCenter.setVisibility(View.GONE);
     		balloonLeftLowest.setVisibility(View.GONE);
     		balloonRightLowest.setVisibility(View.GONE);
     	}else if(mode == RIGHT){
     		parent = balloonRight;
     		balloonRight.setVisibility(View.VISIBLE);
     		balloonLeft.setVisibility(View.GONE);
     		balloonCenter.setVisibility(View.GONE);
     		balloonLeftLowest.setVisibility(View.GONE);
     		balloonRightLowest.setVisibility(View.GONE);
     	} else if(mode == LEFT_LOWEST){
     		parent = balloonLeftLowest;
     		balloonLeft.setVisibility(View.GONE);
     		balloonRight.setVisibility(View.GONE);
     		balloonCenter.setVisibility(View.GONE);
     		balloonLeftLowest.setVisibility(View.VISIBLE);
     		balloonRightLowest.setVisibility(View.GONE);
     	} else if(mode == RIGHT_LOWEST){
     		parent = balloonRightLowest;
     		balloonRight.setVisibility(View.GONE);
     		balloonLeft.setVisibility(View.GONE);
     		balloonCenter.setVisibility(View.GONE);
     		balloonLeftLowest.setVisibility(View.GONE);
     		balloonRightLowest.setVisibility(View.VISIBLE);
     	}else{
     		parent = balloonCenter;
     		balloonCenter.setVisibility(View.VISIBLE);
     		balloonLeft.setVisibility(View.GONE);
     		balloonRight.setVisibility(View.GONE);
     		balloonLeftLowest.setVisibility(View.GONE);
     		balloonRightLowest.setVisibility(View.GONE);
     	}
		positionBalloon(parent, mode, data);
	}

	/** Lets the helper classes of this screen align the graph width. */
	static void alignGraphWidthOf(UHealthMeasureTPHistoryActivity activity, View view)
	{
		activity.alignGraphWidth(view);
	}

	/**
	 * Counts devices of the given type that getDevicesByTypeAndRegister returns for register flag
	 * 1, giving 0 when it returns null; the database is opened through the static context and
	 * closed before returning.
	 */
	private int countRecords(int type)
	{
		SQLiteDatabase db = (new HealthcareDbHelper(mainContext)).getReadableDatabase();
		HealthDao2 dao = new HealthDao2(db);
		int count = 0;
		AvailableDevice[] devices = dao.getDevicesByTypeAndRegister(type, 1);
		if(devices != null){
			count = devices.length;
		}
		db.close();
		
		return count;
	}
	
	/**
	 * Refills the list with every record of the tile's day: the point label in MMM.dd.yyyy form is
	 * turned back into yyyy-MM-dd and used as both ends of the query. Expects loadGraphData to
	 * have filled the items map for this tile index.
	 */
	final void loadHistoryForTile(int tileNo){
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) graphTemperatureLayout.findViewById(R.id.view_graph);
		HashMap items = graphView.getmItemsMap();
		if(items != null){
			ArrayList array = (ArrayList)items.get(TEMPERATURE);
			ArrayList pointArray = (ArrayList) array.get(tileNo);
			
			GraphDoublePoint point = (GraphDoublePoint) pointArray.get(0);
			String dayTemperature = dateHelper.convertDateFormat(point.label, "MMM.dd.yyyy", "yyyy-MM-dd");
			UnitRecord[] records = queryMeasures(dayTemperature, dayTemperature);
			historyAdapter.setItems(records);	
			historyAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Chooses the balloon from the tile's position: the last tile uses a right balloon, the first
	 * a left one and any other tile the centred one, and a point close to the bottom takes the
	 * lowest variant of the side balloons.
	 */
	final void updateBalloons(int tileNo)
	{
		int mode = 0;
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) graphTemperatureLayout.findViewById(R.id.view_graph);
		HashMap items = graphView.getmItemsMap();
		ArrayList pointArray = null;
		if(items != null) pointArray = (ArrayList) items.get(TEMPERATURE);
		
		if(pointArray != null){
			// Returns without change when tileNo is past the last day, e.g. tileNo 31 with 31
			// points.
			if(pointArray.size()-(tileNo+1)<0)
				return;
			
			currentItemList = (ArrayList) pointArray.get(tileNo);
			float dimen = getResources().getDimension(R.dimen.balloon_height);
			float height = getResources().getDimension(R.dimen.graph_layout_zero_value)- dimen / 2;
			
			// The literals 4, 2, 3 and 1 equal RIGHT_LOWEST, RIGHT, LEFT_LOWEST and LEFT.
			if(tileNo == pointArray.size()-1){
				GraphPoint point = (GraphPoint) currentItemList.get(0);
				if(point.yScale > height)
					mode = 4;
				else
					mode = 2;				
			}else if(tileNo == 0){
				GraphPoint pointForText = (GraphPoint) currentItemList.get(0);
				if(pointForText.yScale > height)
					mode = 3;
				else
					mode = 1;		
			}
			
			if(currentItemList != null){
				LinearLayout layout = null;
				
				if(mode == LEFT ) layout = (LinearLayout)balloonLeft.findViewById(R.id.layout_graph_text_balloon_contents);				
				else if(mode == RIGHT) layout = (LinearLayout)balloonRight.findViewById(R.id.layout_graph_text_balloon_contents);
				else if(mode == 0) layout = (LinearLayout)balloonCenter.findViewById(R.id.layout_graph_text_balloon_contents);
				else if(mode == LEFT_LOWEST) layout = (LinearLayout)balloonLeftLowest.findViewById(R.id.layout_graph_text_balloon_contents);
				else if(mode == RIGHT_LOWEST) layout = (LinearLayout)balloonRightLowest.findViewById(R.id.layout_graph_text_balloon_contents);
				if(layout != null)
				{
					// Previous balloon contents are removed before fillBalloon adds the new one.
					layout.removeAllViews();
					
					TextView dateView = null;
					if(mode == RIGHT) dateView = (TextView)balloonRight.findViewById(R.id.txt_year_month);
					else if(mode == LEFT) dateView = (TextView)balloonLeft.findViewById(R.id.txt_year_month);
					else if(mode == RIGHT_LOWEST) dateView = (TextView)balloonRightLowest.findViewById(R.id.txt_year_month);
					else if(mode == LEFT_LOWEST) dateView = (TextView)balloonLeftLowest.findViewById(R.id.txt_year_month);
					else{
						dateView = (TextView)balloonCenter.findViewById(R.id.txt_year_month);
					}
					
					GraphPoint txtPoint = (GraphPoint)currentItemList.get(0);
					dateView.setText(txtPoint.label);
					
					fillBalloon(layout, mode);
				}
			}	

			// The subject title is updated even when no balloon layout was found for the mode.
			GraphPoint txtPoint = (GraphPoint)currentItemList.get(0);
			setSubjectLabel(graphTemperatureLayout, txtPoint.label);
		}
	}

	/**
	 * Returns null before the first onCreate has run.
	 */
	public static Context getAppContext()
	{
		return mainContext;
	}
	
	private String loadTemperatureUnit()
	{
		// Reads the stored unit setting with a database it opens and closes itself; onCreate uses
		// the result in place of the default sign.
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		HealthDao2 dao = new HealthDao2(db);
		UnitSettings unit = dao.getUnit();
		db.close();
		
		return unit.temperatureUnit;
	}

	
	private void openHomeActivity()
	{
		Intent i = new Intent(UHealthMeasureTPHistoryActivity.this, UHealthActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity in the task forward by
		// finishing the activities above it instead of stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("home_icon", true);
		startActivity(i);
	}

	public double findMax(ArrayList list)
	{
		// The first element seeds the maximum, so the result does not depend on the starting 0; an
		// empty list returns 0. Elements must be Double, as collectValues supplies.
		double max=0.0f;

		for(int i=0; i<list.size(); i++){
			if(i==0){
				max = (Double)list.get(i);
			}else{
				if((Double)list.get(i) > max)
					max = (Double)list.get(i);
			}
		}
		return max;
	}
	
	/**
	 * Adds the five balloon layouts to the graph and caches them in the balloon fields;
	 * refreshTiles and onClick use these fields, so onCreate calls this first.
	 */
	public void inflateBalloons()
	{
		RelativeLayout graphLayout = (RelativeLayout) graphTemperatureLayout.findViewById(R.id.layout_graph);
		if(graphLayout != null)
		{
			View.inflate(this, R.layout.history_graph_text_balloon, graphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left, graphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right, graphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, graphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, graphLayout);
		}

		balloonCenter = (LinearLayout)graphTemperatureLayout.findViewById(R.id.layout_text_balloon);
		balloonLeft = (LinearLayout)graphTemperatureLayout.findViewById(R.id.layout_text_balloon_left);
		balloonRight = (LinearLayout)graphTemperatureLayout.findViewById(R.id.layout_text_balloon_right);
		balloonLeftLowest = (LinearLayout) graphTemperatureLayout.findViewById(R.id.layout_text_balloon_left_lowest);
		balloonRightLowest = (LinearLayout)graphTemperatureLayout.findViewById(R.id.layout_text_balloon_right_lowest);
	}
	
	public void shiftMonth(int amount)
	{
		// The calendar is at the current from here. Adding two months lands one month after the
		// current to; if that is after now the calendar is put back, isForward is set and the
		// range stays as it was.
		if(1 == amount)
		{
			// starting from range start
			calendar.add(Calendar.MONTH,2);
			isForward = false;
			// do not shift beyond today
			if (calendar.getTimeInMillis() > System.currentTimeMillis()){
				isForward = true;
				calendar.add(Calendar.MONTH, -2);
				return;
			}
		}
		
		// With amount 0 the calendar is at now, giving the month that ends today; with -1 it is at
		// from, so the old start becomes the new end.
		if(isEndDate) calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		to = calendar.getTimeInMillis();
		
		calendar.add(Calendar.MONTH, -1);
		
		// Snapping again after the month step keeps month ends aligned: a range ending on day 31
		// steps back to day 28 of a 28-day month, and from there to day 31, not day 28, of the
		// month before.
		if(isEndDate) calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		from = calendar.getTimeInMillis();
	}

	/**
	 * A zero step becomes 1, otherwise every axis label in setYCoordinate would read max_Y.
	 * Example: readings 98.2 and 98.7 give bounds 97 and 99 and step (99-97)/3 = 0, raised to 1.
	 */
	public void setYRange(int min, int space)
	{
		min_Y = min;
		if(space==0){
			space_Y =1;
		}else{
			space_Y = space;
		}
	}	

	/**
	 * Sets left and top margins from the point's pixel position: LEFT starts at the point and
	 * RIGHT ends at it, both centred vertically on it, the lowest variants rise three quarters of
	 * a balloon instead of half, and the centred balloon sits above the point. Example: width 100
	 * and x 150 give left margins 150, 50 and 100 for LEFT, RIGHT and centre.
	 */
	public void positionBalloon(View view, int mode, GraphPoint data)
	{
		float width = getResources().getDimension(R.dimen.balloon_width);
		float height = getResources().getDimension(R.dimen.balloon_height);
		float normalHeightMargin = getResources().getDimension(R.dimen.right_left_graph_layout_height_margin);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if(mode == LEFT)
			params.setMargins((int)data.xScale, (int)(normalHeightMargin + data.yScale -height/2), 0, 0);
		else if(mode == RIGHT)
			params.setMargins((int)(data.xScale - width), (int)(normalHeightMargin + data.yScale - height/2), 0, 0);
		else if(mode == LEFT_LOWEST){
			params.setMargins((int)data.xScale, (int)(normalHeightMargin + data.yScale - height*3/4), 0, 0);
		}else if(mode == RIGHT_LOWEST){
			params.setMargins((int)(data.xScale - width), (int)(normalHeightMargin + data.yScale - height*3/4), 0, 0);
		}else{
			float heightMargin = getResources().getDimension(R.dimen.graph_layout_height_margin);
			params.setMargins(Math.round(data.xScale -width/2), (int)(heightMargin + data.yScale - height), 0, 0);
		}
		view.setLayoutParams(params);
	}

	/**
	 * Show the corresponding track title.
	 * @param view
	 * @param label is text which be updated on title.<br>
	 * The format is "MMM.dd.yyyy".<br>
	 * Will be shown as "dd/MMM/yyyy" when current language is Vietnamese.<br>
	 */
	public void setSubjectLabel(View view, String label)
	{
		TextView txtSubject =(TextView)view.findViewById(R.id.txt_subject);	
		
		String langauge = dateHelper.getLanguageCode();
		// The title is left unchanged when the view has no txt_subject child.
		if(txtSubject != null){
			if(langauge.equals("vi")){
				txtSubject.setText(dateHelper.convertDateFormat(label, "MMM.dd.yyyy", "dd/MMM/yyyy"));
			}else{
				txtSubject.setText(label);
			}				
		}
	}	
	
	@Override	
	public void onKeyboardChanged(boolean visible, int height)
	{
		// Only in tutorial mode, broadcasts the keypad state as 1 or 0 together with the reported
		// height.
		if(UHealthService.tutorialMode)
		{
			// Pass the keypad information to the tutorial app
			Intent intent = new Intent("com.usoftation.app.tutorial");
			intent.setAction("com.wellevel.smarthealthtutor.KEYPAD");
			if(visible)
				intent.putExtra("key_pad",1);
			else
				intent.putExtra("key_pad",0);
			
			intent.putExtra("display_hight",height);
			sendBroadcast (intent);
		}
	}
	
	/**
	 * Fills the graph's TEMPERATURE list with one single-point list per displayed day and sizes
	 * the warning bands, scaled by the Y range that loadRangeBounds has just set.
	 */
	public void loadGraphData(int[] _day)
	{
        float layoutHeight = getResources().getDimension(R.dimen.graph_layout_height);
        float layoutWidth = getResources().getDimension(R.dimen.graph_tile_width);
        float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
		
		if(UHealthService.isTablet(this)){
			switch(orientation){
				case Configuration.ORIENTATION_LANDSCAPE: 
					 Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
					 zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
					 break;
					 
				case Configuration.ORIENTATION_PORTRAIT: 
					 Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
					 zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
					 break;
					 
					 default: 
         	}
		}
		float emptySpace = getResources().getDimension(R.dimen.graph_empty_space);	
	
		// rangeY runs from one step below min_Y to max_Y, and RateY is pixels per unit. A value v
		// is drawn at zeroValue - emptySpace - RateY*(v - min_Y), so min_Y sits at zeroValue -
		// emptySpace and y 0 at max_Y + space_Y. Example: max 101, min 97, step 1 give rangeY 5.
		float rangeY = (max_Y-(min_Y-space_Y));
		float RateY = (float)((zeroValue-emptySpace)/rangeY);
		
		calendar.setTimeInMillis(from);

		UHealthComponentGraphView graphView = (UHealthComponentGraphView) graphTemperatureLayout.findViewById(R.id.view_graph);
		graphView.setNumberOfLine(1);
		
		String[] _graphValue = {TEMPERATURE};
		HashMap allItems = graphView.createItemsMap(_graphValue);
		ArrayList graphValue = (ArrayList)allItems.get(TEMPERATURE);
		
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getReadableDatabase();
		HealthDao dao = new HealthDao(db);
		// Earliest stored measure date, compared with each displayed day to set isToday.
		String startDate = dao.queryMinDate("te_temperature", "measure_date");
		isToday = false;			
	
		double warningHi = dao.queryTargetValue("M_2154", "M_2154", "HI");
		double warningLo = dao.queryTargetValue("M_2154", "M_2154", "LW");
		dao.queryTargetValue("M_2154", "M_2154", "MAX");
		dao.queryTargetValue("M_2154", "M_2154", "MIN");
		
		// warning lines follow the displayed unit, the abnormal check below uses the stored values
		double warningHiLine = warningHi;
		double warningLoLine = warningLo;
		if(temperatureUnit.equals("\u2103"))
		{
			warningHiLine = (warningHi-32)/1.8;
			warningLoLine = (warningLo-32)/1.8;
		}
		
		// A limit of 0 counts as unset and leaves its band as laid out.
		if(warningHiLine != 0)
		{
			View view_warning = (View) graphTemperatureLayout.findViewById(R.id.view_high_warning);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_warning.getLayoutParams();
			// The high band height equals the high line's y, its distance from the top of the
			// graph.
			params.height = (int)(Math.round(zeroValue-emptySpace-(warningHiLine-min_Y)*RateY));
			view_warning.setLayoutParams(params);
		}
		if(warningLoLine != 0)
		{
			View view_warning = (View) graphTemperatureLayout.findViewById(R.id.view_low_warning);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_warning.getLayoutParams();
			// The low band height is layoutHeight minus the low line's y, its distance from the
			// bottom of the graph.
			params.height = (int)(Math.round((warningLoLine-min_Y)*RateY + (layoutHeight-zeroValue+emptySpace)));
			view_warning.setLayoutParams(params);
		}

		for(int i=0; i<_day.length; i++){
			String date = dateHelper.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");			
			if(startDate==null || startDate.equals(date)){
				isToday = true;
			}
			ArrayList pointList = new ArrayList();
			
			UnitRecord[] temperatureRecords = dao.queryTemperatureRange(date, date);
			
			if(temperatureRecords != null && temperatureRecords.length > 0 )
			{
				GraphDoublePoint point = new GraphDoublePoint(graphView);
		 		
				point.index = _day[i];
				// A day is flagged 2 when its first record's low value is above the high limit or
				// below the low limit; the comparison uses the unconverted limits whatever unit is
				// shown.
				if((warningHi != 0 && temperatureRecords[0].low > warningHi)
						|| (warningLo != 0 && temperatureRecords[0].low < warningLo)){
					point.flags = 2;
				}
				// Fahrenheit display reads the record's low field and Celsius its high field,
				// rounded to one decimal: 98.64 becomes 98.6.
				if(temperatureUnit.equals("\u2109"))
					point.offset = Math.round(temperatureRecords[0].low*10)/10.0;	
				else if(temperatureUnit.equals("\u2103"))
					point.offset = Math.round(temperatureRecords[0].high*10)/10.0;
				// x is the centre of tile i: with 60 px tiles, tile 2 is at 150.
				point.xScale =  layoutWidth/2 + i*layoutWidth;
				point.yScale =  (float)(zeroValue-emptySpace-RateY*(point.offset-min_Y));				
				point.label = dateHelper.convertDateFormat(temperatureRecords[0].name, "yyyy-MM-dd", "MMM.dd.yyyy");
				point.unit = dateHelper.convertDateFormat(temperatureRecords[0].from, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");	
				
				pointList.add(point);
			}
			else{
				// Days with no record still get a point so that list index matches tile index; it
				// sits on the zero line, which fillBalloon treats as empty, and its label comes
				// from the calendar.
				GraphDoublePoint point = new GraphDoublePoint(graphView);
				point.index = _day[i];
				point.xScale =  layoutWidth/2 + i*layoutWidth;
				point.yScale =  (float)(zeroValue);
				point.label = dateHelper.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
				pointList.add(point);
			}
			
			calendar.add(Calendar.DAY_OF_MONTH,1);
			graphValue.add(pointList);
		}
		db.close();
		// The calendar is put back at from for the tile building in refreshTiles.
		calendar.setTimeInMillis(from);
	}
	
	public double findMin(ArrayList list)
	{
		// The first element seeds the minimum, so the starting 0 does not win; an empty list
		// returns 0.
		double min=0;

		for(int i=0; i<list.size(); i++){
			if(i==0){
				min = (Double)list.get(i);
			}else{
				if((Double)list.get(i) < min)
					min = (Double)list.get(i);
			}
		}
		return min;		
	}
	
	/**
	 * Each button present in the layout routes to onClick; missing ones are skipped.
	 */
	public void bindButtons(){
		Button htn_main = (Button)findViewById(R.id.btn_home);
		if(htn_main != null)
			htn_main.setOnClickListener(this);
		
		Button btn_guide = (Button)findViewById(R.id.btn_guide);
		if(btn_guide != null)
			btn_guide.setOnClickListener(this);
	
		LinearLayout btn_input = (LinearLayout)findViewById(R.id.btn_input);
		if(btn_input != null)
			btn_input.setOnClickListener(this);
	}

	public void resetLayoutForOrientation(final int directions)
	{
        Log.d("LGE UHEALTH Measure", "resetTPHistoryLayout start : " + directions);
		// The container's parameters are cast to LinearLayout ones, so its parent must be a
		// LinearLayout.
		final RelativeLayout scrollContainer = (RelativeLayout) findViewById(R.id.history_Graph_Relative_Layout);
		
		LinearLayout.LayoutParams containerParam = (LinearLayout.LayoutParams) scrollContainer.getLayoutParams();
		
		// Change the height setting of TP graph layout
		if(directions == Configuration.ORIENTATION_LANDSCAPE) {
        	Log.d("LGE UHEALTH Measure", "display is changed to landscape");
			
        	// The same dimension is read for both orientations; resource resolution supplies the
        	// value for the current configuration.
        	float layoutHeight = getResources().getDimension(R.dimen.layout_total_height);
            containerParam.height = (int) layoutHeight;
            scrollContainer.setLayoutParams(containerParam);
            scrollContainer.invalidate();
        }
        else if (directions == Configuration.ORIENTATION_PORTRAIT) {
        	Log.d("LGE UHEALTH Measure", "display is changed to portrait");
			
        	float layoutHeight = getResources().getDimension(R.dimen.layout_total_height);
            containerParam.height = (int) layoutHeight;
            scrollContainer.setLayoutParams(containerParam);
            scrollContainer.invalidate();
        }
		
		if(UHealthService.isTablet(this)){		
			scheduleScroll();
			scrollHorizontalDelayed(hScroll, 66);
		}		
	}	
	
	/**
	 * Derives the Y range from the displayed readings: one above the integer part of the maximum,
	 * one below the integer part of the minimum, step a third of that span. Example: 98.6 and
	 * 100.2 give max_Y 101, min_Y 97 and step 4/3 = 1. With no readings the previous range stays.
	 */
	public void loadRangeBounds(int[] _day)
	{
		ArrayList graphValue = new ArrayList();
		
		ArrayList list = collectValues(_day);		
		
		if(list != null && list.size()>0){
			double max = findMax(list);
			double min = findMin(list);
			
			int maxRounded = (int) max +1;
			int minRounded = (int) min -1;
			int spaceLevel = (maxRounded - minRounded)/3;		

			max_Y = maxRounded;
			setYRange(minRounded, spaceLevel);
		}
	}

	/**
	 * Collects the measured temperature of each displayed day.<br>
	 * @param _day one entry per displayed day, starting at the range start.
	 * @return list of the measured values, used to compute the Y-axis range.
	 */
	public ArrayList collectValues(int[] _day)
	{
		ArrayList<Double> list = new ArrayList<Double>();
		// Aliases the shared calendar rather than copying it; the loop leaves it one day past the
		// last tile, so loadGraphData resets it to from before use.
		Calendar c = calendar;
		
		
		UHealthComponentGraphView graphView = (UHealthComponentGraphView) graphTemperatureLayout.findViewById(R.id.view_graph);
		graphView.setNumberOfLine(1);
		
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getReadableDatabase();
		HealthDao dao = new HealthDao(db);
		String startDate = dao.queryMinDate("te_temperature", "measure_date");
		// isToday is computed here with the same rule as in loadGraphData.
		isToday = false;
		
		for(int i=0; i<_day.length; i++)
		{
			String date = dateHelper.formatDate(c.getTimeInMillis(), "yyyy-MM-dd");
			c.add(Calendar.DAY_OF_MONTH, 1);
			
			if(startDate==null || startDate.equals(date)){
				isToday = true;
			}
			
			UnitRecord[] temperatureRecords = dao.queryTemperatureRange(date, date);
			
			if(temperatureRecords != null && temperatureRecords.length > 0)
			{
				// The point is discarded; only its offset is kept, taken with the same field
				// choice and rounding as loadGraphData.
				GraphDoublePoint point = new GraphDoublePoint(graphView);
				point.index = _day[i];
				if(temperatureUnit.equals("\u2109"))
					point.offset = Math.round(temperatureRecords[0].low*10)/10.0;
				else if(temperatureUnit.equals("\u2103"))
					point.offset = Math.round(temperatureRecords[0].high*10)/10.0;
				
				list.add(point.offset);
			}
		}		
		db.close();
		return list;
	}

	/**
	 * Clears the selected tile and restores the default top label, 105 for Fahrenheit or 40 for
	 * Celsius; min_Y and space_Y are left as they are.
	 */
	public void resetYAxisRange()
	{
		selected_tile = - 1;
		
		if (temperatureUnit.equalsIgnoreCase("\u2109"))
			max_Y = 105;
		else if (temperatureUnit.equalsIgnoreCase("\u2103"))
			max_Y = 40;
	}
	
	public void refreshTiles()
	{
		calendar.setTimeInMillis(from);
		LinearLayout tileLayout = (LinearLayout) graphTemperatureLayout.findViewById(R.id.layout_of_tiles);
		// Tile count is the day difference plus one, since both ends are shown: a 30-day
		// difference gives 31 tiles.
		int dayCount = daysBetween();
		int[] _day = new int[dayCount + 1];
		
		String tileDate = dateHelper.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
		// Only the first call records todayIndex and todayDate; later calls highlight tile
		// todayIndex only while the range start still formats to that date.
		if (todayDate == null) { 
			todayIndex = dayCount;
			todayDate = tileDate;
		}	
		// First pass stores each tile's day of month; loadRangeBounds and loadGraphData receive
		// them as point indexes.
		for (int d = 0; d < _day.length; d++) {
			_day[d] = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		calendar.setTimeInMillis(from);
		// The Y range must be set before loadGraphData, which scales points and warning bands with
		// it.
		loadRangeBounds(_day);
		loadGraphData(_day);
		
		if (tileLayout != null) {
			tileLayout.removeAllViews();
			TextView txtUnit = (TextView) graphTemperatureLayout.findViewById(R.id.txt_history_bc_unit);
			txtUnit.setText( "(" + temperatureUnit + ")");
			
			for (int i = 0; i < dayCount+1; i++) {
				View.inflate(this, R.layout.history_graph_tile, tileLayout);
				// Each inflated tile is child i, because the row was emptied above.
				RelativeLayout cell = (RelativeLayout) tileLayout.getChildAt(i);
				
				if (i == todayIndex) {
					if (todayDate.equals(tileDate)) {
						selected_tile = i;
						updateBalloons(i);
						loadHistoryForTile(i);
						cell.setBackgroundResource(R.color.SOFT_GRAY);					}
				}
				
				cell.setId(i);
				cell.setOnClickListener(new TpHistoryTileClickListener(this,tileDate));
				
				String language = dateHelper.getLanguageCode();
				if(i==0){
					TextView txt_before_date = (TextView)graphTemperatureLayout.findViewById(R.id.txt_before_date);
					if(txt_before_date!=null && txt_before_date!=null) {
						if (language.equals("vi")) {
							txt_before_date.setText(dateHelper.convertDateFormat(tileDate, "MMM.dd.yyyy", "dd/MMM/yyyy"));
						}else {
							txt_before_date.setText(tileDate);
						}
					}	
				}
				// The calendar advances once per tile, so on the last tile it holds the range end
				// shown at the right.
				if(i==dayCount){
					TextView txt_right_date = (TextView)graphTemperatureLayout.findViewById(R.id.txt_right_date);
					if(txt_right_date!=null) {
						if (language.equals("vi")) {
							txt_right_date.setText(dateHelper.formatDate(calendar.getTimeInMillis(), "dd/MMM/yyyy"));
						}else {
							txt_right_date.setText(dateHelper.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
						}
					}
				}
					
				// Child 1 of the tile layout is the day-of-month text.
				TextView txtDay = (TextView) cell.getChildAt(1);
				_day[i] = calendar.get(Calendar.DAY_OF_MONTH);
				txtDay.setText(String.valueOf(_day[i]));
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		
		calendar.setTimeInMillis(from);		
	
		// A Handler bound to this thread's looper runs TpHistoryRefreshRunnable after the current
		// work, once the new tiles are in the row.
		Handler h = new Handler();
		h.post(new TpHistoryRefreshRunnable(this));
	}

	/**
	 * Compares the two ends as yyyy-MM-dd strings, so the time of day does not count; leaves the
	 * calendar at from.
	 */
	public int daysBetween()
	{
		calendar.setTimeInMillis(to);
		String end = dateHelper.formatCalendar(calendar, "yyyy-MM-dd");
		calendar.setTimeInMillis(from);
		String start = dateHelper.formatCalendar(calendar, "yyyy-MM-dd");
		return dateHelper.daysBetween(start, end);
	}

	
	public void refreshAll(){
		// Axis labels use the Y range that refreshTiles computes, so they are redrawn after it.
		refreshTiles();
		setYCoordinate(graphTemperatureLayout);
	}

	public void scheduleScroll()
	{
		// Posts TpHistoryScrollToStartRunnable 750 ms later through a new TpHistoryUiHandler.
		new TpHistoryUiHandler(this).postDelayed(new TpHistoryScrollToStartRunnable(this), 750);
	}

	@Override
	public void onBackPressed()
	{
		// Stops any ongoing speech before leaving the screen; in tutorial mode the back key is
		// also broadcast.
		if ( TtsHelper.isBusy())
			TtsHelper.stop();

		if(UHealthService.tutorialMode)
		{
			// Notify the tutorial app of the back key
			Intent intent = new Intent("com.usoftation.app.tutorial");
			intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
			sendBroadcast (intent);
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v){
		// Every click stops speech, vibrates when sync is enabled and builds a new manual input
		// dialog before dispatching, whichever view was clicked.
		if ( TtsHelper.isBusy())
			TtsHelper.stop();
		
		if (UHealthService.isSyncEnabled)
		{
	    	Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(UHealthService.vibrationDuration);	
		}
		
		
		manualInputDialog = new UHealthManualInputDialog(mainContext); 	
		// Show the keyboard when the dialog opens
		manualInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		manualInputDialog.setCancelable(true);
		manualInputDialog.setOnDismissListener(new TpHistoryDismissListener(this));
		
		if (v.getId() == R.id.btn_tab1) {
			balloonCenter.setVisibility(View.GONE);
			balloonLeft.setVisibility(View.GONE);
			balloonRight.setVisibility(View.GONE);
			balloonLeftLowest.setVisibility(View.GONE);
			balloonRightLowest.setVisibility(View.GONE);
		}
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			
			case R.id.btn_home:
				openHomeActivity();
				break;
				
			case R.id.btn_guide:{
				// Check whether exactly one device of this type is registered
				if(countRecords(5) == 1){
					SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
					HealthDao2 dao = new HealthDao2(db);
					AvailableDevice d = dao.getDeviceByType(5);	
					db.close();
					Intent guideIntent = new Intent(UHealthMeasureTPHistoryActivity.this, UHealthComponentGuideActivity.class);
					guideIntent.putExtra("guide_type", 1);
					guideIntent.putExtra("type", d.deviceName);
					guideIntent.putExtra("sort", d.deviceType);
					startActivity(guideIntent);
				}else{
					DeviceGuideDialog dialog = new DeviceGuideDialog(this);
					dialog.setGuideType(5);
					dialog.show();
				}
			}
			break;
			
			case R.id.btn_input:
				manualInputDialog.setMeasureType(4);	
				// Skipped while the activity is finishing.
				if(!isFinishing()) manualInputDialog.show();
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The UI language is refreshed on every configuration change, on any device.
		UHealthService.language = getResources().getConfiguration().locale.getLanguage();
		
		// A dialog already open refreshes its date and time buttons for the new configuration.
		if(manualInputDialog!=null && manualInputDialog.isShowing()) {
			manualInputDialog.initDateTimeButtons();
		}
		
		// Only tablets rebuild on rotation: orientation is stored, the container height reset, the
		// Y range reset and everything redrawn.
		if(UHealthService.isTablet(this)){
				orientation = newConfig.orientation;
				resetLayoutForOrientation(orientation);
				resetYAxisRange();
				refreshAll();				
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(UHealthService.isTablet(this))
			setRequestedOrientation(UHealthService.screenOrientation);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.measure_tp_history);
		mainContext = UHealthMeasureTPHistoryActivity.this;
		orientation = getResources().getConfiguration().orientation;
		// share this activity's context
		UHealthService.sharedContext = mainContext;
		dateHelper = new DateTimeUtils();
		
		bindButtons();
		// Check whether today is the last day of the month
		calendar = Calendar.getInstance();
		int temp_day = calendar.get(Calendar.DAY_OF_MONTH);
		if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) == temp_day) {
			isEndDate = true;
		}
		
		temperatureUnit = loadTemperatureUnit();
		// With the calendar at now, this sets to to now and from one month earlier, leaving the
		// calendar at from.
		shiftMonth(0);
		
		String languageCode = dateHelper.getLanguageCode();
		if(languageCode.equals("vi")) {
			Button btnTp = (Button) findViewById(R.id.txt_title);
			btnTp.setText(getString(R.string.txt_temperature_history));
		}else {
			Button btnTp = (Button) findViewById(R.id.txt_title);
			btnTp.setText(new StringBuilder(getString(R.string.txt_temperature)).append(" ").append(getString(R.string.txt_subject_history)).toString());
		}
		graphTemperatureLayout = (LinearLayout) findViewById(R.id.layout_graph_temperature);
		
		resetYAxisRange();
		inflateBalloons();
		// Default axis is 90 to 105 in steps of 5 for Fahrenheit and 34 to 40 in steps of 2 for
		// Celsius; refreshTiles replaces it when the range has readings.
		if (temperatureUnit.equalsIgnoreCase("\u2109"))
			setYRange(90, 5);
		else if (temperatureUnit.equalsIgnoreCase("\u2103"))
			setYRange(34, 2);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		
		hScroll = (HorizontalScrollView) graphTemperatureLayout.findViewById(R.id.scroll_horizontal);
		if(hScroll != null)
			hScroll.setOnTouchListener(this);


		// The calendar is set to now only to format today's date for the first list; refreshTiles
		// puts it back at from.
		calendar = Calendar.getInstance();
		String today = dateHelper.formatCalendar(calendar, "yyyy-MM-dd");
		UnitRecord[] records = queryMeasures(today, today);
		historyAdapter = new HistoryTpAdapter(this, this, records);
		ListView list = (ListView)graphTemperatureLayout.findViewById(R.id.list_history);
		list.setAdapter(historyAdapter);
		list.setSelector(R.drawable.list_selector);
		if(UHealthService.isTablet(this)){
			list.setOnTouchListener(new TpHistoryTouchListener(this));
			scheduleScroll();	
		}
			
		refreshTiles();	
		calendar.setTimeInMillis(from);

		if(UHealthService.isTablet(this))
			resetLayoutForOrientation(orientation);
		setYCoordinate(graphTemperatureLayout);
		
		scrollHorizontalDelayed(hScroll, 66);		
		
		// In tutorial mode keyboard changes are watched and reported through onKeyboardChanged;
		// otherwise the screen guide is spoken.
		if(UHealthService.tutorialMode)
		{
			// Watch keyboard visibility
			KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher();
			watcher.attachKeyboardListener(this, this);
		}else{			
			if (TtsHelper.isBusy())
				TtsHelper.stop();
			TtsHelper.speak(null, 0, getString(R.string.txt_msr_header_guide));
		}

		Button btnGuide = (Button) findViewById(R.id.btn_guide);
		// The guide button is hidden whatever bindButtons attached to it.
		btnGuide.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Stops the dialog's speech when leaving the screen, whether or not the dialog is showing.
		if(manualInputDialog!=null)
			manualInputDialog.stopSpeech();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// share this activity's context
		UHealthService.sharedContext = mainContext;
	}

	@Override
	public boolean onTouch(View view, MotionEvent me)
	{
		// Acts only on a finger release over the horizontal scroll view; returning false lets the
		// scroll view still handle the event.
		if ( ( me.getAction() == MotionEvent.ACTION_UP) && (view instanceof HorizontalScrollView) )
		{
			LinearLayout tiles = (LinearLayout) view.findViewById(R.id.layout_of_tiles);

			// A scroll position equal to the tile row width minus the scroll view's right edge is
			// treated as the right end.
			if (hScroll.getScrollX() == (tiles.getWidth() - hScroll.getRight())) {
				// a second release at the right end moves to the next month
				if (selectNext)
				{
					shiftMonth(1);

					if(!isForward) {
						balloonCenter.setVisibility(View.GONE);
						balloonLeft.setVisibility(View.GONE);
						balloonRight.setVisibility(View.GONE);
						balloonLeftLowest.setVisibility(View.GONE);
						balloonRightLowest.setVisibility(View.GONE);
						selected_tile = None;
						refreshTiles();
						// Clearing the opposite flag means a move back needs two fresh releases at
						// the left end.
						selectPrevious = false;
						setYCoordinate(graphTemperatureLayout);
						scrollHorizontalDelayed(hScroll, 17);
					}else {
						Toast infoMessage = Toast.makeText(mainContext,
								mainContext.getString(R.string.txt_history_no_following_data),
								Toast.LENGTH_SHORT);
						infoMessage.show();
					}
				}
				// Toggles on each release at this end, so every second release here tries a shift,
				// including after a blocked one.
				selectNext = !selectNext;
			} 
			else if (hScroll.getScrollX() == 0) { 
				// a second release at the left end moves to the previous month
				if (selectPrevious)
				{
					// A displayed day holding the earliest stored date means there is nothing
					// earlier, so the range stays.
					if(isToday) {
						Toast infoMessage = Toast.makeText(mainContext,
								mainContext.getString(R.string.txt_history_no_previous_data),
								Toast.LENGTH_SHORT);
						infoMessage.show();
					}
					else
					{
						shiftMonth(-1);
						balloonCenter.setVisibility(View.GONE);
						balloonLeft.setVisibility(View.GONE);
						balloonRight.setVisibility(View.GONE);
						balloonLeftLowest.setVisibility(View.GONE);
						balloonRightLowest.setVisibility(View.GONE);
						selected_tile = None;
						refreshTiles();
						selectNext = false;
						setYCoordinate(graphTemperatureLayout);
						scrollHorizontalDelayed(hScroll, 66);
					}
				}
				selectPrevious = !selectPrevious;
			}
		}
		return false;							
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Re-aligns on every focus change, using whatever width the tile row has at that moment.
		alignGraphWidth(graphTemperatureLayout);
	}

	/**
	 * Places four axis labels at max_Y, max_Y - space_Y and so on, each centred on the y of its
	 * value; labels below min_Y are blanked but still positioned. Example: the Fahrenheit defaults
	 * give 105, 100, 95 and 90.
	 */
	public void setYCoordinate(View view)
	{
		float height = getResources().getDimension(R.dimen.graph_y_coordinate_height);
		float zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
		float emptySpace = getResources().getDimension(R.dimen.graph_empty_space);

		if(UHealthService.isTablet(this)){
			Log.d("setCoordinate", "directions = " + orientation);
            switch(orientation){
               case Configuration.ORIENTATION_LANDSCAPE:
					Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + Configuration.ORIENTATION_LANDSCAPE);
					zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                   break;

               case Configuration.ORIENTATION_PORTRAIT:
					Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + Configuration.ORIENTATION_PORTRAIT);
					zeroValue = getResources().getDimension(R.dimen.graph_layout_zero_value);
                  break;

               default: break;
			}  
		}            
		TextView txt;
		RelativeLayout layout;
		
		float rangeY = (max_Y-(min_Y-space_Y));		
		float RateY = (float)((zeroValue-emptySpace)/rangeY);				
			
		layout = (RelativeLayout)view.findViewById(R.id.layout_graph_y_coordinate);
		
		if(layout != null)
		{
			final int MAX_TILES = 4;
			for(int i = 0;i<MAX_TILES;i++){
				txt = (TextView)layout.getChildAt(i);
				int coordinateValue= (int) (max_Y-(space_Y*i));
				if(coordinateValue<min_Y)
					txt.setText("");
				else
					txt.setText(String.valueOf(coordinateValue));
				
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)txt.getLayoutParams();

				if(txt != null)
				{		
					try{
						// Top margin is the value's y minus half the label height, using the same
						// mapping as the graph points.
						param.setMargins(0, (int)(zeroValue-emptySpace-RateY*(coordinateValue-min_Y)-height/2), 0, 0);
						txt.setLayoutParams(param);
					}catch(NumberFormatException e){
					}
				}
			}
		}		
	}

	/**
	 * Records for the inclusive day range, read with a database opened and closed on each call.
	 */
	private UnitRecord[] queryMeasures(String from, String to){
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getReadableDatabase();
		HealthDao dao = new HealthDao(db);
		UnitRecord[] records = dao.queryTemperatureRange(from, to);
		db.close();
		return records;
	}
}

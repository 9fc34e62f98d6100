/*
 * Shows a two-tab history screen for blood pressure and pulse readings stored in the local health
 * database. Each tab has a horizontally scrolling strip with one tile per day over a window of
 * about one month, a line graph over the tiles, a value balloon for the selected day and a list of
 * that day's records. shiftDateRange moves the window held in rangeStart and rangeEnd,
 * refreshGraphRange sets the shared vertical scale tick, and setLayout rebuilds the tiles, fills
 * the graph through populateBpTiles or populatePulseTiles, and then updates the balloon and list.
 * One Calendar field is the moving cursor for all of these, and the methods that move it put it
 * back at rangeStart, which shiftDateRange depends on. Releasing a scroll at either edge twice in
 * a row slides the window by a month, and on tablets the sizes and scroll positions are reapplied
 * after a rotation.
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
import com.wellevel.smarthealth.database.BloodPressureRecord;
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
import java.util.Date;
import java.util.HashMap;

public class UHealthMeasureBPHistoryActivity extends Activity implements View.OnClickListener, View.OnTouchListener, KeyboardListener {
	/**
	 * Static, so the dialog built on the latest click outlives that click; onPause and
	 * onConfigurationChanged reach it through this field.
	 */
	static UHealthManualInputDialog inputDialog = null;
	/**
	 * Static reference to the most recently created instance, also pushed into
	 * UHealthService.sharedContext; the manual input dialog is built on it.
	 */
	private static Context smCtx;
	/**
	 * Lists the records of the selected day for the blood pressure tab (segment 0); mPulseAdapter
	 * below does the same for the pulse tab (segment 1).
	 */
	private BpHistoryAdapter mBpAdapter;
	private BpHistoryAdapter mPulseAdapter;
	/**
	 * Window bounds in epoch milliseconds; shiftDateRange sets both, and every tile, graph point
	 * and edge date label is derived from them.
	 */
	private long rangeStart;
	private long rangeEnd;

	/**
	 * Per-day point lists of the tile last chosen by updateBpBalloons or updatePulseBalloons, read
	 * back by showBpBalloon and showPulseBalloon.
	 */
	private ArrayList selectedSys;
	private ArrayList selectedDia;
	private ArrayList selectedPul;

	/**
	 * Shared date cursor: setLayout, countDaysInRange, the populate methods and the detail updates
	 * all step or set it and then return it to rangeStart, because shiftDateRange computes the
	 * next window from wherever it stands.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Set by shiftDateRange when a forward move would pass the current time; onTouch reads it
	 * right after that call to choose between a toast and a redraw.
	 */
	private boolean isFutureLimit = false;
	/**
	 * Set by the populate methods when the window contains the date queryMinDate returned, or when
	 * that date is null; onTouch then refuses to move further back.
	 */
	private boolean isOnLatestDay = false;
	/**
	 * True when the activity opened on the last day of a month; both window ends are then pinned
	 * to the last day of their months.
	 */
	private boolean isMonthEnd = false;
	/**
	 * 0 is the blood pressure tab and 1 the pulse tab; most drawing methods branch on it.
	 */
	int tabId = 0;
	/**
	 * Resource id of the tab last handled by onClick, so that tapping the active tab again does
	 * nothing; it is -1 until a tab is clicked.
	 */
	private int savedTabId = -1;
	private int numberOfLines = 2;
	/**
	 * Index of the highlighted tile in each tab, or -1 when none is highlighted; refreshGraphRange
	 * and edge scrolling reset these.
	 */
	int sysIndex = -1;
	int pulIndex = -1;
	/**
	 * Fixed by the first setLayout call to the last tile of the opening window and that window's
	 * start-date text; a tile is highlighted only while the window starts on that same date.
	 */
	int sysTodayIndex = -1;
	int pulTodayIndex = -1;
	/**
	 * Last known screen orientation, read by resetLayout and by the tablet branches of the drawing
	 * methods.
	 */
	private int direction = Configuration.ORIENTATION_UNDEFINED; 
	LinearLayout sysLayout;
	LinearLayout pulLayout;
	String sysTodayDate = null;
	String pulTodayDate = null;

	/**
	 * Each graph gets five balloon variants (middle, left, right, left lowest, right lowest), and
	 * the show methods keep at most one of each set visible.
	 */
	LinearLayout sysTextBalloon= null;
		LinearLayout sysRightTextBalloon = null;
		LinearLayout sysLeftTextBalloon = null;
		LinearLayout sysRightLowestTextBalloon = null;
		LinearLayout sysLeftLowestTextBalloon = null;
	LinearLayout pulTextBalloon= null;
		LinearLayout pulRightTextBalloon = null;
		LinearLayout pulLeftTextBalloon = null;
		LinearLayout pulRightLowestTextBalloon = null;
		LinearLayout pulLeftLowestTextBalloon = null;
		
	/**
	 * Edge arming flags: the first release at an edge sets one, and a second release at the same
	 * edge moves the window.
	 */
	private boolean isSysRightScroll = false;
	private boolean isSysLeftScroll = false;
	private boolean isPulRightScroll = false;
	private boolean isPulLeftScroll = false;
	private HorizontalScrollView sysHorizontalScrollView = null;
	private HorizontalScrollView pulHorizontalScrollView = null;
	ScrollView mainScrollView = null;
	/**
	 * Whether a tab still has to receive its automatic scroll when selected;
	 * onConfigurationChanged re-arms both.
	 */
	private boolean isSysFirstEntry = true;
	private boolean isPulFirstEntry = true;
	/**
	 * Top value of the vertical axis, shared by the graph points and the axis labels;
	 * refreshGraphRange overwrites it, so 200 only applies before the first call. Being static, it
	 * is shared by every instance.
	 */
	public static int tick = 200;
	
	/**
	 * Returns what HealthDao.queryMaxBloodPressure reports for the given column, opening and
	 * closing a readable database on each call; refreshGraphRange uses the result as the raw scale
	 * maximum.
	 */
	private int countRecords(String value) {
		int count = 0;
		HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		HealthDao dao = new HealthDao(db);
		count = dao.queryMaxBloodPressure(value);
		db.close();
		
		return count;
	}
    
    /**
     * Removes every tile view of a graph layout; onClick calls it on the tab being hidden.
     */
    private void clearTiles(View layout) {
    	LinearLayout tiles = (LinearLayout)layout.findViewById(R.id.layout_of_tiles);
    	tiles.removeAllViews();
    }
    
    /**
     * Posts a BpHistoryScrollTask for the given scroller on a new BpHistoryHandler, to run 750 ms
     * later with the given speed value.
     */
    private void scrollWithDelay(HorizontalScrollView scrollView, int speed) {
    	new BpHistoryHandler(this).postDelayed(new BpHistoryScrollTask(this, speed, scrollView), 750);
    }

	/**
	 * Gives other classes the instance stored by onCreate; it is null before any instance has been
	 * created.
	 */
	public static Context getSharedContext() {
		return smCtx;
	}
    
	/**
	 * Builds the screen in a fixed order: window range, tab layouts, scale, balloons, today's
	 * record lists, then the first tab's tiles and axis, followed by a delayed scroll and the
	 * spoken guide or tutorial keyboard hook.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UHealthService.isTablet(this))
			setRequestedOrientation(UHealthService.screenOrientation);
		// requestWindowFeature has to run before setContentView, so the no-title request comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.measure_bp_history);

		// The input dialog created in onClick is built on smCtx, so it is set before any click can
		// arrive.
		smCtx = this;
		UHealthService.sharedContext = smCtx;

		direction = getResources().getConfiguration().orientation;
		
		// add eventListener
		bindClickListeners();

		// The field calendar still holds the creation time here, so this tests whether today is
		// the last day of its month.
		if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH))
			isMonthEnd = true;

		// Direction 0 only computes the first window: it ends now (or on this month's last day)
		// and starts one month earlier.
		shiftDateRange(0);

		RadioGroup group = (RadioGroup)findViewById(R.id.group_tab);
		group.check(R.id.btn_tab1);

		DateTimeUtils utils = new DateTimeUtils();

		if (utils.getLanguageCode().equals("vi")) {
			Button txtTitle = (Button) findViewById(R.id.txt_title);
			txtTitle.setText(getString(R.string.txt_blood_pressure_history));
		}
		else {
			Button txtTitle = (Button) findViewById(R.id.txt_title);
			txtTitle.setText(getString(R.string.txt_pressure) + " " + getString(R.string.txt_subject_history));
		}
		// Both tab layouts must be found before refreshGraphRange, which toggles their visibility,
		// and before initBalloons, which inflates into them.
		sysLayout = (LinearLayout)findViewById(R.id.layout_blood_pressure);
		pulLayout = (LinearLayout)findViewById(R.id.layout_pulse);
		// Sets tick before setLayout and setYCoordinate use it for scaling.
		refreshGraphRange();
		// Balloons must exist before setLayout, which may show one for the highlighted tile.
		initBalloons();
		if (UHealthService.isTablet(this)) {
			mainScrollView = (ScrollView)findViewById(R.id.scroll_view);	
		}
		
		sysHorizontalScrollView = (HorizontalScrollView)sysLayout.findViewById(R.id.scroll_horizontal);
		if (null != sysHorizontalScrollView) sysHorizontalScrollView.setOnTouchListener(this);
		pulHorizontalScrollView = (HorizontalScrollView)pulLayout.findViewById(R.id.scroll_horizontal);
		if (null != pulHorizontalScrollView) pulHorizontalScrollView.setOnTouchListener(this);
		
		// start and end are both the current moment, so both lists first show today's records;
		// queryMeasures widens them to the whole day.
		calendar = Calendar.getInstance();
		long start = calendar.getTimeInMillis();
		long end = calendar.getTimeInMillis();
		
		// Segment 0 fills the blood pressure list, and segment 1 below fills the pulse list.
		BloodPressureRecord[] adapterList = queryMeasures(start, end, 0);
		mBpAdapter = new BpHistoryAdapter(this, 0, this, adapterList);
		ListView listView = (ListView)findViewById(R.id.list_history_bp);
		listView.setSelector(R.drawable.list_selector);
		listView.setAdapter(mBpAdapter);
		if (UHealthService.isTablet(this)) {
			// On tablets each list gets its own touch listener and a delayed relayout.
			listView.setOnTouchListener(new BpHistoryTouchListener(this));
			scheduleRelayout();
		}

		BloodPressureRecord[] adapterList2 = queryMeasures(start, end, 1);
		mPulseAdapter = new BpHistoryAdapter(this, 1, this, adapterList2);
		listView = (ListView)findViewById(R.id.list_history_pulse);
		listView.setSelector(R.drawable.list_selector);
		listView.setAdapter(mPulseAdapter);
		if (UHealthService.isTablet(this)) {
			listView.setOnTouchListener(new BpHistoryScrollTouchListener(this));
			scheduleRelayout();
		}
		
		calendar.setTimeInMillis(start);

		// The blood pressure tab is drawn first because tabId starts at 0; the pulse tab is drawn
		// when it is clicked.
		setLayout(sysLayout);
		if (UHealthService.isTablet(this))
			resetLayout(direction);

		setYCoordinate(sysLayout);
		
		// Automatic scroll for the first tab; isSysFirstEntry stays true, so the first tab1 click
		// scrolls again.
		scrollWithDelay(sysHorizontalScrollView, 66);

		// In tutorial mode, keyboard changes go to the tutorial through onKeyboardChanged;
		// otherwise the screen's spoken guide plays after any speech in progress is cut off.
		if (UHealthService.tutorialMode) {
			new KeyboardVisibilityWatcher().attachKeyboardListener(this, this);
		} else {
			if (TtsHelper.isBusy()) TtsHelper.stop();
			TtsHelper.speak(null, 0, getString(R.string.txt_msr_header_guide));
		}
		Button guideBtn = (Button)findViewById(R.id.btn_guide);
		guideBtn.setVisibility(View.GONE);
		
	}
	
	/**
	 * Registers this activity as click listener on each of these views that the layout contains,
	 * skipping any that is absent.
	 */
	public void bindClickListeners() {
    	Button btn = (Button)findViewById(R.id.btn_left_arr);
		if (null != btn) btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.btn_right_arr);
		if (null != btn) btn.setOnClickListener(this);
		
		RadioButton rBtn = (RadioButton)findViewById(R.id.btn_tab1);
		if (null != rBtn) rBtn.setOnClickListener(this);
		rBtn = (RadioButton)findViewById(R.id.btn_tab2);
		if (null != rBtn) rBtn.setOnClickListener(this);			
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.btn_input);
		if (null != layout) layout.setOnClickListener(this);
    }
    
	@Override
	public void onBackPressed() {
		// In tutorial mode the tutorial is told of the hardware back press by broadcast; setAction
		// replaces the action given to the constructor, so the second string is the one sent.
		if (TtsHelper.isBusy()) TtsHelper.stop();
		if (UHealthService.tutorialMode) {
			Intent broadcast = new Intent("com.usoftation.app.tutorial"); 
			broadcast.setAction("com.wellevel.smarthealthtutor.HW_BACK");
			sendBroadcast(broadcast);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the dialog's speech output when the screen leaves the foreground.
		if (null != inputDialog) inputDialog.stopSpeech();
	}

    @Override
	protected void onResume() {
		super.onResume();
		// Points the service's shared context back at this screen each time it returns to the
		// foreground.
		UHealthService.sharedContext = smCtx;
	}

	/**
	 * Returns to UHealthActivity in a new task, clearing activities above it, with the home_icon
	 * extra set to true.
	 */
	private void goHome() {
		Intent intent = new Intent(this, UHealthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("home_icon", true);
		startActivity(intent);
	}

	/**
	 * Every click first stops speech, vibrates when sync is enabled, and replaces the static input
	 * dialog; tab clicks then go through a shared reset before the per-view case runs.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		if (TtsHelper.isBusy()) TtsHelper.stop();

		if (UHealthService.isSyncEnabled)
		    ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(UHealthService.vibrationDuration);
		
		// A new dialog replaces the static one on every click, even a tab click, so its soft-input
		// mode and dismiss listener are set before any case runs.
		inputDialog = new UHealthManualInputDialog(smCtx);
		inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		inputDialog.setCancelable(true);
		inputDialog.setOnDismissListener(new BpHistoryDismissListener(this));
		
		// Tapping the tab already shown returns here before any redraw; a real switch hides every
		// balloon of both tabs and disarms all four edge flags.
		if (v.getId() == R.id.btn_tab1 || v.getId() == R.id.btn_tab2){
			if (savedTabId == v.getId()) return;
			isSysRightScroll = false;
			isSysLeftScroll = false;
			isPulRightScroll = false;
			isPulLeftScroll = false;
			sysTextBalloon.setVisibility(View.GONE);
			sysLeftTextBalloon.setVisibility(View.GONE);
			sysRightTextBalloon.setVisibility(View.GONE);
			sysLeftLowestTextBalloon.setVisibility(View.GONE);
			sysRightLowestTextBalloon.setVisibility(View.GONE);
			pulTextBalloon.setVisibility(View.GONE);
			pulLeftTextBalloon.setVisibility(View.GONE);
			pulRightTextBalloon.setVisibility(View.GONE);
			pulLeftLowestTextBalloon.setVisibility(View.GONE);
			pulRightLowestTextBalloon.setVisibility(View.GONE);
		}
		
		switch(v.getId()) {
			case R.id.btn_back:
				finish();
				break;
				
			case R.id.btn_home:
				goHome();
				break;
				
			case R.id.btn_guide:
				// With exactly one registered device of type 2, its guide activity opens directly;
				// otherwise the device guide dialog of type 2 is shown.
				if (countGuideRecords(2) == 1){
					HealthcareDbHelper helper = new HealthcareDbHelper(this);
					SQLiteDatabase db = helper.getWritableDatabase();
					HealthDao2 dao = new HealthDao2(db);						
					AvailableDevice available = dao.getDeviceByType(2);
					
					intent = new Intent(this, UHealthComponentGuideActivity.class);
					intent.putExtra("guide_type", 1);
					intent.putExtra("type", available.deviceName);
					intent.putExtra("sort", available.deviceType);
					startActivity(intent);
					// The database is closed only after the intent has copied the device's name
					// and type.
					db.close();
					return;
				} else {			
					final DeviceGuideDialog dialog = new DeviceGuideDialog(this);
					dialog.setGuideType(2);
					dialog.show();					
				}
				break;
				
			case R.id.btn_input:
				// Measure type 1 is also what onConfigurationChanged checks before rebuilding the
				// dialog's blood pressure layout; the dialog is not shown while the activity is
				// finishing.
				inputDialog.setMeasureType(1);
				if (!this.isFinishing()) {
					inputDialog.show();
				}
				break;
				
			case R.id.btn_tab1:
				// tabId must change first, because refreshGraphRange, setLayout and setYCoordinate
				// all branch on it.
				tabId = 0;
				refreshGraphRange();
				setLayout(sysLayout);
				setYCoordinate(sysLayout);
				savedTabId = (Integer)R.id.btn_tab1;
				// The hidden tab's tiles are dropped; setLayout rebuilds them when that tab is
				// chosen again.
				clearTiles(pulLayout);
				// Only the first visit to a tab, or the first after a rotation, scrolls
				// automatically.
				if (isSysFirstEntry) {
					scrollWithDelay(sysHorizontalScrollView, 66);
					isSysFirstEntry = false;
				}
				if (UHealthService.isTablet(this)) {
					scheduleRelayout();
				}
				break;
			case R.id.btn_tab2:
				tabId = 1;
				refreshGraphRange();
				setLayout(pulLayout);
				setYCoordinate(pulLayout);
				savedTabId = (Integer)R.id.btn_tab2;
				clearTiles(sysLayout);
				if (isPulFirstEntry) {
					scrollWithDelay(pulHorizontalScrollView, 66);
					isPulFirstEntry = false;
				}
				if (UHealthService.isTablet(this)) {
					scheduleRelayout();
				}
				break;
		}
	}
	
	/**
	 * Posts a BpHistoryScrollToTopTask on a new BpHistoryUpdateHandler to run 750 ms later;
	 * tablets call it after list setup, tab switches and relayouts.
	 */
	public void scheduleRelayout() {
		new BpHistoryUpdateHandler(this).postDelayed(new BpHistoryScrollToTopTask(this), 750);		
	}
	
	/**
	 * Counts the devices of the given type that getDevicesByTypeAndRegister returns with register
	 * flag 1, and gives 0 when that call returns null.
	 */
	private int countGuideRecords(int sort) {
		HealthcareDbHelper helper = new HealthcareDbHelper(smCtx);
		SQLiteDatabase db = helper.getReadableDatabase();
		HealthDao2 dao = new HealthDao2(db);
		
		AvailableDevice[] available = dao.getDevicesByTypeAndRegister(sort, 1);
		int count = 0;
		
		if (null != available) {
			count = available.length;
		}
		db.close();
		
		return count;
	}
	
	// Moves the shown range forward by two months (1) and recomputes its start and end
	public void shiftDateRange(int direction) {
		// calendar stands at rangeStart here, one month before rangeEnd, so adding two months
		// lands one month past rangeEnd. The lines below make that point the new end and one month
		// earlier the new start, so the window advances one month. With -1 nothing is added, so
		// the old start becomes the new end and the window goes back one month. Example: Mar 10 to
		// Apr 10 becomes Apr 10 to May 10.
		if (1 == direction) {
			calendar.add(Calendar.MONTH, 2);
			isFutureLimit = false;
			// If the new end would lie after the current time, the cursor is moved back and
			// rangeStart and rangeEnd stay unchanged.
			if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
				isFutureLimit = true;
				calendar.add(Calendar.MONTH, -2);
				return;
			}
		}
	
		// Pinning to the month's last day after each step stops drift: from Feb 28, adding a month
		// gives Mar 28, and the pin moves it to Mar 31.
		if (isMonthEnd) calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		rangeEnd = calendar.getTimeInMillis();
		calendar.add(Calendar.MONTH, -1);
		if (isMonthEnd) calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		rangeStart = calendar.getTimeInMillis();
	}
	
	/**
	 * Gives both graph containers the same layout_total_height in either orientation, then on
	 * tablets schedules a relayout and re-scrolls the current tab's strip.
	 */
	public void resetLayout(int direction){
		Log.d("LGE UHEALTH Measure", "resetBPHistoryLayout start : " + direction);
		RelativeLayout sysDoubleLayoutRelative = (RelativeLayout)findViewById(R.id.history_graph_bp_relative_layout);
		RelativeLayout pulDoubleLayoutRelative = (RelativeLayout)findViewById(R.id.history_graph_pulse_relative_layout);
		
		LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams)sysDoubleLayoutRelative.getLayoutParams();
		LinearLayout.LayoutParams plParams = (LinearLayout.LayoutParams)pulDoubleLayoutRelative.getLayoutParams();
		
		if( direction == Configuration.ORIENTATION_LANDSCAPE ) {
			Log.d("LGE UHEALTH Measure", "display is changed to landscape");
			// Both branches apply the same dimension; an undefined orientation leaves the heights
			// untouched.
			llParams.height = (int)getResources().getDimension(R.dimen.layout_total_height);
			plParams.height = (int)getResources().getDimension(R.dimen.layout_total_height);
			sysDoubleLayoutRelative.setLayoutParams(llParams);
			pulDoubleLayoutRelative.setLayoutParams(plParams);
		} else if( direction == Configuration.ORIENTATION_PORTRAIT ) {
			Log.d("LGE UHEALTH Measure", "display is changed to portrait");
			llParams.height = (int)getResources().getDimension(R.dimen.layout_total_height);
			plParams.height = (int)getResources().getDimension(R.dimen.layout_total_height);
			sysDoubleLayoutRelative.setLayoutParams(llParams);
			pulDoubleLayoutRelative.setLayoutParams(plParams);
		}
		
		if (UHealthService.isTablet(this)) {
			scheduleRelayout();
			switch (tabId) {
				case 0:
					scrollWithDelay(sysHorizontalScrollView, 66);
					break;
				case 1:
					scrollWithDelay(pulHorizontalScrollView, 66);
					break;
			}
		}
	}
	
	/**
	 * Rebuilds a tab's tile strip for the current window. It counts the days, fills the graph
	 * items, inflates one tile per day showing its day of month, sets the two edge date labels
	 * and, on the opening window, highlights and selects the saved tile.
	 */
	public void setLayout(View v){
		calendar.setTimeInMillis(rangeStart);

		LinearLayout tiles = (LinearLayout)v.findViewById(R.id.layout_of_tiles);
		
		DateTimeUtils utils = new DateTimeUtils();
		float tilesWidth = getResources().getDimension(R.dimen.graph_tile_width);
	   	// One tile per day with both ends included; a window from Mar 15 to Apr 15 gives 32 tiles.
	   	int MAX_IDX = countDaysInRange();
	   	int[] days = new int[MAX_IDX];
	   	// tmpDate stays the window's first date for the whole method; it is compared with the
	   	// saved date and handed to every tile's click listener.
	   	String tmpDate = utils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
	   	if (tabId == 0) {
				// Only the first call reaches here, with calendar at rangeStart, so both tabs
				// remember the last tile of the opening window.
				if (null == sysTodayDate){
					sysTodayIndex = MAX_IDX - 1;
					sysTodayDate = tmpDate;
					pulTodayIndex = MAX_IDX - 1;
					pulTodayDate = tmpDate;
				}
				// The graph items are built before the tiles, and the populate methods leave
				// calendar back at rangeStart for the loop below.
				populateBpTiles(days);
	   	} else if (tabId == 1) {
	   			populatePulseTiles(days);
	   	}

	   	if (null != tiles){
			// Old tiles are removed so that getChildAt(idx) below returns the tile inflated in
			// this pass.
			tiles.removeAllViews();
			
		   	for(int idx = 0; idx < MAX_IDX; idx++){
				View.inflate(this, R.layout.history_graph_tile, tiles);		
				RelativeLayout tile = (RelativeLayout)tiles.getChildAt(idx);
				// A tile is highlighted only while the window starts on the date saved by the
				// first call, so after moving to another month no tile is highlighted.
				if (tabId == 0 && idx == sysTodayIndex && sysTodayDate.equals(tmpDate)) {
					sysIndex = idx;
					tile.setBackgroundResource(R.color.SOFT_GRAY);
				} else if (tabId == 1 && idx == pulTodayIndex && pulTodayDate.equals(tmpDate)) {
					pulIndex = idx;
					tile.setBackgroundResource(R.color.SOFT_GRAY);
				}
				// The tile's view id is its index in the strip.
				tile.setId(idx);
		   		tile.setOnClickListener(new BpHistoryTileClickListener(this, tmpDate));
		   		
		   		String language = utils.getLanguageCode();
		   		
		   		if (idx == 0) {
					TextView txt = (TextView)v.findViewById(R.id.txt_before_date);
					if (null != txt)
						if (language.equals("vi"))
							txt.setText(utils.convertDateFormat(tmpDate, "MMM.dd.yyyy", "dd/MMM/yyyy"));
		   				else
							txt.setText(tmpDate);
				}
				
				// At the last index, calendar has been stepped idx days from rangeStart, so it
				// shows rangeEnd's date.
				if (idx == (MAX_IDX - 1)) {
					TextView txt = (TextView)v.findViewById(R.id.txt_right_date);
					if (null != txt){
		   				if (language.equals("vi"))
		   					txt.setText(utils.formatDate(calendar.getTimeInMillis(), "dd/MMM/yyyy"));
		   				else
		   					txt.setText(utils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
					}
				}
				
					
		    	// Child 1 of the inflated tile is its day-of-month text; calendar then advances
		    	// one day for the next tile.
		    	TextView child = (TextView)tile.getChildAt(1);
		    	days[idx] = calendar.get(Calendar.DATE);
		    	child.setText(String.valueOf(days[idx]));
		    	calendar.add(Calendar.DATE, 1);
		   	}
      	}

	   	// On the opening window, the saved tile's balloon and record list are shown right away.
	   	if (tabId == 0){
	   		if (sysTodayDate.equals(tmpDate)){
	   			updateBpBalloons(sysIndex);
	   			updateBpDetails(sysIndex);
	   		}
	   	} else if (tabId == 1){
	   		if (pulTodayDate.equals(tmpDate)){
	   			updatePulseBalloons(pulIndex);
	   			updatePulseDetails(pulIndex);
	   		}
	   	}

	   	// The loop has walked the cursor to one day past the end, so it is put back at rangeStart.
	   	calendar.setTimeInMillis(rangeStart);

	   	// BpHistoryTabRunnable runs on a later pass of the main looper, after this rebuild has
	   	// returned.
	   	new Handler().post(new BpHistoryTabRunnable(this));
	}
	
	/**
	 * Steps calendar one day at a time from rangeStart until month and day of month match
	 * rangeEnd, then adds one for the end day itself; the year is not compared.
	 */
	public int countDaysInRange() {
		int count = 0;
		calendar.setTimeInMillis(rangeEnd);
		int endM = calendar.get(Calendar.MONTH);
		int endD = calendar.get(Calendar.DATE);
		
		calendar.setTimeInMillis(rangeStart);
		int startD = calendar.get(Calendar.DATE);
		int startM = calendar.get(Calendar.MONTH);
		while (endM != startM || startD != endD) {
			count++;
			
			calendar.add(Calendar.DATE, 1); 
			startM = calendar.get(Calendar.MONTH);
			startD = calendar.get(Calendar.DATE);
		}
		// Leaves the cursor at rangeStart, where the callers expect it.
		calendar.setTimeInMillis(rangeStart);
		count++;
		return count;
	}
	
	/**
	 * Shows the current tab's layout, hides the other, and takes the raw maximum from
	 * countRecords: the larger of the systolic and diastolic values, or the pulse value.
	 */
	public void refreshGraphRange() {
		int range = 0;
		switch(tabId) {
			case 0: 
				sysLayout.setVisibility(View.VISIBLE);
				pulLayout.setVisibility(View.GONE);
				int maxSystolic = countRecords("systolic");
				int maxDiastolic = countRecords("diastolic");
				if(maxSystolic > maxDiastolic){
					range = maxSystolic;
				}
				else{
					range = maxDiastolic;
				}
				break;
				
			case 1:
				pulLayout.setVisibility(View.VISIBLE);
				sysLayout.setVisibility(View.GONE);
				range = countRecords("pulse_rate");
				break;
		}

		// Any highlight refers to the old scale and tiles, so it is cleared.
		sysIndex = -1;
		pulIndex = -1;
		UHealthMeasureBPHistoryActivity.tick = roundUpMaxValue(range);
	}

	/**
	 * Runs the same redraw sequence as a tab switch, for the tab already shown: scale first, then
	 * tiles and graph, then axis labels.
	 */
	public void refreshCurrentTab() {
		if (tabId == 0) {
			refreshGraphRange();
			setLayout(sysLayout);
			setYCoordinate(sysLayout);
		} else if (tabId == 1) {
			refreshGraphRange();
			setLayout(pulLayout);
			setYCoordinate(pulLayout);
		}
	}

	// Scales the two leading digits by 1.1, rounds them up to the next multiple of 4 and restores the magnitude
	private int roundUpMaxValue(int number) {
		// Example 145: the prefix is 14, 14 × 1.1 = 15.4 rounds to 15, 15 + (4 − 3) = 16, and one
		// zero for the dropped digit gives 160. An exact multiple still gains 4: 180 gives 20,
		// then 24, then 240. Values of 100 or less give 120.
		int ret = 120;
		if (number > 100){
			String buf = String.valueOf(number);
			String prefix = buf.substring(0, 2);
			String postfix = buf.substring(2);
			int frag = (int)Math.round(Integer.valueOf(prefix) * 1.1);
			int carry = 4;
			buf = String.valueOf(frag+(carry-(frag % carry)));
			int len = postfix.length();
			for(int idx = 0; idx < len; idx++){
				buf += "0";
			}
		    ret = Integer.valueOf(buf);
			
		}
	
		return ret; 
	}
 	
	/**
	 * Fills the graph's systolic and diastolic lists with one point per day of the window, reading
	 * each day through queryBloodPressure(day, 0), and sizes the warning bands from stored target
	 * values.
	 */
	public void populateBpTiles(int[] days) {
		DateTimeUtils utils = new DateTimeUtils();
		float graphHeight = getResources().getDimension(R.dimen.graph_layout_height);
		float tilesWidth = getResources().getDimension(R.dimen.graph_tile_width);
		float zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
		// Both orientation branches read the same dimension as the default above, so orientation
		// only changes the log text.
		if (UHealthService.isTablet(this))
			switch(direction){
				case Configuration.ORIENTATION_PORTRAIT:
					Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + direction);
					zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
					break;
					
				case Configuration.ORIENTATION_LANDSCAPE:
					Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + direction);
					zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
					break;
					
				default:
					break;
			}
		float emptySpace = getResources().getDimension(R.dimen.graph_empty_space);
		// proportion is pixels per unit, chosen so the value tick reaches emptySpace below the
		// graph top. Example: zeroLine 300, emptySpace 20 and tick 160 give 1.75, so systolic 120
		// sits at y = 300 − 210 = 90.
		float valueSpace = zeroLine - emptySpace;
		
		float proportion = valueSpace / tick;
		calendar.setTimeInMillis(rangeStart);
	
		
		UHealthComponentGraphView graphView = (UHealthComponentGraphView)findViewById(R.id.view_graph);

		// Two lines are drawn on this tab; createItemsMap gives one list per key, and the loop
		// adds one sub-list per day to each.
		numberOfLines = 2;
		graphView.setNumberOfLine(numberOfLines);
		
		HashMap items = graphView.createItemsMap(new String[] {"systolic", "diastolic"});
		ArrayList sysItems = (ArrayList)items.get("systolic");
		ArrayList diaItems = (ArrayList)items.get("diastolic");
		int MAX_IDX = days.length;

		HealthcareDbHelper helper = new HealthcareDbHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		HealthDao dao = new HealthDao(db);
		// When a tile's date equals this value, or the value is null, isOnLatestDay blocks further
		// backward moves.
		String firstDate = dao.queryMinDate("te_blood_pressure", "measure_date");
		
		isOnLatestDay = false;
		GraphItem pt1;
		GraphItem pt2;
		
		// A target of 0 is read as unset, so it neither draws a band nor flags points.
		int sysHigh = (int)dao.queryTargetValue("M_1985", "M_1985", "HI");
		int sysLow = (int)dao.queryTargetValue("M_1985", "M_1985", "LW");
		int diaHigh = (int)dao.queryTargetValue("M_1976", "M_1976", "HI");				
		int diaLow = (int)dao.queryTargetValue("M_1976", "M_1976", "LW");
		
		if (0 != sysHigh) {
			View warningHigh = sysLayout.findViewById(R.id.view_high_warning);
			RelativeLayout.LayoutParams warnHighParams = (RelativeLayout.LayoutParams)warningHigh.getLayoutParams();
			// The high band's height runs from the graph top down to the high target line.
			warnHighParams.height = (int)Math.round(zeroLine - (sysHigh * proportion));
			warningHigh.setLayoutParams(warnHighParams);
		}
		
		if (0 != diaLow) {
			View warningHigh = sysLayout.findViewById(R.id.view_low_warning);
			RelativeLayout.LayoutParams warnHighParams = (RelativeLayout.LayoutParams)warningHigh.getLayoutParams();
			// The low band's height runs from the graph bottom up to the low target line: the
			// space below zeroLine plus the target's distance above it.
			warnHighParams.height = (int)Math.round(graphHeight - zeroLine + (diaLow * proportion));
			warningHigh.setLayoutParams(warnHighParams);
		}
		
		for(int idx =0; idx<MAX_IDX; idx++) {
			String current = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
			// The yyyy-MM-dd form is what is compared with firstDate and passed to
			// queryBloodPressure.
			if (null == firstDate || firstDate.equals(current)) isOnLatestDay = true;
			ArrayList<GraphPoint> subSys = new ArrayList<GraphPoint>();
			ArrayList<GraphPoint> subDia = new ArrayList<GraphPoint>();

			BloodPressureRecord record = dao.queryBloodPressure(current, 0);

			// A day without a record gets points on zeroLine, labelled with the tile date and
			// given no time; the balloon code treats yScale equal to zeroLine as an empty day.
			if (null == record) {
				pt1 =	new GraphItem(graphView);
				pt2 = new GraphItem(graphView);

				pt1.index = days[idx];
				// x is the centre of tile idx: with 40-pixel tiles, tile 3 gives 120 + 20 = 140.
				pt1.xScale = ((tilesWidth * idx) + tilesWidth / 2);
				pt1.yScale = zeroLine;
				pt1.label = utils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");
				pt2.index = days[idx];
				pt2.xScale = ((tilesWidth * idx) + tilesWidth / 2);
				pt2.yScale = zeroLine;
				pt2.label = utils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");

				subSys.add(pt1);
				subDia.add(pt2);
			} else {
				pt1 =	new GraphItem(graphView);
				pt2 = new GraphItem(graphView);
				BloodPressureRecord itr = (BloodPressureRecord)record;
				pt1.index = days[idx];
				pt1.xScale = ((tilesWidth * idx) + tilesWidth / 2);
				pt1.yScale = zeroLine - (itr.systolic * proportion);
				// Label and time come from the record's measureTime, in the same MMM.dd.yyyy form
				// that updateBpDetails parses back.
				pt1.label = utils.convertDateFormat(itr.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy");
				pt1.unit = utils.convertDateFormat(itr.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");
				pt1.systolic = itr.systolic;
				pt2.index = days[idx];
				pt2.xScale = ((tilesWidth * idx) + tilesWidth / 2);
				pt2.yScale = zeroLine - (itr.diastolic * proportion);
				pt2.label = utils.convertDateFormat(itr.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy");
				pt2.unit = utils.convertDateFormat(itr.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");
				pt2.diastolic = itr.diastolic;
				
				// flags 2 marks a value outside a set target; an unset bound is skipped.
				if ((0 != sysHigh && pt1.systolic > sysHigh) || (0 != sysLow && pt1.systolic < sysLow))
					pt1.flags = 2;
					
				if ((0 != diaLow && pt2.diastolic < diaLow) || (0 != diaHigh && pt2.diastolic > diaHigh))
					pt2.flags = 2;
						
				subSys.add(pt1);
				subDia.add(pt2);
		   	}
				
		   	// The cursor advances in step with idx, so current and the labels follow the tiles.
		   	calendar.add(Calendar.DATE, 1);
		   	
		   	sysItems.add(subSys);
		   	diaItems.add(subDia);
		}
		
		// The cursor returns to rangeStart for setLayout's tile loop.
		db.close();
		
		calendar.setTimeInMillis(rangeStart);
	}
	
	/**
	 * Works like populateBpTiles for a single pulse line, using segment 1 records and the pulse
	 * targets for both warning bands.
	 */
	public void populatePulseTiles(int[] days) {
		DateTimeUtils utils = new DateTimeUtils();
		float graphHeight = getResources().getDimension(R.dimen.graph_layout_height);
		float tilesWidth = getResources().getDimension(R.dimen.graph_tile_width);
		float zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
		if (UHealthService.isTablet(this))
			switch(direction){
				case Configuration.ORIENTATION_PORTRAIT:
					Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + direction);
					zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
					break;
					
				case Configuration.ORIENTATION_LANDSCAPE:
					Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + direction);
					zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
					break;
					
				default:
					break;
			}
		float emptySpace = getResources().getDimension(R.dimen.graph_empty_space);
		float valueSpace = zeroLine - emptySpace;
		
		float proportion = valueSpace / tick;
		calendar.setTimeInMillis(rangeStart);

		
		GraphItem pt;

		// The graph is looked up inside pulLayout because both tabs' graphs use the id view_graph.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView)pulLayout.findViewById(R.id.view_graph);

		numberOfLines = 1;
		graphView.setNumberOfLine(numberOfLines);
		HashMap items = graphView.createItemsMap(new String[] {"pulse_rate"});
		ArrayList pulItems = (ArrayList)items.get("pulse_rate");
		int MAX_IDX = days.length;
		
		HealthcareDbHelper helper = new HealthcareDbHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		HealthDao dao = new HealthDao(db);
		String firstDate = dao.queryMinDate("te_blood_pressure", "measure_date");

		isOnLatestDay = false;
		
		int pulHigh = (int)dao.queryTargetValue("M_84197", "M_84197", "HI");
		int pulLow = (int)dao.queryTargetValue("M_84197", "M_84197", "LW");
		
		if (0 != pulHigh) {
			View warningHigh = pulLayout.findViewById(R.id.view_high_warning);
			RelativeLayout.LayoutParams warnHighParams = (RelativeLayout.LayoutParams)warningHigh.getLayoutParams();
			warnHighParams.height = (int)Math.round(zeroLine - (pulHigh * proportion));
			warningHigh.setLayoutParams(warnHighParams);
		}
		
		if (0 != pulLow) {
			View warningHigh = pulLayout.findViewById(R.id.view_low_warning);
			RelativeLayout.LayoutParams warnHighParams = (RelativeLayout.LayoutParams)warningHigh.getLayoutParams();
			warnHighParams.height = (int)Math.round(graphHeight - zeroLine + (pulLow * proportion));
			warningHigh.setLayoutParams(warnHighParams);
		}

		for(int idx =0; idx<MAX_IDX; idx++) {
			String current = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd");
			if (null == firstDate || firstDate.equals(current)) isOnLatestDay = true;
			ArrayList<GraphPoint> subPul = new ArrayList<GraphPoint>();
						
			BloodPressureRecord record = dao.queryBloodPressure(current, 1);

			if (null == record) {
				pt =	new GraphItem(graphView);
				pt.index = days[idx];
				pt.xScale = (tilesWidth * idx) + tilesWidth / 2;
				pt.yScale = zeroLine;
				pt.label = utils.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy");

				subPul.add(pt);
			} else {
				pt =	new GraphItem(graphView);
				BloodPressureRecord itr = (BloodPressureRecord)record;
				pt.index = days[idx];
				pt.xScale = (tilesWidth * idx) + tilesWidth / 2;
				// The 0.001 offset keeps a recorded point, even a zero pulse, from equalling
				// zeroLine exactly, which showPulseBalloon takes to mean no record.
				pt.yScale = zeroLine - (itr.pulseRate * proportion) + 0.001f;
				pt.label = utils.convertDateFormat(itr.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy");
				pt.unit = utils.convertDateFormat(itr.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a");
				pt.pulse = itr.pulseRate;
				
				if ((0 != pulHigh && itr.pulseRate > pulHigh) || (0 != pulLow && itr.pulseRate < pulLow))
					pt.flags = 2;
						
				subPul.add(pt);
		   	}
				
		   	calendar.add(Calendar.DATE, 1);
		   	
		   	pulItems.add(subPul);
		}

		db.close();
		
		calendar.setTimeInMillis(rangeStart);
	}
	
	/**
	 * Writes four axis labels (tick, 3/4, 1/2 and 1/4 of it) and moves each onto its grid line;
	 * with tick 160 they read 160, 120, 80 and 40.
	 */
	public void setYCoordinate(View v) {
		float yCoordinateHeight = getResources().getDimension(R.dimen.graph_y_coordinate_height);
		float zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
		float emptySpace = getResources().getDimension(R.dimen.graph_empty_space);
		if (UHealthService.isTablet(this)) {
			Log.d("setCoordinate", "directions = " + direction);
			switch(direction){
				case Configuration.ORIENTATION_PORTRAIT:
					Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_PORTRAIT : " + direction);
					zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
					break;
					
				case Configuration.ORIENTATION_LANDSCAPE:
					Log.d("LGE UHEALTH Measure", "Configuration.ORIENTATION_LANDSCAPE : " + direction);
					zeroLine = getResources().getDimension(R.dimen.graph_layout_zero_value);
					break;
					
				default:
					break;
			}
		}
		
		float valueSpace = zeroLine - emptySpace;
		float proportion = valueSpace / tick;
		TextView child = null;
		RelativeLayout yCoordinateLayoutRoot = (RelativeLayout)v.findViewById(R.id.layout_graph_y_coordinate);
		int value = 0;
		if (null != yCoordinateLayoutRoot){
		
			for(int i = 0; i < 4; i++){
				child = (TextView)yCoordinateLayoutRoot.getChildAt(i);
				value = (int)Math.round((4 - i) * (UHealthMeasureBPHistoryActivity.tick / 4.0));
				child.setText(String.valueOf(value));
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)child.getLayoutParams();
			
				if (null != child){
					// The top margin centres the label on y = zeroLine − value × proportion; with
					// the numbers used above, 120 lands at 90 minus half the label height.
					int margin = (int)(zeroLine - (value * proportion) - yCoordinateHeight / 2);
	
					try{
						params.setMargins(0, margin, 0, 0);
						child.setLayoutParams(params);
					}catch(NumberFormatException e){}
				}
		    }
		}
	}
	
	/**
	 * Reads the label of the tile's systolic point, parses it back to a day, loads that day's
	 * records into the blood pressure list and restores calendar to rangeStart.
	 */
	final void updateBpDetails(int idx) {
		DateTimeUtils utils = new DateTimeUtils();
		
		UHealthComponentGraphView graphView = (UHealthComponentGraphView)findViewById(R.id.view_graph);
		HashMap items = graphView.getmItemsMap();
		
		if (null != items) {
			ArrayList list = (ArrayList)items.get("systolic");

			list = (ArrayList)list.get(idx);
			GraphItem point = (GraphItem)list.get(0);
		
			// point.label is in MMM.dd.yyyy form whether it came from a record or from the tile
			// date.
			long clicked = utils.parseToMillis(point.label, "MMM.dd.yyyy");
			calendar.setTimeInMillis(clicked);
		
			// queryMeasures widens this single timestamp to the whole day.
			BloodPressureRecord[] adapterList = queryMeasures(calendar.getTimeInMillis(), calendar.getTimeInMillis(), 0);
			
			mBpAdapter.setItems(adapterList);
			mBpAdapter.notifyDataSetChanged();
			calendar.setTimeInMillis(rangeStart);
		}
	}
	
	/**
	 * Does the same for the pulse tab, reading the pulse_rate point and loading segment 1 records
	 * into the pulse list.
	 */
	final void updatePulseDetails(int idx) {
		DateTimeUtils utils = new DateTimeUtils();
		
		UHealthComponentGraphView graphView = (UHealthComponentGraphView)pulLayout.findViewById(R.id.view_graph);
		HashMap items = graphView.getmItemsMap();
		
		if (null != items) {
			ArrayList list = (ArrayList)items.get("pulse_rate");
		
			list = (ArrayList)list.get(idx);
			GraphItem point = (GraphItem)list.get(0);
			
			long clicked = utils.parseToMillis(point.label, "MMM.dd.yyyy");
			calendar.setTimeInMillis(clicked);
	
			BloodPressureRecord[] adapterList = queryMeasures(calendar.getTimeInMillis(), calendar.getTimeInMillis(), 1);
			
			mPulseAdapter.setItems(adapterList);
			mPulseAdapter.notifyDataSetChanged();
			calendar.setTimeInMillis(rangeStart);
		}
	}

	/**
	 * Widens start to 00:00:00 and end to 23:59:59 of their local days, formats both as
	 * yyyy-MM-dd'T'HH:mm:ss and returns what queryBloodPressureRange gives for that span and
	 * segment; equal start and end give a single day.
	 */
	public BloodPressureRecord[] queryMeasures(long start, long end, int segment) {
		HealthcareDbHelper helper = new HealthcareDbHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		HealthDao dao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		Date tmpStart = new Date(start);
		tmpStart.setHours(0);
		tmpStart.setMinutes(0);
		tmpStart.setSeconds(0);
		Date tmpEnd = new Date(end);
		tmpEnd.setHours(23);
		tmpEnd.setMinutes(59);
		tmpEnd.setSeconds(59);
		BloodPressureRecord[] ret = dao.queryBloodPressureRange(dateTimeUtils.formatDate(tmpStart.getTime(), "yyyy-MM-dd'T'HH:mm:ss"), dateTimeUtils.formatDate(tmpEnd.getTime(), "yyyy-MM-dd'T'HH:mm:ss"), segment);
		db.close();
		return ret;
	}
	
	/**
	 * Inflates the five balloon layouts into each tab's graph area and keeps a reference to each,
	 * found by id inside its own tab layout so the two sets stay apart.
	 */
	public void initBalloons(){
		RelativeLayout bpGraphLayout = (RelativeLayout)sysLayout.findViewById(R.id.layout_graph);
		
		if (null != bpGraphLayout) {
			View.inflate(this, R.layout.history_graph_text_balloon, bpGraphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left, bpGraphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right, bpGraphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, bpGraphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, bpGraphLayout);
		}
		
		sysTextBalloon = (LinearLayout)sysLayout.findViewById(R.id.layout_text_balloon);
		sysLeftTextBalloon = (LinearLayout)sysLayout.findViewById(R.id.layout_text_balloon_left);
		sysRightTextBalloon = (LinearLayout)sysLayout.findViewById(R.id.layout_text_balloon_right);
		sysLeftLowestTextBalloon = (LinearLayout)sysLayout.findViewById(R.id.layout_text_balloon_left_lowest);
		sysRightLowestTextBalloon = (LinearLayout)sysLayout.findViewById(R.id.layout_text_balloon_right_lowest);

		RelativeLayout pulGraphLayout = (RelativeLayout)pulLayout.findViewById(R.id.layout_graph);
		if(null != bpGraphLayout) {
			View.inflate(this, R.layout.history_graph_text_balloon, pulGraphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left, pulGraphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right, pulGraphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_left_lowest, pulGraphLayout);
			View.inflate(this, R.layout.history_graph_text_balloon_right_lowest, pulGraphLayout);
		}
		
		pulTextBalloon = (LinearLayout)pulLayout.findViewById(R.id.layout_text_balloon);
		pulLeftTextBalloon = (LinearLayout)pulLayout.findViewById(R.id.layout_text_balloon_left);
		pulRightTextBalloon = (LinearLayout)pulLayout.findViewById(R.id.layout_text_balloon_right);
		pulLeftLowestTextBalloon = (LinearLayout)pulLayout.findViewById(R.id.layout_text_balloon_left_lowest);
		pulRightLowestTextBalloon = (LinearLayout)pulLayout.findViewById(R.id.layout_text_balloon_right_lowest);
	}
	
	// Balloon types: 0 middle, 1 left, 2 right, 3 left lowest, 4 right lowest
	final void updateBpBalloons(int tag){
		// Picks the balloon for the tile at tag: the last tile uses a right-anchored one, the
		// first a left-anchored one, and any other the middle one. The lowest variants are used
		// when the point lies within half a balloon height of zeroLine.
		UHealthComponentGraphView graphView = (UHealthComponentGraphView)sysLayout.findViewById(R.id.view_graph);
		HashMap items = graphView.getmItemsMap();
		ArrayList list = null;
		ArrayList list1 = null;
		ArrayList list2 = null;
		int type = 0;
		
		if (null != items) {
			list = (ArrayList)items.get("systolic");
			list1 = (ArrayList)items.get("diastolic");
			if (null != list) {
				list2 = list;
			}
		}
		
		// Returns when there are no items or tag is past the last tile; 0 > size − (tag + 1) holds
		// exactly when tag >= size.
		if (null == list || 0 > list2.size() || 0 > list2.size() - (tag + 1))
			return;
		selectedSys = (ArrayList)list.get(tag);
		selectedDia = (ArrayList)list1.get(tag);
		
		// A larger yScale is lower on screen, so a point below this threshold sits near the
		// baseline.
		float balloonHeight = getResources().getDimension(R.dimen.graph_layout_zero_value) - getResources().getDimension(R.dimen.balloon_height) / 2.0F;
		if (tag == (list.size() - 1)) {
			if (((GraphItem)selectedSys.get(0)).yScale > balloonHeight)
				type = 4;
			else
				type = 2;
		} else if (tag == 0) {
			if (((GraphItem)selectedSys.get(0)).yScale > balloonHeight)
				type = 3;
			else
				type = 1;
		}
		
		if (null != selectedSys && selectedSys.size() > 0){
			LinearLayout layout = null;
			switch(type){
				case 1:
					layout = (LinearLayout)sysLeftTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
				case 2:
					layout = (LinearLayout)sysRightTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
				case 3:
					layout = (LinearLayout)sysLeftLowestTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
				case 4:
					layout = (LinearLayout)sysRightLowestTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
				case 0:
					layout = (LinearLayout)sysTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
			}

			if (null != layout){
				layout.removeAllViews();
	
				TextView dateTextView = null;
				
				switch(type){
					case 1:
						dateTextView = (TextView)sysLeftTextBalloon.findViewById(R.id.txt_year_month);
						break;
					case 2:
						dateTextView = (TextView)sysRightTextBalloon.findViewById(R.id.txt_year_month);
						break;
					case 3:
						dateTextView = (TextView)sysLeftLowestTextBalloon.findViewById(R.id.txt_year_month);
						break;
					case 4:
						dateTextView = (TextView)sysRightLowestTextBalloon.findViewById(R.id.txt_year_month);
						break;
					case 0:
						dateTextView = (TextView)sysTextBalloon.findViewById(R.id.txt_year_month);
						break;
				}
				dateTextView.setText(((GraphItem)selectedSys.get(0)).label);
				
				showBpBalloon(layout, type);
			
			}
		}
		// The tab's subject text shows the chosen day even when showBpBalloon hides the balloon
		// for an empty day.
		setDateText(sysLayout, ((GraphItem)selectedSys.get(0)).label);
	}

	/**
	 * For an empty day, hides all five balloons. Otherwise it adds a systolic/diastolic value and
	 * time view to the contents, shows only the chosen balloon and places it at the point.
	 */
	private void showBpBalloon(LinearLayout layout, int type) {
		float valuePos = getResources().getDimension(R.dimen.graph_layout_zero_value);
		GraphItem point = (GraphItem)selectedSys.get(0);
		GraphItem point1 = (GraphItem)selectedDia.get(0);
		// Both values 0, or a point left on zeroLine, marks a day without a record.
		if ((point.systolic == 0 && point1.diastolic == 0) || point.yScale == valuePos) {
			sysTextBalloon.setVisibility(View.GONE);
			sysLeftTextBalloon.setVisibility(View.GONE);
			sysRightTextBalloon.setVisibility(View.GONE);
			sysLeftLowestTextBalloon.setVisibility(View.GONE);
			sysRightLowestTextBalloon.setVisibility(View.GONE);
			return;
		}
		
		LinearLayout childLayout = (LinearLayout)View.inflate(this, R.layout.history_graph_text_balloon_content_bp, null);
		
		StringBuffer values = new StringBuffer();
		// The value reads as systolic/diastolic, for example 128/84.
		values.append((String.valueOf(point.systolic))).append("/").append(String.valueOf(point1.diastolic));
		
		TextView child = (TextView)childLayout.findViewById(R.id.txt_bp_value);
		if(null != child) child.setText(values.toString());
		

		child = (TextView)childLayout.findViewById(R.id.txt_bp_time);
		if(null != child) child.setText(point.unit);

		layout.addView(childLayout);	

		LinearLayout balloon = null;
		
		if(type == 1){
			balloon = sysLeftTextBalloon;
			sysTextBalloon.setVisibility(View.GONE);
			sysLeftTextBalloon.setVisibility(View.VISIBLE);
			sysRightTextBalloon.setVisibility(View.GONE);
			sysLeftLowestTextBalloon.setVisibility(View.GONE);
			sysRightLowestTextBalloon.setVisibility(View.GONE);
		} else if(type == 2){
			balloon = sysRightTextBalloon;
			sysTextBalloon.setVisibility(View.GONE);
			sysLeftTextBalloon.setVisibility(View.GONE);
			sysRightTextBalloon.setVisibility(View.VISIBLE);
			sysLeftLowestTextBalloon.setVisibility(View.GONE);
			sysRightLowestTextBalloon.setVisibility(View.GONE);
		} else if(type == 3){
			balloon = sysLeftLowestTextBalloon;
			sysTextBalloon.setVisibility(View.GONE);
			sysLeftTextBalloon.setVisibility(View.GONE);
			sysRightTextBalloon.setVisibility(View.GONE);
			sysLeftLowestTextBalloon.setVisibility(View.VISIBLE);
			sysRightLowestTextBalloon.setVisibility(View.GONE);
		} else if(type == 4){
			balloon = sysRightLowestTextBalloon;
			sysTextBalloon.setVisibility(View.GONE);
			sysLeftTextBalloon.setVisibility(View.GONE);
			sysRightTextBalloon.setVisibility(View.GONE);
			sysLeftLowestTextBalloon.setVisibility(View.GONE);
			sysRightLowestTextBalloon.setVisibility(View.VISIBLE);
		} else {
			balloon = sysTextBalloon;
			sysTextBalloon.setVisibility(View.VISIBLE);
			sysLeftTextBalloon.setVisibility(View.GONE);
			sysRightTextBalloon.setVisibility(View.GONE);
			sysLeftLowestTextBalloon.setVisibility(View.GONE);
			sysRightLowestTextBalloon.setVisibility(View.GONE);
		}
		
		positionBalloon(balloon, type, point);
	}
	
	/**
	 * Chooses the pulse balloon the same way updateBpBalloons chooses the blood pressure one; any
	 * type other than 1 to 4 falls back to the middle balloon's date text.
	 */
	final void updatePulseBalloons(int position){
		UHealthComponentGraphView graphView = (UHealthComponentGraphView)pulLayout.findViewById(R.id.view_graph);
		HashMap items = graphView.getmItemsMap();
		ArrayList list = null;
		ArrayList list2 = null;
		int type = 0;
		if (null != items) {
			list = (ArrayList)items.get("pulse_rate");
			if (null != list){
				list2 = list;
			}			
		}
		
		// Same bound check as in updateBpBalloons: returns when position >= size.
		if (null == list || 0 > list2.size() || 0 > list2.size() - (position + 1))
			return;
		selectedPul = (ArrayList)list.get(position);
		float balloonHeight = getResources().getDimension(R.dimen.graph_layout_zero_value) - getResources().getDimension(R.dimen.balloon_height) / 2.0F;
		if (position == (list.size() - 1)) {
			if (((GraphItem)selectedPul.get(0)).yScale > balloonHeight)
				type = 4;
			else
				type = 2;
		} else if (position == 0) {
			if (((GraphItem)selectedPul.get(0)).yScale > balloonHeight)
				type = 3;
			else
				type = 1;
		}
		
		if (null != selectedPul && selectedPul.size() > 0) {
			
			LinearLayout layout = null;
			switch(type){
				case 1:
					layout = (LinearLayout)pulLeftTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
				case 2:
					layout = (LinearLayout)pulRightTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
				case 3:
					layout = (LinearLayout)pulLeftLowestTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
				case 4:
					layout = (LinearLayout)pulRightLowestTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
				case 0:
					layout = (LinearLayout)pulTextBalloon.findViewById(R.id.layout_graph_text_balloon_contents);
					break;
			}

			if (null != layout){
				layout.removeAllViews();
				TextView dateTextView = null;
				switch(type){
					case 1:
						dateTextView = (TextView)pulLeftTextBalloon.findViewById(R.id.txt_year_month);
						break;
					case 2:
						dateTextView = (TextView)pulRightTextBalloon.findViewById(R.id.txt_year_month);
						break;
					case 3:
						dateTextView = (TextView)pulLeftLowestTextBalloon.findViewById(R.id.txt_year_month);
						break;
					case 4:
						dateTextView = (TextView)pulRightLowestTextBalloon.findViewById(R.id.txt_year_month);
						break;
					case 0:					
					default:
						dateTextView = (TextView)pulTextBalloon.findViewById(R.id.txt_year_month);
				}
				
				dateTextView.setText(((GraphItem)selectedPul.get(0)).label);
				showPulseBalloon(layout, type);
			}
		}
		setDateText(pulLayout, ((GraphItem)selectedPul.get(0)).label);
	}

	/**
	 * Works like showBpBalloon with the pulse value alone.
	 */
	private void showPulseBalloon(LinearLayout layout, int type) {
		float valuePos = getResources().getDimension(R.dimen.graph_layout_zero_value);
		GraphItem point = (GraphItem)selectedPul.get(0);

		// Emptiness is judged only by yScale, which the offset in populatePulseTiles keeps off
		// zeroLine for recorded days.
		if (point.yScale == valuePos) {
			pulTextBalloon.setVisibility(View.GONE);
			pulLeftTextBalloon.setVisibility(View.GONE);
			pulRightTextBalloon.setVisibility(View.GONE);
			pulRightLowestTextBalloon.setVisibility(View.GONE);
			pulLeftLowestTextBalloon.setVisibility(View.GONE);
			return;
		}
		LinearLayout childLayout = (LinearLayout)View.inflate(this, R.layout.history_graph_text_balloon_content_bp, null);
		
		StringBuffer values = new StringBuffer();
		values.append((String.valueOf(point.pulse)));
		
		TextView child = (TextView)childLayout.findViewById(R.id.txt_bp_value);
		if (null != child) child.setText(values.toString());

		child = (TextView)childLayout.findViewById(R.id.txt_bp_time);
		if (null != child) child.setText(point.unit);

		layout.addView(childLayout);
		
		LinearLayout balloon = null;
		
		if(type == 1){
			balloon = pulLeftTextBalloon;
			pulTextBalloon.setVisibility(View.GONE);
			pulLeftTextBalloon.setVisibility(View.VISIBLE);
			pulRightTextBalloon.setVisibility(View.GONE);
			pulLeftLowestTextBalloon.setVisibility(View.GONE);
			pulRightLowestTextBalloon.setVisibility(View.GONE);
		} else if(type == 2){
			balloon = pulRightTextBalloon;
			pulTextBalloon.setVisibility(View.GONE);
			pulLeftTextBalloon.setVisibility(View.GONE);
			pulRightTextBalloon.setVisibility(View.VISIBLE);
			pulLeftLowestTextBalloon.setVisibility(View.GONE);
			pulRightLowestTextBalloon.setVisibility(View.GONE);
		} else if(type == 3){
			balloon = pulLeftLowestTextBalloon;
			pulTextBalloon.setVisibility(View.GONE);
			pulLeftTextBalloon.setVisibility(View.GONE);
			pulRightTextBalloon.setVisibility(View.GONE);
			pulLeftLowestTextBalloon.setVisibility(View.VISIBLE);
			pulRightLowestTextBalloon.setVisibility(View.GONE);
		} else if(type == 4){
			balloon = pulRightLowestTextBalloon;
			pulTextBalloon.setVisibility(View.GONE);
			pulLeftTextBalloon.setVisibility(View.GONE);
			pulRightTextBalloon.setVisibility(View.GONE);
			pulLeftLowestTextBalloon.setVisibility(View.GONE);
			pulRightLowestTextBalloon.setVisibility(View.VISIBLE);
		} else {
			balloon = pulTextBalloon;
			pulTextBalloon.setVisibility(View.VISIBLE);
			pulLeftTextBalloon.setVisibility(View.GONE);
			pulRightTextBalloon.setVisibility(View.GONE);
			pulLeftLowestTextBalloon.setVisibility(View.GONE);
			pulRightLowestTextBalloon.setVisibility(View.GONE);
		}
		positionBalloon(balloon, type, point);
			
	}

	/**
	 * Sets the balloon's top-left margins from the point. Type 1 starts at the point's x and type
	 * 2 ends there, both centred vertically on it; types 3 and 4 sit an extra quarter height
	 * higher; type 0 is centred horizontally with its bottom on the point. For type 2, x 150 and
	 * width 100 give a left margin of 50.
	 */
	public void positionBalloon(View balloon, int type, GraphItem point){
		float balloonWidth = getResources().getDimension(R.dimen.balloon_width);
		float balloonHeight = getResources().getDimension(R.dimen.balloon_height);

		float top = getResources().getDimension(R.dimen.right_left_graph_layout_height_margin);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)balloon.getLayoutParams();
		
		if(type == 1){
			params.setMargins((int)point.xScale, (int)(top+point.yScale-balloonHeight/2), 0, 0);
		} else if(type == 2){
			params.setMargins((int)(point.xScale-balloonWidth), (int)(top+point.yScale-(balloonHeight/2)), 0, 0);
		} else if(type == 3){
			params.setMargins((int)point.xScale, (int)(top+point.yScale-(balloonHeight*(3.0f/4.0f))), 0, 0);
		} else if(type == 4){
			params.setMargins((int)(point.xScale-balloonWidth), (int)(top+point.yScale-(balloonHeight*(3.0f/4.0f))), 0, 0);
		} else {
			float margin_top = getResources().getDimension(R.dimen.graph_layout_height_margin);
			params.setMargins(Math.round(point.xScale - balloonWidth/2), (int)(margin_top+point.yScale - balloonHeight), 0, 0);
		}
		
		balloon.setLayoutParams(params);
	}
	
	/**
	 * Shows a MMM.dd.yyyy date in the tab's subject view, converted to dd/MMM/yyyy when the
	 * language code is vi.
	 */
	public void setDateText(View v, String tmpDate) {
		TextView dateTxt = (TextView)v.findViewById(R.id.txt_subject);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		
		String language = dateTimeUtils.getLanguageCode();
		
		if (null != dateTxt) {
			if (language.equals("vi"))
				dateTxt.setText(dateTimeUtils.convertDateFormat(tmpDate, "MMM.dd.yyyy", "dd/MMM/yyyy"));
			else
				dateTxt.setText(tmpDate);
		}
	}

	/**
	 * Only in tutorial mode, broadcasts the KEYPAD action with key_pad 1 when the keyboard is
	 * shown and 0 when hidden, plus the reported height under display_hight.
	 */
	@Override
	public void onKeyboardChanged(boolean visibility, int height) {
		if (UHealthService.tutorialMode) {
			Intent broadcast = new Intent("com.usoftation.app.tutorial");
			broadcast.setAction("com.wellevel.smarthealthtutor.KEYPAD");
			if (visibility) broadcast.putExtra("key_pad", 1);
			else broadcast.putExtra("key_pad", 0);
			broadcast.putExtra("display_hight", height);
			sendBroadcast(broadcast);
		}
	}

	/**
	 * Copies the current tab's tile strip width to its graph, date strip and warning layer each
	 * time window focus changes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (tabId == 0)
			adjustGraphWidths(sysLayout);
		else if (tabId == 1)
			adjustGraphWidths(pulLayout);
	}

	void adjustGraphWidths(View view) {
		UHealthComponentGraphView graphView = (UHealthComponentGraphView)view.findViewById(R.id.view_graph);
		LinearLayout tiles = (LinearLayout)view.findViewById(R.id.layout_of_tiles);
		LinearLayout graphDate = (LinearLayout)view.findViewById(R.id.layout_graph_date);
		RelativeLayout warning = (RelativeLayout)view.findViewById(R.id.layout_warning);
		if (null != graphView && null != tiles && null != graphDate) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)graphView.getLayoutParams();
			params.width = tiles.getWidth();
			graphView.setLayoutParams(params);
			
			params = (RelativeLayout.LayoutParams)graphDate.getLayoutParams();
			params.width = tiles.getWidth();
			graphDate.setLayoutParams(params);
			
			tiles.invalidate();
			graphDate.invalidate();

			if (null != warning) {
				params = (RelativeLayout.LayoutParams)warning.getLayoutParams();
				params.width = tiles.getWidth();
				warning.setLayoutParams(params);
				warning.invalidate();
			}
			
			// Dropping and re-enabling the drawing cache makes the graph redraw at its new width
			// rather than reuse the old cache.
			graphView.destroyDrawingCache();
			graphView.invalidate();
			graphView.setDrawingCacheEnabled(true);
		}
	}

	/**
	 * direction is updated first because resetLayout, the populate methods and setYCoordinate read
	 * it; the service language is refreshed from the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		direction = newConfig.orientation;
		
		UHealthService.language = getResources().getConfiguration().locale.getLanguage();
		// An open input dialog rebuilds its date and time buttons and, on tablets, its blood
		// pressure layout for the new orientation from its held temporary data.
		if (null != inputDialog && inputDialog.isShowing()) {
			inputDialog.initDateTimeButtons();
			if (UHealthService.isTablet(this) && inputDialog.getMeasureType() == 1)
					inputDialog.initBloodPressureLayout(inputDialog.getBloodPressureTempData(), direction);
		}
		
		if (UHealthService.isTablet(this)) {
			resetLayout(direction);
			// Re-arms the automatic scroll of both tabs after a rotation.
			isSysFirstEntry = true;
			isPulFirstEntry = true;


			if (tabId == 0) {
				refreshGraphRange();
				setLayout(sysLayout);
				setYCoordinate(sysLayout);
			} else if (tabId == 1) {
				refreshGraphRange();
				setLayout(pulLayout);
				setYCoordinate(pulLayout);
			}
		}
	}
	
	/**
	 * Acts only on ACTION_UP over a horizontal strip and always returns false, so the scroll view
	 * still handles the event itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(MotionEvent.ACTION_UP == event.getAction()) {
			if(v instanceof HorizontalScrollView) {
				LinearLayout tiles = (LinearLayout)v.findViewById(R.id.layout_of_tiles);
				
				if(tabId == 0) {	// In case of bp					
					// At the right end, scrollX equals the tile width minus the scroller's right
					// edge. The first release there only arms; the second slides the window
					// forward unless that would pass the current time, then flips the flag back,
					// so every move needs two releases.
					if(sysHorizontalScrollView.getScrollX() == tiles.getWidth() - sysHorizontalScrollView.getRight()) {
						if(isSysRightScroll) {
							shiftDateRange(1); 
							if (isFutureLimit) {
								Toast.makeText(smCtx, smCtx.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
							} else {
								sysTextBalloon.setVisibility(View.GONE);
								sysLeftTextBalloon.setVisibility(View.GONE);
								sysRightTextBalloon.setVisibility(View.GONE);
								sysLeftLowestTextBalloon.setVisibility(View.GONE);
								sysRightLowestTextBalloon.setVisibility(View.GONE);
								sysIndex = -1;
								setLayout(sysLayout);
								isSysLeftScroll = false;	
								scrollWithDelay(sysHorizontalScrollView, 17);
							}
						}
						isSysRightScroll = !isSysRightScroll;
					} else if(sysHorizontalScrollView.getScrollX() == 0) {
						if(isSysLeftScroll) {
							if (isOnLatestDay) {
								Toast.makeText(smCtx, smCtx.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
							} else {
								shiftDateRange(-1);
								sysTextBalloon.setVisibility(View.GONE);
								sysLeftTextBalloon.setVisibility(View.GONE);
								sysRightTextBalloon.setVisibility(View.GONE);
								sysLeftLowestTextBalloon.setVisibility(View.GONE);
								sysRightLowestTextBalloon.setVisibility(View.GONE);
								sysIndex = -1;
								setLayout(sysLayout);
								isSysRightScroll = false;
								scrollWithDelay(sysHorizontalScrollView, 66);
							}
						}
						isSysLeftScroll = !isSysLeftScroll;
					}
				} else if (tabId == 1) {
					// The pulse tab repeats the same edge logic with its own scroller, flags and
					// balloons.
					if(pulHorizontalScrollView.getScrollX() == tiles.getWidth() - pulHorizontalScrollView.getRight()) {
						if(isPulRightScroll) {
							shiftDateRange(1);
							if (isFutureLimit) {
								Toast.makeText(smCtx, smCtx.getString(R.string.txt_history_no_following_data), Toast.LENGTH_SHORT).show();
							} else {
								pulTextBalloon.setVisibility(View.GONE);
								pulLeftTextBalloon.setVisibility(View.GONE);
								pulRightTextBalloon.setVisibility(View.GONE);
								pulLeftLowestTextBalloon.setVisibility(View.GONE);
								pulRightLowestTextBalloon.setVisibility(View.GONE);
								pulIndex = -1;
								setLayout(pulLayout);
								isPulLeftScroll = false;		
								scrollWithDelay(pulHorizontalScrollView, 17);
							}
						}
						isPulRightScroll = !isPulRightScroll;
					} else if(pulHorizontalScrollView.getScrollX() == 0) {
						if(isPulLeftScroll) {
							if (isOnLatestDay) {
								Toast.makeText(smCtx, smCtx.getString(R.string.txt_history_no_previous_data), Toast.LENGTH_SHORT).show();
							} else {
								shiftDateRange(-1);
								pulTextBalloon.setVisibility(View.GONE);
								pulLeftTextBalloon.setVisibility(View.GONE);
								pulRightTextBalloon.setVisibility(View.GONE);
								pulLeftLowestTextBalloon.setVisibility(View.GONE);
								pulRightLowestTextBalloon.setVisibility(View.GONE);
								pulIndex = -1;
								setLayout(pulLayout);
								isPulRightScroll = false;
								scrollWithDelay(pulHorizontalScrollView, 66);
							}
						}
						isPulLeftScroll = !isPulLeftScroll;
					}	
				}
			}
		}
		return false;
	}
	
}

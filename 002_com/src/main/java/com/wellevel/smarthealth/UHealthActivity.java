package com.wellevel.smarthealth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.sync.KeyboardListener;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.component.UpdateNoticeDialog;
import com.wellevel.smarthealth.component.UpdateProgressDialog;
import com.wellevel.smarthealth.database.ActivityRecord;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.GlucoseRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.dialog.BoxOrderDialog;
import com.wellevel.smarthealth.util.DateTimeUtils;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/*
 * Main activity class.
 */
public class UHealthActivity extends Activity implements View.OnClickListener, KeyboardListener {

	static InputMethodManager inputMethodManager;
	private static boolean optionsMenuEnabled;
	private static UHealthManualInputDialog controlDialog;
	static Context appContext;
	private static CheckBox autoLoginCheckBox;
	private static PopupDialog noticeDialog;
	public static UHealthConfirmDialog cancelDialog;
	static IHealthService dialogHelper = null;
	private static Intent serviceIntent = null;
	private static Context boundService = null;
	public static ProgressBar progressBar = null;
	public static TextView statusText = null;
	static ProgressDialog progressDialog = null;
	private static ProgressDialog connectDialog = null;
	static boolean syncFinished = false;
	private static boolean isProgressing = false;
	private static boolean isConnecting = false;
	public static int activityState = 0;
	public static int activityState2 = 0;
	private static CheckBox pinAutoLoginCheckBox = null;
	public static boolean firstLoading = true;
	private static Long lastTimestamp = null;
	static int columnsPerPage = 6;
	public static String lastMessage = "";
	public static boolean hasNetwork = false;
	public static boolean hasGps = false;
	public static boolean dataCopied = false;
	public static boolean isFirstRun2 = true;
	public static boolean isPaused = false;
	public static String gcmSenderId = "YOUR_GCM_SENDER_ID";
	public static String accessToken2 = null;
	public static String lastCallTime = null;
	public static String footerText = null;
	public static String loginType = null;
	public static String peerName = null;
	public static String appointmentNo2 = null;
	public static String agentMajor = null;
	static String pendingAction = "";
	public static boolean isBusy = false;
	public static boolean isFirstRun = false;
	public static boolean isReady = false;
	static final Handler delayHandler = new Handler();
	public static boolean isReceiverRegistered = false;
	public static boolean isBound = false;
	private static String serverUrl = "http://portal.example";
	private static String callCenterNumber = "00000000";
	private static String registerUrl = "http://portal.example/Account/Register";
	static Handler timerHandler = new TimerHandler();
	static Runnable emergencyCallTask = new FaceFinishRunnable();

	private Toast toast;
	ArrayList itemList;
	private int uploadMode;
	private LinearLayout loginForm;
	private RelativeLayout serverSettingLayout;
	private EditText searchInput;
	private TextView registrationLink;
	private boolean isRunning;
	private UpdateNoticeDialog dataSyncHelper;
	private UHealthConfirmDialog bluetoothHelper;
	BoxOrderDialog deviceListDialog;
	private StatusReceiver navigator;
	private DateTimeUtils dateFormatter;
	String inVersion;
	String endDate;
	String scChecksum;
	String deviceName2;
	String deviceAddress;
	String localBuildDate;
	String bodyPart;
	String resultText;
	private EditText idEditText = null;
	private EditText loginPwEdit = null;
	private EditText passwordInput = null;
	private final int requestCodeLogin;
	private final int requestCodeRegister;
	private int kcalValue;
	private int stepCount;
	private int measureCount;
	int currentPage;
	private UHealthWorker worker;
	UpdateProgressDialog connectionMonitor;
	int readCount;
	int writeCount;
	InputStream inputStream;
	OutputStream outputStream;
	String trainDataPath;
	String vectorPath;
	String samplesNamePath;
	String userDicPath;
	String scVersionPath;
	private final int activityRequestCode;
	UHealthController controller;
	private int modeOn;
	private int modeOff;
	private DialogInterface.OnDismissListener dismissListener;
	private final ServiceConnection serviceConnection;
	Runnable mainRunnable;
	Runnable delayedRunnable;

	public UHealthActivity() {
		requestCodeLogin = 0;
		requestCodeRegister = 1;
		kcalValue = 0;
		stepCount = 0;
		measureCount = 0;
		currentPage = 0;
		worker = null;
		connectionMonitor = null;
		readCount = 0;
		writeCount = 0;
		inputStream = null;
		outputStream = null;
		trainDataPath = "/sdcard/Download/LG_Train_Data_300.dic";
		vectorPath = "/sdcard/Download/LG_Vector300.txt";
		samplesNamePath = "/sdcard/Download/LG_Samples_Name.txt";
		userDicPath = "/sdcard/LGmTalkSFSCDB/us_user_dic.dat";
		scVersionPath = "/sdcard/LGTelehealth/SCversion.txt";
		activityRequestCode = 1001;
		controller = null;
		modeOn = 1;
		modeOff = 2;
		dismissListener = new DismissResultListener(this);
		serviceConnection = new UHealthServiceConnection(this);
		mainRunnable = new UHealthRunnable(this);
		delayedRunnable = new UHealthDelayedRunnable(this);
	}

	/**
	 * Asks UHealthBcastRcvr to start an update through a broadcast. The progress dialog opens only
	 * when no other work is flagged busy, but the broadcast is sent either way.
	 */
	private void requestUpdateInfo2() {

		Log.d("APP UHEALTH Activity", "UHealthActivity::requestUpdateInfoByClick -> this "+this);
		// Request to BroadcastReceiver
		if (this != null) {
			if(!isBusy) {
				startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
			}	
			Intent intent = new Intent(this, UHealthBcastRcvr.class);
			intent.setAction("com.wellevel.smarthealth.UPDATE");
			this.sendBroadcast(intent);
		}
	}

	/**
	 * Fills the days-left, date and 12-hour time views from the most recent appointment for the
	 * configured video-visit time slot. When there is no appointment, it shows the no-schedule
	 * message.
	 */
	final void updateTelemedicineView() {

		Log.d("APP UHEALTH Activity", "UHealthActivity::setTelemedicine");

		TextView mDaysLeftText = (TextView)findViewById(R.id.days_left);
		TextView mDaysLeft = (TextView)findViewById(R.id.txt_days_left);
		TextView mMonthText = (TextView)findViewById(R.id.month_text);
		TextView mTimeText = (TextView)findViewById(R.id.time_text);	

		// The whole update is skipped when the layout has no days_left view. The database is then
		// never opened.
		if (mDaysLeftText != null) {
			HealthcareDbHelper telemedicineHelper = new HealthcareDbHelper(UHealthActivity.this);

			SQLiteDatabase db = telemedicineHelper.getReadableDatabase();
			TelemedicineDao telemedicineDao = new TelemedicineDao(db);
			HealthDao2 healthDao2 = new HealthDao2(db);

			String slot = healthDao2.getSetting("video_visit_time_slot");
			int timeSlot = 0;

			// A missing or empty setting falls back to time slot 0. A non-numeric value throws
			// NumberFormatException.
			if (slot != null && !slot.equals("")) {
				timeSlot = Integer.parseInt(slot);
			} 

			Appointment recentRecord = telemedicineDao.findRecent(timeSlot);

			if (recentRecord == null) {
				if(mDaysLeftText != null){
					mDaysLeftText.setText("");
				}
				if(mDaysLeft != null){
					mDaysLeft.setText(getString(R.string.txt_no_schedule));
				}
				if(mMonthText != null){
					mMonthText.setText("");
				}
				if(mTimeText != null){
					mTimeText.setText("");
				}
				// The database is closed on both branches because each branch ends its own use of
				// it.
				db.close();
			} else {
				// The fixed offsets expect visitTime in the "yyyy-MM-dd'T'HH:mm:ss" layout used
				// below. A shorter string throws StringIndexOutOfBoundsException.
				String year = recentRecord.visitTime.substring(0, 4);
				String month = recentRecord.visitTime.substring(5, 7);
				String day = recentRecord.visitTime.substring(8, 10);
				String hour = recentRecord.visitTime.substring(11, 13);
				String minute = recentRecord.visitTime.substring(14, 16);

				String slotVisitTime = dateFormatter.convertFormat(recentRecord.visitTime , "yyyy-MM-dd'T'HH:mm:ss" , "yyyy-MM-dd");
				String currentDateString = dateFormatter.formatMillis(System.currentTimeMillis() , "yyyy-MM-dd");
				int daysLeft = dateFormatter.getDaysBetween(currentDateString, slotVisitTime);

				if (mDaysLeftText != null) {
					// When the visit is today or already past (daysLeft 0 or less), the number
					// view is not written and keeps its previous text. Only the label switches to
					// the singular form.
					if (daysLeft > 0) {
						mDaysLeftText.setText(String.valueOf(daysLeft));
					}
				}

				if (mDaysLeft != null) {
					if (daysLeft > 0) {
						mDaysLeft.setText(getString(R.string.txt_common_days_left));
					} else {
						mDaysLeft.setText(getString(R.string.txt_common_day_left));
					}
				}

				// The calendar keeps the current time of day and only its date fields are
				// replaced. It is used only to get the weekday of the visit.
				Calendar calendar = Calendar.getInstance();

				calendar.set(Calendar.YEAR, Integer.valueOf(year));
				// Calendar.MONTH is zero-based, so the stored month 01..12 becomes 0..11. The same
				// shift applies to getMonthName below.
				calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
				DateTimeUtils dtSvc = new DateTimeUtils();
				String strMonthText = dtSvc.getMonthName(Integer.valueOf(month)-1);
				String strWeekText = dtSvc.getDayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK));

				String monthText = "";
				// Days below 10 are padded to two digits, giving "Mon. 05 (Day) " instead of "Mon.
				// 5 (Day) ".
				if (Integer.valueOf(day) < 10) {
					monthText = strMonthText + "." + " 0" + Integer.valueOf(day) + " " + "(" + strWeekText + ")" + " ";
				} else {
					monthText = strMonthText + "." + " " + Integer.valueOf(day) + " " + "(" + strWeekText + ")" + " ";
				}


				if(mMonthText != null){
					mMonthText.setText(monthText);
				}

				// 12-hour clock display
				int hourInt = Integer.valueOf(hour);
				String timeText = "";

				// Hours 12 to 23 are PM and hours 0 to 11 are AM; only 13 to 23 subtract 12, so 12
				// stays "12" and 0 shows as "00". For example, 15 becomes "03:mm PM" and 9 becomes
				// "09:mm AM".
				if (hourInt > 11) {
					if (hourInt > 12) {
						hourInt -= 12;
					}
					if (hourInt < 10) {
						timeText = "0" + hourInt + ":" + minute + " " +getString(R.string.txt_pm);
					} else {
						timeText = hourInt + ":" + minute + " " +getString(R.string.txt_pm);
					}
				} else {
					if (hourInt < 10) {
						timeText = "0" + hourInt + ":" + minute + " " + getString(R.string.txt_am);
					} else {
						timeText = hourInt + ":" + minute + " " + getString(R.string.txt_am);
					}
				}

				if(mTimeText != null){
					mTimeText.setText(timeText);
				}
				db.close();
			}
		}
	}

	/**
	 * Reads the latest measurements from the database and shows them in the status area.
	 * Where there is no data, the none-value message is shown.
	 */
	final void updateMeasurementViews() {

		Log.d("APP UHEALTH Activity", "UHealthActivity::setMeasurementDatas -> ");

		TextView mGlucoseTextView = (TextView)findViewById(R.id.txt_glucose_figure);
		TextView mGlucoseTimeTextView = (TextView)findViewById(R.id.txt_glucose_measurement_time);
		TextView mGlucoseUnitTextView = (TextView)findViewById(R.id.txt_main_glucose_unit);

		TextView mSystolicTextView = (TextView)findViewById(R.id.txt_systolic_pressure_figure);
		TextView mDiastolicTextView = (TextView)findViewById(R.id.txt_diastolic_pressure_figure);

		TextView mSpO2TextView = (TextView)findViewById(R.id.txt_oxygen_saturation_figure);
		TextView mSpO2PRTextView = (TextView)findViewById(R.id.txt_oxygen_saturation_pulse_figure);

		TextView mHealthTextView = (TextView)findViewById(R.id.txt_weight_figure);

		TextView mActivityKcalsTextView = (TextView)findViewById(R.id.txt_activity_kcals_figure);
		TextView mActivityStepsTextView = (TextView)findViewById(R.id.txt_activity_steps_figure);

		TextView mCalStatusView = (TextView)findViewById(R.id.txt_cal_status);
		ProgressBar mCalStatusBar = (ProgressBar)findViewById(R.id.prg_cal_status);

		TextView mTemperatureView = (TextView)findViewById(R.id.txt_temperature);

		HealthcareDbHelper databaseHelper = new HealthcareDbHelper(UHealthActivity.this);
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		HealthDao healthDao = new HealthDao(db);
		HealthDao2 healthDao2 = new HealthDao2(db);

		StringBuffer valueBuffer = new StringBuffer();
		DateTimeUtils D = new DateTimeUtils();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The target value is truncated to an int before use as the step goal.
		int stepGoal = (int) healthDao.getTargetValue("G_009STP", "G_009STP", "TG");

		GlucoseRecord[] glucoseRecords = healthDao.getGlucoseRecords(String.valueOf(1));
		BloodPressureRecord[] bloodPressureRecords = healthDao.getBloodPressureRecords(String.valueOf(1));
		MeasureRecord[] measureRecords = healthDao.getWeightRecords(String.valueOf(1));
		TargetRecord[] targetRecords = healthDao.getOxygenSaturationRecords(String.valueOf(1));
		// The same date is passed as both bounds, so only today's activity is read.
		ActivityRecord[] activityRecords = healthDao.getActivityRecords(D.formatCalendar(calendar, "yyyy-MM-dd"), D.formatCalendar(calendar, "yyyy-MM-dd"), true);
		UnitRecord[] unitRecords = healthDao.getTemperatureRecords(String.valueOf(1));

		String unit = healthDao2.getUnitSettings().glucoseUnit;

		if(mGlucoseTextView != null) {
			if (glucoseRecords != null && glucoseRecords.length > 0) {				
				double value = glucoseRecords[0].value;

				if (unit.equals("mmol/L")) {
					// stored in mg/dL
					value = value / 18.0182;
					valueBuffer.append((double)Math.round(value*10)/10).append("/");
				} else if (unit.equals("mg/dL")) {
					valueBuffer.append((int)value).append("/");
				}
				if(glucoseRecords[0].code.equals("G_009BSF")){
					valueBuffer.append(getResources().getString(R.string.txt_msr_bg_fbs));
				} else if(glucoseRecords[0].code.equals("G_009BSA")) {
					valueBuffer.append(getResources().getString(R.string.txt_msr_bg_2abs));
				} else if(glucoseRecords[0].code.equals("G_009BSU")) {
					valueBuffer.append(getResources().getString(R.string.txt_msr_bg_random));
				}
				setStatus(0,glucoseRecords[0],db);
			} else {
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}

			// Each section fills valueBuffer as "value/second part" and splits it on "/". The
			// none-value message has no "/", so it comes out as a single token.
			StringTokenizer glucose= new StringTokenizer(valueBuffer.toString(), "/");

			if (mGlucoseTextView != null) {
				if (glucose.hasMoreTokens()) {
					Log.d("APP UHEALTH Activity", "mGlucose : " + mGlucoseTextView);
					mGlucoseTextView.setText(glucose.nextToken());
					if (glucose.hasMoreTokens()) {
						mGlucoseTimeTextView.setText(glucose.nextToken());
					}
				}
			}
			// The unit label shows mmol/L for any setting other than mg/dL. The value itself is
			// written only for those two units.
			if (unit.equals("mg/dL")) {
				mGlucoseUnitTextView.setText("mg/dL");
			} else {
				mGlucoseUnitTextView.setText("mmol/L");
			}
		} 

		// The buffer is cleared between sections so that each tokenizer sees only its own
		// section's text.
		valueBuffer.delete(0, valueBuffer.length());

		if (mSystolicTextView != null && mDiastolicTextView != null) {
			if (bloodPressureRecords != null && bloodPressureRecords.length > 0) {
				valueBuffer.append(bloodPressureRecords[0].systolic).append("/").append(
						bloodPressureRecords[0].diastolic);
				setStatus(1,bloodPressureRecords[0],db);
			} else {
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}

			StringTokenizer bloodPressure= new StringTokenizer(valueBuffer.toString(), "/");

			mSystolicTextView.setText(bloodPressure.nextToken());

			if (bloodPressure.hasMoreTokens()) {
				mDiastolicTextView.setText(bloodPressure.nextToken());
			} else {
				// With no record there is one token, so the diastolic view repeats the none-value
				// message shown in the systolic view.
				mDiastolicTextView.setText(valueBuffer.toString());
			}
		}

		valueBuffer.delete(0, valueBuffer.length());

		if (mSpO2TextView != null && mSpO2PRTextView != null) {
			if (targetRecords != null && targetRecords.length > 0) {
				// The oxygen saturation value is rounded to a whole number, and count fills the
				// pulse view.
				valueBuffer.append(Math.round(targetRecords[0].value)).append("/").append(targetRecords[0].count);
				setStatus(5,targetRecords[0],db);
			} else {
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}

			StringTokenizer oxygenSaturation= new StringTokenizer(valueBuffer.toString(), "/");

			mSpO2TextView.setText(oxygenSaturation.nextToken());

			if (oxygenSaturation.hasMoreTokens()) {
				mSpO2PRTextView.setText(oxygenSaturation.nextToken());
			} else {
				mSpO2PRTextView.setText(valueBuffer.toString());
			}
		}

		valueBuffer.delete(0, valueBuffer.length());

		UnitSettings weightUnitHealth = healthDao2.getUnitSettings();

		if (mHealthTextView != null) {
			if (measureRecords != null && measureRecords.length > 0) {
				if(weightUnitHealth.weightUnit.equals("kg")){
					// stored in lbs
					double value = measureRecords[0].minValue*0.453592;
					valueBuffer.append((double)Math.round(value*10)/10);
				} else if(weightUnitHealth.weightUnit.equals("lbs")){
					double value = measureRecords[0].minValue;
					valueBuffer.append((double)Math.round(value*10)/10);
				}
				setStatus(3,measureRecords[0],db);
			} else {
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}

			mHealthTextView.setText(valueBuffer.toString());
			StringBuffer unitText = new StringBuffer();

			if(weightUnitHealth.weightUnit.equals("kg")){
				unitText.append("kg");
			} else if(weightUnitHealth.weightUnit.equals("lbs")){
				unitText.append("lbs");
			}

			unitText.append("/").append(getResources().getString(R.string.txt_bmi));
			TextView mHealthUnitText = (TextView)findViewById(R.id.txt_weight_unit);

			if(mHealthUnitText != null) {
				mHealthUnitText.setText(unitText.toString());
			}
		}

		valueBuffer.delete(0, valueBuffer.length());

		if (mActivityKcalsTextView != null && mActivityStepsTextView != null) {
			if (activityRecords != null && activityRecords.length > 0) {
				// The stored calories are divided by 1000 and floored. For example, 2,345,678
				// becomes 2345.
				kcalValue = (int) Math.floor(activityRecords[0].calories / 1000.0);
				stepCount = activityRecords[0].steps;
				valueBuffer.append(kcalValue).append("/").append(stepCount);
				setStatus(2,activityRecords[0],db);
			} else {
				// The step count is reset so that the goal percentage below reads 0 when there is
				// no activity record for today.
				stepCount = 0;
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}

			StringTokenizer activity= new StringTokenizer(valueBuffer.toString(), "/");

			String activityKcals = activity.nextToken();

			// The none-value message is not numeric, so it must be excluded before parseInt.
			if (!activityKcals.equals(getResources().getString(R.string.txt_none_value_msg))) {
				// Very large figures are shrunk to 20sp so they fit. This method never sets the
				// size back, so a later smaller figure keeps 20sp.
				if (Integer.parseInt(activityKcals) >= 100000) {
					mActivityKcalsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				}
			}
			mActivityKcalsTextView.setText(activityKcals);

			if (activity.hasMoreTokens()) {				
				String activitySteps = activity.nextToken();				
				if (Integer.parseInt(activitySteps) >= 1000000) {
					mActivityStepsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				}
				mActivityStepsTextView.setText(activitySteps);

			} else {
				mActivityStepsTextView.setText(valueBuffer.toString());
			}
			Calendar cal= Calendar.getInstance();
			cal.add(Calendar.DATE, -1);
			// A zero goal would make the ratio Infinity or NaN, so 0% is shown instead. For
			// example, 4500 of 10000 steps gives 45%. Above the goal the text exceeds 100%, while
			// the ProgressBar clamps to its maximum.
			if (stepGoal != 0) {
				mCalStatusView.setText(Math.round((float) stepCount / (float) stepGoal * 100) + "%");
				mCalStatusBar.setProgress(Math.round((float) stepCount / (float) stepGoal * 100));

			} else {
				mCalStatusView.setText("0%");
				mCalStatusBar.setProgress(0);
			}
		}

		valueBuffer.delete(0, valueBuffer.length());

		if (mTemperatureView != null) {			
			TextView mTemperatureUnitText = (TextView)findViewById(R.id.txt_temperature_unit);
			if(mTemperatureUnitText != null) {
				if(weightUnitHealth.temperatureUnit.equals("℉")){
					mTemperatureUnitText.setText("℉");
				} else if(weightUnitHealth.temperatureUnit.equals("℃")){
					mTemperatureUnitText.setText("℃");
				}
			}

			// With a unit setting other than ℉ or ℃, a record still exists but nothing is
			// appended, so the view is left empty.
			if (unitRecords != null && unitRecords.length > 0) {
				if(weightUnitHealth.temperatureUnit.equals("℉")){
					double value = unitRecords[0].low;
					valueBuffer.append((double)Math.round(value*10)/10);
				} else if(weightUnitHealth.temperatureUnit.equals("℃")){
					// stored in Fahrenheit
					double value = unitRecords[0].convertTemperature("℉", "℃", unitRecords[0].low);
					valueBuffer.append((double)Math.round(value*10)/10);
				}
				setStatus(4,unitRecords[0],db);
			} else {
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}
			mTemperatureView.setText(valueBuffer.toString());
		}
		// One readable database serves every section and is closed once at the end.
		db.close();
	}
}

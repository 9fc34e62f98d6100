/*
 * Drives the app's entry screen and its home widgets. onCreate chooses the PIN/authority, login or
 * main widget screen from the intent action, the stored login_mode and needsLogin, and records the
 * choice in the static activityState that onResume, onConfigurationChanged and onDestroy read
 * back. setInit loads or rebuilds the box list from the WELLEVEL preferences, arrangeMainWidget
 * marks which boxes are visible and sizes a pager, and saveMainDisplay writes the list back on
 * every pause. The update* methods read the latest records from the local SQLite database through
 * the DAO classes and format them into the widgets, with setStatus grading each value against
 * stored targets. Static helpers share one progress dialog and one connect dialog, whose timeouts
 * are messages 1 and 2 on timerHandler, and reach the screen through appContext, which onCreate
 * and onResume set to the live instance.
 */
package com.wellevel.smarthealth;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gcm.GCMRegistrar;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.wellevel.common.callback.UHealthCallback;
import com.wellevel.mydoctor.R;
import com.wellevel.network.callback.ResponseListener;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.component.UhealthComponentSurveyActivity;
import com.wellevel.smarthealth.component.UpdateNoticeDialog;
import com.wellevel.smarthealth.component.UpdateProgressDialog;
import com.wellevel.smarthealth.database.ActivityRecord;
import com.wellevel.smarthealth.database.AlarmRecord;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.DeviceRecord;
import com.wellevel.smarthealth.database.BloodSugarRecord;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.LoginState;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationRecord;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.Notice;
import com.wellevel.smarthealth.database.ProfileRecord;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.dialog.BoxInfo;
import com.wellevel.smarthealth.dialog.BoxOrderDialog;
import com.wellevel.smarthealth.dialog.DeviceGuideDialog;
import com.wellevel.smarthealth.exercise.DiagnosisManagementActivity;
import com.wellevel.smarthealth.exercise.UHealthExerciseActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureADHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBCHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBGHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBPHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureOSHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureTPHistoryActivity;
import com.wellevel.smarthealth.medication.MedicationAlertDialog;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthMedicationRecordActivity;
import com.wellevel.smarthealth.medication.UHealthSelfMedRecordActivity;
import com.wellevel.smarthealth.notice.UHealthNoticeListActivity;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.phr.UHealthPHRActivity;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineActivity;
import com.wellevel.smarthealth.util.DateTimeUtils;
import com.wellevel.sync.KeyboardListener;
import com.wellevel.sync.KeyboardVisibilityWatcher;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Main activity class.
 *
 * Main screen activity: it fills the home widgets (next dose, unread notices, latest fall, bowel
 * movement, pain scale, admission) from the local database and stores the box layout in shared
 * preferences.
 *
 * Context, progress dialog, timer handler and flags are static so the static helpers here can
 * reach them without an instance.
 *
 * 메인화면을 담당하는 액티비티 클래스
 *
 * Main screen activity. Most state lives in static fields that other classes read and write
 * directly. chooseFromAlbum and takePhoto cast appContext to UHealthActivity, so appContext must
 * hold an instance of this activity when they run, or the cast throws ClassCastException.
 *
 * Entry activity that picks the screen (authority/PIN, login or main) from the intent action and
 * stored settings. Much of its state is static and shared with UHealthService, so it outlives a
 * single instance.
 */
@SuppressWarnings("deprecation")
public class UHealthActivity extends Activity implements View.OnClickListener, KeyboardListener, ResponseListener, UHealthCallback {
	/**
	 * Shared soft-keyboard manager, set in each onCreate; onClick fetches its own local instance
	 * instead of reading this one.
	 */
	static InputMethodManager inputMethodManager;
	/**
	 * Gates the two entries added in onCreateOptionsMenu; onCreate sets it true, then sets it
	 * false again whenever it shows the login or authority screen.
	 */
	private static boolean optionsMenuEnabled;
	
	/** 안드로이드 Context 객체 */
	static Context appContext;
	/** 설정값 자동로그인 체크박스 */
	private static CheckBox autoLoginCheckBox;
	/**
	 * Last popup opened by showNoticeDialog. It is kept so that a new notice can dismiss the old
	 * one, and so that confirmInstallerUpdate and onDestroy can check whether it is showing.
	 */
	private static PopupDialog noticeDialog;
	/**
	 * Caller-side cancel dialog; cancelTeleVisitDialog replaces it each time it runs, and
	 * onDestroy dismisses it if it is still showing.
	 */
	public static UHealthConfirmDialog cancelDialog;
	/**
	 * Remote interface to UHealthService, filled by the service connection once binding completes.
	 * login and the tutorial update path call it directly, so it must be non-null by then.
	 */
	static IHealthService healthService = null;
	/**
	 * Explicit intent naming the service by package and class. It is built once in the first
	 * onCreate and reused by startMainService and bindMainService.
	 */
	private static Intent serviceIntent = null;
	/**
	 * Application context reported by the service when the service is already running at onCreate;
	 * it may be null, which is only logged.
	 */
	private static Context serviceContext = null;
	/** 프로그레스바 */
	public static ProgressBar progressBar = null;
	/** 상태문자열 */
	public static TextView statusText = null;
	/** 프로그래스 다이얼로그 */
	static ProgressDialog progressDialog = null;
	/** 연결 요청 중 다이얼로그 */
	private static ProgressDialog connectDialog = null;
	static boolean syncFinished = false;
	/** 프로스래스 다이얼로그가 보이고 있는 지 여부를 나타내는 상태변수 */
	private static boolean isProgressing = false;
	/** 연결 요청 다이얼로그가 보이고 있는 지 여부를 나타내는 상태변수 */
	private static boolean isConnecting = false;
	/** 어느 액티비티로부터 전달받은 Intent 값인 지를 나타내는 상태변수 */
	public static int activityState = 0;
	public static int tabletActivityState = 0;
	/**
	 * Auto-login box on the PIN screen. It is null on the authority screen, which tells
	 * checkAuthority to leave login_mode unchanged.
	 */
	private static CheckBox pinAutoLoginCheckBox = null;
	/**
	 * True from onCreate until the first pause or until downloaded tiles are applied. While it is
	 * true, onResume skips the widget refresh, and arrangeMainWidget shows only the default
	 * widgets when server display applies.
	 */
	public static boolean firstLoading = true;
	/**
	 * Last value computed by getTargetTimeMillis.
	 */
	private static Long lastTimestamp = null;
	/**
	 * Widgets per pager page; arrangeMainWidget divides the visible box count by it to choose one,
	 * two or three pages.
	 */
	static int columnsPerPage = 6;
	public static String lastMessage = "";
	/**
	 * Set by startTelevisit when a call starts with no appointment and no emergencyCall tag.
	 */
	public static boolean unscheduledCall = false;
	/**
	 * Cleared in onCreate and when the installer update dialog opens.
	 */
	public static boolean userCancel = false;
	public static boolean downloadFailed = false;
	public static boolean isFirstRun2 = true;
	public static boolean isPaused = false;
	/**
	 * Sender id passed to GCMRegistrar.register when the device has no registration id yet.
	 */
	public static String gcmSenderId = "YOUR_GCM_SENDER_ID";
	/**
	 * Number, timestamp and receipt flag of the last televisit SMS, written together by
	 * startTelevisit.
	 */
	public static String visitSmsNumber = null;
	public static String visitSmsTime = null;
	public static String visitSmsReceiptYn = null;
	/**
	 * Peer id of the last televisit started. startTelevisit stores its loginId argument here and
	 * replaces it with the appointment's physician id when an appointment is found.
	 */
	public static String loginType = null;
	public static String peerName = null;
	public static String appointmentNo2 = null;
	public static String agentMajor = null;
	static String pendingAction = "";
	/**
	 * Tutorial flag. It skips progress dialogs, sends the box layout to the WELLEVEL.TUTOR
	 * preferences, filters visible boxes in setInit, makes isNetworkAvailable return true and
	 * wipes user data in onDestroy.
	 */
	public static boolean isTutorial = false;
	/**
	 * While set, onBackPressed ignores the back key; onCreate clears it.
	 */
	public static boolean updatePending = false;
	public static boolean isReady = false;
	/**
	 * Posts the delayed start of the video-call app in startTelevisit: 10 s later for a caller tag
	 * and at once otherwise.
	 */
	static final Handler delayHandler = new Handler();
	/**
	 * When true and auto-sync is off, arrangeMainWidget applies the server's default tile list.
	 * setInit sets it only when no box list has been saved.
	 */
	public static boolean showServerDisplay = false;
	/**
	 * One-shot flag that arrangeMainWidget consumes.
	 */
	public static boolean tilesDownloaded = false;
	/**
	 * Address opened in the browser by the go-website widget.
	 */
	private static String serverUrl = "http://portal.example";
	/**
	 * Number put in the dialer by the call-center link on the login screen.
	 */
	private static String callCenterNumber = "5550123";
	/**
	 * Page opened in the browser by the registration link on the login screen.
	 */
	private static String registerUrl = "http://portal.example/Account/Register";
	/** 타이머 핸들러 객체 */
	static Handler timerHandler = new TimerHandler();
	/**
	 * Runs on a new thread from sendEmergencyCallEvent when the app has to be brought to the front
	 * first.
	 */
	static Runnable emergencyCallTask = new FaceFinishRunnable();

	/** 토스트 창 */
	private Toast toast;
	ArrayList itemList;
	/** 업로드 할 파일의 형식 */
	private int uploadMode;
	/**
	 * The login form and the server-setting panel replace each other on screen, toggled by
	 * btn_server_setting, btn_server_confirm and onBackPressed.
	 */
	private LinearLayout loginForm;
	private RelativeLayout serverSettingLayout;
	private EditText serverAddressInput;
	private TextView registrationLink;
	private boolean isRunning;
	private UpdateNoticeDialog updateNoticeDialog; // for auto update (Dialog)
	private UHealthConfirmDialog confirmDialog;
	/**
	 * Box order editor opened from the options menu. It works on menuItems, and dismissListener
	 * handles its close.
	 */
	BoxOrderDialog boxOrderDialog;
	/**
	 * Receiver for time tick, time zone, connectivity and Wi-Fi changes; registered in onCreate
	 * and unregistered in onDestroy.
	 */
	private StatusReceiver statusReceiver;
	/**
	 * First four lines of the bundled SCversion.txt asset, read by readVersionFiles;
	 * checkVersionFiles compares only the first one.
	 */
	String assetVersionA;
	String assetVersionB;
	String assetVersionC;
	String assetVersionD;
	/**
	 * The same four lines read from the copy on external storage at versionFilePath.
	 */
	String localVersionA;
	String localVersionB;
	String localVersionC;
	String resultText;
	/** 로그인 창에서 ID 입력부분 */
	private EditText idEditText = null; // User ID
	/** 로그인 창에서 PW 입력부분 */
	private EditText loginPwEdit = null; // login password
	private EditText passwordInput = null; // PIN password
	private final int requestCodeLogin;
	private final int requestCodeRegister;
	/**
	 * Today's kilocalories (activity calory divided by 1000, floored) and steps, stored by
	 * updateMeasurementViews.
	 */
	private int kcalValue;
	private int stepCount;
	private int measureCount;
	/**
	 * Page that arrangeMainWidget opens the pager and indicator on.
	 */
	int currentPage;
	/**
	 * Checked by confirmInstallerUpdate so that the update notice does not open over a running
	 * download.
	 */
	UpdateProgressDialog updateProgressDialog;
	int readCount;
	int writeCount;
	InputStream inputStream;
	OutputStream outputStream;
	String trainDataPath;
	String vectorPath;
	String samplesNamePath;
	/**
	 * Destination of the dictionary asset copied by updateDataFiles.
	 */
	String userDicPath;
	String scVersionPath;
	private final int activityRequestCode;
	/** 상처관리 이미지 업로드 형식 */
	private int uploadWoundCare;
	/**
	 * The two values uploadMode can take. sendImageUploadBroadcast sends the wound-care action for
	 * 1 and the self-medication action for any other value.
	 */
	private int uploadSelfMedication;
	/**
	 * Attached to the box order dialog when the Main display menu item opens it.
	 */
	private DialogInterface.OnDismissListener dismissListener;
	/**
	 * Receives the bind result for UHealthService. It is created once per instance and passed to
	 * both bindService and unbindService.
	 */
	private final ServiceConnection serviceConnection;
	/**
	 * onDestroy unbinds only when this is true.
	 */
	private boolean serviceBound;

	String versionFilePath;
	String appointmentNo;

	/**
	 * BoxInfo list for the main grid, one entry per box in display order. setInit fills it,
	 * arrangeMainWidget and the box order dialog use it, and saveMainDisplay persists it.
	 */
	ArrayList menuItems;

	/**
	 * Created in onCreate if missing. The update*View methods dereference it, so they must run
	 * after onCreate.
	 */
	private DateTimeUtils datetimeUtil;
	String localVersionD;


	/** 파일 다운로드 후 설치할 APK 객체를 복사할 때 쓰이는 변수 */
	int assetSize;
	/** 파일 다운로드 후 설치할 APK 객체를 복사할 때 쓰이는 변수 */
	InputStream assetInput;
	/** 파일 다운로드 후 설치할 APK 객체를 복사할 때 쓰이는 변수 */
	OutputStream fileOutput;
	/**
	 * Bytes returned by the single read in the copy methods, compared with assetSize to detect a
	 * short read.
	 */
	int bytesRead;
   /**
    * Adapter for the latest grid built by arrangeMainWidget; it is replaced on every rebuild.
    */
   private UHealthPagerAdapter mainPagerAdapter;

   String pendingText;
   String savedText;
   String lastInput;
   String tempText;
   String extraText;
   int stateValue;
	
	/**
	 * Selects the sixteen-box list in setInit, which adds ECG, diagnosis and exercise boxes.
	 */
	public static boolean useAlternateLayout = false; 
	/**
	 * Box count used when setInit rebuilds the default list.
	 */
	private int WIDGET_TOTAL;

	String emergencyCallNumber;
	String accessToken;
	String deviceName;
	public static TextView tvStatus = null;

	public static boolean mFirstLoading= true;
	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	static String checkUserId="";
	
	public static boolean isInstall = false;
	/**
	 * Gates the ECG, exercise and diagnosis widgets in onClick; when it is false, taps on those
	 * widgets do nothing.
	 */
	public static boolean widgetsEnabled = false;
	
	/**
	 * Manual entry dialog opened by the bowel, pain, fall and visit widgets with types 5 to 8.
	 * onPause stops its speech and onConfigurationChanged resets its buttons.
	 */
	private static com.wellevel.smarthealth.component.UHealthManualInputDialog mManualinputDialog;

	String sResult;
	public static UHealthConfirmDialog delDialog;
	String infoText;
	String titleText;
	String messageText;
	PopupDialog popupDialog;
	int selectedPosition;
	String detailText;
	String noteText;
	/**
	 * Cancelled in onDestroy if set; the update paths start new InitTask objects without storing
	 * them here.
	 */
	InitTask initTask;
	/**
	 * Started on a MAC_SERVICE thread in onCreate when no MAC address is known, outside the
	 * tutorial.
	 */
	Runnable macAddressRunnable;
	/**
	 * Runs on an Update Request thread when onCreate sees the face-recognition-finished extra.
	 */
	Runnable updateTask;
	public static String agentMinor = null;
	int mode;


	/**
	 * Sets only instance defaults and builds the helper objects that hold a reference to this
	 * activity; screen and service setup wait for onCreate.
	 */
	public UHealthActivity() {
		requestCodeLogin = 0;
		requestCodeRegister = 1;
		kcalValue = 0;
		stepCount = 0;
		measureCount = 0;
		currentPage = 0;
		updateProgressDialog = null;
		readCount = 0;
		writeCount = 0;
		inputStream = null;
		outputStream = null;
		trainDataPath = "/sdcard/Download/LG_Train_Data_300.dic";
		vectorPath = "/sdcard/Download/LG_Vector300.txt";
		samplesNamePath = "/sdcard/Download/LG_Samples_Name.txt";
		userDicPath = "/sdcard/LGmTalkSFSCDB/us_user_dic.dat";
		versionFilePath = "/sdcard/LGTelehealth/SCversion.txt";
		activityRequestCode = 1001;
		uploadWoundCare = 1;
		uploadSelfMedication = 2;
		// Each helper takes this instance, so every activity instance gets its own listener,
		// connection and runnables.
		dismissListener = new DismissResultListener(this);
		serviceConnection = new UHealthServiceConnection(this);
		macAddressRunnable = new MacAddressTask(this);
		updateTask = new UpdateTask(this);
	}

	/**
	 * Asks UHealthBcastRcvr to start an update through a broadcast. The progress dialog opens only
	 * outside the tutorial, but the broadcast is sent either way.
	 */
	private void requestUpdateInfo() {

		Log.d("APP UHEALTH Activity", "UHealthActivity::requestUpdateInfoByClick -> this "+this);
		// Request to BroadcastReceiver
		if (this != null) {
			if(!isTutorial) {
				startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
			}	
			// An explicit component intent, so only UHealthBcastRcvr receives the UPDATE action.
			Intent intent = new Intent(this, UHealthBcastRcvr.class);
			intent.setAction("com.wellevel.smarthealth.UPDATE");
			this.sendBroadcast(intent);
		}
	}

	/**
	 * Fills the telemedicine widget with the next appointment: the days left, a month-day-weekday
	 * label and a 12-hour time. The whole widget, including the database read, is skipped when the
	 * days_left view is not in the current layout.
	 */
	final void updateTelemedicineView() {

		Log.d("APP UHEALTH Activity", "UHealthActivity::setTelemedicine");

		TextView mDaysLeftText = (TextView)findViewById(R.id.days_left);
		TextView mDaysLeft = (TextView)findViewById(R.id.txt_days_left);
		TextView mMonthText = (TextView)findViewById(R.id.month_text);
		TextView mTimeText = (TextView)findViewById(R.id.time_text);	

		if (mDaysLeftText != null) {
			HealthcareDbHelper telemedicineHelper = new HealthcareDbHelper(UHealthActivity.this);

			SQLiteDatabase db = telemedicineHelper.getReadableDatabase();
			TelemedicineDao telemedicineDao = new TelemedicineDao(db);
			HealthDao2 healthDao2 = new HealthDao2(db);

			// Appointment slot length from settings; a missing or empty value leaves 0, which is
			// passed to findRecent as is.
			String slot = healthDao2.getSetting("video_visit_time_slot");
			int timeSlot = 0;

			if (slot != null && !slot.equals("")) {
				timeSlot = Integer.parseInt(slot);
			} 

			// A null result means there is no upcoming appointment; the widget then shows the
			// no-schedule text and empty date and time.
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
				// Both branches close the database they opened.
				db.close();
			} else {
				// serviceDt is expected as yyyy-MM-ddTHH:mm:ss. The fixed substrings take the year
				// from 0-4, month 5-7, day 8-10, hour 11-13 and minute 14-16, so a shorter string
				// throws StringIndexOutOfBoundsException.
				String year = recentRecord.serviceDt.substring(0, 4);
				String month = recentRecord.serviceDt.substring(5, 7);
				String day = recentRecord.serviceDt.substring(8, 10);
				String hour = recentRecord.serviceDt.substring(11, 13);
				String minute = recentRecord.serviceDt.substring(14, 16);

				// Both sides are cut to the date only, so the time of day does not change the day
				// count.
				String slotVisitTime = datetimeUtil.convertDateFormat(recentRecord.serviceDt , "yyyy-MM-dd'T'HH:mm:ss" , "yyyy-MM-dd");
				String currentDateString = datetimeUtil.formatDate(System.currentTimeMillis() , "yyyy-MM-dd");
				// Whole days from today to the appointment date. At 0 or below, the number view
				// keeps its previous text and the singular label is used.
				int daysLeft = datetimeUtil.daysBetween(currentDateString, slotVisitTime);

				if (mDaysLeftText != null) {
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

				// Only year, month and day are set on a calendar started at now, which is enough
				// to get the weekday name.
				Calendar calendar = Calendar.getInstance();

				calendar.set(Calendar.YEAR, Integer.valueOf(year));
				calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
				DateTimeUtils dtSvc = new DateTimeUtils();
				// getMonthName takes a 0-based month, hence month minus 1.
				String strMonthText = dtSvc.getMonthName(Integer.valueOf(month)-1);
				String strWeekText = dtSvc.getShortWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));

				String monthText = "";
				// A day under 10 gets a leading zero: day 5 gives the month name, then ". 05 (",
				// the weekday and ") ".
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

				// 12-hour conversion: hours 13 to 23 lose 12 and get PM, 12 stays 12 with PM, and
				// 0 to 11 are AM. Single digits get a leading zero, so 15:05 shows 03:05 PM and
				// 0:20 shows 00:20 AM.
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

		// One readable database is shared by all the queries and setStatus calls below and is
		// closed at the end.
		HealthcareDbHelper databaseHelper = new HealthcareDbHelper(UHealthActivity.this);
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		HealthDao healthDao = new HealthDao(db);
		HealthDao2 healthDao2 = new HealthDao2(db);

		StringBuffer valueBuffer = new StringBuffer();
		DateTimeUtils D = new DateTimeUtils();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// Daily step goal; a goal of 0 (not set) makes the progress show 0%.
		int stepGoal = (int) healthDao.queryTargetValue("G_009STP", "G_009STP", "TG");

		// Each query asks for the most recent record with the argument "1", and only element 0 is
		// used.
		BloodSugarRecord[] glucoseRecords = healthDao.queryRecentBloodSugars(String.valueOf(1));
		BloodPressureRecord[] bloodPressureRecords = healthDao.queryRecentBloodPressures(String.valueOf(1));
		MeasureRecord[] measureRecords = healthDao.queryRecentWeights(String.valueOf(1));
		TargetRecord[] targetRecords = healthDao.queryRecentOxygenSaturations(String.valueOf(1));
		// Today's activity sums: the start and end dates are both today.
		ActivityRecord[] activityRecords = healthDao.queryActivitySums(D.formatCalendar(calendar, "yyyy-MM-dd"), D.formatCalendar(calendar, "yyyy-MM-dd"), true);
		UnitRecord[] unitRecords = healthDao.queryRecentTemperatures(String.valueOf(1));

		// Glucose is stored in mg/dL; this unit decides whether it is converted for display and
		// how the unit label reads.
		String unit = healthDao2.getUnit().glucoseUnit;

		if(mGlucoseTextView != null) {
			if (glucoseRecords != null && glucoseRecords.length > 0) {				
				double value = glucoseRecords[0].bloodSugar;

				// mmol/L divides by 18.0182 and keeps one decimal: 180 mg/dL gives 9.990, which
				// rounds to 10.0. mg/dL shows the stored value truncated to an integer.
				if (unit.equals("mmol/L")) {
					// stored in mg/dL
					value = value / 18.0182;
					valueBuffer.append((double)Math.round(value*10)/10).append("/");
				} else if (unit.equals("mg/dL")) {
					valueBuffer.append((int)value).append("/");
				}
				// The condition code adds a fasting, after-meal or random label after the slash;
				// an unknown code adds nothing, leaving only the value.
				if(glucoseRecords[0].condition.equals("G_009BSF")){
					valueBuffer.append(getResources().getString(R.string.txt_msr_bg_fbs));
				} else if(glucoseRecords[0].condition.equals("G_009BSA")) {
					valueBuffer.append(getResources().getString(R.string.txt_msr_bg_2abs));
				} else if(glucoseRecords[0].condition.equals("G_009BSU")) {
					valueBuffer.append(getResources().getString(R.string.txt_msr_bg_random));
				}
				// setStatus receives the same open database and grades this reading.
				setStatus(0,glucoseRecords[0],db);
			} else {
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}

			// Splitting on / gives the value and then the label; with no data, the single
			// none-value token fills only the value view.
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
			// Any unit other than mg/dL is labelled mmol/L.
			if (unit.equals("mg/dL")) {
				mGlucoseUnitTextView.setText("mg/dL");
			} else {
				mGlucoseUnitTextView.setText("mmol/L");
			}
		} 

		valueBuffer.delete(0, valueBuffer.length());

		if (mSystolicTextView != null && mDiastolicTextView != null) {
			if (bloodPressureRecords != null && bloodPressureRecords.length > 0) {
				valueBuffer.append(bloodPressureRecords[0].systolic).append("/").append(
						bloodPressureRecords[0].diastolic);
				setStatus(1,bloodPressureRecords[0],db);
			} else {
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}

			// With no record the buffer holds only the none-value text, so the diastolic view gets
			// that same text through the else branch.
			StringTokenizer bloodPressure= new StringTokenizer(valueBuffer.toString(), "/");

			mSystolicTextView.setText(bloodPressure.nextToken());

			if (bloodPressure.hasMoreTokens()) {
				mDiastolicTextView.setText(bloodPressure.nextToken());
			} else {
				mDiastolicTextView.setText(valueBuffer.toString());
			}
		}

		valueBuffer.delete(0, valueBuffer.length());

		if (mSpO2TextView != null && mSpO2PRTextView != null) {
			if (targetRecords != null && targetRecords.length > 0) {
				// SpO2 is rounded to a whole percent and followed by the count field, which fills
				// the pulse view.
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

		// The same unit settings give both the weight unit and the temperature unit used below.
		UnitSettings weightUnitHealth = healthDao2.getUnit();

		if (mHealthTextView != null) {
			if (measureRecords != null && measureRecords.length > 0) {
				// Weight is stored in lbs. kg multiplies by 0.453592 and keeps one decimal, so 150
				// lbs shows 68.0. A unit that is neither kg nor lbs leaves the value text empty.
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

			// The unit line reads, for example, kg/BMI; the BMI number itself is written by
			// setStatus.
			unitText.append("/").append(getResources().getString(R.string.txt_bmi));
			TextView mHealthUnitText = (TextView)findViewById(R.id.txt_weight_unit);

			if(mHealthUnitText != null) {
				mHealthUnitText.setText(unitText.toString());
			}
		}

		valueBuffer.delete(0, valueBuffer.length());

		if (mActivityKcalsTextView != null && mActivityStepsTextView != null) {
			if (activityRecords != null && activityRecords.length > 0) {
				// calory is divided by 1000 and floored, so 2500 shows 2.
				kcalValue = (int) Math.floor(activityRecords[0].calory / 1000.0);
				stepCount = activityRecords[0].count;
				valueBuffer.append(kcalValue).append("/").append(stepCount);
				setStatus(2,activityRecords[0],db);
			} else {
				// No activity today counts as 0 steps for the goal percentage below.
				stepCount = 0;
				valueBuffer.append(getResources().getString(R.string.txt_none_value_msg));
			}

			StringTokenizer activity= new StringTokenizer(valueBuffer.toString(), "/");

			String activityKcals = activity.nextToken();

			// Kilocalorie counts of 100000 or more switch to 20sp text to fit; steps do the same
			// from 1000000.
			if (!activityKcals.equals(getResources().getString(R.string.txt_none_value_msg))) {
				if (Integer.parseInt(activityKcals) >= 100000) {
					mActivityKcalsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				}
			}
			mActivityKcalsTextView.setText(activityKcals);

			// The steps token exists only when there was a record; with no data, the none-value
			// text fills the steps view too.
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
			// The goal percentage is rounded, so 4500 steps against a 10000 goal gives 45%. The
			// text can go above 100%.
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
				// Only ℉ and ℃ are recognised; any other unit leaves the unit text unset and the
				// value empty.
				if(weightUnitHealth.temperatureUnit.equals("℉")){
					mTemperatureUnitText.setText("℉");
				} else if(weightUnitHealth.temperatureUnit.equals("℃")){
					mTemperatureUnitText.setText("℃");
				}
			}

			// With ℉, low is shown as stored, so 98.6 stays 98.6; with ℃ it goes through
			// convertTemperature first. Both keep one decimal.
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
		db.close();
	}

	/**
	 * Fills the medication widget with the next dose date and time and the upcoming dose count,
	 * and fills the notice badge with the number of unread notices. Both come from one writable
	 * database handle, closed at the end.
	 */
	final void updateMedicineView() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::setMedicineView-> mContext : " + appContext);

		TextView date = (TextView) findViewById(R.id.txt_next_dosage_date);
		TextView time = (TextView) findViewById(R.id.txt_next_dosage_time);
		TextView ampm = (TextView) findViewById(R.id.txt_next_dosage_time_ampm);
		TextView count = (TextView) findViewById(R.id.txt_next_dosage_num);

		TextView unReadCount = (TextView) findViewById(R.id.txt_notice_num);
		ImageView balloon = (ImageView) findViewById(R.id.img_balloon);
		ImageView noticeImg = (ImageView) findViewById(R.id.img_notice);

		// check notice unread nums
		HealthcareDbHelper mDbHelper = new HealthcareDbHelper(this);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Notice[] notices = null;

		// check medicine info
		String began_date = null;
		int dose_count = 0;

		MedicationDatabase mColumnEngine = new MedicationDatabase(db);

		// Notices are read before the medication check so that the badge is updated on every path
		// below.
		notices = mColumnEngine.getActiveNotices();

		// The dose count and next dose time are read only when picked medications exist;
		// began_date stays null when the count is 0.
		if (mColumnEngine.getPickedMedications() != null) {
			dose_count = mColumnEngine.getUpcomingDoseCount();
			if (dose_count > 0)
				began_date = mColumnEngine.getNextDoseTimeFromNow();
		}

		String language = datetimeUtil.getLanguageCode();

		if (began_date != null && dose_count > 0) {
			String date_str = datetimeUtil.convertDateFormat(began_date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
			String month = datetimeUtil.getMonthName(datetimeUtil.parseCalendar(date_str).get(Calendar.MONTH));
			String weekday = datetimeUtil.getWeekdayName(datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_WEEK));
			// Weekday names are cut to three characters.
			if (weekday.length() > 3) {
				weekday = weekday.subSequence(0, 3).toString();
			}
			// A day under 10 gets a leading zero. Vietnamese (vi) puts the weekday first with
			// day/month after it; other languages use month, day, then weekday in parentheses.
			if (datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) < 10) {
				if (!language.equals("vi")) {
					date_str = month + "." + " 0" + datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) + " (" + weekday + ")";
				} else {
					date_str = " (" + weekday + "), " + "0" + datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) + "/" + month;
				}
			} else {
				if (!language.equals("vi")) {
					date_str = month + "." + " " + datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) + " (" + weekday + ")";
				} else {
					date_str = " (" + weekday + ")," + datetimeUtil.parseCalendar(date_str).get(Calendar.DAY_OF_MONTH) + "/" + month;
				}
			}
			String hour = datetimeUtil.convertDateFormat(began_date, "yyyy-MM-dd'T'HH:mm:ss", "HH");
			String ampm_str;
			// AM/PM comes from the 24-hour hour, with 12 and later counting as PM.
			if (Integer.valueOf(hour) >= 12)
				ampm_str = getText(R.string.txt_pm).toString();
			else
				ampm_str = getText(R.string.txt_am).toString();

			// hh:mm gives 12-hour digits, so 13:05 shows 01:05 with the PM label in its own view.
			String time_str = datetimeUtil.convertDateFormat(began_date, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm");
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setMedicineView->date : " + date_str + ",time : " + time_str + " " + ampm_str + ", count : "
					+ dose_count);

			if (date != null)
				date.setText(date_str);
			if (time != null)
				time.setText(time_str);
			if (ampm != null)
				ampm.setText(" " + ampm_str);
			// The balloon image changes only when the count view exists, so any layout with the
			// count view needs the balloon as well.
			if (count != null) {
				count.setText(String.valueOf(dose_count));
				balloon.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_medication_count));
			}
		} else {
			// With no dose in range, the no-schedule-within-30-days text and a zero count are
			// shown.
			if (date != null)
				date.setText(getText(R.string.txt_no_scedule_within_30days));
			if (time != null)
				time.setText("");
			if (ampm != null)
				ampm.setText("");
			if (count != null) {
				count.setText("0");
				balloon.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_medication_count0));
			}
		}

		if (notices != null) {
			int cnt = 0;
			// Any status other than 1 counts as unread.
			for (int idx = 0; idx < notices.length; idx++) {
				if (notices[idx].status != 1)
					cnt += 1;
			}
			if (cnt > 0) {
				// 0 is View.VISIBLE.
				if (noticeImg != null)
					noticeImg.setVisibility(0);
				if (unReadCount != null)
					unReadCount.setText("" + cnt);
			} else {
				if (noticeImg != null)
					noticeImg.setVisibility(View.INVISIBLE);
				if (unReadCount != null)
					unReadCount.setText("");
			}
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setMedicineView->unread_count : " + cnt);
		} else {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setMedicineView->No notice.");
			if (noticeImg != null)
				noticeImg.setVisibility(View.INVISIBLE);
			if (unReadCount != null)
				unReadCount.setText("");
		}
		db.close();
	}

	/**
	 * Fills four widgets from HealthDao in turn: the latest fall, the last bowel movement with the
	 * days since it, the latest pain scale and the latest admission. Each block formats its
	 * record's date-time string by fixed substrings, so the string must be at least
	 * yyyy-MM-ddTHH:mm long.
	 */
	final void updateHospiceData() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData");

		TextView txt_fall_date = (TextView) findViewById(R.id.txt_fall_date);
		TextView txt_fall_time = (TextView) findViewById(R.id.txt_fall_time);
		TextView txt_fall_ampm = (TextView) findViewById(R.id.txt_fall_am_pm);
		HealthcareDbHelper mDbHelper = new HealthcareDbHelper(this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		HealthDao mColumnEngine = new HealthDao(db);

		// name holds the fall's date-time string.
		DeviceRecord activity = mColumnEngine.queryLatestFall();

		// fall date
		if ((txt_fall_date != null) || (txt_fall_time != null) || (txt_fall_ampm != null)) {
			if (activity == null) {

				txt_fall_date.setText("");
				txt_fall_time.setText(getText(R.string.txt_none_value_msg));
				txt_fall_ampm.setText("");

			} else {
				String year = activity.name.substring(0, 4);
				String month = activity.name.substring(5, 7);
				String date = activity.name.substring(8, 10);
				String hours = activity.name.substring(11, 13);
				String mins = activity.name.substring(14, 16);
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.YEAR, Integer.valueOf(year));
				cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date));

				String month_str = datetimeUtil.getMonthName(Integer.valueOf(month) - 1);
				String day_of_week_str = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
				if (Integer.valueOf(date) < 10) {
					txt_fall_date.setText(month_str + "." + " 0" + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				} else {
					txt_fall_date.setText(month_str + "." + " " + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				}

				String SelTime = "";
				int selHour = Integer.valueOf(hours);
				// Same 12-hour rule as the telemedicine widget, except that a two-digit hour gets
				// a leading space: 22:15 gives " 10:15", with the PM label in its own view.
				if (selHour > 11) {
					if (selHour > 12) {
						selHour = selHour - 12;
					}
					if (selHour < 10)
						SelTime = "0" + selHour + ":" + mins;
					else
						SelTime = " " + selHour + ":" + mins;
					txt_fall_ampm.setText(getText(R.string.txt_pm));

				} else {
					if (selHour < 10)
						SelTime += "0" + selHour + ":" + mins;
					else
						SelTime += " " + selHour + ":" + mins;
					txt_fall_ampm.setText(getText(R.string.txt_am));

				}

				Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->txt_fall_time : " + SelTime);
				txt_fall_time.setText(SelTime);
			}
		}

		// next bowel movement days
		TextView txt_lasting_days = (TextView) findViewById(R.id.txt_lasting_days);
		TextView txt_bm_days = (TextView) findViewById(R.id.txt_bm_days);
		TextView txt_bm_date = (TextView) findViewById(R.id.txt_bm_date);
		TextView txt_bm_time = (TextView) findViewById(R.id.txt_bm_time);

		// The boolean picks the record class returned: an AlarmRecord for bowel movements here and
		// a MedicationRecord for the pain scale below.
		AlarmRecord per_bm = (AlarmRecord) mColumnEngine.queryBowelOrPainScale("te_bowel_movement", true);

		if ((txt_lasting_days != null) || (txt_bm_days != null) || (txt_bm_date != null) || (txt_bm_time != null)) {
			if (per_bm == null) {

				txt_lasting_days.setText(" ");
				txt_bm_date.setText("");
				txt_bm_time.setText("");
			} else {

				Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->BOWEL_MOVEMENT");

				// memo holds the last movement time. Days are counted from that date to today, so
				// a movement yesterday shows 1.
				String bmLastDay = datetimeUtil.convertDateFormat(per_bm.memo, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
				String today = datetimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");

				int left_day = datetimeUtil.daysBetween(bmLastDay, today);

				Log.i("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->today : " + today + ", bmLastDay : " + bmLastDay + ", left_day : " + left_day);

				txt_lasting_days.setText(" " + String.valueOf(left_day));

				String year = per_bm.memo.substring(0, 4);
				String month = per_bm.memo.substring(5, 7);
				String date = per_bm.memo.substring(8, 10);
				String hours = per_bm.memo.substring(11, 13);
				String mins = per_bm.memo.substring(14, 16);
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.YEAR, Integer.valueOf(year));
				cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date));

				String month_str = datetimeUtil.getMonthName(Integer.valueOf(month) - 1);
				String day_of_week_str = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
				if (Integer.valueOf(date) < 10) {
					txt_bm_date.setText(month_str + "." + " 0" + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				} else {
					txt_bm_date.setText(month_str + "." + " " + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				}

				String SelTime = "";
				int selHour = Integer.valueOf(hours);
				if (selHour > 11) {
					if (selHour > 12) {
						selHour = selHour - 12;
					}
					// Here AM/PM is appended to the time text itself, and a two-digit hour gets no
					// leading space.
					if (selHour < 10) {
						SelTime = "0" + selHour + ":" + mins + " " + getString(R.string.txt_pm);

					} else {
						SelTime += selHour + ":" + mins + " " + getString(R.string.txt_pm);
					}

				} else {
					if (selHour < 10) {
						SelTime = "0" + selHour + ":" + mins + " " + getString(R.string.txt_am);

					} else {
						SelTime += selHour + ":" + mins + " " + getString(R.string.txt_am);
					}

				}

				txt_bm_time.setText(SelTime);
			}
		}

		// PainScale

		TextView txt_ps_date = (TextView) findViewById(R.id.txt_ps_date);
		TextView txt_ps_time = (TextView) findViewById(R.id.txt_ps_time);
		TextView txt_ps_ampm = (TextView) findViewById(R.id.txt_ps_time_ampm);
		TextView txt_pl = (TextView) findViewById(R.id.txt_pain_level);
		ImageView img_painscale = (ImageView) findViewById(R.id.img_pain_scale);
		ImageView img_balloon = (ImageView) findViewById(R.id.img_pain_balloon);

		// dosage holds the pain-scale time and times holds the level.
		MedicationRecord painscale = (MedicationRecord) mColumnEngine.queryBowelOrPainScale("te_pain_scale", false);

		if ((txt_ps_date != null) || (txt_ps_time != null) || (txt_ps_ampm != null) || (txt_pl != null) || (img_painscale != null)) {
			if (painscale == null) {
				txt_ps_date.setText(getText(R.string.txt_no_data));
				txt_ps_time.setText("");
				txt_ps_ampm.setText("");
				txt_pl.setText("");
				img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_02));
				img_balloon.setVisibility(View.INVISIBLE);
			} else {

				Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->PAIN_SCALE");
				img_balloon.setVisibility(0);
				// Levels 1 to 5 choose their icon. Level 0 or any other value keeps the current
				// icon, and the level number is still shown.
				switch (painscale.times) {
				case 0:
					break;
				case 1:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_01));
					break;
				case 2:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_02));
					break;
				case 3:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_03));
					break;
				case 4:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_04));
					break;
				case 5:
					img_painscale.setImageDrawable(getResources().getDrawable(R.drawable.main_widget_painscale_icon_05));
					break;
				}

				txt_pl.setText("" + painscale.times);
				String year = painscale.dosage.substring(0, 4);
				String month = painscale.dosage.substring(5, 7);
				String date = painscale.dosage.substring(8, 10);
				String hours = painscale.dosage.substring(11, 13);
				String mins = painscale.dosage.substring(14, 16);
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.YEAR, Integer.valueOf(year));
				cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date));

				String month_str = datetimeUtil.getMonthName(Integer.valueOf(month) - 1);
				String day_of_week_str = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
				if (Integer.valueOf(date) < 10) {
					txt_ps_date.setText(month_str + "." + " 0" + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				} else {
					txt_ps_date.setText(month_str + "." + " " + Integer.valueOf(date) + " (" + day_of_week_str + ") ");
				}

				String SelTime = "";
				int selHour = Integer.valueOf(hours);
				if (selHour > 11) {
					if (selHour > 12) {
						selHour = selHour - 12;
					}
					if (selHour < 10) {
						SelTime = "0" + selHour + ":" + mins;

					} else {
						SelTime = " " + selHour + ":" + mins;
					}
					txt_ps_ampm.setText(" " + getText(R.string.txt_pm));

				} else {
					if (selHour < 10) {
						SelTime += "0" + selHour + ":" + mins;

					} else {
						SelTime += " " + selHour + ":" + mins;
					}
					txt_ps_ampm.setText(" " + getText(R.string.txt_am));

				}

				txt_ps_time.setText(SelTime);
			}
		}

		TextView hosp_name = (TextView) findViewById(R.id.txt_hosp_name);
		TextView visit_date = (TextView) findViewById(R.id.txt_visit_date);
		TextView visit_type = (TextView) findViewById(R.id.txt_hosp_type);
		RelativeLayout hosp_type = (RelativeLayout) findViewById(R.id.hosp_type);
		// The hospital type row stays hidden unless an admission with a date is found.
		if (hosp_type != null) {
			hosp_type.setVisibility(View.GONE);
		}

		ProfileRecord admissionInfo = mColumnEngine.queryLatestAdmission();
		if ((hosp_name != null) && (visit_date != null) && (visit_type != null)) {
			// code holds the admission date-time; an empty code counts as no admission.
			if (admissionInfo == null || admissionInfo.code.equals("")) {
				hosp_name.setText(getText(R.string.txt_none_value_msg));
				visit_date.setText("");

			} else {
				Log.d("LGE UHEALTH Activity", "UHealthActivity::setHospiceData->admissionInfo.visit_dvsn : " + admissionInfo.memo);
				if (hosp_type != null)
					hosp_type.setVisibility(0);
				// memo G_003ER marks an emergency-room visit; any other value is shown as a
				// hospital visit.
				if (admissionInfo.memo.equalsIgnoreCase("G_003ER")) {
					visit_type.setText(R.string.txt_msr_hospice_er);
				} else

				{
					visit_type.setText(R.string.txt_msr_hospice_hosp);
				}
				// status holds the hospital name.
				hosp_name.setText(admissionInfo.status);

				String year = admissionInfo.code.substring(0, 4);
				String month = admissionInfo.code.substring(5, 7);
				String date = admissionInfo.code.substring(8, 10);
				String hours = admissionInfo.code.substring(11, 13);
				String mins = admissionInfo.code.substring(14, 16);
				Calendar cal = Calendar.getInstance();

				cal.set(Calendar.YEAR, Integer.valueOf(year));
				cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
				cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date));

				String month_str = datetimeUtil.getMonthName(Integer.valueOf(month) - 1);
				String day_of_week_str = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
				String Selected_Date = "";
				if (Integer.valueOf(date) < 10)
					Selected_Date = month_str + "." + " 0" + Integer.valueOf(date) + " (" + day_of_week_str + ") ";
				else
					Selected_Date = month_str + "." + " " + Integer.valueOf(date) + " (" + day_of_week_str + ") ";

				String SelTime = "";
				int selHour = Integer.valueOf(hours);
				// Date and time are joined into one string, with the AM/PM text appended directly
				// after the minutes.
				if (selHour > 11) {
					if (selHour > 12) {
						selHour = selHour - 12;
					}
					if (selHour < 10)
						SelTime = Selected_Date + "0" + selHour + ":" + mins;
					else
						SelTime = Selected_Date + " " + selHour + ":" + mins;

					SelTime += getText(R.string.txt_pm);
				} else {
					if (selHour < 10)
						SelTime += Selected_Date + "0" + selHour + ":" + mins;
					else
						SelTime += Selected_Date + " " + selHour + ":" + mins;

					SelTime += getText(R.string.txt_am);
				}
				visit_date.setText(SelTime);
			}
		}

		db.close();
	}

	/**
	 * Writes the box list as indexed keys (itemName0, display0, layout0, resource0, itemCode0,
	 * ...) plus numberOfBoxItem. When isTutorial is set, entries go to the "WELLEVEL.TUTOR" file of this
	 * context. The package-context "WELLEVEL" preferences are opened on that path but not written.
	 */
	final void saveMainDisplay() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::saveMainDisplay");
		Context otherContext = null;
		SharedPreferences defaultPrefs, medInfoPrefs;
		if (isTutorial) {
			try {
				// Flags 0 are used here, unlike setInit, which passes CONTEXT_IGNORE_SECURITY for
				// the same package.
				otherContext = getApplicationContext().createPackageContext("com.wellevel.mydoctor", 0);
			} catch (PackageManager.NameNotFoundException e) {
			}

			defaultPrefs = otherContext.getSharedPreferences("WELLEVEL", Context.MODE_PRIVATE);
		} else {
			// appContext is filled here only outside the tutorial.
			if (appContext == null)
				appContext = this;

			defaultPrefs = getSharedPreferences("WELLEVEL", Context.MODE_PRIVATE);
		}

		// in this mode the box layout is written to the separate tutor preferences
		if (isTutorial)
			medInfoPrefs = getSharedPreferences("WELLEVEL.TUTOR", Context.MODE_PRIVATE);
		else
			medInfoPrefs = defaultPrefs;

		SharedPreferences.Editor user_info = medInfoPrefs.edit();
		// Nothing is written when menuItems is null. Keys for indexes beyond the current size are
		// left in place; readers stop at numberOfBoxItem.
		if (menuItems != null) {
			user_info.putInt("numberOfBoxItem", menuItems.size());
			for (int idx = 0; idx < menuItems.size(); idx++) {
				// Each box is saved under its index with its name, display flag, layout id, icon
				// name and key; setInit reads the same keys back.
				user_info.putString("itemName" + idx, ((BoxInfo) menuItems.get(idx)).getName());
				user_info.putBoolean("display" + idx, ((BoxInfo) menuItems.get(idx)).isDisplay());
				user_info.putString("layout" + idx, ((BoxInfo) menuItems.get(idx)).getId());
				user_info.putString("resource" + idx, ((BoxInfo) menuItems.get(idx)).getIconName());
				user_info.putString("itemCode" + idx, ((BoxInfo) menuItems.get(idx)).getKey());
			}
			// commit writes synchronously, so the layout is stored before onPause returns.
			user_info.commit();
		}
	}

	/**
	 * Starts UHealthService so it runs beyond this activity's binding; onCreate calls it only when
	 * the service is not already running.
	 */
	private void startMainService()

	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::startService-> " + serviceIntent);
		startService(serviceIntent);
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. healthService is filled later by the
	 * connection callback, not by this call.
	 */
	private void bindMainService() {
		// serviceBound records whether binding succeeded.
		serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		Log.d("LGE UHEALTH Activity", "UHealthActivity::bindService-> " + serviceBound);
	}

	/**
	 * Prepares the PIN screen: it shows the stored login user id and an empty password field with
	 * a hint. The passwordInput set here is what checkAuthority reads.
	 */
	private void loadAuthorityInfo() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::viewAuthorityInfo");

		HealthcareDbHelper mDbHelper = new HealthcareDbHelper(this);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		MemberDao mColumnEngine = new MemberDao(db);

		mColumnEngine.getLogin();
		UserInfo userInfo = mColumnEngine.getMember();

		TextView txtID = (TextView) findViewById(R.id.txt_login_id);
		passwordInput = (EditText) findViewById(R.id.edt_txt_pw);
		txtID.setText(mColumnEngine.getLogin().userId);
		passwordInput.setHint(getResources().getString(R.string.txt_login_pw));

		db.close();
	}

	/**
	 * Maps the stored login_mode onto UHealthService.loginMode: pin login gives MODE_VOICE, face
	 * login gives MODE_PASSWORD, and anything else, including general login, uncheck login or a
	 * missing value, gives MODE_NONE.
	 */
	private void loadLoginType()
	{
		String auto_login = null;
		SQLiteDatabase sqlite = new HealthcareDbHelper(this).getReadableDatabase();
		HealthDao2 dao2 = new HealthDao2(sqlite);

		auto_login = dao2.getSetting("login_mode");
		if(auto_login != null)
		{
			if(auto_login.equals("pin login"))
				UHealthService.loginMode = UHealthService.MODE_VOICE;
			else if(auto_login.equals("face login"))
				UHealthService.loginMode = UHealthService.MODE_PASSWORD;
			else
				UHealthService.loginMode = UHealthService.MODE_NONE;
		}
		else
			UHealthService.loginMode = UHealthService.MODE_NONE;

		
		Log.d("LGE UHEALTH Activity",
				"UHealthActivity::setLoginTypeToServic-> auto_login: "
						+ auto_login);
		sqlite.close();
	}

	/**
	 * Copies the bundled dictionary asset to userDicPath and reports it with a short toast
	 * (duration 0 is LENGTH_SHORT).
	 */
	private void updateDataFiles()
	{
		copyAssetFile("us_user_dic.dat", userDicPath); // copy dic file

		Toast.makeText(this, "Data files are updated", 0).show();
	}

	/**
	 * Reads the first four lines of the SCversion.txt asset and of the copy at versionFilePath
	 * into the version fields. Each read fails on its own: an IOException is printed and leaves
	 * that group's fields as they were, and lines past the end of a file read as null.
	 */
	private void readVersionFiles()
	{

		try
		{
			// The asset stream is kept in the shared assetInput field while it is read.
			assetInput = getResources().getAssets().open("SCversion.txt");
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(assetInput));
			assetVersionA = bufferReader.readLine();
			assetVersionB = bufferReader.readLine();
			assetVersionC = bufferReader.readLine();
			assetVersionD = bufferReader.readLine();
			bufferReader.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}


		try
		{
			File file = new File(versionFilePath);
			FileInputStream fileInput = new FileInputStream(file);
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(fileInput));
			localVersionA = bufferReader.readLine();
			localVersionB = bufferReader.readLine();
			localVersionC = bufferReader.readLine();
			localVersionD = bufferReader.readLine();
			bufferReader.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Copies the SCversion.txt asset over versionFilePath with one read. The file is written only
	 * when the read returns the full available() size; otherwise the created file is closed by the
	 * finally block with nothing written.
	 */
	private void copyVersionAsset()
	{
		try
		{
			assetInput = getResources().getAssets().open("SCversion.txt");
			assetSize = assetInput.available();
			byte[] buffer = new byte[assetSize];
			// versionFilePath is used as the path of the local version file; readVersionFiles reads
			// the same path back.
			fileOutput = new FileOutputStream(versionFilePath);
			// A single read call can return fewer bytes than available() reported; in that case
			// the output file stays empty.
			bytesRead = assetInput.read(buffer);
			assetInput.close();
			assetInput = null;

			if (assetSize == bytesRead)
			{
				fileOutput.write(buffer, 0, bytesRead);
				fileOutput.flush();
				fileOutput.close();
				fileOutput = null;
			}

		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			closeFileOutput();
		}
	}

	/**
	 * Closes a stream left open when a copy exits early. The copy methods set fileOutput to null
	 * after a normal close, so this does nothing in that case.
	 */
	private void closeFileOutput()
	{
		if (fileOutput != null)
		{
			try
			{
				fileOutput.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			fileOutput = null;
		}
	}

	/**
	 * Copies the bundled Liveweb.apk to /sdcard/Smarthealth and opens the installer for it after
	 * making sure the directory exists. With no mounted storage it only shows a toast through the
	 * toast field set in onCreate.
	 */
	private void copyLiveWebApk()
	{
		// copy liveweb apk to external storage and install
		Log.d("LGE UHEALTH Activity", "UHealthActivity::copy_files ");
		String ext = "Liveweb.apk";
		String apkPath = "/sdcard/Smarthealth/" + ext;

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			toast.setText(R.string.txt_test_sd_card);
			toast.show();
		}
		else
		{
			File filedir = new File(Environment
					.getExternalStorageDirectory().getPath()
					+ "/Smarthealth/");
			try
			{
				// mkdirs returns false when the directory already exists; the result is ignored in
				// both cases.
				filedir.mkdirs();
			}
			catch (Exception e)
			{
			}

			installApk(ext, apkPath);
		}
	}

	public static int checkZeroHeightWeight()
	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::chkZeroHeightWeight");

		int chk = 0;
		// Reads through appContext, so it needs a live activity context; the database is closed
		// before the code is returned.
		SQLiteDatabase sqlite = new HealthcareDbHelper(appContext).getReadableDatabase();

		MemberDao dao = new MemberDao(sqlite);
		BodyMetrics bodyMetrics = dao.getBody();

		double weight = bodyMetrics.weight;
		double height = bodyMetrics.height;
		
		// Result codes: 0 both present, 1 height missing, 2 weight missing, 3 both missing. A
		// stored value of exactly 0.0 counts as missing.
		if (weight == 0.0 && height == 0.0)
			chk = 3;
		else if (height == 0.0)
			chk = 1;
		else if (weight == 0.0)
			chk = 2;
		
		sqlite.close();

		Log.d("LGE UHEALTH Activity", "UHealthActivity::chkZeroHeightWeight -> chk : " + chk);
		return chk;
	}

	// targetTime is expected as "yyyy-MM-dd HH:mm"
	public static Long getTargetTimeMillis(String targetTime)
	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::getTargetTimeMills->TargetTime:"
				+ targetTime);
		// A string shorter than 16 characters returns 0 without touching lastTimestamp. Otherwise
		// the fields are set on a calendar started at now with seconds cleared, and the result is
		// both stored in lastTimestamp and returned.
		Calendar c = Calendar.getInstance();
		if (targetTime.length() < 16)
			return (long) 0;
		String year = targetTime.substring(0, 4);
		String month = targetTime.substring(5, 7);
		String day = targetTime.substring(8, 10);
		String hour = targetTime.substring(11, 13);
		String minute = targetTime.substring(14, 16);
		c.set(Calendar.YEAR, Integer.valueOf(year));
		c.set(Calendar.MONTH, Integer.valueOf(month) - 1);
		c.set(Calendar.DATE, Integer.valueOf(day));
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
		c.set(Calendar.MINUTE, Integer.valueOf(minute));
		c.set(Calendar.SECOND, 0);
		
		lastTimestamp = c.getTimeInMillis();
		
		return c.getTimeInMillis();
	}

	public static String getDayOfWeekName(int dayOfWeek)
	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::getStrDayofWeek");

		// Maps Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) to indexes 0 to 6 of the
		// localized names through appContext; any other value throws
		// ArrayIndexOutOfBoundsException.
		String[] dayOfWeeks = { appContext.getString(R.string.txt_common_sun),
				appContext.getString(R.string.txt_common_mon),
				appContext.getString(R.string.txt_common_tue),
				appContext.getString(R.string.txt_common_wed),
				appContext.getString(R.string.txt_common_thu),
				appContext.getString(R.string.txt_common_fri),
				appContext.getString(R.string.txt_common_sat) };

		return dayOfWeeks[dayOfWeek - 1];
	}

	// set default status when measured

	private void setStatus(int measure_type, Object measuredRecord, SQLiteDatabase sqlite)
	{
		Log.d("LGE UHEALTH Activity", "UHealthActivity::setStatus -> item : " + measure_type);

		// Grades one reading against the thresholds stored for its target code and sets the
		// matching widget's icon and label. Type 0 is glucose, 1 blood pressure, 3 weight/BMI, 4
		// temperature and 5 SpO2; any other type returns with no change. A queryTargetValue result
		// of 0 means that threshold is not set, and every test on it is skipped. sqlite belongs to
		// the caller and stays open.
		HealthDao dao = new HealthDao(sqlite);
		HealthDao2 dao2 = new HealthDao2(sqlite);

		// Only the glucose case uses this unit.
		String temp_unit = dao2.getUnit().glucoseUnit;

		switch (measure_type)
		{
		case 1:
		{
			BloodPressureRecord record = (BloodPressureRecord) measuredRecord;
			int data_s = record.systolic;
			int data_d = record.diastolic;
			int pulse = record.pulseRate;

			// Systolic thresholds: HI and LW are the alert limits, and MAX and MIN bound the
			// normal range; the diastolic limits below follow the same pattern.
			int s2000 = (int) dao.queryTargetValue("M_1985", "M_1985", "HI");
			int s2000_max = (int) dao.queryTargetValue("M_1985", "M_1985", "MAX");
			int s2000_min = (int) dao.queryTargetValue("M_1985", "M_1985", "MIN");
			int s2000_low = (int) dao.queryTargetValue("M_1985", "M_1985", "LW");

			int b = 0;
			int b_max = 0;
			int b_min = 0;
			int b_low = 0;


			b = (int) dao.queryTargetValue("M_1976", "M_1976", "HI");
			b_max = (int) dao.queryTargetValue("M_1976", "M_1976", "MAX");
			b_min = (int) dao.queryTargetValue("M_1976", "M_1976", "MIN");
			b_low = (int) dao.queryTargetValue("M_1976", "M_1976", "LW");


			ImageView img_pressure_status = (ImageView) findViewById(R.id.img_pressure_status);
			TextView txt_pressure_status = (TextView) findViewById(R.id.txt_pressure_status);

			// Checks run from worst to best, and either value alone can trigger a state: with HI
			// 140, a reading of 150/80 is an alert even if the diastolic is normal. Normal needs
			// both values inside both ranges.
			if((s2000 != 0 && data_s > s2000) || (b != 0 && data_d > b))	//더 나쁜 것이 우선한다. s or b
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_alert);
				txt_pressure_status.setText(getText(R.string.txt_blood_pressure_circle_warning_name));
			}
			else if((s2000_low != 0 && data_s < s2000_low) || (b_low != 0 && data_d < b_low))
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_alert);
				txt_pressure_status.setText(getText(R.string.txt_blood_pressure_circle_warning_name));
			}
			else if((s2000_max != 0 && data_s > s2000_max) || (b_max != 0 && data_d > b_max))
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_pressure_status.setText(getText(R.string.txt_common_high));
			}
			else if((s2000_min != 0 && s2000_max != 0) && (data_s <= s2000_max && data_s >= s2000_min)
					 && (b_min != 0 && b_max != 0) && (data_d <= b_max && data_d >= b_min))
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_normal);
				txt_pressure_status.setText(getText(R.string.txt_msr_bc_bmi_state3));
			}
			else if(((s2000_min != 0 && s2000_low != 0) && (data_s < s2000_min && data_s >= s2000_low))
					|| ((b_min != 0 && b_low != 0) && (data_d < b_min && data_d >= b_low)))
				
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_pressure_status.setText(getText(R.string.txt_msr_bc_bmi_state1));
			}
			else
			{
				img_pressure_status.setBackgroundResource(R.drawable.main_widget_condition_nodata);
				txt_pressure_status.setText(getText(R.string.txt_none_value_msg));
			}
			break;
		}
		case 0:
		{
			BloodSugarRecord record = (BloodSugarRecord) measuredRecord;
			double tempData = record.bloodSugar;
			// The targets come from the condition of the latest stored glucose record found
			// through queryBoundaryDate, not from the record passed in, so lastRecord must not be
			// null.
			BloodSugarRecord lastRecord = dao.queryBloodSugar(dao.queryBoundaryDate(
					0, null, 1,
					false), false);
			
			// The (int) casts drop any decimals from the stored limits before the mmol conversion.
			double glu2000_hiUp			= (int) dao.queryTargetValue(lastRecord.condition,
					lastRecord.condition, "HI");
			double glu2000_loUp			= (int) dao.queryTargetValue(lastRecord.condition,
					lastRecord.condition, "LW");
			double gluRcmdMax		= (int) dao.queryTargetValue(lastRecord.condition, lastRecord.condition, "MAX");
			double gluRcmdMin		=	(int) dao.queryTargetValue(lastRecord.condition, lastRecord.condition, "MIN");

			ImageView img_glucose_status = (ImageView) findViewById(R.id.img_glucose_status);
			TextView txt_glucose_status = (TextView) findViewById(R.id.txt_glucose_status);

			// In mmol/L the reading and all four limits are divided by the same 18.0182 factor, so
			// the comparisons give the same result as in mg/dL.
			if (temp_unit.equals("mmol/L")) {
				tempData = tempData / 18.0182;
				glu2000_hiUp = glu2000_hiUp / 18.0182;
				glu2000_loUp = glu2000_loUp / 18.0182;
				gluRcmdMax = gluRcmdMax / 18.0182;
				gluRcmdMin = gluRcmdMin / 18.0182;
			}
			
			// Outside HI/LW is an alert, above MAX or below MIN is caution high or low, inside
			// MIN..MAX is normal, and anything else (no limits set) shows no data.
			if( (glu2000_hiUp != 0 && tempData > glu2000_hiUp) || (glu2000_loUp != 0 && tempData < glu2000_loUp)) {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_alert);
				txt_glucose_status.setText(getText(R.string.txt_blood_pressure_circle_warning_name));
			} else if(gluRcmdMax != 0 && tempData > gluRcmdMax) {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_glucose_status.setText(getText(R.string.txt_common_high));
			} else if(gluRcmdMin != 0 && tempData < gluRcmdMin) {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_glucose_status.setText(getText(R.string.txt_msr_bc_bmi_state1));
			} else if((gluRcmdMax != 0 && gluRcmdMin !=0 ) && (tempData <= gluRcmdMax && tempData >= gluRcmdMin)) {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_normal);
				txt_glucose_status.setText(getText(R.string.txt_msr_bc_bmi_state3));
			} else {
				img_glucose_status.setBackgroundResource(R.drawable.main_widget_condition_nodata);
				txt_glucose_status.setText(getText(R.string.txt_none_value_msg));
			}
			break;
		}
		case 4:
		{
			// low holds the Fahrenheit reading and is compared directly with the M_2154 limits,
			// whatever the display unit.
			double bodyTemperatureF = ((UnitRecord) measuredRecord).low;
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setStatus before getTargetValue -> tempF : " + bodyTemperatureF);
			
			double bodyTemperaturehiUp	= dao
					.queryTargetValue("M_2154", "M_2154", "HI");
			double bodyTemperatureRcmdMax	=dao.queryTargetValue("M_2154", "M_2154", "MAX");
			double bodyTemperatureRcmdMin = dao
					.queryTargetValue("M_2154", "M_2154", "MIN");
			double bodyTemperatureloUp	 =dao
					.queryTargetValue("M_2154", "M_2154", "LW");

			
			ImageView img_temperature_status = (ImageView) findViewById(R.id.img_temperature_status);
			TextView txt_temperature_status = (TextView) findViewById(R.id.txt_temperature_status);
			
			if((bodyTemperaturehiUp != 0 && bodyTemperatureF > bodyTemperaturehiUp) 
					|| (bodyTemperatureloUp != 0 && bodyTemperatureF < bodyTemperatureloUp))
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_alert);
				txt_temperature_status.setText(getText(R.string.txt_blood_pressure_circle_warning_name));
			}
			else if(bodyTemperatureRcmdMax != 0 && bodyTemperatureF > bodyTemperatureRcmdMax)
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_temperature_status.setText(getText(R.string.txt_common_high));
			}
			else if(bodyTemperatureRcmdMin != 0 && bodyTemperatureF < bodyTemperatureRcmdMin)
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_caution);
				txt_temperature_status.setText(getText(R.string.txt_msr_bc_bmi_state1));
			}
			else if((bodyTemperatureRcmdMax != 0 && bodyTemperatureRcmdMin !=0 ) && (bodyTemperatureF <= bodyTemperatureRcmdMax && bodyTemperatureF >= bodyTemperatureRcmdMin))
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_normal);
				txt_temperature_status.setText(getText(R.string.txt_msr_bc_bmi_state3));
			}
			else
			{
				img_temperature_status.setBackgroundResource(R.drawable.main_widget_condition_nodata);
				txt_temperature_status.setText(getText(R.string.txt_none_value_msg));
			}
			break;
		}
		case 5:
		{
			double tempO2 = ((TargetRecord) measuredRecord).value;
			Log.d("LGE UHEALTH Activity", "UHealthActivity::setStatus before getTargetValue -> tempOs : " + tempO2);

			double bloodOxygen = dao.queryTargetValue("G_009OS", "G_009OS", "LW");

			ImageView img_os_status = (ImageView) findViewById(R.id.img_os_status);
			TextView txt_os_status = (TextView) findViewById(R.id.txt_os_status);
			
			// Only the LW limit is used: a reading below it is low, at or above it is normal, and
			// with no limit set the widget shows no data.
			if(bloodOxygen != 0 && tempO2 < bloodOxygen)
			{
				img_os_status.setImageResource(R.drawable.main_widget_condition_alert);
				txt_os_status.setText(getText(R.string.txt_msr_bc_bmi_state1));
			}
			else if(bloodOxygen != 0 && tempO2 >= bloodOxygen)
			{
				img_os_status.setImageResource(R.drawable.main_widget_condition_normal);
				txt_os_status.setText(getText(R.string.txt_msr_bc_bmi_state3));
			}
			else
			{
				img_os_status.setImageResource(R.drawable.main_widget_condition_nodata);
				txt_os_status.setText(getText(R.string.txt_none_value_msg));
			}
			
			break;
		}
		case 3:
		{
			MeasureRecord record = (MeasureRecord) measuredRecord;
			double bmi = record.value;
			double weight = record.minValue;

			// A user weight target TG uses G_040WG and G_040WL as the allowed gain and loss:
			// target 150 with gain 5 and loss 5 gives a 145..155 window, so 160 reads as
			// overweight.
			double weightGain = dao.queryTargetValue(
					"G_009WGH", "G_009WGH", "G_040WG");
			double weightLoss = dao.queryTargetValue(
					"G_009WGH", "G_009WGH", "G_040WL");
			double weightTarget = dao.queryTargetValue(
					"G_009WGH", "G_009WGH", "TG");
			double weightUpper = weightGain + weightTarget;
			double weightLower = weightTarget - weightLoss;

			double weightBMI = dao.queryTargetValue("BMI", "OB", "MIN");
			double weightBMI2 = dao.queryTargetValue("BMI", "OW", "MIN");
			double weightBMI3 = dao.queryTargetValue("BMI", "HW", "MIN");

			ImageView img_weight_status = (ImageView) findViewById(R.id.img_weight_status);
			TextView txt_weight_status = (TextView) findViewById(R.id.txt_weight_status);

			if(weightTarget != 0)	//유저가 직접 체중계 목표를 설정한 경우
			{
				if(weightUpper != 0 && weight > weightUpper)
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_over);
					txt_weight_status.setText(getText(R.string.txt_overweight));
				}
				else if((weightLower != 0) && weight < weightLower)
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_low);
					txt_weight_status.setText(getText(R.string.txt_underweight));
				}
				else if( ((weightUpper != 0) && (weightLower != 0)) && (weight <= weightUpper && weight >= weightLower))
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_mid);
					txt_weight_status.setText(getText(R.string.txt_midweight));
				}
				else
				{
					img_weight_status.setBackgroundResource(R.drawable.main_widget_weight_nodata);
					txt_weight_status.setText(getText(R.string.txt_none_value_msg));
				}
			}
			else					//유저가 직접 체중 목표를 설정허지 않은 경우
			{
				// Without a target, BMI is compared with the MIN values of three bands: above the
				// OB or the OW minimum is overweight, below the HW minimum is underweight, and
				// between the HW and OW minimums is normal.
				if(weightBMI != 0 && bmi > weightBMI)
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_over);
					txt_weight_status.setText(getText(R.string.txt_overweight));
				}
				else if(weightBMI3 != 0 && bmi < weightBMI3)
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_low);
					txt_weight_status.setText(getText(R.string.txt_underweight));
				}
				else if( (weightBMI2 != 0) && (bmi > weightBMI2))
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_over);
					txt_weight_status.setText(getText(R.string.txt_overweight));
				}
				else if( ((weightBMI2 != 0) && (weightBMI3 != 0)) && (bmi <= weightBMI2 && bmi >= weightBMI3))
				{
					img_weight_status.setImageResource(R.drawable.main_widget_weight_mid);
					txt_weight_status.setText(getText(R.string.txt_midweight));
				}
				else
				{
					img_weight_status.setBackgroundResource(R.drawable.main_widget_weight_nodata);
					txt_weight_status.setText(getText(R.string.txt_none_value_msg));
				}
			}
			
			// The BMI figure is shown with one decimal for every weight reading: 24.56 shows 24.6.
			TextView txt_BMI_figure = (TextView) findViewById(R.id.txt_BMI_figure);
			if (txt_BMI_figure != null)
				txt_BMI_figure.setText(String.valueOf(Math.round((bmi) * 10.0) / 10.0));

			break;
		}
		default:
			return;
		}

	}

	/**
	 * Opens the emergency alert (type 1) directly when appContext is set and the service reports
	 * the app in front. Otherwise it brings UHealthActivity to the front from con and leaves the
	 * event to emergencyCallTask on a new thread, so con must be able to start activities with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void sendEmergencyCallEvent(Context con)
	{
		Intent intent_event = null;
		Log.e("LGE UHEALTH Activity", "UHealthActivity::sendEmergencyCallEvent-> con : " + con
				+ ",mContext :" + appContext);
		if (appContext != null && UHealthService.isUHealthForeground())
		{
			if (appContext != null)
			{
				intent_event = new Intent(appContext, UHealthAlertActivity.class);
				if (intent_event != null)
				{
					Log.e("LGE UHEALTH Activity",
							"UHealthActivity::sendEmergencyCallEvent1");
					// NEW_TASK lets a non-activity context start it, and CLEAR_TOP reuses an alert
					// activity already in the task.
					intent_event.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_event.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_event.putExtra("type", 1);
					appContext.startActivity(intent_event);
				}
			}
			else
			{
				intent_event = new Intent(con, UHealthAlertActivity.class);
				if (intent_event != null)
				{
					Log.e("LGE UHEALTH Activity",
							"UHealthActivity::sendEmergencyCallEvent2");
					intent_event.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent_event.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent_event.putExtra("type", 1);
					con.startActivity(intent_event);
				}
			}

		}
		else
		{
			// bring the app to front first, then send the event from a worker thread
			Intent i = new Intent(con,	UHealthActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			con.startActivity(i);

			new Thread(null, emergencyCallTask, "sendEmergencyCallEvent")
					.start();
		}

	}



	/**
	 * Only one progress dialog exists: an open one is closed first, then a new indeterminate
	 * dialog is shown and message 1 is queued on timerHandler, which stopProgressDialog removes.
	 * The title string sets the timeout: the login-start title gets 120 s plus a long toast
	 * through appContext, and every other title gets 60 s.
	 */
	public static void startProgressDialog(Context c, String title,
			String message)
	{
		Log.i("LGE UHEALTH Activity", "UHealthActivity::startProgressDialog-> context: " + c);
		Log.i("LGE UHEALTH Activity", "UHealthActivity::startProgressDialog-> title: " + title);
		Log.i("LGE UHEALTH Activity", "UHealthActivity::startProgressDialog-> contents: "
				+ message);
		Log.i("LGE UHEALTH Activity", "UHealthActivity::startProgressDialog-> mIsProgressing: "
				+ isProgressing);
		if (isProgressing)
			stopProgressDialog();
		if (!isProgressing)
		{
			progressDialog = ProgressDialog.show(c, title, message, true);
			isProgressing = true;

			// timeout message for the dialog; login gets a longer timeout
			if (title.equals(c.getString(R.string.txt_login_start)))
			{
				timerHandler.sendMessageDelayed(
						timerHandler.obtainMessage(1), 120000);

				Toast.makeText(appContext,	appContext.getString(R.string.txt_take_time_load),	Toast.LENGTH_LONG).show();
			}
			else
				timerHandler.sendMessageDelayed(
						timerHandler.obtainMessage(1), 60000);

		}

	}
	
	public static void sendSMS(String phone_no, int msgType, String nurseName, String startTime)
	{
		Log.d("ACME UHEALTH Activity", "UHealthActivity::sendSMS->phone_no : " + phone_no + ",msgType : "  + msgType + ",name : " + nurseName + ",time : " + startTime);

		// Does nothing when appContext or phone_no is null. Dashes are removed from the number,
		// and startTime, read as yyyy-MM-ddTHH:mm:ss, is cut to HH:mm for the message.
		if(appContext!=null && phone_no!=null)
		{
			DateTimeUtils dateTimeUtils=new DateTimeUtils();
			
			SmsManager smsManager = SmsManager.getDefault();
			
			String sendTo = phone_no.replace("-", "");

			startTime = dateTimeUtils.convertDateFormat(startTime, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
			
			Log.d("ACME UHEALTH Activity", "UHealthActivity::sendSMS for TEST ->sendTo : " + sendTo + ",time : " + startTime);

			// msgType 에 따른 메세지 전송하고자 하는 내용을 변경함
			String smsMsg = appContext.getString(R.string.txt_tele_sms_telemedicine);
			
			// Type 1 adds the entering-waiting-room line with the time, and type 2 adds the exit
			// line; any other type sends only the header text.
			if(msgType==1)// Enter
			{
				smsMsg+="\n" + nurseName + " " + appContext.getString(R.string.txt_tele_sms_enter_waiting_room) + " " + startTime + 
					" " + appContext.getString(R.string.txt_tele_sms_telemedicine_low);
			}
			else if(msgType==2) // Exit
			{
				smsMsg+="\n" + nurseName + " " + appContext.getString(R.string.txt_tele_sms_exit_waiting_room);
			}
			
			String SENT = "com.wellevel.smarthealth.ACTION_SENT_SMS";
			String DELIVERED = "com.wellevel.smarthealth.ACTION_DELIVERED_SMS";

			// With request code 0 and flags 0, the same PendingIntent is reused for every message
			// sent with these actions.
			PendingIntent sentPI = PendingIntent.getBroadcast(appContext, 0, new Intent(SENT), 0);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(appContext, 0, new Intent(DELIVERED), 0);

			// Receivers for the two status broadcasts are registered on appContext on each call.
			appContext.registerReceiver(new SmsSentReceiver(), new IntentFilter(SENT));
			appContext.registerReceiver(new SmsDeliveredReceiver(), new IntentFilter(DELIVERED));

			smsManager.sendTextMessage(sendTo, null, smsMsg, sentPI, deliveredPI);
		}
	}
	
	/**
	 * this method sends the image upload broadcast to UhealthBcastRcvr with the path of the
	 * selected image.
	 * @param data
	 */
	private void sendImageUploadBroadcast(Intent data) {
		/** UhealthBcastRcvr를 띄울 인텐트 변수 */
		Intent intent;
		Log.e("ACME UHEALTH Activity",
				"UHealthActivity::onClick-> uploadImage picture upload mode : "
						+ uploadMode);
		// The dialog opens before the Uri check. With no Uri nothing is sent, and the dialog
		// closes only on stopProgressDialog or its 60 s timeout.
		startProgressDialog(UHealthActivity.this, getString(R.string.txt_upload_start), getString(R.string.txt_plz_wait));

		if (data.getData() != null) {
			Uri selectedImageUri = data.getData();
			// _data is the MediaStore file-path column. The first row of the cursor gives the
			// image path, so a provider without that column or row fails here.
			String[] filePath = { "_data" };
			Cursor cursor = getContentResolver().query(selectedImageUri,
					filePath, null, null, null);
			cursor.moveToFirst();
			String imageFilePath = cursor.getString(0);
			cursor.close();

			Log.d("ACME UHEALTH Activity",
					"UHealthActivity::uploadImage -> imageFilePath : "
							+ imageFilePath);
			intent = new Intent(appContext, UHealthBcastRcvr.class);
			// uploadMode was set by the widget tapped before the image was picked.
			if (uploadMode == uploadWoundCare) {
				intent.setAction("com.wellevel.smarthealth.WOUND_CARE_IMAGE_UPLOAD");
			} else {
				intent.setAction("com.wellevel.smarthealth.SELF_MEDICATION_IMAGE_UPLOAD");
			}
			intent.putExtra("image_path", imageFilePath);
			appContext.sendBroadcast(intent);
		}
	}

	/* 사용이 가능한 기본 장치들의 정보를 저장 */
	private void insertDefaultDevices(SQLiteDatabase db) {
		// Runs once, on the first start, from onCreate. One AvailableDevice object is reused:
		// every field is overwritten before each saveDevice call, so each call receives one
		// complete set of values.
		HealthDao2 dao = new HealthDao2(db);
		AvailableDevice device = new AvailableDevice(dao);
		
		device.deviceType = 1;//glucose
		device.deviceName = "i-sens CareSens";
		device.pinCode = "0000";
		device.spec = 1;
		dao.saveDevice(device);
		
		device.deviceType = 1;//glucose
		device.deviceName = "H3 BA-110 J&J";
		device.pinCode = "1234";
		device.spec = 16;
		dao.saveDevice(device);

		device.deviceType = 1;//glucose
		device.deviceName = "H3 BA-110 Bayer";
		device.pinCode = "1234";
		device.spec = 32;
		dao.saveDevice(device);

		device.deviceType = 1;//glucose
		device.deviceName = "FORA TEST-N-GO";
		device.pinCode = "0000";
		device.spec = 64;
		dao.saveDevice(device);

		device.deviceType = 2;//bloodpressure
		device.deviceName = "AND UA-767PBT";
		device.pinCode = "39121440";
		device.spec = 128;
		dao.saveDevice(device);

		device.deviceType = 2;//bloodpressure
		device.deviceName = "FORA P20b";
		device.pinCode = "0000";
		device.spec = 256;
		dao.saveDevice(device);
		
		device.deviceType = 3;//weight(BODYSCALE)
		device.deviceName = "Biospace H20";
		device.pinCode = "0000";
		device.spec = 16384;
		dao.saveDevice(device);
		
		device.deviceType = 3;//weight(BODYSCALE)
		device.deviceName = "TANITA BC590BT";
		device.pinCode = "0000";
		device.spec = 512;
		dao.saveDevice(device);
		
		device.deviceType = 3;//weight(BODYSCALE)
		device.deviceName = "Biospace IH-U070B";
		device.pinCode = "0000";
		device.spec = 1024;
		dao.saveDevice(device);

		device.deviceType = 4;//PEDOMETER
		device.deviceName = "LG LifeGram";
		device.pinCode = "370308";
		device.spec = 8;
		dao.saveDevice(device);

		device.deviceType = 5;//temperature(THERMOMETER)
		device.deviceName = "FORA IR20 (Type \u2161)";
		device.pinCode = "0000";
		device.spec = 0;
		dao.saveDevice(device);
		
		device.deviceType = 6;
		device.deviceName = "FORA D30F";
		device.pinCode = "0000";
		device.spec = 4096;
		dao.saveDevice(device);
		
		device.deviceType = 7;
		device.deviceName = "NONIN Onyx II 9560";
		device.pinCode = "370308";
		device.spec = 2048;
		dao.saveDevice(device);
	}

	/**
	 * 메인화면의 위젯과 버튼에 클릭 리스너를 설정하는 함수
	 * @param v 위젯들을 담고 있는 레이아웃
	 */
	void setWidgetClickListeners(LinearLayout v) {
		// Widgets missing from this page's layout come back null and are skipped, so the same
		// method serves every page.
		LinearLayout glucoseWidget = (LinearLayout) v.findViewById(R.id.layout_main_glucose_widget);
		if(glucoseWidget != null)
		    glucoseWidget.setOnClickListener(this);

		LinearLayout pressureWidget = (LinearLayout) v.findViewById(R.id.layout_main_pressure_widget);
		if(pressureWidget != null)
			pressureWidget.setOnClickListener(this);

		LinearLayout activityWidget = (LinearLayout) v.findViewById(R.id.layout_main_activity_widget);
		if(activityWidget != null)
			activityWidget.setOnClickListener(this);

		LinearLayout weightWidget = (LinearLayout) v.findViewById(R.id.layout_main_weight_widget);
		if(weightWidget != null)
			weightWidget.setOnClickListener(this);
		
		LinearLayout temperatureWidget = (LinearLayout) v.findViewById(R.id.layout_main_temperature_widget);
		if (temperatureWidget != null)
			temperatureWidget.setOnClickListener(this);

		LinearLayout oxygenWidget = (LinearLayout) v.findViewById(R.id.layout_main_oxygen_saturation_widget);
		if(oxygenWidget != null)
			oxygenWidget.setOnClickListener(this);

		LinearLayout bowelWidget = (LinearLayout) v.findViewById(R.id.layout_main_bowel_movement_widget);
		if(bowelWidget != null)
			bowelWidget.setOnClickListener(this);
		
		LinearLayout painWidget = (LinearLayout) v.findViewById(R.id.layout_main_pain_scale_widget);
		if (painWidget != null)
			painWidget.setOnClickListener(this);
		
		LinearLayout fallWidget = (LinearLayout) v.findViewById(R.id.layout_main_fall_widget);
		if (fallWidget != null)
			fallWidget.setOnClickListener(this);

		LinearLayout visitHospitalWidget = (LinearLayout) v.findViewById(R.id.layout_main_visit_hospital_widget);
		if(visitHospitalWidget != null) {
			visitHospitalWidget.setOnClickListener(this);
			
			// In tutorial mode the visit-hospital widget also attaches a keyboard watcher that
			// reports to onKeyboardChanged.
			if(UHealthService.tutorialMode){
				KeyboardVisibilityWatcher keyboardWtcher = new KeyboardVisibilityWatcher();
				keyboardWtcher.attachKeyboardListener(UHealthActivity.this, this);
			}
		}
		
		LinearLayout phrWidget = (LinearLayout) v.findViewById(R.id.layout_main_phr_widget);
		if (phrWidget != null)
			phrWidget.setOnClickListener(this);

		LinearLayout medicationWidget = (LinearLayout) v.findViewById(R.id.layout_main_medication_widget);
		if (medicationWidget != null)
			medicationWidget.setOnClickListener(this);

		LinearLayout telemedicineWidget = (LinearLayout) v.findViewById(R.id.layout_main_telemedicine_widget);
		if (telemedicineWidget != null)
			telemedicineWidget.setOnClickListener(this);

		// These two buttons are looked up in the activity's content view rather than in v, with no
		// null check, so they must be there when this runs.
		findViewById(R.id.btn_emergency_call).setOnClickListener(this);
		
		findViewById(R.id.btn_notice).setOnClickListener(this);
		
		LinearLayout woundCareWidget =  (LinearLayout) v.findViewById(R.id.layout_main_wound_care_widget);
		if(woundCareWidget != null)
			woundCareWidget.setOnClickListener(this);
		
		LinearLayout selfMedicationWidget =  (LinearLayout) v.findViewById(R.id.layout_main_self_medication_widget);
		if(selfMedicationWidget != null)
			selfMedicationWidget.setOnClickListener(this);
		
		// The go-website widget is wired only in auto-sync mode, the only box list that contains
		// it.
		if (UHealthService.autoSync) {
			LinearLayout goWebsiteWidget = (LinearLayout) v.findViewById(R.id.layout_main_go_website_widget);
			if (goWebsiteWidget != null)
				goWebsiteWidget.setOnClickListener(this);
		}
	}

	/**
	 * 파일을 복사하기 위한 함수
	 * @param fromFileName 복사할 파일
	 * @param toFileName 복사할 파일이름을 지정한 이름으로 바꾸어서 저장할 파일 이름
	 */
	private void copyAssetFile(String fromFileName, String toFileName) 
	{
		// available() is taken as the full asset size, and the asset is read in one call; a
		// missing asset throws from open and is only printed.
		try
		{
			assetInput = getResources().getAssets().open(fromFileName);
			assetSize = assetInput.available();

			// An empty asset only warns. The code goes on and writes a zero-length file, because a
			// read into a 0-byte buffer returns 0, which matches the size.
			if(assetSize <= 0)
			{
				Log.e("ret", "UHealthSettingTextActivity:;copyFile-> file not exist in assets:" + fromFileName);
				Toast.makeText(this, "No file. Try again after putting files into assets:" + fromFileName, Toast.LENGTH_SHORT).show();
			}

			byte[] buffer = new byte[assetSize];

			fileOutput = new FileOutputStream(toFileName);

			bytesRead = assetInput.read(buffer);

			assetInput.close();
			assetInput = null;

			// A short read throws, and the finally block closes the created output file with
			// nothing written.
			if(assetSize != bytesRead)
			{
				Log.e("ret", "UHealthSettingTextActivity::copyFile->error");
				throw new IOException();
			}

			fileOutput.write(buffer, 0, bytesRead);
			fileOutput.flush();
			fileOutput.close();
			fileOutput = null;
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeFileOutput();
		}
	}
	
	/**
	 * 설정화면을 보여주는 함수
	 * @param action Intent 객체가 가지는 액션
	 * @param value intent 액션에 대한 값
	 */
	private void startSettingActivity(String action,boolean value) {
		Log.d("ACME UHEALTH Activity", "UHealthActivity::startSettingActivity");
		Intent intent = new Intent(UHealthActivity.this, UHealthSettingActivity.class);
		intent.setFlags(0x04000000); // CLEAR_TOP
		// Without an action, the settings screen opens as it does from the menu; with one, the
		// action and the result flag are passed on.
		if(action != null)
		{
			intent.setAction(action);
			intent.putExtra("com.wellevel.smarthealth.ACTION_RESULT", value);
		}
		startActivity(intent);
	}
	
	/** DB의 로그인정보를 읽어 로그인 화면에 표시하고 자동로그인 상태를 설정하는 함수
	 * <br> 로그인정보가 없으면 새로 생성해 저장한다.
	 * @param dataMap 화면에 표시할 ID, PWD, AUTOLOGIN 값
	 */
	private void viewLoginInformation(HashMap dataMap)
	{
		HealthDao2 healthDao = null;
		UserInfo2 login = null;
		SQLiteDatabase db = null;
		String autoLogin = null;
		
		db = new HealthcareDbHelper(UHealthActivity.this).getReadableDatabase();
		
		MemberDao memberDao = new MemberDao(db);
		healthDao = new HealthDao2(db);
		
		login = memberDao.getLogin();
		Log.d("ACME UHEALTH Activity", "UHealthActivity::viewLoginInformation->DBLogin : " + login);
		// First run: a placeholder login row is created with empty member and body records, and
		// its user index is saved as user_idx.
		if(login == null) {
			login = new UserInfo2(memberDao);
			memberDao.insertMember(login, new UserInfo(memberDao), new BodyMetrics(memberDao));
			int userIdx = memberDao.getUserIdx();
			healthDao.saveSetting("user_idx", String.valueOf(userIdx));
			Log.d("ACME UHEALTH Activity", "UHealthActivity::viewLoginInformation-> user_idx: " + userIdx);
		}

		idEditText = (EditText) findViewById(R.id.edt_txt_login_id);
		loginPwEdit = (EditText) findViewById(R.id.edt_txt_login_pw);

		// Values typed before a rebuild, from getLoginTempData, are restored first. The stored
		// user id below then overwrites the id field unless it is the INIT_USER_ID placeholder.
		if(dataMap.get("ID") != null) {
			idEditText.setText(dataMap.get("ID").toString());
		}
		
		if(dataMap.get("PWD") != null) {
			loginPwEdit.setText(dataMap.get("PWD").toString());
		}
		
		Log.d("ACME UHEALTH Activity", "UHealthActivity::viewLoginInformation-> login_id : " + login.userId);
		if(login.userId.equals("INIT_USER_ID")) {
			idEditText.setHint(getResources().getString(R.string.txt_login_id));
			loginPwEdit.setHint(getResources().getString(R.string.txt_login_pw));
		} else {
			idEditText.setText(login.userId);
			loginPwEdit.setHint(getResources().getString(R.string.txt_login_pw));
		}
		autoLoginCheckBox = (CheckBox) findViewById(R.id.chk_login_auto);
		
		// A restored AUTOLOGIN value wins and is saved again. Otherwise a missing login_auto
		// setting turns auto-login on and reloads the login mode, and an existing one leaves the
		// box as the layout set it.
		if(dataMap.get("AUTOLOGIN") != null)
		{
			if(dataMap.get("AUTOLOGIN").toString().equalsIgnoreCase("true"))
				autoLoginCheckBox.setChecked(true);
			else
				autoLoginCheckBox.setChecked(false);

			// db is closed before setAutoLogin, which opens its own connection.
			db.close();
			setAutoLogin(autoLoginCheckBox.isChecked());
		}
		else
		{
			autoLogin = healthDao.getSetting("login_auto");
			db.close();
			if(autoLogin == null)
			{
				setAutoLogin(true);
				loadLoginType();
			}
		}
	}
	
	/** 전달받은 프로세스가 돌고있는 지의 여부를 반환하는 함수
	 * @param context 확인할 프로세스의 context 정보
	 * @param packageName 확인할 프로세스의 패키지 명
	 * @return 실행 중이면 true 아니면 false 값을 반환
	 */
	public static boolean isRunningProcess(Context context, String packageName) {
    	
    	// Compares each running process name with packageName for an exact match and stops at the
    	// first hit.
    	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
    	boolean isRunning = false;
    	
    	for(ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses())
    	{
    		if(process.processName.equals(packageName))
    		{
    			isRunning = true;
    			break;
    		}
    	}
    	
    	Log.d("ACME UHEALTH Activity", "UHealthActivity::isRunningProcess-> isRunning: " + isRunning + ",packageName : " + packageName);
    	
    	return isRunning;
    }
	
	public static void registerGCM(Context context) {
        // Checks device and manifest support first. An empty registration id means the device is
        // not registered yet, so registration starts with gcmSenderId and its result arrives
        // elsewhere; an existing id is saved as gcm_reg_id and copied to UHealthService.
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
      
        String regId = GCMRegistrar.getRegistrationId(context);
        if (regId.equals("")) {
        	GCMRegistrar.register(context,UHealthActivity.gcmSenderId);
        	Log.d("ACME UHEALTH Activity", "UHealthActivity::registerGCM -> regId register");
        } else {
        	Log.d("ACME UHEALTH Activity", "UHealthActivity::registerGCM -> regId already register");
        	HealthcareDbHelper databaseHelper = new HealthcareDbHelper(context);
    		SQLiteDatabase db = databaseHelper.getWritableDatabase();
    		HealthDao2 healthDao = new HealthDao2(db);
 		
        	healthDao.saveSetting("gcm_reg_id", regId);
        	
        	UHealthService.gcmRegistrationId = regId;
		
        	db.close();
        }
    	
    	Log.d("ACME UHEALTH Activity", "UHealthActivity::registerGCM -> GCM_GEGISTRATION_ID:" + UHealthService.gcmRegistrationId);
	}
	
	/** 연결 요청 중임을 알리는 메시지 창을 띄우고 60초 뒤의 타임아웃 메시지를 예약하는 함수
	 * @param context Context정보
	 * @param title 창에 적힐 제목 정보
	 * @param contents 창에 적힐 내용 정보
	 */
	public static void startConnectDialog(Context context, String title, String contents) {
		Log.i("ACME UHEALTH Activity", "UHealthActivity::startConnectDialog-> context: " + context);
		Log.i("ACME UHEALTH Activity", "UHealthActivity::startConnectDialog-> title: " + title);
		Log.i("ACME UHEALTH Activity", "UHealthActivity::startConnectDialog-> contents: " + contents);
		Log.i("ACME UHEALTH Activity", "UHealthActivity::startConnectDialog-> mIsConnecting: " + isConnecting);

		if(isConnecting == true) {
			stopConnectDialog();
		}

		if(isConnecting == false) {
			connectDialog = ProgressDialog.show(context, title, contents, true);
			// Back-key handling on the connect dialog is left to BackKeyListener, attached once
			// the dialog is set up.
			BackKeyListener backKeyListener = new BackKeyListener(context);
			
			isConnecting = true;
			// The remote call status is set to 1 every time a connect dialog opens.
			UHealthService.remoteCallStatus = 1;

			Log.i("ACME UHEALTH Activity", "UHealthActivity::startProgressDialog->procDownloadRemoteCall REMOTECALL_STATUS: " + UHealthService.remoteCallStatus);
			// Message 2 is the one stopConnectDialog removes.
			UHealthActivity.timerHandler.sendMessageDelayed(timerHandler.obtainMessage(2), 60000);
			connectDialog.setOnKeyListener(backKeyListener);
		}
	}

	/**
	 * Shown only on the caller side. Any open cancel dialog is replaced; value true sets the
	 * remote-call-stop message, and false keeps the dialog's own text for type 50.
	 */
	static void cancelTeleVisitDialog(Context context, boolean value){
		Log.i("ACME UHEALTH Activity", "UHealthActivity::cancelTeleVisitDialog->IS_CALLER : " + UHealthService.isCaller + ",isCancel : " + value);
		
		if(UHealthService.isCaller){
			if(cancelDialog != null && cancelDialog.isShowing()){
				Log.i("ACME UHEALTH Activity", "UHealthActivity::cancelTeleVisitDialog->mCancelDialog.dismiss()");
				cancelDialog.dismiss();
			}
			
			cancelDialog = new UHealthConfirmDialog(context, 50);
			
			if(value){
				cancelDialog.setMessage(context.getResources().getString(R.string.txt_remote_call_stop));
			}
			cancelDialog.show();
		}
	}
	
	/**
	 * Builds the popup on appContext, so a live activity must be set; an open notice is dismissed
	 * first, so only one shows at a time.
	 */
	public static void showNoticeDialog(String message) {
		if(noticeDialog != null && noticeDialog.isShowing())
			noticeDialog.dismiss();

		noticeDialog = new PopupDialog(appContext, message);
		noticeDialog.show();
	}
	
	/**
	 * Copies the asset, waits one second on the calling thread, then hands the file to the package
	 * installer through ACTION_VIEW with the APK MIME type.
	 */
	private void installApk(String fromFileName, String toFileName)
	{
		Log.d("ACME UHEALTH Activity", "UHealthActivity::copynInstall ");
		copyAssetFile(fromFileName, toFileName);
		SystemClock.sleep(1000);
		File fileToInstall = new File(toFileName);
		Intent switchIntent = new Intent(Intent.ACTION_VIEW);
		switchIntent.setDataAndType(Uri.fromFile(fileToInstall), "application/vnd.android.package-archive");
		startActivity(switchIntent);
	}
	
	/**
	 * True when at least one activity matches the action under MATCH_DEFAULT_ONLY; takePhoto
	 * checks it before starting the camera.
	 */
	public static boolean isIntentAvailable(Context context, String action) {

		Log.d("ACME UHEALTH Activity", "UHealthActivity::isIntentAvailable");
	    final PackageManager packageManager = context.getPackageManager();
	    final Intent intent = new Intent(action);
	    List<ResolveInfo> resolveInfo =
	            packageManager.queryIntentActivities(intent, 
	                    PackageManager.MATCH_DEFAULT_ONLY);
	    if (resolveInfo.size() > 0) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Starts the external face recognition activity for registration (true) or verification
	 * (false) after checking that its package is installed; without it, a toast shows and nothing
	 * starts.
	 */
	private void showFaceRecognition(boolean isRegister)
	{
		Intent intent = null;

		try
		{
			getPackageManager().getPackageInfo("com.wellevel.facercg", PackageManager.GET_META_DATA);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			Log.e("ACME UHEALTH Activity", "UHealthActivity::showFaceRecognition-> face recognition is not installed");
			
			toast.setText(getString(R.string.txt_face_recog_not_installed));
			toast.show();
			return;
		}

		intent = new Intent();		
		intent.setClassName("com.wellevel.facercg", "com.wellevel.facercg.UHealthFaceRecog");
		if(isRegister == false && intent == null)
		{
			intent = new Intent(UHealthActivity.this, UHealthBcastRcvr.class);
			intent.setAction("com.wellevel.smarthealth.FACE_RECOGNITION_FINISH");
			intent.putExtra("Face Recog result", false);
			sendBroadcast(intent);
		}
		else
		{
			intent.putExtra("LGE Face Recogization", isRegister);
			if(isRegister == false)
			{
				HealthcareDbHelper databaseHelper = null;
				SQLiteDatabase db = null;
				MemberDao memberDao = null;
				
				databaseHelper = new HealthcareDbHelper(UHealthActivity.this);
				db = databaseHelper.getReadableDatabase();
				memberDao = new MemberDao(db);
				UserInfo2 login = memberDao.getLogin();
				db.close();
				
				// Verification passes the stored login user id as an integer, so the id must be
				// numeric, or Integer.valueOf throws NumberFormatException.
				intent.putExtra("LGE Face Index", Integer.valueOf(login.userId).intValue());

				// Speech already playing is stopped so that the prompt is heard at once.
				if(TtsHelper.isBusy()) {
					TtsHelper.stop();
				}
				TtsHelper.speak(UHealthActivity.this, 0, getString(R.string.txt_face_rec_start));
			}
			else
			{
				if(TtsHelper.isBusy()) {
					TtsHelper.stop();
				}
				TtsHelper.speak(UHealthActivity.this, 0, getString(R.string.txt_face_reg_start));
			}
			
			intent.setFlags(0x04000000); // CLEAR_TOP
			// Request code 1 brings the result to onActivityResult, which broadcasts a failure on
			// anything but RESULT_OK. activityState 8 keeps appContext set through onDestroy.
			startActivityForResult(intent, 1);
			activityState = 8;	
		}	
	}
	
	/**
	 * Scans all running services for a class name equal to serviceName and returns true on the
	 * first match.
	 */
	private boolean isServiceEnabled(Context ctx, String serviceName){

		boolean isEnabled = false;
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        
        if(serviceList.size() > 0){
            for(int i = 0 ; i < serviceList.size() ; i++){
                if(serviceList.get(i).service.getClassName().equals(serviceName))
                {
                	isEnabled = true;
                	Log.d("ACME UHEALTH Activity", "UHealthActivity::isServiceEnabled-> service: " + serviceName + " enabled");
                    return isEnabled;
                }
            }
        }

        Log.d("ACME UHEALTH Activity", "UHealthActivity::isServiceEnabled-> service: " + serviceName + " disabled");
		return isEnabled;
	}
	
	/**
	 * Can be called at any time: the timeout message is always removed, while the dialog is
	 * dismissed and isProgressing cleared only when it is showing.
	 */
	public static void stopProgressDialog() {
		Log.i("ACME UHEALTH Activity", "UHealthActivity::stopProgressDialog-> mProgressDialog: " + progressDialog);
		Log.i("ACME UHEALTH Activity", "UHealthActivity::stopProgressDialog-> mIsProgressing: " + isProgressing);
		if(timerHandler != null) {
			Log.i("ACME UHEALTH Activity", "UHealthActivity::stopProgressDialog->mTimerHandler.removeMessages ");
			timerHandler.removeMessages(1);
		}
		if(progressDialog != null && isProgressing == true && progressDialog.isShowing() == true) {
			progressDialog.dismiss();
			isProgressing = false;
		}
	}

   /**
    * Marks the appointment G_022WAT both in the local table and through an
    * APPOINTMENT_STATUS_UPDATE broadcast, then texts the contact number when the appointment
    * accepts SMS. An appointment must exist for appointmentNo, and appContext must be set.
    */
   private void sendAppointmentStatusUpdate(String appointmentNo) {
      SQLiteDatabase db = new HealthcareDbHelper(appContext).getWritableDatabase();
      TelemedicineDao telemedicineDao = new TelemedicineDao(db);
      Appointment appointment = telemedicineDao.findByAppointmentNo(appointmentNo);
      Intent intent = new Intent(appContext, UHealthBcastRcvr.class);
      intent.putExtra("status_cd", "G_022WAT");
      intent.putExtra("facility_cd", appointment.facilityCd);
      intent.putExtra("visit_no", appointment.visitNo);
      intent.putExtra("appointment_no", appointment.appointmentNo);
      intent.setAction("com.wellevel.smarthealth.APPOINTMENT_STATUS_UPDATE");
      telemedicineDao.updateStatus(appointmentNo, "G_022WAT");
      appContext.sendBroadcast(intent);

      Log.d("LGE UHEALTH Activity", "UHealthActivity::requestAppointmentInfoUpdate -> teleInfo.cell_phone_no : " + appointment.cellPhoneNo);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::requestAppointmentInfoUpdate -> teleInfo.sms_receipt_yn : " + appointment.smsReceiptYn);

      // The SMS carries the user's display name, or the app name when no display name is known.
      String userName = UHealthService.userDisplayName != null ? UHealthService.userDisplayName : UHealthService.appName;
      if (appointment.smsReceiptYn.equalsIgnoreCase("Y") && appointment.cellPhoneNo != null
              && !appointment.cellPhoneNo.equals(""))
         sendSMS(appointment.cellPhoneNo, 1, userName, appointment.serviceDt);
      db.close();
   }

   /**
    * Returns true when the login screen must be shown, and sets activityState to 2 in that case.
    * Calls that do not come from the home icon also clear surveyFlag.
    */
   private boolean needsLogin(boolean home_icon) {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::isViewLogin-> home_icon: " + home_icon);

      if (home_icon == false) {
         UHealthService.surveyFlag = false;
      }

      // 1. if there is no user data - must login.
      // 2. if login status is OFF - must login.
      // 3. Otherwise return.
      boolean isLoginEnable;
      SQLiteDatabase database = new HealthcareDbHelper(this).getReadableDatabase();
      MemberDao memberDao = new MemberDao(database);
      HealthDao2 healthDao = new HealthDao2(database);
      UserInfo2 userInfo = memberDao.getLogin();
      String status = healthDao.getSetting("login_status");

      // With the login check off, in a tutorial session, status is forced to ON.
      if (!isLoginCheckEnabled()) {
         status = "ON";
      }

      // tutorial mode: use a placeholder user and force the login status ON.
      if (isTutorial) {
         userInfo = new UserInfo2(memberDao);
         userInfo.userId = "Tutorial ID";

         if (healthDao.updateSetting("login_status", "ON") == 0) {
            // Create if data is not exist.
            healthDao.saveSetting("login_status", "ON");
         }
         status = healthDao.getSetting("login_status");
      }

      // A missing login row, the INIT_USER_ID placeholder, a missing status or OFF each require
      // login.
      if (userInfo == null
              || userInfo.userId.equals("INIT_USER_ID")
              || status == null
              || status.equals("OFF")
      ) {
         //switch screen to Login
         activityState = 2;
         isLoginEnable = true;
      } else {
         isLoginEnable = false;
      }
      database.close();

      Log.d("LGE UHEALTH Activity", "UHealthActivity::isViewLogin-> result: " + isLoginEnable);
      return isLoginEnable;
   }

   /**
    * The stored login status counts except in a tutorial session, which runs on its own sample data.
    */
   private boolean isLoginCheckEnabled() {
      return !UHealthService.tutorialMode;
   }

   /**
    * Can be called repeatedly. It dismisses the dialog, clears isConnecting and resets remoteCallStatus
    * only when a connect is in progress and the dialog is showing.
    */
   public static void stopConnectDialog() {
      Log.i("LGE UHEALTH Activity", "UHealthActivity::stopConnectDialog-> mConnectDialog: " + connectDialog);
      Log.i("LGE UHEALTH Activity", "UHealthActivity::stopConnectDialog-> mIsConnecting: " + isConnecting);

      if (timerHandler != null) {
         Log.i("LGE UHEALTH Activity", "UHealthActivity::stopConnectDialog->mTimerHandler.removeMessages ");
         timerHandler.removeMessages(2);
      }
      if (connectDialog != null) {
         if (isConnecting && connectDialog.isShowing()) {
            connectDialog.dismiss();
            isConnecting = false;
            UHealthService.remoteCallStatus = 0;
         }
      }
   }

   /**
    * Stores login_mode as general login when checked and uncheck login otherwise; loadLoginType
    * maps both to MODE_NONE.
    */
   private void setAutoLogin(boolean login_mode) {
      SQLiteDatabase database = new HealthcareDbHelper(this).getReadableDatabase();
      HealthDao2 healthDao = new HealthDao2(database);

      Log.d("LGE UHEALTH Activity", "UHealthActivity::setAutoLogin-> status: " + login_mode);
      if (login_mode) {
         healthDao.saveSetting("login_mode", "general login");
      } else {
         healthDao.saveSetting("login_mode", "uncheck login");
      }
      database.close();
   }

   /**
    * Uses appContext and shows an application-unavailable toast near the top of the screen when
    * the package is missing.
    */
   private boolean isAppInstalled(String packageName) {
      PackageManager pm = appContext.getPackageManager();
      boolean bResult = false;
      Toast toast;

      try {
         pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
         bResult = true;
      } catch (PackageManager.NameNotFoundException e) {

         toast = Toast.makeText(appContext, "", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.TOP, 0, 400);
         toast.setText(appContext.getString(R.string.txt_common_application_unavailable));
         toast.show();

         bResult = false;
      }
      return bResult;
   }

   /**
    * Opens the alert activity with type 8 from appContext, which must be set.
    */
   public static void sendMissedCallHistoryEvent() {
      Log.e("LGE UHEALTH Activity", "UHealthActivity::sendMissedCallHistoryEvent -> mContext : " + appContext);
      Intent intent = new Intent(appContext, UHealthAlertActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      intent.putExtra("type", 8);
      appContext.startActivity(intent);
   }

   /**
    * Returns the static context, which is null after onDestroy in most states.
    */
   public static Context getInstance() {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::getContext-> mContext : " + appContext);
      return appContext;
   }

   public static int getActivityState() {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::getActivity-> mActivity : " + activityState);
      return activityState;
   }

   /**
    * Opens a chooser for picking an image with request code 3; the result comes back to
    * onActivityResult and on to sendImageUploadBroadcast.
    */
   public static void chooseFromAlbum() {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::chooseFromAlbum");
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      intent.setType("image/*");
      ((UHealthActivity) appContext).startActivityForResult(
              Intent.createChooser(intent, "Select File"), 3);
   }

   /**
    * Camera capture uses request code 2 and starts only when some activity handles
    * ACTION_IMAGE_CAPTURE; otherwise nothing happens.
    */
   public static void takePhoto() {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::takePhoto");
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      if (UHealthActivity.isIntentAvailable(appContext, MediaStore.ACTION_IMAGE_CAPTURE)) {
         ((UHealthActivity) appContext).startActivityForResult(intent, 2);
      }
   }

   /**
    * Register BroadcastReceiver
    */
   private void registerNetworkReceiver() {
      // TIME_TICK arrives every minute; together with the time zone, connectivity and Wi-Fi
      // actions it goes to StatusReceiver, which onDestroy unregisters.
      statusReceiver = new StatusReceiver(this);

      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_TIME_TICK);
      intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      registerReceiver(statusReceiver, intentFilter);
   }

   /**
    * Uses the service's display name, else the app name, and makes the button request update info
    * through onClick.
    */
   final void showUserName() {
      String name;

      if (UHealthService.userDisplayName != null)
         name = UHealthService.userDisplayName;
      else
         name = UHealthService.appName;

      Button userNameView = (Button) findViewById(R.id.btn_main_user_name);

      if (userNameView != null) {
         userNameView.setText(name);
         userNameView.setOnClickListener(this);
      }
      Log.i("LGE UHEALTH Activity", "UHealthActivity::setName()->user.name : " + name);
   }

   /**
    * Captures what was typed on the login screen before a rebuild. ID and PWD are stored as the
    * EditText contents and turned into strings on restore; autoLoginCheckBox must already be set.
    */
   private HashMap getLoginTempData() {
      HashMap loginTempData = new HashMap();

      if (idEditText != null) {
         loginTempData.put("ID", idEditText.getText());
         Log.d("LGE UHEALTH Activity", "UHealthActivity::getLoginTempData->mId");
      }

      if (loginPwEdit != null) {
         loginTempData.put("PWD", loginPwEdit.getText());
         Log.d("LGE UHEALTH Activity", "UHealthActivity::getLoginTempData->mPassword");
      }

      Log.d("LGE UHEALTH Activity", "UHealthActivity::getLoginTempData->autoLogin : " + autoLoginCheckBox.isChecked());
      if (autoLoginCheckBox.isChecked()) {
         loginTempData.put("AUTOLOGIN", "true");
      } else {
         loginTempData.put("AUTOLOGIN", "false");
      }
      return loginTempData;
   }

   /**
    * Builds the main layout and decides which widgets are visible. If tilesDownloaded is set, it is
    * consumed once here: it clears firstLoading and sets showServerDisplay before the loop
    * runs. So the loop takes the "add defaults" path, not the "only defaults" path.
    */
   public View arrangeMainWidget(ArrayList mainWidgetList) {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::arrangeMainWidget->mainWidgetList.size() : " + mainWidgetList.size() + ",mCurrentPage : " + currentPage);

      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // A fresh layout is inflated on each call, and callers must set it as the content view.
      LinearLayout updateLayout = (LinearLayout) inflater.inflate(R.layout.main, null);

      menuItems = mainWidgetList;

      SQLiteDatabase database = new HealthcareDbHelper(this).getWritableDatabase();
      MemberDao memberDao = new MemberDao(database);

      // collect the labels of the default widgets
      LoginState[] loginTile = memberDao.getTiles();
      ArrayList default_array = null;

      // Default tiles are the labels flagged Y, collected only outside auto-sync; with auto-sync
      // no defaults are applied below.
      if (loginTile != null) {
         default_array = new ArrayList();
         for (int j = 0; j < loginTile.length; j++) {
            if (!UHealthService.autoSync && loginTile[j].flag.equals("Y")) {
               default_array.add(loginTile[j].label);
            }
         }
      }
      database.close();

      if (tilesDownloaded) {
         tilesDownloaded = false;
         firstLoading = false;
         showServerDisplay = true;
      }

      int layoutCount = 0;
      int widgetCount = 0;
      BoxInfo tmpWidget = null;

      // On a first load only the defaults stay visible. On later runs hidden defaults are turned
      // on, and no box is hidden.
      for (int i = 0; i < mainWidgetList.size(); i++) {
         tmpWidget = (BoxInfo) mainWidgetList.get(i);

         if (!UHealthService.autoSync && default_array != null && showServerDisplay) {
            if (firstLoading) {
               // show only the default widgets.
               if (default_array.contains(tmpWidget.getKey())) {
                  tmpWidget.setDisplay(true);
               } else {
                  tmpWidget.setDisplay(false);
               }
            } else {
               if (tmpWidget.isDisplay() == false) {
                  // default widget added.
                  if (default_array.contains(tmpWidget.getKey())) {
                     tmpWidget.setDisplay(true);
                  }
               }
            }
         }

         // Only visible boxes count toward the page total.
         if (tmpWidget.isDisplay() == true) {
            layoutCount++;
         }
      }

      // number of pages needed for the visible widgets
      if (layoutCount <= columnsPerPage) {
         widgetCount = 1;
      } else if (layoutCount > columnsPerPage && layoutCount <= (columnsPerPage * 2)) {
         widgetCount = 2;
      } else {
         widgetCount = 3;
      }

      ViewPager pager = (ViewPager) updateLayout.findViewById(R.id.pager);
      mainPagerAdapter = new UHealthPagerAdapter(this, this, widgetCount, updateLayout);

      pager.setAdapter(mainPagerAdapter);
      pager.setCurrentItem(currentPage);

      UnderlinePageIndicator indicator = (UnderlinePageIndicator) updateLayout.findViewById(R.id.indicator);
      indicator.setViewPager(pager);
      indicator.setCurrentItem(currentPage);

      Log.d("LGE UHEALTH Activity", "UHealthActivity::arrangeMainWidget->mCurrentPage : " + currentPage);
      // The page listener gets this activity and the new layout; the pager and the indicator both
      // start on currentPage.
      pager.setOnPageChangeListener(new IndicatorPageListener(this, updateLayout));
      return updateLayout;
   }

   /**
    * Both arguments are ignored; any answer just dismisses the confirm dialog if it is showing.
    */
   public void handleConfirmDialog(int dialogType, boolean isPositive) {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::selectConfirmDialog");
      if (confirmDialog != null) {
         if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
         }
      }
   }

   /**
    * Launches the video-call app for a call after confirming that it is installed and current. The
    * arguments give peer and SMS details, but a found appointment replaces them with its
    * physician, department, facility, phone and time. Emergency and missed-call tags send a
    * TELEMEDICATION_REQUEST broadcast with a connect dialog; other tags post the app start on
    * delayHandler, mark the remote call active, send the SMS and update the appointment status.
    */
   public void startTelevisit(String loginId, String peerName,
                              String tele_field, String smsNumber, String appointment_no,
                              String tag, Context context) {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> id: " + loginId + ",name : " + peerName + ",callFrom : " + tag + ",appointmentNO : " + appointment_no + ",mContext : " + appContext);

      // The static call fields are set before any check, so they hold the arguments even when the
      // call is not started.
      loginType = loginId;
      this.peerName = peerName;
      this.appointmentNo2 = appointment_no;
      agentMajor = tele_field;
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> tele_field: " + agentMajor);

      // Nothing more happens without appContext.
      if (appContext == null) {
         return;
      }

      // video application installed check.
      boolean isInstalled = isAppInstalled("com.wellevel.liveweb.user");
      if (isInstalled == false) {
         Log.d("LGE UHEALTH Activity", "UHealthActivity::com.wellevel.liveweb.user is not installed");
         return;
      }

      // and check application update version info.
      boolean bNotification = com.wellevel.smarthealth.util.AppUpdateHelper.needsLiveWebUpdate(appContext); // true when the video app needs an update
      Log.d("LGE UHEALTH Activity", "UHealthActivity::videoAppVersionCheck result: " + bNotification);
      if (bNotification == true) {
         copyLiveWebApk();
         return;
      }

      String scheduleDate = null;
      SQLiteDatabase database = new HealthcareDbHelper(appContext).getWritableDatabase();
      MemberDao memberDao = new MemberDao(database);
      HealthDao2 healthDao = new HealthDao2(database);
      TelemedicineDao telemedicineDao = new TelemedicineDao(database);
      DateTimeUtils dateTimeUtils = new DateTimeUtils();
      Appointment appointment = null;

      if (appointment_no != null) {
         appointment = telemedicineDao.findByAppointmentNo(appointment_no);
      }

      UserInfo user = memberDao.getMember();
      String myId = user.userId;
      String agentCompany = healthDao.getSetting("facility_nm");
      Calendar cal = Calendar.getInstance();
      // The default reservation is now plus 30 minutes, that is 1800000 ms.
      Long reservedTime = cal.getTimeInMillis() + 30 * 60 * 1000; // setting reserve time is 30 min
      String sip_ip = healthDao.getSetting("telemedcine_sip_ip");
      String sip_port = healthDao.getSetting("telemedcine_sip_port");
      String login_ip = healthDao.getSetting("telemedcine_login_ip");
      String login_port = healthDao.getSetting("telemedcine_login_port");
      String screenshare_ip = healthDao.getSetting("telemedcine_screenshare_ip");
      String screenshare_port = healthDao.getSetting("telemedcine_screenshare_port");
      String time_slot = healthDao.getSetting("video_visit_time_slot");

      Intent intent = new Intent();
      intent.setClassName("com.wellevel.liveweb.user",
              "com.wellevel.liveweb.user.LivewebLoginActivity");

      if (intent == null) {
         Toast.makeText(this, getText(R.string.txt_txt_liveweb_install), Toast.LENGTH_SHORT).show();
         database.close();
         return;
      }

      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // An appointment at 10:00 gives a reservation time of 10:30 in milliseconds.
      if (appointment != null) {
         this.peerName = peerName;
         loginId = appointment.physicianId;//doctorId
         this.loginType = loginId;
         peerName = appointment.physicianName;//doctorName
         this.peerName = peerName;
         tele_field = appointment.professionalFieldName;//department
         agentMajor = tele_field;
         agentCompany = appointment.facilityName;//hspName
         smsNumber = appointment.cellPhoneNo;//cellPhoneNo
         reservedTime = dateTimeUtils.parseToMillis(appointment.serviceDt, "yyyy-MM-dd'T'HH:mm:ss");
         reservedTime += 30 * 60 * 1000; // setting reserve time is 30 min
         scheduleDate = appointment.serviceDt;//scheduleDate
         lastMessage = scheduleDate;
      } else {
         // in case of emergency call
         if (tag == null || (!tag.equalsIgnoreCase("emergencyCall"))) {
            // call without an appointment
            unscheduledCall = true;
         } else if (tag.equalsIgnoreCase("emergencyCall")) {
            lastMessage = "emergency telemedicine";
         }
      }

      // need distinguish caller & callee.
      if (tag != null && tag.equalsIgnoreCase("caller")) {
         Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit CALLEE");
         intent.putExtra("COMMAND", "CALLEE");
      } else {
         Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit CALLER");
         intent.putExtra("COMMAND", "CALLER");
      }

      String name = "";
      if (UHealthService.userDisplayName != null)
         name = UHealthService.userDisplayName;
      else
         name = UHealthService.appName;
      intent.putExtra("CALL_ID", UHealthService.callId);
      intent.putExtra("MY_ID", myId);
      intent.putExtra("MY_NAME", name);
      intent.putExtra("PEER_ID", loginId);
      intent.putExtra("PEER_NAME", peerName);
      intent.putExtra("AGENT_MAJOR", tele_field);
      intent.putExtra("AGENT_COMPANY", agentCompany);
      intent.putExtra("SIP_IP", sip_ip);
      intent.putExtra("SIP_PORT", sip_port);
      intent.putExtra("LOGIN_IP", login_ip);
      intent.putExtra("LOGIN_PORT", login_port);
      intent.putExtra("SCREENSHARE_IP", screenshare_ip);
      intent.putExtra("SCREENSHARE_PORT", screenshare_port);
      intent.putExtra("RESERVE_TIME", reservedTime);
      intent.putExtra("AGENT_TITLE", appContext.getString(R.string.txt_tele_record));
      intent.putExtra("IS_PHYSICIAN", "false");

      // SLOT is added only for a non-empty setting, which must then parse as a long.
      if (!(time_slot == null || time_slot.equals(""))) {
         long slotValue = Long.parseLong(time_slot);
         intent.putExtra("SLOT", slotValue);
      }

      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> CALL_ID : " + UHealthService.callId);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> MY_ID : " + myId);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> MY_NAME : " + name);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> PEER_ID : " + loginId);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> PEER_NAME : " + peerName);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> AGENT_MAJOR : " + tele_field);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> AGENT_COMPANY : " + agentCompany);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> SIP_IP : " + sip_ip);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> SIP_PORT : " + sip_port);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> LOGIN_IP : " + login_ip);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> LOGIN_PORT : " + login_port);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> SCREENSHARE_IP : " + screenshare_ip);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> SCREENSHARE_PORT : " + screenshare_port);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> RESERVE_TIME : " + reservedTime);
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> AGENT_TITLE : " + appContext.getString(R.string.txt_tele_record));
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> IS_PHYSICIAN : " + "false");
      if (!(time_slot == null || time_slot.equals(""))) {
         long slotValue = Long.parseLong(time_slot);
         Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> SLOT : " + slotValue);
      }

      // The database is closed before the delayed start or the broadcast, because every value
      // needed is already in the intents.
      database.close();

      int delayTime = 0;
      // emergencyCall and missedCall request the call through the broadcast receiver: R with the
      // appointment number when one was found, else E with appointment 0.
      if (tag != null && (tag.equalsIgnoreCase("emergencyCall")
              || tag.equalsIgnoreCase("missedCall"))) {
         // show dialog and send request msg.
         if (UHealthService.sharedContext != null) {
            // The connect dialog prefers the service's shared context, then the given context,
            // then appContext.
            startConnectDialog(UHealthService.sharedContext, UHealthService.sharedContext.getString(R.string.txt_remotecall_connecting),
                    UHealthService.sharedContext.getString(R.string.txt_update_waiting));
         } else {
            if (context == null)
               startConnectDialog(appContext, appContext.getString(R.string.txt_remotecall_connecting),
                       appContext.getString(R.string.txt_update_waiting));
            else
               startConnectDialog(context, context.getString(R.string.txt_remotecall_connecting),
                       appContext.getString(R.string.txt_update_waiting));
         }

         Intent broadcastIntent = new Intent(appContext, UHealthBcastRcvr.class);
         broadcastIntent.putExtra("RECIPIENT_ID", loginId);

         if (appointment != null) {
            broadcastIntent.putExtra("REQUEST_FUNC_DVSN", "R");
            broadcastIntent.putExtra("APPOINTMENT_NO", appointment_no);
         } else {
            broadcastIntent.putExtra("REQUEST_FUNC_DVSN", "E");
            broadcastIntent.putExtra("APPOINTMENT_NO", "0");
         }

         broadcastIntent.setAction("com.wellevel.smarthealth.TELEMEDICATION_REQUEST");
         appContext.sendBroadcast(broadcastIntent);
      } else {
         // show dialog
         if (tag != null && tag.equalsIgnoreCase("caller")) {
            Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> caller");
            delayTime = 10 * 1000;

            if (UHealthService.sharedContext != null) {
               startConnectDialog(UHealthService.sharedContext, UHealthService.sharedContext.getString(R.string.txt_remotecall_connecting),
                       UHealthService.sharedContext.getString(R.string.txt_update_waiting));
            } else {
               startConnectDialog(appContext, appContext.getString(R.string.txt_remotecall_connecting),
                       appContext.getString(R.string.txt_update_waiting));
            }
         }

         // TelevisitStartRunnable gets the prepared intent and starts it after delayTime.
         delayHandler.postDelayed(new TelevisitStartRunnable(this, intent), delayTime);

         // The remote call is marked active, with status 1, even when no dialog was opened.
         UHealthService.remoteCallStatus = 1;

         String now = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
         // Without an appointment, the SMS always goes to smsNumber, stamped with the current
         // time. With an appointment, sendAppointmentStatusUpdate below sends it, so it is not
         // sent here a second time.
         if (appointment == null) {
            sendSMS(smsNumber, 1, name, now);
            this.visitSmsNumber = smsNumber;
            this.visitSmsReceiptYn = null;
            this.visitSmsTime = now;
         } else {
            if (appointment_no == null && appointment.smsReceiptYn.equals("Y")
                    && appointment.cellPhoneNo != null
                    && !appointment.cellPhoneNo.equals("")) {
               sendSMS(smsNumber, 1, name, appointment.serviceDt);
            }
            this.visitSmsNumber = smsNumber;
            this.visitSmsReceiptYn = appointment.smsReceiptYn;
            this.visitSmsTime = appointment.serviceDt;
         }

         // mark the appointment as waiting for the video call
         if (appointment_no != null) {
            sendAppointmentStatusUpdate(appointment_no);
         }
      }
   }
	
	
	/**
	 * true downloads the installer in an InitTask with argument 3; false requests update info
	 * unless the login screen is up. Outside the tutorial, the dialog opened here is replaced by
	 * the one requestUpdateInfo opens.
	 */
	public void handleDialogResult(boolean b) throws RemoteException {
		// user allowed auto update
		if (b) {
			startProgressDialog(this, getString(R.string.txt_apk_download), getString(R.string.txt_plz_wait));
			new InitTask(this).execute(3);
		} else {
			if (activityState != 2) {
				startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
				requestUpdateInfo();
			}			
		}
	}
	
	// notifies the tutorial of keypad visibility
	@Override
	public void onKeyboardChanged(boolean isShowing, int keyHeight) {
		// Sends the KEYPAD broadcast with key_pad 1 or 0 and the keyboard height, only in tutorial
		// mode. The action set on the next line replaces the one given to the constructor.
		if (UHealthService.tutorialMode) {
			Log.d("UHEALTH Activity", "UHealthActivity::onKeyPadVisible:" + isShowing + " displayHight: " + keyHeight);
			
			Intent i = new Intent("com.usoftation.app.tutorial");
			i.setAction("com.wellevel.smarthealthtutor.KEYPAD");
			if (isShowing)
				i.putExtra("key_pad", 1);
			else
				i.putExtra("key_pad", 0);
			i.putExtra("display_hight", keyHeight);
			sendBroadcast(i);
		}
	}
	
	public void login() {
		Log.d("UHEALTH Activity", "UHealthActivity::login->mId : " + idEditText.getText().toString());
		Log.d("UHEALTH Activity", "UHealthActivity::login->mServerIP : " + UHealthService.serverIp);
		
		// The login mode is saved and loaded before validation, so it changes even when the form
		// is rejected.
		setAutoLogin(autoLoginCheckBox.isChecked());
		
		loadLoginType();
		
		final int idLength = idEditText.getText().toString().length();
		final int pwLength = loginPwEdit.getText().toString().length();
		
		if (idLength <= 0) {
			toast.setText(getResources().getString(R.string.txt_login_id_input)); // Please Input User ID
			toast.show();
		} else if (pwLength <= 0) {// Please Input Password
			toast.setText(getResources().getString(R.string.txt_login_pw_input));
			toast.show();
		} else if (UHealthService.serverIp.equals("https://")) {
			toast.setText(getResources().getString(R.string.txt_input_url));
			toast.show();
		} else {
			final HealthcareDbHelper hdbh = new HealthcareDbHelper(this);
			SQLiteDatabase db = hdbh.getReadableDatabase();
			final MemberDao dao = new MemberDao(db);
			UserInfo2 info = dao.getLogin();
			// initUserId gets the same typed id.
			UHealthService.initUserId = info.userId = idEditText.getText().toString();
			info.password = loginPwEdit.getText().toString();
			dao.updateLogin(info);
			db.close();
			try {
				// A RemoteException is dropped, and no progress dialog opens in that case.
				healthService.onStart();
				if (!isTutorial)
					startProgressDialog(this, getString(R.string.txt_login_start), getString(R.string.txt_plz_wait));
			} catch (RemoteException e) {
			}
		}
	}
	
	// PIN compare passwd
	public void checkAuthority() {
		Log.d("UHEALTH Activity", "UHealthActivity::checkAuthority");
		// Compares the typed PIN with the stored login password by plain string equality. On a
		// match the activity restarts as MAIN with home_icon and FACE_RECOGNITION_FINISH set,
		// which sends onCreate to the main screen and its update thread; on a mismatch the field
		// is cleared.
		final int pwLength = passwordInput.getText().toString().length();

		if (pwLength <= 0) {// Please Input Password
			toast.setText(getResources().getString(R.string.txt_login_pw_input));
			toast.show();
		} else {
			HealthcareDbHelper hdbh = new HealthcareDbHelper(this);
			SQLiteDatabase preDb = hdbh.getReadableDatabase();
			MemberDao preDao = new MemberDao(preDb);
			UserInfo2 preDbLogin = preDao.getLogin();
			String rePwd = passwordInput.getText().toString();

			if (preDbLogin.password.equals(rePwd)) {
				if(pinAutoLoginCheckBox != null){
					setAutoLogin(pinAutoLoginCheckBox.isChecked());
				}
				
				Log.d("UHEALTH Activity", "UHealthActivity::checkAuthority->DBLogin.passwd are equal");
				Intent i = new Intent(this, UHealthActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("home_icon", true);
				i.setAction("android.intent.action.MAIN");
				i.putExtra("com.wellevel.smarthealth.FACE_RECOGNITION_FINISH", true);
				startActivity(i);
			} else {
				Log.d("UHEALTH Activity", "UHealthActivity::checkAuthority->DBLogin.passwd are not equal");
				toast.setText(getResources().getString(R.string.txt_pin_incorrect));
				toast.show();
				passwordInput.setText("");
				passwordInput.setHint(getResources().getString(R.string.txt_login_pw));
			}

			preDb.close();
		}
	}
	
	// exceute play store or browser for market install 
	public void downloadFromMarket(String pkg) {
		// Tries the market: scheme first and falls back to the web store page when no activity
		// handles it.
		Log.d("UHEALTH Activity", "UHealthActivity::goPlayStore -> " + pkg);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ pkg)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
					+ pkg)));
		}
	}

	/**
	 * Lets other classes swap the whole screen.
	 */
	public void changeContentView(View v) {
		setContentView(v);
	}

	/**
	 * True when Wi-Fi or mobile data is both available and connected, and always true in the
	 * tutorial. A device with no mobile network info counts as having mobile data off.
	 */
	public boolean isNetworkAvailable() {
		if (isTutorial)
			return true;
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiAvail = wifiNetworkInfo.isAvailable();
		boolean isWifiConn = wifiNetworkInfo.isConnected();
		NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileAvail = false;
		boolean isMobileConn = false;
		if (mobileNetworkInfo != null) {
			isMobileAvail = mobileNetworkInfo.isAvailable();
			isMobileConn = mobileNetworkInfo.isConnected();
		}

		String network_status = "WiFi\nAvail = " + isWifiAvail + "\nConn = " + isWifiConn + "\n"
				+ "Mobile\nAvail = " + isMobileAvail + "\nConn = " + isMobileConn + "\n";

		boolean result = false;

		if ((isWifiAvail && isWifiConn) || (isMobileAvail && isMobileConn)) {
			result = true;
		}

		Log.d("UHEALTH Activity", "UHealthActivity::checkNetworkStatus-> network_status: " + network_status);
		Log.d("UHEALTH Activity", "UHealthActivity::checkNetworkStatus-> network availability: " + result);
		return result;
	}
	
	/**
	 * Builds menuItems for the main grid. The preferences hold numberOfBoxItem, the saved box
	 * count, and numberOfMaxBoxItem, the list length when last saved; the current list depends on
	 * useAlternateLayout and auto-sync. A fresh default list with every box shown is built when
	 * nothing is saved or the saved length differs; otherwise the saved boxes are read back in
	 * order.
	 */
	public void setInit(){
		final SharedPreferences pref;
		if (isTutorial) {
			Context context = null;
			try {
				context = getApplicationContext().createPackageContext("com.wellevel.mydoctor", Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
			}
			pref = context.getSharedPreferences("WELLEVEL", Activity.MODE_PRIVATE);
		} else { 
			pref = getSharedPreferences("WELLEVEL", Activity.MODE_PRIVATE);
		}
		// Both read 0 when nothing has been saved yet.
		int size = pref.getInt("numberOfBoxItem", 0);
		int totalSize = pref.getInt("numberOfMaxBoxItem", 0);
		final String [] listName;
		final String [] listItemCode;
		final String [] boxName;
		final String [] boxPopdisplayIcon;
		// menuItems is always replaced, so only the state in preferences carries over.
		menuItems = new ArrayList();
		
		String facility_type = null;
		final HealthcareDbHelper hdbh = new HealthcareDbHelper(this);
		SQLiteDatabase db = hdbh.getWritableDatabase();
		HealthDao2 dao = new HealthDao2(db);
		facility_type = dao.getSetting("login_facility");
		db.close();
		
		Log.d("UHEALTH Activity", "UHealthActivity::setInit->facility_type : "+facility_type +", size : "+size);
		
		
		// No saved boxes means the server default tiles decide visibility in arrangeMainWidget.
		if (size == 0) {
			showServerDisplay = true;
		} else {
			showServerDisplay = false;
		}
		
		Log.d("UHEALTH Activity", "UHealthActivity::setInit->size : "+size + " isShowServerDisplay : "+showServerDisplay);
		Resources res = getResources();

		if (useAlternateLayout) {
			listName = new String[] {
					res.getString(R.string.txt_phr),
					res.getString(R.string.txt_medication),
					res.getString(R.string.txt_tele_record),
					res.getString(R.string.txt_glucose),
					res.getString(R.string.txt_pressure),
					res.getString(R.string.txt_activity),
					res.getString(R.string.txt_weight),
					res.getString(R.string.txt_temperature),
					res.getString(R.string.txt_oxygen_saturation),
					res.getString(R.string.txt_ecg),
					res.getString(R.string.txt_diagnosis_info),
					res.getString(R.string.txt_exercise_info),
					res.getString(R.string.txt_bowel_movement),
					res.getString(R.string.txt_pain_scale),
					res.getString(R.string.txt_fall),
					res.getString(R.string.txt_visit_hospital) };
			Log.d("UHEALTH Activity", "UHealthActivity::setInit->totalSize: " + totalSize+", listName.length: "+listName.length);
			// The four arrays are parallel: index i gives one box's label, layout name, popup icon
			// name and key code.
			boxName = new String[] { "main_phr_box", "main_medication_box", "main_telemedicine_box",
					"main_glucose_box", "main_pressure_box", "main_activity_box", "main_weight_box",
					"main_temperature_box", "main_oxygen_saturation_box", "main_electrocardiogram_box",
					"main_diagnosis_box", "main_exercise_box", "main_bowel_movement_box", "main_pain_scale_box",
					"main_fall_box", "main_visit_hospital_box" };
			boxPopdisplayIcon = new String[] { "main_popup_display_icon_phr", "main_popup_display_icon_med",
					"main_popup_display_icon_tel", "main_popup_display_icon_glu", "main_popup_display_icon_bp",
					"main_popup_display_icon_act", "main_popup_display_icon_wei", "main_popup_display_icon_tem",
					"main_popup_display_icon_spo2", "main_popup_display_icon_ecg", "main_popup_display_icon_diagnosis",
					"main_popup_display_icon_exercise", "main_popup_display_icon_bm", "main_popup_display_icon_ps",
					"main_popup_display_icon_fal", "main_popup_display_icon_hos" };
			// The codes that the other lists give these boxes; ECG, diagnosis and exercise have none.
			listItemCode = new String[] { BoxInfo.BOX_CODE_01, BoxInfo.BOX_CODE_02, BoxInfo.BOX_CODE_03,
					BoxInfo.BOX_CODE_04, BoxInfo.BOX_CODE_05, BoxInfo.BOX_CODE_06, BoxInfo.BOX_CODE_07,
					BoxInfo.BOX_CODE_08, BoxInfo.BOX_CODE_09, null, null, null, BoxInfo.BOX_CODE_10,
					BoxInfo.BOX_CODE_11, BoxInfo.BOX_CODE_12, BoxInfo.BOX_CODE_13 };
		} else {
			if (UHealthService.autoSync) {
			// Auto-sync list: nine boxes, ending with wound care, self medication and the website
			// link.
			listName = new String[] { res.getString(R.string.txt_phr),
					res.getString(R.string.txt_medication),
					res.getString(R.string.txt_tele_record),
					res.getString(R.string.txt_glucose),
					res.getString(R.string.txt_pressure),
					res.getString(R.string.txt_temperature),
					
					res.getString(R.string.txt_wound_care),
					res.getString(R.string.txt_self_medication),
					res.getString(R.string.txt_go_to_website)
			};
			Log.d("UHEALTH Activity", "UHealthActivity::setInit->totalSize: " + totalSize+", listName.length: "+listName.length);
			
			boxName = new String[] { "main_phr_box",
					"main_medication_box",
					"main_telemedicine_box",
					"main_glucose_box", 
					"main_pressure_box",
					"main_temperature_box",
					
					"main_wound_care_box",
					"main_self_medication_box",
					"main_go_website_box", 
				};
			boxPopdisplayIcon = new String[] { 
					"main_popup_display_icon_phr", 
					"main_popup_display_icon_med", 
					"main_popup_display_icon_tel",
					"main_popup_display_icon_glu",
					"main_popup_display_icon_bp", 
					"main_popup_display_icon_tem", 
					
					"main_popup_display_icon_won",
					"main_popup_display_icon_sel",
					"main_popup_display_icon_home"
					 };
				
			listItemCode = new String[] { 
					BoxInfo.BOX_CODE_01, 
					BoxInfo.BOX_CODE_02, 
					BoxInfo.BOX_CODE_03,
					BoxInfo.BOX_CODE_04,
					BoxInfo.BOX_CODE_05, 
					BoxInfo.BOX_CODE_08, 
					BoxInfo.BOX_CODE_14,
					BoxInfo.BOX_CODE_15,
					BoxInfo.BOX_CODE_16};
		
			} else {
			// Standard list: fifteen boxes.
			listName = new String[] { res.getString(R.string.txt_phr),
					res.getString(R.string.txt_medication),
					res.getString(R.string.txt_tele_record),
					res.getString(R.string.txt_glucose),
					res.getString(R.string.txt_pressure),
					res.getString(R.string.txt_activity),
					res.getString(R.string.txt_weight),
					res.getString(R.string.txt_temperature),
					res.getString(R.string.txt_oxygen_saturation),
					
					res.getString(R.string.txt_bowel_movement),
					res.getString(R.string.txt_pain_scale),
					res.getString(R.string.txt_fall),
					res.getString(R.string.txt_visit_hospital),
					res.getString(R.string.txt_wound_care),
					res.getString(R.string.txt_self_medication)
			};
			
			boxName = new String[] { "main_phr_box",
					"main_medication_box",
					"main_telemedicine_box",
					"main_glucose_box", 
					"main_pressure_box", 
					"main_activity_box", 
					"main_weight_box",
					"main_temperature_box",
					"main_oxygen_saturation_box",
					
					"main_bowel_movement_box",
					"main_pain_scale_box",
					"main_fall_box",
					"main_visit_hospital_box",
					"main_wound_care_box",
					"main_self_medication_box", 
				};
			
			boxPopdisplayIcon = new String[] { 
					"main_popup_display_icon_phr", 
					"main_popup_display_icon_med", 
					"main_popup_display_icon_tel",
					"main_popup_display_icon_glu",
					"main_popup_display_icon_bp", 
					"main_popup_display_icon_act", 
					"main_popup_display_icon_wei",
					"main_popup_display_icon_tem",
					"main_popup_display_icon_spo2",
					"main_popup_display_icon_bm",
					"main_popup_display_icon_ps",
					"main_popup_display_icon_fal",
					"main_popup_display_icon_hos",
					"main_popup_display_icon_won",
					"main_popup_display_icon_sel",
					
					};
			listItemCode = new String[] { 
					BoxInfo.BOX_CODE_01, 
					BoxInfo.BOX_CODE_02, 
					BoxInfo.BOX_CODE_03,
					BoxInfo.BOX_CODE_04,
					BoxInfo.BOX_CODE_05, 
					BoxInfo.BOX_CODE_06, 
					BoxInfo.BOX_CODE_07, 
					BoxInfo.BOX_CODE_08, 
					BoxInfo.BOX_CODE_09, 
					BoxInfo.BOX_CODE_10,
					BoxInfo.BOX_CODE_11,
					BoxInfo.BOX_CODE_12,
					BoxInfo.BOX_CODE_13,
					BoxInfo.BOX_CODE_14,
					BoxInfo.BOX_CODE_15
					};
			Log.d("UHEALTH Activity", "UHealthActivity::setInit->totalSize: " + totalSize+", listName.length: "+listName.length +res.getString(R.string.txt_medication));
			}
			
			
		}
		
	
		
		// A saved maximum of 15 against the 9-box auto-sync list differs, so the nine defaults
		// replace the saved boxes.
		if (size == 0 || totalSize != listName.length) {
			SharedPreferences.Editor editor = pref.edit();
			// The new length is committed so that the next start can compare against it.
			editor.putInt("numberOfMaxBoxItem", listName.length);
			editor.commit();
			WIDGET_TOTAL = listName.length;
			Log.d("UHEALTH Activity", "UHealthActivity::setInit->WIDGET_TOTAL : " + WIDGET_TOTAL);
			for (int i = 0; i < WIDGET_TOTAL; i++) {
				BoxInfo item = new BoxInfo(listName[i], true, boxName[i], boxPopdisplayIcon[i], listItemCode[i]);
				menuItems.add(item);
			}
		} else {
			if (menuItems != null) {
				// once a stored name is unknown, the current list names are used for all items
				boolean isDifferentInfo = false;
				String name = "";
				boolean display = true;
				String layout = "";
				String resource = "";
				String itemcode = "";
				for (int i = 0; i < size; i++) {
					name = pref.getString("itemName" + i, "");
					// A saved name matching none of the current labels sets isDifferentInfo for
					// this box and every later one, which then take listName[i] by position
					// instead of the saved name.
					if (!(name.matches(getString(R.string.txt_phr))
							|| name.matches(getString(R.string.txt_medication))
							|| name.matches(getString(R.string.txt_tele_record))
							|| name.matches(getString(R.string.txt_glucose))
							|| name.matches(getString(R.string.txt_pressure))
							|| name.matches(getString(R.string.txt_activity))
							|| name.matches(getString(R.string.txt_weight))
							|| name.matches(getString(R.string.txt_temperature))
							|| name.matches(getString(R.string.txt_bowel_movement))
							|| name.matches(getString(R.string.txt_pain_scale))
							|| name.matches(getString(R.string.txt_fall))
							|| name.matches(getString(R.string.txt_visit_hospital))
							|| name.matches(getString(R.string.txt_oxygen_saturation))
							|| name.matches(getString(R.string.txt_go_to_website))
							|| name.matches(getString(R.string.txt_wound_care))
							|| name.matches(getString(R.string.txt_self_medication))))
						isDifferentInfo = true;
					// In the tutorial only the twelve measurement and care labels keep their saved
					// visibility; every other box is hidden.
					if (isTutorial) {
						if (name.matches(getString(R.string.txt_phr))
								|| name.matches(getString(R.string.txt_medication))
								|| name.matches(getString(R.string.txt_tele_record))
								|| name.matches(getString(R.string.txt_glucose))
								|| name.matches(getString(R.string.txt_pressure))
								|| name.matches(getString(R.string.txt_activity))
								|| name.matches(getString(R.string.txt_weight))
								|| name.matches(getString(R.string.txt_temperature))
								|| name.matches(getString(R.string.txt_bowel_movement))
								|| name.matches(getString(R.string.txt_pain_scale))
								|| name.matches(getString(R.string.txt_fall))
								|| name.matches(getString(R.string.txt_visit_hospital)))
							display = pref.getBoolean("display" + i, true);
						else
							display = false;
					} else {
						display = pref.getBoolean("display" + i, true);
					}
					
					// Layout, icon and key are always taken from the saved entry, even when the
					// name comes from listName.
					layout = pref.getString("layout" + i, "");
					resource = pref.getString("resource" + i, "");
					itemcode = pref.getString("itemCode" + i, "");
					if (isDifferentInfo) 
						menuItems.add(new BoxInfo(listName[i], display, layout, resource, itemcode));
					else
						menuItems.add(new BoxInfo(name, display, layout, resource, itemcode));
				}
			}
		}
	}

	/**
	 * Re-reads every widget's data and then rebuilds the grid from menuItems.
	 */
	public void refresh() {
		Log.d("UHEALTH Activity", "UHealthActivity::refresh");
		updateMedicineView();
		updateMeasurementViews();
		updateTelemedicineView();
		showUserName();
		updateHospiceData();
		applyMainWidgets();
	}
	
	/**
	 * Does nothing until setInit has filled menuItems.
	 */
	public void applyMainWidgets() {
   	 if (menuItems != null) {
			setContentView(arrangeMainWidget(menuItems));
		}
	}
	
	/**
	 * Description: It checks installer update, if any updates, make data sync dialog.
	 */
	public void confirmInstallerUpdate() {
		Log.d("UHEALTH Activity", "UHealthActivity::confirmInstallerUpdate");
		// The mode switches to unavailable when the video app is missing.
		int mode = UpdateNoticeDialog.MODE_UPDATE;
		if (!isAppInstalled("com.wellevel.liveweb.user")) {
			Log.d("UHEALTH Activity", "UHealthActivity::confirmInstallerUpdatecom.wellevel.liveweb.user is not installed");
			mode = UpdateNoticeDialog.MODE_UNAVAILABLE;
		}
		updateNoticeDialog = new UpdateNoticeDialog(this, mode);
		// prevent redundant dialog popups
		if(!updateNoticeDialog.isShowing() && (updateProgressDialog == null || !updateProgressDialog.isShowing()) && (noticeDialog == null || !noticeDialog.isShowing())){
			Log.d("UHEALTH Activity", "UHealthActivity::confirmInstallerUpdate->mUserCancel : " + userCancel);
			userCancel = false;
			updateNoticeDialog.setCancelable(false);
			updateNoticeDialog.setTitle(R.string.auto_update_title);
			// A finishing activity does not show the dialog, but the dismiss listener is still
			// attached.
			if (!isFinishing())
				updateNoticeDialog.show();
			updateNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() { // auto check for installer update
				@Override
				public void onDismiss(DialogInterface dialog) {
					// CONFIRM_USER requests update info unless the login screen is up,
					// CONFIRM_INSTALLER downloads the installer, and any other result does
					// nothing.
					int val = updateNoticeDialog.isAutoUpdate();
					if (val == UpdateNoticeDialog.CONFIRM_USER && activityState != 2) {
						startProgressDialog(UHealthActivity.this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
						requestUpdateInfo();
					} else if (val == UpdateNoticeDialog.CONFIRM_INSTALLER) {
						startProgressDialog(UHealthActivity.this, getString(R.string.txt_apk_download), getString(R.string.txt_plz_wait));
						new InitTask(UHealthActivity.this).execute(3);
					}
				}
			});
		}
	}

	public void downloadUpdates()
	{
		
		// apkTable rows act as columns indexed by entry: row 0 is logged as the name and row 1
		// holds the package. The video app is installed from the bundled APK, and every other
		// package opens its store page.
		int size = UHealthService.apkCount;
		int i;
		// Walks the first apkCount entries; only entries whose column 5 equals "Y", ignoring
		// case, are acted on.
		for(i=0; i<size; i++)
		{
			if(UHealthService.apkTable[5][i].equalsIgnoreCase("Y"))
			{
				Log.d("UHEALTH Activity", "UHealthActivity::downloadFromMarket -> update need : " +UHealthService.apkTable[0][i]);
				if(UHealthService.apkTable[1][i].equalsIgnoreCase("com.wellevel.liveweb.user"))
				{
					copyLiveWebApk();
				}
				else
				{
					Log.d("UHEALTH Activity", "UHealthActivity::downloadFromMarket -> "+ UHealthService.apkTable[1][i]);
					downloadFromMarket(UHealthService.apkTable[1][i]);
				}
			}		
		}
	}

	public void showSurvey()
	{
		Log.d("UHEALTH Activity", "UHealthActivity::showSurvey()");
		// NEW_TASK and CLEAR_TOP reuse a survey screen already in the task.
		Intent myApp = new Intent(this, UhealthComponentSurveyActivity.class);	
		myApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myApp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		Log.d("UHEALTH Activity", "UHealthActivity::onActivityResult -> resultCode : "+ resultCode);

		// Request codes: 3 gallery, 2 camera, 1 face recognition, 0 Bluetooth enable; others are
		// ignored.
		switch (requestCode) {

		// file selected
		case 3: {
			if (resultCode == RESULT_OK) {
				Log.d("UHEALTH Activity", "UHealthActivity::onActivityResult -> REQUEST_SELECT_FILE RESULT_OK");
				sendImageUploadBroadcast(data);
			} else {
				toast.setText(getString(R.string.txt_cancel));		
				toast.show();
				Log.d("UHEALTH Activity", "UHealthActivity::onActivityResult -> REQUEST_SELECT_FILE RESULT_FAIL");				
			}
		}
		break;
		// camera
		case 2: {
			if (resultCode == RESULT_OK) {
				Log.d("UHEALTH Activity", "UHealthActivity::onActivityResult -> REQUEST_CAMERA RESULT_OK");
				sendImageUploadBroadcast(data);
			} else {
				toast.setText(getString(R.string.txt_cancel));		
				toast.show();
				Log.d("UHEALTH Activity", "UHealthActivity::onActivityResult -> REQUEST_CAMERA RESULT_FAIL");				
			}
		}
		break;

		// face recognition
		case 1: {
			if (resultCode == RESULT_OK) {
				Log.d("UHEALTH Activity", "UHealthActivity::onActivityResult -> REQUEST_FACE_RESULT RESULT_OK");
			}
			else
			{
				// A cancelled or failed face check reports false to UHealthBcastRcvr.
				Intent broad = new Intent(UHealthActivity.this, UHealthBcastRcvr.class);
				broad.setAction("com.wellevel.smarthealth.FACE_RECOGNITION_FINISH");
				broad.putExtra("Face Recog result", false);
				sendBroadcast(broad);
				Log.d("UHEALTH Activity", "REQUEST_FACE_RESULT onActivityResult RESULT_FAIL");	
			}

		}
		break;


		// bluetooth enable request
		case 0: {
			// Speaks the result with no context, then requests update info if a network is up,
			// unless the login mode is MODE_PASSWORD.
			if (resultCode == RESULT_OK) {
				TtsHelper.speak(null,0, getString(R.string.txt_bluetooth_on));				
			} else {
				TtsHelper.speak(null,0, getString(R.string.txt_bluetooth_not_support));
			}

			if (!isNetworkAvailable()) {
				toast.setText("network unavailable");
				toast.show();
			} else {
				if(UHealthService.loginMode != UHealthService.MODE_PASSWORD){
					startProgressDialog(UHealthActivity.this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));				
					requestUpdateInfo();
				}
			}
		}
		}

	}

	@Override
	public void onBackPressed() {
		Log.d("UHEALTH Activity", "UHealthActivity::onBackPressed");
		// While an update is pending or in the tutorial, back does nothing; otherwise an open server setting panel is
		// closed back to the login form before the activity is left.
		if(!updatePending && !isTutorial)
		{
			if(serverSettingLayout != null && serverSettingLayout.isShown()) {
				loginForm.setVisibility(View.VISIBLE);
				serverSettingLayout.setVisibility(View.GONE);
			} else {
				super.onBackPressed();
			}
		}
	}
	@Override
	public void onClick(View v) {

		// Most cases only choose the intent, which is started once after the switch; cases that
		// show a dialog or act directly leave it null.
		Vibrator mVibrator;
		Log.d("UHEALTH Activity", "UHealthActivity::onClick -> " + v.getId());
		Intent i = null;
		// A tap can arrive after appContext was cleared; it is reset to this instance so the
		// handlers below can use it.
		if(appContext==null)
			appContext = this;
		
		// Haptic feedback on every tap while sync is enabled, with the service's duration.
		if(UHealthService.isSyncEnabled) {
			mVibrator = (Vibrator) UHealthActivity.this.getSystemService(VIBRATOR_SERVICE);
			mVibrator.vibrate(UHealthService.vibrationDuration);
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		switch (v.getId()) {

		case R.id.btn_login_confirm:
			// isLogout is reset before every login attempt.
			UHealthService.isLogout = false;

			imm.hideSoftInputFromWindow(idEditText.getWindowToken(), 0);
			login();

			break;
		case R.id.btn_server_setting:
			Log.d("UHEALTH Activity", "UHealthActivity::onClick-> btn_server_setting  ");
			loginForm.setVisibility(View.GONE);
			serverSettingLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_server_confirm:

			String serverAddress = "https://" + serverAddressInput.getText().toString();

			loginForm.setVisibility(View.VISIBLE);
			serverSettingLayout.setVisibility(View.GONE);
			HealthcareDbHelper db;
			db = new HealthcareDbHelper(UHealthActivity.this);
			SQLiteDatabase mData = db.getWritableDatabase();
			HealthDao2 mDao = new HealthDao2(mData);
			UHealthService.serverIp = serverAddress;
			
			mDao.saveSetting("server_ip", UHealthService.serverIp);


			mData.close();
			break;
		case R.id.txt_registration:
			Intent browserIntent2 = new Intent();
			browserIntent2.setAction(Intent.ACTION_VIEW);
			browserIntent2.addCategory(Intent.CATEGORY_BROWSABLE);
			browserIntent2.setData(Uri.parse(registerUrl));
			startActivity(browserIntent2);
			break;
		case R.id.txt_call_center:
			// ACTION_DIAL only fills in the number in the dialer; it does not place the call.
			Uri uri = Uri.parse("tel:"+callCenterNumber);
            appContext.startActivity(new Intent(Intent.ACTION_DIAL, uri));
			break;
		case R.id.btn_emergency_call:
			// Uses appContext, which is set at the top of this method.
			sendEmergencyCallEvent(appContext);
			break;
		case R.id.btn_enter:
			imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
			checkAuthority();
			break;
		case R.id.btn_face_recog:
			imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
			showFaceRecognition(false);
			break;				
		case R.id.btn_notice:
			i = new Intent(UHealthActivity.this, UHealthNoticeListActivity.class);
			break;
			
		case R.id.layout_main_phr_widget:
			i = new Intent(UHealthActivity.this, UHealthPHRActivity.class);
			break;
		case R.id.layout_main_self_medication_widget:
			// Self medication sets uploadMode, so a later image result sends the self-medication
			// action.
			uploadMode = uploadSelfMedication;
			i = new Intent(UHealthActivity.this, UHealthSelfMedRecordActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		// Wound care sets the upload mode and opens the alert activity with type 9.
		case R.id.layout_main_wound_care_widget: {
			i = new Intent(appContext, UHealthAlertActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("type", 9);
			uploadMode = uploadWoundCare;
			Log.e("UHEALTH Activity", "UHealthActivity::onClick-> mPictureUploadMode : " + uploadMode);
		}
		break;
		case R.id.layout_main_medication_widget:
			i = new Intent(UHealthActivity.this, UHealthMedicationRecordActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
			
		case R.id.layout_main_ecg_widget:
			if(widgetsEnabled) {
				try {
					getPackageManager().getPackageInfo("nuga.android.health", PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("UHEALTH Activity", "UHealthActivity::onClick-> ECG App is not installed");
					toast.setText("ECG App is not installed");
					toast.show();
					return;
				}

				i = appContext.getPackageManager().getLaunchIntentForPackage("nuga.android.health");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				appContext.startActivity(i);
			}
			break;
		case R.id.layout_main_exercise_widget:
			if(widgetsEnabled) {
				i = new Intent(UHealthActivity.this, UHealthExerciseActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			break;
		case R.id.layout_main_diagnosis_widget:
			if(widgetsEnabled) {
				// diagnosisList is cleared before the diagnosis screen opens.
				UHealthService.diagnosisList=null;
				i = new Intent(UHealthActivity.this, DiagnosisManagementActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
			break;
		
		case R.id.layout_main_telemedicine_widget:
		
		
			i = new Intent(UHealthActivity.this, UHealthTelemedicineActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.layout_main_weight_widget:
			
			i = new Intent(UHealthActivity.this, UHealthMeasureBCHistoryActivity.class);
			break;
		case R.id.layout_main_activity_widget:
			i = new Intent(UHealthActivity.this, UHealthMeasureADHistoryActivity.class);
			break;
		case R.id.layout_main_glucose_widget:
			i = new Intent(UHealthActivity.this, UHealthMeasureBGHistoryActivity.class);
			break;
		case R.id.layout_main_pressure_widget:
		
			i = new Intent(UHealthActivity.this, UHealthMeasureBPHistoryActivity.class);
			break;
		case R.id.layout_main_temperature_widget:
		
			i = new Intent(UHealthActivity.this, UHealthMeasureTPHistoryActivity.class);
			break;
		case R.id.layout_main_bowel_movement_widget:
			
			// The bowel movement, pain scale, fall and visit-hospital taps open the manual input
			// dialog with types 5, 6, 7 and 8, built on appContext; it is not shown while the
			// activity is finishing.
			mManualinputDialog = new com.wellevel.smarthealth.component.UHealthManualInputDialog(appContext);
			mManualinputDialog.setMeasureType(5);
			if(!isFinishing())
				mManualinputDialog.show();
			break;
		case R.id.layout_main_oxygen_saturation_widget:
			
			i = new Intent(UHealthActivity.this, UHealthMeasureOSHistoryActivity.class);
			break;
		case R.id.layout_main_pain_scale_widget:
			mManualinputDialog = new com.wellevel.smarthealth.component.UHealthManualInputDialog(appContext);
			mManualinputDialog.setMeasureType(6);
			if(!isFinishing())
				mManualinputDialog.show();
			
			break;
		case R.id.layout_main_fall_widget:
			mManualinputDialog = new com.wellevel.smarthealth.component.UHealthManualInputDialog(appContext);
			mManualinputDialog.setMeasureType(7);
			if(!isFinishing())
				mManualinputDialog.show();
			
			break;

			
		case R.id.layout_main_visit_hospital_widget:
			mManualinputDialog = new com.wellevel.smarthealth.component.UHealthManualInputDialog(appContext);
			mManualinputDialog.setMeasureType(8);
			if(!isFinishing())
				mManualinputDialog.show();
			break;
			
		case R.id.layout_main_go_website_widget:
			Log.d("UHEALTH Activity", "UHealthActivity::onClick-> go website  ");
			// MobileWeb로 이동
			Intent browserIntent = new Intent();
			browserIntent.setAction(Intent.ACTION_VIEW);
			browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			browserIntent.setData(Uri.parse(serverUrl));
			startActivity(browserIntent);	
			break;
		case R.id.btn_main_user_name:
			Log.d("UHEALTH Activity", "click btn_main_user_name");
			// Tapping the user name requests update info.
			requestUpdateInfo();

			break;
		}
		if (i != null) {
			startActivity(i);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d("UHEALTH Activity", "UHealthActivity::onConfigurationChanged->mActivity : " + activityState + " : " + tabletActivityState);

		// The service's language follows the new locale.
		UHealthService.language = getResources().getConfiguration().locale.getLanguage();

		if (mManualinputDialog!=null) {
			if(mManualinputDialog.isShowing()){
				mManualinputDialog.initDateTimeButtons();
				Log.d("UHEALTH Activity", "UHealthActivity::onConfigurationChanged->MeasureType : " + mManualinputDialog.getMeasureType());



				// On a tablet, a visit-hospital dialog (type 8) that stays open has its layout
				// rebuilt from the dialog's own temp data.
				if(UHealthService.isTablet(this) && mManualinputDialog.getMeasureType() == 8) {
					mManualinputDialog.initVisitHospitalLayout(mManualinputDialog.getVisitHospitalTempData());
				}
			}
		}


		if (UHealthService.isTablet(this)) {
			Log.d("UHEALTH Activity", "UHealthActivity::onConfigurationChanged-> isTablet: true");

			// On tablets the layout is rebuilt to match tabletActivityState: 2 and 3 restore the login
			// screen, 7 keeps the current content, and any other value rebuilds the main widget
			// grid.
			switch (tabletActivityState) {
			case 2:
			case 3:
				Log.d("UHEALTH Activity", "UHealthActivity::mActivity : " + activityState);
				setContentView(R.layout.login);

				findViewById(R.id.btn_login_confirm).setOnClickListener(this);				
				findViewById(R.id.btn_server_confirm).setOnClickListener(this);	
				findViewById(R.id.btn_server_setting).setOnClickListener(this);
				findViewById(R.id.txt_registration).setOnClickListener(this);
				
				registrationLink = (TextView) findViewById(R.id.txt_registration);
				registrationLink.setPaintFlags(registrationLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				loginForm = (LinearLayout) findViewById(R.id.login_form);
				serverSettingLayout = (RelativeLayout) findViewById(R.id.server_setting);

				serverAddressInput = (EditText) findViewById(R.id.server_address);
				// strip the "https://" prefix
				serverAddressInput.setText(UHealthService.serverIp.substring(8));

				if(UHealthService.autoSync) {
					Button serverSettingButton = (Button) findViewById(R.id.btn_server_setting);
					TextView serverSettingText = (TextView) findViewById(R.id.txt_server_setting);
					serverSettingButton.setVisibility(View.GONE); 
					serverSettingText.setVisibility(View.GONE);

					TextView callCenterText = (TextView) findViewById(R.id.txt_call_center);
					callCenterText.setOnClickListener(this);
				}

				// Restores what was typed before the rotation.
				viewLoginInformation(getLoginTempData());
				break;

			case 7:
				break;

			default:
				setInit();
				setContentView(arrangeMainWidget(menuItems));
				break;
			}


		} else {
			Log.d("UHEALTH Activity", "UHealthActivity::onConfigurationChanged-> isTablet: false");
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> mActivity: " + activityState);
		super.onCreate(savedInstanceState);
		
		if (UHealthService.isTablet(this)) {
			if (isTutorial) {
				UHealthService.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			// On tablets the orientation comes from UHealthService.screenOrientation, which is forced
			// to portrait whenever isTutorial is set.
			setRequestedOrientation(UHealthService.screenOrientation);
		}
		
		// A launcher start that is not the task root finishes instead of opening another instance.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
				Log.d("LGE UHEALTH Activity", "UHealthActivity is not the root.  Finishing UHealthActivity instead of launching.");
				finish();
				return;
			}
		}

		// 0. For soft keyboard
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		this.serviceBound = false;
		// 1. Initialize common objects
		this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		this.toast.setGravity(48, 0, 400);
		
		// 2. Set basic flags
		userCancel = false;
		downloadFailed = false;
		updatePending = false;
		// From here appContext and the service's shared context point at this instance.
		appContext = this;
		UHealthService.sharedContext = appContext;
		
		UHealthActivity.firstLoading = true;
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> firstLoading: " + UHealthActivity.firstLoading);
		UHealthActivity.optionsMenuEnabled = true;
		
		// 3. Enable service
		if (serviceIntent == null) {
			serviceIntent = new Intent();
			serviceIntent.setClassName("com.wellevel.mydoctor", "com.wellevel.smarthealth.UHealthService");
		}
		
		if (datetimeUtil == null) {
			datetimeUtil = new DateTimeUtils();
		}
		
		boolean isService = false;
		if (!isServiceEnabled(this, "com.wellevel.smarthealth.UHealthService")) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> enable service");
			startMainService();
			// A service that was only just started counts as not ready. This sends state 1 into
			// the branches that do not rely on healthService.
			isService = false;
		} else {
			serviceContext = UHealthService.getAppContext();
			if (serviceContext == null) {
				Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> service null");
			}
			isService = true;
		}
		
		String loginType = null;
		SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
		HealthDao2 dao = new HealthDao2(db);
		
		// 4. If first time, do initialize jobs
		String result = dao.getSetting("init_access");
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> init_access: " + result);
		if (result == null || result.equals("")) {
			
			if (!isTutorial) {
				startProgressDialog(this, getString(R.string.txt_install_start), getString(R.string.txt_plz_wait));
			}
			
			dao.saveSetting("init_access", "true");
			dao.insertDefaultUnit();
			insertDefaultDevices(db);
		}
		
		// 5. Read login mode and MAC address
		loginType = dao.getSetting("login_mode");
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> loginType: " + loginType);
		
		String macAddress;
		// The MAC address comes from the service if known, with the text null counted as unknown,
		// else from settings. If neither has it, a background thread looks it up outside the
		// tutorial.
		if (UHealthService.wifiMac != null && !UHealthService.wifiMac.equalsIgnoreCase("null")) {
			macAddress = UHealthService.wifiMac;
		} else {
			macAddress = dao.getSetting("wifi_mac");
		}
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> macAddress: " + macAddress);
		db.close();
		
		if (!isTutorial) {
			if (macAddress == null || macAddress.equalsIgnoreCase("null")) {
				new Thread(null, macAddressRunnable, "MAC_SERVICE").start();
			} else {
				UHealthService.wifiMac = macAddress;
			}
		}
		
		// Binding runs on every path, even when the service was only just started above.
		bindMainService();
		
		if (!isTutorial) {
			checkVersionFiles();
		}
		// Registered on every start; onDestroy unregisters it.
		registerNetworkReceiver();
		
		// 1: main, 2: login, 3: logout, 4: measurements, 5: update, 6: device registration, 7: authority
		activityState = 1;
		
		boolean result2 = true;
		Intent intent = getIntent();
		// The intent action sets activityState. LOGIN, UPDATE, DEVICE_REGISTER and
		// MEASURE_GOAL_CHANGE_BC also read the ACTION_RESULT extra, which defaults to true.
		if ((intent != null) && (intent.getAction() != null)) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> " + intent.getAction());
			if (intent.getAction().equals("android.intent.action.MAIN") || intent.getAction().equals("com.wellevel.smarthealth.INIT")) {
				activityState = 1;
			} else if (intent.getAction().equals("com.wellevel.smarthealth.LOGIN")) {
				result2 = intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", result2);
				activityState = 2;
			} else if (intent.getAction().equals("com.wellevel.smarthealth.AUTHORITY")) {
				activityState = 7;
			} else if (intent.getAction().equals("com.wellevel.smarthealth.LOGOUT")) {
				activityState = 3;
			} else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BG") || 
					intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BP") ||
					intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_OS") || 
					intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BC")) {
				activityState = 4;
			} else if (intent.getAction().equals("com.wellevel.smarthealth.UPDATE")) {
				activityState = 5;
				result2 = intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", result2);
			} else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_AM")) {
				activityState = 4;
			} else if (intent.getAction().equals("com.wellevel.smarthealth.DEVICE_REGISTER")) {
				activityState = 6;
				result2 = intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", result2);
			} else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_GOAL_CHANGE_BC")) {
				activityState = 4;
				result2 = intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", result2);
			} else {
				Log.e("LGE UHEALTH Activity", "UHealthActivity::onCreate-> unknown intent: " + intent.getAction());
			}
		}
		
		// Logout stops any medication alarm sound and vibration and clears all stored data through
		// clearAll before the login screen is shown.
		if (activityState == 3) {
			MedicationAlertDialog.stopMusic();
			if (MedicationAlertDialog.vibrator != null) {
				MedicationAlertDialog.vibrator.cancel();
			}
			SQLiteDatabase db1 = new HealthcareDbHelper(this).getWritableDatabase();
			HealthDao2 dao1 = new HealthDao2(db1);
			dao1.clearAll();
			db1.close();
		}

		if (activityState == 7) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> ACTIVITY_AUTHORITY mActivity: " + activityState);
			// requestWindowFeature must come before setContentView, as Android requires; the
			// authority screen offers the PIN and face recognition without an auto-login box.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.authority);
			findViewById(R.id.btn_enter).setOnClickListener(this);
			findViewById(R.id.btn_face_recog).setOnClickListener(this);
			pinAutoLoginCheckBox = null;
			loadAuthorityInfo();
			if (!isNetworkAvailable()) {
				Log.d("LGE UHEALTH Activity", "UHealthActivity::network unavailable");
				this.toast.setText(getString(R.string.txt_common_network_unavailable));
				this.toast.show();
			}
			
			optionsMenuEnabled = false;
		} else if (activityState != 5 && (needsLogin(intent.getBooleanExtra("home_icon", false)) || activityState == 2 || activityState == 3 
				|| (UHealthService.loginMode == UHealthService.MODE_FACE && (activityState == 1) && loginType != null && (loginType.equals("uncheck login"))))) {
			// The login screen shows whenever needsLogin says so, on LOGIN or LOGOUT, or in
			// MODE_FACE with uncheck login on a main start. UPDATE (5) skips needsLogin entirely,
			// which may itself set activityState to 2.
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> login: " + activityState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.login);
			activityState = 2;
	
			findViewById(R.id.btn_login_confirm).setOnClickListener(this);
			findViewById(R.id.btn_server_confirm).setOnClickListener(this);
			findViewById(R.id.btn_server_setting).setOnClickListener(this);
			findViewById(R.id.txt_registration).setOnClickListener(this);
			
			this.registrationLink = (TextView)findViewById(R.id.txt_registration);
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> shown: " + this.registrationLink.isShown());
			this.registrationLink.setPaintFlags(this.registrationLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			this.loginForm = (LinearLayout)findViewById(R.id.login_form);
			this.serverSettingLayout = (RelativeLayout)findViewById(R.id.server_setting);
			this.serverAddressInput = (EditText)findViewById(R.id.server_address);
			this.serverAddressInput.setText(UHealthService.serverIp.substring(8));
			autoLoginCheckBox = (CheckBox)findViewById(R.id.chk_login_auto);
			viewLoginInformation(getLoginTempData());
			Log.d("LGE UHEALTH Activity", new StringBuilder("UHealthActivity::onCreate-> isService : ").append(isService).append(" : ").append((healthService == null ? false : true)).toString());
			
			if (!isNetworkAvailable()) {
				Log.d("LGE UHEALTH Activity", "UHealthActivity::network unavailable");
				this.toast.setText(getString(R.string.txt_common_network_unavailable));
				this.toast.show();
			}
			
			optionsMenuEnabled = false;

			// On the login screen Bluetooth is requested when it is off; the answer comes back as
			// request code 0.
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 0);
			}
			
			if (UHealthService.autoSync) {
				Button settingButton = (Button)findViewById(R.id.btn_server_setting);
				TextView settingTxt = (TextView)findViewById(R.id.txt_server_setting);
				settingButton.setVisibility(View.GONE);
				settingTxt.setVisibility(View.GONE);

				((TextView)findViewById(R.id.txt_call_center)).setOnClickListener(this);
			}
		} else {
			// The PIN screen shows on a main start in MODE_FACE with pin login unless launched
			// from the home icon. It shows the auto-login box instead of face recognition and
			// leaves activityState at 7.
			if (UHealthService.loginMode == UHealthService.MODE_FACE && 
				!intent.getBooleanExtra("home_icon", false) && 
				activityState == 1 && loginType != null && 
				loginType.equals("pin login")) {

				Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> PIN_NUMBER_LOGIN : " + activityState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.authority);
				findViewById(R.id.btn_enter).setOnClickListener(this);
				findViewById(R.id.btn_face_recog).setVisibility(View.GONE);
				findViewById(R.id.btn_face_recog_layout).setVisibility(View.GONE);
				findViewById(R.id.chk_login_auto_pin_layout).setVisibility(View.VISIBLE );
				pinAutoLoginCheckBox = (CheckBox)findViewById(R.id.chk_login_auto_pin);
				loadAuthorityInfo();
				if (!isNetworkAvailable()) {
					Log.d("LGE UHEALTH Activity", "UHealthActivity::network unavailable");
					this.toast.setText(getString(R.string.txt_common_network_unavailable));
					this.toast.show();
				}
				loadLoginType();
				optionsMenuEnabled = false;
				activityState = 7;

			}else {			
				UHealthActivity.this.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Main screen: the grid is built first, then activityState picks the follow-up
				// job.
				setInit();
				setContentView(arrangeMainWidget(this.menuItems));
				Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> mIUHealth : " + healthService);
				Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> isService : " + isService);
				Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> mActivity : " + activityState);
				switch (activityState) {
				case 1:
					
					// In MODE_FACE with face login, a start that is neither from the home icon nor
					// after a finished recognition opens face recognition and skips the rest.
					if (!intent.getBooleanExtra("com.wellevel.smarthealth.FACE_RECOGNITION_FINISH", false)) {
						// face recognition mode
						if (activityState == 1 && 
								UHealthService.loginMode == UHealthService.MODE_FACE && 
								loginType != null && loginType.equals("face login")) {
							if (!intent.getBooleanExtra("home_icon", false)) {
								// do face recognition
								Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> showFaceRecognition");
								this.showFaceRecognition(false);
								break;
							}
						}
					}
					
					// Do main jobs
					if (isService && (healthService != null)) {
						Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> activity_main else if");
						
						if (!isNetworkAvailable()) {
							this.toast.setText(getString(R.string.txt_common_network_unavailable));
							this.toast.show();

							BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBtIntent, 0);
								// return skips loadLoginType and showUserName at the end.
								return;
							}
							break;
						} else {

							boolean bWaitRoom = intent.getBooleanExtra("wait_room", false);
							
						    if(bWaitRoom){
						    	String appointmentNo = intent.getStringExtra("appointment_no");
						    	Log.d("LGE UHEALTH Activity",new StringBuilder("UHealthActivity::onCreate->  APPOINTMENT_NO: ").append(appointmentNo).toString());
						    	startTelevisit(null, null, null, null, appointmentNo, "emergencyCall", null);
						    	break;
						    }
							
							Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> before requestUpdateInfo()");
							
							if (intent.getBooleanExtra("com.wellevel.smarthealth.FACE_RECOGNITION_FINISH", false)) {
					        	new Thread(null, updateTask, "Update Request").start();
							} else {
								if (!isTutorial) {
									startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
									requestUpdateInfo();
								} else {
									try {
										// In the tutorial, the bound service is asked directly. A
										// RemoteException is dropped and no update follows.
										healthService.checkUserUpdateInformation();
									} catch (RemoteException e) {
										// ignored
									}
								}
							}
						} 
					} else {
						// Service running but not yet bound: the same checks apply, but the update
						// always goes through requestUpdateInfo.
						if (isService) {
							Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> isService 2 : " + isService);
							
							if (!isNetworkAvailable()) {
								this.toast.setText(getString(R.string.txt_common_network_unavailable));
								this.toast.show();

								BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
								if (!mBluetoothAdapter.isEnabled()) {
									Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(enableBtIntent, 0);
									return;
								}
								break;
							} else {

								boolean bWaitRoom = intent.getBooleanExtra("wait_room", false);
								
							    if(bWaitRoom){
							    	String appointmentNo = intent.getStringExtra("appointment_no");
							    	Log.d("LGE UHEALTH Activity",new StringBuilder("UHealthActivity::onCreate->  APPOINTMENT_NO: ").append(appointmentNo).toString());
							    	startTelevisit(null, null, null, null, appointmentNo, "emergencyCall", null);
							    	break;
							    }	
								
								Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> before requestUpdateInfo()");
								
								if (!isTutorial) {
									
									startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
									
								} 
								// Unlike the bound case, this call runs whether or not isTutorial is
								// set. Only the progress dialog depends on it.
								requestUpdateInfo();
	
							}
						} else {
							// Service only just started: only Bluetooth is requested, and no
							// update is asked for.
							Log.i("LGE UHEALTH Activity", "UHealthActivity::onCreate-> activity_main else");
							
							BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBtIntent, 0);
								return;
							}
						}
					}
					break;
				case 5:
					// UPDATE: a progress dialog shows when the result was false with a bound
					// service, the upgrade runs if the service has a context, and the update list
					// is cleared either way.
					if (isService && (healthService != null) && !result2) {
						startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
					}
					if (UHealthService.getAppContext() != null) {
						UHealthService.upgradeApplication();
					}
					UHealthService.updateList = null;
					break;
				case 6:
					// DEVICE_REGISTER forwards the action and the result to the settings screen.
					startSettingActivity(intent.getAction(), result2);
					break;
				default:
					break;
				}

				// Reached by every main-screen path except those that returned for Bluetooth.
				loadLoginType();
				showUserName();
			} 
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreateOptionsMenu -> UHealthService.LOGIN_TYPE : " + UHealthService.loginMode);
		// Item 1 opens settings and item 2 the box order dialog, added only while the menu is
		// enabled; returning true shows the menu even when it is empty.
		if (optionsMenuEnabled) {
			menu.add(0, 1, 0, getString(R.string.txt_subject_setting));
			menu.add(0, 2, 0, getString(R.string.txt_main_display));
		}
		
		return true;
	};
	
	
	// Invoked whenever the Activity happens to be destroyed for any reason
	@Override
	protected void onDestroy() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onDestroy-> mBind: " + this.serviceBound + " mActivity : " + activityState + ",mActivityForTablet : " + tabletActivityState);
		
		// A launcher start that is not the task root only runs the default teardown.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
				Log.d("LGE UHEALTH Activity", "UHealthActivity is not the root.  Finishing UHealthActivity instead of launching. Destroy.");
				super.onDestroy();
				return;
			}
		}
		
		// The connection is unbound only if bindService succeeded.
		if (this.serviceBound) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onDestroy-> unbindService");
			unbindService(this.serviceConnection);
		}
			
		if ((this.confirmDialog != null) && this.confirmDialog.isShowing()) {
			this.confirmDialog.dismiss();
		}
		
		if ((this.updateNoticeDialog != null) && this.updateNoticeDialog.isShowing()) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::mUpdateDialog isShowing");
			this.updateNoticeDialog.dismiss();
		}
		
		if ((noticeDialog != null) && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
		
		if ((this.popupDialog != null) && this.popupDialog.isShowing()) {
			this.popupDialog.dismiss();
		}
		
		if ((UHealthActivity.cancelDialog != null) && UHealthActivity.cancelDialog.isShowing()) {
			UHealthActivity.cancelDialog.dismiss();
		}
		
		if ((this.boxOrderDialog != null) && this.boxOrderDialog.isShowing()) {
			this.boxOrderDialog.dismiss();
		}
		
		// Also removes the pending progress timeout.
		stopProgressDialog();
		
		// The login mode returns to MODE_FACE for the next start.
		UHealthService.loginMode = UHealthService.MODE_FACE;
		
		if (this.statusReceiver != null) {
			unregisterReceiver(this.statusReceiver);
		}

		// appContext stays set for states 7 (authority), 8 (face recognition) and 5 (update); any
		// other state clears it.
		if ((activityState != 7) && 
			(activityState != 8) &&  
			(activityState != 5)) {
			UHealthActivity.appContext = null;
			
		}
		// activityState is reset so that the next onResume sets it to 1 unless something else sets
		// it first.
		activityState = 0;
		
		if (this.initTask != null) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onDestroy->task.cancel()");
			this.initTask.cancel(true);
		}
		
		// In the tutorial, destroying the activity stops alarms, clears the user's data and requests an
		// update.
		if (isTutorial) {
			MedicationAlertDialog.stopMusic();
			if (MedicationAlertDialog.vibrator != null) {
				MedicationAlertDialog.vibrator.cancel();
			}
			
			SQLiteDatabase db1 = new HealthcareDbHelper(this).getWritableDatabase();
			HealthDao2 dao1 = new HealthDao2(db1);
			dao1.clearUserData();
			db1.close();
			
			requestUpdateInfo();
		}
		super.onDestroy();
	}

	// Event when an options menu item is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Same vibration rule as onClick; returns true for every item, so none is passed on.
		if (UHealthService.isSyncEnabled) {
			Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(UHealthService.vibrationDuration);
		}
		switch (menuItem.getItemId()) {
		
		case 1: // Setting
			startSettingActivity(null, true);
			break;
		case 2: // Main display
			// The dialog edits the live menuItems list, and dismissListener handles the result.
			this.boxOrderDialog = new BoxOrderDialog(this, menuItems);
			this.boxOrderDialog.setOnDismissListener(this.dismissListener);
			this.boxOrderDialog.show();
			break;
		case 3: // Device guide
			new DeviceGuideDialog(this).show();
			break;
		default:
			break;
		}
		return true;
	}

	// Invoked whenever the Activity is interrupted
	@Override
	protected void onPause() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onPause-> mActivity: " + UHealthActivity.this.activityState + ",mContext : " + UHealthActivity.appContext);
		super.onPause();
		// Clearing firstLoading makes the next onResume refresh the widgets; the box layout is
		// saved on every pause.
		firstLoading = false;
		saveMainDisplay();
		
		if ((mManualinputDialog != null) && mManualinputDialog.isShowing()) {
			// Speech in an open manual input dialog stops when the screen goes away.
			mManualinputDialog.stopSpeech();
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Managed dialog 0 is removed each time any managed dialog is prepared, so it is built
		// fresh the next time.
		super.onPrepareDialog(id, dialog);
        removeDialog(0);
    }
	
	// Invoked whenever the UHealthActivity is restarted
	@Override
	protected void onRestart() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onRestart");
		super.onRestart();
		// Points the service at the static context, which may be null or another instance until
		// onResume sets it.
		UHealthService.sharedContext = appContext;
	}
    
	// Invoked whenever the UHealthActivity is open
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onResume-> mActivity: " + UHealthActivity.this.activityState + ",mContext : " + UHealthActivity.appContext);
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onResume-> firstLoading: " + UHealthActivity.firstLoading);
		UHealthActivity.appContext = this;
		UHealthService.sharedContext = UHealthActivity.this;
		
		// A state of 0, left by onDestroy or never set, becomes main (1).
		if (UHealthActivity.activityState == 0) {
			UHealthActivity.activityState = 1;
		}
		// tabletActivityState keeps a copy of the state as of the last resume.
		UHealthActivity.tabletActivityState = UHealthActivity.activityState;
		
		// Widgets are refreshed only outside the login and PIN screens and only after a pause,
		// since onCreate built them already.
		if ((UHealthActivity.activityState != 2) && (UHealthActivity.activityState != 7)) {
			if (!firstLoading) {
				updateMeasurementViews();
				updateMedicineView();
				updateTelemedicineView();
				updateHospiceData();
			}
			// The service's language is updated on the same screens.
			UHealthService.language = getResources().getConfiguration().locale.getLanguage();
		}
	}

	// Invoked whenever the UHealthActivity is visible again
	@Override
	protected void onStart() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onStart");
		super.onStart();
	}

	/**
	 * Runs only outside the tutorial. With storage mounted and no version file, the data
	 * directories are created and the version and data files copied; with a version file present,
	 * the data files are refreshed when the first asset line differs from the stored one. The
	 * version asset is copied again at the end whether or not storage is mounted.
	 */
	public void checkVersionFiles() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String versionPath = Environment.getExternalStorageDirectory()
					.getPath() + "/LGTelehealth";
			File vFile = new File(versionPath + "/" +  "SCversion.txt");
			boolean bPath = vFile.exists();

			if (bPath == false) {
				/* UHealth - Create db PATH */
				Log.d("LGE UHEALTH Activity", "SCversion file not exists");
				File imgDir = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/LGmTalkSFSCDB/");
				try {
					// mkdirs failures are ignored; an existing directory returns false and is left
					// as it is.
					if (imgDir.mkdirs()) {
						;
					}
				} catch (Exception e) {
				}
				File dumpDir = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/LGTelehealth/");
				try {
					if (dumpDir.mkdirs()) {
						;
					}
				} catch (Exception e) {
				}
				
				File downDir = new File(
						Environment.getExternalStorageDirectory().getPath()
								+ "/Download/");
				try {
					if (downDir.mkdirs()) {
						;
					}
				} catch (Exception e) {
				}

				copyVersionAsset();

				// Errors from the data copy are dropped, so a first start goes on without the
				// dictionary file.
				try {
					updateDataFiles();
				} catch (Exception e) {
				}

			} else {
				// assetVersionA must be non-null once this read returns, because it is dereferenced in
				// the comparison below.
				readVersionFiles();
				Log.d("LGE UHEALTH Activity", "TextActivity version file exists: in: "
						+ assetVersionA + " <-> out: " + localVersionA);
				// versions differ: refresh the data files
				if (!assetVersionA.equals(localVersionA)) {
					updateDataFiles();
					Log.d("LGE UHEALTH Activity", "data copy data");
				}
			}
		}
		
		copyVersionAsset();
	}
}

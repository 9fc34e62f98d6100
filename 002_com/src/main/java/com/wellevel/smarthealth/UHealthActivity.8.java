package com.wellevel.smarthealth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.wellevel.common.callback.UHealthCallback;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.component.UpdateNoticeDialog;
import com.wellevel.smarthealth.component.UpdateProgressDialog;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.dialog.BoxOrderDialog;
import com.wellevel.smarthealth.dialog.DeviceGuideDialog;
import com.wellevel.smarthealth.medication.MedicationAlertDialog;
import com.wellevel.smarthealth.util.DateTimeUtils;
import java.util.ArrayList;

/**
 * Entry activity that picks the screen (authority/PIN, login or main) from the intent action and
 * stored settings. Much of its state is static and shared with UHealthService, so it outlives a
 * single instance.
 */
public class UHealthActivity extends Activity implements View.OnClickListener, UHealthCallback {
	static InputMethodManager inputMethodManager;
	private static boolean optionsMenuEnabled;
	private static UpdateNoticeDialog noticeDialog;
	static Context appContext;
	private static CheckBox autoLoginCheckBox;
	private static UHealthManualInputDialog controlDialog;
	public static UHealthConfirmDialog cancelDialog;
	static IUHealth dialogHelper = null;
	private static Intent serviceIntent = null;
	private static Context boundService = null;
	public static ProgressBar progressBar = null;
	public static int activityState = 0;
	public static int activityState2 = 0;
	private static CheckBox pinAutoLoginCheckBox = null;
	public static boolean firstLoading = true;
	public static boolean hasNetwork = false;
	public static boolean hasGps = false;
	public static boolean dataCopied = false;
	public static String accessToken2 = null;
	public static String lastCallTime = null;
	public static String footerText = null;
	public static String loginType = null;
	public static boolean isBusy = false;
	public static boolean isFirstRun = false;
	private Toast toast;
	ArrayList menuItems;
	private LinearLayout loginForm;
	private RelativeLayout serverSettingLayout;
	private EditText searchInput;
	private TextView registrationLink;
	private boolean isBound2;
	private UpdateProgressDialog dataSyncHelper;
	private UHealthConfirmDialog bluetoothHelper;
	BoxOrderDialog deviceListDialog;
	private UHealthReceiver navigator;
	private DateTimeUtils dateFormatter;
	String infoText;
	String titleText;
	String messageText;
	PopupDialog popupDialog;
	int selectedPosition;
	String resultText;
	String statusText;
	String detailText;
	String extraText;
	String noteText;
	UpdateTask broadcastReceiver;
	private DialogInterface.OnDismissListener dismissListener;
	private final ServiceConnection serviceConnection;
	Runnable macAddressRunnable;
	Runnable timeoutTask;

	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> mActivity: " + activityState);
		super.onCreate(savedInstanceState);
		
		if (UHealthService.isTablet(this)) {
			if (isBusy) {
				UHealthService.tutorialStep = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			// On tablets the orientation comes from UHealthService.tutorialStep, which is forced
			// to portrait whenever isBusy is set.
			setRequestedOrientation(UHealthService.tutorialStep);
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
		
		this.isBound2 = false;
		// 1. Initialize common objects
		this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// 48 is Gravity.TOP, so the toast sits 400 px below the top edge. One toast is reused, so
		// a new message replaces the text instead of stacking another toast.
		this.toast.setGravity(48, 0, 400);
		
		// 2. Set basic flags
		hasGps = false;
		dataCopied = false;
		isFirstRun = false;
		appContext = this;
		// The service reads this context, so it must point at the live activity; onRestart and
		// onResume set it again.
		UHealthService.sharedContext = appContext;
		
		UHealthActivity.firstLoading = true;
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> firstLoading: " + UHealthActivity.firstLoading);
		UHealthActivity.optionsMenuEnabled = true;
		
		// 3. Enable service
		if (serviceIntent == null) {
			serviceIntent = new Intent();
			serviceIntent.setClassName("com.wellevel.mydoctor", "com.wellevel.smarthealth.UHealthService");
		}
		
		if (dateFormatter == null) {
			dateFormatter = new DateTimeUtils();
		}
		
		boolean isService = false;
		if (!isServiceEnabled(this, "com.wellevel.smarthealth.UHealthService")) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> enable service");
			startMainService();
			// A service that was only just started counts as not ready. This sends state 1 into
			// the branches that do not rely on dialogHelper.
			isService = false;
		} else {
			boundService = UHealthService.getAppContext();
			if (boundService == null) {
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
		// A null or empty init_access marks a first run. Saving "true" right away means the
		// default units and devices are inserted only once.
		if (result == null || result.equals("")) {
			
			if (!isBusy) {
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
		// The literal string "null" is treated like a missing value, both here and in the stored
		// setting.
		if (UHealthService.wifiMac != null && !UHealthService.wifiMac.equalsIgnoreCase("null")) {
			macAddress = UHealthService.wifiMac;
		} else {
			macAddress = dao.getSetting("wifi_mac");
		}
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> macAddress: " + macAddress);
		// The database is closed before the screen is chosen. The logout path opens its own
		// connection.
		db.close();
		
		if (!isBusy) {
			// An unknown MAC is looked up on a background thread. A known one is cached in the
			// service.
			if (macAddress == null || macAddress.equalsIgnoreCase("null")) {
				new Thread(null, macAddressRunnable, "MAC_SERVICE").start();
			} else {
				UHealthService.wifiMac = macAddress;
			}
		}
		
		bindMainService();
		
		if (!isBusy) {
			checkVersionFiles();
		}
		registerNetworkReceiver();
		
		// 1: main, 2: login, 3: logout, 4: measurements, 5: update, 6: device registration, 7: authority
		activityState = 1;
		
		boolean result2 = true;
		Intent intent = getIntent();
		if ((intent != null) && (intent.getAction() != null)) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> " + intent.getAction());
			if (intent.getAction().equals("android.intent.action.MAIN") || intent.getAction().equals("com.wellevel.smarthealth.INIT")) {
				activityState = 1;
			} else if (intent.getAction().equals("com.wellevel.smarthealth.LOGIN")) {
				// ACTION_RESULT defaults to true when the extra is absent, so only an explicit
				// false counts as a failure.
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
		
		if (activityState == 3) {
			// Logout stops any medication alarm sound and vibration, then wipes all stored data
			// through clearAll.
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
			// This is the login screen: not an update, and either needsLogin, an explicit login or
			// logout, or face mode with "uncheck login".
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> login: " + activityState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.login);
			// Logout (3) is folded into 2, so onResume treats this screen as the login screen and
			// skips the view refresh.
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
			this.searchInput = (EditText)findViewById(R.id.server_address);
			this.searchInput.setText(UHealthService.serverIp.substring(8));
			autoLoginCheckBox = (CheckBox)findViewById(R.id.chk_login_auto);
			viewLoginInformation(getLoginTempData());
			Log.d("LGE UHEALTH Activity", new StringBuilder("UHealthActivity::onCreate-> isService : ").append(isService).append(" : ").append((dialogHelper == null ? false : true)).toString());
			
			if (!isNetworkAvailable()) {
				Log.d("LGE UHEALTH Activity", "UHealthActivity::network unavailable");
				this.toast.setText(getString(R.string.txt_common_network_unavailable));
				this.toast.show();
			}
			
			optionsMenuEnabled = false;

			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 0 asks the user to turn Bluetooth on.
				startActivityForResult(enableBtIntent, 0);
			}
			
			// With autoSync the server settings button and label are hidden, and only the call
			// centre text is made clickable.
			if (UHealthService.autoSync) {
				Button settingButton = (Button)findViewById(R.id.btn_server_setting);
				TextView settingTxt = (TextView)findViewById(R.id.txt_server_setting);
				settingButton.setVisibility(View.GONE);
				settingTxt.setVisibility(View.GONE);

				((TextView)findViewById(R.id.txt_call_center)).setOnClickListener(this);
			}
		} else {
			// PIN login reuses the authority layout, with the face button hidden and the PIN
			// auto-login box shown.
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
				// Marking the state as 7 makes onResume skip the view refresh and makes onDestroy
				// keep appContext.
				activityState = 7;

			}else {			
				UHealthActivity.this.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				prepareViews();
				setContentView(arrangeMainWidget(this.menuItems));
				Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> mIUHealth : " + dialogHelper);
				Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> isService : " + isService);
				Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> mActivity : " + activityState);
				switch (activityState) {
				case 1:
					
					// Face recognition is offered only on a normal launch: not when returning from
					// a finished recognition, and not from the home icon. The break skips the main
					// jobs.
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
					if (isService && (dialogHelper != null)) {
						Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> activity_main else if");
						
						if (!isNetworkAvailable()) {
							this.toast.setText(getString(R.string.txt_common_network_unavailable));
							this.toast.show();

							BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBtIntent, 0);
								// Returning here also skips loadLoginType and showUserName at the
								// end of onCreate.
								return;
							}
							break;
						} else {

							// A wait_room launch goes straight to the televisit with
							// appointment_no and skips the update request.
							boolean bWaitRoom = intent.getBooleanExtra("wait_room", false);
							
						    if(bWaitRoom){
						    	String appointmentNo = intent.getStringExtra("appointment_no");
						    	Log.d("LGE UHEALTH Activity",new StringBuilder("UHealthActivity::onCreate->  APPOINTMENT_NO: ").append(appointmentNo).toString());
						    	startTelevisit(null, null, null, null, appointmentNo, "emergencyCall", null);
						    	break;
						    }
							
							Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreate-> before requestUpdateInfo()");
							
							if (intent.getBooleanExtra("com.wellevel.smarthealth.FACE_RECOGNITION_FINISH", false)) {
					        	// After face recognition the update request runs on a background
					        	// thread, with no progress dialog.
					        	new Thread(null, timeoutTask, "Update Request").start();
							} else {
								if (!isBusy) {
									startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
									requestUpdateInfo2();
								} else {
									try {
										// While busy, the bound service is asked directly. A
										// RemoteException is dropped and no update follows.
										dialogHelper.requestUpdate();
									} catch (RemoteException e) {
										// ignored
									}
								}
							}
						} 
					} else {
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
								
								if (!isBusy) {
									
									startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
									
								} 
								// Unlike the bound case, this call runs whether or not isBusy is
								// set. Only the progress dialog depends on it.
								requestUpdateInfo2();
	
							}
						} else {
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
					// The progress dialog shows only when the previous update reported failure.
					if (isService && (dialogHelper != null) && !result2) {
						startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
					}
					if (UHealthService.getAppContext() != null) {
						UHealthService.upgradeApplication();
					}
					// The pending update list is cleared after each upgrade attempt, even when no
					// service context exists.
					UHealthService.updateList = null;
					break;
				case 6:
					// Device registration hands the action and its result on to the settings
					// screen.
					startSettingActivity(intent.getAction(), result2);
					break;
				default:
					break;
				}

				loadLoginType();
				showUserName();
			} 
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onCreateOptionsMenu -> UHealthService.LOGIN_TYPE : " + UHealthService.loginMode);
		// Login and authority screens clear this flag, so they show no menu. Item 3 is handled
		// below but never added here.
		if (optionsMenuEnabled) {
			menu.add(0, 1, 0, getString(R.string.txt_subject_setting));
			menu.add(0, 2, 0, getString(R.string.txt_main_display));
		}
		
		return true;
	};
	
	
	// Invoked whenever the Activity happens to be destroyed for any reason
	@Override
	protected void onDestroy() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onDestroy-> mBind: " + this.isBound2 + " mActivity : " + activityState + ",mActivityForTablet : " + activityState2);
		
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
		
		// Unbinding a connection that is not bound throws IllegalArgumentException, so it is
		// guarded by the flag.
		if (this.isBound2) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onDestroy-> unbindService");
			unbindService(this.serviceConnection);
		}
			
		if ((this.bluetoothHelper != null) && this.bluetoothHelper.isShowing()) {
			this.bluetoothHelper.dismiss();
		}
		
		if ((this.dataSyncHelper != null) && this.dataSyncHelper.isShowing()) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::mUpdateDialog isShowing");
			this.dataSyncHelper.dismiss();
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
		
		if ((this.deviceListDialog != null) && this.deviceListDialog.isShowing()) {
			this.deviceListDialog.dismiss();
		}
		
		stopProgressDialog();
		
		// The login mode is reset to face on every full teardown.
		UHealthService.loginMode = UHealthService.MODE_FACE;
		
		if (this.navigator != null) {
			unregisterReceiver(this.navigator);
		}

		// appContext survives only for states 7, 8 and 5.
		if ((activityState != 7) && 
			(activityState != 8) &&  
			(activityState != 5)) {
			UHealthActivity.appContext = null;
			
		}
		// A reset to 0 makes the next onResume start from state 1.
		activityState = 0;
		
		if (this.broadcastReceiver != null) {
			Log.d("LGE UHEALTH Activity", "UHealthActivity::onDestroy->task.cancel()");
			this.broadcastReceiver.cancel(true);
		}
		
		// While busy, destroying the activity stops alarms, clears the user's data and requests an
		// update.
		if (isBusy) {
			MedicationAlertDialog.stopMusic();
			if (MedicationAlertDialog.vibrator != null) {
				MedicationAlertDialog.vibrator.cancel();
			}
			
			SQLiteDatabase db1 = new HealthcareDbHelper(this).getWritableDatabase();
			HealthDao2 dao1 = new HealthDao2(db1);
			dao1.clearUserData();
			db1.close();
			
			requestUpdateInfo2();
		}
		super.onDestroy();
	}

	// Event when an options menu item is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (UHealthService.isSyncEnabled) {
			Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			// Haptic feedback is given only when isSyncEnabled is set.
			vibrator.vibrate(UHealthService.defaultPulse);
		}
		switch (menuItem.getItemId()) {
		
		case 1: // Setting
			startSettingActivity(null, true);
			break;
		case 2: // Main display
			// The dialog is kept in a field so onDestroy can dismiss it if it is still showing.
			this.deviceListDialog = new BoxOrderDialog(this, menuItems);
			this.deviceListDialog.setOnDismissListener(this.dismissListener);
			this.deviceListDialog.show();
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
		// After the first pause, onResume refreshes the views. On the first resume onCreate has
		// just built them.
		firstLoading = false;
		saveMainDisplay();
		
		if ((controlDialog != null) && controlDialog.isShowing()) {
			// Speech in the manual input dialog must not continue once the activity is in the
			// background.
			controlDialog.stopSpeech();
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
        // Dialog id 0 is removed whenever any managed dialog is prepared, so the next
        // showDialog(0) builds it fresh.
        removeDialog(0);
    }
	
	// Invoked whenever the UHealthActivity is restarted
	@Override
	protected void onRestart() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onRestart");
		super.onRestart();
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
		
		if (UHealthActivity.activityState == 0) {
			UHealthActivity.activityState = 1;
		}
		// activityState2 keeps a copy of the state as of the last resume.
		UHealthActivity.activityState2 = UHealthActivity.activityState;
		
		// Login (2) and authority (7) screens have no measurement views to refresh.
		if ((UHealthActivity.activityState != 2) && (UHealthActivity.activityState != 7)) {
			if (!firstLoading) {
				updateMeasurementViews();
				updateMedicineView();
				updateTelemedicineView();
				updateHospiceData();
			}
			// The current UI language is cached for the service on every resume of a main screen.
			UHealthService.language = getResources().getConfiguration().locale.getLanguage();
		}
	}

	// Invoked whenever the UHealthActivity is visible again
	@Override
	protected void onStart() {
		Log.d("LGE UHEALTH Activity", "UHealthActivity::onStart");
		super.onStart();
	}
}

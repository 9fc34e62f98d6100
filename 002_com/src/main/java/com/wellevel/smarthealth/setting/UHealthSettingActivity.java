/*
 * Provides a three-tab settings screen in a ViewFlipper: basic profile values (height, login type,
 * voice mode, Bluetooth-on-boot), measurement units, and the health devices registered per device
 * type. onCreate and setFlipper fill widgets from the database through the view* methods, then
 * store*State snapshots them; check*Changed compares the widgets with that snapshot to guard tab
 * switches, the weight button and the back key, and each save writes to MemberDao/HealthDao2 and
 * takes a new snapshot. Registration starts when a device button sets deviceType. viewRadioDialog
 * then loads unregistered devices into static newDevices, selectRadioDialog sets deviceIndex, and
 * registerDevice broadcasts a discover or register request. The result arrives as a new launch
 * with the DEVICE_REGISTER action, which onCreate passes to updateRegisterDevice, so these static
 * fields must outlive the instance that started the registration.
 */
package com.wellevel.smarthealth.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.DeviceListAdapter;
import com.wellevel.smarthealth.component.PasswordChangeDialog;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.RadioSelectDialog;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.component.ZipPasswordDialog;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.lge.uhealth.UHealthAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UHealthSettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Candidate devices for the current deviceType that are not yet registered, loaded by
	 * viewRadioDialog and indexed by deviceIndex; static so that a fresh instance launched with
	 * DEVICE_REGISTER can still find the device the user picked.
	 */
	static AvailableDevice[] newDevices = null;

	/**
	 * Holds the most recently created instance; dialogs and string lookups throughout use it, and
	 * onCreate also hands it to UHealthService.sharedContext.
	 */
	private static Context staticContext;
	private LinearLayout basicLayout, unitLayout, deviceLayout;
	private EditText feetInput, heightInput;
	private Button weightButton;
	private TextView heightUnitText, weightUnitText, versionText;
	/**
	 * Registered devices per type as last loaded by viewDeviceInformation; unregisterDevice
	 * indexes these with deviceIndex, so they must match what the lists currently show.
	 */
	AvailableDevice[] bgDevices, bpDevices, bcDevices, amDevices, tmDevices, twoInOneDevices, osDevices;
	private Toast toast;
	private ProgressDialog progressDialog;
	private UHealthConfirmDialog confirmDialog;
	private RadioSelectDialog deviceChoiceDialog;

	/**
	 * Static, so the selected tab survives across instances; onCreate resets it to 0 only when the
	 * launching intent carries no action.
	 */
	private static int tabIndex = 0;
	/**
	 * deviceType uses the numbers 1 to 7 given in onClick and unregisterDevice; deviceIndex is a
	 * position in newDevices or in the registered array for that type.
	 */
	static int deviceType = 0, deviceIndex = 0;
	/**
	 * True from the moment registerDevice broadcasts its request until stopRegisterDevice runs;
	 * selectConfirmDialog uses it to tell a stop-registration confirm from an unregister confirm.
	 */
	private boolean isRegistering;
	private RadioGroup voiceRecogGroup, heightUnitGroup, weightUnitGroup, temperatureUnitGroup, glucoseUnitGroup, loginTypeGroup;
	/**
	 * Static, but it is reassigned to the current layout's checkbox in initBasicViews, so it
	 * always refers to the checkbox from the latest onCreate.
	 */
	private static CheckBox bluetoothBootCheck;

	/**
	 * Request codes matched in onActivityResult; requestDiscoverable leads to registration,
	 * requestEnableBluetooth only gives spoken feedback.
	 */
	private final int requestDiscoverable = 1, requestEnableBluetooth = 2;
	private double height, weight;
	/**
	 * Limits in inches, because both save paths convert to inches before comparing; 28 to 100 in
	 * is about 71 to 254 cm.
	 */
	private double maxHeight = 100.0, minHeight = 28.0;
	/**
	 * Return values of checkZeroHeightWeight; levelBothMissing (3) is the combination of the
	 * height and weight flags.
	 */
	private final int levelNone = 0, levelHeightMissing = 1, levelWeightMissing = 2, levelBothMissing = 3;
	/**
	 * Set by unregisterDevice so that the next onResume rebuilds the device lists once and then
	 * clears the flag.
	 */
	private boolean needsRefresh = false;

	// face recog.
	private final int requestFaceRecog = 3;
	private final boolean defaultEnabled = true;

	/**
	 * Static values read by saveBasicInformation when the basic tab is saved; onCreate and
	 * onDestroy reset all three to null, so a value applies only within one screen instance.
	 */
	public static String pendingPassword = null, pendingPhrPassword = null, pendingServerCode = null;
	/**
	 * Placeholder text shown on both password buttons in place of any stored password.
	 */
	private final String defaultPassword = "123456";

	/**
	 * Snapshot of the widget state taken by storeBasicState and storeUnitState; the check*Changed
	 * methods compare the live widgets against it.
	 */
	private String savedHeightText, savedFeetText;
	private int savedHeightUnitId, savedWeightUnitId, savedTemperatureUnitId, savedGlucoseUnitId, savedLoginTypeId,
			savedVoiceRecogId;
	private String savedPhrPassword;
	private boolean savedBluetoothBoot;

	/**
	 * Must be set just before basicInfoSavePopup, which reads it as the popup text.
	 */
	private String popupMessage = "";

	/**
	 * Extra key whose integer value onCreate uses as a device type to open straight into device
	 * registration; -1 means the extra is absent.
	 */
	private final String fromMainKey = "IS_FROM_MAIN";
	public static int startType = -1;

	/**
	 * Launches the external face recognition activity for the logged-in user, or shows a toast and
	 * returns when that package cannot be found. The lookup throws NameNotFoundException if the
	 * package is absent, so the intent is never started for a missing app. The login's userId is
	 * parsed with Integer.valueOf and passed as the face index extra. Any speech still running is
	 * stopped before the start prompt is spoken. onActivityResult has no case for
	 * requestFaceRecog, so the returned result is only logged there.
	 */
	private void showFaceRecognition() {
		PackageManager mPackage = this.getPackageManager();
		try {
			mPackage.getPackageInfo("com.wellevel.facercg", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("LGE UHEALTH Setting", "UHealthActivity::showFaceRecognition-> face recognition is not installed");
			toast.setText(getString(R.string.txt_face_recog_not_installed));
			toast.show();
			return;
		}

		Intent intent = new Intent();
		intent.setClassName("com.wellevel.facercg", "com.wellevel.facercg.UHealthFaceRecog");
		intent.putExtra("LGE Face Recogization", true);
		// A fresh database connection is opened just to read the login row and is closed right
		// after the extra is filled.
		SQLiteDatabase mDbW = new HealthcareDbHelper(this).getReadableDatabase();
		MemberDao memberDao = new MemberDao(mDbW);
		UserInfo2 login = memberDao.getLogin();

		intent.putExtra("LGE Face Index", Integer.valueOf(login.userId));
		mDbW.close();

		if (TtsHelper.isBusy()) {
			TtsHelper.stop();
		}
		TtsHelper.speak(null, 0, getString(R.string.txt_face_reg_start));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, requestFaceRecog);
	}

	/**
	 * Binds the basic-tab widgets used by the view, store and save methods; it must run before
	 * viewBasicInformation, which writes into heightInput and versionText.
	 */
	private void initBasicViews() {
		// voice recognize
		voiceRecogGroup = (RadioGroup) findViewById(R.id.rdo_voice_recog_setting);

		// login type
		loginTypeGroup = (RadioGroup) findViewById(R.id.radio_login_type);

		// height
		heightInput = (EditText) findViewById(R.id.edt_height);

		// device information
		versionText = (TextView) findViewById(R.id.txt_version);

		// booting bluetooth
		bluetoothBootCheck = (CheckBox) findViewById(R.id.chk_bluetooth_boot);
	}

	private void initUnitViews() {
		heightUnitGroup = (RadioGroup) findViewById(R.id.radio_height_unit);
		weightUnitGroup = (RadioGroup) findViewById(R.id.radio_weight_unit);
		temperatureUnitGroup = (RadioGroup) findViewById(R.id.radio_temperature_unit);
		glucoseUnitGroup = (RadioGroup) findViewById(R.id.radio_glucose_unit);
	}

	/**
	 * Records the current basic-tab widget values as the unchanged baseline. It reads feetInput,
	 * which viewBasicInformation assigns only when a member row exists, so that method must run
	 * first. The voice radio is read only when voice recognition is enabled; otherwise
	 * savedVoiceRecogId keeps its previous value. A missing booting_bluetooth setting, or the text
	 * "null", is written back as ON, so a first visit defaults the checkbox to checked. The
	 * checkbox is also set from the stored value here, which makes this the place that loads it.
	 */
	final void storeBasicState() {
		savedHeightText = heightInput.getText().toString();
		savedFeetText = feetInput.getText().toString();
		if (UHealthService.voiceRecognitionEnabled) {
			savedVoiceRecogId = voiceRecogGroup.getCheckedRadioButtonId();
		}
		savedLoginTypeId = loginTypeGroup.getCheckedRadioButtonId();

		SQLiteDatabase mDbW = new HealthcareDbHelper(staticContext).getReadableDatabase();
		MemberDao memberDao = new MemberDao(mDbW);
		HealthDao2 healthDao = new HealthDao2(mDbW);

		UserInfo2 login = memberDao.getLogin();
		savedPhrPassword = login.password;

		String str = healthDao.getSetting("booting_bluetooth");
		if (str == null || str.equalsIgnoreCase("null")) {
			healthDao.saveSetting("booting_bluetooth", "ON");
			str = "ON";
		}
		if (str.equalsIgnoreCase("ON")) {
			bluetoothBootCheck.setChecked(true);
			savedBluetoothBoot = true;
		} else {
			bluetoothBootCheck.setChecked(false);
			savedBluetoothBoot = false;
		}

		mDbW.close();
	}

	final void storeUnitState() {
		savedHeightUnitId = heightUnitGroup.getCheckedRadioButtonId();
		savedWeightUnitId = weightUnitGroup.getCheckedRadioButtonId();
		savedTemperatureUnitId = temperatureUnitGroup.getCheckedRadioButtonId();
		savedGlucoseUnitId = glucoseUnitGroup.getCheckedRadioButtonId();
	}

	/**
	 * Returns true when any basic-tab value differs from the snapshot: the height text, the feet
	 * text, the login type, the voice choice or the boot checkbox. With voice recognition disabled
	 * the live id is taken as 0 and compared with savedVoiceRecogId, which stays 0 unless it was
	 * stored while the feature was enabled. A typed value that differs only in spelling, for
	 * example "170" against "170.0", counts as changed because the text is compared and not the
	 * number.
	 */
	private Boolean checkBasicInfoChanged() {
		String heightText = heightInput.getText().toString();
		String feetText = feetInput.getText().toString();

		int voiceRecogId = 0;
		if (UHealthService.voiceRecognitionEnabled) {
			voiceRecogId = voiceRecogGroup.getCheckedRadioButtonId();
		}
		int loginTypeId = loginTypeGroup.getCheckedRadioButtonId();

		if (heightText.equals(savedHeightText) && feetText.equals(savedFeetText)
				&& loginTypeId == savedLoginTypeId && voiceRecogId == savedVoiceRecogId
				&& savedBluetoothBoot == bluetoothBootCheck.isChecked()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true if any of the four unit radio groups differs from the ids saved by
	 * storeUnitState; the log lines print each group's unchanged flag for tracing.
	 */
	private Boolean checkUnitInfoChanged() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::checkUnitInfoChanged");

		int hUnitId = heightUnitGroup.getCheckedRadioButtonId();
		int wUnitId = weightUnitGroup.getCheckedRadioButtonId();
		int tUnitId = temperatureUnitGroup.getCheckedRadioButtonId();
		int gUnitId = glucoseUnitGroup.getCheckedRadioButtonId();

		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::checkUnitInfoChanged -> height Unit unchanged : "
				+ (hUnitId == savedHeightUnitId));
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::checkUnitInfoChanged -> weight Unit unchanged : "
				+ (wUnitId == savedWeightUnitId));
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::checkUnitInfoChanged -> temperature Unit unchanged : "
				+ (tUnitId == savedTemperatureUnitId));
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::checkUnitInfoChanged -> glucose Unit unchanged : "
				+ (gUnitId == savedGlucoseUnitId));

		if (hUnitId == savedHeightUnitId && wUnitId == savedWeightUnitId && tUnitId == savedTemperatureUnitId
				&& gUnitId == savedGlucoseUnitId) {
			return false;
		}

		return true;

	}

	/**
	 * Narrower form of checkBasicInfoChanged that looks only at the two height text fields. The
	 * weight button uses it, and uploadBasicInfo uses it to set UHealthService.isRestarting.
	 */
	private Boolean checkHeightChanged() {
		String heightText = heightInput.getText().toString();
		String feetText = feetInput.getText().toString();

		if (heightText.equals(savedHeightText) && feetText.equals(savedFeetText)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Maps a device display name to the protocol name that stopRegisterDevice sends with
	 * REQ_REGISTER_DEV_STOP. Most branches match the whole name; the later ones match only a
	 * prefix. For a Continua_Std-prefixed name, the selected newDevices entry's own name is
	 * returned unchanged. A name that no branch matches yields null.
	 */
	private String getProtocolName(String str) {
		String param = null;
		if (str.equals("i-sens CareSens")) {
			param = "i-sens";
		} else if (str.equals("H3 BA-110 J&J")) {
			param = "AMC";
		} else if (str.equals("H3 BA-110 Bayer")) {
			param = "AMC";
		} else if (str.equals("FORA TEST-N-GO")) {
			param = "TEST-N-GO";
		} else if (str.equals("Biospace IH-U070B")) {
			param = "InBody";
		} else if (str.equals("Biospace H20")) {
			param = "InBodyH20";
		} else if (str.equals("TANITA BC590BT")) {
			param = "TANITA BC-590BT";
		} else if (str.equals("AND UA-767PBT")) {
			param = "AND";
		} else if (str.startsWith("Continua_Std")) {
			param = newDevices[deviceIndex].deviceName;
		} else if (str.startsWith("LG LifeGram")) {
			param = "LifeGram_AT";
		} else if (str.startsWith("NONIN Onyx II 9560")) {
			param = "Nonin_Medical";
		} else if (str.startsWith("FORA D30F")) {
			param = "FORA P20";
		} else if (str.startsWith("FORA P20b")) {
			param = "FORA P20";
		} else if (str.startsWith("FORA IR20 (Type \u2160)") || str.startsWith("FORA IR20 (Type \u2161)")) {
			param = "Taidoc-Device";
		} else if (str.startsWith("NONIN Onyx II 9560")) {
			param = "Nonin_Medical";
		}

		return param;
	}

	/**
	 * Shows an indeterminate, non-cancelable progress dialog, first dismissing any one already
	 * shown so that at most one is tracked in progressDialog. SettingKeyListener is attached
	 * unless the title is the stop-registration text, so key presses go to that listener only
	 * during discovery or registration, not while a stop is pending.
	 */
	private void startProgressDialog(String title, String message) {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::startProgressDialog");

		if (progressDialog != null) {
			stopProgressDialog();
		}
		progressDialog = ProgressDialog.show(UHealthSettingActivity.this, title, message, true, false, null);
		SettingKeyListener keyListener = new SettingKeyListener(this);

		if (title == null || !title.equals(getString(R.string.txt_dev_reg_stop))) {
			progressDialog.setOnKeyListener(keyListener);
		}
	}

	/**
	 * Opens a confirm dialog of type 40, the type that selectConfirmDialog handles by stopping a
	 * running registration or unregistering. stopRegister picks between the two wordings, and
	 * title is the device name quoted in the message. Any confirm dialog already showing is
	 * dismissed first, so only one is visible.
	 */
	void viewConfirmDialog(String title, boolean stopRegister) {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::viewConfirmDialog");

		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
		}
		confirmDialog = new UHealthConfirmDialog(UHealthSettingActivity.this, 40);
		if (stopRegister) {
			confirmDialog.setMessage(getResources().getString(R.string.txt_setting_device_register_stop)
					+ " \"" + title + "\"?");
		} else {
			confirmDialog.setMessage("\"" + title + "\" "
					+ getResources().getString(R.string.txt_setting_device_unregister));
			Log.d("LGE UHEALTH Setting", "\"" + title + "\" "
					+ getResources().getString(R.string.txt_setting_device_unregister));
		}
		confirmDialog.show();
	}

	/**
	 * Static accessor for the latest instance's context; it returns null if no instance has run
	 * onCreate in this process yet.
	 */
	public static Context getContext() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::getContext->mContext : " + staticContext);
		return staticContext;
	}

	/**
	 * Shows a confirm popup with the text in popupMessage and hands selectMod to
	 * SettingDismissListener. Callers pass 0 for unsaved basic-tab changes and 1 for unsaved unit
	 * changes. The dialog is built on staticContext, so onCreate must already have run.
	 */
	private void basicInfoSavePopup(int selectMod) {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::basicInfoSavePopup");
		UHealthConfirmDialog mPopupConfirm = new UHealthConfirmDialog(staticContext, 0);
		mPopupConfirm.setOnDismissListener(new SettingDismissListener(this, selectMod, mPopupConfirm));
		mPopupConfirm.setMessage(popupMessage);
		mPopupConfirm.show();
	}

	/**
	 * Reads the stored body metrics and reports which of height and weight are zero, using the
	 * inch and pound fields. For example, height 0 and weight 150 gives 1 (levelHeightMissing),
	 * and both zero gives 3. The database is opened read-only for the lookup and closed before
	 * returning.
	 */
	private int checkZeroHeightWeight() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::chkZeroHeightWeight");
		int retValue = 0; // height and weight data exist
		SQLiteDatabase mDbWrite = new HealthcareDbHelper(this).getReadableDatabase();
		MemberDao memberDao = new MemberDao(mDbWrite);
		BodyMetrics healthResult = memberDao.getBody();
		double heightInch = healthResult.height;
		double weight_lb = healthResult.weight;

		if (heightInch == 0 && weight_lb == 0) {
			retValue = 3; // height, weight data is null
		} else if (heightInch == 0) {
			retValue = 1; // height data is null
		} else if (weight_lb == 0) {
			retValue = 2; // weight data is null
		}
		mDbWrite.close();

		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::chkZeroHeightWeight -> chk : " + retValue);

		return retValue;
	}

	/**
	 * Starts a progress dialog through UHealthActivity's static helper, then sends an explicit
	 * BASICINFO_DOWNLOAD broadcast to UHealthBcastRcvr; only the refresh button reaches this.
	 */
	private void requestUpdatePrescriptionInfo() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::requestUpdatePrescriptionInfo");

		UHealthActivity.startProgressDialog(
				staticContext, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
		Intent uploadIntent = new Intent(UHealthSettingActivity.this, UHealthBcastRcvr.class);
		uploadIntent.setAction("com.wellevel.smarthealth.BASICINFO_DOWNLOAD");
		sendBroadcast(uploadIntent);
	}

	/**
	 * Returns to the main activity. CLEAR_TOP removes activities stacked above an existing main
	 * instance, and the home_icon extra marks this launch for the receiving activity.
	 */
	private void startHomeActivity() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::startHomeActivity");

		Intent intent = new Intent(this, UHealthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("home_icon", true);
		startActivity(intent);
	}

	/**
	 * Wires this activity as the click handler for the header, tab, basic-tab, unit-tab and
	 * device-type buttons. The refresh and PHR password buttons are wired in onCreate instead.
	 */
	private void setClickListeners() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::setOnClickListener");

		View button;

		button = findViewById(R.id.btn_back);
		button.setOnClickListener(this);
		button = findViewById(R.id.btn_home);
		button.setOnClickListener(this);

		button = findViewById(R.id.btn_tab1);
		button.setOnClickListener(this);
		button = findViewById(R.id.btn_tab2);
		button.setOnClickListener(this);
		button = findViewById(R.id.btn_tab3);
		button.setOnClickListener(this);

		button = findViewById(R.id.btn_pw);
		button.setOnClickListener(this);
		button = findViewById(R.id.btn_logout);
		button.setOnClickListener(this);
		button = findViewById(R.id.btn_weight);
		button.setOnClickListener(this);
		// The face recognition button is wired only when the feature is enabled, so clicks on it
		// are otherwise not routed to onClick.
		if (UHealthService.faceRecognitionEnabled) {
			button = findViewById(R.id.btn_face_recognition);
			button.setOnClickListener(this);
		}
		button = findViewById(R.id.btn_save_basic);
		button.setOnClickListener(this);

		// Balance mode adds the balance button and drops the body composition, activity, oxygen
		// and two-in-one buttons that onCreate hides; blood pressure, glucose and thermometer stay
		// in both modes.
		if (UHealthService.balanceEnabled) {
			button = findViewById(R.id.btn_balance);
			button.setOnClickListener(this);
		}

		button = findViewById(R.id.btn_save_unit);
		button.setOnClickListener(this);

		if (!UHealthService.balanceEnabled) {
			button = findViewById(R.id.btn_am);
			button.setOnClickListener(this);
			button = findViewById(R.id.btn_two_in_one);
			button.setOnClickListener(this);
			button = findViewById(R.id.btn_os);
			button.setOnClickListener(this);
			button = findViewById(R.id.btn_bc);
			button.setOnClickListener(this);
		}
		button = findViewById(R.id.btn_bp);
		button.setOnClickListener(this);
		button = findViewById(R.id.btn_bg);
		button.setOnClickListener(this);
		button = findViewById(R.id.btn_tm);
		button.setOnClickListener(this);
	}

	/**
	 * Prepends the display name, or the app name when none is set, to whatever
	 * txt_name_information already shows. Because it appends to the existing text, it is called
	 * only once per layout, from onCreate. When there is no member row, it shows a toast and
	 * leaves the text as it is.
	 */
	private void viewUserInformation() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::viewUserInformation");

		SQLiteDatabase mDbRead = new HealthcareDbHelper(UHealthSettingActivity.this).getReadableDatabase();
		MemberDao memberDao = new MemberDao(mDbRead);
		UserInfo member = memberDao.getMember();

		if (member == null) {
			toast.setText(R.string.txt_setting_no_basic_info);
			toast.show();
		} else {
			String name;

			if (UHealthService.userDisplayName != null) {
				name = UHealthService.userDisplayName;
			} else {
				name = UHealthService.appName;
			}

			TextView textView = (TextView) findViewById(R.id.txt_name_information);
			textView.setText(name + "  " + textView.getText().toString());
		}
		mDbRead.close();
	}

	/**
	 * Loads login, voice, login mode, height, weight and version into the basic tab and caches
	 * height and weight in the matching fields. With no member row it only shows a toast, so
	 * feetInput, weightButton and the unit texts keep any earlier binding. Every path closes the
	 * database before the version lookup.
	 */
	final void viewBasicInformation() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::viewBasicInformation");

		// get data
		SQLiteDatabase mDbRead = new HealthcareDbHelper(UHealthSettingActivity.this).getReadableDatabase();
		MemberDao memberDao = new MemberDao(mDbRead);
		HealthDao2 healthDao = new HealthDao2(mDbRead);
		BodyMetrics healthData = memberDao.getBody();
		UserInfo member = memberDao.getMember();
		UserInfo2 login = memberDao.getLogin();

		if (member == null) {
			toast.setText(R.string.txt_setting_no_basic_info);
			toast.show();
			mDbRead.close();
		} else {
			// personal information
			TextView txt;

			// The id label shows the login's userId, while both password buttons show the fixed
			// placeholder rather than any stored secret.
			txt = (TextView) findViewById(R.id.btn_id);
			txt.setText(login.userId);
			txt = (TextView) findViewById(R.id.btn_pw);
			txt.setText(defaultPassword); // default password
			txt = (TextView) findViewById(R.id.btn_phr_pwd);
			txt.setText(defaultPassword); // default password

			if (UHealthService.voiceRecognitionEnabled) {
				if (UHealthService.voiceRecogEnabled == true) {
					voiceRecogGroup.check(R.id.rdo_voice_recog_on);
				} else {
					voiceRecogGroup.check(R.id.rdo_voice_recog_off);
				}
			}

			Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::viewBasicInformation -> UHealthService.LOGIN_TYPE : "
					+ UHealthService.loginMode);

			// A missing login_mode setting, or any value other than the two known strings, selects
			// the general login radio.
			String mtemp = healthDao.getSetting("login_mode");
			if (mtemp != null) {
				if (mtemp.equals("face login")) {
					loginTypeGroup.check(R.id.rdo_login_face);
				} else if (mtemp.equals("pin login")) {
					loginTypeGroup.check(R.id.rdo_login_pin);
				} else {
					loginTypeGroup.check(R.id.rdo_login_general);
				}
			} else {
				loginTypeGroup.check(R.id.rdo_login_general);
			}

			UnitSettings unitData = healthDao.getUnit();

			heightUnitText = (TextView) findViewById(R.id.txt_height_unit);
			feetInput = (EditText) findViewById(R.id.edt_feet);
			LinearLayout feet_layout = (LinearLayout) findViewById(R.id.feet_layout);

			// In cm mode, heightCm is shown rounded to one decimal and the feet row is hidden.
			// Otherwise the stored inches are split into feet and remaining inches; for example,
			// 67 in gives floor(67 / 12) = 5 ft and 67 - 60 = 7.0 in.
			if (unitData.heightUnit.equals("cm")) {
				heightUnitText.setText("cm");
				height = healthData.heightCm;
				heightInput.setText(String.valueOf(Math.round(healthData.heightCm * 10.0) / 10.0));

				feet_layout.setVisibility(View.GONE);
			} else {
				heightUnitText.setText("in");
				height = healthData.height;

				int mFeet = (int) Math.floor(height / 12.0);
				double temp = height - mFeet * 12.0;

				feetInput.setText(String.valueOf(mFeet));
				heightInput.setText(String.valueOf(Math.round(temp * 10.0) / 10.0));

				feet_layout.setVisibility(View.VISIBLE);
				// An empty feet field is shown instead of 0, so heights under 12 in show only the
				// inch part.
				if (mFeet == 0) {
					feetInput.setText("");
				}
			}

			// The inch field is tested even in cm mode, so a stored height of zero always leaves
			// the height box empty instead of showing 0.0.
			if (healthData.height == 0) {
				heightInput.setText("");
			}

			weightButton = (Button) findViewById(R.id.btn_weight);
			weightUnitText = (TextView) findViewById(R.id.txt_weight_unit);

			// Any weight unit other than exactly "kg" is treated as pounds; the displayed value is
			// rounded to one decimal, for example 70.46 kg shown as 70.5.
			if (unitData.weightUnit.equals("kg")) {
				weightUnitText.setText("kg");
				weight = healthData.weightKg;
				weightButton.setText(String.valueOf(Math.round(healthData.weightKg * 10.0) / 10.0));
			} else {
				weightUnitText.setText("lbs");
				weight = healthData.weight;
				weightButton.setText(String.valueOf(Math.round(healthData.weight * 10.0) / 10.0));
			}

			// clean up
			mDbRead.close();
		}

		// set version
		String ver = "Version";
		// Reads the app's versionName; on lookup failure ver keeps its initial value and the label
		// still gets the "Version " prefix.
		try {
			ver = getPackageManager().getPackageInfo("com.wellevel.mydoctor", PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		versionText.setText("Version " + ver);
	}

	/**
	 * Reloads the stored weight into the weight button and sets the weight-unit radio to the
	 * stored unit. onResume calls this, so any unsaved weight-unit choice is reset whenever the
	 * activity resumes or selectConfirmDialog calls onResume.
	 */
	private void viewWeightInformation() {
		// get data
		SQLiteDatabase mDbRead = new HealthcareDbHelper(UHealthSettingActivity.this).getReadableDatabase();
		HealthDao2 healthDao = new HealthDao2(mDbRead);
		BodyMetrics healthData = new MemberDao(mDbRead).getBody();

		UnitSettings unitData = healthDao.getUnit();

		weightButton = (Button) findViewById(R.id.btn_weight);
		weightUnitGroup = (RadioGroup) findViewById(R.id.radio_weight_unit);
		weightUnitText = (TextView) findViewById(R.id.txt_weight_unit);

		if (unitData.weightUnit.equals("kg")) {
			weightUnitGroup.check(R.id.rdo_weight_kg);

			weightUnitText.setText("kg");
			weight = healthData.weightKg;
			weightButton.setText(String.valueOf(Math.round(healthData.weightKg * 10.0) / 10.0));
		} else {
			weightUnitGroup.check(R.id.rdo_weight_lbs);

			weightUnitText.setText("lbs");
			weight = healthData.weight;
			weightButton.setText(String.valueOf(Math.round(healthData.weight * 10.0) / 10.0));
		}

		// clean up
		mDbRead.close();

	}

	/**
	 * Selects the radio in each unit group to match the stored units. A temperature unit other
	 * than the exact U+2109 Fahrenheit sign selects Celsius, and a glucose unit other than "mg/dL"
	 * selects mmol/L. storeUnitState must run after this, so that its snapshot matches what the
	 * database holds.
	 */
	final void viewUnitInformation() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::viewUnitInformation");

		// get data
		SQLiteDatabase mDbRead = new HealthcareDbHelper(UHealthSettingActivity.this).getReadableDatabase();
		HealthDao2 healthDao = new HealthDao2(mDbRead);
		UnitSettings unitData = healthDao.getUnit();

		// Unit Information
		if (unitData.heightUnit.equals("cm")) {
			heightUnitGroup.check(R.id.rdo_height_cm);
		} else {
			heightUnitGroup.check(R.id.rdo_height_in);
		}

		weightUnitGroup = (RadioGroup) findViewById(R.id.radio_weight_unit);
		if (unitData.weightUnit.equals("kg")) {
			weightUnitGroup.check(R.id.rdo_weight_kg);
		} else {
			weightUnitGroup.check(R.id.rdo_weight_lbs);
		}

		if (unitData.temperatureUnit.equals("\u2109")) {
			temperatureUnitGroup.check(R.id.rdo_temperature_f);
		} else {
			temperatureUnitGroup.check(R.id.rdo_temperature_c);
		}

		if (unitData.glucoseUnit.equals("mg/dL")) {
			glucoseUnitGroup.check(R.id.rdo_glucose_mg);
		} else {
			glucoseUnitGroup.check(R.id.rdo_glucose_mm);
		}

		// clean up
		mDbRead.close();
	}

	/**
	 * Rebuilds the device-tab lists from the registered devices of each type (register argument 1,
	 * the value updateRegisterDevice writes). Each list gets an icon chosen by exact name match,
	 * falling back to the type's default icon. Its height is fixed at one item height per row, so
	 * a ListView never scrolls on its own. Types 3, 4, 6 and 7 are skipped in balance mode,
	 * leaving their arrays as last set.
	 */
	private void viewDeviceInformation() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::viewDeviceInformation");

		// get data
		SQLiteDatabase mDbRead = new HealthcareDbHelper(UHealthSettingActivity.this).getReadableDatabase();
		HealthDao2 healthDao = new HealthDao2(mDbRead);

		// get height of ListView
		float itemHeight = getResources().getDimension(R.dimen.device_list_height);
		int listHeight;
		DeviceConfig[] deviceList;

		// List BG
		bgDevices = healthDao.getDevicesByTypeAndRegister(1, 1);
		// With no registered device of this type, the list shows one empty DeviceConfig row, and
		// no item listener is attached below, so the placeholder row cannot start an unregister.
		if (bgDevices != null) {
			deviceList = new DeviceConfig[bgDevices.length];

			for (int i = 0; i < deviceList.length; i++) {
				deviceList[i] = new DeviceConfig();
				deviceList[i].name = bgDevices[i].deviceName;

				// select image id
				if (bgDevices[i].deviceName.equals("i-sens CareSens")) {
					deviceList[i].type = R.drawable.img_dev_bg_isens;
				} else if (bgDevices[i].deviceName.equals("H3 BA-110 J&J")) {
					deviceList[i].type = R.drawable.img_dev_bg_j_j;
				} else if (bgDevices[i].deviceName.equals("H3 BA-110 Bayer")) {
					deviceList[i].type = R.drawable.img_dev_bg_contour;
				} else if (bgDevices[i].deviceName.equals("FORA TEST-N-GO")) {
					deviceList[i].type = R.drawable.img_dev_bpg_fora_testngo;
				} else {
					deviceList[i].type = R.drawable.img_dev_bg_default;
				}
			}
			// Height is item height times row count and then truncated, for example 48.0 px by 3
			// rows giving 144.
			listHeight = (int) (itemHeight * bgDevices.length);
		} else {
			deviceList = new DeviceConfig[1];
			deviceList[0] = new DeviceConfig();
			listHeight = (int) (itemHeight * 1);
		}

		ListView mListViewBg = (ListView) findViewById(R.id.list_bg);
		mListViewBg.setFadingEdgeLength(0);
		mListViewBg.setCacheColorHint(0);
		mListViewBg.setFocusable(false);
		mListViewBg.setDivider(null);
		mListViewBg.setAdapter(new DeviceListAdapter(UHealthSettingActivity.this,
				R.layout.component_list_row_img_text_divider, 31, deviceList));
		// The existing width is kept and only the height is replaced, so the layout file's width
		// rule still applies.
		mListViewBg.setLayoutParams(new LinearLayout.LayoutParams(mListViewBg.getLayoutParams().width, listHeight));

		// Item clicks reach the type-specific listener only when real devices are listed; the
		// listener receives this activity so it can act on bgDevices.
		if (bgDevices != null) {
			mListViewBg.setOnItemClickListener(new BgDeviceClickListener(UHealthSettingActivity.this));
		}

		// List BP
		bpDevices = healthDao.getDevicesByTypeAndRegister(2, 1);
		if (bpDevices != null) {
			deviceList = new DeviceConfig[bpDevices.length];

			for (int i = 0; i < deviceList.length; i++) {
				deviceList[i] = new DeviceConfig();
				deviceList[i].name = bpDevices[i].deviceName;

				if (bpDevices[i].deviceName.equals("AND UA-767PBT")) {
					deviceList[i].type = R.drawable.img_dev_bp_and;
				} else if (bpDevices[i].deviceName.equals("FORA D30F")) {
					deviceList[i].type = R.drawable.img_dev_bpg_fora_d30f;
				} else if (bpDevices[i].deviceName.equals("FORA P20b")) {
					deviceList[i].type = R.drawable.img_dev_bp_fora_p20b;
				} else {
					deviceList[i].type = R.drawable.img_dev_bp_default;
				}
			}
			listHeight = (int) (itemHeight * bpDevices.length);
		} else {
			deviceList = new DeviceConfig[1];
			deviceList[0] = new DeviceConfig();
			listHeight = (int) (itemHeight * 1);
		}

		ListView mListViewBp = (ListView) findViewById(R.id.list_bp);
		mListViewBp.setFadingEdgeLength(0);
		mListViewBp.setCacheColorHint(0);
		mListViewBp.setFocusable(false);
		mListViewBp.setDivider(null);
		mListViewBp.setAdapter(new DeviceListAdapter(UHealthSettingActivity.this,
				R.layout.component_list_row_img_text_divider, 31, deviceList));
		mListViewBp.setLayoutParams(new LinearLayout.LayoutParams(mListViewBp.getLayoutParams().width, listHeight));

		if (bpDevices != null) {
			mListViewBp.setOnItemClickListener(new BpDeviceClickListener(UHealthSettingActivity.this));
		}

		// List BC
		if (!UHealthService.balanceEnabled) {
			// Body composition devices; skipped in balance mode, where onCreate also hides this
			// list.
			bcDevices = healthDao.getDevicesByTypeAndRegister(3, 1);
			if (bcDevices != null) {
				deviceList = new DeviceConfig[bcDevices.length];
				for (int i = 0; i < deviceList.length; i++) {
					deviceList[i] = new DeviceConfig();
					deviceList[i].name = bcDevices[i].deviceName;

					if (bcDevices[i].deviceName.equals("Biospace IH-U070B")) {
						deviceList[i].type = R.drawable.img_dev_bc_biospace;
					} else if (bcDevices[i].deviceName.equals("Biospace H20")) {
						deviceList[i].type = R.drawable.img_dev_bc_biospace_h20;
					} else if (bcDevices[i].deviceName.equals("TANITA BC590BT")) {
						deviceList[i].type = R.drawable.img_dev_bc_tanita;
					} else {
						deviceList[i].type = R.drawable.img_dev_bc_default;
					}
				}
				listHeight = (int) (itemHeight * bcDevices.length);
			} else {
				deviceList = new DeviceConfig[1];
				deviceList[0] = new DeviceConfig();
				listHeight = (int) (itemHeight * 1);
			}

			ListView mListViewBc = (ListView) findViewById(R.id.list_bc);
			mListViewBc.setFadingEdgeLength(0);
			mListViewBc.setCacheColorHint(0);
			mListViewBc.setFocusable(false);
			mListViewBc.setDivider(null);
			mListViewBc.setAdapter(new DeviceListAdapter(UHealthSettingActivity.this,
					R.layout.component_list_row_img_text_divider, 31, deviceList));
			mListViewBc.setLayoutParams(new LinearLayout.LayoutParams(mListViewBc.getLayoutParams().width, listHeight));

			if (bcDevices != null) {
				mListViewBc.setOnItemClickListener(new BcDeviceClickListener(UHealthSettingActivity.this));
			}
		}

		// List AM
		if (!UHealthService.balanceEnabled) {
			amDevices = healthDao.getDevicesByTypeAndRegister(4, 1);
			if (amDevices != null) {
				deviceList = new DeviceConfig[amDevices.length];
				for (int i = 0; i < deviceList.length; i++) {
					deviceList[i] = new DeviceConfig();
					deviceList[i].name = amDevices[i].deviceName;

					if (amDevices[i].deviceName.equals("LG LifeGram")) {
						deviceList[i].type = R.drawable.img_dev_am_lge_lifegram;
					} else {
						deviceList[i].type = R.drawable.img_dev_am_default;
					}
				}
				listHeight = (int) (itemHeight * amDevices.length);
			} else {
				deviceList = new DeviceConfig[1];
				deviceList[0] = new DeviceConfig();
				listHeight = (int) (itemHeight * 1);
			}

			ListView mListViewAm = (ListView) findViewById(R.id.list_am);
			mListViewAm.setFadingEdgeLength(0);
			mListViewAm.setCacheColorHint(0);
			mListViewAm.setFocusable(false);
			mListViewAm.setDivider(null);
			mListViewAm.setAdapter(new DeviceListAdapter(UHealthSettingActivity.this,
					R.layout.component_list_row_img_text_divider, 31, deviceList));
			mListViewAm.setLayoutParams(new LinearLayout.LayoutParams(mListViewAm.getLayoutParams().width, listHeight));

			if (amDevices != null) {
				mListViewAm.setOnItemClickListener(new AmDeviceClickListener(UHealthSettingActivity.this));
			}
		}

		// List TM
		tmDevices = healthDao.getDevicesByTypeAndRegister(5, 1);
		// Thermometer entries; every name falls back to the same icon as the two matched names, so
		// only one exact name gets a separate image.
		if (tmDevices != null) {
			deviceList = new DeviceConfig[tmDevices.length];
			for (int i = 0; i < deviceList.length; i++) {
				deviceList[i] = new DeviceConfig();
				deviceList[i].name = tmDevices[i].deviceName;
				if (tmDevices[i].deviceName.equals("Digio2 ETH 101BT")) {
					deviceList[i].type = R.drawable.img_dev_bt_digio_eth_101bt;
				} else if (tmDevices[i].deviceName.equals("FORA IR20 (Type \u2160)")) {
					deviceList[i].type = R.drawable.img_dev_bt_fora_ir20;
				} else if (tmDevices[i].deviceName.equals("FORA IR20 (Type \u2161)")) {
					deviceList[i].type = R.drawable.img_dev_bt_fora_ir20;
				} else {
					deviceList[i].type = R.drawable.img_dev_bt_fora_ir20;
				}
			}
			listHeight = (int) (itemHeight * tmDevices.length);
		} else {
			deviceList = new DeviceConfig[1];
			deviceList[0] = new DeviceConfig();
			listHeight = (int) (itemHeight * 1);
		}

		ListView mListViewTm = (ListView) findViewById(R.id.list_tm);
		mListViewTm.setFadingEdgeLength(0);
		mListViewTm.setCacheColorHint(0);
		mListViewTm.setFocusable(false);
		mListViewTm.setDivider(null);
		mListViewTm.setAdapter(new DeviceListAdapter(UHealthSettingActivity.this,
				R.layout.component_list_row_img_text_divider, 31, deviceList));
		mListViewTm.setLayoutParams(new LinearLayout.LayoutParams(mListViewTm.getLayoutParams().width, listHeight));

		if (tmDevices != null) {
			mListViewTm.setOnItemClickListener(new TmDeviceClickListener(UHealthSettingActivity.this));
		}

		// List TWO_IN_ONE
		if (!UHealthService.balanceEnabled) {
			// Two-in-one entries get an icon only for the one matched name; for any other name,
			// type keeps whatever DeviceConfig's default is.
			twoInOneDevices = healthDao.getDevicesByTypeAndRegister(6, 1);
			if (twoInOneDevices != null) {
				deviceList = new DeviceConfig[twoInOneDevices.length];
				for (int i = 0; i < deviceList.length; i++) {
					deviceList[i] = new DeviceConfig();
					deviceList[i].name = twoInOneDevices[i].deviceName;
					if (twoInOneDevices[i].deviceName.equals("FORA D30F")) {
						deviceList[i].type = R.drawable.img_dev_bpg_fora_d30f;
					}
				}
				listHeight = (int) (itemHeight * twoInOneDevices.length);
			} else {
				deviceList = new DeviceConfig[1];
				deviceList[0] = new DeviceConfig();
				listHeight = (int) (itemHeight * 1);
			}

			ListView mListViewTwoInOne = (ListView) findViewById(R.id.list_two_in_one);
			mListViewTwoInOne.setFadingEdgeLength(0);
			mListViewTwoInOne.setCacheColorHint(0);
			mListViewTwoInOne.setFocusable(false);
			mListViewTwoInOne.setDivider(null);
			mListViewTwoInOne.setAdapter(new DeviceListAdapter(UHealthSettingActivity.this,
					R.layout.component_list_row_img_text_divider, 31, deviceList));
			mListViewTwoInOne.setLayoutParams(new LinearLayout.LayoutParams(mListViewTwoInOne.getLayoutParams().width,
					listHeight));

			if (twoInOneDevices != null) {
				mListViewTwoInOne.setOnItemClickListener(new TwoInOneDeviceClickListener(UHealthSettingActivity.this));
			}

			// Oxygen saturation list; the name test and the fallback assign the same drawable, so
			// every entry shows that icon.
			osDevices = healthDao.getDevicesByTypeAndRegister(7, 1);
			if (osDevices != null) {
				deviceList = new DeviceConfig[osDevices.length];
				for (int i = 0; i < deviceList.length; i++) {
					deviceList[i] = new DeviceConfig();
					deviceList[i].name = osDevices[i].deviceName;
					if (osDevices[i].deviceName.equals("NONIN Onyx II 9560")) {
						deviceList[i].type = R.drawable.img_dev_os_nonin_onyx_2_9560;
					} else {
						deviceList[i].type = R.drawable.img_dev_os_nonin_onyx_2_9560;
					}
				}
				listHeight = (int) (itemHeight * osDevices.length);
			} else {
				deviceList = new DeviceConfig[1];
				deviceList[0] = new DeviceConfig();
				listHeight = (int) (itemHeight * 1);
			}

			ListView listViewOS = (ListView) findViewById(R.id.list_os);
			listViewOS.setFadingEdgeLength(0);
			listViewOS.setCacheColorHint(0);
			listViewOS.setFocusable(false);
			listViewOS.setDivider(null);
			listViewOS.setAdapter(new DeviceListAdapter(UHealthSettingActivity.this,
					R.layout.component_list_row_img_text_divider, 31, deviceList));
			listViewOS.setLayoutParams(new LinearLayout.LayoutParams(listViewOS.getLayoutParams().width, listHeight));

			if (osDevices != null) {
				listViewOS.setOnItemClickListener(new OsDeviceClickListener(UHealthSettingActivity.this));
			}
		}

		// clean up
		mDbRead.close();
	}

	/**
	 * Shows the layout for tabIndex, checks the matching tab button and moves the flipper to the
	 * child of the same index. basicLayout, unitLayout and deviceLayout must already be bound,
	 * which onCreate does just before its first call. The basic and unit branches reload from the
	 * database and then take a new snapshot, so any unsaved edits on that tab are discarded. The
	 * device branch reloads the lists but stores no snapshot.
	 */
	private void setFlipper() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::setFlipper-> tab: " + tabIndex);

		ViewFlipper mFlipper = (ViewFlipper) findViewById(R.id.flipper);
		RadioButton tabButton = null;

		// On any tab other than basic, the soft keyboard left open by the height fields is hidden,
		// if a view has focus.
		if (tabIndex != 0) {
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group_tab);

		switch (tabIndex) {
		case 0:
			basicLayout.setVisibility(View.VISIBLE);
			unitLayout.setVisibility(View.GONE);
			deviceLayout.setVisibility(View.GONE);
			radioGroup.check(R.id.btn_tab1);

			tabButton = (RadioButton) findViewById(R.id.btn_tab1);

			viewBasicInformation();
			storeBasicState();

			break;
		case 1:
			basicLayout.setVisibility(View.GONE);
			unitLayout.setVisibility(View.VISIBLE);
			deviceLayout.setVisibility(View.GONE);
			radioGroup.check(R.id.btn_tab2);

			tabButton = (RadioButton) findViewById(R.id.btn_tab2);

			viewUnitInformation();
			storeUnitState();

			break;
		case 2:
			basicLayout.setVisibility(View.GONE);
			unitLayout.setVisibility(View.GONE);
			deviceLayout.setVisibility(View.VISIBLE);
			radioGroup.check(R.id.btn_tab3);

			tabButton = (RadioButton) findViewById(R.id.btn_tab3);

			viewDeviceInformation();

			break;
		}

		// tabButton is assigned by the switch cases 0, 1 and 2, which are the only values the code
		// ever gives tabIndex.
		tabButton.setChecked(true);
		mFlipper.setDisplayedChild(tabIndex);
	}

	/**
	 * Loads the devices of deviceType that are not yet registered (register argument 0) into the
	 * static newDevices, then shows the choice dialog. The dialog reads newDevices only while it
	 * is being built, so closing the database afterwards does not affect it.
	 */
	private void viewRadioDialog() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::viewRadioDialog-> dev: " + deviceType);

		SQLiteDatabase mDbRead = new HealthcareDbHelper(UHealthSettingActivity.this).getReadableDatabase();
		HealthDao2 healthDao = new HealthDao2(mDbRead);
		newDevices = healthDao.getDevicesByTypeAndRegister(deviceType, 0);

		// show radio dialog
		showRegisterRadioDialog();

		// clean up
		mDbRead.close();
	}

	/**
	 * Shows the device choice dialog for newDevices after checking that the body data needed for
	 * that type is stored. Activity monitors (type 4) need both height and weight, and body
	 * composition (type 3) needs height. For example, a missing weight blocks type 4 with the
	 * weight message, but type 3 continues to the list. With newDevices null, nothing is shown.
	 */
	private void showRegisterRadioDialog() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::showRegisterRadioDialog");

		if (newDevices == null) {
			Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::showRegisterRadioDialog mDeviceNew is null");
			return;
		}
		int dataChk = checkZeroHeightWeight();
		if (dataChk != levelNone && deviceType == 4) {
			String message = "";
			if (dataChk == levelBothMissing) { // height and weight undefined
				message = staticContext.getString(R.string.txt_setting_insert_height_weight);
			} else if (dataChk == levelHeightMissing) { // height undefined
				message = staticContext.getString(R.string.txt_setting_insert_height);
			} else if (dataChk == levelWeightMissing) { // weight undefined
				message = staticContext.getString(R.string.txt_setting_insert_weight);
			}

			// Type 202 is passed straight to the dialog; after a blocking message, the method
			// returns without opening the choice list.
			confirmDialog = new UHealthConfirmDialog(staticContext, 202, message);
			confirmDialog.show();
			return;
		} else if (dataChk == levelBothMissing || dataChk == levelHeightMissing) {
			if (deviceType == 3) { // body composition needs the height
				String message = staticContext.getString(R.string.txt_setting_insert_height);
				confirmDialog = new UHealthConfirmDialog(staticContext, 202, message);
				confirmDialog.show();
				return;
			}
		}

		// A choice dialog already on screen is dismissed so that only one is shown, for the
		// current deviceType.
		if (deviceChoiceDialog != null) {
			if (deviceChoiceDialog.isShowing()) {
				deviceChoiceDialog.dismiss();
			}
		}
		// Names are listed in newDevices order, so the index chosen in the dialog, which
		// selectRadioDialog stores as deviceIndex, addresses the same entry.
		String[] names = new String[newDevices.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = newDevices[i].deviceName;
		}
		deviceChoiceDialog = new RadioSelectDialog(UHealthSettingActivity.this, 30,
				getString(R.string.txt_setting_device_choice), names, 0);
		deviceChoiceDialog.show();
	}

	/**
	 * Validates the basic tab and writes it. The order is: height parse, non-zero check,
	 * conversion to inches and range check, then the face-login check. Next come the Bluetooth,
	 * voice and login settings, the member and height rows, and any pending password changes. A
	 * failed check shows a popup, closes the database and returns before anything is written.
	 * uploadBasicInfo runs before storeBasicState, because it compares the height text with the
	 * old snapshot. Reversing the two would always report the height as unchanged.
	 */
	final void saveBasicInformation() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveBasicInformation");

		// get data
		SQLiteDatabase mDbWrite = new HealthcareDbHelper(UHealthSettingActivity.this).getWritableDatabase();
		MemberDao memberDao = new MemberDao(mDbWrite);
		UserInfo member = memberDao.getMember();
		HealthDao2 healthDao = new HealthDao2(mDbWrite);

		// set data
		double height_inch;
		String height_str = heightInput.getText().toString();
		String feet_str = feetInput.getText().toString();

		int feet_num;
		// Empty fields count as 0. A non-numeric entry throws NumberFormatException, which is
		// caught below and reported with the same height message as an out-of-range value.
		try {
			if (height_str == null || height_str.equals("")) {
				height_inch = 0;
			} else
				height_inch = Double.valueOf(height_str);

			if (feet_str == null || feet_str.equals("")) {
				feet_num = 0;
			} else
				feet_num = Integer.valueOf(feet_str);
		} catch (NumberFormatException e) {
			String message = staticContext.getString(R.string.txt_setting_height_wrong);
			new PopupDialog(staticContext, message).show();
			mDbWrite.close();
			return;
		}

		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveBasicInformation -> height_str : " + height_str);
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveBasicInformation -> height : " + height_inch);

		// With both fields empty or zero, nothing is saved, so an empty height cannot be stored.
		if (height_inch == 0 && feet_num == 0) {
			String message = staticContext.getString(R.string.txt_setting_height_wrong);
			new PopupDialog(staticContext, message).show();
			mDbWrite.close();
			return;
		}

		// In cm mode the number is converted to inches, for example 170 cm times 0.393701 = 66.93
		// in. In inch mode, feet are added at 12 in each, for example 5 ft 7 in = 67 in.
		if (heightUnitGroup.getCheckedRadioButtonId() == R.id.rdo_height_cm) {
			height = 0.393701 * height_inch;
		} else {
			height = height_inch;
			height = height + (feet_num * 12);
		}

		// The stored height stays in inches, so the limits are checked in inches. For example, 60
		// cm = 23.6 in is rejected, and 8 ft 6 in = 102 in is rejected too.
		if (height < minHeight || height > maxHeight) {
			String message = staticContext.getString(R.string.txt_setting_height_wrong);
			new PopupDialog(staticContext, message).show();
			mDbWrite.close();
			return;
		}

		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveBasicInformation -> mHeight : " + height);

		// A missing face_index setting becomes the empty string, which leaves faceIndex at -1 and
		// so blocks selecting face login.
		String mtemp = healthDao.getSetting("face_index");
		if (mtemp == null) {
			mtemp = "";
		}

		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveBasicInformation -> face_index : " + mtemp);
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveBasicInformation -> UHealthService.mIsFaceLogin : "
				+ UHealthService.loginMode);

		int faceIndex = -1;
		if (!mtemp.equals("")) {
			faceIndex = Integer.valueOf(mtemp);
		}
		if (faceIndex < 0 && loginTypeGroup.getCheckedRadioButtonId() == R.id.rdo_login_face) {
			String message = staticContext.getString(R.string.txt_not_face_registration);
			new PopupDialog(staticContext, message).show();
			mDbWrite.close();
			return;
		}

		// db save
		if (bluetoothBootCheck.isChecked()) {
			// The boot-Bluetooth choice is stored as the ON or OFF text that storeBasicState reads
			// back.
			healthDao.saveSetting("booting_bluetooth", "ON");
		} else {
			healthDao.saveSetting("booting_bluetooth", "OFF");
		}

		// The voice choice is written only when the feature is enabled; otherwise the service flag
		// and the stored voice_recog_mode stay as they were.
		if (UHealthService.voiceRecognitionEnabled) {
			if (voiceRecogGroup.getCheckedRadioButtonId() == R.id.rdo_voice_recog_on) {
				UHealthService.voiceRecogEnabled = true;
				healthDao.saveSetting("voice_recog_mode", "ON");
			} else {
				UHealthService.voiceRecogEnabled = false;
				healthDao.saveSetting("voice_recog_mode", "OFF");
			}
		}

		// Each login radio sets the service's loginMode constant paired with it here and stores
		// the login_mode string that viewBasicInformation matches on later.
		if (loginTypeGroup.getCheckedRadioButtonId() == R.id.rdo_login_face) {
			UHealthService.loginMode = UHealthService.MODE_PASSWORD;
			healthDao.saveSetting("login_mode", "face login");
		} else if (loginTypeGroup.getCheckedRadioButtonId() == R.id.rdo_login_pin) {
			UHealthService.loginMode = UHealthService.MODE_VOICE;
			healthDao.saveSetting("login_mode", "pin login");
		} else {
			UHealthService.loginMode = UHealthService.MODE_NONE;
			healthDao.saveSetting("login_mode", "general login");
		}
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveBasicInformation -> UHealthService.LOGIN_TYPE : "
				+ UHealthService.loginMode);

		// The member row read at the start is written back unchanged before the height, which is
		// stored in inches, is updated separately.
		memberDao.updateMember(member);
		memberDao.updateHeight(height);
		toast.setText(R.string.txt_setting_save_basic_info);
		toast.show();

		// Password values left in the static pending fields are applied only now, so a password
		// change takes effect only when the basic tab is saved.
		if (pendingPassword != null) {
			UserInfo2 login = memberDao.getLogin();
			login.password = pendingPassword;
			memberDao.updateLogin(login);

			UHealthService.lastMessage = pendingServerCode;
		}

		if (pendingPhrPassword != null) {
			healthDao.saveSetting("phr_zip_password", pendingPhrPassword);
		}

		// Triggers the upload broadcast and sets UHealthService.isRestarting from
		// checkHeightChanged, using the snapshot as it was before this save.
		uploadBasicInfo();

		memberDao.getMember();

		// clean
		mDbWrite.close();

		// Takes a new snapshot so that the saved values no longer count as unsaved changes for the
		// back key and the tab guards.
		storeBasicState();
	}

	/**
	 * Copies the four unit radio selections into the stored UnitSettings row and saves it with
	 * insertUnit. It then reloads the radios from the database and takes a new snapshot, so
	 * checkUnitInfoChanged reports false afterwards. Only the exact inch, pound, Celsius and mg/dL
	 * radio ids are tested; any other checked state saves the other unit.
	 */
	final void saveUnitInformation() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveUnitInformation");

		// get data
		SQLiteDatabase mDbRead = new HealthcareDbHelper(UHealthSettingActivity.this).getReadableDatabase();
		HealthDao2 healthDao = new HealthDao2(mDbRead);
		UnitSettings unitData = healthDao.getUnit();

		if (heightUnitGroup.getCheckedRadioButtonId() == R.id.rdo_height_in) {
			unitData.heightUnit = "in";
		} else
			unitData.heightUnit = "cm";

		if (weightUnitGroup.getCheckedRadioButtonId() == R.id.rdo_weight_lbs) {
			unitData.weightUnit = "lbs";
		} else
			unitData.weightUnit = "kg";

		// Temperature units are stored as the single Unicode degree signs (U+2103 Celsius, U+2109
		// Fahrenheit), the same values viewUnitInformation compares against.
		if (temperatureUnitGroup.getCheckedRadioButtonId() == R.id.rdo_temperature_c) {
			unitData.temperatureUnit = "\u2103";
		} else
			unitData.temperatureUnit = "\u2109";

		if (glucoseUnitGroup.getCheckedRadioButtonId() == R.id.rdo_glucose_mg) {
			unitData.glucoseUnit = "mg/dL";
		} else
			unitData.glucoseUnit = "mmol/L";

		// db save
		healthDao.insertUnit(unitData);

		// The shared toast is reused, so this message replaces any toast that is still showing.
		toast.setText(R.string.txt_setting_save_unit_info);
		toast.show();

		viewUnitInformation();

		// clean
		mDbRead.close();

		storeUnitState();
	}

	/**
	 * Checks the entered height with the same parse, zero and 28 to 100 inch rules as
	 * saveBasicInformation. It then opens the manual input dialog with measure type 3 and keeps it
	 * in measurePopup. It writes nothing to the database itself. Unlike saveBasicInformation, it
	 * has no NumberFormatException catch around the parsing.
	 */
	private void saveHeightInformation() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveHeightInformation");

		double height_inch;
		String height_str = heightInput.getText().toString();
		String feet_str = feetInput.getText().toString();

		if (height_str == null || height_str.equals("")) {
			height_inch = 0;
		} else
			height_inch = Double.valueOf(height_str);

		int feet_num;
		if (feet_str == null || feet_str.equals("")) {
			feet_num = 0;
		} else
			feet_num = Integer.valueOf(feet_str);

		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveHeightInformation -> height_str : " + height_str);
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::saveHeightInformation -> height : " + height_inch);

		if (height_inch == 0 && feet_num == 0) {
			String message = staticContext.getString(R.string.txt_setting_height_wrong);
			new PopupDialog(staticContext, message).show();
			return;
		}

		if (heightUnitGroup.getCheckedRadioButtonId() == R.id.rdo_height_cm) {
			height = 0.393701 * height_inch;
		} else {
			height = height_inch;
			height = height + (feet_num * 12);
		}

		if (height < minHeight || height > maxHeight) {
			String message = staticContext.getString(R.string.txt_setting_height_wrong);
			new PopupDialog(staticContext, message).show();
			return;
		}

		// show manual input dialog
		measurePopup = new UHealthManualInputDialog(staticContext);

		measurePopup.setMeasureType(3);
		measurePopup.show();
	}

	/**
	 * Kept so that onConfigurationChanged can rebuild the open dialog's date and time buttons.
	 */
	UHealthManualInputDialog measurePopup = null;

	/**
	 * Starts discovery or registration of newDevices[deviceIndex] by broadcasting a UHealthAction
	 * request. When Bluetooth is off, it only asks the system to enable it; onActivityResult then
	 * speaks a message, and the user has to pick the device again. Otherwise the progress dialog
	 * is shown and isRegistering is set before the broadcast. The device's name selects which
	 * request is built. The mode, name, spec and trp values differ per model and must match what
	 * the receiving service expects for that model.
	 */
	private void registerDevice() {
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, requestEnableBluetooth);
		} else {
			Log.d("LGE UHEALTH Setting",
					"UHealthSettingActivity::registerDevice-> dev: " + newDevices[deviceIndex].deviceName);

			startProgressDialog(getString(R.string.txt_dev_reg_start), getString(R.string.txt_plz_wait));
			isRegistering = true;

			if (newDevices[deviceIndex].deviceName.equals("i-sens CareSens")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();

				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "i-sens";
				mReqDiscoverDev.spec = 1;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.equals("H3 BA-110 J&J")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();

				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "AMC";
				mReqDiscoverDev.spec = 16;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				// The two models that share the same request name are told apart by this extra and
				// by their different spec values.
				discoverIntent.putExtra("AMC", "JNJ");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.equals("H3 BA-110 Bayer")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();

				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "AMC";
				mReqDiscoverDev.spec = 32;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("AMC", "Bayer");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.equals("FORA TEST-N-GO")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();

				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "TEST-N-GO";
				mReqDiscoverDev.spec = 64;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.equals("Biospace IH-U070B")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();

				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "InBody";
				mReqDiscoverDev.spec = 1024;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.equals("Biospace H20")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();

				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "InBodyH20";
				mReqDiscoverDev.spec = 1024;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.equals("TANITA BC590BT")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();

				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "TANITA BC-590BT";
				mReqDiscoverDev.spec = 512;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.equals("AND UA-767PBT")) {
				UHealthAction.UHealthActionReqRegisterDev mReqRegisterDev = new UHealthAction.UHealthActionReqRegisterDev();

				mReqRegisterDev.mode = 2;
				mReqRegisterDev.name = "AND";
				mReqRegisterDev.spec = 128;
				mReqRegisterDev.trp = 1;

				Intent registerIntent = new Intent("com.lge.uhealth.REQ_REGISTER_DEV");
				registerIntent.putExtra("com.lge.uhealth.REQ_REGISTER_DEV", mReqRegisterDev);
				sendBroadcast(registerIntent);
			} else if (newDevices[deviceIndex].deviceName.startsWith("Continua_Std")) {
				UHealthAction.UHealthActionReqRegisterDev mReqRegisterDev = new UHealthAction.UHealthActionReqRegisterDev();

				// register continua device
				mReqRegisterDev.mode = 2;
				mReqRegisterDev.name = newDevices[deviceIndex].deviceName;
				// For Continua_Std devices, the stored device name itself is sent as the request
				// name.
				mReqRegisterDev.spec = -65536;
				mReqRegisterDev.trp = 1;

				Intent registerIntent = new Intent("com.lge.uhealth.REQ_REGISTER_DEV");
				registerIntent.putExtra("com.lge.uhealth.REQ_REGISTER_DEV", mReqRegisterDev);
				sendBroadcast(registerIntent);
			} else if (newDevices[deviceIndex].deviceName.startsWith("LG LifeGram")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();
				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "LifeGram_AT";
				mReqDiscoverDev.spec = 8;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.startsWith("NONIN Onyx II 9560")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();
				mReqDiscoverDev.mode = 3;
				mReqDiscoverDev.name = "Nonin_Medical";
				mReqDiscoverDev.spec = 2048;
				mReqDiscoverDev.trp = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.startsWith("FORA D30F")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();
				mReqDiscoverDev.trp = 1;
				mReqDiscoverDev.name = "FORA P20";
				mReqDiscoverDev.spec = 4096;
				mReqDiscoverDev.mode = 3;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.startsWith("FORA P20b")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();
				mReqDiscoverDev.trp = 1;
				mReqDiscoverDev.name = "FORA P20";
				mReqDiscoverDev.spec = 256;
				mReqDiscoverDev.mode = 3;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.equals("FORA IR20 (Type \u2160)")) {
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();
				mReqDiscoverDev.trp = 1;
				mReqDiscoverDev.name = "Taidoc-Device";
				mReqDiscoverDev.spec = 8192;
				mReqDiscoverDev.mode = 3;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.startsWith("FORA IR20 (Type \u2161)")) {
				Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::registerDevice fora ir20 type2");
				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();
				mReqDiscoverDev.trp = 1;
				mReqDiscoverDev.name = "Taidoc-Device";
				mReqDiscoverDev.spec = 8192;
				mReqDiscoverDev.mode = 3;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			} else if (newDevices[deviceIndex].deviceName.startsWith("NONIN Onyx II 9560")) {
				Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::registerDevice DEVICE_NAME_OS_NONIN");

				UHealthAction.UHealthActionReqDiscoverDev mReqDiscoverDev = new UHealthAction.UHealthActionReqDiscoverDev();
				mReqDiscoverDev.trp = 1;
				mReqDiscoverDev.name = "Nonin_Medical";
				mReqDiscoverDev.spec = 2048;
				mReqDiscoverDev.mode = 1;

				Intent discoverIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
				discoverIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", mReqDiscoverDev);
				sendBroadcast(discoverIntent);
			}
		}
	}

	/**
	 * Broadcasts REQ_REGISTER_DEV_STOP for newDevices[deviceIndex], with the protocol name from
	 * getProtocolName and the stored address, then clears isRegistering. From then on, a type 40
	 * confirm in selectConfirmDialog means unregister again.
	 */
	private void stopRegisterDevice() {

		Intent stopIntent = new Intent("com.lge.uhealth.REQ_REGISTER_DEV_STOP");
		UHealthAction.UHealthActionReqRegisterDevStop mStopRegisterDev = new UHealthAction.UHealthActionReqRegisterDevStop();
		mStopRegisterDev.name = getProtocolName(newDevices[deviceIndex].deviceName);
		mStopRegisterDev.addr = newDevices[deviceIndex].deviceAddr;
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::stopRegisterDevice-> name: " + mStopRegisterDev.name
				+ ", addr: " + mStopRegisterDev.addr);
		stopIntent.putExtra("com.lge.uhealth.REQ_REGISTER_DEV_STOP", mStopRegisterDev);
		sendBroadcast(stopIntent);

		isRegistering = false;
	}

	/**
	 * Marks the registered device at deviceIndex of the deviceType array as unregistered in the
	 * database, then broadcasts REQ_UNREGISTER_DEV with its protocol name and address. The arrays
	 * come from the last viewDeviceInformation, so deviceIndex must refer to that list.
	 * needsRefresh is set at the end; because selectConfirmDialog calls onResume after this, the
	 * lists are rebuilt right away without the removed device.
	 */
	private void unregisterDevice() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::unregisterDevice-> type: " + deviceType + ", dev: "
				+ deviceIndex);

		// get homehealth data
		SQLiteDatabase mDbWrite = new HealthcareDbHelper(UHealthSettingActivity.this).getWritableDatabase();
		HealthDao2 healthDao = new HealthDao2(mDbWrite);

		UHealthAction.UHealthActionReqUnRegisterDev mReqUnRegisterDev = new UHealthAction.UHealthActionReqUnRegisterDev();

		// Each case maps the display name to a protocol name in the same way as getProtocolName,
		// except where noted. A name that no branch matches leaves the request's name unset but
		// still clears register and copies the address.
		switch (deviceType) {
		case 1: // BG
			if (bgDevices != null) {
				if (bgDevices[deviceIndex].deviceName.equals("i-sens CareSens")) {
					mReqUnRegisterDev.name = "i-sens";
				} else if (bgDevices[deviceIndex].deviceName.equals("H3 BA-110 J&J")) {
					mReqUnRegisterDev.name = "AMC_JandJ";
				} else if (bgDevices[deviceIndex].deviceName.equals("H3 BA-110 Bayer")) {
					mReqUnRegisterDev.name = "AMC_JandJ";
				} else if (bgDevices[deviceIndex].deviceName.equals("FORA TEST-N-GO")) {
					mReqUnRegisterDev.name = "TEST-N-GO";
				}

				bgDevices[deviceIndex].register = 0;
				healthDao.updateDevice(bgDevices[deviceIndex]);
				mReqUnRegisterDev.addr = bgDevices[deviceIndex].deviceAddr;
			}
			break;

		case 2: // BP
			if (bpDevices != null) {
				if (bpDevices[deviceIndex].deviceName.equals("AND UA-767PBT")) {
					// For this model, the protocol name is not fixed; it is read from the
					// msr_bp_and_dev_name_reg setting.
					mReqUnRegisterDev.name = healthDao.getSetting("msr_bp_and_dev_name_reg");
				} else if (bpDevices[deviceIndex].deviceName.equals("FORA D30F")
						|| bpDevices[deviceIndex].deviceName.equals("FORA P20b")) {
					mReqUnRegisterDev.name = "FORA P20";
				}

				bpDevices[deviceIndex].register = 0;
				healthDao.updateDevice(bpDevices[deviceIndex]);
				mReqUnRegisterDev.addr = bpDevices[deviceIndex].deviceAddr;
			}
			break;

		case 3: // BC
			if (bcDevices != null) {
				if (bcDevices[deviceIndex].deviceName.equals("Biospace IH-U070B")) {
					mReqUnRegisterDev.name = "Biospace IH-U070B";
				} else if (bcDevices[deviceIndex].deviceName.equals("Biospace H20")) {
					mReqUnRegisterDev.name = "InBodyH20";
				} else if (bcDevices[deviceIndex].deviceName.equals("TANITA BC590BT")) {
					mReqUnRegisterDev.name = "TANITA BC-590BT";
				}

				bcDevices[deviceIndex].register = 0;
				healthDao.updateDevice(bcDevices[deviceIndex]);
				mReqUnRegisterDev.addr = bcDevices[deviceIndex].deviceAddr;
			}
			break;

		case 4: // AM
			if (amDevices != null) {
				if (amDevices[deviceIndex].deviceName.equals("LG LifeGram")) {
					mReqUnRegisterDev.name = "LifeGram_AT";
				}

				amDevices[deviceIndex].register = 0;
				healthDao.updateDevice(amDevices[deviceIndex]);
				mReqUnRegisterDev.addr = amDevices[deviceIndex].deviceAddr;
			}
			break;

		case 5: // TM
			if (tmDevices != null) {
				if (tmDevices[deviceIndex].deviceName.equals("FORA IR20 (Type \u2160)")) {
					mReqUnRegisterDev.name = "Taidoc-Device";
				} else if (tmDevices[deviceIndex].deviceName.equals("FORA IR20 (Type \u2161)")) {
					mReqUnRegisterDev.name = "Taidoc-Device";
				}

				tmDevices[deviceIndex].register = 0;
				healthDao.updateDevice(tmDevices[deviceIndex]);
				mReqUnRegisterDev.addr = tmDevices[deviceIndex].deviceAddr;
			}
			break;

		case 6: // TWO_IN_ONE
			if (twoInOneDevices != null) {
				if (twoInOneDevices[deviceIndex].deviceName.equals("FORA D30F")) {
					mReqUnRegisterDev.name = "FORA P20";
				}

				twoInOneDevices[deviceIndex].register = 0;
				healthDao.updateDevice(twoInOneDevices[deviceIndex]);
				mReqUnRegisterDev.addr = twoInOneDevices[deviceIndex].deviceAddr;
			}
			break;

		case 7: // OS
			if (osDevices != null) {
				if (osDevices[deviceIndex].deviceName.equals("NONIN Onyx II 9560")) {
					mReqUnRegisterDev.name = "Nonin_Medical";
				}

				osDevices[deviceIndex].register = 0;
				healthDao.updateDevice(osDevices[deviceIndex]);
				mReqUnRegisterDev.addr = osDevices[deviceIndex].deviceAddr;
			}
			break;
		}

		mDbWrite.close();

		// The broadcast is sent only after the database is closed, so the unregistered state is
		// already stored when the request goes out.
		Intent unregisterIntent = new Intent("com.lge.uhealth.REQ_UNREGISTER_DEV");
		unregisterIntent.putExtra("com.lge.uhealth.REQ_UNREGISTER_DEV", mReqUnRegisterDev);
		sendBroadcast(unregisterIntent);

		// refresh dialog
		needsRefresh = true;
	}

	/**
	 * Runs when onCreate receives a successful DEVICE_REGISTER result, and stores the device
	 * chosen earlier as registered. For several models, the entry is replaced by a fresh row read
	 * by name, marked registered, with UHealthService.registeredDevice as its address. The
	 * recordId is then copied from the row looked up by name. For one model, personal information
	 * is sent instead of reading a new address. The register time is written one minute earlier
	 * than now, for example 10:30:15 becomes yyyy-MM-ddT10:29:15. Nothing happens if newDevices,
	 * or its entry, is missing in this instance.
	 */
	private void updateRegisterDevice() {
		// The static newDevices and deviceIndex come from the instance that started the
		// registration, because the DEVICE_REGISTER launch skips the reset in onCreate.
		if(newDevices!=null && newDevices[deviceIndex] !=null){
			
		
		Log.d("LGE UHEALTH Setting",
				"UHealthSettingActivity::updateRegisterDevice-> dev: " + newDevices[deviceIndex].deviceName);

		SQLiteDatabase mDbWrite = new HealthcareDbHelper(UHealthSettingActivity.this).getWritableDatabase();
		HealthDao2 healthDao = new HealthDao2(mDbWrite);

		AvailableDevice[] device;

		if (newDevices[deviceIndex].deviceName.equals("FORA D30F")) {
			device = healthDao.getDevicesByName("FORA D30F");
			if (device != null && device.length != 0) {
				device[0].register = 1;
				device[0].deviceAddr = UHealthService.registeredDevice;
				newDevices[deviceIndex] = device[0];
			}
		} else if (newDevices[deviceIndex].deviceName.equals("FORA P20b")) {
			device = healthDao.getDevicesByName("FORA P20b");
			if (device != null && device.length != 0) {
				device[0].register = 1;
				device[0].deviceAddr = UHealthService.registeredDevice;
				newDevices[deviceIndex] = device[0];
			}
		} else if (newDevices[deviceIndex].deviceName.equals("FORA IR20 (Type \u2160)")
				|| newDevices[deviceIndex].deviceName.equals("FORA IR20 (Type \u2161)")) {
			device = healthDao.getDevicesByName(newDevices[deviceIndex].deviceName);
			if (device != null && device.length != 0) {
				device[0].register = 1;
				device[0].deviceAddr = UHealthService.registeredDevice;
				newDevices[deviceIndex] = device[0];
				Log.d("LGE UHEALTH Setting", "device[0].device_addr : " + device[0].deviceAddr);
			}
		} else if (newDevices[deviceIndex].deviceName.equals("FORA TEST-N-GO")) {
			device = healthDao.getDevicesByName(newDevices[deviceIndex].deviceName);
			if (device != null && device.length != 0) {
				device[0].register = 1;
				device[0].deviceAddr = UHealthService.registeredDevice;
				newDevices[deviceIndex] = device[0];

				Log.d("LGE UHEALTH Setting", "device[0].device_addr : " + device[0].deviceAddr);
			}
		} else if (newDevices[deviceIndex].deviceName.equals("AND UA-767PBT")) {
			device = healthDao.getDevicesByName(newDevices[deviceIndex].deviceName);
			device[0].register = 1;
			device[0].deviceAddr = UHealthService.registeredDevice;
			newDevices[deviceIndex] = device[0];
		} else if (newDevices[deviceIndex].deviceName.equals("LG LifeGram")) {
			UHealthService.sendPsnInfo(this);
		}
		device = healthDao.getDevicesByName(newDevices[deviceIndex].deviceName);
		// Only a non-null lookup copies recordId; the register flag and time are set in either
		// case.
		if (device != null) newDevices[deviceIndex].recordId = device[0].recordId; // id the service stored on RES_REGISTER_DEV
		newDevices[deviceIndex].register = 1;

		Calendar nowTime = Calendar.getInstance();
		nowTime.add(Calendar.MINUTE, -1);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String regTime = formatter.format(nowTime.getTime());
		newDevices[deviceIndex].registerTime = regTime;

		healthDao.updateDevice(newDevices[deviceIndex]);

		if (mDbWrite != null) {
			mDbWrite.close();
		}
		}
	}

	/**
	 * Sends an explicit LOGOUT broadcast to UHealthBcastRcvr; the logout itself happens in the
	 * receiver.
	 */
	private void logout() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::logout");

		Intent logoutIntent = new Intent(UHealthSettingActivity.this, UHealthBcastRcvr.class);
		logoutIntent.setAction("com.wellevel.smarthealth.LOGOUT");
		sendBroadcast(logoutIntent);
	}

	/**
	 * Sets UHealthService.isRestarting to whether the height text differs from the snapshot, then
	 * sends an explicit BASICINFO_UPLOAD broadcast. It must run before storeBasicState replaces
	 * the snapshot.
	 */
	private void uploadBasicInfo() {
		Boolean isPrescriptChanged;

		isPrescriptChanged = checkHeightChanged();

		if (isPrescriptChanged) {
			UHealthService.isRestarting = true;
		} else {
			UHealthService.isRestarting = false;
		}

		Intent uploadIntent = new Intent(UHealthSettingActivity.this, UHealthBcastRcvr.class);
		uploadIntent.setAction("com.wellevel.smarthealth.BASICINFO_UPLOAD");
		sendBroadcast(uploadIntent);
	}

	/**
	 * Public entry point that reloads all three tabs and snapshots both editable tabs. setFlipper
	 * already reloads the current tab, so that tab is read twice, and the device lists are rebuilt
	 * whichever tab is shown.
	 */
	public void refresh() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::refresh");

		setFlipper();
		viewBasicInformation();
		viewUnitInformation();
		viewDeviceInformation();

		storeBasicState();
		storeUnitState();
	}

	/**
	 * Receives the index chosen in the device choice dialog and starts registration. For the one
	 * model that uses REQ_REGISTER_DEV, the phone is first made discoverable for 300 seconds.
	 * Bluetooth is enabled first if needed, and onActivityResult then calls registerDevice. Every
	 * other model goes straight to registerDevice, which handles a disabled adapter itself.
	 */
	public void selectRadioDialog(int item) {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::selectRadioDialog-> item: " + item);

		UHealthSettingActivity.deviceIndex = item;
		if (newDevices[UHealthSettingActivity.deviceIndex].deviceName.equals("AND UA-767PBT")) {
			if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, requestEnableBluetooth);
			} else {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				// The same 300 is what onActivityResult expects back, since the system returns the
				// granted duration as the result code.
				intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
				startActivityForResult(intent, requestDiscoverable);
			}
		} else {
			registerDevice();
		}
	}

	/**
	 * Routes the answer from a confirm dialog by type. Type 40 comes from viewConfirmDialog;
	 * during a registration, "no" reopens the registering progress and returns, while "yes" stops
	 * it and shows the stop progress. Outside a registration, "yes" unregisters. Types 41 and 42
	 * save the basic or unit tab on "yes". Every path except the early return ends by calling
	 * onResume, which reloads the weight and applies a pending device-list refresh.
	 */
	public void selectConfirmDialog(int type, boolean confirm) {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::selectConfirmDialog");

		if (type == 40) {
			if (isRegistering) {
				if (confirm == false) {
					startProgressDialog(getString(R.string.txt_dev_reg_start), getString(R.string.txt_plz_wait));
					return;
				} else {
					stopRegisterDevice();
					startProgressDialog(getString(R.string.txt_dev_reg_stop), getString(R.string.txt_plz_wait));
				}
			} else if (confirm == true) {
				unregisterDevice();
			}
		} else if (type == 41) {
			if (confirm == true) {
				saveBasicInformation();
			}
		} else if (type == 42) {
			if (confirm == true) {
				saveUnitInformation();
			}
		}

		onResume();
	}

	/**
	 * Dismisses and forgets the tracked progress dialog; calling it with none showing does
	 * nothing.
	 */
	public void stopProgressDialog() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::stopProgressDialog");

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Handles the two Bluetooth system requests. A discoverable request whose result code differs
	 * from the 300 s asked for is reported as a failed registration. The enable request only
	 * speaks a message: -1 is Activity.RESULT_OK, and it leads to the retry prompt, not to an
	 * automatic registration. Other request codes fall through with no action.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::onActivityResult-> request: " + requestCode
				+ ", result: " + resultCode);

		switch (requestCode) {
		case requestDiscoverable:
			if (resultCode != 300) {
				toast.setText(R.string.txt_setting_device_register_fail);
				toast.show();
			} else {
				registerDevice();
			}
			break;
		case requestEnableBluetooth:
			if (resultCode == -1) {
				TtsHelper.speak(null, 0, getString(R.string.txt_bluetooth_retry_register));
			} else {
				TtsHelper.speak(null, 0, getString(R.string.txt_bluetooth_not_support_register));
			}

			break;
		}

	}

	/**
	 * Leaves the screen only when neither the unit tab nor the basic tab differs from its
	 * snapshot. Each group with changes gets its own save popup, the unit one first, so both can
	 * appear when both groups changed.
	 */
	@Override
	public void onBackPressed() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::onBackPressed");

		if (checkUnitInfoChanged()) {
			popupMessage = staticContext.getString(R.string.txt_msr_change_unit);
			basicInfoSavePopup(1);
		}

		if (checkBasicInfoChanged()) {
			popupMessage = staticContext.getString(R.string.txt_msr_change_basic);
			basicInfoSavePopup(0);
		}

		if (!checkBasicInfoChanged() && !checkUnitInfoChanged()) {
			super.onBackPressed();
		}
	}

	/**
	 * Dispatches every wired click. The tab buttons are guarded by the unsaved-change checks. When
	 * a guard fires, the popup is shown and the tab group is re-checked to the tab holding the
	 * changes, undoing the RadioGroup's own switch so the view and the tab bar stay in step.
	 * Device-type buttons set deviceType and open the device choice for that type.
	 */
	@Override
	public void onClick(View v) {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group_tab);

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_home:
			startHomeActivity();
			break;
		case R.id.btn_refresh: // refresh list by manual
			Log.d("LGE UHEALTH Setting", "click btn_tele_refresh");
			requestUpdatePrescriptionInfo();
			break;
		// Leaving for the basic tab is blocked only by unit changes; an edited basic tab does not
		// need a guard when switching to itself.
		case R.id.btn_tab1:
			if (checkUnitInfoChanged()) {
				popupMessage = staticContext.getString(R.string.txt_msr_change_unit);
				basicInfoSavePopup(1);
				radioGroup.check(R.id.btn_tab2);
				break;
			}
			tabIndex = 0;
			setFlipper();
			break;
		case R.id.btn_tab2:
			if (checkBasicInfoChanged()) {
				popupMessage = staticContext.getString(R.string.txt_msr_change_basic);
				basicInfoSavePopup(0);
				radioGroup.check(R.id.btn_tab1);
				break;
			}
			tabIndex = 1;
			setFlipper();
			break;
		// The device tab checks both groups, units first, so only one popup is shown per click.
		case R.id.btn_tab3:
			if (checkUnitInfoChanged()) {
				popupMessage = staticContext.getString(R.string.txt_msr_change_unit);
				basicInfoSavePopup(1);
				radioGroup.check(R.id.btn_tab2);
				break;
			}
			if (checkBasicInfoChanged()) {
				popupMessage = staticContext.getString(R.string.txt_msr_change_basic);
				basicInfoSavePopup(0);
				radioGroup.check(R.id.btn_tab1);
				break;
			}
			tabIndex = 2;
			setFlipper();
			break;
		case R.id.btn_pw:
			new PasswordChangeDialog(staticContext).show();
			break;
		case R.id.btn_phr_pwd:
			new ZipPasswordDialog(staticContext).show();
			break;
		case R.id.btn_face_recognition:
			showFaceRecognition();
			break;
		case R.id.btn_weight:

			// Unsaved height edits must be saved before weight entry; the manual input dialog is
			// not opened until then.
			if (checkHeightChanged()) {
				popupMessage = staticContext.getString(R.string.txt_msr_change_basic);
				basicInfoSavePopup(0);
				radioGroup.check(R.id.btn_tab1);
				break;
			}

			SQLiteDatabase mDbWrite = new HealthcareDbHelper(UHealthSettingActivity.this).getReadableDatabase();
			MemberDao memberDao = new MemberDao(mDbWrite);
			HealthDao2 healthDao = new HealthDao2(mDbWrite);
			
			BodyMetrics healthResult = memberDao.getBody();
			// The stored height is truncated to whole inches before the test, so a stored 0.5 in
			// also counts as missing.
			int heightInch = (int) healthResult.height;
			Log.d("LGE UHEALTH Setting",
					"UHealthSettingActivity::btn_weight click : " + healthResult.height);
			Log.d("LGE UHEALTH Setting",
					"UHealthSettingActivity::btn_weight click : " + healthResult.weight);
			mDbWrite.close();

			if (heightInch <= 0) { // the height has to be saved before the weight
				String message = staticContext.getString(R.string.txt_setting_after_save_height);
				new PopupDialog(staticContext, message).show();
				break;
			} else {
				saveHeightInformation();
			}

			break;
		case R.id.btn_logout:
			logout();
			break;
		case R.id.btn_save_basic:
			saveBasicInformation();
			break;
		// This button is wired only in balance mode; it sends a BALANCE_DOWNLOAD broadcast to
		// UHealthBcastRcvr.
		case R.id.btn_balance:
			Intent uploadIntent = new Intent(UHealthSettingActivity.this, UHealthBcastRcvr.class);
			uploadIntent.setAction("com.wellevel.smarthealth.BALANCE_DOWNLOAD");
			sendBroadcast(uploadIntent);
			break;
		case R.id.btn_save_unit:
			saveUnitInformation();
			break;

		// The numbers assigned here are the deviceType codes used across this class: 1 glucose, 2
		// pressure, 3 body composition, 4 activity, 5 thermometer, 7 oxygen, 6 two-in-one.
		case R.id.btn_bg: // blood glucose
			deviceType = 1;
			viewRadioDialog();
			break;
		case R.id.btn_bp: // blood pressure
			deviceType = 2;
			viewRadioDialog();
			break;
		case R.id.btn_bc: // body composition
			deviceType = 3;
			viewRadioDialog();
			break;
		case R.id.btn_am: // activity_monitor
			deviceType = 4;
			viewRadioDialog();
			break;
		case R.id.btn_tm: // body_thermometer
			deviceType = 5;
			viewRadioDialog();
			break;
		case R.id.btn_os: // oxygen saturation
			deviceType = 7;
			viewRadioDialog();
			break;
		case R.id.btn_two_in_one:
			deviceType = 6;
			viewRadioDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the new locale's language code into UHealthService.language, and has an open manual
	 * input dialog rebuild its date and time buttons. This activity itself is not recreated here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		UHealthService.language = this.getResources().getConfiguration().locale.getLanguage();

		if (measurePopup != null) {
			if (measurePopup.isShowing()) {
				measurePopup.initDateTimeButtons();
			}
		}
	}

	/**
	 * Sets up the screen and handles both kinds of launch. A launch with the DEVICE_REGISTER
	 * action finishes a registration from the device state left in the statics. A launch without
	 * an action resets the tab and device statics. After that, the views are bound, filled and
	 * snapshotted, and the first tab layout is applied. A from-main extra other than -1 jumps to
	 * the device tab and opens the choice dialog for that device type. Balance mode hides four
	 * device types, and the PHR password row is always hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UHealthService.isTablet(this)) {
			this.setRequestedOrientation(UHealthService.screenOrientation);
		}
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::onCreate");

		// One toast is created and reused by setText and show everywhere, so a new message
		// replaces the previous one.
		toast = Toast.makeText(UHealthSettingActivity.this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 400);
		progressDialog = null;
		bgDevices = null;
		bpDevices = null;
		bcDevices = null;
		amDevices = null;
		tmDevices = null;
		osDevices = null;
		isRegistering = false;
		// Set before any view work, because the dialogs and string lookups in the later calls read
		// staticContext.
		staticContext = this;
		UHealthService.sharedContext = staticContext;
		pendingPassword = null;
		pendingPhrPassword = null;
		pendingServerCode = null;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		Intent intent = getIntent();

		if (intent != null && intent.getAction() != null) {
			Log.d("LGE UHEALTH Setting", "UHealthMeasureActivity::onCreate-> " + intent.getAction());

			// A registration result closes the progress dialog left from the previous instance's
			// request, if there is one. On success, the chosen device is stored as registered
			// before the lists are loaded below.
			if (intent.getAction().equals("com.wellevel.smarthealth.DEVICE_REGISTER")) {
				stopProgressDialog();

				if (intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false)) {
					updateRegisterDevice();
					toast.setText(R.string.txt_setting_device_register_success);
				} else {
					toast.setText(R.string.txt_setting_device_register_fail);
				}
				toast.show();
			}
		} else {
			// Reached only for launches with no action; newDevices and both device indexes are
			// cleared so that no earlier selection is reused.
			tabIndex = 0;
			newDevices = null;
			deviceType = 0;
			deviceIndex = 0;
		}

		// The order matters here. initBasicViews and initUnitViews bind the widgets that the view
		// methods fill, and the view methods must run before the store methods snapshot them.
		setClickListeners();
		viewUserInformation();
		initBasicViews();
		initUnitViews();

		viewBasicInformation();
		viewUnitInformation();
		viewDeviceInformation();

		storeBasicState();
		storeUnitState();

		// These must be bound before setFlipper, which toggles their visibility.
		basicLayout = (LinearLayout) findViewById(R.id.basic_layout);
		unitLayout = (LinearLayout) findViewById(R.id.unit_layout);
		deviceLayout = (LinearLayout) findViewById(R.id.device_layout);

		setFlipper();

		Button backButton = (Button) findViewById(R.id.btn_back);
		Button homeButton = (Button) findViewById(R.id.btn_home);
		Button refreshButton = (Button) findViewById(R.id.btn_refresh);
		Button password_button = (Button) findViewById(R.id.btn_phr_pwd);

		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);

		refreshButton.setOnClickListener(this);
		password_button.setOnClickListener(this);

		// get start type
		startType = intent.getIntExtra(fromMainKey, -1);
		// The start type is read on every launch, including DEVICE_REGISTER launches, so a launch
		// that carries the extra can open the device choice again.
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::onCreate -> type : " + startType);

		// The extra is used directly as deviceType, so it must be one of the codes 1 to 7 that
		// onClick uses.
		if (startType != -1) {
			tabIndex = 2;
			setFlipper();
			deviceType = startType;
			viewRadioDialog();
		}

		// hide device types not offered in balance mode
		if (UHealthService.balanceEnabled) {
			// BC
			RelativeLayout relBC = (RelativeLayout) findViewById(R.id.btn_bc);
			// In balance mode both the type header and its list are hidden, matching
			// setClickListeners and viewDeviceInformation, which skip these types there.
			ListView listBC = (ListView) findViewById(R.id.list_bc);
			relBC.setVisibility(View.GONE);
			listBC.setVisibility(View.GONE);

			// AM
			RelativeLayout relAM = (RelativeLayout) findViewById(R.id.btn_am);
			ListView listAM = (ListView) findViewById(R.id.list_am);
			relAM.setVisibility(View.GONE);
			listAM.setVisibility(View.GONE);

			// OS
			RelativeLayout relOS = (RelativeLayout) findViewById(R.id.btn_os);
			ListView listOS = (ListView) findViewById(R.id.list_os);
			relOS.setVisibility(View.GONE);
			listOS.setVisibility(View.GONE);

			// 2-in-1 Devices (BP, GM)
			RelativeLayout relTWO = (RelativeLayout) findViewById(R.id.btn_two_in_one);
			ListView listTwo = (ListView) findViewById(R.id.list_two_in_one);
			relTWO.setVisibility(View.GONE);
			listTwo.setVisibility(View.GONE);
		}

		// hide phr password setting
		TextView text = (TextView) findViewById(R.id.txt_phr_pw_title);
		// The PHR password title and button are always hidden, though the button's click handling
		// stays wired.
		text.setVisibility(View.GONE);
		password_button.setVisibility(View.GONE);

		// check balance setting visibility
		if (!UHealthService.balanceEnabled) {
			// The balance section is shown only in balance mode.
			LinearLayout balance_layout = (LinearLayout) findViewById(R.id.balance_layout);
			balance_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Dismisses the dialogs that are still shown and clears the static pending password values, so
	 * a later instance cannot apply them.
	 */
	@Override
	protected void onDestroy() {
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::onDestroy");

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}
		}

		if (deviceChoiceDialog != null) {
			if (deviceChoiceDialog.isShowing()) {
				deviceChoiceDialog.dismiss();
				deviceChoiceDialog = null;
			}
		}

		pendingPassword = null;
		pendingPhrPassword = null;
		pendingServerCode = null;

		super.onDestroy();
	}

	/**
	 * Counts qualifying key presses for the lifetime of this instance; it is reset only when it
	 * reaches 4.
	 */
	private int keyPressCount = 0;

	/**
	 * Consumes the search and volume-up keys by returning true, so the system never handles them
	 * while this screen has focus. On the fourth press the counter returns to 0 and the toast
	 * shows UHealthService.pinCode. All other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// every fourth press of search or volume up shows the pin
		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			keyPressCount++;
			if (keyPressCount == 4) {
				keyPressCount = 0;

				toast.setText(UHealthService.pinCode);
				toast.show();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * On every resume the weight display and its unit radio are reloaded. The device lists are
	 * rebuilt once, and only after an unregister has set needsRefresh; selectConfirmDialog also
	 * calls this directly after handling an answer.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("LGE UHEALTH Setting", "UHealthSettingActivity::onResume");

		viewWeightInformation();

		if (needsRefresh) {
			viewDeviceInformation();
			needsRefresh = false;
		}
	}
}

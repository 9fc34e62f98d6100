package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.AlarmRecord;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.DeviceRecord;
import com.wellevel.smarthealth.database.ActivityRecord;
import com.wellevel.smarthealth.database.BloodSugarRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.MedicationRecord;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.MemberInfo;
import com.wellevel.smarthealth.database.NoticeInfo;
import com.wellevel.smarthealth.database.ProfileRecord;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.measure.UHealthMeasureADActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBCActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBGActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBPActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureOSActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureTPActivity;
import com.wellevel.smarthealth.notify.AlarmSettings;
import com.wellevel.smarthealth.notify.DialogListener;
import com.wellevel.smarthealth.notify.DialogCallback;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;
import com.lge.uhealth.UHealthAction.UHealthActionReqReadMsr;
import com.lge.uhealth.jni.UHealthExJNI;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The dialog is its own click, text-change, focus-change and radio-group listener, and also the
 * speech callback and listener, so every callback reads the same instance fields such as
 * mMeasureType, mEdtSteps and mSpeechDialog.
 */
public class UHealthManualInputDialog extends Dialog implements View.OnClickListener,
        TextWatcher, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener, DialogCallback, DialogListener {
    /**
     * Weight limits in kilograms, inclusive. Only measureWeight applies them, and only when the
     * stored weight unit is "kg". An entry of 0.5 kg is rejected and 800 kg is accepted.
     */
    private final int minWeightKg = 1;
    private final int maxWeightKg = 800;
    /**
     * Temperature limits. The Fahrenheit pair is compared against the raw entry when the unit is
     * ℉, and the Celsius pair against the raw entry when it is ℃. The two pairs describe about the
     * same span: 24.44 ℃ × 1.8 + 32 ≈ 76 ℉ and 50.55 ℃ × 1.8 + 32 ≈ 123 ℉.
     */
    private final double minTempF = 76;
    private final double maxTempF = 123;
    private final double minTempC = 24.44;
    private final double maxTempC = 50.55;
    /**
     * Pound limits, equal to the kilogram limits above after conversion: 1 kg × 2.2046 ≈ 2.2 lbs
     * and 800 kg × 2.2046 ≈ 1763.7 lbs. inputHeightWeight checks only these, whichever unit was
     * entered.
     */
    private final double minWeightLbs = 2.2;
    private final double maxWeightLbs = 1763.7;
	/**
	 * Selects layout, validation and storage. The codes used in this class are 0 glucose, 1 blood
	 * pressure, 2 activity, 3 weight, 4 temperature, 5 bowel movement, 6 pain scale, 7 fall, 8
	 * hospital visit, 9 oxygen saturation and 11 height and weight. It defaults to 0 until
	 * setMeasureType is called.
	 */
	private int mMeasureType;
	private String mTitle = "";
	/**
	 * Measurement time for single-time entries. It starts at construction time, the date and time
	 * picker dialogs opened from onClick edit it, and every save method formats it as
	 * yyyy-MM-dd'T'HH:mm:ss.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	  /**
	   * Static, so each new dialog overwrites it. The static stopProgressDialog uses it to show
	   * its toast, and every database helper and resource lookup in this class reads it.
	   */
	  static Context mContext;
      /**
       * The progress dialog and its flag are static so that stopProgressDialog can close the
       * dialog without an instance. While the flag is true, startProgressDialog will not open a
       * second one.
       */
      private static ProgressDialog mProgressDialog;
      private static boolean mbProgressShowing = false;
	  /**
	   * These static buttons are bound by onCreate or initDateTimeButtons to the current layout's
	   * date/time views and handed out through the static getters. Whichever dialog bound them
	   * last owns them.
	   */
	  private static Button mBtnDate;
	  private static Button mBtnTime;
      private static Button mBtnStartDate;
	  private static Button mBtnStartTime;
      private static Button mBtnEndDate;
	  private static Button mBtnEndTime;
	  /**
	   * Admission start and end times for the hospital-visit entry. They are static so
	   * getTargetDateTime can read them, and they are reset to now after a save or a cancel of
	   * that entry, so the next dialog starts from the current time.
	   */
	  private static Calendar mStartCalendar = Calendar.getInstance();
	  private static Calendar mEndCalendar = Calendar.getInstance();
	  /**
	   * Set to true after a temperature record is inserted. This class only ever sets it to true.
	   */
	  public static boolean measured = false;
	  /**
	   * Set by the save paths once a record is written. submitMeasurement dismisses the dialog
	   * only when it is true, so a failed validation leaves the dialog open for correction.
	   */
	  private boolean saved = false;
	  /**
	   * Stored body height in whole centimetres, cut down from the double in BodyMetrics (175.9
	   * becomes 175). It is loaded in onCreate, refreshed by inputHeightWeight, and passed to the
	   * step/time conversions in onTextChanged.
	   */
	  private static int mHeight;

      /**
       * Static references set by initWeight, initGlucose and initTemperature, to which those
       * methods attach their field-specific text watchers.
       */
      static EditText weightEdit;
      static EditText glucoseEdit;
      static EditText tempEdit;
      private EditText mEdtSteps;
      private EditText mEdtMin;
      /**
       * Last value from the step/minute cross-conversion in onTextChanged, kept as text.
       */
      private String mSteps;
      private String mMin;

      private int mResult = -1; // 0: done, 1: cancel, 2: no
      /**
       * Passed to the native step/time and calorie functions. Per the code's own comments, 4 means
       * walking and 7 means running. The radio group changes it through onCheckedChanged, and
       * initActivity resets it to 4.
       */
      private int mActivityType;
      /**
       * Tags that tell the date/time picker dialogs and the static getters whether to work on the
       * start or the end calendar. Any value other than START_TARGET selects the end side in the
       * getters.
       */
      private final static int START_TARGET = 5;
      private final static int END_TARGET = 6;
      private Handler mHandler = new Handler();

      /**
       * Speech prompt stage: 0 before the confirm prompt opens and 1 after startSimple has been
       * called in hideKeyboardAndPrompt.
       */
      private static int mSpeechState = 0;
      /**
       * Set by a button click, dismissSpeech or stopSpeech, so that hideKeyboardAndPrompt does not
       * open a new confirm prompt after the user has acted.
       */
      boolean mbStopSpeech = false;
      boolean mbChangeByVoice = false;

      //for pain scale
 	 int mPainScale;
 	 /**
 	  * Copy of the last pain scale accepted by voice in fillEditView, which sets it only for
 	  * values of 4 or less.
 	  */
 	 int mPainScaleTmp = 0;
 	 /**
 	  * Display names for the facility spinner. Its indexes line up with the spinner positions, so
 	  * mFacility[mSelectedFacility] is the chosen name.
 	  */
 	 String[] mFacility;
 	 /**
 	  * Speech prompt helper. It is created in onCreate, so calls made on it before the dialog has
 	  * been shown have nothing to work on.
 	  */
 	 AlarmSettings mSpeechDialog;
 	 private Spinner mPainScaleSpinner;
 	 private Spinner mSpinnerFacility;

 	 /**
 	  * Index into mFacility that saveVisitHospitalData reads to look up the facility code and
 	  * name. It starts at 0.
 	  */
 	 int mSelectedFacility = 0;
 	 /**
 	  * checkVisitHospitalData compares this with "G_082001" to require the free-text facility
 	  * field. It starts empty.
 	  */
 	 String mFacilityCode = "";
 	 boolean spinnerBound = false;
 	 /**
 	  * Both listener objects wrap this dialog and are shared by every field they are attached to.
 	  * The touch listener goes on the numeric input fields and the key listener on the whole
 	  * dialog in onCreate.
 	  */
 	 private View.OnTouchListener alarmTouchListener = new ManualInputTouchListener(this);
 	 private DialogInterface.OnKeyListener onKeyListener = new ManualInputKeyListener(this);

	/**
	 * Only stores the context and clears the result. Building the layout is left to onCreate,
	 * which runs on the first show(), so setMeasureType has to be called in between.
	 */
	public UHealthManualInputDialog(Context context) {
		super(context);
		mContext = context;
		mResult = -1;
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::UHealthComponentManualInputDialog");
	}
	
    /**
     * Fills the hospital-visit facility spinner from the facilities stored in the database. The
     * database is closed as soon as the query returns, because only the names are kept.
     */
    private void setAdmissionSpinner(){
  	  Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::setAdmissionSpinner");
  	  SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
  	  HealthDao dao = new HealthDao(db);
  	  MemberInfo[] mInfo = dao.queryFacilities();
  	  db.close();
  	  // With no facility rows, the spinner gets a single padded "others" label so the user still
  	  // has an entry to pick.
  	  if (mInfo == null) {
		  mFacility = new String[1];
		  mFacility[0] = " " + mContext.getString(R.string.txt_msr_others) + "        ";
	  }
  	  else {
		  // The name array is sized to the query result, so a zero-length result gives an empty
		  // spinner.
		  mFacility = new String[mInfo.length];

		  for(int i = 0; i < mFacility.length; i++)
			  mFacility[i] = mInfo[i].name;

	  }
	  
  	  // The spinner exists only in the hospital-visit layout. For other layouts the lookup returns
  	  // null and the adapter and listener are skipped.
  	  mSpinnerFacility = (Spinner)findViewById(R.id.sp_admission);
  	  if(mSpinnerFacility != null){
  		  ArrayAdapter<String> facilityAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,mFacility);
		  mSpinnerFacility.setAdapter(facilityAdapter);
  		  mSpinnerFacility.setGravity(Gravity.CENTER);

  		// Initial selection: a single facility is selected at 0, and with two or more the second
  		// entry (index 1) is preselected. initVisitHospitalLayout overrides this with the saved
  		// position afterwards.
  		if (mInfo != null) {
			if (mInfo.length == 1)
				mSpinnerFacility.setSelection(0);
			else
				mSpinnerFacility.setSelection(1);
		}

  		  facilityAdapter.setDropDownViewResource(R.layout.component_spinner_dropdown_item);
  		  // The selection listener is installed after the adapter and the initial selection have
  		  // been set.
  		  mSpinnerFacility.setOnItemSelectedListener(new FacilitySelectListener(this));
  	  }
    }
    /**
     * Hides the height or weight input row when BodyMetrics already holds a nonzero value.
     * inputHeightWeight uses the same zero tests, so it reads only the fields that stay visible.
     */
    private void hideFilledInputLayouts() {
		SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);
		BodyMetrics bodyMetrics = memberDao.getBody();
		double cm = bodyMetrics.heightCm;
		double weightkg = bodyMetrics.weightKg;
		if (cm != 0) {
			View heightLayout = findViewById(R.id.height_manual_input_layout);
			heightLayout.setVisibility(View.GONE);
		}
		if (weightkg != 0) {
			View weightLayout = findViewById(R.id.weight_manual_input_layout);
			weightLayout.setVisibility(View.GONE);
		}
		db.close();
	}

	/**
	 * Shows the device-read button only when a matching registered device exists. For blood
	 * pressure (type 1) either of the type 2 or type 6 devices with its specific name is enough.
	 * For temperature (type 4) the type 5 device must carry the name given here. Otherwise the
	 * button keeps the visibility set in the layout.
	 */
	private void showDeviceButton() {
		SQLiteDatabase db = new HealthcareDbHelper(mContext).getReadableDatabase();
		HealthDao2 dao2 = new HealthDao2(db);
		AvailableDevice bpDevice = dao2.getDeviceByType(2);
		AvailableDevice wtDevice = dao2.getDeviceByType(6);
		AvailableDevice tpDevice = dao2.getDeviceByType(5);

		// The listener is attached even while the button stays hidden, so making it visible is all
		// that is needed to enable it.
		Button btnCrollData = (Button) findViewById(R.id.btn_croll_data);
		if (btnCrollData != null) {
			btnCrollData.setOnClickListener(this);
			if (mMeasureType == 1) { // blood pressure
				if (bpDevice != null && bpDevice.deviceName.equals("FORA P20b")) {
					btnCrollData.setVisibility(View.VISIBLE);
				}
				if (wtDevice != null && wtDevice.deviceName.equals("FORA D30F")) {
					btnCrollData.setVisibility(View.VISIBLE);
				}
			}
			if (tpDevice != null && mMeasureType == 4
					&& tpDevice.deviceName.equals("FORA IR20 (Type \u2160)")) {
				btnCrollData.setVisibility(View.VISIBLE);
			}
		}

		db.close();
	}

	/**
	 * Opens a second dialog of type 11 (height and weight) on the same context. measureActivity
	 * and measureWeight call it when body metrics are missing, then return without saving, so this
	 * dialog stays open underneath.
	 */
	private void showInputDialog() {
		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::showInputDialog");
		UHealthManualInputDialog dlg = new UHealthManualInputDialog(mContext);
		dlg.setMeasureType(11); // height & weight input
		dlg.show();
	}

	/**
	 * Each upload method below sends an explicit broadcast to UHealthBcastRcvr with only an action
	 * string and no extras. The matching save method must already have written its record before
	 * the broadcast goes out.
	 */
	private void uploadBasicInfo() {
		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::uploadUserBasicInformation");
		Intent broadcastIntent = new Intent(mContext, UHealthBcastRcvr.class);
		broadcastIntent.setAction("com.wellevel.smarthealth.BASICINFO_UPLOAD");
		mContext.sendBroadcast(broadcastIntent);
	}

	private void uploadBowelMovementData() {
		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::uploadBowelMovementData");
		Intent broadcastIntent = new Intent(mContext, UHealthBcastRcvr.class);
		broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_BM");
		mContext.sendBroadcast(broadcastIntent);
	}

	private void uploadPainScaleData() {
		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::uploadPainScaleData");
		Intent broadcastIntent = new Intent(mContext, UHealthBcastRcvr.class);
		broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_PS");
		mContext.sendBroadcast(broadcastIntent);
	}

	private void uploadFallData() {
		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::uploadFallData");
		Intent broadcastIntent = new Intent(mContext, UHealthBcastRcvr.class);
		broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_FALL");
		mContext.sendBroadcast(broadcastIntent);
	}

	private void uploadVisitHospitalData() {
		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::uploadVisitHospitalData");
		Intent broadcastIntent = new Intent(mContext, UHealthBcastRcvr.class);
		broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_VISIT_HOSPITAL");
		mContext.sendBroadcast(broadcastIntent);
	}

	/**
	 * Records are inserted with upload "N" so the upload broadcast sent afterwards picks them
	 * up.
	 */
	private void savePainScaleData() {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::savePainScaleData->mPainScale : "
						+ mPainScale);
		SQLiteDatabase db = new HealthcareDbHelper(mContext).getReadableDatabase();
		HealthDao dao = new HealthDao(db);
		MedicationRecord pain = new MedicationRecord(dao);
		DateTimeUtils utils = new DateTimeUtils();
		// The threshold is read before the insert. A value of 0 or below turns the emergency check
		// off.
		int painTG = (int) dao.queryTargetValue("G_009PS", "G_009PS", "TG");
		// This record type is reused for pain scale data: dosage holds the measurement time, times
		// holds the scale value, and taken holds the upload flag.
		pain.dosage = utils.formatCalendar(mCalendar, "yyyy-MM-dd'T'HH:mm:ss");
		pain.times = mPainScale;
		pain.taken = "N";
		dao.insertPainScale(pain);
		db.close();

		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::savePainScaleData->painTG : "
						+ painTG);
		// For example, with painTG 3 an entry of 3 or 4 sends the emergency event and an entry of
		// 2 does not. With painTG 0 no event is sent.
		if (mPainScale >= painTG && painTG > 0) {
			UHealthActivity.sendEmergencyCallEvent(mContext);
		}
	}

	/**
	 * Writes a fall event. connected is "Y", name holds the event time, and enabled holds the "N"
	 * upload flag. saved is set without any condition, so submitMeasurement always follows it with
	 * the upload broadcast and the emergency call event.
	 */
	private void saveFallData() {
		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::saveFallData");
		SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
		HealthDao dao = new HealthDao(db);
		DeviceRecord fall = new DeviceRecord(dao);
		DateTimeUtils utils = new DateTimeUtils();
		fall.connected = "Y";
		fall.name = utils.formatCalendar(mCalendar, "yyyy-MM-dd'T'HH:mm:ss");
		fall.enabled = "N";
		dao.insertFall(fall);
		db.close();
		saved = true;
	}

	/**
	 * Builds one admission record from the facility spinner, the ER/hospital radio choice and the
	 * start and end calendars, then resets both static calendars to now for the next entry.
	 */
	private void saveVisitHospitalData() {
		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::saveVisitHospitalData");
		SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
		HealthDao dao = new HealthDao(db);
		DateTimeUtils utils = new DateTimeUtils();

		ProfileRecord hospital = new ProfileRecord(dao);

		// The facility code is looked up by the displayed name, so it depends on mFacility and
		// mSelectedFacility being in step with the spinner.
		hospital.note = dao.queryFacilityCode(mFacility[mSelectedFacility]);
		// label holds the admission start and code holds the end, both as yyyy-MM-dd'T'HH:mm:ss
		// text.
		hospital.label = utils.formatCalendar(mStartCalendar, "yyyy-MM-dd'T'HH:mm:ss");
		hospital.code = utils.formatCalendar(mEndCalendar, "yyyy-MM-dd'T'HH:mm:ss");

		// checkVisitHospitalData has already required a radio choice, so an unchecked ER button
		// here means the hospital button is checked.
		RadioButton erRadio = (RadioButton) findViewById(R.id.rdo_er);
		if (erRadio.isChecked())
			hospital.memo = "G_003ER";
		else
			hospital.memo = "G_003HSP";

		// An unknown name (no code found) is treated as the "not in the list" facility, so the
		// free-text field becomes the stored name.
		if (hospital.note == null) {
			hospital.note = "G_082001";
		}

		// "G_082001" is the code for a facility that is not in the list
		if (hospital.note.equals("G_082001")) {
			TextView other = (TextView) findViewById(R.id.edt_other_facility);
			hospital.status = other.getText().toString();
		} else {
			hospital.status = mFacility[mSelectedFacility];
		}

		dao.insertAdmission(hospital);

		db.close();
		saved = true;
		mStartCalendar = Calendar.getInstance();
		mEndCalendar = Calendar.getInstance();
	}

	/**
	 * Validates the hospital-visit form before saving. It shows a popup and returns false when
	 * neither radio button is checked, or when the "other" facility code is active and its text is
	 * empty. The radio check comes first, so only one popup appears.
	 */
	private boolean checkVisitHospitalData() {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::chkVisitHospitalData");
		boolean rValue = true;
		RadioGroup rdoGrp = (RadioGroup) findViewById(R.id.rdo_g_er_hosp);
		EditText other = (EditText) findViewById(R.id.edt_other_facility);
		if (rdoGrp.getCheckedRadioButtonId() == -1) {
			String msg = mContext.getString(R.string.txt_msr_check_ER_validation);
			new PopupDialog(mContext, msg).show();
			rValue = false;
		} else if (mFacilityCode.equals("G_082001") && other.getText().toString().equals("")) {
			String msg = mContext.getString(R.string.txt_msr_check_facility);
			new PopupDialog(mContext, msg).show();
			rValue = false;
		}
		return rValue;
	}

	/**
	 * ProgressDialog.show already displays the dialog. The flag keeps repeated clicks from
	 * stacking dialogs until stopProgressDialog clears it.
	 */
	private void startProgressDialog() {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::startProgressDialog");
		if (!mbProgressShowing) {
			mProgressDialog = ProgressDialog.show(mContext,
					mContext.getString(R.string.txt_update_start),
					mContext.getString(R.string.txt_plz_wait), true);
			mProgressDialog.show();
			mbProgressShowing = true;
		}
	}

	/**
	 * Sends Done to the handler for the current measure type. mResult is set to 0 before
	 * validation, so it reads 0 even when the entry is rejected and the dialog stays open.
	 */
	private void submitMeasurement() {
		mResult = 0;

		if (mMeasureType == 0) { // glucose
			measureGlucose();
		} else if (mMeasureType == 1) { // blood pressure
			measureBloodPressure();
		} else if (mMeasureType == 9) { // oxygen saturation
			measureOxygenSaturation();
		} else if (mMeasureType == 3) { // weight
			measureWeight();
		} else if (mMeasureType == 4) { // temperature
			measureTemp();
		} else if (mMeasureType == 2) { // activity
			measureActivity();
		} else if (mMeasureType == 11) { // height & weight input
			inputHeightWeight();
		} else if (mMeasureType == 5) { // bowel movement
			// Done on the bowel-movement dialog records a "Y" answer. The No button records "N"
			// through onClick instead. The home screen is refreshed before the upload broadcast.
			saveBowelMovementData("Y");
			if (UHealthActivity.getInstance() != null)
				((UHealthActivity) (UHealthActivity.getInstance()))
						.refresh();
			uploadBowelMovementData();
			saved = true;
		} else if (mMeasureType == 6) { // pain scale
			savePainScaleData();
			if (UHealthActivity.getInstance() != null)
				((UHealthActivity) (UHealthActivity.getInstance()))
						.refresh();
			uploadPainScaleData();
			saved = true;
		} else if (mMeasureType == 7) { // fall
			// saveFallData always sets saved, so the emergency call event follows every fall
			// entry.
			saveFallData();
			if (saved) {
				uploadFallData();
				UHealthActivity.sendEmergencyCallEvent(mContext);
			}
		} else if (mMeasureType == 8) { // visit hospital
			// A failed check returns at once, which skips the dismiss at the end and leaves the
			// form open for correction.
			boolean rR = checkVisitHospitalData();

			if (!rR) {  // checkvalidation
				return;
			} else {
				saveVisitHospitalData();

				if (UHealthActivity.getInstance() != null) {
					((UHealthActivity) (UHealthActivity.getInstance()))
							.refresh();
				}
				if (saved) {
					uploadVisitHospitalData();
				}
			}
		}

		// Each handler sets saved only after a successful write. A rejected or empty entry leaves
		// the dialog showing.
		if (saved) {
			this.dismiss();
		}
	}

	/**
	 * Static, so it can be called without an instance. It closes the progress dialog only if it is
	 * still on screen, and result 0 adds a "connection required" toast. If the dialog is no longer
	 * showing, the flag stays true.
	 */
	public static void stopProgressDialog(int result) {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::stopProgressDialog");
		if (mbProgressShowing && mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mbProgressShowing = false;
				if (result == 0)
					Toast.makeText(mContext,
							mContext.getResources().getString(
									R.string.txt_required_connect),
							Toast.LENGTH_SHORT).show();
			}
		}
	}

	  /**
	   * Returns the start date button for START_TARGET and the end date button for any other
	   * value, including values other than END_TARGET.
	   */
	  public static Button getTargetDateButton(int type){
		  if(type == START_TARGET)
			  return mBtnStartDate;
		  else
			  return mBtnEndDate;
	  }
	  
	  /**
	   * Records whether a bowel movement happened ("Y" or "N") at mCalendar, then, for a "N"
	   * answer only, checks how many days have passed since the record returned by
	   * queryBowelOrPainScale and may raise the emergency event.
	   */
	  private void saveBowelMovementData(final String bmYN) {
	      
	        Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::saveBowelMovementData"+"->bmYN : " + bmYN);
	        SQLiteDatabase db = new HealthcareDbHelper(mContext).getReadableDatabase();
	        HealthDao dao = new HealthDao(db);
	        AlarmRecord bowel = new AlarmRecord(dao);
	        DateTimeUtils utils = new DateTimeUtils();
	        // memo holds the time and label holds the answer. enabled is the "N" upload flag that
	        // the later upload broadcast relies on.
	        bowel.memo = utils.formatCalendar(mCalendar, "yyyy-MM-dd'T'HH:mm:ss");
	        bowel.label = bmYN;
	        bowel.enabled = "N";
	        dao.insertBowelMovement(bowel);	        
	        
	        bowel = (AlarmRecord) dao.queryBowelOrPainScale("te_bowel_movement", true);
	        
	        // The check needs a record back from the query and a "N" answer. A "Y" answer never
	        // triggers the emergency event here.
	        if(bowel != null && bmYN.equals("N")){
		        // lastDay is the whole-day gap between the record's date and today's date. For a
		        // record dated two days before today, lastDay is 2.
		        int lastDay = utils.daysBetween(utils.convertDateFormat(bowel.memo, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"),
		        		utils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
		        
		        int dayTG = (int)dao.queryTargetValue("G_009BM", "G_009BM", "TG");

		        // With dayTG 3, a gap of 3 or more days sends the emergency event. dayTG 0 turns
		        // the check off.
		        if(lastDay >= dayTG && dayTG != 0){
		            UHealthActivity.sendEmergencyCallEvent(mContext);
		        }
	        
		        Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::saveBowelMovementData"+"->lastDay : " + lastDay + ", dayTG : " + dayTG);
	        }
	        
	        db.close();
	 }
	  
	  /**
	   * Formats the start calendar for START_TARGET and the end calendar for anything else, as
	   * yyyy-MM-dd'T'HH:mm:ss.
	   */
	  public static String getTargetDateTime(int type){
		  DateTimeUtils utils = new DateTimeUtils();
		  if(type == START_TARGET)
			  return utils.formatCalendar(mStartCalendar, "yyyy-MM-dd'T'HH:mm:ss");
		  else
			  return utils.formatCalendar(mEndCalendar, "yyyy-MM-dd'T'HH:mm:ss");
	  }
	  
	  /**
	   * These static getters return whatever the last built dialog bound. They can return null
	   * before any dialog has been created, or when the current layout has no such button.
	   */
	  public static Button getDateButton(){
		  return mBtnDate;
	  }
	  public static Button getTimeButton(){
		  return mBtnTime;
	  }
	  public static Button getStartTimeButton(){
		  return mBtnStartTime;
	  }
	  public static Button getEndTimeButton(){
		  return mBtnEndTime;
	  }
	 
 	  
 	 /**
 	  * Runs after voice input has filled the last field. It hides the soft keyboard for the
 	  * current type's fields, sets mTitle for onStep's correction prompt, and when speech is idle
 	  * and voice recognition is on, reads blood pressure values back and opens the right/try-again
 	  * confirm prompt.
 	  */
 	 public void hideKeyboardAndPrompt(){
		  EditText edt1 = null;
		  EditText edt2 = null;
		  EditText edt3 = null;
		  Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::hideSoftInputFromWindow : " + mMeasureType);
		  InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		  // The blood pressure and oxygen cases keep their field references in edt1 to edt3
		  // because the read-back below needs them. Pain scale has no text field, so only the
		  // title is set.
		  switch(mMeasureType){
		  case 0: // glucose
			  imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.edt_glucose_manual_input)).getWindowToken(), 0);
			  mTitle = mContext.getString(R.string.txt_msr_glucose_levels);
			  break;
		  case 1: // blood pressure
			  edt1 = ((EditText)findViewById(R.id.edt_systolic_manual_input));
			  edt2 = ((EditText)findViewById(R.id.edt_diastolic_manual_input));
			  edt3 = ((EditText)findViewById(R.id.edt_pulse_manual_input));
			  mTitle = mContext.getString(R.string.txt_msr_blood_pressure_levels);
			  imm.hideSoftInputFromWindow(edt1.getWindowToken(), 0);
			  imm.hideSoftInputFromWindow(edt2.getWindowToken(), 0);
			  imm.hideSoftInputFromWindow(edt3.getWindowToken(), 0);
			  break;
		  case 9: // oxygen saturation
			  edt1 = ((EditText)findViewById(R.id.edt_oxygen_saturation_manual_input));
			  edt2 = ((EditText)findViewById(R.id.edt_pulse_manual_input));
			  mTitle = mContext.getString(R.string.txt_msr_oxygen_saturation_levels);
			  imm.hideSoftInputFromWindow(edt1.getWindowToken(), 0);
			  imm.hideSoftInputFromWindow(edt2.getWindowToken(), 0);
			  break;
		  case 3: // weight
			  imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.edt_weight_manual_input)).getWindowToken(), 0);
			  mTitle = mContext.getString(R.string.txt_msr_weight_values);
			  break;
		  case 4: // temperature
			  imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.edt_temp_manual_input)).getWindowToken(), 0);
			  mTitle = mContext.getString(R.string.txt_msr_temperature_levels);  
			  break;
		  case 2: // activity
			  imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.edt_steps)).getWindowToken(), 0);
			  mTitle = mContext.getString(R.string.txt_msr_activity_levels);
			  break;
		  case 6: // pain scale
			  mTitle = mContext.getString(R.string.txt_msr_pain_scale);
			  break;
		  default:
			  break;
		  }
			
		// Nothing is spoken or prompted while text-to-speech is busy or voice recognition is off.
		if (!TtsHelper.isBusy() && UHealthService.voiceRecogEnabled) {
			
			Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::hideSoftInputFromWindow : check the speech vals");
			 mSpeechState = 0;
			 // Only blood pressure gets a spoken read-back, in the form systolic label, value,
			 // diastolic label, value, pulse label, value. Other types go straight to the confirm
			 // prompt.
			 if(mMeasureType == 1){
				 TtsHelper.speak(null,0,mContext.getString(R.string.txt_msr_systolic_level) + edt1.getText() +
						 mContext.getString(R.string.txt_msr_diastolic_level) + edt2.getText()  +
						 mContext.getString(R.string.txt_msr_pulse_level) + edt3.getText());
			 }
			
			Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::run-> mbStopSpeech: " + mbStopSpeech+" state:"+mSpeechState);
			// A click sets mbStopSpeech, which stops the confirm prompt from opening once the user
			// has already acted on the dialog.
			if(!mbStopSpeech){
				 mbStopSpeech = false;
				 mSpeechState = 0;

				 String rightBtnTxt = mContext.getString(R.string.txt_msr_right);
				 String wrongBtnTxt = mContext.getResources().getString(R.string.txt_stt_try_again_tts);
				 
				 mSpeechDialog.startSimple(mContext, rightBtnTxt, wrongBtnTxt, this);
				 mSpeechState = 1;
			 }
		}
 	 }
	
 	 /**
 	  * Marks speech as stopped and closes the prompt if one exists. Unlike stopSpeech, it leaves
 	  * text-to-speech and mbChangeByVoice alone.
 	  */
 	 public void dismissSpeech() {
		 Log.d("LGE UHEALTH MANUALINPUT", "dismiss");
		 
		 mbStopSpeech = true;
		 
		 if (mSpeechDialog != null)
			 mSpeechDialog.cancel();

 	 }
 	 
	/**
	 * Same binding as the end of onCreate. The init layout methods call it after setContentView
	 * has replaced the views, so the static buttons point at the new layout and show the current
	 * calendar values.
	 */
	public void initDateTimeButtons() {
		DateTimeUtils utils = new DateTimeUtils();
		mBtnDate = (Button) findViewById(R.id.btn_datepicker);
		if (mBtnDate != null) {
			Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog: "
					+ utils.formatDate(mCalendar
							.getTimeInMillis(), "MMM.dd.yyyy"));
			mBtnDate.setText(utils.formatDate(mCalendar
					.getTimeInMillis(), "MMM.dd.yyyy"));
			mBtnDate.setOnClickListener(this);
		}
		mBtnTime = (Button) findViewById(R.id.btn_timepicker);
		if (mBtnTime != null) {
			mBtnTime.setText(utils.formatDate(mCalendar
					.getTimeInMillis(), "hh:mm a"));
			mBtnTime.setOnClickListener(this);
		}
		mBtnStartDate = (Button) findViewById(R.id.btn_start_datepicker);
		if (mBtnStartDate != null) {
			mBtnStartDate.setText(utils.formatDate(mStartCalendar
					.getTimeInMillis(), "MMM.dd.yyyy"));
			mBtnStartDate.setOnClickListener(this);
		}
		mBtnEndDate = (Button) findViewById(R.id.btn_end_datepicker);
		if (mBtnEndDate != null) {
			mBtnEndDate.setText(utils.formatDate(mEndCalendar
					.getTimeInMillis(), "MMM.dd.yyyy"));
			mBtnEndDate.setOnClickListener(this);
		}
		mBtnStartTime = (Button) findViewById(R.id.btn_start_timepicker);
		if (mBtnStartTime != null) {
			mBtnStartTime.setText(utils.formatDate(mStartCalendar
					.getTimeInMillis(), "hh:mm a"));
			mBtnStartTime.setOnClickListener(this);
		}
		mBtnEndTime = (Button) findViewById(R.id.btn_end_timepicker);
		if (mBtnEndTime != null) {
			mBtnEndTime.setText(utils.formatDate(mEndCalendar
					.getTimeInMillis(), "hh:mm a"));
			mBtnEndTime.setOnClickListener(this);
		}
	}
	
	
	/**
	 * Cuts a decimal string to at most inDigit characters before the point and outDigit after it,
	 * stopping at the first character over either limit. For example, ".567" with (3, 1) becomes
	 * "0.567" and then "0.5", and "12345.6" with (3, 1) becomes "123". s must not be empty,
	 * because its first character is read before anything else.
	 */
	public String trimDigits(String s, int inDigit, int outDigit) {
		String mSampleTextBuffer = "";
		if(s.charAt(0) == '.')
			s = "0"+s;

		int length = s.length();
		int inCount = 0;	//for integer part of digit.
		int outCount = 0;	//for float part of digit.
		boolean isFloat = false;
		char ch;
		for(int i = 0; i < length; i++)
		{
			ch = s.charAt(i);
			// Characters before the first point count toward the whole-number part, and the point
			// itself is kept without being counted.
			if(ch != '.' && !isFloat)
			{
				inCount++;
				if(inCount > inDigit)
					break;
			}
			else
			{
				if(ch == '.')
					isFloat = true;
				else	//after '.'
				{
					outCount++;
					if(outCount > outDigit)
						break;
				}
			}
			mSampleTextBuffer += ch;
		}
		
		return mSampleTextBuffer; 
	}
	
	/**
	 * Saves the hospital-visit form into a map so initVisitHospitalLayout can rebuild it.
	 * RADIOBUTTON holds "rdo_er" or "rdo_hosp", or is missing when neither is checked. SPINNER
	 * holds the selected position as an Integer, and OTHER holds the free-text CharSequence.
	 */
	public HashMap getVisitHospitalTempData() {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::getVisitHospitalTempData");
		HashMap<String, Object> tempDataMap = new HashMap<String, Object>();
		RadioButton rdoEr = (RadioButton) findViewById(R.id.rdo_er);
		RadioButton rdoHosp = (RadioButton) findViewById(R.id.rdo_hosp);
		mSpinnerFacility.getSelectedItemPosition();

		mSpinnerFacility = (Spinner) findViewById(R.id.sp_admission);

		if (rdoEr.isChecked()) {
			tempDataMap.put("RADIOBUTTON", "rdo_er");
		} else if (rdoHosp.isChecked()) {
			tempDataMap.put("RADIOBUTTON", "rdo_hosp");
		}
		tempDataMap.put("SPINNER", (Object)mSpinnerFacility.getSelectedItemPosition());

		TextView tView = (TextView) findViewById(R.id.edt_other_facility);
		if (tView != null) {
			tempDataMap.put("OTHER", (Object)tView.getText());
		}

		return tempDataMap;
	}

	/**
	 * Must be called before show(), because onCreate and every dispatch in this class read the
	 * type.
	 */
	public void setMeasureType(int measureType) {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::setmMeasureType->mMeasureType : "
						+ measureType);
		mMeasureType = measureType;
	}

	/**
	 * Rebuilds the hospital-visit form from a map produced by getVisitHospitalTempData, then
	 * clears the map. The map must hold SPINNER and OTHER, since both are converted with toString.
	 */
	public void initVisitHospitalLayout(HashMap tempData) {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::initVisitHospital");
		setContentView(R.layout.visit_hospital_dialog_layout);

		LinearLayout contentsLy = (LinearLayout) findViewById(R.id.layout_contents);
		TextView txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);

		View.inflate(mContext, R.layout.measure_manual_input_visit_hospital,
				contentsLy);
		txtTitle.setText(mContext.getResources().getString(
				R.string.txt_visit_hospital));

		// SPINNER was stored as an Integer, so it is converted back from its text. For example,
		// position 2 is stored as 2, read as "2" and parsed to 2.
		int faPos = Integer.parseInt(tempData.get("SPINNER").toString());
		RadioButton rdoEr = (RadioButton) findViewById(R.id.rdo_er);
		RadioButton rdoHosp = (RadioButton) findViewById(R.id.rdo_hosp);
		// Restores whichever radio marker was saved. A missing marker clears both buttons, and
		// checkVisitHospitalData will then ask for a choice.
		if (tempData.get("RADIOBUTTON") == "rdo_er") {
			rdoEr.setChecked(true);
			rdoHosp.setChecked(false);
		} else if (tempData.get("RADIOBUTTON") == "rdo_hosp") {
			rdoEr.setChecked(false);
			rdoHosp.setChecked(true);
		} else {
			rdoEr.setChecked(false);
			rdoHosp.setChecked(false);
		}
		// For onItemSelectedListener
		setAdmissionSpinner();
		// Overrides the default selection that setAdmissionSpinner just made with the position the
		// user had chosen.
		mSpinnerFacility.setSelection(faPos);

		String other = tempData.get("OTHER").toString();
		TextView tView = (TextView) findViewById(R.id.edt_other_facility);
		if (tView != null) {
			tView.setText(other);
		}

		Button btnDone = (Button) findViewById(R.id.btn_main_list_popup_done);
		if (btnDone != null) {
			btnDone.setOnClickListener(this);
		}
		Button btnCancel = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(this);
		}

		// Rebinds the static date/time buttons to the freshly set content view.
		initDateTimeButtons();

		if (tempData != null) {
			tempData.clear();
		}
	}

	/**
	 * Rebuilds the oxygen saturation form from a map produced by getOxygenSaturationTempData.
	 * compatibility 2 selects the wide popup layout and resize mode, 1 keeps the standard layout
	 * with no resize, and any other value keeps the standard layout and the window's current
	 * soft-input mode.
	 */
	public void initOxygenSaturationLayout(HashMap tempData,
                                           int compatibility) {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::initOxygenSaturationDialogLayout = "
						+ (String) tempData.get("OXYGEN"));

		if (compatibility == 2) {
			setContentView(R.layout.common_popup_layout_wh_compability);
		} else {
			setContentView(R.layout.common_pop_up_layout);
		}

		LinearLayout contentsLy = (LinearLayout) findViewById(R.id.layout_contents);
		TextView txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);
		txtTitle.setText(mContext.getResources().getString(
				R.string.txt_measurement_record));

		View.inflate(mContext, R.layout.measure_manual_input_os,contentsLy);
		if (compatibility == 1) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		} else if (compatibility == 2) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		EditText edtOsManualInput = (EditText) findViewById(R.id.edt_oxygen_saturation_manual_input);
		EditText edtPulseManualInput = (EditText) findViewById(R.id.edt_pulse_manual_input);

		// The new views need their touch listener again because setContentView replaced the ones
		// onCreate wired.
		edtOsManualInput.setOnTouchListener(alarmTouchListener);
		edtPulseManualInput.setOnTouchListener(alarmTouchListener);

		edtOsManualInput.setText((CharSequence) tempData.get("OXYGEN"));
		edtPulseManualInput.setText((CharSequence) tempData.get("PULSE"));
		edtOsManualInput.requestFocus();

		initDateTimeButtons();

		Button btnDone = (Button) findViewById(R.id.btn_main_list_popup_done);
		if (btnDone != null) {
			btnDone.setOnClickListener(this);
			// Every measure type except bowel movement shows the confirm label on Done, so that
			// bowel movement can keep its own label from its layout.
			if (mMeasureType != 5) // not bowel movement
				btnDone.setText(mContext.getResources().getString(R.string.txt_confirm));
		}

		Button btnCancel = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(this);
		}

		// The map is emptied after use, so it cannot restore the same values twice.
		if (tempData != null) {
			tempData.clear();
		}
	}

	/**
	 * Puts one recognized voice value into the current form. Multi-field types fill the first
	 * empty field, move focus to the next, start the next spoken prompt and return false.
	 * Single-field types, and the last field of a multi-field type, return true so onSpeech goes
	 * on to the read-back and confirm prompt.
	 */
	public boolean fillEditView(String sValue){
		boolean rValue = false;
		EditText edt = null;
		EditText edt1 = null;
		EditText edt2 = null;
		Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::fillEditView : " + mMeasureType);
		switch(mMeasureType){
		case 0: // glucose
			edt = (EditText)findViewById(R.id.edt_glucose_manual_input);
			edt.setText(sValue);
			edt.setSelection(edt.length());
			break;
		// Fields fill in order: systolic, then diastolic, then pulse. For example, after "120" and
		// "80" the third value goes to pulse and the method returns true.
		case 1: // blood pressure
			edt = (EditText)findViewById(R.id.edt_systolic_manual_input);
			edt1 = (EditText)findViewById(R.id.edt_diastolic_manual_input);
			edt2 = (EditText)findViewById(R.id.edt_pulse_manual_input);
			if(edt.length() == 0){
				edt.setText(sValue);
				edt1.requestFocus();
				String rightBtnTxt = mContext.getString(R.string.txt_speech_say_diastolic);
				String wrongBtnTxt = mContext.getString(R.string.txt_speech_retry_diastolic);
				 
				mSpeechDialog.startDialog(mContext, rightBtnTxt, wrongBtnTxt, this,0);
				return rValue;
			}
			else if(edt.length() != 0 && edt1.length() == 0){
				edt1.setText(sValue);
				edt2.requestFocus();
				String rightBtnTxt = mContext.getString(R.string.txt_speech_say_pulse);
				String wrongBtnTxt = mContext.getString(R.string.txt_speech_retry_pulse);
				 
				mSpeechDialog.startDialog(mContext, rightBtnTxt, wrongBtnTxt, this,0);
				return rValue;
			}
			else if(edt.length() != 0 && edt1.length() != 0 && edt2.length() == 0){
				edt2.setText(sValue);
				edt2.setSelection(edt2.length());
			}
			break;
		// Oxygen fills saturation first and then pulse, following the same rule as blood pressure.
		case 9: // oxygen saturation
			edt = (EditText)findViewById(R.id.edt_oxygen_saturation_manual_input);
			edt1 = (EditText)findViewById(R.id.edt_pulse_manual_input);
			if(edt.length() == 0){
				edt.setText(sValue);
				edt1.requestFocus();
				String rightBtnTxt = mContext.getString(R.string.txt_speech_say_pulse);
				String wrongBtnTxt = mContext.getString(R.string.txt_speech_retry_pulse);
				 
				mSpeechDialog.startDialog(mContext, rightBtnTxt, wrongBtnTxt, this,0);
				return rValue;
			}
			else if(edt.length() != 0 && edt1.length() == 0){
				edt1.setText(sValue);
				edt1.setSelection(edt1.length());
			}
			break;
		case 3: // weight
			edt = (EditText)findViewById(R.id.edt_weight_manual_input);
			edt.setText(sValue);
			edt.setSelection(edt.length());
			break;
		case 4: // temperature
			edt = (EditText)findViewById(R.id.edt_temp_manual_input);
			edt.setText(sValue);
			edt.setSelection(edt.length());
			break;
		case 2: // activity
			edt = (EditText)findViewById(R.id.edt_steps);
			edt.setText(sValue);
			edt.setSelection(edt.length());
			break;
		case 6: // pain scale
			// The text is parsed as an integer. Values of 4 or less move the spinner to index
			// value−1 (a 3 selects index 2), and larger values are stored but leave the spinner
			// unchanged. Non-numeric text throws NumberFormatException out of this method.
			mPainScale = Integer.valueOf(sValue);
			if(mPainScale <= 4){
				mPainScaleSpinner = (Spinner)findViewById(R.id.sp_pain_scale);
				if(mPainScaleSpinner != null){
					mPainScaleSpinner.setSelection(mPainScale - 1);
				}
				mPainScaleTmp = mPainScale;
			}
			break;
		
		default:
			break;
		}
		// Reached by every case that does not return early, including the last field of a
		// multi-field form.
		return true;
	}
	
 	  @Override
 	  public void afterTextChanged(Editable s) {
 		 
 	 }
 	  
  	  /**
  	   * Saves the blood pressure fields as strings under SYSTOLIC, DIASTOLIC and PULSE for
  	   * initBloodPressureLayout.
  	   */
  	  public HashMap getBloodPressureTempData() {
 		 Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::getBloodPressureTempData");
 		 HashMap<String, Object> tempDataMap = new HashMap<String, Object>();
 		 
	 	   EditText edtSys = (EditText)findViewById(R.id.edt_systolic_manual_input);
	 	   EditText edtDia = (EditText)findViewById(R.id.edt_diastolic_manual_input);
	 	   EditText edtPulse = (EditText)findViewById(R.id.edt_pulse_manual_input);
	 	   
	 	  tempDataMap.put("SYSTOLIC", (Object)edtSys.getText().toString());
	 	  tempDataMap.put("DIASTOLIC", (Object)edtDia.getText().toString());
	 	  tempDataMap.put("PULSE", (Object)edtPulse.getText().toString());
	 	   
	 	   return tempDataMap;
 	 }

 	  
 	 /**
 	  * Speech result callback. The value goes into the form, and the read-back and confirm prompt
 	  * follow only once fillEditView reports the form complete.
 	  */
 	 @Override
 	  public void onSpeech(String sValue) {
 		 
 		boolean bResult = fillEditView(sValue);
 		if(bResult)
 			hideKeyboardAndPrompt();
 	 }
 	  
 	  /**
 	   * Rebuilds the blood pressure form from a map produced by getBloodPressureTempData, with the
 	   * same compatibility rules as initOxygenSaturationLayout, then clears the map.
 	   */
 	  public void initBloodPressureLayout(HashMap tempData,
                                           int compatibility) {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::initBloodPressureDialogLayout = "
						+ (String) tempData.get("SYSTOLIC"));
		if (compatibility == 2) {
			 setContentView(R.layout.common_popup_layout_wh_compability);
		 } else {
			 setContentView(R.layout.common_pop_up_layout);
		 }

		LinearLayout contentsLy = (LinearLayout) findViewById(R.id.layout_contents);
		TextView txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);
		txtTitle.setText(mContext
				.getResources()
				.getString(R.string.txt_measurement_record));

		View.inflate(mContext, R.layout.measure_manual_input_bp,
				contentsLy);
		if (compatibility == 1) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		} else if (compatibility == 2) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		EditText edtSysManualInput = (EditText) findViewById(R.id.edt_systolic_manual_input);
		EditText edtDiaManualInput = (EditText) findViewById(R.id.edt_diastolic_manual_input);
		EditText edtPulManualInput = (EditText) findViewById(R.id.edt_pulse_manual_input);

		edtSysManualInput.setOnTouchListener(alarmTouchListener);
		edtDiaManualInput.setOnTouchListener(alarmTouchListener);
		edtPulManualInput.setOnTouchListener(alarmTouchListener);

		edtSysManualInput.setText((CharSequence) tempData.get("SYSTOLIC"));
		edtDiaManualInput.setText((CharSequence) tempData.get("DIASTOLIC"));
		edtPulManualInput.setText((CharSequence) tempData.get("PULSE"));
		edtSysManualInput.requestFocus();

		initDateTimeButtons();

		Button btnDone = (Button) findViewById(R.id.btn_main_list_popup_done);
		if (btnDone != null) {
			btnDone.setOnClickListener(this);
			if (mMeasureType != 5){ // not bowel movement
				btnDone.setText(mContext.getResources().getString(R.string.txt_confirm));
			}	
		}

		Button btnCancel = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(this);
		}

		if (tempData != null) {
			tempData.clear();
		}
	}

	 @Override
 	 public void beforeTextChanged(CharSequence s, int start, int count,
 			int after) {
 		 
 	 }
 	 

 	/**
 	 * Saves the oxygen saturation and pulse fields as strings under OXYGEN and PULSE for
 	 * initOxygenSaturationLayout.
 	 */
 	public HashMap getOxygenSaturationTempData() {
 		 Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::getOxygenSaturationTempData");
 		 
 		 HashMap<String, Object> tempDataMap = new HashMap<String, Object>();
 	 
	 	   EditText edtOs = (EditText)findViewById(R.id.edt_oxygen_saturation_manual_input);
	 	   EditText edtPulse = (EditText)findViewById(R.id.edt_pulse_manual_input);
	 	   
	 	   tempDataMap.put("OXYGEN", (Object)edtOs.getText().toString());
	 	   tempDataMap.put("PULSE", (Object)edtPulse.getText().toString());
	 	   
	 	   return tempDataMap;
 	 }

	/**
	 * Rebuilds the activity form from a map produced by getActivityTempData. Steps and minutes are
	 * restored before the listeners are attached, so restoring them does not run the step/minute
	 * conversion.
	 */
	public void initActivityDialogLayout(HashMap tempData, int compatibility) {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::initActivityDialogLayout");
		if (compatibility == 2) {
			setContentView(R.layout.common_popup_layout_wh_compability);
		} else {
			setContentView(R.layout.common_pop_up_layout);
		}

		LinearLayout contentsLy = (LinearLayout) findViewById(R.id.layout_contents);

		TextView txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);
		txtTitle.setText(mContext.getResources().getString(R.string.txt_measurement_record));

		View.inflate(mContext, R.layout.measure_manual_input_ad, contentsLy);
		mEdtSteps = (EditText) findViewById(R.id.edt_steps);
		mEdtMin = (EditText) findViewById(R.id.edt_min);

		RadioButton rdoWalking = (RadioButton) findViewById(R.id.rdo_walking);
		RadioButton rdoRunning = (RadioButton) findViewById(R.id.rdo_running);

		mEdtSteps.setText((CharSequence) tempData.get("STEPS"));
		mEdtMin.setText((CharSequence) tempData.get("MIN"));

		// A missing RADIOBUTTON marker leaves both radio buttons as the inflated layout sets them.
		if (tempData.get("RADIOBUTTON") == "rdo_walking") {
			rdoWalking.setChecked(true);
			rdoRunning.setChecked(false);

		} else if (tempData.get("RADIOBUTTON") == "rdo_running") {
			rdoWalking.setChecked(false);
			rdoRunning.setChecked(true);

		}

		// initActivity always resets mActivityType to walking, so the running choice has to be
		// applied again after it.
		initActivity();
		if (rdoRunning.isChecked())
			mActivityType = 7; // running
		mEdtSteps.requestFocus();

		initDateTimeButtons();

		Button btnDone = (Button) findViewById(R.id.btn_main_list_popup_done);
		if (btnDone != null) {
			btnDone.setOnClickListener(this);
			if (mMeasureType != 5) // not bowel movement
				btnDone.setText(mContext.getResources().getString(R.string.txt_confirm));
		}

		Button btnCancel = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(this);
		}

		if (tempData != null) {
			tempData.clear();
		}
	}
	
 	 /**
 	  * Saves the activity form as STEPS, MIN and, only when a button is checked, a RADIOBUTTON
 	  * marker for initActivityDialogLayout.
 	  */
 	 public HashMap getActivityTempData() {
	 		 Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::getActivityTempData");
	 		 
	 		 HashMap<String, Object> tempDataMap = new HashMap<String, Object>();
		 	   
		 	   EditText edtSteps = (EditText)findViewById(R.id.edt_steps);
		 	   EditText edtMin = (EditText)findViewById(R.id.edt_min);
		 	   RadioButton rdoWalking = (RadioButton) findViewById(R.id.rdo_walking);
		  	   RadioButton rdoRunning = (RadioButton) findViewById(R.id.rdo_running);
		  	   
		 	   
		 	  tempDataMap.put("STEPS", (Object)edtSteps.getText().toString()); 
		 	  tempDataMap.put("MIN", (Object)edtMin.getText().toString());
		 	  
		 	  
		 	  if (rdoWalking.isChecked()) 

		        	tempDataMap.put("RADIOBUTTON", "rdo_walking");
		  	  else if (rdoRunning.isChecked())              

		        	tempDataMap.put("RADIOBUTTON", "rdo_running");

		  	   return tempDataMap;
	 }
 	 
 	 /**
 	  * Prepares the activity form: walking is the default type, both fields get this dialog as
 	  * focus listener (which moves the text watcher onto the focused field), and the radio group
 	  * reports to onCheckedChanged.
 	  */
 	 public void initActivity() {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::initActivity");
		mActivityType = 4; // walking
		mEdtSteps = (EditText) findViewById(R.id.edt_steps);
		mEdtSteps.setOnTouchListener(alarmTouchListener);
		if (mEdtSteps != null) {
			mEdtSteps.setOnFocusChangeListener(this);
		}
		mEdtMin = (EditText) findViewById(R.id.edt_min);
		if (mEdtMin != null) {
			mEdtMin.setOnFocusChangeListener(this);
		}
		RadioGroup rdoWRGrp = (RadioGroup) findViewById(R.id.radio_walking_running_group);
		rdoWRGrp.setOnCheckedChangeListener(this);
	}
 	 
 	 /**
 	  * Speaks the next instruction. In dialog mode the wording depends on the type, and for blood
 	  * pressure and oxygen on the first empty field. In any other mode it asks the user to correct
 	  * the mTitle value on the phone. An empty result, such as a fully filled blood pressure form,
 	  * is not spoken.
 	  */
 	 @Override
 	 public void onStep(int step) {
 		 String sValue = "";
 		 
 		 if(step == AlarmSettings.MODE_DIALOG){
 			 switch(mMeasureType){
 			 case 0: // glucose
 				 sValue = mContext.getString(R.string.txt_speech_enter_glucose);
 				 break;
 			 case 1: // blood pressure
 				 EditText edt = (EditText)findViewById(R.id.edt_systolic_manual_input);
 				 EditText edt1 = (EditText)findViewById(R.id.edt_diastolic_manual_input);
 				 EditText edt2 = (EditText)findViewById(R.id.edt_pulse_manual_input);
 				 if(edt.length() == 0)
 					 sValue = mContext.getString(R.string.txt_speech_enter_systolic);
 				 else if(edt.length() != 0 && edt1.length() == 0)
 					 sValue = mContext.getString(R.string.txt_speech_enter_diastolic);
 				 else if(edt.length() != 0 && edt1.length() != 0 && edt2.length() == 0)
 					 sValue = mContext.getString(R.string.txt_speech_enter_pulse);
 				 break;
 			 case 9: // oxygen saturation
 				 EditText edt3 = (EditText)findViewById(R.id.edt_oxygen_saturation_manual_input);
 				 EditText edt4 = (EditText)findViewById(R.id.edt_pulse_manual_input);
 				 if(edt3.length() == 0)
 					 sValue = mContext.getString(R.string.txt_speech_enter_oxygen_saturation);
 				 else if(edt3.length() != 0 && edt4.length() == 0)
 					 sValue = mContext.getString(R.string.txt_speech_enter_pulse);
 				 break;
 			 case 3: // weight
 				 sValue = mContext.getString(R.string.txt_speech_enter_weight);
 				 break;
 			 case 4: // temperature
 				 sValue = mContext.getString(R.string.txt_speech_enter_temperature);
 				 break;
 			 case 2: // activity
 				 sValue = mContext.getString(R.string.txt_speech_enter_activity);
 				 break;
 			 case 6: // pain scale
 				 sValue = mContext.getString(R.string.txt_speech_select_pain_scale);
 				 break;
 			 default:
 				 break;
 			 }

 		 }
 		 else
 			 sValue = mContext.getString(R.string.txt_msr_please_correct) + mTitle + mContext.getString(R.string.txt_msr_the_phone);
 
 		 if(!sValue.equals(""))
 			 TtsHelper.speak(mContext, null, sValue);
 	 }
 	 
 	 /**
 	  * Sets only the unit labels for the height and weight rows from the stored units. A unit
 	  * other than the listed ones leaves the label from the layout.
 	  */
 	 public void initHeightWeight() {
 		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::initHeightWeight");
		SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
		HealthDao2 dao2 = new HealthDao2(db);
		UnitSettings measureUnit = dao2.getUnit();

		TextView txtViewHeightManual = (TextView) findViewById(R.id.txt_height_manual_input_unit);
		TextView txtViewWeightManual = (TextView) findViewById(R.id.txt_weight_manual_input_unit);

		if (measureUnit.heightUnit.equals("in")) {
			txtViewHeightManual.setText("in");
		} else if (measureUnit.heightUnit.equals("cm")) {
			txtViewHeightManual.setText("cm");
		}
		if (measureUnit.weightUnit.equals("lbs")) {
			txtViewWeightManual.setText("lbs");
		} else if (measureUnit.weightUnit.equals("kg")) {
			txtViewWeightManual.setText("kg");
		}

		db.close();
	}
 	 
 	 /**
 	  * Shows the stored temperature unit (℉ or ℃) next to the field and attaches the touch
 	  * listener and a field watcher to the temperature field.
 	  */
 	 public void initTemperature()
	 {
 		  Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::initTemperature"); 
		  SQLiteDatabase db = new HealthcareDbHelper(mContext).getReadableDatabase();
		  HealthDao2 dao2 = new HealthDao2(db);
		  UnitSettings measureUnit = dao2.getUnit();
		  TextView txtViewWeightManual = (TextView) findViewById(R.id.txt_weight_manual_input_unit);

		  if(measureUnit.temperatureUnit.equals("\u2109")){
			  txtViewWeightManual.setText("\u2109");
		  }
		  else if(measureUnit.temperatureUnit.equals("\u2103")){
			  txtViewWeightManual.setText("\u2103");
		  }
		  
			tempEdit = (EditText)findViewById(R.id.edt_temp_manual_input);
			tempEdit.setOnTouchListener(alarmTouchListener);
			tempEdit.addTextChangedListener(new FirstFieldTextWatcher(this));
			
			db.close();
 	 }
 	 /**
 	  * Shows the stored weight unit and wires the weight field's click, editor action and text
 	  * watcher. measureWeight reads the unit again when the value is saved.
 	  */
 	 public void initWeight() {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::initWeight");
		SQLiteDatabase db = new HealthcareDbHelper(mContext).getReadableDatabase();
		HealthDao2 dao2 = new HealthDao2(db);
		UnitSettings measureUnit = dao2.getUnit();

		TextView txtViewWeightManual = (TextView) findViewById(R.id.txt_weight_manual_input_unit);

		if (measureUnit.weightUnit.equals("kg")) {
			txtViewWeightManual.setText("kg");
		} else if (measureUnit.weightUnit.equals("lbs")) {
			txtViewWeightManual.setText("lbs");
		}
		weightEdit = (EditText)findViewById(R.id.edt_weight_manual_input);
		weightEdit.setOnTouchListener(alarmTouchListener);
		if (weightEdit  != null) {
			weightEdit.setOnClickListener(this);
			weightEdit.setOnEditorActionListener(new ManualInputEditorActionListener(this));
		}
		weightEdit.addTextChangedListener(new SecondFieldTextWatcher(this));
		
		db.close();
	}
	
	 /**
	  * mg/dL readings are whole numbers, so the field is switched to integer input. For mmol/L the
	  * field keeps the input type the layout gives.
	  */
	 public void initGlucose(){
		 glucoseEdit = (EditText)findViewById(R.id.edt_glucose_manual_input);
		 glucoseEdit.setOnTouchListener(alarmTouchListener);
		 
		  SQLiteDatabase db = new HealthcareDbHelper(mContext).getReadableDatabase();
		  HealthDao2 dao2 = new HealthDao2(db);
		  UnitSettings measureUnit = dao2.getUnit();
		  TextView txtViewGlucoseManual = (TextView) findViewById(R.id.txt_glucose_manual_input_unit);

		  if(measureUnit.glucoseUnit.equals("mg/dL")){
			  txtViewGlucoseManual.setText("mg/dL");
			  glucoseEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		  }
		  else if(measureUnit.glucoseUnit.equals("mmol/L")){
			  txtViewGlucoseManual.setText("mmol/L");
		  }
		  
			glucoseEdit.setOnTouchListener(alarmTouchListener);
			glucoseEdit.addTextChangedListener(new ThirdFieldTextWatcher(this));
			
		   db.close();
	 }
		
	 /**
	  * Blood pressure and oxygen only need the shared touch listener on their fields, because
	  * their values are read straight from the views at save time.
	  */
	 public void initBloodPressureTouch(){
		 
		EditText edtSysManualInput = (EditText) findViewById(R.id.edt_systolic_manual_input);
		EditText edtDiaManualInput = (EditText) findViewById(R.id.edt_diastolic_manual_input);
		EditText edtPulManualInput = (EditText) findViewById(R.id.edt_pulse_manual_input);

		edtSysManualInput.setOnTouchListener(alarmTouchListener);
		edtDiaManualInput.setOnTouchListener(alarmTouchListener);
		edtPulManualInput.setOnTouchListener(alarmTouchListener);
	 }
	 
	 public void initOxygenTouch(){
		 
		EditText edtOsManualInput = (EditText) findViewById(R.id.edt_oxygen_saturation_manual_input);
		EditText edtPulManualInput = (EditText) findViewById(R.id.edt_pulse_manual_input);

		edtOsManualInput.setOnTouchListener(alarmTouchListener);
		edtPulManualInput.setOnTouchListener(alarmTouchListener);
		 
	 }
 	
 	 /**
 	  * Stores a manual activity entry built from steps, minutes or both, merges it into the hourly
 	  * activity row, and opens the activity result screen. Calories are computed only from steps
 	  * and need a stored height and weight. Without them, the height/weight dialog opens and
 	  * nothing is saved.
 	  */
 	 public void measureActivity() {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::measureActivity");
		if (mEdtSteps != null && mEdtMin != null) {
			int step;
			int min;

			String sSteps = mEdtSteps.getText().toString();
			String sMin = mEdtMin.getText().toString();
			// At least one of steps or minutes must be filled. onTextChanged normally fills the
			// other one from it.
			if (sSteps.equals("") && sMin.equals("")) {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.txt_fill_measurement_value),
						Toast.LENGTH_SHORT).show();
			} else {
				SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
				HealthDao healthDao = new HealthDao(db);
				ActivityRecord actRecord = new ActivityRecord(healthDao);
				DateTimeUtils utils = new DateTimeUtils();
				MemberDao memberDao = new MemberDao(db);

				UserInfo userInfo = memberDao.getMember();
				BodyMetrics bodyMetrics = memberDao.getBody();

				UHealthExJNI uHealthExJNI = new UHealthExJNI();
				// The row date is the measurement time cut to the start of its hour. For example,
				// 14:37:22 becomes T14:00:00 on the same date.
				String sMidnight = String.format(
						"%04d-%02d-%02dT%02d:%02d:%02d", mCalendar
								.get(Calendar.YEAR), mCalendar
								.get(Calendar.MONTH) + 1, mCalendar
								.get(Calendar.DAY_OF_MONTH), mCalendar
								.get(Calendar.HOUR_OF_DAY), 0, 0);
				String sDate = utils
						.formatCalendar(mCalendar, "yyyy-MM-dd'T'HH:mm:ss");
				healthDao.queryBoundaryDate(3, null, 1, false);
				step = 0;
				min = 0;
				RadioButton rdoWalking = (RadioButton) findViewById(R.id.rdo_walking);
				RadioButton rdoRunning = (RadioButton) findViewById(R.id.rdo_running);
				actRecord.userIdx = memberDao.getUserIdx();
				actRecord.updateTime = sDate;
				actRecord.date = sMidnight;

				// Age, sex, height and weight feed the native calorie calculation. Sex is 1 for
				// gender 1, and 2 for every other value.
				int age = utils.yearsSince(userInfo.birthday);

				double height = bodyMetrics.heightCm;
				double weight = bodyMetrics.weightKg;
				int userSex = 0;

				// 1: male, 2: female
				if (userInfo.gender == 1)
					userSex = 1;
				else
					userSex = 2;

				// The radio choice picks the category argument, 1 for walking and 2 for running.
				// mActivityType is passed alongside it.
				if (!sSteps.equals("")) {
					step = Integer.parseInt(sSteps);
					actRecord.count = step;
					int activiTy = 1; // walking

					if (rdoRunning.isChecked())
						activiTy = 2; // running

					if (height != 0 && weight != 0) {
						// The native result is multiplied by 1000 before it is added. Values of 0
						// or below are ignored, so calory keeps its previous value.
						int stepCal = uHealthExJNI.getCalorieByStep(activiTy,
								mActivityType,
								actRecord.count, 1, age,
								userSex, (int) height,
								(int) weight, 0) * 1000;
						if (stepCal > 0) {
							actRecord.calory = stepCal + actRecord.calory;
						}

					} else {
						actRecord.calory = 0;
						showInputDialog();
						db.close();
						return;
					}
					Log
							.d("LGE UHEALTH MANUALINPUT",
									"UHealthComponentManualInputDialog::measureWeight calorie: "
											+ actRecord.calory);
				}
				if (!sMin.equals("")) {
					// Minutes are stored as seconds under the checked type. For example, 30
					// minutes of running sets runDur to 1800 and sets mActivityType to 7.
					min = Integer.parseInt(sMin);

					if (rdoWalking.isChecked()) {
						mActivityType = 4; // walking
						min = 60 * min;
						actRecord.walkDur = min;
					} else if (rdoRunning.isChecked()) {
						mActivityType = 7; // running
						min = 60 * min;
						actRecord.runDur = min;
					}
					if (height == 0) {
						actRecord.calory = 0;
					}
					Log
							.d("LGE UHEALTH MANUALINPUT",
									"UHealthComponentManualInputDialog::measureWeight calorie: "
											+ actRecord.calory);
				}

				// The entry is merged into the row for the hour in sMidnight, so several entries
				// in the same hour add to one row.
				int[] temp = healthDao.mergeActivity(sMidnight, actRecord);

				// The activity upload is requested only when mergeActivity reports a change in
				// either returned count.
				if (temp[0] > 0 || temp[1] > 0) {
					UHealthMeasureADActivity.sendUploadAdBroadcast(mContext);
				}

				// The result screen is told this was manual input and receives the merged totals
				// of this entry. Together, the new-task and clear-top flags let it start from a
				// dialog context and reuse a running instance.
				Intent intent = new Intent(mContext,
						UHealthMeasureADActivity.class);
				intent.putExtra("MEASUREMNT_TIME", actRecord.updateTime);
				intent.putExtra("isManualInput", true);

				intent.putExtra("CALORY", actRecord.calory);
				intent.putExtra("COUNT", actRecord.count);
				intent.putExtra("WALK_DUR", actRecord.walkDur);
				intent.putExtra("RUN_DUR", actRecord.runDur);
				intent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_AM");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addCategory(Intent.CATEGORY_DEFAULT);

				mContext.startActivity(intent);
				db.close();
				saved = true;
			}
		}
	}
 	
	/**
	 * Saves a weight entry. The value is converted to both kilograms and pounds and range-checked
	 * in the entered unit. It is stored in body metrics, and when a height exists a weight/BMI
	 * record is inserted and the result screen opens. For example, 70 kg with height 175 cm gives
	 * 154.3 lbs and BMI 70/(1.75×1.75) ≈ 22.9.
	 */
	public void measureWeight() {
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::measureWeight");
		EditText edtWeightMI = (EditText) findViewById(R.id.edt_weight_manual_input);
		if (edtWeightMI != null) {
			if (edtWeightMI.getText().toString().equals("")) {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.txt_fill_measurement_value),
						Toast.LENGTH_SHORT).show();
			} else {
				String sWeight = edtWeightMI.getText().toString();
				if (sWeight != null) {
					try {
						double weight = Double.parseDouble(sWeight);
						double weightLbs;
						double weightKg;
						double bmi;
						SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();

						HealthDao healthDao = new HealthDao(db);
						MeasureRecord measureRec = new MeasureRecord(healthDao);
						HealthDao2 dao2 = new HealthDao2(db);
						DateTimeUtils utils = new DateTimeUtils();

						MemberDao memberDao = new MemberDao(db);
						BodyMetrics bodyMetrics = memberDao.getBody();

						weightLbs = 0;
						weightKg = 0;
						bmi = 0;
						UnitSettings unit = dao2.getUnit();
						// Kilogram entries convert as kg × 2.204623 and pound entries as lbs ×
						// 0.453592, so 154 lbs becomes ≈ 69.85 kg. Out-of-range entries show a
						// popup and return without writing.
						if (unit.weightUnit.equals("kg")) {
							weightKg = weight;
							weightLbs = weightKg * 2.204623;
							Log.d("LGE UHEALTH MANUALINPUT",
									"UHealthComponentManualInputDialog::measureWeight -> weightKg : "
											+ weightKg);
							if (weightKg < minWeightKg || weightKg > maxWeightKg) {
								String sMsg = mContext
										.getString(R.string.txt_msr_wrong_value);
								new PopupDialog(mContext, sMsg).show();
								db.close();
								return;
							}
						} else if (unit.weightUnit.equals("lbs")) {
							weightLbs = weight;
							weightKg = weightLbs * 0.453592;
							Log
									.d("LGE UHEALTH MANUALINPUT",
											"UHealthComponentManualInputDialog::measureWeight -> weightLbs : "
													+ weightLbs);
							if (weightLbs < minWeightLbs
									|| weightLbs > maxWeightLbs) {
								String sMsg = mContext
										.getString(R.string.txt_msr_wrong_value);
								new PopupDialog(mContext, sMsg).show();
								db.close();
								return;
							}
						}

						// Body metrics are updated before the height check, so the new weight is
						// kept even when the record cannot be written for lack of a height.
						bodyMetrics.weight = weightLbs;
						bodyMetrics.weightKg = weightKg;
						memberDao.updateBody(bodyMetrics);

						double height = bodyMetrics.heightCm / 100;

						Log.d("LGE UHEALTH MANUALINPUT",
								"UHealthComponentManualInputDialog::measureWeight ->height : "
										+ height + "height_cm : "
										+ bodyMetrics.heightCm);

						// With no stored height, BMI cannot be computed, so the height/weight
						// dialog opens instead and saved stays false.
						if (height == 0) {
							showInputDialog();
							db.close();
						} else {
							String sDate = utils.formatCalendar(mCalendar, "yyyy-MM-dd'T'HH:mm:ss");
							NoticeInfo notice = new NoticeInfo(healthDao);
							notice.body = sDate;

							bmi = weightKg / (height * height);
							// This record stores pounds in minValue and BMI in value.
							measureRec.minValue = weightLbs;
							measureRec.value = bmi;
							measureRec.name = sDate;

							healthDao.insertWeight(measureRec);

							UHealthService.sendPsnInfo(mContext);

							Intent intent = new Intent(mContext,
									UHealthMeasureBCActivity.class);
							intent
									.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_BC");   //BC
							intent.putExtra("MEASUREMNT_TIME", measureRec.name);
							mContext.startActivity(intent);
							db.close();
							saved = true;
						}
					} catch (NumberFormatException e) {
						Log
								.d("LGE UHEALTH MANUALINPUT",
										"UHealthComponentManualInputDialog::measureWeight : NumberFormatException");
					}
				}
			}
		}
	}
 	 
 	/**
 	 * Fills in whichever of height and weight is still zero in body metrics, saves both, and sends
 	 * the basic-info upload. saved becomes true if either value is accepted, so the dialog closes
 	 * after any accepted part. An empty height field only shows a toast, and the weight part, the
 	 * update and the upload still run.
 	 */
 	public void inputHeightWeight() {
 		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::inputHeightWeight");
		double height;
		double weight;
		EditText edtHeightMI = (EditText) findViewById(R.id.edt_height_manual_input);
		
		SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();

		MemberDao memberDao = new MemberDao(db);
		BodyMetrics bodyMetrics = memberDao.getBody();
		double cm;
		double weightkg;

		cm = bodyMetrics.heightCm;
		weightkg = bodyMetrics.weightKg;
		height = 0;
		weight = 0;

		if (cm == 0) {
			if (edtHeightMI != null) {
				if (edtHeightMI.getText().toString().equals("")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.txt_fill_measurement_value),Toast.LENGTH_SHORT)
					.show();
				} else {
					String sHeight = edtHeightMI.getText().toString();
					if (sHeight != null) {
						try {
							height = Double.parseDouble(sHeight);
							double heightCm = 0;
							double heightIn = 0;
							HealthDao2 dao2 = new HealthDao2(db);
							UnitSettings unit = dao2.getUnit();
							// Inches convert to centimetres as in / 0.393701, and centimetres to
							// inches as cm × 0.393701. For example, 70 in gives ≈ 177.8 cm and 170
							// cm gives ≈ 66.93 in.
							if (unit.heightUnit.equals("in")) {
								heightIn = height;
								heightCm = (double) heightIn / 0.393701;
								Log
										.d("LGE UHEALTH MANUALINPUT",
												"UHealthComponentManualInputDialog::inputHeightWeight IN -> heightCm : "
														+ heightCm
														+ ",heightIn :"
														+ heightIn);
							} else if (unit.heightUnit.equals("cm")) {
								heightCm = height;
								heightIn = (double) 0.393701 * heightCm;
								Log
										.d("LGE UHEALTH MANUALINPUT",
												"UHealthComponentManualInputDialog::inputHeightWeight CM-> heightCm : "
														+ heightCm
														+ ",heightIn :"
														+ heightIn);
							}
						
							// From here on height holds inches. That is the value passed to
							// updateHeight below, while bodyMetrics.heightCm gets centimetres.
							height = heightIn;
							Log
									.d("LGE UHEALTH MANUALINPUT",
											"UHealthComponentManualInputDialog::inputHeightWeight ->heightIn : "
													+ heightIn + "height_cm : "
													+ heightCm);
							// A height of zero or below is rejected and the method returns before
							// body metrics are written.
							if (heightCm <= 0) {
								Toast.makeText(
										mContext,
										mContext
												.getString(R.string.txt_msr_wrong_value),
										Toast.LENGTH_SHORT).show();
								db.close();
								return;
							} else {
								Log.d("LGE UHEALTH MANUALINPUT",
										"UHealthComponentManualInputDialog::inputHeightWeight ->mHeight : "
												+ mHeight + ",heightIn :"
												+ height);
								bodyMetrics.heightCm = heightCm;
								saved = true;
							}
						} catch (NumberFormatException e) {
							Log.d("LGE UHEALTH MANUALINPUT",
									"UHealthComponentManualInputDialog::inputHeightWeight : NumberFormatException");
						}
					}
				}
			}
		}

		EditText edtWeightMI = (EditText) findViewById(R.id.edt_weight_manual_input);
		if (weightkg == 0) {
			if (edtWeightMI != null) {
				if (edtWeightMI.getText().toString().equals("")) {
					Toast
							.makeText(
									mContext,
									mContext
											.getString(R.string.txt_fill_measurement_value),
									Toast.LENGTH_SHORT).show();
				} else {
					String sWeight = edtWeightMI.getText().toString();
					if (sWeight != null) {
						try {
							weight = Double.parseDouble(sWeight);
							double weightKgInput = 0;
							double weightLbs = 0;
							
							HealthDao2 dao2 = new HealthDao2(db);
							UnitSettings unit = dao2.getUnit();
							if (unit.weightUnit.equals("lbs")) {
								weightLbs = weight;
								weightKgInput = 0.453592 * weightLbs;
								Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::inputHeightWeight LBS "
												+ "-> weightkg : "+ weightKgInput + ",weightLbs :"+ weightLbs);
							} else if (unit.weightUnit.equals("kg")) {
								weightKgInput = weight;
								weightLbs = 2.204623 * weightKgInput;
								Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::inputHeightWeight KG "
												+ "-> weightkg : "+ weightKgInput + ",weightLbs :"+ weightLbs);
							}
							
							
							Log
									.d("LGE UHEALTH MANUALINPUT",
											"UHealthComponentManualInputDialog::inputHeightWeight ->weightkg : "
													+ weightKgInput + ",weightLbs : "
													+ weightLbs);
							// Both units are range-checked through the pound value. For example,
							// 0.5 kg gives 1.1 lbs, which is below 2.2 and rejected.
							if (weightLbs < minWeightLbs
									|| weightLbs > maxWeightLbs) {
								Toast.makeText(
										mContext,
										mContext
												.getString(R.string.txt_msr_wrong_value),
										Toast.LENGTH_SHORT).show();
								db.close();
								return;
							} else {
								bodyMetrics.weight = weightLbs;
								bodyMetrics.weightKg = weightKgInput;
								Log
										.d("LGE UHEALTH MANUALINPUT",
												"UHealthComponentManualInputDialog::inputHeightWeight -> weightLbs :"
														+ weightLbs);
								saved = true;
							}
						} catch (NumberFormatException e) {
							Log.d("LGE UHEALTH MANUALINPUT",
									"UHealthComponentManualInputDialog::inputHeightWeight : NumberFormatException");
						}
					}
				}
			}
		}
		// Body metrics are written even when nothing was accepted, and the stored height in inches
		// is written only when a height was parsed in this call.
		memberDao.updateBody(bodyMetrics);

		if (height != 0)
			memberDao.updateHeight(height);

		// upload height & weight info
		uploadBasicInfo();
		// Refreshes the static height used by the step/minute conversion in onTextChanged.
		mHeight = (int) bodyMetrics.heightCm;
		db.close();
	}
 	 
 	/**
 	 * Temperature is always stored in °F. A °C entry is converted through convertTemperature, so 37 °C is
 	 * stored as about 98.6 °F. The range check uses the unit that was entered.
 	 */
 	public void measureTemp() {
 		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::measureTemp");
		EditText edtTemp = (EditText) findViewById(R.id.edt_temp_manual_input);

		if (edtTemp != null) {
			if (edtTemp.getText().toString().equals("")) {
				Toast.makeText(mContext,
						mContext.getString(R.string.txt_fill_measurement_value),
						Toast.LENGTH_SHORT).show();
			} else {
				String sTemp = edtTemp.getText().toString();
				double temp;
				double tempF;
				double tempC;
				if (sTemp != null) {
					SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
					try {
						temp = Double.parseDouble(sTemp);
						HealthDao healthDao = new HealthDao(db);
						UnitRecord testRec = new UnitRecord(healthDao);
						HealthDao2 dao2 = new HealthDao2(db);
						DateTimeUtils utils = new DateTimeUtils();
						tempC = 0;
						tempF = 0;
						UnitSettings unit = dao2.getUnit();
						if (unit.temperatureUnit.equals("\u2109")) {
							tempF = temp;

						} else if (unit.temperatureUnit.equals("\u2103")) {
							tempC = temp;
							tempF = testRec.convertTemperature("\u2103",
									"\u2109", tempC);
						}
						Log
								.d("LGE UHEALTH MANUALINPUT",
										"UHealthComponentManualInputDialog::measureTemp->"
												+ tempF
												+ " : "
												+ temp);
						// The range check uses the entered unit, so a ℃ entry of 37 is compared
						// with 24.44–50.55 and a ℉ entry of 75 is rejected against 76–123.
						if (unit.temperatureUnit.equals("\u2109")) {
							if (tempF < minTempF || tempF > maxTempF) {

								String sMsg = mContext
										.getString(R.string.txt_msr_check_validation)
										+ " "
										+ minTempF
										+ " "
										+ mContext
												.getString(R.string.txt_msr_check_and)
										+ " "
										+ maxTempF
										+ ". "
										+ " "
										+ mContext
												.getString(R.string.txt_msr_check_again);
								new PopupDialog(mContext, sMsg).show();
								db.close();
								return;
							}
						} else {
							if (tempC < minTempC || tempC > maxTempC) {

								String sMsg = mContext
										.getString(R.string.txt_msr_check_validation)
										+ " "
										+ minTempC
										+ " "
										+ mContext
												.getString(R.string.txt_msr_check_and)
										+ " "
										+ maxTempC
										+ ". "
										+ " "
										+ mContext
												.getString(R.string.txt_msr_check_again);
								new PopupDialog(mContext, sMsg).show();
								db.close();
								return;
							}
						}

						// The temperature record stores the Fahrenheit value in low.
						testRec.low = tempF;

						String sDate = utils.formatCalendar(mCalendar,
								"yyyy-MM-dd'T'HH:mm:ss");
						NoticeInfo noticeInfo = new NoticeInfo(healthDao);
						noticeInfo.body = sDate;

						healthDao.insertTemperature(testRec, noticeInfo);

						measured = true;

						Intent intent = new Intent(mContext,
								UHealthMeasureTPActivity.class);
						intent.putExtra("MEASUREMNT_TIME", noticeInfo.body);
						intent
								.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_TP");
						mContext.startActivity(intent);
						saved = true;
						db.close();
					} catch (NumberFormatException e) {
						db.close();
						Log
								.d("LGE UHEALTH MANUALINPUT",
										"UHealthComponentManualInputDialog::measureTemp : NumberFormatException");
					}
				}
			}
		}

	}
 	 
 	@Override
 	public void onBackPressed() {
 		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::onBackPressed");
		// In tutorial mode the back key is also broadcast to the tutorial, before the dialog
		// closes as usual.
		if (UHealthService.tutorialMode) {
			Intent intent = new Intent("com.usoftation.app.tutorial");
			intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
			mContext.sendBroadcast(intent);
		}
		super.onBackPressed();
	}
 	
 	/**
 	 * Switching between walking and running changes mActivityType and then sets the focused
 	 * field's text to itself. That fires onTextChanged again, so the other field is recalculated
 	 * with the new type.
 	 */
 	@Override
 	public void onCheckedChanged(RadioGroup group, int checkedId) {
 		 Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::checkedId : " + checkedId);
 		switch(checkedId){
 		case R.id.rdo_walking:
 			mActivityType = 4; // walking
 			break;
 		case R.id.rdo_running:
 			mActivityType = 7; // running
 			break;
 		}
 		
 		if(mEdtSteps.isFocused()){
 			mEdtSteps.setText(mEdtSteps.getText());
 		} else if(mEdtMin.isFocused()){
 			mEdtMin.setText(mEdtMin.getText());
 		}
 		
 	}
 	
 	/**
 	 * Handles every button. The device vibrates if sync is enabled, further speech prompts are
 	 * blocked, the button's action runs, and speech is stopped afterwards whichever button was
 	 * pressed.
 	 */
 	@Override
 	public void onClick(View v) {
 		Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::onClick v.getId(): " + v.getId());
 		if(UHealthService.isSyncEnabled){
 			Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
 			vib.vibrate(UHealthService.vibrationDuration);
 		}
 		 
		 mbStopSpeech = true;

 		switch (v.getId()) {
 		// check validation
 		case R.id.btn_main_list_popup_done:
             submitMeasurement();
            
 			break;
 		// No sets mResult to 2. Only the bowel-movement type writes anything for No: a "N" record,
 		// a refresh of the home screen and an upload. The dialog is then dismissed.
 		case R.id.btn_main_list_popup_no:
 			mResult = 2;
 			if (mMeasureType == 5) { // bowel movement
 				saveBowelMovementData("N");
 				if(UHealthActivity.getInstance() != null) 
 				((UHealthActivity) (UHealthActivity.getInstance())).refresh();
 				uploadBowelMovementData();
 			}
 			this.dismiss();
 			break;
 		// Cancel sets mResult to 1 and writes nothing. For a hospital visit it resets the shared
 		// start and end calendars, so the next dialog does not inherit the abandoned times.
 		case R.id.btn_main_list_popup_cancel:
 			mResult = 1;
 			if (mMeasureType == 8) { // visit hospital
 				mStartCalendar = Calendar.getInstance();
 				mEndCalendar = Calendar.getInstance();
 			}
 			
 			if(this.getCurrentFocus() != null)
 			{
 				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
 				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
 			}
 			this.dismiss();
 			break;
 		// The picker dialogs edit these calendars and, for the start/end variants, get the target
 		// tag so they can update the matching static button.
 		case R.id.btn_datepicker:
 			new UHealthDatePickerDialog(mContext, mCalendar, 0).show();
 			break;
 		case R.id.btn_timepicker:
 			new UHealthTimePickerDialog(mContext, mCalendar).show();
 			break;
         case R.id.btn_start_datepicker:
 			new UHealthDatePickerDialog(mContext, mStartCalendar, START_TARGET).show();
 			break;   
         case R.id.btn_start_timepicker:
 			new UHealthTimePickerDialog(mContext, mStartCalendar, START_TARGET).show();
 			break;
         case R.id.btn_end_datepicker:
 			new UHealthDatePickerDialog(mContext, mEndCalendar, END_TARGET).show();
 			break;
         case R.id.btn_end_timepicker:
 			new UHealthTimePickerDialog(mContext, mEndCalendar, END_TARGET).show();
 			break;
 		// Asks the registered device to send its stored reading. The progress dialog is left open
 		// after this dialog is dismissed, until stopProgressDialog closes it.
 		case R.id.btn_croll_data:
 			startProgressDialog();
 			takeData();
 			this.dismiss();
 			break;
 		default:
 			break;
 		}
 		this.stopSpeech();
 		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::onClick mResult mResult: "
						+ mResult);
 	}
 	 
 	/**
 	 * Builds the dialog for mMeasureType: the base popup layout, the type's input section, the
 	 * speech prompt for voice-capable types, the buttons, the date/time buttons, the pain scale
 	 * spinner, the type-specific init and the cached height. requestWindowFeature is called before
 	 * any setContentView, as Android requires.
 	 */
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::onCreate->mMeasureType : "
						+ mMeasureType);
 		super.onCreate(savedInstanceState);
 		mbStopSpeech=false;
 		mbChangeByVoice = false;
 		mSpeechDialog = new AlarmSettings();
 		
 		this.setOnKeyListener(onKeyListener);
 		
 		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

 		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		
 		setContentView(R.layout.common_pop_up_layout);
 		LinearLayout contentsLy = (LinearLayout) findViewById(R.id.layout_contents);

 		TextView txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);
 		txtTitle.setText(mContext.getResources().getString(R.string.txt_measurement_record));

 		switch (mMeasureType) {
 		case 0: // glucose
 			View.inflate(mContext, R.layout.measure_manual_input_bg, contentsLy);
 			
 			String sValue = mContext.getString(R.string.txt_speech_say_glucose);
 			String wrongBtn = mContext.getString(R.string.txt_speech_retry_glucose);
 			mSpeechDialog.startDialog(mContext, sValue, wrongBtn, this, 0);
 			break;
 		// On tablets in landscape (orientation value 2), blood pressure, activity and oxygen
 		// switch to the wide popup layout. The container and title are then looked up again
 		// because the views were replaced.
 		case 1: // blood pressure
 			boolean compatibility = UHealthService.isTablet(mContext);
 			
 			if (compatibility) {
 				if (mContext.getResources().getConfiguration().orientation == 2)
 					setContentView(R.layout.common_popup_layout_wh_compability);
 				contentsLy = (LinearLayout) findViewById(R.id.layout_contents);

 				txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);
 				txtTitle.setText(mContext.getResources().getString(R.string.txt_measurement_record));
 			}

 			View.inflate(mContext, R.layout.measure_manual_input_bp, contentsLy);  
 			
 			String sys = mContext.getString(R.string.txt_speech_say_systolic);
 			String wrongSys = mContext.getString(R.string.txt_speech_retry_systolic);
 			mSpeechDialog.startDialog(mContext, sys, wrongSys, this, 0);
 			break;
 		case 2: // activity
 			boolean compatibility1 = UHealthService.isTablet(mContext);
 			
 			if (compatibility1) {
 				if (mContext.getResources().getConfiguration().orientation == 2)
 					setContentView(R.layout.common_popup_layout_wh_compability);
 				contentsLy = (LinearLayout) findViewById(R.id.layout_contents);

 				txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);
 				txtTitle.setText(mContext.getResources().getString(R.string.txt_measurement_record));
 			}
 			
 			
 			View.inflate(mContext, R.layout.measure_manual_input_ad, contentsLy);
 			String active = mContext.getString(R.string.txt_speech_say_activity);
 			String wrongAct = mContext.getString(R.string.txt_speech_retry_activity);
 			mSpeechDialog.startDialog(mContext, active, wrongAct, this, 0);
 			break;
 		case 3: // weight
 			View.inflate(mContext, R.layout.measure_manual_input_weight, contentsLy);
 			
 			String weight = mContext.getString(R.string.txt_speech_say_weight);
 			String wrongWeight = mContext.getString(R.string.txt_speech_retry_weight);
 			mSpeechDialog.startDialog(mContext, weight, wrongWeight, this, 0);
 			break;
 		case 4: // temperature
 			View.inflate(mContext, R.layout.measure_manual_input_tp, contentsLy);
 			

 			String temp = mContext.getString(R.string.txt_speech_say_temperature);
 			String wrongTemp = mContext.getString(R.string.txt_speech_retry_temperature);
 			mSpeechDialog.startDialog(mContext, temp, wrongTemp, this, 0);
 			break;
 		case 11: // height & weight input
 			View.inflate(mContext, R.layout.measure_manual_input_height_weight,
 					contentsLy);
 			
 			// Hides the rows for values already on record, so inputHeightWeight asks only for
 			// missing ones.
 			hideFilledInputLayouts();	// if the height or weight exists	
 			break;
 		case 5: // bowel movement
 			// Bowel movement uses its own popup layout, which is where the No button handled in
 			// onClick is looked up.
 			this.setContentView(R.layout.bm_dialog_layout);
 			contentsLy = (LinearLayout) findViewById(R.id.layout_contents);
 			View.inflate(mContext, R.layout.measure_manual_input_bm, contentsLy);
 			
 			txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);
 			txtTitle.setText(mContext.getResources().getString(R.string.txt_bowel_movement));
 			break;
 		case 6: // pain scale

 			View.inflate(mContext, R.layout.measure_manual_input_ps, contentsLy);
 			txtTitle.setText(mContext.getResources().getString(R.string.txt_pain_scale));
 			
 			String sScale = mContext.getString(R.string.txt_speech_say_pain_scale);
 			String wrongScale = mContext.getString(R.string.txt_speech_retry_pain_scale);
 			// The pain scale prompt is the only one started with a last argument of 4. All the
 			// others pass 0.
 			mSpeechDialog.startDialog(mContext, sScale, wrongScale, this, 4);
 			break;
 		case 7: // fall
 			View.inflate(mContext, R.layout.measure_manual_input_fall, contentsLy);
 			txtTitle.setText(mContext.getResources().getString(R.string.txt_fall));
 			break;
 		case 8: // visit hospital
 			boolean rulesStatus = UHealthService.isTablet(mContext);
 			// On tablets the hospital visit always uses its own dialog layout, whatever the
 			// orientation.
 			if (rulesStatus) {
 				this.setContentView(R.layout.visit_hospital_dialog_layout);
 				contentsLy = (LinearLayout) findViewById(R.id.layout_contents);
 				TextView txtTitleRule = (TextView) findViewById(R.id.txt_common_popup_title);
 				View.inflate(mContext, R.layout.measure_manual_input_visit_hospital,contentsLy);
 				txtTitleRule.setText(mContext.getResources().getString(R.string.txt_visit_hospital));
 			} else {
 				View.inflate(mContext, R.layout.measure_manual_input_visit_hospital,contentsLy);
 				txtTitle.setText(mContext.getResources().getString(R.string.txt_visit_hospital));
 			}

 			// Called after the layout is in place, because the spinner is looked up by id.
 			setAdmissionSpinner();
 			break;
 		case 9: // oxygen saturation
 			
 			boolean compa = UHealthService.isTablet(mContext);
 			 
 			if (compa) {
 				if (mContext.getResources().getConfiguration().orientation == 2)
 					setContentView(R.layout.common_popup_layout_wh_compability);
 				contentsLy = (LinearLayout) findViewById(R.id.layout_contents);

 				txtTitle = (TextView) findViewById(R.id.txt_common_popup_title);
 				txtTitle.setText(mContext.getResources().getString(R.string.txt_measurement_record));
 			}
 			View.inflate(mContext, R.layout.measure_manual_input_os,contentsLy);
 			
 			String saturation = mContext.getString(R.string.txt_speech_say_oxygen_saturation);
 			String wrongSaturation = mContext.getString(R.string.txt_speech_retry_oxygen_saturation);
 			mSpeechDialog.startDialog(mContext, saturation, wrongSaturation, this, 0);
 			break;		
 		
 		}
 		Button btnDone = (Button) findViewById(R.id.btn_main_list_popup_done);
 		if (btnDone != null) {
 			btnDone.setOnClickListener(this);
 			// Every measure type except bowel movement relabels Done as confirm.
 			if (mMeasureType != 5) // not bowel movement
 				btnDone.setText(mContext.getResources().getString(R.string.txt_confirm));
 		}

 		Button btnNo = (Button) findViewById(R.id.btn_main_list_popup_no);
 		if (btnNo != null) {
 			btnNo.setOnClickListener(this);
 		}
 		Button btnCancel = (Button) findViewById(R.id.btn_main_list_popup_cancel);
 		if (btnCancel != null) {
 			btnCancel.setOnClickListener(this);
 		}
 		
 		// Runs for every type, but shows the device button only for blood pressure or temperature
 		// when a matching device exists.
 		showDeviceButton();
 		
 		DateTimeUtils utils = new DateTimeUtils();
 		mBtnDate = (Button) findViewById(R.id.btn_datepicker);
 		if (mBtnDate != null) {
 			mBtnDate.setText(utils.formatDate(mCalendar
					.getTimeInMillis(), "MMM.dd.yyyy"));
			mBtnDate.setOnClickListener(this);
 		}
 		
 		mBtnTime = (Button) findViewById(R.id.btn_timepicker);
 		if (mBtnTime != null) {
 			mBtnTime.setText(utils.formatDate(mCalendar
					.getTimeInMillis(), "hh:mm a"));
			mBtnTime.setOnClickListener(this);
 		}
 		mBtnStartDate = (Button) findViewById(R.id.btn_start_datepicker);
 		if (mBtnStartDate != null) {
 			mBtnStartDate.setText(utils.formatDate(mStartCalendar
					.getTimeInMillis(), "MMM.dd.yyyy"));
			mBtnStartDate.setOnClickListener(this);
 		}
 		mBtnEndDate = (Button) findViewById(R.id.btn_end_datepicker);
 		if (mBtnEndDate != null) {
 			mBtnEndDate.setText(utils.formatDate(mEndCalendar
					.getTimeInMillis(), "MMM.dd.yyyy"));
			mBtnEndDate.setOnClickListener(this);
 		}
 		mBtnStartTime = (Button) findViewById(R.id.btn_start_timepicker);
 		if (mBtnStartTime != null) {
 			mBtnStartTime.setText(utils.formatDate(mStartCalendar
					.getTimeInMillis(), "hh:mm a"));
			mBtnStartTime.setOnClickListener(this);
 		}
 		mBtnEndTime = (Button) findViewById(R.id.btn_end_timepicker);
 		if (mBtnEndTime != null) {
 			mBtnEndTime.setText(utils.formatDate(mEndCalendar
					.getTimeInMillis(), "hh:mm a"));
			mBtnEndTime.setOnClickListener(this);
 		}
 		
 		// The spinner exists only in the pain scale layout. spinnerBound starts false before the
 		// selection listener is attached.
 		mPainScaleSpinner = (Spinner)findViewById(R.id.sp_pain_scale);
 		spinnerBound = false;
 		
 		if(mPainScaleSpinner != null){
 			ArrayAdapter<CharSequence> painScaleAdapter = ArrayAdapter.createFromResource(mContext,R.array.pain_scales, android.R.layout.simple_spinner_item);
 			mPainScaleSpinner.setAdapter(painScaleAdapter);
 			painScaleAdapter.setDropDownViewResource(R.layout.component_spinner_dropdown_item);	
	   		mPainScaleSpinner.setOnTouchListener(new ManualInputLogTouchListener(this));
 			mPainScaleSpinner.setOnItemSelectedListener(new PainScaleSelectListener(this));
 		}
 		
 		// Type-specific wiring that needs the inflated views. Types 5 to 8 need none beyond the
 		// steps above.
 		if (mMeasureType == 3) // weight
 			initWeight();	
 		else if (mMeasureType == 4) // temperature
 			initTemperature();
 		else if (mMeasureType == 2) // activity
 			initActivity();
 		else if (mMeasureType == 11) // height & weight input
 			initHeightWeight();
 		else if (mMeasureType == 0) // glucose
 			initGlucose();
 		else if (mMeasureType == 1) // blood pressure
 			initBloodPressureTouch();
 		else if (mMeasureType == 9) // oxygen saturation
 			initOxygenTouch();
 		
 		// Caches the stored height in whole centimetres for the step/minute conversion.
 		SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
 		MemberDao memberDao = new MemberDao(db);
		BodyMetrics bodyMetrics = memberDao.getBody();
		mHeight = (int) bodyMetrics.heightCm;
		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::onCreate->mHeight : "
						+ mHeight);
		db.close();

		Log
				.d("LGE UHEALTH MANUALINPUT",
						"UHealthComponentManualInputDialog::onCreate->content_full_height : "
								+ mContext
										.getResources()
										.getDimension(
												R.dimen.layout_contents_full_hight));
 	}
 	
 	/**
 	 * Moves this dialog's text watcher onto the activity field that gains focus and removes it
 	 * from the other. Without this, the setText calls in onTextChanged on the other field would
 	 * fire the watcher again and feed back into a loop.
 	 */
 	@Override
 	public void onFocusChange(View v, boolean hasFocus) {
 		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::onFocusChange : "
						+ v.getId() + " : " + hasFocus);
        switch (v.getId()) {
            case R.id.edt_steps:
            	if(hasFocus){
            		if (mEdtMin != null) {
            			mEdtMin.removeTextChangedListener(this);
            		}
            		if(mEdtSteps != null){
            			mEdtSteps.addTextChangedListener(this);
            		}
            	}
                break;
            case R.id.edt_min:
            	if(hasFocus){
            		if (mEdtMin != null) {
    	        		mEdtMin.addTextChangedListener(this);
            		}
            		if(mEdtSteps != null){
            			mEdtSteps.removeTextChangedListener(this);
            		}
                }
            	break;
            default:
            	break;
            }
 	}
 	
 	/**
 	 * Stops any running speech whenever the dialog stops, so no prompt keeps going after it is
 	 * gone.
 	 */
 	@Override
 	protected void onStop() {
 		this.stopSpeech();
 		super.onStop();
 	}
 	
 	 /**
 	  * Converts between steps and minutes for the activity form with the native functions, using
 	  * mActivityType and the cached height. The field that is not focused is rewritten, and
 	  * negative results show as 0.
 	  */
 	 @Override
 	public void onTextChanged(CharSequence s, int start, int before, int count) {
 		UHealthExJNI uHealthExJNI = new UHealthExJNI();
 		
 		Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::onTextChanged mEdtStep: " + mEdtSteps.isFocused() + ",mEdtMin : " + mEdtMin.isFocused() + ",mHeight : " + mHeight);
 		if (s != null && mEdtSteps != null && mEdtMin != null) {
 			if(mEdtSteps.isFocused()) {
 				Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::onTextChanged->edtSteps s : " + s);
 				String sTextSteps = s.toString();
 				// Steps entries longer than 6 characters are ignored, so the minutes field keeps
 				// its last value. Clearing steps clears minutes.
 				if (sTextSteps.length() <= 6) {
 					if (sTextSteps.equals("")) {
                        mEdtMin.setText("");
 					} else {
 						int t = uHealthExJNI.getTimeByStep(Integer
 								.parseInt(sTextSteps),
 								mActivityType, mHeight, 1);
 						mMin = String.valueOf(t >= 0 ? t : 0);
 						Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::onTextChanged->mMin : " + mMin);
                        mEdtMin.setText(mMin);
 						mSteps = sTextSteps;
 					}

 				}
 			} else if (mEdtMin.isFocused()) {
 				Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::onTextChanged->edtMin s : " + s);
 				String sTextMin = s.toString();
 				Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::onTextChanged->min : " + sTextMin);
 				// A minutes entry longer than 4 characters loses its last character and the cursor
 				// goes to the end. For example, "12345" becomes "1234" with the cursor at 4.
 				if(sTextMin.length() > 4){
                    mEdtMin.setText((sTextMin.substring(0,sTextMin.length() - 1)));
                    mEdtMin.setSelection(sTextMin.length() - 1);
                }
                else if (sTextMin.equals("")) {
                    mEdtSteps.setText("");
 				} else {
 					int t = uHealthExJNI.getStepByTime(Integer
 							.parseInt(sTextMin),
 							mActivityType, mHeight, 1);
 					mSteps = String.valueOf(t >= 0 ? t : 0);
                    mEdtSteps.setText(mSteps);
 					mMin = sTextMin;
 					Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::onTextChanged->mSteps : " + mSteps);
 				}
 			}

 		}
 	}
 	
 	/**
 	 * Validates and stores a blood pressure entry. The form is accepted with systolic and
 	 * diastolic together, with pulse alone, or with all three. Systolic and diastolic must each be
 	 * 20–280 and pulse 1–500. A valid entry is inserted and the result screen opens.
 	 */
 	public void measureBloodPressure() {
 		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::measureBloodPressure");
 		EditText edtSys = (EditText)findViewById(R.id.edt_systolic_manual_input);
 		EditText edtDia = (EditText)findViewById(R.id.edt_diastolic_manual_input);
 		EditText edtPulse = (EditText)findViewById(R.id.edt_pulse_manual_input);
 		
 		int sys;
 		int dia;
 		int pulse;
 		
 		Boolean sysError = false;
 		Boolean pulError = false;
 		
 		if(edtSys != null && edtDia != null && edtPulse != null){
 			// Rejected as incomplete: all three fields empty, or exactly one of systolic and
 			// diastolic filled. For example, "120", "" and "72" gets this toast.
 			if((edtSys.getText().toString().equals("") && edtDia.getText().toString().equals("") && edtPulse.getText().toString().equals("")) || 
 					(edtSys.getText().toString().equals("") && !edtDia.getText().toString().equals("")) || 
 					(!edtSys.getText().toString().equals("") && edtDia.getText().toString().equals(""))){
 				Toast.makeText(mContext,
						mContext.getString(R.string.txt_fill_measurement_value),
						Toast.LENGTH_SHORT).show();
	 		}
 			else{
	 			String sSys = edtSys.getText().toString();
	 			String sDia = edtDia.getText().toString();
	 			String sPulse = edtPulse.getText().toString();
	 			
	 			// Both pressures empty means a pulse-only entry: they become 0 and only pulse is
	 			// range-checked. A missing pulse becomes 0 and only the pressures are checked. For
	 			// example, "", "" and "72" stores 0/0 with pulse 72.
	 			if(sSys.equals("") || sDia.equals("")){
	 				sys = 0;
	 				dia = 0;
	 				pulse = 0;
	 				sysError = true;
	 				sSys = "0";
	 				sDia = "0";
	 			}
	 			else if(sPulse.equals("")){
	 				pulse = 0;
	 				pulError = true;
	 				sPulse = "0";
	 			}
	 			
	 			if(sSys != null && sDia != null && sPulse != null){
	 				try{
						sys = Integer.parseInt(sSys);
			        	dia = Integer.parseInt(sDia);
			        	pulse = Integer.parseInt(sPulse);
			        	
			        	if(sysError && (pulse <= 0 || pulse > 500)){
			        		showWrongValueDialog();
			        		return;
			        	}
			        	else if(pulError && ((sys < 20 || sys > 280) || (dia < 20 || dia > 280))){
			        		showWrongValueDialog();
			        		return;
			        	}
			        	else if(!sysError && !pulError && ((sys < 20 || sys > 280) || (dia < 20 || dia > 280) || pulse <= 0 || pulse > 500)){
			        		showWrongValueDialog();
			        		return;
			        	}
			        	
		        		SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
		        	 
		        		HealthDao healthDao = new HealthDao(db);
		       		    BloodPressureRecord bpRecord = new BloodPressureRecord(healthDao);
		       		    DateTimeUtils utils = new DateTimeUtils();

						String sDate = utils.formatCalendar(mCalendar, "yyyy-MM-dd'T'HH:mm:ss");
		       			NoticeInfo noticeInfo = new NoticeInfo(healthDao);
		       		    noticeInfo.body = sDate;
			        	 
		       		    bpRecord.systolic = sys;
		       		    bpRecord.diastolic = dia;
		       		    bpRecord.pulseRate = pulse;
		       		    bpRecord.measureTime = sDate;
		        	 
		       		    healthDao.insertBloodPressure(bpRecord, noticeInfo);
		        	 
		       		    Intent intent = new Intent(mContext, UHealthMeasureBPActivity.class);
		       		    intent.putExtra("MEASUREMNT_TIME", bpRecord.measureTime);
		       		    intent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_BP");
			         		mContext.startActivity(intent);
			         		db.close();
			         		saved = true;
			        	}
				        catch (NumberFormatException e)
				        {
				        	Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::measureGlucose : NumberFormatException");
				        }
	 				
	 				 
	 			}
	 		}
 		}
 	}
 	
 	/**
 	 * Shared popup for out-of-range values.
 	 */
 	public void showWrongValueDialog() {
		String sMsg = mContext.getString(R.string.txt_msr_wrong_value);
		new PopupDialog(mContext, sMsg).show();
	}
 	
 	/**
 	 * Stores an oxygen saturation reading, which must be 0–100, with pulse 0–500. Both fields are
 	 * required. The record keeps saturation in value and pulse in count, and the result screen
 	 * opens afterwards.
 	 */
 	public void measureOxygenSaturation() {
 		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::measureOxygenSaturation");
 		int os;
 		int pulse;
 		EditText edtOs = (EditText)findViewById(R.id.edt_oxygen_saturation_manual_input);
 		EditText edtPulse = (EditText)findViewById(R.id.edt_pulse_manual_input);
 		
 		if(edtOs != null && edtPulse != null){
 			if(edtOs.getText().toString().equals("") || edtPulse.getText().toString().equals("")){
 					Toast.makeText(mContext,
 						mContext.getString(R.string.txt_fill_measurement_value),
 						Toast.LENGTH_SHORT).show();
 			}
 			else{
 				
 			String sOs = edtOs.getText().toString();
 			String sPulse = edtPulse.getText().toString();
 		

 			if(sOs != null && sPulse != null){
 		        try
 		        {
 		        	os = Integer.parseInt(sOs);
 		        	pulse = Integer.parseInt(sPulse);
 		        	if(os < 0 || os > 100 || pulse < 0 || pulse > 500){
 		        		String sMsg = mContext.getString(R.string.txt_msr_wrong_value);
 						new PopupDialog(mContext, sMsg).show();
 						return;
 		        	}
		        	
 		        	SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();
 		        	 
 		        	HealthDao healthDao = new HealthDao(db);
 		            TargetRecord targetRecord = new TargetRecord(healthDao);
 		            DateTimeUtils utils = new DateTimeUtils();

					String sDate = utils.formatCalendar(mCalendar, "yyyy-MM-dd'T'HH:mm:ss");
 		            NoticeInfo noticeInfo = new NoticeInfo(healthDao);
 		            noticeInfo.body = sDate;

 		            targetRecord.value = os;
 		            targetRecord.count = pulse;
 		            targetRecord.name = sDate;
 		        	 
 		            healthDao.insertOxygenSaturation(targetRecord, noticeInfo);
 		        	 
 		            Intent intent = new Intent(mContext, UHealthMeasureOSActivity.class);
 		            intent.putExtra("MEASUREMNT_TIME", targetRecord.name);
 		            intent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_OS");
 		        	mContext.startActivity(intent);
 		        	db.close();
 		        	saved = true;
 		        }
 		        catch (NumberFormatException e)
 		        {
 		        	Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::measureGlucose : NumberFormatException");
 		        }	   
 			  }
 			}
 		}
 	}
 	
 	/**
 	 * Stores a glucose reading, always in mg/dL. The limits of 20–600 mg/dL are divided by 18.0182
 	 * when the unit is mmol/L (≈1.11–33.30), and an mmol/L entry is multiplied back before
 	 * storage. For example, 5.5 mmol/L is stored as ≈99.1 mg/dL.
 	 */
 	public void measureGlucose() {
 		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::measureGlucose");
 		double glucose = 0;
		EditText edtGlucoseMI = (EditText) findViewById(R.id.edt_glucose_manual_input);
		if (edtGlucoseMI != null && edtGlucoseMI.getText().toString().equals("")) {
			Toast.makeText(mContext,
					mContext.getString(R.string.txt_fill_measurement_value),
					Toast.LENGTH_SHORT).show();
		} else {

			String sGlucose = edtGlucoseMI.getText().toString();
			if (sGlucose != null) {
				try {
					UnitSettings unit;
					glucose = Double.parseDouble(sGlucose);
					SQLiteDatabase db = new HealthcareDbHelper(mContext).getWritableDatabase();

					HealthDao healthDao = new HealthDao(db);
					BloodSugarRecord glucoseRecord = new BloodSugarRecord(healthDao);
					DateTimeUtils utils = new DateTimeUtils();
					HealthDao2 dao2 = new HealthDao2(db);

					unit = dao2.getUnit();
					
					double glucose_min = 20;
					double glucose_max = 600;
					
					if (unit.glucoseUnit.equals("mmol/L")) {
						glucose_min = glucose_min / 18.0182;
						glucose_max = glucose_max / 18.0182;
					}
					
					if (glucose < glucose_min
							|| glucose > glucose_max) {
						String sMsg = mContext
								.getString(R.string.txt_msr_wrong_value);
						new PopupDialog(mContext, sMsg).show();
						db.close();
						return;
					}

					String sDate = utils.formatCalendar(mCalendar, "yyyy-MM-dd'T'HH:mm:ss");
					healthDao.queryBoundaryDate(0, null, 1, false);
					NoticeInfo noticeInfo = new NoticeInfo(healthDao);
					noticeInfo.body = sDate;
					
					// values are stored in mg/dL
					if (unit.glucoseUnit.equals("mmol/L")) {
						glucoseRecord.bloodSugar = glucose * 18.0182;
					} else {
						glucoseRecord.bloodSugar = glucose;
					}
					
					glucoseRecord.measureTime = sDate;

					healthDao.insertBloodSugar(glucoseRecord, noticeInfo);

					Intent intent = new Intent(mContext,UHealthMeasureBGActivity.class);
					intent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_BG");
					intent.putExtra("MEASUREMNT_TIME", glucoseRecord.measureTime);
					mContext.startActivity(intent);
					db.close();
					saved = true;
				} catch (NumberFormatException e) {
					Log.d("LGE UHEALTH MANUALINPUT","UHealthComponentManualInputDialog::measureGlucose : NumberFormatException");
				}
			}
		}
 	}
 	 
    public int getMeasureType() {
 	 	return mMeasureType;
 	}
 	 
 	/**
 	 * Broadcasts a read-measurement request for each registered device whose name matches, for
 	 * blood pressure or temperature. Blood pressure checks the type 2 and type 6 device lists
 	 * separately when only one exists. When both exist they go into parallel arrays, and each
 	 * matching entry is sent. Any other measure type sends nothing.
 	 */
 	public void takeData(){
 		Log.d("LGE UHEALTH MANUALINPUT",
				"UHealthComponentManualInputDialog::takeData");
 		SQLiteDatabase db = new HealthcareDbHelper(mContext).getReadableDatabase();
 		HealthDao2 dao2 = new HealthDao2(db);
 		if(mMeasureType == 1){ // blood pressure
 			AvailableDevice[] mDeviceBP = dao2.getDevicesByTypeAndRegister(2, 1);
 	 		AvailableDevice[] mDeviceWT = dao2.getDevicesByTypeAndRegister(6, 1);
 	 		UHealthActionReqReadMsr req = new UHealthActionReqReadMsr ();
 	 		
 	 		// When both lists exist but either is empty, this branch sends no request.
 	 		if(mDeviceBP != null || mDeviceWT != null){
 	 			if (mDeviceBP != null && mDeviceWT == null){
 	 				if (mDeviceBP.length > 0){
 	 					for (AvailableDevice dev : mDeviceBP){
 	 						if(dev.deviceName.equals("FORA P20b")){
 	 							req.trp = 1;
 	 							req.name = dev.deviceName;
 	 							req.addr = dev.deviceAddr;
 	 							req.sec = "0000";
 	 							req.spec = dev.spec;
 		 			
 	 							Intent intent = new Intent("com.lge.uhealth.REQ_READ_MSR");
 	 							intent.putExtra("com.lge.uhealth.REQ_READ_MSR", req);
 	 							mContext.sendBroadcast(intent);
 	 						}
 	 					}
 	 				}
 	 			} else if (mDeviceWT != null && mDeviceBP == null){
 	 				if (mDeviceWT.length > 0){
 	 					for (AvailableDevice dev : mDeviceWT){
 	 						Log.d("MyTag","dev.device_name : " + dev.deviceName + ", dev.spec : " + dev.spec);
 	 						if(dev.deviceName.equals("FORA D30F")){
 	 							req.trp = 1;
 	 							req.name = dev.deviceName;
 	 							req.addr = dev.deviceAddr;
 	 							req.sec = "0000";
 	 							req.spec = dev.spec;
 		 			
 	 							Intent intent = new Intent("com.lge.uhealth.REQ_READ_MSR");
 	 							intent.putExtra("com.lge.uhealth.REQ_READ_MSR", req);
 	 							mContext.sendBroadcast(intent);
 	 						}
 	 					}
 	 				}
 	 			} else if (mDeviceBP != null && mDeviceWT != null){
 	 				if (mDeviceBP.length > 0 && mDeviceWT.length > 0){
 	 					// The three arrays are filled in step: blood pressure devices first, then
 	 					// type 6 devices, with index counting how many entries were filled.
 	 					int index = 0;
 	 					String[] deviceNames = new String[mDeviceBP.length + mDeviceWT.length];
 	 					String[] deviceAdds = new String[mDeviceBP.length + mDeviceWT.length];
 	 					int[] devicesFBs = new int[mDeviceBP.length + mDeviceWT.length];
 	 					
 	 					for (AvailableDevice dev : mDeviceBP){
 	 						deviceNames[index] = dev.deviceName;
 	 						deviceAdds[index] = dev.deviceAddr;
 	 						devicesFBs[index] = dev.spec;
 	 						index++;
 	 					}
 	 					
 	 					for (AvailableDevice dev : mDeviceWT){
 	 						deviceNames[index] = dev.deviceName;
 	 						deviceAdds[index] = dev.deviceAddr;
 	 						devicesFBs[index] = dev.spec;
 	 						index++;
 	 					}
 	 					
 	 					for (int i = 0; i < index; i++){
 	 						if(deviceNames[i].equals("FORA P20b") || deviceNames[i].equals("FORA D30F")){
 	 							req.trp = 1;
 	 							req.name = deviceNames[i];
 	 							req.addr = deviceAdds[i];
 	 							req.sec = "0000";
 	 							req.spec = devicesFBs[i];
 	 							
 	 							Intent intent = new Intent("com.lge.uhealth.REQ_READ_MSR");
 	 							intent.putExtra("com.lge.uhealth.REQ_READ_MSR", req);
 	 							mContext.sendBroadcast(intent);
 	 						}
 	 					}
 	 				}
 	 			}
 	 		}
 		}
 		else if(mMeasureType == 4){ // temperature
 				AvailableDevice[] mDeviceTP = dao2.getDevicesByTypeAndRegister(5, 1);
 				Log.d("LGE UHEALTH MANUALINPUT",
 						"mDeviceTP : " + mDeviceTP);
 				if (mDeviceTP != null){   
 					Log.d("LGE UHEALTH MANUALINPUT",
 							"mDeviceTP : " + mDeviceTP.length);
 					if (mDeviceTP.length > 0){
 						for (AvailableDevice dev : mDeviceTP){
 							Log.d("LGE UHEALTH MANUALINPUT",
 									"dev.device_name : " + dev.deviceName);
 							Log.d("LGE UHEALTH MANUALINPUT",
 									"dev.register : " + dev.register);
 							
 							// Only the temperature device with this name and register value 1 is
 							// requested, and its spec is the fixed value 8192 here, not the
 							// device's own value.
 							if(dev.deviceName.equals("FORA IR20 (Type \u2160)")){
 								if(dev.register == 1){
 									Log.d("LGE UHEALTH MANUALINPUT",
 											"dev.device_addr : " + dev.deviceAddr);
 									UHealthActionReqReadMsr req = new UHealthActionReqReadMsr();
 		 			
 									req.trp = 1;
 									req.name = dev.deviceName;
 									req.addr = dev.deviceAddr;
 									req.sec = "0000";
 									req.spec = 8192;
 								
 									Intent intent = new Intent("com.lge.uhealth.REQ_READ_MSR");
 									intent.putExtra("com.lge.uhealth.REQ_READ_MSR", req);
 									mContext.sendBroadcast(intent);
 								}
 							}		
 						}
 					}
 				}
 			}
 			db.close();
 	}
 	 
 	/**
 	 * Full speech shutdown: blocks new prompts, clears the voice-change flag, stops text-to-speech
 	 * and closes any open prompt. onClick and onStop call it.
 	 */
 	public void stopSpeech() {
 		Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::stopSpeech-> mbStopSpeech: " + mbStopSpeech+ " mbChangeByVoice: " + mbChangeByVoice);
 	
 		mbStopSpeech = true;
 		mbChangeByVoice = false;

 		 TtsHelper.stop();
 		 
 		if (mSpeechDialog != null)
 			mSpeechDialog.cancel();

 	}
}

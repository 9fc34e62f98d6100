package com.wellevel.smarthealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.network.callback.ResponseListener;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.component.UhealthComponentSurveyActivity;
import com.wellevel.smarthealth.db.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.exercise.DiagnosisManagementActivity;
import com.wellevel.smarthealth.exercise.UHealthExerciseActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureADHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBCHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBGHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBPHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureOSHistoryActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureTPHistoryActivity;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthMedicationRecordActivity;
import com.wellevel.smarthealth.medication.UHealthSelfMedRecordActivity;
import com.wellevel.smarthealth.notice.UHealthNoticeListActivity;
import com.wellevel.smarthealth.phr.UHealthPHRActivity;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineActivity;
import java.util.ArrayList;

public class UHealthActivity extends Activity implements View.OnClickListener, ResponseListener {
	static Context appContext;
	private EditText id = null;
	private EditText passwd = null;
	private Toast toast;	
	int assetSize;
	ArrayList menuItems;

	private static String serverUrl = "http://portal.example";
	private static String callCenterNumber = "5550123";
	private static String registerUrl = "http://portal.example/Account/Register";
	private LinearLayout loginForm;
	private RelativeLayout serverSettingLayout;
	private EditText searchInput;
	private TextView registrationLink;
	public static TextView tvStatus = null;

	public static int mActivity=0;
	public static int mMeasure_state=0;
	public static boolean mFirstLoading= true;

	String userName;
	public static boolean hasNetwork = false;
	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	static String checkUserId="";
	public static boolean isBusy = false;
	
	private int pictureUploadMode;
	private int modeOn;
	private int modeOff;
	public static boolean isFirstRun = false;
	public static boolean isInstall = false;
	public static boolean widgetsEnabled = false;
	
	/**
	 * Static so onConfigurationChanged can reach the dialog that is currently open, whichever
	 * click created it.
	 */
	private static com.wellevel.smarthealth.component.UHealthManualInputDialog mManualinputDialog;

	public void downloadUpdates()
	{
		
		int size = UHealthService.surveyCount;
		int i;
		// Walks the first surveyCount entries; only entries whose column 5 equals "Y", ignoring
		// case, are acted on.
		for(i=0; i<size; i++)
		{
			if(UHealthService.stringTable[5][i].equalsIgnoreCase("Y"))
			{
				Log.d("UHEALTH Activity", "UHealthActivity::downloadFromMarket -> update need : " +UHealthService.stringTable[0][i]);
				// This one package id is installed by copyLiveWebApk; every other id goes to
				// downloadFromMarket.
				if(UHealthService.stringTable[1][i].equalsIgnoreCase("com.wellevel.liveweb.user"))
				{
					copyLiveWebApk();
				}
				else
				{
					Log.d("UHEALTH Activity", "UHealthActivity::downloadFromMarket -> "+ UHealthService.stringTable[1][i]);
					downloadFromMarket(UHealthService.stringTable[1][i]);
				}
			}		
		}
	}

	public void showSurvey()
	{
		Log.d("UHEALTH Activity", "UHealthActivity::showSurvey()");
		Intent myApp = new Intent(this, UhealthComponentSurveyActivity.class);	
		// CLEAR_TOP reuses an existing survey activity in the task, finishing the activities above
		// it, instead of stacking a new one.
		myApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myApp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		Log.d("UHEALTH Activity", "UHealthActivity::onActivityResult -> resultCode : "+ resultCode);

		// Request codes: 0 Bluetooth enable, 1 face recognition, 2 camera, 3 file picker. Others
		// are ignored.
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
				// Only a failed or cancelled face recognition sends a finish broadcast, with
				// result false; on success nothing is sent from here.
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
			if (resultCode == RESULT_OK) {
				TtsHelper.speak(null,0, getString(R.string.txt_bluetooth_on));				
			} else {
				TtsHelper.speak(null,0, getString(R.string.txt_bluetooth_not_support));
			}

			// After the Bluetooth prompt, an update check runs only with a network and when the
			// login mode is not MODE_PASSWORD.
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

	String sResult;

	@Override
	public void onBackPressed() {
		Log.d("UHEALTH Activity", "UHealthActivity::onBackPressed");
		// While first run or busy, back does nothing; otherwise an open server setting panel is
		// closed back to the login form before the activity is left.
		if(!isFirstRun && !isBusy)
		{
			if(serverSettingLayout != null && serverSettingLayout.isShown()) {
				loginForm.setVisibility(View.VISIBLE);
				serverSettingLayout.setVisibility(View.GONE);
			} else {
				super.onBackPressed();
			}
		}
	}

	public static ProgressBar progressBar = null;
	public static UHealthConfirmDialog delDialog;
	@Override
	public void onClick(View v) {

		Vibrator mVibrator;
		Log.d("UHEALTH Activity", "UHealthActivity::onClick -> " + v.getId());
		Intent i = null;
		// appContext is set to this on the first click if still null; several cases below start
		// activities and dialogs through it.
		if(appContext==null)
			appContext = this;
		
		if(UHealthService.isSyncEnabled) {
			mVibrator = (Vibrator) UHealthActivity.this.getSystemService(VIBRATOR_SERVICE);
			mVibrator.vibrate(UHealthService.defaultPulse);
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		switch (v.getId()) {

		case R.id.btn_login_confirm:
			// clearingData is reset before every login attempt.
			UHealthService.clearingData = false;

			// Hides the keyboard before login runs.
			imm.hideSoftInputFromWindow(id.getWindowToken(), 0);
			attemptLogin();

			break;
		case R.id.btn_server_setting:
			Log.d("UHEALTH Activity", "UHealthActivity::onClick-> btn_server_setting  ");
			loginForm.setVisibility(View.GONE);
			serverSettingLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_server_confirm:

			// Only the host part is typed; the scheme is always prepended here, and the login
			// layout later drops the first 8 characters to show it again.
			String serverAddress = "https://" + searchInput.getText().toString();

			loginForm.setVisibility(View.VISIBLE);
			serverSettingLayout.setVisibility(View.GONE);
			HealthcareDbHelper db;
			db = new HealthcareDbHelper(UHealthActivity.this);
			// The database is opened for the single saveSetting call and closed right after.
			SQLiteDatabase mData = db.getWritableDatabase();
			HealthDao mDao = new HealthDao(mData);
			// The in-memory address is updated along with the stored setting, so later requests
			// use the new server without a restart.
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
			Uri uri = Uri.parse("tel:"+callCenterNumber);
            appContext.startActivity(new Intent(Intent.ACTION_DIAL, uri));
			break;
		case R.id.btn_emergency_call:
			sendEmergencyCallEvent(appContext);
			break;
		case R.id.btn_enter:
			imm.hideSoftInputFromWindow(passwd.getWindowToken(), 0);
			updateMeasurementViews();
			break;
		case R.id.btn_face_recog:
			imm.hideSoftInputFromWindow(passwd.getWindowToken(), 0);
			showFaceRecognition(false);
			break;				
		case R.id.btn_notice:
			i = new Intent(UHealthActivity.this, UHealthNoticeListActivity.class);
			break;
			
		case R.id.layout_main_phr_widget:
			i = new Intent(UHealthActivity.this, UHealthPHRActivity.class);
			break;
		case R.id.layout_main_self_medication_widget:
			pictureUploadMode = modeOff;
			i = new Intent(UHealthActivity.this, UHealthSelfMedRecordActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.layout_main_wound_care_widget: {
			i = new Intent(appContext, UHealthAlertActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("type", 9);
			pictureUploadMode = modeOn;
			Log.e("UHEALTH Activity", "UHealthActivity::onClick-> mPictureUploadMode : " + pictureUploadMode);
		}
		break;
		case R.id.layout_main_medication_widget:
			i = new Intent(UHealthActivity.this, UHealthMedicationRecordActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
			
		case R.id.layout_main_ecg_widget:
			// Widget cases guarded by widgetsEnabled do nothing when it is false, leaving i null.
			if(widgetsEnabled) {
				try {
					// Probes for the package first; if it is missing, the method returns after the
					// toast and nothing is started.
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
				// workerArray is cleared before the diagnosis screen opens.
				UHealthService.workerArray=null;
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
			
			mManualinputDialog = new com.wellevel.smarthealth.component.UHealthManualInputDialog(appContext);
			mManualinputDialog.setMeasureType(5);
			// Shows the dialog only while this activity is not finishing, so no window is attached
			// to an activity being torn down.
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
			requestUpdateInfo();

			break;
		}
		// Cases that only build an intent leave it in i, and it is started here once the switch
		// ends.
		if (i != null) {
			startActivity(i);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d("UHEALTH Activity", "UHealthActivity::onConfigurationChanged->mActivity : " + mActivity + " : " + mMeasure_state);

		// The language is read again here because a configuration change can switch the locale.
		UHealthService.language = getResources().getConfiguration().locale.getLanguage();

		if (mManualinputDialog!=null) {
			if(mManualinputDialog.isShowing()){
				mManualinputDialog.initDateTimeButtons();
				Log.d("UHEALTH Activity", "UHealthActivity::onConfigurationChanged->MeasureType : " + mManualinputDialog.getMeasureType());



				// On a tablet, a visit-hospital dialog (type 8) that stays open has its measure
				// type set again from the dialog's own temp data.
				if(UHealthService.isTablet(this) && mManualinputDialog.getMeasureType() == 8) {
					mManualinputDialog.setMeasureType(mManualinputDialog.getVisitHospitalTempData());
				}
			}
		}


		if (UHealthService.isTablet(this)) {
			Log.d("UHEALTH Activity", "UHealthActivity::onConfigurationChanged-> isTablet: true");

			// On tablets the layout is rebuilt to match mMeasure_state: 2 and 3 restore the login
			// screen, 7 keeps the current content, and any other value rebuilds the main widget
			// grid.
			switch (mMeasure_state) {
			case 2:
			case 3:
				Log.d("UHEALTH Activity", "UHealthActivity::mActivity : " + mActivity);
				setContentView(R.layout.login);

				// setContentView inflates fresh views, so every click listener and cached view
				// field must be set again after it, or the buttons stop responding.
				findViewById(R.id.btn_login_confirm).setOnClickListener(this);				
				findViewById(R.id.btn_server_confirm).setOnClickListener(this);	
				findViewById(R.id.btn_server_setting).setOnClickListener(this);
				findViewById(R.id.txt_registration).setOnClickListener(this);
				
				registrationLink = (TextView) findViewById(R.id.txt_registration);
				registrationLink.setPaintFlags(registrationLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				loginForm = (LinearLayout) findViewById(R.id.login_form);
				serverSettingLayout = (RelativeLayout) findViewById(R.id.server_setting);

				searchInput = (EditText) findViewById(R.id.server_address);
				// strip the "https://" prefix
				searchInput.setText(UHealthService.serverIp.substring(8));

				// With autoSync the server setting controls are hidden, and the call center text
				// gets its listener only in this case.
				if(UHealthService.autoSync) {
					Button serverSettingButton = (Button) findViewById(R.id.btn_server_setting);
					TextView serverSettingText = (TextView) findViewById(R.id.txt_server_setting);
					serverSettingButton.setVisibility(View.GONE); 
					serverSettingText.setVisibility(View.GONE);

					TextView callCenterText = (TextView) findViewById(R.id.txt_call_center);
					callCenterText.setOnClickListener(this);
				}

				// Puts back what the login screen held before the layout was replaced.
				setSubjectView(getLoginTempData());
				break;

			case 7:
				break;

			default:
				refreshMenu();
				setContentView(arrangeMainWidget(menuItems));
				break;
			}


		} else {
			Log.d("UHEALTH Activity", "UHealthActivity::onConfigurationChanged-> isTablet: false");
		}
	}

}

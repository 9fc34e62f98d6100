package com.wellevel.smarthealth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.dialog.BoxInfo;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.component.UpdateNoticeDialog;
import com.wellevel.smarthealth.component.UpdateProgressDialog;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.sync.KeyboardListener;
import java.util.ArrayList;

public class UHealthActivity extends Activity implements View.OnClickListener, KeyboardListener {
	public static UHealthConfirmDialog cancelDialog;
	private static CheckBox autoLoginCheckBox;
	private static PopupDialog noticeDialog;
	public static ProgressBar progressBar = null;
	public static TextView statusText = null;
	
	static IHealthService dialogHelper = null;
	private static CheckBox pinAutoLoginCheckBox = null;
	
	public static int activityState = 0;
	public static int activityState2 = 0;
	public static boolean firstLoading = true;
	public static boolean hasNetwork = false;
	public static boolean hasGps = false;
	public static boolean dataCopied = false;
	public static boolean isPaused = false;
	public static String loginType = null;
	public static boolean isBusy = false;
	
	public static boolean useAlternateLayout = false; 
	
	public static boolean isReceiverRegistered = false;
		
	private Toast toast;
	private EditText idEditText = null; // User ID
	private EditText loginPwEdit = null; // login password

	private EditText passwordInput = null; // PIN password
	ArrayList menuItems;
	private UpdateNoticeDialog dataSyncHelper; // for auto update (Dialog)
	UpdateProgressDialog connectionMonitor;
	private int WIDGET_TOTAL;

	String emergencyCallNumber;
	String accessToken;
	String deviceName;
	String appointmentNo;
	String hospitalCode;
	
	String endDate;
	String localBuildDate;
	String bodyPart;
	
	
	public void startUpdate(boolean b) {
		// user allowed auto update
		if (b) {
			startProgressDialog(this, getString(R.string.txt_apk_download), getString(R.string.txt_plz_wait));
			new InitTask(this).execute(3);
		} else {
			if (activityState != 2) {
				startProgressDialog(this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
				requestUpdateInfo2();
			}			
		}
	}
	
	// notifies the tutorial of keypad visibility
	@Override
	public void onKeyboardChanged(boolean isShowing, int keyHeight) {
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
			UHealthService.initUserId = info.userId = idEditText.getText().toString();
			info.userName = loginPwEdit.getText().toString();
			dao.updateLogin(info);
			db.close();
			try {
				dialogHelper.requestLogin();
				if (!isBusy)
					startProgressDialog(this, getString(R.string.txt_login_start), getString(R.string.txt_plz_wait));
			} catch (RemoteException e) {
			}
		}
	}
	
	// PIN compare passwd
	public void checkAuthority() {
		Log.d("UHEALTH Activity", "UHealthActivity::checkAuthority");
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

			if (preDbLogin.userName.equals(rePwd)) {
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
	public void goPlayStore(String pkg) {
		Log.d("UHEALTH Activity", "UHealthActivity::goPlayStore -> " + pkg);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ pkg)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
					+ pkg)));
		}
	}

	public void changeContentView(View v) {
		setContentView(v);
	}

	public boolean checkNetworkStatus() {
		if (isBusy)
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
	
	public void setInit(){
		final SharedPreferences pref;
		if (isBusy) {
			Context context = null;
			try {
				context = getApplicationContext().createPackageContext("com.wellevel.smarthealth", Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
			}
			pref = context.getSharedPreferences("WELLEVEL", Activity.MODE_WORLD_READABLE);
		} else { 
			pref = getSharedPreferences("WELLEVEL", Activity.MODE_WORLD_READABLE);
		}
		int size = pref.getInt("numberOfBoxItem", 0);
		int totalSize = pref.getInt("numberOfMaxBoxItem", 0);
		final String [] listName;
		final String [] listItemCode;
		final String [] boxName;
		final String [] boxPopdisplayIcon;
		menuItems = new ArrayList();
		
		String facility_type = null;
		final HealthcareDbHelper hdbh = new HealthcareDbHelper(this);
		SQLiteDatabase db = hdbh.getWritableDatabase();
		HealthDao2 dao = new HealthDao2(db);
		facility_type = dao.getSetting("login_facility");
		db.close();
		
		Log.d("UHEALTH Activity", "UHealthActivity::setInit->facility_type : "+facility_type +", size : "+size);
		
		
		if (size == 0) {
			isReceiverRegistered = true;
		} else {
			isReceiverRegistered = false;
		}
		
		Log.d("UHEALTH Activity", "UHealthActivity::setInit->size : "+size + " isShowServerDisplay : "+isReceiverRegistered);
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
			listItemCode = null;
		} else {
			if (UHealthService.autoSync) {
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
		
	
		
		if (size == 0 || totalSize != listName.length) {
			SharedPreferences.Editor editor = pref.edit();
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
							|| name.matches(getString(R.string.txt_wound_care))
							|| name.matches(getString(R.string.txt_self_medication))))
						isDifferentInfo = true;
					if (isBusy) {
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

	public void refresh() {
		Log.d("UHEALTH Activity", "UHealthActivity::refresh");
		updateMedicineView();
		updateMeasurementViews();
		updateTelemedicineView();
		showUserName();
		updateHospiceData();
		applyMainWidgets();
	}
	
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
		int mode = UpdateNoticeDialog.MODE_UPDATE;
		if (!isAppInstalled("com.wellevel.liveweb.user")) {
			Log.d("UHEALTH Activity", "UHealthActivity::confirmInstallerUpdatecom.wellevel.liveweb.user is not installed");
			mode = UpdateNoticeDialog.MODE_UNAVAILABLE;
		}
		dataSyncHelper = new UpdateNoticeDialog(this, mode);
		// prevent redundant dialog popups
		if(!dataSyncHelper.isShowing() && (connectionMonitor == null || !connectionMonitor.isShowing()) && (noticeDialog == null || !noticeDialog.isShowing())){
			Log.d("UHEALTH Activity", "UHealthActivity::confirmInstallerUpdate->mUserCancel : " + hasGps);
			hasGps = false;
			dataSyncHelper.setCancelable(false);
			dataSyncHelper.setTitle(R.string.auto_update_title);
			if (!isFinishing())
				dataSyncHelper.show();
			dataSyncHelper.setOnDismissListener(new DialogInterface.OnDismissListener() { // auto check for installer update
				@Override
				public void onDismiss(DialogInterface dialog) {
					int val = ((UpdateNoticeDialog) dataSyncHelper).isAutoUpdate();
					if (val == UpdateNoticeDialog.CONFIRM_USER && activityState != 2) {
						startProgressDialog(UHealthActivity.this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
						requestUpdateInfo2();
					} else if (val == UpdateNoticeDialog.CONFIRM_INSTALLER) {
						startProgressDialog(UHealthActivity.this, getString(R.string.txt_apk_download), getString(R.string.txt_plz_wait));
						new InitTask(UHealthActivity.this).execute(3);
					}
				}
			});
		}
	}
	
}

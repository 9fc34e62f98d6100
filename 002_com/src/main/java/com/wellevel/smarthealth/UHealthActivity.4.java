package com.wellevel.smarthealth;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.wellevel.sync.KeyboardListener;
import com.wellevel.sync.KeyboardVisibilityWatcher;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 메인화면을 담당하는 액티비티 클래스
 */
@SuppressWarnings("deprecation")
public class UHealthActivity extends Activity implements View.OnClickListener, KeyboardListener {
	/** 로그인 창에서 ID 입력부분 */
	private EditText idEditText = null;
	/** 로그인 창에서 PW 입력부분 */
	private EditText loginPwEdit = null;
	/** 프로그레스바 */
	public static ProgressBar progressBar = null;
	/** 상태문자열 */
	public static TextView statusText = null;
	/** 프로그래스 다이얼로그 */
	static ProgressDialog progressDialog = null;
	/** 연결 요청 중 다이얼로그 */
	private static ProgressDialog connectDialog = null;
	/** 프로스래스 다이얼로그가 보이고 있는 지 여부를 나타내는 상태변수 */
	private static boolean isProgressing = false;
	/** 연결 요청 다이얼로그가 보이고 있는 지 여부를 나타내는 상태변수 */
	private static boolean isConnecting = false;
	
	/** 안드로이드 Context 객체 */
	static Context appContext;
	/** 어느 액티비티로부터 전달받은 Intent 값인 지를 나타내는 상태변수 */
	public static int activityState = 0;

	public static int activityState2 = 0;
	public static String lastMessage = "";
	public static boolean dataCopied = false;
	/** 토스트 창 */
	private Toast toast;
	/** 업로드 할 파일의 형식 */
	private int uploadMode;
	/** 상처관리 이미지 업로드 형식 */
	private int modeOn;
	/** 설정값 자동로그인 체크박스 */
	private static CheckBox autoLoginCheckBox;
	/** 타이머 핸들러 객체 */
	static Handler timerHandler = new TimerHandler();
	
	public static UHealthConfirmDialog cancelDialog;
	public static String gcmSenderId = "YOUR_GCM_SENDER_ID";
	
	public static String loginType = null;
	
	private static PopupDialog noticeDialog;
	
	public static void sendSMS(String phone_no, int msgType, String nurseName, String startTime)
	{
		Log.d("ACME UHEALTH Activity", "UHealthActivity::sendSMS->phone_no : " + phone_no + ",msgType : "  + msgType + ",name : " + nurseName + ",time : " + startTime);

		// With no context or no number, nothing is sent and nothing is reported.
		if(appContext!=null && phone_no!=null)
		{
			DateTimeUtils dateTimeUtils=new DateTimeUtils();
			
			SmsManager smsManager = SmsManager.getDefault();
			
			// Dashes are stripped, so "010-1234-5678" is sent to "01012345678".
			String sendTo = phone_no.replace("-", "");

			// Only hour and minute are kept, so a timestamp ending in T14:30:00 becomes "14:30".
			startTime = dateTimeUtils.convertDateFormat(startTime, "yyyy-MM-dd'T'HH:mm:ss", "HH:mm");
			
			Log.d("ACME UHEALTH Activity", "UHealthActivity::sendSMS for TEST ->sendTo : " + sendTo + ",time : " + startTime);

			// msgType 에 따른 메세지 전송하고자 하는 내용을 변경함
			String smsMsg = appContext.getString(R.string.txt_tele_sms_telemedicine);
			
			// A msgType other than 1 or 2 sends only the header line.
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

			// Both PendingIntents use request code 0, but their different actions keep them from
			// matching each other.
			PendingIntent sentPI = PendingIntent.getBroadcast(appContext, 0, new Intent(SENT), 0);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(appContext, 0, new Intent(DELIVERED), 0);

			// The receivers are registered before sending so the sent and delivered broadcasts
			// from this message have listeners.
			appContext.registerReceiver(new SmsSentReceiver(), new IntentFilter(SENT));
			appContext.registerReceiver(new SmsDeliveredReceiver(), new IntentFilter(DELIVERED));

			smsManager.sendTextMessage(sendTo, null, smsMsg, sentPI, deliveredPI);
		}
	}

	/** 파일 다운로드 후 설치할 APK 객체를 복사할 때 쓰이는 변수 */
	int assetSize, bytesRead;
	/** 파일 다운로드 후 설치할 APK 객체를 복사할 때 쓰이는 변수 */
	InputStream assetInput;
	/** 파일 다운로드 후 설치할 APK 객체를 복사할 때 쓰이는 변수 */
	OutputStream fileOutput;
	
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
		startProgressDialog(UHealthActivity.this, getString(R.string.txt_upload_start), getString(R.string.txt_plz_wait));

		if (data.getData() != null) {
			Uri selectedImageUri = data.getData();
			String[] filePath = { "_data" };
			// The "_data" column is the file path. Only the first row of the result is read.
			Cursor cursor = getContentResolver().query(selectedImageUri,
					filePath, null, null, null);
			cursor.moveToFirst();
			String imageFilePath = cursor.getString(0);

			Log.d("ACME UHEALTH Activity",
					"UHealthActivity::uploadImage -> imageFilePath : "
							+ imageFilePath);
			intent = new Intent(appContext, UHealthBcastRcvr.class);
			// Equal mode values select the wound-care upload. Any other uploadMode goes to
			// self-medication.
			if (uploadMode == modeOn) {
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
		HealthDao2 dao = new HealthDao2(db);
		// One AvailableDevice instance is reused for every row, so each saveDevice call must
		// persist the field values before the next block overwrites them.
		AvailableDevice device = new AvailableDevice(dao);
		
		device.deviceType = 1;//glucose
		device.deviceName = "i-sens CareSens";
		device.pinCode = "0000";
		// Spec values are distinct single bits (1, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096,
		// 16384), except 0 for the thermometer, so no two devices share a bit.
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
		device.deviceName = "ACME LifeGram";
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
	private void setWidgetClickListeners(LinearLayout v) {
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
			
			// The keyboard watcher is attached only in tutorial mode, and only when the
			// visit-hospital widget is present.
			if(UHealthService.tutorialMode){
				KeyboardVisibilityWatcher keyboardWtcher = new KeyboardVisibilityWatcher();
				keyboardWtcher.attachKeyboardListener(UHealthActivity.this, this);
			}
		}
		
		LinearLayout phrWidget = (LinearLayout) v.findViewById(R.id.layout_main_phr_widget);
		if (phrWidget != null)
			phrWidget.setOnClickListener(this);

		// These two buttons are looked up on the activity rather than v and are not null-checked,
		// so both must exist in the activity's layout.
		findViewById(R.id.btn_emergency_call).setOnClickListener(this);
		
		findViewById(R.id.btn_notice).setOnClickListener(this);
		
		LinearLayout woundCareWidget =  (LinearLayout) v.findViewById(R.id.layout_main_wound_care_widget);
		if(woundCareWidget != null)
			woundCareWidget.setOnClickListener(this);
		
		LinearLayout selfMedicationWidget =  (LinearLayout) v.findViewById(R.id.layout_main_self_medication_widget);
		if(selfMedicationWidget != null)
			selfMedicationWidget.setOnClickListener(this);
		
		// The website widget gets a click listener only when autoSync is on.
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
		try
		{
			assetInput = getResources().getAssets().open(fromFileName);
			assetSize = assetInput.available();

			// Execution continues after the toast. A zero-byte asset reads 0 bytes, matches
			// assetSize, and produces an empty output file.
			if(assetSize <= 0)
			{
				Log.e("ret", "UHealthSettingTextActivity:;copyFile-> file not exist in assets:" + fromFileName);
				Toast.makeText(this, "No file. Try again after putting files into assets:" + fromFileName, Toast.LENGTH_SHORT).show();
			}

			byte[] buffer = new byte[assetSize];

			fileOutput = new FileOutputStream(toFileName);

			// A single read must return the whole asset. A shorter read throws, is caught below,
			// and leaves toFileName created but unwritten because the output stream was opened
			// first.
			bytesRead = assetInput.read(buffer);

			assetInput.close();
			assetInput = null;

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
		if(action != null)
		{
			intent.setAction(action);
			// The result extra is sent only together with an action.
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
		// On first launch a placeholder member is created and its index is saved as the "user_idx"
		// setting, so later lookups find a login row.
		if(login == null) {
			login = new UserInfo2(memberDao);
			memberDao.insertMember(login, new UserInfo(memberDao), new BodyMetrics(memberDao));
			int userIdx = memberDao.getUserIdx();
			healthDao.saveSetting("user_idx", String.valueOf(userIdx));
			Log.d("ACME UHEALTH Activity", "UHealthActivity::viewLoginInformation-> user_idx: " + userIdx);
		}

		idEditText = (EditText) findViewById(R.id.edt_txt_login_id);
		loginPwEdit = (EditText) findViewById(R.id.edt_txt_login_pw);

		if(dataMap.get("ID") != null) {
			idEditText.setText(dataMap.get("ID").toString());
		}
		
		if(dataMap.get("PWD") != null) {
			loginPwEdit.setText(dataMap.get("PWD").toString());
		}
		
		Log.d("ACME UHEALTH Activity", "UHealthActivity::viewLoginInformation-> login_id : " + login.userId);
		// "INIT_USER_ID" marks the placeholder account, so hints are shown instead of a stored ID.
		if(login.userId.equals("INIT_USER_ID")) {
			idEditText.setHint(getResources().getString(R.string.txt_login_id));
			loginPwEdit.setHint(getResources().getString(R.string.txt_login_pw));
		} else {
			// A stored user ID replaces any ID set from dataMap above, so the database wins over
			// the caller's map unless the account is still the placeholder.
			idEditText.setText(login.userId);
			loginPwEdit.setHint(getResources().getString(R.string.txt_login_pw));
		}
		autoLoginCheckBox = (CheckBox) findViewById(R.id.chk_login_auto);
		
		if(dataMap.get("AUTOLOGIN") != null)
		{
			// Any value other than "true", in any letter case, unchecks the box.
			if(dataMap.get("AUTOLOGIN").toString().equalsIgnoreCase("true"))
				autoLoginCheckBox.setChecked(true);
			else
				autoLoginCheckBox.setChecked(false);

			db.close();
			setAutoLogin(autoLoginCheckBox.isChecked());
		}
		else
		{
			// The setting is read only when the map has no AUTOLOGIN entry. If the setting already
			// exists, auto-login is left unchanged; only a missing setting defaults it to on.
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
    	
    	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
    	boolean isRunning = false;
    	
    	// Whole process names are compared, so a process whose name carries a suffix such as
    	// ":remote" does not count as the package.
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
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
      
        String regId = GCMRegistrar.getRegistrationId(context);
        // An empty ID means no registration yet. Only an already-known ID is saved and copied to
        // the service here. On the register path gcmRegistrationId is not changed by this method,
        // so the log below shows its previous value.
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

		// This second check relies on stopConnectDialog clearing isConnecting. If the flag stays
		// true, no new dialog is shown and no timeout is scheduled.
		if(isConnecting == false) {
			connectDialog = ProgressDialog.show(context, title, contents, true);
			BackKeyListener backKeyListener = new BackKeyListener(context);
			
			isConnecting = true;
			// The retry limit is reset to 1 every time a connect dialog opens.
			UHealthService.retryLimit = 1;

			Log.i("ACME UHEALTH Activity", "UHealthActivity::startProgressDialog->procDownloadRemoteCall REMOTECALL_STATUS: " + UHealthService.retryLimit);
			// Message 2 fires after 60000 ms, which is 60 seconds. stopProgressDialog removes only
			// message 1, so it does not cancel this timeout.
			UHealthActivity.timerHandler.sendMessageDelayed(timerHandler.obtainMessage(2), 60000);
			connectDialog.setOnKeyListener(backKeyListener);
		}
	}

	private static void cancelTeleVisitDialog(Context context, boolean value){
		Log.i("ACME UHEALTH Activity", "UHealthActivity::cancelTeleVisitDialog->IS_CALLER : " + UHealthService.isFirstLaunch + ",isCancel : " + value);
		
		if(UHealthService.isFirstLaunch){
			if(cancelDialog != null && cancelDialog.isShowing()){
				Log.i("ACME UHEALTH Activity", "UHealthActivity::cancelTeleVisitDialog->mCancelDialog.dismiss()");
				cancelDialog.dismiss();
			}
			
			cancelDialog = new UHealthConfirmDialog(context, 50);
			
			// When value is false, the dialog keeps its default message.
			if(value){
				cancelDialog.setMessage(context.getResources().getString(R.string.txt_remote_call_stop));
			}
			cancelDialog.show();
		}
	}
	
	/**
	 * Only one notice is shown at a time. appContext must be set before this is called.
	 */
	public static void showNoticeDialog(String message) {
		if(noticeDialog != null && noticeDialog.isShowing())
			noticeDialog.dismiss();

		noticeDialog = new PopupDialog(appContext, message);
		noticeDialog.show();
	}
	
	private void installApk(String fromFileName, String toFileName)
	{
		Log.d("ACME UHEALTH Activity", "UHealthActivity::copynInstall ");
		copyAssetFile(fromFileName, toFileName);
		// Sleeps the calling thread for 1 second between the copy and the install request.
		SystemClock.sleep(1000);
		File fileToInstall = new File(toFileName);
		Intent switchIntent = new Intent(Intent.ACTION_VIEW);
		switchIntent.setDataAndType(Uri.fromFile(fileToInstall), "application/vnd.android.package-archive");
		startActivity(switchIntent);
	}
	
	public static boolean isIntentAvailable(Context context, String action) {

		Log.d("ACME UHEALTH Activity", "UHealthActivity::isIntentAvailable");
	    final PackageManager packageManager = context.getPackageManager();
	    final Intent intent = new Intent(action);
	    List<ResolveInfo> resolveInfo =
	            packageManager.queryIntentActivities(intent, 
	                    PackageManager.MATCH_DEFAULT_ONLY);
	    // Returns true when at least one activity resolves the action with the default category.
	    if (resolveInfo.size() > 0) {
	        return true;
	    }
	    return false;
	}
	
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
			
			// The toast field must already be created, or this throws NullPointerException.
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
				
				// The stored user ID must be a decimal integer string; the placeholder
				// "INIT_USER_ID" or any other non-numeric ID throws NumberFormatException here.
				intent.putExtra("LGE Face Index", Integer.valueOf(login.userId).intValue());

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
			startActivityForResult(intent, 1);
			// Set after launching, so state 8 identifies the face-recognition screen as the source
			// of the next result.
			activityState = 8;	
		}	
	}
	
	private boolean isServiceEnabled(Context ctx, String serviceName){

		boolean isEnabled = false;
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE places no limit on the list. Matching is done against fully qualified
        // class names.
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
	
	public static void stopProgressDialog() {
		Log.i("ACME UHEALTH Activity", "UHealthActivity::stopProgressDialog-> mProgressDialog: " + progressDialog);
		Log.i("ACME UHEALTH Activity", "UHealthActivity::stopProgressDialog-> mIsProgressing: " + isProgressing);
		if(timerHandler != null) {
			Log.i("ACME UHEALTH Activity", "UHealthActivity::stopProgressDialog->mTimerHandler.removeMessages ");
			// Pending message 1 is removed even when no dialog is showing.
			timerHandler.removeMessages(1);
		}
		// The dialog is dismissed and the flag cleared only when all three conditions hold.
		// Otherwise isProgressing keeps its value.
		if(progressDialog != null && isProgressing == true && progressDialog.isShowing() == true) {
			progressDialog.dismiss();
			isProgressing = false;
		}
	}
}

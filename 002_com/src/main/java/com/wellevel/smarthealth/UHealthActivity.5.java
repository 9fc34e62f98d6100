package com.wellevel.smarthealth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.sync.KeyboardListener;
import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.LoginState;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.util.DateTimeUtils;
import com.wellevel.smarthealth.dialog.BoxInfo;
import com.viewpagerindicator.UnderlinePageIndicator;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Main screen activity. Most state lives in static fields that other classes read and write
 * directly. chooseFromAlbum and takePhoto cast appContext to UHealthActivity, so appContext must
 * hold an instance of this activity when they run, or the cast throws ClassCastException.
 */
public class UHealthActivity extends Activity implements View.OnClickListener, KeyboardListener {
   private static ProgressDialog connectDialog = null;
   private static boolean isConnecting = false;
   public static int activityState = 0;
   public static int mActivity2 = 0;
   public static boolean firstLoading = true;
   private static CheckBox autoLoginCheckBox;
   static Context appContext;
   public static String lastMessage = "";
   public static boolean hasNetwork = false;
   public static TextView statusText = null;
   public static boolean dataCopied = false;
   private UHealthPagerAdapter mainPagerAdapter;
   public static boolean isFirstRun2 = true;
   private EditText idEditText = null;
   private EditText loginPwEdit = null;
   public static String accessToken2 = null;
   public static String lastCallTime = null;
   public static String footerText = null;
   public static String loginType = null;
   public static String peerName = null;
   public static String appointmentNo2 = null;
   public static String agentMajor = null;
   public static ProgressBar progressBar = null;
   ArrayList menuItems;
   private UHealthConfirmDialog bluetoothHelper;
   static String pendingAction = "";

   public static boolean isBusy = false;
   static final Handler delayHandler = new Handler();

   public static boolean isReceiverRegistered = false;
   public static boolean isBound = false;

   /**
    * Widgets per pager page. arrangeMainWidget uses it to size the pager, at most three pages.
    */
   static int columnsPerPage = 6;

   int currentPage;

   /**
    * Message 2 on this handler is removed by stopConnectDialog, so nothing queued under it fires
    * after the connect dialog is stopped.
    */
   static Handler timerHandler = new TimerHandler();
   private StatusReceiver navigator;

   String pendingText;
   String savedText;
   String lastInput;
   String tempText;
   String extraText;
   int stateValue;
   InputStream inputStream;
   OutputStream outputStream;

   /**
    * Marks the appointment as G_022WAT in the local table, then broadcasts the same status. The
    * appointment must already exist locally, because the lookup result is used without a null
    * check.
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

      String userName = UHealthService.userDisplayName != null ? UHealthService.userDisplayName : UHealthService.appName;
      // smsReceiptYn must be non-null. The SMS is sent only for "Y" in any case and a non-empty
      // phone number.
      if (appointment.smsReceiptYn.equalsIgnoreCase("Y") && appointment.cellPhoneNo != null
              && !appointment.cellPhoneNo.equals(""))
         sendSMS(appointment.cellPhoneNo, 1, userName, appointment.scheduleDate);
      db.close();
   }

   /**
    * Returns true when the login screen must be shown, and sets mActivity2 to 2 in that case.
    * Calls that do not come from the home icon also clear surveyShown.
    */
   private boolean needsLogin(boolean home_icon) {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::isViewLogin-> home_icon: " + home_icon);

      if (home_icon == false) {
         UHealthService.surveyShown = false;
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

      // With the login check disabled, the stored status is ignored. Only a missing or placeholder
      // user then forces login.
      if (!isLoginCheckEnabled()) {
         status = "ON";
      }

      // tutorial mode: use a placeholder user and force the login status ON.
      if (isBusy) {
         // Tutorial mode replaces the stored member with a placeholder user and writes
         // login_status ON to the settings table, so tutorial mode never lands on the login
         // screen.
         userInfo = new UserInfo2(memberDao);
         userInfo.userId = "Tutorial ID";

         if (healthDao.updateSetting("login_status", "ON") == 0) {
            // Create if data is not exist.
            healthDao.saveSetting("login_status", "ON");
         }
         status = healthDao.getSetting("login_status");
      }

      // "INIT_USER_ID" marks a member row that is not a real user. When userInfo is present,
      // userId must be non-null.
      if (userInfo == null
              || userInfo.userId.equals("INIT_USER_ID")
              || status == null
              || status.equals("OFF")
      ) {
         //switch screen to Login
         mActivity2 = 2;
         isLoginEnable = true;
      } else {
         isLoginEnable = false;
      }
      database.close();

      Log.d("LGE UHEALTH Activity", "UHealthActivity::isViewLogin-> result: " + isLoginEnable);
      return isLoginEnable;
   }

   /**
    * Can be called repeatedly. It dismisses the dialog, clears isConnecting and resets retryLimit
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
            UHealthService.retryLimit = 0;
         }
      }
   }

   /**
    * Other code compares these login_mode values as exact strings.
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
    * Returns false and shows a toast near the top of the screen when the package is not found.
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
    * FLAG_ACTIVITY_NEW_TASK is needed because appContext may not be an Activity context. The
    * "type" extra of 8 is read by UHealthAlertActivity.
    */
   public static void sendMissedCallHistoryEvent() {
      Log.e("LGE UHEALTH Activity", "UHealthActivity::sendMissedCallHistoryEvent -> mContext : " + appContext);
      Intent intent = new Intent(appContext, UHealthAlertActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      intent.putExtra("type", 8);
      appContext.startActivity(intent);
   }

   public static Context getContext() {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::getContext-> mContext : " + appContext);
      return appContext;
   }

   public static int getActivityState() {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::getActivity-> mActivity : " + mActivity2);
      return mActivity2;
   }

   /**
    * Request code 3 marks the album pick result in onActivityResult.
    */
   public static void chooseFromAlbum() {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::chooseFromAlbum");
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      intent.setType("image/*");
      ((UHealthActivity) appContext).startActivityForResult(
              Intent.createChooser(intent, "Select File"), 3);
   }

   /**
    * Request code 2 marks the camera result. Nothing happens when no activity handles image
    * capture.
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
      navigator = new StatusReceiver(this);

      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_TIME_TICK);
      intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      registerReceiver(navigator, intentFilter);
   }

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
    * The ID and PWD entries hold the live Editable objects, not String copies. autoLoginCheckBox
    * must already be set when this is called.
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
    * Builds the main layout and decides which widgets are visible. If isBound is set, it is
    * consumed once here: it clears firstLoading and sets isReceiverRegistered before the loop
    * runs. So the loop takes the "add defaults" path, not the "only defaults" path.
    */
   public View arrangeMainWidget(ArrayList mainWidgetList) {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::arrangeMainWidget->mainWidgetList.size() : " + mainWidgetList.size() + ",mCurrentPage : " + currentPage);

      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      LinearLayout updateLayout = (LinearLayout) inflater.inflate(R.layout.main, null);

      menuItems = mainWidgetList;

      SQLiteDatabase database = new HealthcareDbHelper(this).getWritableDatabase();
      MemberDao memberDao = new MemberDao(database);

      // collect the labels of the default widgets
      LoginState[] loginTile = memberDao.getTiles();
      ArrayList default_array = null;

      if (loginTile != null) {
         default_array = new ArrayList();
         for (int j = 0; j < loginTile.length; j++) {
            // Defaults are collected only when autoSync is off and the tile flag is exactly "Y".
            // With autoSync on, the list stays empty and visibility is left as stored.
            if (!UHealthService.autoSync && loginTile[j].flag.equals("Y")) {
               default_array.add(loginTile[j].label);
            }
         }
      }
      database.close();

      if (isBound) {
         isBound = false;
         firstLoading = false;
         isReceiverRegistered = true;
      }

      int layoutCount = 0;
      int widgetCount = 0;
      BoxInfo tmpWidget = null;

      for (int i = 0; i < mainWidgetList.size(); i++) {
         tmpWidget = (BoxInfo) mainWidgetList.get(i);

         if (!UHealthService.autoSync && default_array != null && isReceiverRegistered) {
            // On first loading, visibility is reset to exactly the default set. Later loads only
            // turn on default widgets that are hidden, so a default widget always comes back
            // visible.
            if (firstLoading) {
               // show only the default widgets.
               if (default_array.contains(tmpWidget.getWidgetId())) {
                  tmpWidget.setVisible(true);
               } else {
                  tmpWidget.setVisible(false);
               }
            } else {
               if (tmpWidget.isVisible() == false) {
                  // default widget added.
                  if (default_array.contains(tmpWidget.getWidgetId())) {
                     tmpWidget.setVisible(true);
                  }
               }
            }
         }

         if (tmpWidget.isVisible() == true) {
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
      // Restores the page the user was on. The indicator is set to the same index so the two stay
      // in step.
      pager.setCurrentItem(currentPage);

      UnderlinePageIndicator indicator = (UnderlinePageIndicator) updateLayout.findViewById(R.id.indicator);
      indicator.setViewPager(pager);
      indicator.setCurrentItem(currentPage);

      Log.d("LGE UHEALTH Activity", "UHealthActivity::arrangeMainWidget->mCurrentPage : " + currentPage);
      pager.setOnPageChangeListener(new IndicatorPageListener(this, updateLayout));
      return updateLayout;
   }

   /**
    * Both arguments are ignored. The method only dismisses the dialog if it is showing.
    */
   public void handleConfirmDialog(int dialogType, boolean isPositive) {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::selectConfirmDialog");
      if (bluetoothHelper != null) {
         if (bluetoothHelper.isShowing()) {
            bluetoothHelper.dismiss();
         }
      }
   }

   /**
    * Starts a video visit through the external video app. The peer fields are stored in statics
    * before any early return, so they are set even when the call does not go ahead.
    */
   public void startTelevisit(String loginId, String peerName,
                              String tele_field, String smsNumber, String appointment_no,
                              String tag, Context context) {
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> id: " + loginId + ",name : " + peerName + ",callFrom : " + tag + ",appointmentNO : " + appointment_no + ",mContext : " + appContext);

      loginType = loginId;
      this.peerName = peerName;
      this.appointmentNo2 = appointment_no;
      agentMajor = tele_field;
      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> tele_field: " + agentMajor);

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
      boolean bNotification = com.wellevel.smarthealth.util.AppUpdateHelper.isUpdateRequired(appContext); // true when the video app needs an update
      Log.d("LGE UHEALTH Activity", "UHealthActivity::videoAppVersionCheck result: " + bNotification);
      // If the video app needs an update, the APK copy runs instead of the call, and no call is
      // placed.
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

      // getMember must return a user here; its userId is read without a check.
      UserInfo2 user = memberDao.getMember();
      String myId = user.userId;
      String agentCompany = healthDao.getSetting("facility_nm");
      Calendar cal = Calendar.getInstance();
      // Without an appointment, the reserve time is now plus 1,800,000 ms.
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

      // Appointment data overrides the caller's arguments for the peer id, name, department,
      // company and SMS number. The reserve time becomes the scheduled time plus 30 minutes, so a
      // visit scheduled at 10:00 is reserved until 10:30.
      if (appointment != null) {
         this.peerName = peerName;
         loginId = appointment.doctorId;//doctorId
         this.loginType = loginId;
         peerName = appointment.doctorName;//doctorName
         this.peerName = peerName;
         tele_field = appointment.department;//department
         agentMajor = tele_field;
         agentCompany = appointment.hospitalName;//hspName
         smsNumber = appointment.cellPhoneNo;//cellPhoneNo
         // scheduleDate must match this pattern, which has no zone, so it is read as local time.
         reservedTime = dateTimeUtils.parseTime(appointment.scheduleDate, "yyyy-MM-dd'T'HH:mm:ss");
         reservedTime += 30 * 60 * 1000; // setting reserve time is 30 min
         scheduleDate = appointment.scheduleDate;//scheduleDate
         lastMessage = scheduleDate;
      } else {
         // in case of emergency call
         if (tag == null || (!tag.equalsIgnoreCase("emergencyCall"))) {
            // call without an appointment
            hasNetwork = true;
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
      intent.putExtra("CALL_ID", UHealthService.deviceSerial);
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

      // The slot value is sent only when the setting is non-empty. A non-numeric value throws
      // NumberFormatException from parseLong.
      if (!(time_slot == null || time_slot.equals(""))) {
         long slotValue = Long.parseLong(time_slot);
         intent.putExtra("SLOT", slotValue);
      }

      Log.d("LGE UHEALTH Activity", "UHealthActivity::startTelevisit-> CALL_ID : " + UHealthService.deviceSerial);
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

      // The database is closed before the dialogs and broadcasts. Everything below uses only
      // values that were already read.
      database.close();

      int delayTime = 0;
      // Emergency and missed calls do not launch the video app here. They send a request broadcast
      // and wait, with the connect dialog showing. "R" with the appointment number marks a
      // reserved call, and "E" with "0" marks a call without an appointment.
      if (tag != null && (tag.equalsIgnoreCase("emergencyCall")
              || tag.equalsIgnoreCase("missedCall"))) {
         // show dialog and send request msg.
         if (UHealthService.sharedContext != null) {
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
            // A caller waits 10 s before the video app starts, with the connect dialog shown in
            // the meantime.
            delayTime = 10 * 1000;

            if (UHealthService.sharedContext != null) {
               startConnectDialog(UHealthService.sharedContext, UHealthService.sharedContext.getString(R.string.txt_remotecall_connecting),
                       UHealthService.sharedContext.getString(R.string.txt_update_waiting));
            } else {
               startConnectDialog(appContext, appContext.getString(R.string.txt_remotecall_connecting),
                       appContext.getString(R.string.txt_update_waiting));
            }
         }

         // Even with a delay of 0, the launch runs later on the handler's looper, after this
         // method has returned.
         delayHandler.postDelayed(new TelevisitStartRunnable(this, intent), delayTime);

         UHealthService.retryLimit = 1;

         String now = dateTimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
         // Without an appointment, the SMS always goes to smsNumber, stamped with the current
         // time. With an appointment, it is sent only when receipt is exactly "Y" (case-sensitive
         // here) and a phone number is present.
         if (appointment == null) {
            sendSMS(smsNumber, 1, name, now);
            this.accessToken2 = smsNumber;
            this.footerText = null;
            this.lastCallTime = now;
         } else {
            if (appointment.smsReceiptYn.equals("Y")
                    && appointment.cellPhoneNo != null
                    && !appointment.cellPhoneNo.equals("")) {
               sendSMS(smsNumber, 1, name, appointment.scheduleDate);
            }
            this.accessToken2 = smsNumber;
            this.footerText = appointment.smsReceiptYn;
            this.lastCallTime = appointment.scheduleDate;
         }

         // mark the appointment as waiting for the video call
         if (appointment_no != null) {
            sendAppointmentStatusUpdate(appointment_no);
         }
      }
   }

}

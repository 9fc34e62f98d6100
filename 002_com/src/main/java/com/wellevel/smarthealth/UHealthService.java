/*
 * Acts as the app's Android service, linking a native health library (reached through healthJni
 * and broadcast actions) to the local SQLite database, the server sync handlers and the screens.
 * Broadcasts reach recvEventBrcastRcvr, which handles app actions itself and hands any unmatched
 * action to procRequest. There, native requests call into the JNI layer and send a response
 * broadcast, while response and event actions drive the Bluetooth service-enable chain, the
 * discover-then-register handshake and the storing of received measurements. Many fields are
 * static and shared with other classes. onCreate must run first, since it sets appContext, the JNI
 * objects and the sync handlers.
 */
package com.wellevel.smarthealth;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.wellevel.smarthealth.component.SurveyAnswers;
import com.wellevel.smarthealth.component.UHealthComponentDuplicatedActivity;
import com.wellevel.smarthealth.component.UHealthComponentProgressActivity;
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.component.UhealthComponentSurveyActivity;
import com.wellevel.smarthealth.database.ActivityRecord;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.database.AvailableDevice;
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.BloodSugarRecord;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.NoticeInfo;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.measure.UHealthMeasureADActivity;
import com.wellevel.smarthealth.medication.UHealthAlarm;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthMedicationPickupActivity;
import com.wellevel.smarthealth.medication.UHealthMedicationRecordActivity;
import com.wellevel.smarthealth.notice.UHealthNoticeDetailActivity;
import com.wellevel.smarthealth.notice.UHealthNoticeListActivity;
import com.wellevel.smarthealth.setting.UHealthSettingActivity;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.sync.NotificationSync;
import com.wellevel.smarthealth.sync.RemoteCallSync;
import com.wellevel.smarthealth.sync.TelemedicineSync;
import com.wellevel.smarthealth.sync.UHealthMedicationSync;
import com.wellevel.smarthealth.sync.UHealthSyncLogin;
import com.wellevel.smarthealth.sync.UHealthSyncMeasure;
import com.wellevel.smarthealth.sync.UHealthSyncUserInfo;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineActivity;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.AppUpdateHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;
import com.wellevel.sync.AppointmentAlarmScheduler;
import com.wellevel.sync.LoginResultHandler;
import com.wellevel.sync.MeasureTargetSync;
import com.wellevel.sync.MedicationListLoader;
import com.wellevel.sync.MedicationSync;
import com.wellevel.sync.SyncResultHandler;
import com.lge.uhealth.UHealthAction.UHealthActionEvBattery;
import com.lge.uhealth.UHealthAction.UHealthActionEvDisconnectDev;
import com.lge.uhealth.UHealthAction.UHealthActionEvMeasureAccum;
import com.lge.uhealth.UHealthAction.UHealthActionEvMeasureAccumLast;
import com.lge.uhealth.UHealthAction.UHealthActionEvMeasureLatest;
import com.lge.uhealth.UHealthAction.UHealthActionReqDisableTrp;
import com.lge.uhealth.UHealthAction.UHealthActionReqDiscoverDev;
import com.lge.uhealth.UHealthAction.UHealthActionReqDiscoverDevStop;
import com.lge.uhealth.UHealthAction.UHealthActionReqEnableTrp;
import com.lge.uhealth.UHealthAction.UHealthActionReqGetMsrAccum;
import com.lge.uhealth.UHealthAction.UHealthActionReqInit;
import com.lge.uhealth.UHealthAction.UHealthActionReqReadMsr;
import com.lge.uhealth.UHealthAction.UHealthActionReqRegisterDev;
import com.lge.uhealth.UHealthAction.UHealthActionReqRegisterDevStop;
import com.lge.uhealth.UHealthAction.UHealthActionReqSendResponse;
import com.lge.uhealth.UHealthAction.UHealthActionReqUnRegisterDev;
import com.lge.uhealth.UHealthAction.UHealthActionResDeinit;
import com.lge.uhealth.UHealthAction.UHealthActionResDisableTrp;
import com.lge.uhealth.UHealthAction.UHealthActionResDiscoverDev;
import com.lge.uhealth.UHealthAction.UHealthActionResDiscoverDevStop;
import com.lge.uhealth.UHealthAction.UHealthActionResEnableTrp;
import com.lge.uhealth.UHealthAction.UHealthActionResGetDevList;
import com.lge.uhealth.UHealthAction.UHealthActionResGetMsrAccum;
import com.lge.uhealth.UHealthAction.UHealthActionResInit;
import com.lge.uhealth.UHealthAction.UHealthActionResRegisterDev;
import com.lge.uhealth.UHealthAction.UHealthActionResUnRegisterDev;
import com.lge.uhealth.UHealthAction.UHealthActionSetPsnInfo;
import com.lge.uhealth.UHealthAction.UHealthActionSetPsnLifegramInfo;
import com.lge.uhealth.UHealthAction.UHealthMeasure;
import com.lge.uhealth.UHealthAction.UHealthMeasureAMBlock;
import com.lge.uhealth.bluetooth.UHealthBluetooth;
import com.lge.uhealth.jni.UHealthExJNI;
import com.lge.uhealth.jni.UHealthJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Most state sits in static fields, so activities, the broadcast receiver and the sync classes can
 * read it without a reference to the service. The instance fields hold the Bluetooth and JNI
 * objects, the sync handlers, the timers and the discovery, registration and measurement data in
 * progress.
 */
public class UHealthService extends Service {
    /**
     * Both fields hold only the last PendingIntent built by the telemedicine alarm loops below.
     * Each iteration overwrites them, so after a loop they refer to the final appointment's
     * request codes.
     */
    public static PendingIntent telemedAlarmIntent;
    public static PendingIntent telemedStartIntent;
    public static String[][] apkTable;
    public static String language;
    /**
     * Set to the service itself in onCreate. Static helpers such as cancelAlarmEvt, setAlarmEvt,
     * isUHealthForeground and the cookie and login-type getters dereference it, so they need the
     * service to have been created first.
     */
    static Context appContext;
    public static ServiceInfo[] diagnosisList;
    public static ServiceInfo mainWorker;
    public static FitnessDetail[] diagnosisDetails;
    public static String noticeTitle;
    public static String noticeContent;
    public static int noticeCount;
    public static Context sharedContext;
    public static String[] updateList;
    public static boolean isActive = false;
    public static boolean isRunning = false;
    public static boolean isCaller = true;
    /**
     * Login mode constants. loginMode starts at MODE_FACE, and onCreate logs it without changing
     * it.
     */
    public static int MODE_NONE = 0;
    public static int MODE_PASSWORD = 1;
    public static int MODE_VOICE = 2;
    public static int MODE_FACE = 3;
    public static int loginMode = UHealthService.MODE_FACE;
    public static String wifiMac = null;
    public static String duplicateLoginYn = "N";
    public static String normalFlagY = "Y";
    public static String gcmRegistrationId = null;
    public static boolean voiceRecogEnabled = false;
    public static String registeredDevice = null;
    /**
     * Enable state of the first Bluetooth service name: 0 means not yet requested, 1 means the
     * request was sent, 2 means RES_ENABLE_TRP confirmed it. Bluetooth turning on and a successful
     * RES_DISABLE_TRP reset it to 0.
     */
    public static int pwAccessState = 0;
    /**
     * The same three-step state for the second service name. procRequest requests this name only
     * after the first one has left state 0.
     */
    public static int lgeServiceState = 0;
    /**
     * Index in updateList of the next item procUpdateInformation will download. It goes up by one
     * per item and is set back to 0 once the list has been worked through.
     */
    public static int updateOrder = 0;
    public static boolean updateInProgress = false;
    /**
     * Set when sendPsnInfo found a profile row or the display name missing. After the next
     * completed update list, procUpdateInformation calls sendPsnInfo again and reschedules the
     * alarms.
     */
    static boolean noUserInfo = false;
    public static boolean measureInProgress = false;
    public static String remoteCallResponse = null;
    public static boolean autoSync = true;
    public static int vibrationDuration = 70;
    public static boolean isDemo = false;
    /**
     * Server base URL used until onCreate replaces it with the stored server_ip setting, which
     * onCreate first creates or rewrites.
     */
    public static String serverIp = "https://203.0.113.10:1443";
    public static int surveyCount = 0;
    public static int apkCount = 0;
    public static boolean needUpgrade = false;
    public static boolean lowBattery = false;
    /**
     * surveyFlag records that the survey was already started, so neither upgradeApplication nor
     * procUpdateInformation starts it again while the flag stays true. Both also require
     * surveyItems to be non-null.
     */
    public static boolean surveyFlag = false;
    public static SurveyAnswers[] surveyItems = null;
    public static int retryCount = 0;
    /**
     * Gate for sendPsnInfo, which returns at once while this is false. procRequest sets it when
     * RES_ENABLE_TRP succeeds and another service name is still to be requested.
     */
    public static boolean trpEnabled = false;
    public static String videoVisitSeqNo = "";
    public static String deviceModel = "";
    public static String callId = "";
    public static String initUserId = "INIT_USER_ID";
    public static String serverSessionId = null;
    public static int remoteCallStatus = 0;
    public static boolean isAlarmOn = true;
    public static String lastMessage = "";
    public static String userDisplayName = null;
    public static String appName = "Health App";
    public static String remoteCallInfo = null;
    /**
     * Written as a side effect of getTargetTimeMillis and read back by restartAllAlarmTeleMed
     * straight after that call. It stays null until a string of at least 16 characters has been
     * parsed.
     */
    private static Long targetTimeMillis = null;
    /**
     * Polling period in seconds, held as a decimal string. setPollingServerTimer treats "20" as
     * polling off, and onCreate stores "10" when the setting is missing or holds the text null.
     */
    public static String pollingInterval = "0";
    public static boolean isLogout = false;
    public static boolean isSyncEnabled = true;
    public static boolean isNotifyOn = true;
    /**
     * Tutorial mode makes onCreate use the alternative sync handler classes and forces the polling
     * interval to "20". It also makes procUpdateInformation insert demo data and changes which
     * packages count as in front.
     */
    public static boolean tutorialMode = false;
    /**
     * Number of demo rows insertDemoData writes per measurement category.
     */
    private static int batchSize = 10;
    public static int screenOrientation = -1;
    public static boolean speakNoticeTitle = false;
    public static boolean isPollingStarted = false;
    public static String appointmentSeqNo;
    public static boolean voiceRecognitionEnabled = true;
    public static boolean faceRecognitionEnabled = true;
    public static boolean balanceEnabled = false;
    public static String pinCode = null;
    public static boolean isSyncing = false;
    public static boolean isLoginWait = false;
    public static boolean isRestarting = false;
    public static String lastStartDate = "";
    public static String lastEndDate = "";
    public static Runnable deleteZipHtmlTask = new StaticInitDelayTask();
    private UHealthBluetooth bluetoothController;
    private UHealthExJNI extendedJni;
    UHealthSyncLogin loginSync;
    private UHealthSyncUserInfo phrSync;
    private UHealthSyncMeasure measureSync;
    private UHealthMedicationSync medicationSync;
    private NotificationSync noticeSync;
    private TelemedicineSync appointmentSync;
    RemoteCallSync remoteCallSync;
    /**
     * The last intent passed to recvEventBrcastRcvr. Both sendEventActivity methods copy its
     * MEASUREMNT_TIME extra into the intent they start.
     */
    private Intent lastIntent;
    private Timer registerTimer;
    /**
     * Discovery and registration state: 0 idle or registered, 1 discovery started, 2 register
     * request sent to the JNI layer, 3 stop requested. The RES_DISCOVER_DEV_STOP and
     * REQ_REGISTER_DEV_STOP branches depend on it.
     */
    private int registerStatus;
    String registerDevName;
    String registerDevAddr;
    /**
     * Timer that runs PeriodicCheckTask. setPollingServerTimer and onDestroy cancel it and set it
     * to null.
     */
    private Timer pollingTimer;
    boolean isReady;
    UHealthJNI healthJni;
    /**
     * The single toast created in onCreate. Every toast shown by this service reuses it with new
     * text.
     */
    Toast toast;
    /**
     * Device data collected while discovering: the spec code, whether the name was recognised
     * (sent as the register mode), the name, the address and the PIN. RES_REGISTER_DEV clears them
     * after a successful registration.
     */
    public int deviceSpec = 0;
    public int deviceKnown = 0;
    public String discoveredName = null;
    public String discoveredAddr = null;
    public String devicePin = null;
    /**
     * Kind of the last measurement received: 1 activity, 2 weight, 3 glucose, 4 blood pressure, 5
     * temperature, 6 oxygen saturation, 0 none. The disconnect handling reads it, and
     * sendEventActivity and sendEventActivityForLifeGram reset it to 0.
     */
    private int measureType = 0;
    private boolean disconnectHandled = false;
    /**
     * Optional AMC extra from the last discover request. When it matches one of two codes,
     * RES_DISCOVER_DEV overrides the name-based spec with 0x10 or 0x20.
     */
    private String amcCode = null;
    /**
     * Day totals read before an activity batch is stored. sendEventActivityForLifeGram sends them
     * as extras and then zeroes them.
     */
    private int calorySum = 0;
    private int stepSum = 0;
    private int walkDuration = 0;
    private int runDuration = 0;
    /**
     * Binder returned by onBind. The handler below is passed to every sync handler that onCreate
     * builds.
     */
    private final IUHealthStub serviceBinder = new ServiceStateListener(this);
    private final Handler handler = new ServiceMessageHandler(this);
    Runnable remoteCallTask = new RemoteCallTask(this);
    /**
     * dupDetectTask runs on its own thread, named DUPLICATION_DETECT, when handleLogout is caused
     * by a duplicate login.
     */
    Runnable dupDetectTask = new LogoutDelayTask(this);
    Runnable serverCheckTask = new MacAddressFetcher(this);

    /**
     * Returns null until onCreate has assigned appContext.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Starts or cancels the one-shot timer that fires RegisterDevStopTask if discovery or
     * registration does not finish. Mode 2 allows 300 s and any other mode 120 s, so mode 1
     * schedules the task 120 * 1000 = 120000 ms later.
     */
    private void setRegisterTimer(int mode, boolean set) {
        int timerSec = 120;
        if (mode == 2)
            timerSec = 300;
        Log.d("UHEALTH", "UHealthService::setRegisterTimer-> isSet: " + set + ", name: " + registerDevName + ", addr: " + registerDevAddr + ", duration: " + timerSec);
        if (set == true) {
            // Cancelling first keeps only one stop task pending when discovery and then
            // registration restart the timer back to back.
            if (registerTimer != null)
                registerTimer.cancel();
            registerTimer = new Timer();
            registerTimer.schedule(new RegisterDevStopTask(this), (timerSec * 1000));
        } else {
            registerTimer.cancel();
        }
    }

    /**
     * Ends a measurement batch. It closes the database shared by the batch, then broadcasts
     * REQ_SEND_RESPONSE with value 2, which procRequest passes to healthJni.SendResponse. Every
     * early return in the measurement branch of procRequest, and its normal end, come through
     * here, so each batch closes the database and answers the native side exactly once.
     */
    private void finishMeasure(SQLiteDatabase db) {
        db.close();
        UHealthActionReqSendResponse response = new UHealthActionReqSendResponse();
        response.value = 2;
        Intent responseIntent = new Intent("com.lge.uhealth.REQ_SEND_RESPONSE");
        responseIntent.putExtra("com.lge.uhealth.REQ_SEND_RESPONSE", response);
        sendBroadcast(responseIntent);
    }

    /**
     * Pushes the user's name, age, gender, height, weight and id to the native layer through a
     * SET_PSN_INFO broadcast. It does nothing until trpEnabled is set. On missing profile data it
     * sets noUserInfo so the push is retried later. The caller may pass any Context; the database
     * is opened and closed inside this method.
     */
    public static void sendPsnInfo(Context context) {
        // Returning here leaves noUserInfo as it was, so a push skipped before the services are
        // enabled is not marked for retry.
        if (trpEnabled == false) {
            Log.d("UHEALTH", "UHealthService::setPsnInfoForConnectivity-> before " + "trp enabled");
            return;
        }

        HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MemberDao userDao = new MemberDao(db);
        DateTimeUtils dateUtils = new DateTimeUtils();

        UserInfo userInfoRow = userDao.getMember();
        // A null userDisplayName falls back to the fixed appName.
        String name = userDisplayName != null ? userDisplayName : appName;
        BodyMetrics bodyMetricsRow = userDao.getBody();
        UserInfo2 loginUser = userDao.getLogin();

        UHealthActionSetPsnInfo psnInfo = new UHealthActionSetPsnInfo();
        // A missing member, body or login row, or an empty name, aborts the push and sets
        // noUserInfo. The database is closed before returning.
        if (userInfoRow == null || bodyMetricsRow == null || loginUser == null || name == null || name.equals("")) {
            noUserInfo = true;
            Log.d("UHEALTH", "UHealthService::setPsnInfoForConnectivity() -> no user information: " + noUserInfo);
            db.close();
            return;
        }
        psnInfo.name = name;
        psnInfo.nameLen = psnInfo.name.length();
        psnInfo.age = dateUtils.yearsSince(userInfoRow.birthday);
        // Gender code 1 is sent as 1; any other stored value, including 0, is sent as 2.
        psnInfo.gen = userInfoRow.gender == 1 ? 1 : 2;
        // The casts truncate, so a height of 172.9 cm is sent as 172 and a weight of 68.7 kg as
        // 68.
        psnInfo.hgt = (int) bodyMetricsRow.heightCm;
        psnInfo.wgt = (int) bodyMetricsRow.weightKg;
        psnInfo.id = loginUser.userId;
        psnInfo.idLen = psnInfo.id.length();

        Log.d("UHEALTH", "UHealthService::setPsnInfoForConnectivity-> set request");
        Intent setPsnIntent = new Intent("com.lge.uhealth.SET_PSN_INFO");
        setPsnIntent.putExtra("com.lge.uhealth.SET_PSN_INFO", psnInfo);
        // procRequest handles the SET_PSN_INFO broadcast: it calls the JNI setter and then sends
        // the extended personal-info broadcast.
        context.sendBroadcast(setPsnIntent);
        noUserInfo = false;
        Log.d("UHEALTH", "UHealthService::setPsnInfoForConnectivity() -> set user information: " + noUserInfo);
        db.close();
    }

    /**
     * Cancels the alarm for one action by rebuilding a PendingIntent equal to the one setAlarmEvt
     * made: same receiver class, same action and request code 0. Extras play no part in that
     * equality, so there is one alarm slot per action.
     */
    public static void cancelAlarmEvt(String evt) {
        Log.d("UHEALTH", "UHealthService::cancelAlarmEvt->action : " + evt);
        PendingIntent pIntent;
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(appContext, UHealthBcastRcvr.class);

        intent.setAction(evt);
        pIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);

        am.cancel(pIntent);
    }

    /**
     * Schedules a one-shot RTC_WAKEUP alarm, millis from now, that broadcasts evt to
     * UHealthBcastRcvr. The PendingIntent is equal for equal actions, so scheduling an action
     * again replaces its pending alarm instead of adding a second one.
     */
    private static void setAlarmEvt(String evt, long millis) {
        PendingIntent pIntent;

        Log.d("UHEALTH", "UHealthService::setAlarmEvt->action : " + evt + ", time : " + millis);
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(appContext, UHealthBcastRcvr.class);

        intent.setAction(evt);
        pIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millis, pIntent);
    }

    /**
     * Marks the session as logged out and stores login_status OFF. It then either shows the
     * duplicate-login screen or resets the terminal id and notifies the screens. Finally it clears
     * notifications, alarms and the polling timer.
     */
    private void handleLogout(Intent dupIntent) {

        isLogout = true;
        HealthcareDbHelper db = new HealthcareDbHelper(this);
        SQLiteDatabase dbCtlg = db.getWritableDatabase();
        HealthDao2 dao = new HealthDao2(dbCtlg);
        // updateSetting returns the number of changed rows. A result of 0 means no login_status
        // row exists yet, so the setting is inserted instead.
        int retVal = dao.updateSetting("login_status", "OFF");
        if (retVal == 0) {
            dao.saveSetting("login_status", "OFF");
        }
        Boolean isDupDetect = dupIntent.getBooleanExtra("dup_detect", false);
        // On a duplicate-login logout, the delayed task runs on its own thread and the duplicate
        // screen opens. NEW_TASK is needed to start an activity from a service, and CLEAR_TOP
        // drops any copy already on the stack.
        if (isDupDetect) {
            Log.d("UHEALTH", "UhealthService::recvEventBrcastRcvr-> Dup detected ");
            Thread thread = new Thread(null, dupDetectTask, "DUPLICATION_DETECT");
            thread.start();
            Intent duplicatedIntent = new Intent(appContext, UHealthComponentDuplicatedActivity.class);
            duplicatedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            duplicatedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(duplicatedIntent);
        } else {
            // A normal logout re-initialises the terminal id and sends the LOGOUT event as an
            // activity intent.
            loginSync.initTerminalID();
            sendEventActivity("com.wellevel.smarthealth.LOGOUT", true);
        }
        userDisplayName = null;
        // The listed scheduled syncs and the poll are stopped, so none of them fires for the
        // logged-out user.
        cancelAlarmNotiEvent();
        setPollingServerTimer(false);
        dbCtlg.close();
    }

    // next run : 10 min later
    public static void setNextUploadDownload(String evt) {
        Log.d("UHEALTH", "UHealthService::setNextUploadDownload-> action: " + evt);
        // The progress dialog is closed only when one of the app's packages is in front. The delay
        // of 600000 ms is 10 * 60 * 1000.
        if (isUHealthForeground()) {
            UHealthActivity.stopProgressDialog();
        }
        setAlarmEvt(evt, 10 * 60 * 1000L);
    }

    /**
     * Cancels any running poll and, when runFlag is true, starts PeriodicCheckTask on a new Timer
     * at the configured interval. An interval of "20" stops polling whatever runFlag says.
     */
    void setPollingServerTimer(boolean runFlag) {
        // Tutorial mode overwrites the shared static, so while tutorialMode is set every call ends
        // with polling stopped.
        if (tutorialMode) {
            pollingInterval = "20";
        }
        // pollingInterval must hold a decimal integer. Integer.valueOf throws
        // NumberFormatException on anything else, including null.
        switch (Integer.valueOf(pollingInterval)) {
            case 20:
                if (pollingTimer != null) {
                    pollingTimer.cancel();
                    pollingTimer = null;
                }
                break;
            default:
                Log.d("UHEALTH", "UHealthService::setPollingServerTimer -> runFlag : " + runFlag);
                if (pollingTimer != null) {
                    pollingTimer.cancel();
                    pollingTimer = null;
                }
                if (runFlag) {
                    // Seconds become milliseconds: the default "10" gives a first delay of 10000
                    // ms and 10000 ms between runs, with a fixed delay between them. With runFlag
                    // true, an interval of 0 or less makes Timer.schedule throw
                    // IllegalArgumentException.
                    long period = Integer.valueOf(pollingInterval) * 1000L;
                    pollingTimer = new Timer();
                    pollingTimer.schedule(new PeriodicCheckTask(this), period, period);
                }
                break;
        }
    }

    /**
     * Masks the screen-size bits of the configuration. Only sizes above SCREENLAYOUT_SIZE_LARGE,
     * that is XLARGE, count as a tablet, so a LARGE screen returns false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Central handler for native-layer actions. Request actions call the matching healthJni
     * method: a return code of 0 builds a response with result 0, 1 means pending and sends
     * nothing, and any other value builds a response with result 2. Response and event actions
     * advance the enable, discovery and registration chains or store measurements. The response
     * intent chosen, if any, is broadcast once at the end.
     */
    private void procRequest(Intent eventIntent) {
        int ret = 0;
        Intent resIntent = null;

        Log.d("UHEALTH", "UHealthService::procRequest-> intent: " + eventIntent.getAction());
        Bundle extras = eventIntent.getExtras();

        // The init request carries the protocol value that onStart and the Bluetooth STATE_ON
        // handling set to 5.
        if (eventIntent.getAction().equals("com.lge.uhealth.REQ_INIT")) {
            UHealthActionReqInit req = (UHealthActionReqInit) extras.getParcelable("com.lge.uhealth.REQ_INIT");

            ret = healthJni.Init(req.prot, req.communication);
            if (ret == 0) {
                UHealthActionResInit res = new UHealthActionResInit();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_INIT");
                resIntent.putExtra("com.lge.uhealth.RES_INIT", res);
            } else if (ret == 1) {
                // pending
            } else {
                UHealthActionResInit res = new UHealthActionResInit();
                res.result = 2;

                resIntent = new Intent("com.lge.uhealth.RES_INIT");
                resIntent.putExtra("com.lge.uhealth.RES_INIT", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_DEINIT")) {
            // Deinit needs no payload. The failed-init path sends REQ_DEINIT without extras, which
            // works because this branch reads none.
            ret = healthJni.Deinit();
            if (ret == 0) {
                UHealthActionResDeinit res = new UHealthActionResDeinit();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_DEINIT");
                resIntent.putExtra("com.lge.uhealth.RES_DEINIT", res);
            } else if (ret == 1) {
                // pending
            } else {
                UHealthActionResDeinit res = new UHealthActionResDeinit();
                res.result = 2;

                resIntent = new Intent("com.lge.uhealth.RES_DEINIT");
                resIntent.putExtra("com.lge.uhealth.RES_DEINIT", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_ENABLE_TRP")) {
            UHealthActionReqEnableTrp req = (UHealthActionReqEnableTrp) extras.getParcelable("com.lge.uhealth.REQ_ENABLE_TRP");

            // The service name is copied into the response so that RES_ENABLE_TRP can log which
            // name was enabled.
            ret = healthJni.EnableTrp(req.trp, req.svcName);
            if (ret == 0) {
                UHealthActionResEnableTrp res = new UHealthActionResEnableTrp();
                res.result = 0;
                res.svcName = req.svcName;

                resIntent = new Intent("com.lge.uhealth.RES_ENABLE_TRP");
                resIntent.putExtra("com.lge.uhealth.RES_ENABLE_TRP", res);
            } else if (ret == 1) {
                // pending
            } else {
                UHealthActionResEnableTrp res = new UHealthActionResEnableTrp();
                res.result = 2;
                res.svcName = req.svcName;

                resIntent = new Intent("com.lge.uhealth.RES_ENABLE_TRP");
                resIntent.putExtra("com.lge.uhealth.RES_ENABLE_TRP", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_DISABLE_TRP")) {
            UHealthActionReqDisableTrp req = (UHealthActionReqDisableTrp) extras.getParcelable("com.lge.uhealth.REQ_DISABLE_TRP");

            // Disabling always passes the second service name, whatever the request holds; only
            // req.trp is taken from the request.
            ret = healthJni.DisableTrp(req.trp, "LGE uHealth");
            if (ret == 0) {
                UHealthActionResDisableTrp res = new UHealthActionResDisableTrp();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_DISABLE_TRP");
                resIntent.putExtra("com.lge.uhealth.RES_DISABLE_TRP", res);
            } else if (ret == 1) {
                // pending
            } else {
                UHealthActionResDisableTrp res = new UHealthActionResDisableTrp();
                res.result = 2;

                resIntent = new Intent("com.lge.uhealth.RES_DISABLE_TRP");
                resIntent.putExtra("com.lge.uhealth.RES_DISABLE_TRP", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_DISCOVER_DEV")) {
            UHealthActionReqDiscoverDev req = (UHealthActionReqDiscoverDev) extras.getParcelable("com.lge.uhealth.REQ_DISCOVER_DEV");
            Log.d("UHEALTH", "UHealthService::procRequest -> discover : " + req.name);
            // The request picks the search key: mode 1 searches by spec, 2 by address, 3 by name.
            // Any other mode counts as failure code 2 without calling the JNI layer.
            if (req.mode == 1) {
                ret = healthJni.DiscoverDevBySpec(req.trp, req.spec);
            } else if (req.mode == 2) {
                ret = healthJni.DiscoverDevByAddr(req.trp, req.addr);
            } else if (req.mode == 3) {
                ret = healthJni.DiscoverDevByName(req.trp, req.name);
            } else {
                Log.d("UHEALTH", "UHealthService::procRequest-> discover error(invalid mode: " + req.mode + ")");
                ret = 2;
            }

            Log.d("UHEALTH", "UHealthService::procRequest -> res : " + ret);

            // The discovery state is recorded and the 120 s stop timer started even when the call
            // failed. registerStatus 1 lets a later REQ_REGISTER_DEV_STOP cancel that timer.
            registerDevName = req.name;
            registerDevAddr = req.addr;
            registerStatus = 1;
            // The requested spec is kept. RES_DISCOVER_DEV may later replace it, based on the
            // device name or the AMC code.
            deviceSpec = req.spec;
            Log.d("UHEALTH", "UHealthService::procRequest -> mRegDevName : " + registerDevName);
            Log.d("UHEALTH", "UHealthService::procRequest -> mRegDevAddr : " + registerDevAddr);
            Log.d("UHEALTH", "UHealthService::procRequest -> mRegStatus : " + registerStatus);
            setRegisterTimer(1, true);
            amcCode = eventIntent.getStringExtra("AMC");
            Log.d("UHEALTH", "UHealthService::procRequest -> amc : " + amcCode);
            // A ret of 0 answers success and 1 sends no response. Any other value, including 2
            // from an invalid mode, answers with result 2.
            if (ret == 0) {
                Log.d("UHEALTH", "UHealthService::procRequest -> RES_SUCCESS");

                UHealthActionResDiscoverDev res = new UHealthActionResDiscoverDev();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_DISCOVER_DEV");
                resIntent.putExtra("com.lge.uhealth.RES_DISCOVER_DEV", res);
            } else if (ret != 1) {
                Log.d("UHEALTH", "UHealthService::procRequest -> RES_PENDING");

                UHealthActionResDiscoverDev res = new UHealthActionResDiscoverDev();
                res.result = 2;

                resIntent = new Intent("com.lge.uhealth.RES_DISCOVER_DEV");
                resIntent.putExtra("com.lge.uhealth.RES_DISCOVER_DEV", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_DISCOVER_DEV_STOP")) {

            // Only a successful stop is answered. A failed stop sends no response, so the
            // registration chain does not advance from here.
            UHealthActionReqDiscoverDevStop req = (UHealthActionReqDiscoverDevStop) extras.getParcelable("com.lge.uhealth.REQ_DISCOVER_DEV_STOP");
            ret = healthJni.DiscoverDevStop(req.trp);
            if (ret == 0) {
                UHealthActionResDiscoverDevStop res = new UHealthActionResDiscoverDevStop();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_DISCOVER_DEV_STOP");
                resIntent.putExtra("com.lge.uhealth.RES_DISCOVER_DEV_STOP", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_REGISTER_DEV")) {
            UHealthActionReqRegisterDev req = (UHealthActionReqRegisterDev) extras.getParcelable("com.lge.uhealth.REQ_REGISTER_DEV");

            // Registration sets state 2 whatever the result. Only register mode 2 restarts the
            // stop timer, with 300 s.
            ret = healthJni.RegisterDev(req.trp, req.spec, req.name, req.addr, req.sec, req.mode);
            registerDevName = req.name;
            registerDevAddr = req.addr;
            registerStatus = 2;
            if (req.mode == 2)
                setRegisterTimer(2, true);
            if (ret == 0) {
                UHealthActionResRegisterDev res = new UHealthActionResRegisterDev();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_REGISTER_DEV");
                resIntent.putExtra("com.lge.uhealth.RES_REGISTER_DEV", res);
            } else if (ret == 1) {
                // pending
            } else {
                UHealthActionResRegisterDev res = new UHealthActionResRegisterDev();
                res.result = 2;

                resIntent = new Intent("com.lge.uhealth.RES_REGISTER_DEV");
                resIntent.putExtra("com.lge.uhealth.RES_REGISTER_DEV", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_REGISTER_DEV_STOP")) {
            UHealthActionReqRegisterDevStop req = (UHealthActionReqRegisterDevStop) extras.getParcelable("com.lge.uhealth.REQ_REGISTER_DEV_STOP");

            Log.d("UHEALTH", "UHealthService::procRequest-> register dev stop-> mRegStatus: " + registerStatus);
            // A stop is acted on only while discovery (1) or registration (2) is active.
            // Afterwards the state is 3, which makes a later RES_DISCOVER_DEV_STOP answer with
            // RES_REGISTER_DEV_STOP instead of going on to register.
            if (registerStatus == 1 || registerStatus == 2) {
                setRegisterTimer(0, false);

                // During registration, the native register is stopped when a name is given, and
                // the stop is answered at once. During discovery, the answer waits for
                // RES_DISCOVER_DEV_STOP.
                if (registerStatus == 2) {

                    if (req.name != null) {
                        healthJni.RegisterDevStop(req.name, req.addr);
                    }

                    resIntent = new Intent("com.lge.uhealth.RES_REGISTER_DEV_STOP");
                }
                registerStatus = 3;
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.RES_REGISTER_DEV_STOP")) {
            // A finished stop reports the DEVICE_REGISTER event to the screens as failed.
            procEventJNI("com.wellevel.smarthealth.DEVICE_REGISTER", false);
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_UNREGISTER_DEV")) {
            UHealthActionReqUnRegisterDev req = (UHealthActionReqUnRegisterDev) extras.getParcelable("com.lge.uhealth.REQ_UNREGISTER_DEV");

            ret = healthJni.UnRegisterDev(req.name, req.addr);
            if (ret == 0) {
                UHealthActionResUnRegisterDev res = new UHealthActionResUnRegisterDev();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_UNREGISTER_DEV");
                resIntent.putExtra("com.lge.uhealth.RES_UNREGISTER_DEV", res);
            } else if (ret == 1) {
                // pending
            } else {
                UHealthActionResUnRegisterDev res = new UHealthActionResUnRegisterDev();
                res.result = 2;

                resIntent = new Intent("com.lge.uhealth.RES_UNREGISTER_DEV");
                resIntent.putExtra("com.lge.uhealth.RES_UNREGISTER_DEV", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_GET_MEASURE_ACCUM")) {
            UHealthActionReqGetMsrAccum req = (UHealthActionReqGetMsrAccum) extras.getParcelable("com.lge.uhealth.REQ_GET_MEASURE_ACCUM");

            ret = healthJni.GetMsrAccum(req.devId, req.spec);
            if (ret == 0) {
                UHealthActionResGetMsrAccum res = new UHealthActionResGetMsrAccum();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_GET_MEASURE_ACCUM");
                resIntent.putExtra("com.lge.uhealth.RES_GET_MEASURE_ACCUM", res);
            } else if (ret == 1) {
                // pending
            } else {
                UHealthActionResGetMsrAccum res = new UHealthActionResGetMsrAccum();
                res.result = 2;

                resIntent = new Intent("com.lge.uhealth.RES_GET_MEASURE_ACCUM");
                resIntent.putExtra("com.lge.uhealth.RES_GET_MEASURE_ACCUM", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_GET_DEV_LIST")) {
            ret = healthJni.GetDevList();
            if (ret == 0) {
                UHealthActionResGetDevList res = new UHealthActionResGetDevList();
                res.result = 0;

                resIntent = new Intent("com.lge.uhealth.RES_GET_DEV_LIST");
                resIntent.putExtra("com.lge.uhealth.RES_GET_DEV_LIST", res);
            } else if (ret == 1) {
                // pending
            } else {
                UHealthActionResGetDevList res = new UHealthActionResGetDevList();
                res.result = 2;

                resIntent = new Intent("com.lge.uhealth.RES_GET_DEV_LIST");
                resIntent.putExtra("com.lge.uhealth.RES_GET_DEV_LIST", res);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.EV_DISCONNECT_DEV")) {
            // Disconnect event from the native layer. The RFCOMM link is dropped, and an app-level
            // EV_DISCONNECT_DEV is broadcast to UHealthBcastRcvr; recvEventBrcastRcvr handles that
            // action according to measureType.
            bluetoothController.rfcommDisconnect();
            UHealthActionEvDisconnectDev evt = (UHealthActionEvDisconnectDev) eventIntent.getExtras().getParcelable("com.lge.uhealth.EV_DISCONNECT_DEV");
            Intent intent = new Intent(this, UHealthBcastRcvr.class);
            intent.setAction("com.wellevel.smarthealth.EV_DISCONNECT_DEV");
            sendBroadcast(intent);

            Log.d("UHEALTH", "UHealthService::recvEventBcastReceiver-> id: " + evt.id + ", addr: " + evt.addr);
            // A device id of 0 is treated as an unregistered device: a toast and spoken text name
            // the device.
            if (evt.id == 0) {
                toast.setText(String.valueOf(getString(com.wellevel.mydoctor.R.string.txt_not_register_dev)) + "\n[" + evt.name + "]");
                toast.setGravity(Gravity.BOTTOM, 0, 400);
                toast.show();
                TtsHelper.speak(null, 0, String.valueOf(getString(com.wellevel.mydoctor.R.string.txt_not_register_dev)) + evt.name);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.RES_INIT")) {
            // A successful init starts the enable chain. The first service name is requested when
            // its state is 0, otherwise the second; when both are already past 0, nothing is sent.
            UHealthActionResInit evt = (UHealthActionResInit) extras.getParcelable("com.lge.uhealth.RES_INIT");

            if (evt.result == 0) {
                UHealthActionReqEnableTrp reqType = new UHealthActionReqEnableTrp();
                reqType.trp = 1;

                if (pwAccessState == 0) {
                    reqType.svcName = "PWAccessP";
                    pwAccessState = 1;
                } else if (lgeServiceState == 0) {
                    reqType.svcName = "LGE uHealth";
                    lgeServiceState = 1;
                } else {
                    Log.e("UHEALTH", "UHealthServce::procRequest-> no service to enable");
                    return;
                }

                Intent reqIntent = new Intent("com.lge.uhealth.REQ_ENABLE_TRP");
                reqIntent.putExtra("com.lge.uhealth.REQ_ENABLE_TRP", reqType);
                sendBroadcast(reqIntent);
            } else {
                Log.d("UHEALTH", "UHealthService::procRequest-> ACTION_RES_INIT fail (res: " + evt.result + ")");
                // A failed init is answered by deinitialising the native layer.
                sendBroadcast(new Intent("com.lge.uhealth.REQ_DEINIT"));
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.RES_ENABLE_TRP")) {
            // Each successful enable promotes the requested name to state 2 and requests the next
            // name still at 0. From a fresh init: RES_INIT sets the first name to 1. Its success
            // makes it 2, requests the second name (state 1), sets trpEnabled and pushes personal
            // info. The second success makes that name 2 too, and the chain stops with both at 2.
            UHealthActionResEnableTrp evt = (UHealthActionResEnableTrp) extras.getParcelable("com.lge.uhealth.RES_ENABLE_TRP");

            if (evt.result != 0) {
                Log.d("UHEALTH", "UHealthService::procRequest-> ACTION_RES_ENABLE fail (res: " + evt.result + ")");
                // A failed enable leaves both states as they are, and shows and speaks the
                // failure.
                Toast.makeText(appContext, getString(com.wellevel.mydoctor.R.string.txt_platform_enable_fail), Toast.LENGTH_LONG).show();
                TtsHelper.speak(null, 0, getString(com.wellevel.mydoctor.R.string.txt_bluetooth_unstable));
            } else {
                Log.d("UHEALTH", "UHealthService::procRequest-> service name: " + evt.svcName);

                if (pwAccessState == 1) {
                    pwAccessState = 2;
                } else if (lgeServiceState == 1) {
                    lgeServiceState = 2;
                }

                if (pwAccessState == 0 || lgeServiceState == 0) {
                    UHealthActionReqEnableTrp reqType = new UHealthActionReqEnableTrp();
                    reqType.trp = 1;

                    if (pwAccessState == 0) {
                        reqType.svcName = "PWAccessP";
                        pwAccessState = 1;
                    } else {
                        reqType.svcName = "LGE uHealth";
                        lgeServiceState = 1;
                    }
                    Intent reqIntent = new Intent("com.lge.uhealth.REQ_ENABLE_TRP");
                    reqIntent.putExtra("com.lge.uhealth.REQ_ENABLE_TRP", reqType);
                    sendBroadcast(reqIntent);

                    // trpEnabled is raised while the second request is still pending, and
                    // sendPsnInfo runs straight after it.
                    trpEnabled = true;
                    sendPsnInfo(appContext);
                } else {
                    Log.i("UHEALTH", "UHealthServce::procRequest-> all services are enabled");
                    return;
                }
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.RES_DISABLE_TRP")) {

            // A successful disable resets both names to state 0, so the next init requests them
            // again.
            UHealthActionResDisableTrp evt = (UHealthActionResDisableTrp) extras.getParcelable("com.lge.uhealth.RES_DISABLE_TRP");

            if (evt.result == 0) {
                Log.d("UHEALTH", "UHealthService::procRequest-> ACTION_RES_DISABLE " + "success (res: " + evt.result + ")");
                pwAccessState = 0;
                lgeServiceState = 0;
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.RES_DISCOVER_DEV")) {
            Log.d("UHEALTH", "UHealthService::procRequest -> intent.getAction() = UHealthAction.ACTION_RES_DISCOVER_DEV");

            // A discovery hit stores the name, the address and a fixed PIN, and picks the spec
            // from a table of name prefixes (one entry needs an exact name match). Names not in
            // the table leave deviceKnown and deviceSpec unchanged.
            UHealthActionResDiscoverDev evt = (UHealthActionResDiscoverDev) extras.getParcelable("com.lge.uhealth.RES_DISCOVER_DEV");

            if (evt.result == 0) {
                discoveredName = evt.name;
                discoveredAddr = evt.addr;
                devicePin = "0000";

                if (discoveredName.startsWith("i-sens")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00000001;
                } else if (discoveredName.startsWith("LifeGram_AT")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00000008;
                } else if (discoveredName.equals("InBody")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00000400;
                } else if (discoveredName.startsWith("InBodyH20")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00004000;
                } else if (discoveredName.startsWith("TANITA BC-590BT")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00000200;
                } else if (discoveredName.startsWith("Continua_Std")) {
                    deviceKnown = 1;
                    deviceSpec = 0xFFFF0000;
                } else if (discoveredName.startsWith("Nonin_Medical")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00000800;
                } else if (discoveredName.startsWith("FORA P20")) {
                    deviceKnown = 1;
                    if (deviceSpec != 0x00001000) deviceSpec = 0x00000100; // a D30F (0x1000) also calls itself FORA P20
                } else if (discoveredName.startsWith("Taidoc-Device")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00002000;
                } else if (discoveredName.startsWith("Taidoc-Device")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00002000;
                } else if (discoveredName.startsWith("TEST-N-GO")) {
                    deviceKnown = 1;
                    deviceSpec = 0x00000040;
                }

                // A non-empty AMC code from the discover request overrides the name-based choice
                // for two codes.
                if (amcCode != null && !amcCode.equals("")) {
                    if (amcCode.equals("JNJ")) {
                        deviceKnown = 1;
                        deviceSpec = 0x00000010;
                    } else if (amcCode.equals("Bayer")) {
                        deviceKnown = 1;
                        deviceSpec = 0x00000020;
                    }
                }

                Log.d("UHEALTH", "UHealthService::procRequest-> ACTION_RES_DISCOVER_DEV(dev.name: " + evt.name + ", dev.addr: " + evt.addr + ")");
                // Discovery is stopped before registering. The register request is sent from the
                // RES_DISCOVER_DEV_STOP branch once the stop is confirmed.
                UHealthActionReqDiscoverDevStop reqType = new UHealthActionReqDiscoverDevStop();
                reqType.trp = 1;

                Intent reqIntent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV_STOP");
                reqIntent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV_STOP", reqType);
                sendBroadcast(reqIntent);
            } else {
                Log.d("UHEALTH", "UHealthService::procRequest-> ACTION_RES_DISCOVER_DEV fail (res: " + evt.result + ")");
                // A failed discovery reports DEVICE_REGISTER as failed.
                procEventJNI("com.wellevel.smarthealth.DEVICE_REGISTER", false);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.RES_DISCOVER_DEV_STOP")) {
            // State 3 means a stop was requested during discovery, so the chain ends with
            // RES_REGISTER_DEV_STOP instead of registering.
            if (registerStatus == 3) {
                resIntent = new Intent("com.lge.uhealth.RES_REGISTER_DEV_STOP");
            } else {
                UHealthActionResDiscoverDevStop evt = (UHealthActionResDiscoverDevStop) extras.getParcelable("com.lge.uhealth.RES_DISCOVER_DEV_STOP");

                if (evt.result == 0) {
                    // A confirmed stop without a discovered name means nothing was found, and this
                    // is reported as a failed registration.
                    if (discoveredName == null) {
                        Log.d("UHEALTH", "UHealthService::procRequest-> ACTION_RES_DISCOVER_DEV fail (res: " + evt.result + ")");
                        procEventJNI("com.wellevel.smarthealth.DEVICE_REGISTER", false);
                    } else {
                        UHealthActionReqRegisterDev reqType = new UHealthActionReqRegisterDev();
                        // Both branches set trp to 1. The register mode is deviceKnown, so
                        // recognised names register in mode 1.
                        if (discoveredName.equals("FORA P20") || discoveredName.equals("Taidoc-Device") || discoveredName.equals("TEST-N-GO")) {
                            reqType.trp = 1;
                        } else {
                            reqType.trp = 1;
                        }
                        reqType.spec = deviceSpec;
                        reqType.name = discoveredName;
                        reqType.addr = discoveredAddr;
                        reqType.sec = devicePin;
                        reqType.mode = deviceKnown;
                        // registeredDevice takes the address before the request is sent;
                        // RES_REGISTER_DEV sets it again from the native result.
                        registeredDevice = discoveredAddr;
                        Log.d("UHEALTH", "UHealthService::procRequest-> name: " + reqType.name + ", addr: " + reqType.addr);

                        if (discoveredName != null && discoveredAddr != null) {
                            Intent reqIntent = new Intent("com.lge.uhealth.REQ_REGISTER_DEV");
                            reqIntent.putExtra("com.lge.uhealth.REQ_REGISTER_DEV", reqType);
                            sendBroadcast(reqIntent);
                        } else {
                            Log.d("UHEALTH", "UHealthService::procRequest-> ACTION_RES_DISCOVER_DEV fail (res: " + evt.result + ")");
                            procEventJNI("com.wellevel.smarthealth.DEVICE_REGISTER", false);
                        }
                    }
                } else {
                    Log.d("UHEALTH", "UHealthService::procRequest-> ACTION_RES_DISCOVER_DEV_STOP fail (res: " + evt.result + ")");
                    procEventJNI("com.wellevel.smarthealth.DEVICE_REGISTER", false);
                }
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.RES_REGISTER_DEV")) {
            // Registration result. The first AvailableDevice row with the registered spec gets the
            // native device id, and also the address if it has none. This happens before the
            // result is checked.
            UHealthActionResRegisterDev evt = (UHealthActionResRegisterDev) extras.getParcelable("com.lge.uhealth.RES_REGISTER_DEV");

            HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            HealthDao2 dao = new HealthDao2(db);

            // get the recordId for this newly paired device
            Log.d("MyTag", "reg.dev.id : " + evt.device.id);
            int devType = evt.device.spec;

            AvailableDevice[] devList = dao.getDevicesBySpec(devType);

            if (devList != null && devList.length > 0) {
                if (devList[0].deviceAddr == null)
                    devList[0].deviceAddr = evt.device.addr;
                registeredDevice = evt.device.addr;
                devList[0].recordId = evt.device.id;
                dao.updateDevice(devList[0]);
            }

            // For spec 128, the device name is also saved in the msr_bp_and_dev_name_reg setting.
            if (devType == 128) {
                dao.saveSetting("msr_bp_and_dev_name_reg", evt.device.name);
            }
            db.close();
            // Success returns to state 0 and notifies the screens. It clears the discovery data,
            // so the next discovery starts from empty fields, and cancels the stop timer.
            if (evt.result == 0) {

                registerStatus = 0;
                procEventJNI("com.wellevel.smarthealth.DEVICE_REGISTER", true);

                discoveredName = null;
                deviceSpec = 0;
                deviceKnown = 0;
                discoveredAddr = null;
                devicePin = null;

                setRegisterTimer(0, false);

            } else if (evt.result == 1) {
                // pending
            } else {
                // Any result other than 0 or 1 notifies the screens of failure and cancels the
                // stop timer. Result 1 leaves everything waiting.
                procEventJNI("com.wellevel.smarthealth.DEVICE_REGISTER", false);
                setRegisterTimer(0, false);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_LATEST")
                || eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_ACCUM")
                || eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_ACCUM_LAST")) {
            // Measurement batch from the native layer. All three event types carry a device id and
            // an array of readings. Each reading is stored according to its datType and skipped
            // when it is older than its device's registration time. The last case that sets an
            // action decides the app broadcast sent after finishMeasure.
            Log.d("UHEALTH", "UhealthService::proRequest UHealthAction.ACTION_EV_MEASURE_LATEST, ...");
            int serviceId = 0;
            UHealthMeasure[] measureData = null;
            String dateHour = null;
            String preDateHour = null;

            if (eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_LATEST")) {
                UHealthActionEvMeasureLatest evt = (UHealthActionEvMeasureLatest) extras.getParcelable("com.lge.uhealth.EV_MEASURE_LATEST");

                serviceId = evt.id;
                measureData = evt.measures;
            } else if (eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_ACCUM")) {
                UHealthActionEvMeasureAccum evt = (UHealthActionEvMeasureAccum) extras.getParcelable("com.lge.uhealth.EV_MEASURE_ACCUM");

                serviceId = evt.id;
                measureData = evt.measures;
            } else if (eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_ACCUM_LAST")) {
                UHealthActionEvMeasureAccumLast evt = (UHealthActionEvMeasureAccumLast) extras.getParcelable("com.lge.uhealth.EV_MEASURE_ACCUM_LAST");

                serviceId = evt.id;
                measureData = evt.measures;
            }

            // One database connection serves every DAO in the batch; finishMeasure closes it on
            // every exit.
            HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            HealthDao dao = new HealthDao(db);
            HealthDao2 dao2 = new HealthDao2(db);
            MemberDao memberDao = new MemberDao(db);

            // todayRecord collects the current hour's activity totals. walkRecord and runingRecord
            // serve only as running duration sums.
            ActivityRecord todayRecord = new ActivityRecord(dao);
            ActivityRecord walkRecord = new ActivityRecord(dao);
            ActivityRecord runingRecord = new ActivityRecord(dao);

            todayRecord.userIdx = memberDao.getUserIdx();
            // notice is reused for every reading: its title is "0" and its body is set to that
            // reading's measurement time, which some cases then use as the record time.
            NoticeInfo notice = new NoticeInfo(dao);
            DateTimeUtils dtu = new DateTimeUtils();
            // The intent is addressed to UHealthBcastRcvr explicitly, so it is delivered there
            // whatever action the cases set.
            Intent broadcastIntent = new Intent(this, UHealthBcastRcvr.class);
            // An empty batch opens the alert activity with type 6 and ends the batch.
            if (measureData.length == 0) {
                Intent mdicIntent = new Intent(appContext, UHealthAlertActivity.class);
                mdicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mdicIntent.putExtra("type", 6);
                startActivity(mdicIntent);
                finishMeasure(db);
                return;
            }

            Log.i("UHEALTH", "id: " + serviceId + ", num: " + measureData.length);
            Log.d("UHEALTH", "UhealthService::proRequest -> msr_dat[0].dat_type : " + measureData[0].datType);
            Log.d("UHEALTH", "UhealthService::proRequest -> msr_dat.length : " + measureData.length);
            // When the batch starts with an activity reading, today's stored sums are read into
            // the instance totals before this batch is merged, and the progress screen opens with
            // type 1.
            if (measureData[0].datType == 4) {
                Calendar cal = Calendar.getInstance();
                ActivityRecord[] records = dao.queryActivitySums(dtu.formatCalendar(cal, "yyyy-MM-dd"), dtu.formatCalendar(cal, "yyyy-MM-dd"), true);
                if (records != null && records.length > 0) {
                    stepSum = records[0].count;
                    calorySum = records[0].calory;
                    walkDuration = records[0].walkDur;
                    runDuration = records[0].runDur;
                }
                Intent intent = new Intent(appContext, UHealthComponentProgressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("TYPE_OF_PROGRESSBAR", 1);
                startActivity(intent);
            }

            // This pass only logs the blood pressure readings.
            for (int i = 0; i < measureData.length; i++) {
                if (measureData[i].datType == 2) {
                    Log.i("UHEALTH", "msr_type: " + measureData[i].msrType + ", dat_type: " + measureData[i].datType + ", msr_time: " + measureData[i].time.year + "-" + measureData[i].time.mon + "-" + measureData[i].time.day + " "
                            + measureData[i].time.hour + ":" + measureData[i].time.min + ":" + measureData[i].time.sec);
                    Log.i("UHEALTH", "msr_dat[" + i + "].bp.diast: " + measureData[i].bp.diast);
                    Log.i("UHEALTH", "msr_dat[" + i + "].bp.syst: " + measureData[i].bp.syst);
                    Log.i("UHEALTH", "msr_dat[" + i + "].bp.heart: " + measureData[i].bp.heart);
                }
            }

            for (int i = 0; i < measureData.length; i++) {
                Log.i("UHEALTH", "msr_type: " + measureData[i].msrType + ", dat_type: " + measureData[i].datType + ", msr_time: " + measureData[i].time.year + "-" + measureData[i].time.mon + "-" + measureData[i].time.day + " "
                        + measureData[i].time.hour + ":" + measureData[i].time.min + ":" + measureData[i].time.sec);

                Calendar cal;
                // Activity times are placed on a GMT calendar and other types on the default time
                // zone, before the device's date and time fields are set.
                if (measureData[i].datType == 4) {
                    cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                } else {
                    cal = Calendar.getInstance();
                }
                // todayDate is taken before cal is overwritten, so it holds the current time, not
                // the reading's time.
                Date todayDate = new Date(cal.getTimeInMillis());
                // Calendar months are zero-based, so device month 3 is set as 2.
                cal.set(measureData[i].time.year, measureData[i].time.mon - 1, measureData[i].time.day, measureData[i].time.hour, measureData[i].time.min, measureData[i].time.sec);
                // msrDate has a fixed-width layout with the most significant field first. That is
                // what lets the registration-time checks below compare strings with compareTo, and
                // registerTime must use the same layout.
                String msrDate = dtu.formatCalendar(cal, "yyyy-MM-dd'T'HH:mm:ss");

                notice.title = String.format("%d", 0);
                notice.body = msrDate;
                Log.d("UHEALTH", "UHealthSerivce::procRequest -> msr_dat[i].dat_type : " + measureData[i].datType);
                switch (measureData[i].datType) {
                    case 1: {    // blood glucose
                        measureType = 3;
                        BloodSugarRecord bgRecord = new BloodSugarRecord(dao);
                        Log.i("UHEALTH", "gluco: " + measureData[i].bg.gluc + ", cond: " + measureData[i].bg.cond);

                        // A glucose reading is stored only when none exists at the same time, so
                        // readings sent again are not stored twice.
                        if (dao.queryBloodSugar(msrDate, false) == null) {
                            bgRecord.bloodSugar = measureData[i].bg.gluc;
                            bgRecord.measureTime = msrDate;

                            // Needs a registered glucose device (type 1). When the lookup returns
                            // null, the whole batch ends here, even if readings remain.
                            AvailableDevice[] deviceBG = dao2.getDevicesByTypeAndRegister(1, 1);
                            if (deviceBG == null) {
                                finishMeasure(db);
                                return;
                            }
                            Log.d("UHEALTH", "UHealthSerivce::procRequest - BG -> time : " + msrDate);
                            Log.d("UHEALTH", "UHealthSerivce::procRequest - BG -> deviceBG[0].register_time : " + deviceBG[0].registerTime);
                            Log.d("UHEALTH", "UHealthSerivce::procRequest - BG -> msr_dat[i].spec : " + measureData[i].spec);
                            // A latest-reading event from spec 1 is stored only when it is
                            // strictly newer than the device's registration time.
                            if (measureData[i].spec == 1 && eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_LATEST")) {
                                if (deviceBG != null && deviceBG.length > 0) {
                                    if (bgRecord.measureTime.compareTo(deviceBG[0].registerTime) > 0) {
                                        dao.insertBloodSugar(bgRecord, notice);
                                        if (measureData[i].spec == 64) {
                                            Log.d("UHEALTH", "UHealthSerivce::procRequest - Fora BG device");
                                            dao.updateBloodSugarCondition(bgRecord.measureTime, getCondition(measureData[i].bg.cond));
                                        }
                                    }
                                }

                            } else {
                                // Other events skip readings older than the registration time.
                                // continue moves to the next reading and also skips the broadcast
                                // setup below for this one.
                                if (deviceBG != null && deviceBG.length > 0) {
                                    if (bgRecord.measureTime.compareTo(deviceBG[0].registerTime) < 0) {
                                        // measured before the device was registered
                                        Log.d("UHEALTH", "UHealthSerivce::procRequest - BG -> continue");
                                        continue;
                                    }
                                }
                                dao.insertBloodSugar(bgRecord, notice);
                                if (measureData[i].spec == 64) {
                                    Log.d("UHEALTH", "UHealthSerivce::procRequest - Fora BG device");
                                    dao.updateBloodSugarCondition(bgRecord.measureTime, getCondition(measureData[i].bg.cond));
                                }
                            }
                        }

                        // For latest and last-of-accumulation events, the broadcast carries the
                        // newest stored glucose time. bg_condition tells the screen whether the
                        // reading came from a spec 64 device, whose condition code was stored.
                        if (eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_LATEST")
                                || eventIntent.getAction().equals("com.lge.uhealth.EV_MEASURE_ACCUM_LAST")) {
                            Log.d("UHEALTH", "UHealthSerivce::procRequest - BG set ACTION_MEASURE_RECEIVE_BG");
                            if (dao.queryRecentBloodSugars("1")[0] != null) {
                                bgRecord.measureTime = dao.queryRecentBloodSugars("1")[0].measureTime;
                                broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_BG");
                                if (measureData[i].spec == 64)
                                    broadcastIntent.putExtra("bg_condition", true);
                                else
                                    broadcastIntent.putExtra("bg_condition", false);
                                broadcastIntent.putExtra("MEASUREMNT_TIME", bgRecord.measureTime);
                            }
                        }
                        break;
                    }

                    case 2: {    // blood pressure
                        measureType = 4;
                        BloodPressureRecord BPrecord = new BloodPressureRecord(dao);
                        BPrecord.measureTime = notice.body;
                        BPrecord.systolic = measureData[i].bp.syst;
                        BPrecord.diastolic = measureData[i].bp.diast;
                        BPrecord.pulseRate = measureData[i].bp.heart;

                        // Blood pressure devices are matched by the event's device id, not by
                        // type. A null result ends the batch.
                        AvailableDevice[] devices = dao2.getDevicesByIdAndRegister(serviceId, 1);
                        if (devices == null) {
                            finishMeasure(db);
                            return;
                        }
                        if (devices != null && devices.length > 0) {
                            // break leaves only the switch, so an older reading is skipped and the
                            // loop goes on with the next one.
                            if (BPrecord.measureTime.compareTo(devices[0].registerTime) < 0)
                                break;
                        }

                        BPrecord.normalFlag = "N";
                        // Systolic and diastolic both at 0 or below mark a reading without
                        // pressure values. If it carries a pulse and the previous reading had a
                        // systolic value, the pulse is written to the reading stored at this time.
                        // In every such case the batch ends here.
                        if (BPrecord.systolic <= 0 && BPrecord.diastolic <= 0) {
                            Log.e("UHEALTH", "UHealthService::procRequest-> BP data is abnormal");

                            if (BPrecord.pulseRate > 0) {
                                if (i > 0 && measureData[i - 1].bp.syst > 0) {
                                    if (dao.updatePulseRate(BPrecord.pulseRate, BPrecord.measureTime) != 1) {
                                        Log.e("UHEALTH", "UHealthService::procRequest-> update BP data is error");
                                    }
                                    finishMeasure(db);
                                    return;
                                }
                                Log.e("UHEALTH", "UHealthService::procRequest-> BP data is error!!");
                            }

                            finishMeasure(db);
                            return;
                        }
                        // The reading is inserted only when none exists at this exact time.
                        if ((dao.queryBloodPressureByTime(BPrecord.measureTime, false) == null)) {
                            dao.insertBloodPressure(BPrecord, notice);
                        }
                        // The manual input dialog's progress indicator is closed once the reading
                        // has been handled.
                        UHealthManualInputDialog.stopProgressDialog(1);

                        broadcastIntent.putExtra("MEASUREMNT_TIME", BPrecord.measureTime);
                        broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_BP");
                        break;
                    }

                    case 3: {    // weight
                        measureType = 2;
                        // MeasureRecord fields are reused: name holds the time, minValue the
                        // weight and value the BMI.
                        MeasureRecord scalRdSet = new MeasureRecord(dao);
                        scalRdSet.name = notice.body;
                        scalRdSet.minValue = measureData[i].bc.wgt;
                        scalRdSet.value = measureData[i].bc.bmi;

                        AvailableDevice[] deviceW = dao2.getDevicesByTypeAndRegister(3, 1);
                        if (deviceW == null) {
                            finishMeasure(db);
                            return;
                        }
                        if (deviceW != null && deviceW.length > 0) {
                            if (scalRdSet.name.compareTo(deviceW[0].registerTime) < 0) {
                                break;
                            }
                        }
                        // Readings with a weight of 0 or less are skipped.
                        if (scalRdSet.minValue <= 0.0) break;
                        BodyMetrics body = memberDao.getBody();

                        // Height comes from the stored body row; a heightCm of 175 gives 1.75 m.
                        double heightMeter = body.heightCm / 100.0;
                        // stored in pounds; unit 2 means the device already reports pounds
                        if (measureData[i].bc.wgtUnit == 1)
                            scalRdSet.minValue = measureData[i].bc.wgt * 2.204623;
                        else if (measureData[i].bc.wgtUnit == 2)
                            scalRdSet.minValue = measureData[i].bc.wgt;
                        else
                            scalRdSet.minValue = measureData[i].bc.wgt * 2.204623;

                        // Worked example: a 70 kg reading with wgtUnit 1 is stored as 70 *
                        // 2.204623 = 154.32 lb. That converts back to 154.32 * 0.453592 ≈ 70.0 kg,
                        // and with 1.75 m gives a BMI of 70.0 / 3.0625 ≈ 22.9.
                        body.weightKg = scalRdSet.minValue * 0.453592;

                        // A zero height or weight gives a BMI of 0 instead of dividing by zero.
                        if (body.weightKg <= 0.0 || body.heightCm <= 0.0)
                            scalRdSet.value = 0.0;
                        else
                            scalRdSet.value = body.weightKg / (heightMeter * heightMeter);

                        // The body row keeps both units: weight in pounds and weightKg in
                        // kilograms.
                        body.weight = scalRdSet.minValue;

                        // The new weight is saved to the profile and the reading is stored.
                        // sendPsnInfo then pushes the updated weight to the native layer, if the
                        // services are enabled.
                        memberDao.updateBody(body);
                        dao.insertWeight(scalRdSet);
                        sendPsnInfo(this);

                        broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_BC");
                        broadcastIntent.putExtra("MEASUREMNT_TIME", scalRdSet.name);
                        break;
                    }

                    case 4: {    // activity
                        Log.d("UHEALTH", "Activty1");
                        measureType = 1;
                        // Zeroing minutes and seconds turns the reading time into its hour bucket,
                        // so readings at 10:05 and 10:40 both map to 10:00:00.
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        todayDate.setMinutes(0);
                        todayDate.setSeconds(0);
                        // dateHour is formatted in the default time zone, so the GMT-based reading
                        // time becomes local time for the bucket key.
                        dateHour = dtu.formatDateInZone(cal.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getDefault());
                        Log.i("UHEALTH", "dur: " + measureData[i].am.dur + ", cal: " + measureData[i].am.cal + ", step: " + measureData[i].am.step + ", type: "
                                + measureData[i].am.type + ", am)date_hour: " + dateHour + ", am)pre_date_hour: " + preDateHour);
                        // A null lookup for a registered activity device (type 4) ends the batch.
                        if (dao2.getDevicesByTypeAndRegister(4, 1) == null) {
                            finishMeasure(db);
                            return;
                        }
                        // When a reading falls in a new hour, the totals so far are merged with
                        // mergeActivity, keyed by the previous hour, with the record's date field
                        // set to the new hour; the totals are then zeroed. Only activity type 1
                        // triggers this.
                        if (preDateHour != null && !dateHour.equals(preDateHour)) {
                            String updateTime = dtu.formatDateInZone(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getDefault());
                            Log.i("UHEALTH", "UHealthService::procRequest-> hour is changed.");
                            Log.d("UHEALTH", "UHealthService::procRequest ::  (pre_date_hour != null) && date_hour.equals(pre_date_hour) == false ->am date : "
                                    + todayRecord.date + " am calory: " + todayRecord.calory + ", am step: " + todayRecord.count);
                            if (measureData[i].am.type == 1) {
                                todayRecord.updateTime = updateTime;
                                todayRecord.date = dateHour;
                                dao.mergeActivity(preDateHour, todayRecord);
                                todayRecord.calory = 0;
                                todayRecord.count = 0;
                                todayRecord.walkDur = 0;
                                todayRecord.runDur = 0;
                            }
                        }
                        // Type 1 adds calories and steps to the hour totals and splits the pattern
                        // blocks: pattern 1 adds to walking, pattern 2 to running, and others are
                        // ignored. The walk and run sums are not reset per hour, so walkDur and
                        // runDur hold the batch total so far.
                        switch (measureData[i].am.type) {
                            case 1: {
                                int blockNum = measureData[i].am.ptnBlockCnt;
                                UHealthMeasureAMBlock[] blocks = measureData[i].am.blocks;
                                todayRecord.calory += measureData[i].am.cal;
                                todayRecord.count += measureData[i].am.step;
                                if (dtu.formatDate(todayDate.getTime(), "yyyy-MM-dd")
                                        .equals(dtu.formatDate(cal.getTimeInMillis(), "yyyy-MM-dd"))) {
                                }
                                // blockNum comes from ptnBlockCnt, so blocks must hold at least
                                // that many entries.
                                for (int j = 0; j < blockNum; j++) {
                                    switch (blocks[j].ptn) {
                                        case 1:
                                            walkRecord.durationSum += measureData[i].am.blocks[j].dur;
                                            todayRecord.walkDur = walkRecord.durationSum;
                                            break;
                                        case 2:
                                            runingRecord.durationSum += measureData[i].am.blocks[j].dur;
                                            todayRecord.runDur = runingRecord.durationSum;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                            default:
                                Log.e("UHEALTH", "UHealthJNI::eventCallback-> invalid type: " + measureData[i].am.type);
                                break;
                        }
                        Log.d("UHEALTH", "UHealthService::procRequest :: Sum -> am Sum calory: " + todayRecord.calory
                                + ", am Sum  step: " + todayRecord.count + ", am Sum_walk duration: " + walkRecord.durationSum
                                + ", am  Sum_run duration: " + runingRecord.durationSum);
                        // Remembering this hour lets the next reading detect an hour change.
                        preDateHour = dateHour;
                        break;
                    }

                    case 5: {    // oxygen saturation
                        measureType = 6;
                        TargetRecord osRecord = new TargetRecord(dao);
                        Log.d("UHEALTH", "UHealthService::procRequest -> DAT_TH -> msr_dat[i].po.sp : " + measureData[i].po.sp);
                        Log.d("UHEALTH", "UHealthService::procRequest -> DAT_TH -> msr_dat[i].po.pulse : " + measureData[i].po.pulse);
                        Log.d("UHEALTH", "UHealthService::procRequest -> DAT_TH -> common.measure_time : " + notice.body);
                        Log.d("UHEALTH", "UHealthService::procRequest -> DAT_TH -> UHealthDBMeasure.NORMAL_FLAG_N : N");
                        osRecord.name = notice.body;
                        osRecord.value = measureData[i].po.sp;
                        osRecord.count = measureData[i].po.pulse;
                        // Oxygen readings need a registered type 7 device. A null lookup ends the
                        // batch, and a reading older than the registration time is skipped.
                        AvailableDevice[] deviceOS = dao2.getDevicesByTypeAndRegister(7, 1);
                        Log.d("UHEALTH", "UHealthService::procRequest -> os.measure_time : " + osRecord.name);
                        if (deviceOS == null) {
                            finishMeasure(db);
                            return;
                        }
                        if (deviceOS != null && deviceOS.length > 0 && osRecord.name.compareTo(deviceOS[0].registerTime) < 0) {
                            break;
                        }
                        osRecord.enabled = "Y";
                        // A negative saturation ends the whole batch instead of skipping just this
                        // reading.
                        if (osRecord.value < 0.0) {
                            Log.e("UHEALTH", "UHealthService::procRequest-> oxygen_saturation data is abnormal");
                            finishMeasure(db);
                            return;
                        }
                        Log.d("UHEALTH", "UHealthService::procRequest -> os.measure_time : " + osRecord.name);
                        // keep the device's date and minute, take the seconds from now
                        String nowTime = new DateTimeUtils().formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
                        // Keeping 17 characters keeps the device's date, hour, minute and the
                        // colon after them, and only the two seconds digits come from the current
                        // time. osRecord.name still holds the time as the device sent it.
                        notice.body = notice.body.substring(0, 17) + nowTime.substring(17);
                        // The adjusted time is the lookup key: a new time is inserted, and an
                        // existing one is overwritten only when msrType is 1.
                        TargetRecord savedOS = dao.queryOxygenSaturationByTime(notice.body);
                        if (savedOS == null) {
                            Log.i("UHEALTH", "UHealthService::procRequest -> db_msr.insertOSMeasure(os, common)");
                            dao.insertOxygenSaturation(osRecord, notice);
                        } else if (savedOS != null && measureData[i].msrType == 1) {
                            Log.i("UHEALTH", "UHealthService::procRequest -> db_msr.updateOSMeasureData(os, common)");
                            dao.updateOxygenSaturation(osRecord, notice);
                        }
                        UHealthManualInputDialog.stopProgressDialog(1);
                        // The broadcast carries the newest stored oxygen time, read back after the
                        // write.
                        osRecord.name = dao.queryRecentOxygenSaturations("1")[0].name;
                        broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_OS");
                        broadcastIntent.putExtra("MEASUREMNT_TIME", osRecord.name);
                        break;
                    }

                    case 6: {    // body temperature
                        Log.d("UHEALTH", "UHealthService::procRequest -> DAT_TH");
                        measureType = 5;
                        UnitRecord tpRecord = new UnitRecord(dao);
                        Log.d("UHEALTH", "UHealthService::procRequest -> DAT_TH -> msr_dat[i].th.core_th : " + measureData[i].th.coreTh);
                        Log.d("UHEALTH", "UHealthService::procRequest -> DAT_TH -> common.measure_time : " + notice.body);
                        Log.d("UHEALTH", "UHealthService::procRequest -> DAT_TH -> UHealthDBMeasure.NORMAL_FLAG_N : N");
                        // UnitRecord fields: from holds the time and low the core temperature. A
                        // registered type 5 device is required.
                        tpRecord.from = notice.body;
                        tpRecord.low = measureData[i].th.coreTh;
                        AvailableDevice[] deviceTP = dao2.getDevicesByTypeAndRegister(5, 1);
                        Log.d("UHEALTH", "UHealthService::procRequest -> tm.measure_time : " + tpRecord.from);
                        if (deviceTP == null) {
                            finishMeasure(db);
                            return;
                        }
                        if (deviceTP != null && deviceTP.length > 0 && tpRecord.from.compareTo(deviceTP[0].registerTime) < 0) {
                            break;
                        }
                        tpRecord.enabled = "Y";
                        // A negative temperature ends the whole batch.
                        if (tpRecord.low < 0.0) {
                            Log.e("UHEALTH", "UHealthService::procRequest-> TP data is abnormal");
                            finishMeasure(db);
                            return;
                        }
                        Log.d("UHEALTH", "UHealthService::procRequest -> tp.measure_time : " + tpRecord.from);
                        // keep the device's date and minute, take the seconds from now
                        String nowTime = new DateTimeUtils().formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
                        notice.body = notice.body.substring(0, 17) + nowTime.substring(17);
                        // Same insert-or-update rule as for oxygen, keyed by the time with the
                        // current seconds.
                        UnitRecord savedTP = dao.queryTemperatureDetail(notice.body);
                        if (savedTP == null) {
                            Log.i("UHEALTH", "UHealthService::procRequest -> db_msr.insertTPMeasure(tp, common)");
                            dao.insertTemperature(tpRecord, notice);
                        } else if (savedTP != null && measureData[i].msrType == 1) {
                            Log.i("UHEALTH", "UHealthService::procRequest -> db_msr.updateTPMeasureData(tp, common)");
                            dao.updateTemperature(tpRecord, notice);
                        }
                        UHealthManualInputDialog.stopProgressDialog(1);
                        tpRecord.from = dao.queryRecentTemperatures("1")[0].from;
                        broadcastIntent.setAction("com.wellevel.smarthealth.MEASURE_RECEIVE_TP");
                        broadcastIntent.putExtra("MEASUREMNT_TIME", tpRecord.from);
                        break;
                    }

                    // Unknown data types are ignored.
                    default:
                        break;
                }
            }
            // After the loop, the last hour bucket of an activity batch is merged under dateHour
            // and the totals are cleared, since the merge inside the loop runs only on an hour
            // change.
            if (measureData.length > 0 && measureData[0].datType == 4) {
                String updateTime = dtu.formatDateInZone(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getDefault());
                Log.d("UHEALTH", "UHealthService::procRequest :: (msr_dat.length > 0) && (msr_dat[0].dat_type == UHealthMeasure.DAT_AM) -> am date: "
                        + todayRecord.date + " ,am calory: " + todayRecord.calory + ", am step: " + todayRecord.count + ", am_walk duration: " + walkRecord.durationSum
                        + ", am_run duration: " + runingRecord.durationSum);
                todayRecord.updateTime = updateTime;
                todayRecord.date = dateHour;
                dao.mergeActivity(dateHour, todayRecord);
                todayRecord.calory = 0;
                todayRecord.count = 0;
                todayRecord.durationSum = 0;
                todayRecord.walkDur = 0;
                todayRecord.runDur = 0;
            }
            // The database is closed and the native side answered before the app broadcast goes
            // out.
            finishMeasure(db);
            Log.d("UHEALTH", "Activty2");
            sendBroadcast(broadcastIntent);
        } else if (eventIntent.getAction().equals("com.lge.uhealth.EV_BATTERY")) {
            // The battery level is checked only for specs 16 and 32. A level below 28 sets
            // lowBattery, and this handler never clears it.
            UHealthActionEvBattery evt = (UHealthActionEvBattery) extras.getParcelable("com.lge.uhealth.EV_BATTERY");
            if (evt.spec == 16 || evt.spec == 32) {
                Log.d("UHEALTH", "UHealthService::procRequest-UHealthAction.ACTION_EV_BATTERY -> batt.battery : " + evt.battery);
                if (evt.battery < 28) {
                    lowBattery = true;
                }
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.SET_PSN_INFO")) {
            // Sets the personal info in the JNI layer. On success, the stored profile and step
            // target feed a second, extended info broadcast, handled by the next branch.
            UHealthActionSetPsnInfo req = (UHealthActionSetPsnInfo) extras.getParcelable("com.lge.uhealth.SET_PSN_INFO");
            ret = healthJni.SetPsnInfo(req.name, req.nameLen, req.id, req.idLen, req.age, req.gen,
                    req.hgt, req.wgt);
            if (ret == 0) {
                Log.d("UHEALTH", "UHealthService::procRequest-> success set psn info");
                SQLiteDatabase db = new HealthcareDbHelper(this).getReadableDatabase();
                HealthDao dao = new HealthDao(db);
                DateTimeUtils dtu = new DateTimeUtils();
                MemberDao memberDao = new MemberDao(db);
                UserInfo userInfo = memberDao.getMember();
                BodyMetrics body = memberDao.getBody();
                // The stored step target drives the calorie value computed by the extended JNI
                // helper.
                int targetStep = (int) dao.queryTargetValue("G_009STP", "G_009STP", "TG");
                int age = dtu.yearsSince(userInfo.birthday);
                int sex = userInfo.gender == 1 ? 1 : 2;
                int calorieByStep = new UHealthExJNI().getCalorieByStep(1, 4, targetStep, 1, age, sex, (int) body.heightCm, (int) body.weightKg, 0);
                Calendar now = Calendar.getInstance();
                UHealthActionSetPsnLifegramInfo info = new UHealthActionSetPsnLifegramInfo();
                info.name = req.name;
                info.nameLen = req.nameLen;
                info.id = req.id;
                info.idLen = req.idLen;
                info.age = req.age;
                info.gen = req.gen;
                info.hgt = req.hgt;
                info.wgt = req.wgt;
                // The birth year is estimated from the age: an age of 40 gives the current year
                // minus 41.
                info.birthYear = now.get(Calendar.YEAR) - req.age - 1;
                // The remaining fields are fixed values, including a sleep time of 23:00 and a
                // wake time of 07:00; reserved carries the calorie value.
                info.unit = 1;
                info.lang = 2;
                info.syncPeriod = 480;
                info.reserved = calorieByStep;
                info.sleepHour = 23;
                info.sleepMin = 0;
                info.wakeHour = 7;
                info.wakeMin = 0;
                // The readable database is closed before the broadcast, since nothing below reads
                // it.
                db.close();
                Intent lifegramIntent = new Intent("com.lge.uhealth.SET_PSN_LIFEGRAM_INFO");
                lifegramIntent.putExtra("com.lge.uhealth.SET_PSN_LIFEGRAM_INFO", info);
                sendBroadcast(lifegramIntent);
            }
        } else if (eventIntent.getAction().equals("com.lge.uhealth.SET_PSN_LIFEGRAM_INFO")) {
            UHealthActionSetPsnLifegramInfo req = (UHealthActionSetPsnLifegramInfo) extras.getParcelable("com.lge.uhealth.SET_PSN_LIFEGRAM_INFO");
            healthJni.SetPsnLifegramInfo(req);
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_SEND_RESPONSE")) {
            UHealthActionReqSendResponse req = (UHealthActionReqSendResponse) extras.getParcelable("com.lge.uhealth.REQ_SEND_RESPONSE");
            // Passes the response built by finishMeasure to the native layer.
            ret = healthJni.SendResponse(req);
        } else if (eventIntent.getAction().equals("com.lge.uhealth.REQ_READ_MSR")) {
            UHealthActionReqReadMsr req = (UHealthActionReqReadMsr) extras.getParcelable("com.lge.uhealth.REQ_READ_MSR");
            // After the read request, a ComponentInitTask is posted 30000 ms (30 s) later on a
            // Handler bound to the calling thread's Looper.
            ret = healthJni.ReadMsr(req.trp, req.spec, req.name, req.addr, req.sec, req.type);
            new Handler().postDelayed(new ComponentInitTask(this), 30000L);
        } else {
            // Unknown actions are only logged; ret stays 0 and no response is sent.
            Log.d("UHEALTH", "UHealthService::procRequest-> unknwon request: " + eventIntent.getAction());
        }
        Log.d("UHEALTH", "UHealthService::procRequest-> res: " + ret);
        // Only branches that built a response intent broadcast one.
        if (resIntent != null) {
            Log.d("UHEALTH", "UHealthService::procRequest-> send_res_intent: " + resIntent);
            sendBroadcast(resIntent);
        }
    }

    /**
     * Parses a yyyy-MM-ddTHH:mm string by position: year at 0-3, month at 5-6, day at 8-9, hour at
     * 11-12, minute at 14-15; the separators are not checked. Seconds are set to 0, while
     * milliseconds keep the current value. A string shorter than 16 characters gives 0 and leaves
     * targetTimeMillis unchanged.
     */
    public static Long getTargetTimeMillis(String targetTime) {
        Log.d("UHEALTH", "UHealthSyncTelemedicine::getTargetTimeMills->TargetTime:" + targetTime);
        Calendar cal = Calendar.getInstance();
        Long millis;
        if (targetTime.length() < 16) {
            millis = 0L;
        } else {
            String year = targetTime.substring(0, 4);
            String month = targetTime.substring(5, 7);
            String day = targetTime.substring(8, 10);
            String hour = targetTime.substring(11, 13);
            String minute = targetTime.substring(14, 16);
            cal.set(Calendar.YEAR, Integer.valueOf(year));
            cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
            cal.set(Calendar.DATE, Integer.valueOf(day));
            cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
            cal.set(Calendar.MINUTE, Integer.valueOf(minute));
            cal.set(Calendar.SECOND, 0);
            // The value is also stored in the static, because restartAllAlarmTeleMed reads it back
            // right after calling this method.
            targetTimeMillis = cal.getTimeInMillis();
            millis = cal.getTimeInMillis();
        }
        return millis;
    }

    /**
     * Saves the cookie in the cookie_info setting, opening and closing its own connection. Needs
     * appContext.
     */
    public static void insertCookieInformation(String cookie) {
        SQLiteDatabase db = new HealthcareDbHelper(appContext).getWritableDatabase();
        new HealthDao2(db).saveSetting("cookie_info", cookie);
        Log.d("UHEALTH", "UHealthService::insertCookieInformation");
        db.close();
    }

    /**
     * True when any of the first 10 running tasks has a base activity from one of the app's two
     * packages, or, in tutorial mode, from one of the two tutorial packages.
     */
    public static boolean isUHealthForeground() {
        boolean result = false;
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(10);
        for (int i = 0; i < runningTasks.size(); i++) {
            String packageName = runningTasks.get(i).baseActivity.getPackageName();
            if (tutorialMode) {
                if (packageName.equals("com.wellevel.smarthealthtutor")
                        || packageName.equals("com.usoftation.app.tutorial")) {
                    result = true;
                }
            } else if (packageName.equals("com.wellevel.mydoctor") || packageName.equals("com.wellevel.facercg")) {
                result = true;
            }
        }
        Log.d("UHEALTH", "UHealthService::isUHealthActivity-> result: " + result);
        return result;
    }

    /**
     * Runs only while the app is in front. A pending update is offered through the main activity.
     * Otherwise, while surveyFlag is false, the survey is shown when the last update item is
     * SRVY_YN and no survey_response has been stored.
     */
    public static void upgradeApplication() {
        Log.d("UHEALTH", "UHealthService::UpgradeApplication");
        if (isUHealthForeground()) {
            needUpgrade = false;
            if (appContext != null) {
                // needUpgrade was cleared just before, so it stays false when appContext is null.
                needUpgrade = AppUpdateHelper.checkForUpdates(appContext);
                if (needUpgrade) {
                    ((UHealthActivity) UHealthActivity.getInstance()).confirmInstallerUpdate();
                } else {
                    Log.d("UHEALTH", "UHealthService::UpgradeApplication->mSurveyFlag : " + surveyFlag);
                    if (!surveyFlag) {
                        Log.d("UHEALTH", "UHealthService::UpgradeApplication->mSurveyList : " + (surveyItems != null));
                        Log.d("UHEALTH", "UHealthService::UpgradeApplication->mUpdateList : " + (updateList != null));
                        // surveyItems and updateList must both be non-null, and updateList must
                        // not be empty, since its last element is read.
                        if (surveyItems != null && updateList != null) {
                            Log.d("UHEALTH", "UHealthService::UpgradeApplication->mUpdateList : " + updateList[updateList.length - 1]);
                            if (updateList[updateList.length - 1].equals("SRVY_YN")) {
                                SQLiteDatabase db = new HealthcareDbHelper(appContext).getWritableDatabase();
                                String response = new HealthDao2(db).getSetting("survey_response");
                                db.close();
                                Log.d("UHEALTH", "UHealthService::UpgradeApplication->response : " + response);
                                if (response == null || response.equals("")) {
                                    ((UHealthActivity) UHealthActivity.getInstance()).showSurvey();
                                    surveyFlag = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Fills the database with generated sample measurements for the tutorial mode
    static void insertDemoData() {
        // One connection is used for every insert and closed at the end. Each category below
        // writes batchSize rows, stepping back one day per row.
        SQLiteDatabase db = new HealthcareDbHelper(appContext).getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        NoticeInfo notice = new NoticeInfo(dao);
        new UnitRecord(dao);
        DateTimeUtils dtu = new DateTimeUtils();
        Calendar tpCal = Calendar.getInstance();
        Random random = new Random();
        for (int i = 0; i < batchSize; i++) {
            UnitRecord tpRecord = new UnitRecord(dao);
            // Adding i milliseconds does not change the formatted second, so the times differ only
            // by the daily step.
            tpRecord.from = dtu.formatDate(tpCal.getTimeInMillis() + i, "yyyy-MM-dd'T'HH:mm:ss");
            notice.body = tpRecord.from;
            // Rows 0 and 2 get fixed values; the other rows get a random 90-109 (nextInt(20) +
            // 90).
            if (i == 0) {
                tpRecord.low = 90.0;
            } else if (i == 2) {
                tpRecord.low = 110.0;
            } else {
                tpRecord.low = random.nextInt(20) + 90;
            }
            tpRecord.status = "Y";
            tpRecord.enabled = "Y";
            dao.insertTemperature(tpRecord, notice);
            tpCal.add(Calendar.DATE, -1);
        }
        new MeasureRecord(dao);
        Calendar weightCal = Calendar.getInstance();
        for (int i = 0; i < batchSize; i++) {
            MeasureRecord weightRecord = new MeasureRecord(dao);
            weightRecord.name = dtu.formatDate(weightCal.getTimeInMillis() + i, "yyyy-MM-dd'T'HH:mm:ss");
            // Weight from 101 to 200 and BMI from 31 to 80, from nextInt(100) + 101 and
            // nextInt(50) + 31.
            weightRecord.minValue = random.nextInt(100) + 101;
            weightRecord.value = random.nextInt(50) + 31;
            weightRecord.status = "Y";
            dao.insertWeight(weightRecord);
            weightCal.add(Calendar.DATE, -1);
        }
        // One record object is reused; every field the loop writes is set again each round before
        // the insert.
        BloodPressureRecord bpRecord = new BloodPressureRecord(dao);
        Calendar bpCal = Calendar.getInstance();
        for (int i = 0; i < batchSize; i++) {
            bpRecord.measureTime = dtu.formatDate(bpCal.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");
            notice.body = bpRecord.measureTime;
            if (i == 0) {
                bpRecord.systolic = 198;
                bpRecord.diastolic = 64;
            } else if (i == 2) {
                bpRecord.systolic = 182;
                bpRecord.diastolic = 32;
            } else {
                // Random systolic 122-197 and diastolic 32-63.
                bpRecord.systolic = random.nextInt(76) + 122;
                bpRecord.diastolic = random.nextInt(32) + 32;
            }
            bpRecord.upload = "Y";
            bpRecord.normalFlag = "Y";
            dao.insertBloodPressure(bpRecord, notice);
            bpCal.add(Calendar.DATE, -1);
        }
        // Three glucose series share one record. They differ by condition code and are offset by
        // 0, 1 and 2 minutes, so their times do not collide.
        BloodSugarRecord bgRecord = new BloodSugarRecord(dao);
        Calendar bgCal = Calendar.getInstance();
        for (int i = 0; i < batchSize; i++) {
            bgRecord.measureTime = dtu.formatDate(bgCal.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");
            notice.body = bgRecord.measureTime;
            if (i == 0) {
                bgRecord.bloodSugar = 244.0;
            } else if (i == 2) {
                bgRecord.bloodSugar = 110.0;
            } else {
                // Random glucose 110-243.
                bgRecord.bloodSugar = random.nextInt(134) + 110;
            }
            bgRecord.upload = "Y";
            bgRecord.normalFlag = "Y";
            bgRecord.condition = "G_009BSU";
            dao.insertBloodSugar(bgRecord, notice);
            bgCal.add(Calendar.DATE, -1);
        }
        Calendar bgAfterCal = Calendar.getInstance();
        bgAfterCal.add(Calendar.MINUTE, -1);
        for (int i = 0; i < batchSize; i++) {
            bgRecord.measureTime = dtu.formatDate(bgAfterCal.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");
            notice.body = bgRecord.measureTime;
            if (i == 0) {
                bgRecord.bloodSugar = 244.0;
            } else if (i == 2) {
                bgRecord.bloodSugar = 110.0;
            } else {
                bgRecord.bloodSugar = random.nextInt(134) + 110;
            }
            bgRecord.upload = "Y";
            bgRecord.normalFlag = "Y";
            bgRecord.condition = "G_009BSA";
            dao.insertBloodSugar(bgRecord, notice);
            bgAfterCal.add(Calendar.DATE, -1);
        }
        Calendar bgFastingCal = Calendar.getInstance();
        bgFastingCal.add(Calendar.MINUTE, -2);
        for (int i = 0; i < batchSize; i++) {
            bgRecord.measureTime = dtu.formatDate(bgFastingCal.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");
            notice.body = bgRecord.measureTime;
            if (i == 0) {
                bgRecord.bloodSugar = 244.0;
            } else if (i == 2) {
                bgRecord.bloodSugar = 110.0;
            } else {
                bgRecord.bloodSugar = random.nextInt(134) + 110;
            }
            bgRecord.upload = "Y";
            bgRecord.normalFlag = "Y";
            bgRecord.condition = "G_009BSF";
            dao.insertBloodSugar(bgRecord, notice);
            bgFastingCal.add(Calendar.DATE, -1);
        }
        Calendar activityCal = Calendar.getInstance();
        ActivityRecord activityRecord = new ActivityRecord(dao);
        activityCal.add(Calendar.MINUTE, -2);
        for (int i = 0; i < batchSize; i++) {
            // Random calories from 50 to 199050 in steps of 1000; walk, run and step values from
            // 50 to 249.
            activityRecord.calory = random.nextInt(200) * 1000 + 50;
            activityRecord.walkDur = random.nextInt(200) + 50;
            activityRecord.runDur = random.nextInt(200) + 50;
            activityRecord.count = random.nextInt(200) + 50;
            // The date key is the hour bucket with minutes and seconds set to 00, the same layout
            // the measurement branch uses for activity.
            String dateHour = String.format("%04d-%02d-%02dT%02d:%02d:%02d", activityCal.get(Calendar.YEAR),
                    activityCal.get(Calendar.MONTH) + 1, activityCal.get(Calendar.DATE),
                    activityCal.get(Calendar.HOUR_OF_DAY), 0, 0);
            activityRecord.updateTime = dtu.formatCalendar(activityCal, "yyyy-MM-dd'T'HH:mm:ss");
            activityRecord.normalFlag = "NORMAL_FLAG_Y";
            activityRecord.date = dateHour;
            // The second assignment wins, so rows are stored with normalFlag Y.
            activityRecord.normalFlag = "Y";
            dao.insertActivity(activityRecord);
            activityCal.add(Calendar.DATE, -1);
        }
        db.close();
    }

    /**
     * Deletes the files ending in .html or .zip directly inside the uHealth folder of external
     * storage; subfolders are not searched. Does nothing when the folder does not exist.
     */
    public static void deleteZipHtml() {
        String path = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/uHealth";
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            Log.d("UHEALTH", "UHealthPHRActivity::deleteZipHtml() ->" + files.length + " files.");
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (name.endsWith(".html") || name.endsWith(".zip")) {
                    Log.d("UHEALTH", "UHealthPHRActivity::deleteZipHtml() ->" + files[i].getName() + " file deleted");
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Returns the stored cookie_info, or an empty string when none is saved.
     */
    public static String getCookieInformation() {
        SQLiteDatabase db = new HealthcareDbHelper(appContext).getWritableDatabase();
        String cookie = new HealthDao2(db).getSetting("cookie_info");
        if (cookie == null) {
            cookie = "";
        }
        Log.d("UHEALTH", "UHealthService::getCookieInformation");
        db.close();
        return cookie;
    }

    /**
     * Returns the stored login_mode, or null when it is not set; onStart treats null like general
     * login.
     */
    public static String getLoginType() {
        SQLiteDatabase db = new HealthcareDbHelper(appContext).getWritableDatabase();
        String loginType = new HealthDao2(db).getSetting("login_mode");
        Log.d("UHEALTH", "UHealthService::getLoginType ->" + loginType);
        db.close();
        return loginType;
    }

    /**
     * Clears every notification of the app, the telemedicine alarms for the appointments now
     * listed, and the fixed set of scheduled sync actions below.
     */
    private void cancelAlarmNotiEvent() {
        Log.d("UHEALTH", "UHealthService::cancelAlarmNotiEvent");
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        cancelAllAlarmTeleMed();
        cancelAlarmEvt("com.wellevel.smarthealth.LOGIN");
        cancelAlarmEvt("com.wellevel.smarthealth.ALARM");
        cancelAlarmEvt("com.wellevel.smarthealth.PICKUP_MEDICATION_UPLOAD");
        cancelAlarmEvt("com.wellevel.smarthealth.DOSAGE_HISTORY_UPLOAD");
        cancelAlarmEvt("com.wellevel.smarthealth.UPDATE");
        cancelAlarmEvt("com.wellevel.smarthealth.BASICINFO_UPLOAD");
        cancelAlarmEvt("com.wellevel.smarthealth.APPOINTMENT_STATUS_UPDATE");
        cancelAlarmEvt("com.wellevel.smarthealth.MEASURE_ALARM");
        cancelAlarmEvt("com.wellevel.smarthealth.MEASURE_UPLOAD_AD");
        cancelAlarmEvt("com.wellevel.smarthealth.MEASURE_UPLOAD_BP");
        cancelAlarmEvt("com.wellevel.smarthealth.MEASURE_UPLOAD_BG");
        cancelAlarmEvt("com.wellevel.smarthealth.MEASURE_UPLOAD_BC");
        cancelAlarmEvt("com.wellevel.smarthealth.MEASURE_UPLOAD_TP");
    }

    /**
     * Schedules the LOGIN alarm one hour out (3600000 ms). The LOGIN handler calls this method
     * again, so the check repeats hourly. Skipped in tutorial mode.
     */
    final void setNextLogin() {
        Log.d("UHEALTH", "UHealthService::setNextLogin-> time: " + 3600000L);
        if (!tutorialMode) {
            setAlarmEvt("com.wellevel.smarthealth.LOGIN", 3600000L);
        }
    }

    /**
     * Steps through updateList one item per call: each call starts the download for
     * updateList[updateOrder] and advances the index, and the call after the last item runs the
     * completion step. Example: for [PTNT_BSC_INFO_YN, SRVY_YN], call 1 downloads basic info, call
     * 2 the survey, and call 3 completes and resets updateOrder to 0.
     */
    final void procUpdateInformation() {
        boolean keepUpdateList = true;
        Log.d("UHEALTH", "UHealthService::procUpdateInformation-> mUpdateOrder: " + updateOrder + " , mUpdateList : " + updateList);
        // With no list, the open screens are refreshed, but only when the app is in front.
        if (updateList == null) {
            if (isUHealthForeground()) {
                UHealthActivity.stopProgressDialog();
                updateScreen();
            }
        } else {
            Log.d("UHEALTH", "UHealthService::procUpdateInformation-> mUpdateList.length : " + updateList.length + ", mUpdateOrder : " + updateOrder);
            // Completion step, reached once updateOrder has passed the last item.
            if (updateList.length <= updateOrder) {
                Log.i("UHEALTH", "UHealthService::procUpdateInformation-> initial sync complete : " + UHealthActivity.activityState);
                if (tutorialMode) {
                    // Tutorial mode inserts demo data and reloads the medication list here.
                    insertDemoData();
                    new MedicationListLoader(appContext).refresh();
                }
                if (isUHealthForeground()) {
                    UHealthActivity.stopProgressDialog();
                    setPollingServerTimer(true);
                    // Activity states 2 and 7 get an UPDATE event and keep updateList. Otherwise
                    // the main screen is refreshed and, outside tutorial mode, upgradeApplication
                    // runs while updateList is still set, so it can check the last item for
                    // SRVY_YN.
                    if (UHealthActivity.activityState == 2 || UHealthActivity.activityState == 7) {
                        sendEventActivity("com.wellevel.smarthealth.UPDATE", true);
                    } else if (UHealthActivity.getInstance() != null) {
                        ((UHealthActivity) UHealthActivity.getInstance()).refresh();
                        if (!tutorialMode) {
                            upgradeApplication();
                        }
                        keepUpdateList = false;
                    } else {
                        keepUpdateList = false;
                    }
                } else {
                    // With the app in the background, the survey screen is started directly, under
                    // the same conditions upgradeApplication uses.
                    Log.i("UHEALTH", "UHealthService::procUpdateInformation-> mSurveyFlag : " + surveyFlag);
                    if (!surveyFlag && surveyItems != null && updateList[updateList.length - 1].equals("SRVY_YN")) {
                        SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
                        String response = new HealthDao2(db).getSetting("survey_response");
                        db.close();
                        if ((response == null || response.equals("")) && surveyItems != null) {
                            Intent intent = new Intent(appContext, UhealthComponentSurveyActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            surveyFlag = true;
                        }
                    }
                    keepUpdateList = false;
                }
                // updateList is cleared except in the state 2 or 7 branch, where it is kept.
                if (!keepUpdateList) {
                    updateList = null;
                }
                updateOrder = 0;
                updateInProgress = false;
                // A profile push that failed earlier is retried here, and the UHealthAlarm alarms
                // are rescheduled.
                if (noUserInfo) {
                    sendPsnInfo(this);
                    new UHealthAlarm(appContext).setNextAlarm();
                    new UHealthAlarm(appContext).setNextMeasureAlarm();
                    Log.d("UHEALTH", "UHealthService::procUpdateInformation-> mIsUserInfo: " + noUserInfo);
                }
            } else {
                Log.d("UHEALTH", "UHealthService::procUpdateInformation-> mUpdateOrder: " + updateList[updateOrder] + " mUpdateList.length: "
                        + updateList.length);
                // Each known item key selects a sync download. An unknown key is only logged, but
                // still advances updateOrder and marks an update as in progress.
                if (updateList.length > updateOrder) {
                    if (updateList[updateOrder].equals("PTNT_BSC_INFO_YN")) {
                        phrSync.downloadBasicInfo();
                    } else if (updateList[updateOrder].equals("MSRM_ALRM_SCHD_YN")) {
                        phrSync.downloadMeasureAlarmInfo();
                    } else if (updateList[updateOrder].equals("LMT_VL_YN")) {
                        measureSync.downloadTarget();
                    } else if (updateList[updateOrder].equals("ORDR_YN")) {
                        medicationSync.downloadMedication();
                    } else if (updateList[updateOrder].equals("NTFC_YN")) {
                        noticeSync.requestNotifications();
                    } else if (updateList[updateOrder].equals("VD_VST_APPN_YN")) {
                        appointmentSync.downloadAppointmentInfo();
                    } else if (updateList[updateOrder].equals("EMRG_VST_FCLT_YN")) {
                        phrSync.downloadAdmissionInfo();
                    } else if (updateList[updateOrder].equals("SRVY_YN")) {
                        phrSync.downloadSurveyInfo();
                    } else if (updateList[updateOrder].equals("FIRST_SYNC_MEASURE")) {
                        measureSync.downloadMeasurementHistory();
                    } else if (updateList[updateOrder].equals("FIRST_SYNC_HOSPICE")) {
                        measureSync.downloadHospiceHistory();
                    } else {
                        Log.d("UHEALTH", "UHealthService::procUpdateInformation-> unknown update list: " + updateList[updateOrder]);
                    }
                    updateOrder++;
                    updateInProgress = true;
                }
                // updateOrder has just been incremented, so the item started is at updateOrder -
                // 1.
                Log.i("UHEALTH", "UHealthService::procUpdateInformation mUpdateList[i]: -> " + updateList[updateOrder - 1]);
            }
        }
    }

    /**
     * Refreshes each screen whose static accessor returns non-null; screens that are not open are
     * skipped.
     */
    private void updateScreen() {
        Log.d("UHEALTH", "UHealthService::updateScreen");
        if (UHealthMedicationRecordActivity.getContext() != null) {
            ((UHealthMedicationRecordActivity) UHealthMedicationRecordActivity.getContext()).refresh();
        }
        if (UHealthMedicationPickupActivity.getInstance() != null) {
            ((UHealthMedicationPickupActivity) UHealthMedicationPickupActivity.getInstance()).refresh();
        }
        if (UHealthNoticeListActivity.getContext() != null) {
            ((UHealthNoticeListActivity) UHealthNoticeListActivity.getContext()).reload();
        }
        if (UHealthNoticeDetailActivity.getContext() != null) {
            ((UHealthNoticeDetailActivity) UHealthNoticeDetailActivity.getContext()).showMedicationInfo();
        }
        if (UHealthTelemedicineActivity.getContext() != null) {
            ((UHealthTelemedicineActivity) UHealthTelemedicineActivity.getContext()).refresh();
        }
        if (UHealthSettingActivity.getContext() != null) {
            ((UHealthSettingActivity) UHealthSettingActivity.getContext()).refresh();
        }
        if (UHealthActivity.getInstance() != null) {
            ((UHealthActivity) UHealthActivity.getInstance()).refresh();
        }
    }

    /**
     * Maps a device condition code to a stored condition string: 1 gives G_009BSF, 3 gives
     * G_009BSA, and 0 or any other value, including 2, gives G_009BSU.
     */
    public String getCondition(int cond) {
        Log.d("UHEALTH", "UHealthService::getCondition ->" + cond);
        String condition;
        switch (cond) {
            case 0:
                condition = "G_009BSU";
                break;
            case 1:
                condition = "G_009BSF";
                break;
            case 3:
                condition = "G_009BSA";
                break;
            default:
                Log.d("UHEALTH", "UHealthService::getCondition  default" + cond);
                condition = "G_009BSU";
                break;
        }
        return condition;
    }

    /**
     * Entry point for broadcasts forwarded to the service; the intent is kept as lastIntent for
     * the sendEventActivity methods. Locale, clock and time zone changes fall to the last branch,
     * and Bluetooth adapter and device actions go to the Bluetooth branches. App actions map to
     * sync calls, and anything else goes to procRequest.
     */
    public void recvEventBrcastRcvr(Intent intent) {
        Log.d("UHEALTH", "UHealthService::recvEventBrcastRcvr-> intent: " + intent.getAction());
        this.lastIntent = intent;
        // Clearing the app's data is handled as a logout.
        if (intent.getAction().equals("com.android.settings.CLEAR_DATA")) {
            handleLogout(intent);
        } else if (!intent.getAction().equals("android.intent.action.LOCALE_CHANGED")
                && !intent.getAction().equals("android.intent.action.TIME_SET")
                && !intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")) {
            // Closes the main activity when the tutorial ends.
            if (intent.getAction().equals("tutorial.intent.action.CLOSE")) {
                Log.d("UHEALTH", "UhealthService::recvEventBrcastRcvr-> ACTION_TUTORIAL_CLOSE");
                if (UHealthActivity.getInstance() != null) {
                    ((UHealthActivity) UHealthActivity.getInstance()).finish();
                }
            } else if (intent.getAction().equals("com.wellevel.smarthealth.LOGIN")) {
                // The hourly login alarm re-arms itself before checking for server updates.
                setNextLogin();
                checkUserUpdateInformation();
            } else if (intent.getAction().equals("com.wellevel.smarthealthtutor.CHANGE_INTERVAL")) {
                // A new polling interval restarts the timer only for a logged-in user, meaning a
                // login row whose id is not the INIT_USER_ID placeholder.
                SQLiteDatabase db = new HealthcareDbHelper(this).getReadableDatabase();
                UserInfo2 loginUser = new MemberDao(db).getLogin();
                db.close();
                if (loginUser != null && !loginUser.userId.equals("INIT_USER_ID")) {
                    restartPollingTimer();
                } else {
                    Log.d("UHEALTH", "UhealthService::recvEventBrcastRcvr-> not restart PollingInterval");
                }
            } else if (intent.getAction().equals("com.wellevel.smarthealth.LOGIN_UPDATE")) {
                Log.d("UHEALTH", "UhealthService::recvEventBrcastRcvr-> ACTION_LOGIN_UPDATE ");
                loginSync.login();
            } else if (intent.getAction().equals("com.wellevel.smarthealth.LOGOUT")) {
                handleLogout(intent);
            } else if (intent.getAction().equals("com.wellevel.smarthealth.ALARM")) {
                sendEventActivity("com.wellevel.smarthealth.ALARM", true);
            } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_ALARM")) {
                sendEventActivity("com.wellevel.smarthealth.MEASURE_ALARM", true);
            } else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                // Each incoming SMS part whose body starts with the fixed prefix triggers its own
                // update check.
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                SmsMessage[] messages = new SmsMessage[pdus.length];
                Log.d("UHEALTH", "UhealthService::recvEventBrcastRcvr-> sms received length: " + pdus.length);
                for (int i = 0; i < pdus.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    if (messages[i].getMessageBody().startsWith("[LG \uc2a4\ub9c8\ud2b8\ucf00\uc5b4]")) {
                        checkUserUpdateInformation();
                    }
                }
            } else if (!intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")
                    && !intent.getAction().equals("android.bluetooth.adapter.action.SCAN_MODE_CHANGED")
                    && !intent.getAction().equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED")
                    && !intent.getAction().equals("android.bluetooth.device.action.BOND_STATE_CHANGED")
                    && !intent.getAction().equals("android.bluetooth.device.action.FOUND")) {
                // App sync actions: each one maps to one download or upload on the matching sync
                // handler, with its parameters taken from the intent extras.
                if (intent.getAction().equals("com.wellevel.smarthealth.PHR_MEDICATION_DOWNLOAD")) {
                    phrSync.downloadPHRMedicationInfo(intent.getStringExtra("startDate"), intent.getStringExtra("endDate"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.PHR_PERSONAL_RECORD_DOWNLOAD")) {
                    phrSync.downloadPHRPersonalRecordInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.EXERCISE_RECORD_DOWNLOAD")) {
                    phrSync.downloadExerciseRecordInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.EXERCISE_AEROBIC_DOWNLOAD")) {
                    phrSync.downloadAerobicExerciseInfo(intent.getStringExtra("recordDate"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.EXERCISE_DETAIL_DOWNLOAD")) {
                    phrSync.downloadExerciseDetailInfo(intent.getStringExtra("recordDate"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.DIAGNOSIS_LIST_INFO_DOWNLOAD")) {
                    phrSync.downloadDiagnosisListInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.DIAGNOSIS_DETAIL_INFO_DOWNLOAD")) {
                    phrSync.downloadDiagnosisDetailInfo(intent.getStringExtra("recordDate"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MISSED_CALL_HISTORY_DOWNLOAD")) {
                    phrSync.downloadMissedCallHistoryInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.BASICINFO_DOWNLOAD")) {
                    phrSync.downloadBasicInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_ALARM_DOWNLOAD")) {
                    phrSync.downloadMeasureAlarmInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.SURVEY_UPLOAD")) {
                    phrSync.uploadSurvey();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.SURVEY_DOWNLOAD")) {
                    phrSync.downloadSurveyInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.UPDATE")) {
                    phrSync.downloadUpdateInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.APPOINTMENT_DOWNLOAD")) {
                    appointmentSync.downloadAppointmentInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.IMAGE_UPLOAD")) {
                    appointmentSync.uploadImage(intent.getStringExtra("image_path"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.WOUND_CARE_IMAGE_UPLOAD")) {
                    appointmentSync.uploadWoundCareImage(intent.getStringExtra("image_path"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.SELF_MEDICATION_IMAGE_UPLOAD")) {
                    medicationSync.uploadSelfMedImage(intent.getStringExtra("image_path"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEDICATION_DOWNLOAD")) {
                    medicationSync.downloadMedication();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.DOSAGE_HISTORY_UPLOAD")) {
                    medicationSync.uploadDosageHistory();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.PICKUP_MEDICATION_UPLOAD")) {
                    medicationSync.uploadPickupApply(intent.getStringExtra("pickup_date"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.NOTIFICATION_DOWNLOAD")) {
                    // noticeSync is created only outside tutorial mode, so the notification
                    // actions need a service started in normal mode.
                    noticeSync.requestNotifications();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.DELETED_NOTICE_UPLOAD")) {
                    noticeSync.deleteNotification(intent.getStringExtra("seq_no"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.READ_NOTICE_UPLOAD")) {
                    noticeSync.markAsRead(intent.getStringExtra("seq_no"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.ACTION_UNTAKEN_UPLOAD")) {
                    medicationSync.uploadUntakenMedInfo(intent.getStringExtra("med_idx"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.BASICINFO_UPLOAD")) {
                    phrSync.uploadBasicInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_BG")) {
                    measureSync.uploadGlucoseData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_BP")) {
                    measureSync.uploadBloodPressureData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_BC")) {
                    measureSync.uploadBodyCompositionData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_AD")) {
                    measureSync.uploadActivityData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_TP")) {
                    measureSync.uploadTemperatureData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_BM")) {
                    measureSync.uploadBowelMovementData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_PS")) {
                    measureSync.uploadPainScaleData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_OS")) {
                    measureSync.uploadOsData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_FALL")) {
                    measureSync.uploadFallData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_UPLOAD_VISIT_HOSPITAL")) {
                    measureSync.uploadVisitHospitalData();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_DOWNLOAD_BG")) {
                    // The three measurement download actions share one call; only the date range
                    // from the extras is passed.
                    measureSync.downloadData(intent.getStringExtra("startDate"), intent.getStringExtra("endDate"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_DOWNLOAD_BP")) {
                    measureSync.downloadData(intent.getStringExtra("startDate"), intent.getStringExtra("endDate"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_DOWNLOAD_BC")) {
                    measureSync.downloadData(intent.getStringExtra("startDate"), intent.getStringExtra("endDate"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BG")) {
                    // Each MEASURE_RECEIVE action sets measureType to its code and forwards the
                    // result extra; sendEventActivity then resets measureType to 0.
                    measureType = 3;
                    procEventJNI("com.wellevel.smarthealth.MEASURE_RECEIVE_BG",
                            intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BP")) {
                    measureType = 4;
                    procEventJNI("com.wellevel.smarthealth.MEASURE_RECEIVE_BP",
                            intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_OS")) {
                    measureType = 6;
                    procEventJNI("com.wellevel.smarthealth.MEASURE_RECEIVE_OS",
                            intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BC")) {
                    measureType = 2;
                    procEventJNI("com.wellevel.smarthealth.MEASURE_RECEIVE_BC",
                            intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_AM")) {
                    measureType = 1;
                    procEventJNI("com.wellevel.smarthealth.MEASURE_RECEIVE_AM",
                            intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_TP")) {
                    measureType = 5;
                    procEventJNI("com.wellevel.smarthealth.MEASURE_RECEIVE_TP",
                            intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.FACE_REGISTRATION_FINISH")) {
                    // Face registration succeeds only when the returned face_index equals the
                    // login user id parsed as an integer, so that id must be numeric. A face_index
                    // of -1000 selects the already-registered message, and any other mismatch the
                    // failure message.
                    SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
                    MemberDao memberDao = new MemberDao(db);
                    HealthDao2 dao = new HealthDao2(db);
                    int userIndex = Integer.valueOf(memberDao.getLogin().userId);
                    int faceIndex = intent.getIntExtra("face_index", -1);
                    Log.i("UHEALTH", "registration finish - " + faceIndex);
                    // Any speech in progress is stopped before the result is spoken.
                    TtsHelper.stop();
                    if (faceIndex == userIndex) {
                        dao.saveSetting("face_index", String.valueOf(faceIndex));
                        TtsHelper.speak(null, 0, getString(com.wellevel.mydoctor.R.string.txt_face_reg_success));
                        toast.setText(getString(com.wellevel.mydoctor.R.string.txt_face_reg_success));
                        toast.show();
                    } else {
                        Log.e("UHEALTH", "UHealthService::recvEventBrcastRcvr-> invalid val: " + faceIndex);
                        if (faceIndex == -1000) {
                            TtsHelper.speak(null, 0, getString(com.wellevel.mydoctor.R.string.txt_face_already_reg));
                        } else {
                            TtsHelper.speak(null, 0, getString(com.wellevel.mydoctor.R.string.txt_face_reg_fail));
                        }
                    }
                    db.close();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.FACE_RECOGNITION_FINISH")) {
                    // A recognised face opens the main activity as a fresh MAIN launch carrying
                    // the recognition result; a failure sends the AUTHORITY event instead.
                    boolean recognized = intent.getBooleanExtra("Face Recog result", false);
                    TtsHelper.stop();
                    Log.d("UHEALTH", "UHealthService::recvEventBrcastRcvr-> ACTION_FACE_RECOGNITION_FINISH: " + recognized);
                    if (recognized) {
                        toast.setText("Login success");
                        toast.show();
                        TtsHelper.speak(null, 0, getString(com.wellevel.mydoctor.R.string.txt_face_rec_success));
                        Intent mainIntent = new Intent(this, UHealthActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.setAction("android.intent.action.MAIN");
                        mainIntent.putExtra("com.wellevel.smarthealth.FACE_RECOGNITION_FINISH", true);
                        startActivity(mainIntent);
                    } else {
                        toast.setText(getString(com.wellevel.mydoctor.R.string.txt_login_fail));
                        toast.show();
                        TtsHelper.speak(null, 0, getString(com.wellevel.mydoctor.R.string.txt_face_rec_fail));
                        sendEventActivity("com.wellevel.smarthealth.AUTHORITY", true);
                    }
                } else if (intent.getAction().equals("com.wellevel.smarthealth.EV_DISCONNECT_DEV")) {
                    // App-level disconnect. An activity measurement (measureType 1) hands its
                    // totals to sendEventActivityForLifeGram. A glucose measurement (3) shows and
                    // speaks a disconnect notice and clears measureInProgress. Both fields are
                    // reset afterwards.
                    Log.d("UHEALTH", "Activty2");
                    if (measureType == 1) {
                        Log.d("UHEALTH", "Activty3");
                        disconnectHandled = true;
                        // disconnectHandled is true at this point, so the result defaults to true
                        // unless the intent carries its own value.
                        sendEventActivityForLifeGram("com.wellevel.smarthealth.EV_DISCONNECT_DEV",
                                intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", disconnectHandled));
                    }
                    // getRunningTasks(1).get(0) needs at least one running task; the top activity
                    // is only logged.
                    ActivityManager.RunningTaskInfo info = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
                            .getRunningTasks(1).get(0);
                    Log.d("UHEALTH", "UHealthService::disconnected  top class: " + info.topActivity.getClassName());
                    info.topActivity.getClassName();
                    if (measureType == 3) {
                        toast.setText(getString(com.wellevel.mydoctor.R.string.txt_glucos_bluetooth_disconnect));
                        toast.setGravity(Gravity.BOTTOM, 0, 400);
                        toast.show();
                        TtsHelper.speak(null, 0, "Bluetooth is disconnected");
                        measureInProgress = false;
                        Log.d("UHEALTH", "UHealthService::disconnected3");
                    }
                    disconnectHandled = false;
                    measureType = 0;
                } else if (intent.getAction().equals("com.wellevel.smarthealth.APPOINTMENT_STATUS_UPDATE")) {
                    appointmentSync.uploadAppointmentStatus(intent.getStringExtra("status_cd"), intent.getStringExtra("appointment_no"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.TELEMEDICATION_REQUEST")) {
                    appointmentSync.requestTelemedicine(intent.getStringExtra("RECIPIENT_ID"), intent.getStringExtra("REQUEST_FUNC_DVSN"),
                            intent.getStringExtra("APPOINTMENT_NO"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.REMOTECALL_RESPONSE_UPLOAD")) {
                    appointmentSync.uploadRemoteCallStatus();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.ACTION_SELF_MEDICATION_UPLOAD")) {
                    medicationSync.uploadSelfMedication(intent.getIntExtra("self_upload_type_no", 0), intent.getStringExtra("self_upload_order_no"),
                            intent.getStringExtra("self_upload_med_seq_no"));
                } else if (intent.getAction().equals("com.wellevel.smarthealth.SELF_MEDICATION_DOWNLOAD")) {
                    medicationSync.downloadSelfMedication();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.ACTION_DOWNLOAD_TARGET")) {
                    measureSync.downloadTarget();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.ACTION_DOWNLOAD_REMOTECALL")) {
                    remoteCallSync.downloadRemoteCall();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.ACTION_DUP_LOGIN")) {
                    remoteCallSync.downloadDuplicateLogin();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.TILE_DOWNLOAD")) {
                    loginSync.downloadTileInfo();
                } else if (intent.getAction().equals("com.wellevel.smarthealth.BALANCE_DOWNLOAD")) {
                    phrSync.downloadBalance();
                } else {
                    Log.e("UHEALTH", "UHealthService::recvEventBrcastRcvr-> unknown intent");
                    // Actions not matched above, including the native REQ_, RES_ and EV_ actions,
                    // go to procRequest.
                    procRequest(intent);
                }
            } else if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                Log.d("UHEALTH", "BluetoothAdapter state change: " + intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1));
                // When Bluetooth turns on, both service states are reset and a fresh init with
                // prot 5 is sent, which restarts the enable chain.
                if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == BluetoothAdapter.STATE_ON) {
                    pwAccessState = 0;
                    lgeServiceState = 0;
                    UHealthActionReqInit init = new UHealthActionReqInit();
                    init.prot = 5;
                    Intent initIntent = new Intent("com.lge.uhealth.REQ_INIT");
                    initIntent.putExtra("com.lge.uhealth.REQ_INIT", init);
                    sendBroadcast(initIntent);
                } else if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == BluetoothAdapter.STATE_TURNING_OFF) {
                    bluetoothController.eventCallbackByService(intent);
                    if (isUHealthForeground()) {
                        TtsHelper.speak(null, 0,
                                getResources().getString(com.wellevel.mydoctor.R.string.txt_bluetooth_not_support));
                    }
                    UHealthActionReqDisableTrp trp = new UHealthActionReqDisableTrp();
                    trp.trp = 1;
                    Intent disableIntent = new Intent("com.lge.uhealth.REQ_DISABLE_TRP");
                    disableIntent.putExtra("com.lge.uhealth.REQ_DISABLE_TRP", trp);
                    sendBroadcast(disableIntent);
                } else {
                    bluetoothController.eventCallbackByService(intent);
                }
            } else {
                // The other adapter and device actions (scan mode, discovery finished, bond state,
                // device found) go straight to the Bluetooth controller.
                bluetoothController.eventCallbackByService(intent);
            }
        } else {
            // After a locale, clock or time zone change, the alarms are recomputed, polling
            // restarts, and the telemedicine alarms are cancelled and rebuilt from the stored
            // appointments.
            UHealthAlarm scheduler = new UHealthAlarm(this);
            scheduler.setNextAlarm();
            scheduler.setNextMeasureAlarm();
            setPollingServerTimer(true);
            cancelAllAlarmTeleMed();
            restartAllAlarmTeleMed();
        }
    }

    /**
     * Thin wrapper that logs the event and forwards it to sendEventActivity.
     */
    public void procEventJNI(String wuName, boolean isSuccess) {
        Log.d("UHEALTH", "UHealthService::procEventJNI-> event: " + wuName);
        sendEventActivity(wuName, isSuccess);
    }

    /**
     * Stops and then starts polling, so a new pollingInterval takes effect; with "20", both calls
     * just cancel.
     */
    public void restartPollingTimer() {
        setPollingServerTimer(false);
        setPollingServerTimer(true);
    }

    /**
     * Starts the activity that handles the action, with NEW_TASK and CLEAR_TOP and the result as
     * an extra. The measurement time and glucose condition come from lastIntent, so they are added
     * only when the intent last received by recvEventBrcastRcvr carried MEASUREMNT_TIME.
     */
    public void sendEventActivity(String action, boolean result) {
        Log.d("UHEALTH", "UHealthService::sendEventActivity-> action: " + action + ", result: " + result);
        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.wellevel.smarthealth.ACTION_RESULT", result);
        if (lastIntent != null) {
            String measurementTime = lastIntent.getStringExtra("MEASUREMNT_TIME");
            Log.d("UHEALTH", "UHealthService::sendEventActivity-> measurementTime: " + measurementTime);
            if (measurementTime != null) {
                intent.putExtra("MEASUREMNT_TIME", measurementTime);
                if (lastIntent.getBooleanExtra("bg_condition", false)) {
                    intent.putExtra("bg_condition", true);
                } else {
                    intent.putExtra("bg_condition", false);
                }
            }
        }
        // measureType is reset before the activity starts, so a later disconnect no longer
        // triggers handling for a particular measurement type.
        measureType = 0;
        startActivity(intent);
    }

    /**
     * Sends STATUS_OF_PROGRESSBAR 2 to the progress screen through an implicit action, with
     * NEW_TASK and CLEAR_TOP.
     */
    public void closeProgressDialogActivity() {
        Log.d("UHEALTH", "UHealthService::closeProgressDialogActivity");
        Intent intent = new Intent();
        intent.setAction("com.wellevel.smarthealth.UHealthComponentProgressDialog");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("STATUS_OF_PROGRESSBAR", 2);
        startActivity(intent);
    }

    /**
     * Reuses the single toast created in onCreate, replacing its text.
     */
    public void showToast(String text) {
        toast.setText(text);
        toast.show();
    }

    /**
     * Finishes an activity measurement. It builds the result intent with the measurement time and,
     * for measureType 1, the day totals, and requests an activity upload when any activity record
     * exists. It then closes the progress screen, starts the result screen only on success, and
     * zeroes the totals and measureType.
     */
    public void sendEventActivityForLifeGram(String action, boolean result) {
        Log.d("UHEALTH", "UHealthService::sendEventActivityForLifeGram-> action: " + action + ", result: " + result);
        Log.d("UHEALTH", "Activty4");
        Intent intent = new Intent(action);
        intent.putExtra("com.wellevel.smarthealth.ACTION_RESULT", result);
        if (lastIntent != null) {
            String measurementTime = lastIntent.getStringExtra("MEASUREMNT_TIME");
            if (measurementTime != null) {
                intent.putExtra("MEASUREMNT_TIME", measurementTime);
            }
        }
        if (measureType == 1) {
            intent.putExtra("CALORY", calorySum);
            intent.putExtra("COUNT", stepSum);
            intent.putExtra("WALK_DUR", walkDuration);
            intent.putExtra("RUN_DUR", runDuration);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory("android.intent.category.DEFAULT");
        // Any stored activity record, not only one from this batch, triggers the upload broadcast.
        SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
        ActivityRecord[] records = new HealthDao(db).queryRecentActivities("1");
        if (records != null && records.length > 0) {
            UHealthMeasureADActivity.sendUploadAdBroadcast(appContext);
        }
        db.close();
        closeProgressDialogActivity();
        if (result) {
            startActivity(intent);
        }
        Log.d("UHEALTH", "Activty5");
        calorySum = 0;
        stepSum = 0;
        walkDuration = 0;
        runDuration = 0;
        measureType = 0;
    }

    /**
     * Starts the server update-info download through phrSync.
     */
    public void checkUserUpdateInformation() {
        Log.d("UHEALTH", "UHealthService::checkUserUpdateInformation");
        phrSync.downloadUpdateInfo();
    }

    /**
     * Cancels reminder and start alarms by rebuilding their PendingIntents: request code i for the
     * reminder and i + 100 for the start, for each index of the current appointment list. Extras
     * do not affect matching, so the bare intent matches the intents created with appointment_no.
     * Alarms at an index beyond the current list length stay scheduled.
     */
    public void cancelAllAlarmTeleMed() {
        SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
        TelemedicineDao appointmentDao = new TelemedicineDao(db);
        Intent intent = new Intent(this, UHealthTelemedicineAlert.class);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        ArrayList list = appointmentDao.listRecent();
        Log.d("UHEALTH", "UHealthService::cancelAllAlarmTeleMed: total AlarmL " + list.size());
        for (int i = 0; i < list.size(); i++) {
            telemedAlarmIntent = PendingIntent.getActivity(this, i, intent, 0);
            am.cancel(telemedAlarmIntent);
            telemedStartIntent = PendingIntent.getActivity(this, i + 100, intent, 0);
            am.cancel(telemedStartIntent);
        }
        db.close();
    }

    /**
     * Schedules two activity alarms for each listed appointment: a reminder five minutes before
     * serviceDt, set only when more than 300000 ms remain, and a start alarm one second before
     * serviceDt. Request codes i and i + 100 keep them apart.
     */
    public void restartAllAlarmTeleMed() {
        SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
        TelemedicineDao appointmentDao = new TelemedicineDao(db);
        Intent intent = new Intent(this, UHealthTelemedicineAlert.class);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        ArrayList list = appointmentDao.listRecent();
        if (list.size() > 0) {
            Log.d("UHEALTH", "UHealthService::restartAllAlarmTeleMed: total Alarm " + list.size());
        }
        for (int i = 0; i < list.size(); i++) {
            Appointment appointment = (Appointment) list.get(i);
            // The same Intent object is reused for every appointment; FLAG_UPDATE_CURRENT puts
            // this appointment's number into the PendingIntent for its request code.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("appointment_no", appointment.appointmentNo);
            telemedAlarmIntent = PendingIntent.getActivity(this, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // getTargetTimeMillis must be called first, because cal is set from the static
            // targetTimeMillis that it writes.
            Long remain = getTargetTimeMillis(appointment.serviceDt) - System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(targetTimeMillis);
            // reminder five minutes before the appointment
            cal.add(Calendar.MINUTE, -5);
            Log.d("UHEALTH", "UHealthService::restartAllAlarmTeleMed:mCalendar " + cal.getTime());
            // Example: an appointment 20 minutes away leaves 1200000 ms, which is above 300000, so
            // the reminder fires 15 minutes from now. An appointment 3 minutes away gets no
            // reminder.
            if (remain > 300000L) {
                Log.d("UHEALTH", "UHealthService::appointment_no: " + appointment.appointmentNo + "  appInfo.service_dt: " + appointment.serviceDt + "  Req code: "
                        + i);
                am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), telemedAlarmIntent);
            } else {
                Log.d("UHEALTH", "UHealthService::setTeleMedicineDialog :  too small");
            }
            int requestCode = i + 100;
            telemedStartIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // cal stands at serviceDt minus 5 min. Adding 5 min and taking away 1 s puts the start
            // alarm at serviceDt minus 1 s. It is set even when that time has passed, in which
            // case the alarm manager fires it at once.
            cal.add(Calendar.MINUTE, 5);
            cal.add(Calendar.SECOND, -1);
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), telemedStartIntent);
            Log.d("UHEALTH", "UHealthService::RequestCode :  " + requestCode + " mCalendar : " + cal.getTime());
        }
        db.close();
    }

    /**
     * Returns the service binder to bound clients.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("UHEALTH", "UHealthService::onBind");
        return serviceBinder;
    }

    /**
     * Resets the per-process flags and normalises stored settings. It then builds the Bluetooth
     * controller, the JNI objects and the sync handlers, registers with UHealthBcastRcvr and
     * schedules alarms. super.onCreate runs last.
     */
    @Override
    public void onCreate() {
        Log.d("UHEALTH", "UHealthService::onCreate");
        isReady = false;
        noUserInfo = false;
        updateList = null;
        isLogout = false;
        isSyncEnabled = true;
        mainWorker = new ServiceInfo(this);
        SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao2 dao = new HealthDao2(db);
        MemberDao memberDao = new MemberDao(db);
        // Deleting bt_init lets the first onStart after creation send a native init again.
        dao.deleteSetting("bt_init");
        UserInfo userInfo = memberDao.getMember();
        if (tutorialMode) {
            screenOrientation = 1;
            // In tutorial mode, a missing member is created with empty profile rows.
            if (userInfo == null) {
                userInfo = new UserInfo(memberDao);
                Log.d("UHEALTH", "UHealthService::UHealthDBUserInfo");
                memberDao.getLogin();
                memberDao.insertMember(new UserInfo2(memberDao), new UserInfo(memberDao), new BodyMetrics(memberDao));
                memberDao.updateMember(userInfo);
            }
        }
        // tempPassword is forced to an empty string: a null or any non-empty value is replaced and
        // saved.
        if (userInfo != null && (userInfo.tempPassword == null || !userInfo.tempPassword.equals(""))) {
            userInfo.tempPassword = "";
            memberDao.updateMember(userInfo);
        }
        // A missing polling setting, or one holding the text null, is stored as "10" seconds.
        pollingInterval = dao.getSetting("polling_interval");
        if (pollingInterval == null || pollingInterval.equalsIgnoreCase("null")) {
            dao.saveSetting("polling_interval", "10");
            pollingInterval = "10";
        }
        // A missing server_ip, or one equal to the default, is saved as the default; one specific
        // older value is replaced with another server. The field is then reloaded from the
        // setting.
        serverIp = dao.getSetting("server_ip");
        if (serverIp != null && !serverIp.equals("https://203.0.113.10:1443")) {
            if (serverIp.equals("https://legacy-server.example")) {
                dao.saveSetting("server_ip", "https://203.0.113.16:15102");
            }
        } else {
            dao.saveSetting("server_ip", "https://203.0.113.10:1443");
        }
        serverIp = dao.getSetting("server_ip");
        Log.d("UHEALTH", "UHealthService::mServerIP : " + serverIp);
        // wifiMac and the GCM registration id are restored from the settings only when not already
        // known; a stored text null is ignored.
        if (wifiMac == null || wifiMac.equalsIgnoreCase("null")) {
            String mac = dao.getSetting("wifi_mac");
            if (mac != null && !mac.equalsIgnoreCase("null")) {
                wifiMac = mac;
            }
        }
        if (gcmRegistrationId == null || gcmRegistrationId.equalsIgnoreCase("null")) {
            String regId = dao.getSetting("gcm_reg_id");
            if (regId != null && !regId.equalsIgnoreCase("null")) {
                gcmRegistrationId = regId;
            }
        }
        // The JNI wrapper receives the Bluetooth controller, so the controller must be built
        // first.
        bluetoothController = new UHealthBluetooth(this);
        healthJni = new UHealthJNI(this, bluetoothController);
        appContext = this;
        TtsHelper.init(this);
        extendedJni = new UHealthExJNI();
        extendedJni.init();
        language = getResources().getConfiguration().locale.getLanguage();
        // Tutorial mode uses the alternative handler classes and creates no NotificationSync,
        // leaving noticeSync null; both modes build remoteCallSync.
        if (tutorialMode) {
            loginSync = new LoginResultHandler(this, handler);
            phrSync = new SyncResultHandler(this, handler);
            measureSync = new MeasureTargetSync(this, handler, appContext);
            medicationSync = new MedicationSync(this, handler);
            appointmentSync = new AppointmentAlarmScheduler(this, handler);
        } else {
            loginSync = new UHealthSyncLogin(this, handler);
            phrSync = new UHealthSyncUserInfo(this, handler);
            measureSync = new UHealthSyncMeasure(this, handler, appContext);
            medicationSync = new UHealthMedicationSync(this, handler);
            noticeSync = new NotificationSync(this, handler);
            appointmentSync = new TelemedicineSync(this, handler);
        }
        remoteCallSync = new RemoteCallSync(this, handler);
        // From here on UHealthBcastRcvr holds this instance; onStart registers it again.
        UHealthBcastRcvr.setService(this);
        // One reusable toast shared by every toast call. It sits at the top by default, and some
        // callers move it to the bottom.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 400);
        // Voice recognition is on only when the stored setting is exactly ON.
        String voiceMode = dao.getSetting("voice_recog_mode");
        if (voiceMode != null && voiceMode.equals("ON")) {
            voiceRecogEnabled = true;
        } else {
            voiceRecogEnabled = false;
        }
        Log.d("UHEALTH", "UHealthService::onCreate->mIsFaceLogin : " + loginMode + ", mIsVoiceRecog : " + voiceRecogEnabled);
        db.close();
        // Alarms, the hourly login check and the telemedicine alarms are scheduled after the
        // connection above is closed; restartAllAlarmTeleMed opens its own connection.
        UHealthAlarm scheduler = new UHealthAlarm(this);
        scheduler.setNextAlarm();
        scheduler.setNextMeasureAlarm();
        setNextLogin();
        restartAllAlarmTeleMed();
        // Registration and polling state start empty; polling starts only from onStart or later
        // calls.
        registerTimer = null;
        registerStatus = 0;
        registerDevName = null;
        registerDevAddr = null;
        pollingTimer = null;
        serverSessionId = null;
        super.onCreate();
    }

    /**
     * Stops the polling and register timers, disables the second service name in the JNI layer,
     * and shuts down the extended JNI helper and the speech helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("UHEALTH", "UHealthService::onDestroy");
        if (pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }
        if (registerTimer != null) {
            registerTimer.cancel();
            registerTimer = null;
        }
        healthJni.DisableTrp(1, "LGE uHealth");
        extendedJni.deinit();
        TtsHelper.shutdown();
    }

    /**
     * Runs on every start request. It registers with the receiver again and sends the native init
     * once per service life while Bluetooth is on. Unless the activity state is 2, it also checks
     * for updates when the app is in front and starts polling for a logged-in user.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao2 dao = new HealthDao2(db);
        String btInit = dao.getSetting("bt_init");
        Log.d("UHEALTH", "UHealthService::onStart-> id: " + startId + ", btInit: " + btInit + ", this: " + this);
        UHealthBcastRcvr.setService(this);
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // bt_init is set to Y along with the init, so later starts skip the init until onCreate
        // deletes the setting. With Bluetooth off, no init is sent here; the STATE_ON branch of
        // recvEventBrcastRcvr sends one.
        if ((btInit == null || btInit.equals("")) && defaultAdapter.isEnabled()) {
            UHealthActionReqInit init = new UHealthActionReqInit();
            init.prot = 5;
            Intent initIntent = new Intent("com.lge.uhealth.REQ_INIT");
            initIntent.putExtra("com.lge.uhealth.REQ_INIT", init);
            dao.saveSetting("bt_init", "Y");
            sendBroadcast(initIntent);
        }
        String loginType = dao.getSetting("login_mode");
        Log.d("UHEALTH", "UHealthService::onStart-> UHealthActivity.getActivityState(): " + UHealthActivity.getActivityState() + ",loginType : " + loginType);
        // Activity state 2 skips both the update check and polling.
        if (UHealthActivity.getActivityState() != 2) {
            // An update check runs only with the app in front and a login_mode of general login or
            // none.
            if (isUHealthForeground() && (loginType == null || loginType.equals("general login"))) {
                checkUserUpdateInformation();
            }
            UserInfo2 loginUser = new MemberDao(db).getLogin();
            if (loginUser != null && !loginUser.userId.equals("INIT_USER_ID")) {
                setPollingServerTimer(true);
            } else {
                Log.d("UHEALTH", "UHealthService::onStart-> need to login");
            }
        }
        db.close();
    }

    /**
     * Returns the default onUnbind result.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("UHEALTH", "UHealthService::onUnbind");
        return super.onUnbind(intent);
    }
}

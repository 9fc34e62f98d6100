/*
 * Drives the patient side of telemedicine sync. Each public synchronized method records a status
 * code, checks that a registered login exists, and then sends an XML or file-path request through
 * a SyncRequester wired to messageHandler. The handle methods read server replies that arrive as a
 * JSONArray in Message.obj, whose element 0 carries RSLT, and update the local database, settings
 * and the static call state kept in UHealthService (videoVisitSeqNo, callId, remoteCallResponse).
 * The appointment reply also reschedules AlarmManager alarms, and a successful image upload reply
 * chains into uploadImageUrl with a path cut from RSLT. When no login exists, the UI handler gets
 * message 1 with the status and -1 instead of a request.
 */
package com.wellevel.smarthealth.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelemedicineSync {
    /**
     * parseTargetTime writes this when the text is long enough to parse.
     */
    private static Long targetTimeMillis = null;
    /**
     * Static and shared by all instances; each appointment download reassigns it on every loop
     * pass, so it ends up holding the last reminder PendingIntent built.
     */
    public static PendingIntent alarmIntent = null;
    /**
     * Same as alarmIntent, but for the at-time dialog alarm, which is built with request codes
     * offset by 100.
     */
    public static PendingIntent dialogIntent = null;
    private String appointmentSeqNo;
    /**
     * Type codes for uploadImageUrl: imageUploadType (1) sends the current
     * UHealthService.videoVisitSeqNo with the URL, while any other value, such as woundImageType
     * (2), sends an empty sequence number.
     */
    private int imageUploadType;
    private final Handler messageHandler;
    private UHealthService service;
    Handler handler;
    /**
     * Code of the request last started (1 appointment download, 2 appointment status, 3 image, 4
     * image URL, 5 visit request, 6 remote-call status, 7 wound image), passed as arg1 of messages
     * to the UI handler.
     */
    int status;
    private SyncRequester requester;
    private int woundImageType;

    /**
     * Leaves service, handler and requester null; only the two-argument constructor sets them, and
     * every request method and several handlers dereference them.
     */
    public TelemedicineSync() {
        this.imageUploadType = 1;
        this.woundImageType = 2;
        this.messageHandler = new TelemedicineSyncHandler(this);
    }

    public TelemedicineSync(UHealthService service, Handler uiHandler) {
        this.imageUploadType = 1;
        this.woundImageType = 2;
        this.messageHandler = new TelemedicineSyncHandler(this);
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::UHealthSyncTelemedicine");
        this.service = service;
        this.handler = uiHandler;
        this.status = 0;
        this.requester = new SyncRequester(this.messageHandler, 6);
    }

    /**
     * Handles the wound-image upload reply. An RSLT starting with FAIL only sets result; any other
     * RSLT notifies the UI handler and forwards the cut path to uploadImageUrl as a wound image.
     * Every path returns true, including a JSON error, so result only reaches the log.
     */
    boolean handleWoundCareImageUpload(Message inputMessage) {
        JSONArray httpData = (JSONArray) inputMessage.obj;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadWoundCareImage msg: " + httpData);
        try {
            boolean result = false;
            JSONObject data = httpData.getJSONObject(0);
            Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadWoundCareImage : " + data);
            String results = data.getString("RSLT");
            if (results.substring(0, 4).equals("FAIL")) {
                result = false;
            } else {
                result = true;
                // Sent before uploadImageUrl, which sets status to 4, so arg1 still holds the
                // status from uploadWoundCareImage (7 unless another request ran in between); what
                // is copied from the incoming message.
                this.handler.obtainMessage(inputMessage.what, this.status, 1).sendToTarget();
                // Drops the first eight characters and the last one, so a 20-character RSLT yields
                // characters 8 to 18 as the URL. An RSLT under four characters, or one not
                // starting with FAIL that is under nine, throws StringIndexOutOfBoundsException,
                // which the JSONException catch does not handle.
                uploadImageUrl(results.substring(8, results.length() - 1), this.woundImageType);
            }
            Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadWoundCareImage-> result: " + result);
            return true;
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Same parsing as the wound-image reply, but the URL goes to uploadImageUrl as imageUploadType
     * and no UI handler message is sent. Instead, a broadcast reports the outcome. On a JSON error
     * no broadcast is sent, and true is returned either way.
     */
    boolean handleImageUpload(Message inputMessage) {
        boolean result = false;
        JSONArray httpData = (JSONArray) inputMessage.obj;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadImage msg: " + httpData);
        try {
            JSONObject data = httpData.getJSONObject(0);
            Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadImage : " + data);
            String results = data.getString("RSLT");
            if (results.substring(0, 4).equals("FAIL")) {
                result = false;
            } else {
                result = true;
                uploadImageUrl(results.substring(8, results.length() - 1), this.imageUploadType);
            }
            Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadImage-> result: " + result);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.JALLANOR.SERVICE_TRANSFER_IMAGE");
            // TRANSFER_IMAGE is false for an RSLT starting with FAIL and true for anything else.
            intent.putExtra("TRANSFER_IMAGE", result);
            this.service.sendBroadcast(intent);
            return true;
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Reads fixed positions of text shaped like YYYY-MM-DD?HH:MM: year 0-3, month 5-6, day 8-9,
     * hour 11-12, minute 14-15. Characters 4, 7, 10 and 13 are skipped, so any separators work,
     * and text past 16 characters is ignored. Text under 16 characters returns 0 and leaves
     * targetTimeMillis unchanged, and a non-digit field throws NumberFormatException. The default
     * time zone applies; seconds are zeroed, but milliseconds keep the value from
     * Calendar.getInstance().
     */
    public static Long parseTargetTime(String targetTime) {
        String mm;
        String dd;
        String hour;
        String minute;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::getTargetTimeMills->TargetTime:" + targetTime);
        Calendar targetCal = Calendar.getInstance();
        if (targetTime.length() < 16) {
            return Long.valueOf(0);
        }
        String yy = targetTime.substring(0, 4);
        mm = targetTime.substring(5, 7);
        dd = targetTime.substring(8, 10);
        hour = targetTime.substring(11, 13);
        minute = targetTime.substring(14, 16);
        targetCal.set(Calendar.YEAR, Integer.valueOf(yy).intValue());
        // Calendar months are zero-based, so month text 03 becomes 2, which is March.
        targetCal.set(Calendar.MONTH, Integer.valueOf(mm).intValue() - 1);
        targetCal.set(Calendar.DATE, Integer.valueOf(dd).intValue());
        targetCal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour).intValue());
        targetCal.set(Calendar.MINUTE, Integer.valueOf(minute).intValue());
        targetCal.set(Calendar.SECOND, 0);
        targetTimeMillis = Long.valueOf(targetCal.getTimeInMillis());
        return Long.valueOf(targetCal.getTimeInMillis());
    }

    /**
     * True only for an RSLT exactly equal to SUCCESS; a JSON error, though, returns true.
     */
    boolean handleImageUrlUpload(Message inputMessage) {
        boolean result = false;
        JSONArray httpData = (JSONArray) inputMessage.obj;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadImageURL msg: " + httpData);
        try {
            JSONObject data = httpData.getJSONObject(0);
            String results = data.getString("RSLT");
            Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadImageURL-> result :  " + results);
            if (results.equals("SUCCESS")) {
                result = true;
            } else {
                Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadImageURL-> server returns fail: " + results);
                result = false;
            }
            return result;
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Replaces the local appointment list with the server's: element 0 holds RSLT, and each later
     * element is one appointment. On SUCCESS it cancels the previous list's alarms, deletes all
     * rows, inserts each appointment and schedules two alarms for it, then saves the schedule
     * update time and time slot as settings. Returns false only for a non-SUCCESS RSLT; a JSON
     * error still returns true.
     */
    boolean handleAppointmentDownload(Message inputMessage) {
        JSONArray httpData = (JSONArray) inputMessage.obj;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procDownloadAppointmentInfo msg: " + httpData);
        // Opened writable because rows are deleted and inserted; both return paths below close it.
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        TelemedicineDao telemedicineDao = new TelemedicineDao(db);
        new Appointment(telemedicineDao);
        // One Intent is reused for every alarm and its extras are rewritten per appointment.
        // PendingIntent matching ignores extras, so the request codes alone keep the alarms apart.
        Intent intent = new Intent(this.service, UHealthTelemedicineAlert.class);
        AlarmManager alarmManager = (AlarmManager) this.service.getSystemService(Context.ALARM_SERVICE);
        // Keeps APPN_TM_SLT_INTR of the last entry read, or stays empty when no appointment is
        // read; it is saved as video_visit_time_slot after the loop.
        String addTime = "";
        int i;
        try {
            JSONObject appointmentInfo = httpData.getJSONObject(0);
            Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::appointmentInfo : " + appointmentInfo);
            String results = appointmentInfo.getString("RSLT");
            // On a failed RSLT nothing local changes: the old rows and alarms stay.
            if (!results.equals("SUCCESS")) {
                Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procDownloadAppointmentInfo-> server returns fail: " + results);
                db.close();
                return false;
            }
            // Cancels by request code the alarms that a previous download registered for as many
            // appointments as countRecent reports. These are reminder codes 0 to n-1 and dialog
            // codes 101 to n+100, matching the i-1 and i+100 used below for entries starting at 1.
            // For n = 3 that is codes 0, 1, 2 and 101, 102, 103.
            int apptCount = telemedicineDao.countRecent();
            for (i = 0; i < apptCount; i++) {
                alarmIntent = PendingIntent.getActivity(this.service, i, intent, 0);
                alarmManager.cancel(alarmIntent);
                // dialog alarms are registered with request codes 101, 102, ...
                dialogIntent = PendingIntent.getActivity(this.service, i + 101, intent, 0);
                alarmManager.cancel(dialogIntent);
            }
            // Because the table is emptied first, findByAppointmentNo below only finds an
            // APPN_SEQ_NO repeated within this same reply; such a repeat updates the row and gets
            // no alarms.
            telemedicineDao.deleteAll();
            // Starts at 1 because element 0 is the RSLT header.
            for (i = 1; i < httpData.length(); i++) {
                JSONObject infm = httpData.getJSONObject(i);
                Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::appointmentInfo[" + i + "]: " + infm);
                Appointment appointment2 = new Appointment(telemedicineDao);
                appointment2.statusCd = infm.getString("APPN_STTS_CD");
                appointment2.serviceDt = infm.getString("APPN_DY");
                appointment2.physicianName = infm.getString("APPN_USR_NM");
                appointment2.physicianId = infm.getString("APPN_USR_ID");
                appointment2.professionalFieldName = infm.getString("APPN_USR_TXNM");
                appointment2.appointmentNo = infm.getString("APPN_SEQ_NO");
                appointment2.smsReceiptYn = infm.getString("SMS_RCPT_YN");
                appointment2.cellPhoneNo = infm.getString("TLCM_NO");
                addTime = infm.getString("APPN_TM_SLT_INTR");
                if (telemedicineDao.findByAppointmentNo(appointment2.appointmentNo) == null) {
                    telemedicineDao.insertAppointment(appointment2.appointmentNo, appointment2);
                    // An activity launched from a service context needs a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("appointment_no", appointment2.appointmentNo);
                    // With FLAG_UPDATE_CURRENT the shared intent's latest appointment_no replaces
                    // earlier extras under this request code.
                    alarmIntent = PendingIntent.getActivity(this.service, i - 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The parsed target time of this appointment is used below for both alarms.
                    long targetTime = parseTargetTime(appointment2.serviceDt).longValue();
                    // Milliseconds until the appointment. If parseTargetTime returns 0 for short
                    // text, this is negative: the reminder is skipped and the dialog alarm is set
                    // one second before 0, a time already past.
                    long miliTime = targetTime - System.currentTimeMillis();
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(targetTime);
                    mCalendar.add(Calendar.MINUTE, -5);
                    Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthService::procDownloadAppointmentInfo " + mCalendar.getTime());
                    // The reminder fires five minutes early only when more than five minutes
                    // (300000 ms) remain. Ten minutes ahead gives 600000 and an alarm five minutes
                    // before; three minutes ahead gives 180000 and no reminder.
                    if (miliTime > 300000) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), alarmIntent);
                    } else {
                        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::setTeleMedicineDialog :  too small");
                    }
                    // For entry i = 1 the dialog code is 101, inside the range the next download
                    // cancels.
                    int requestCode = i + 100;
                    dialogIntent = PendingIntent.getActivity(this.service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Undoes the five-minute shift and backs off one second, so the dialog alarm
                    // is set one second before the appointment time whether or not the reminder
                    // was set.
                    mCalendar.add(Calendar.MINUTE, 5);
                    mCalendar.add(Calendar.SECOND, -1);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), dialogIntent);
                    Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::RequestCode :  " + requestCode + " mCalendar : " + mCalendar.getTime());
                } else {
                    telemedicineDao.updateAppointment(appointment2);
                }
            }
        } catch (JSONException e) {
            // a malformed entry ends the import; the schedule settings are still saved
        }
        try {
            HealthDao2 healthDao = new HealthDao2(db);
            // UPDT_DY comes from element 1, the first appointment; with no appointments, the
            // current local time is stored in the same format instead. A missing UPDT_DY also
            // skips saving the time slot.
            if (httpData.length() >= 2) {
                healthDao.saveSetting("video_visit_schd_update", httpData.getJSONObject(1).getString("UPDT_DY"));
            } else {
                DateTimeUtils dateTimeUtils = new DateTimeUtils();
                healthDao.saveSetting("video_visit_schd_update", dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            }
            // Saved even when the loop ended early on a JSON error, holding the last entry read
            // before it.
            healthDao.saveSetting("video_visit_time_slot", addTime);
        } catch (JSONException e) {
        }
        db.close();
        // True even if the loop stopped on a malformed entry.
        return true;
    }

    /**
     * True only when element 0's RSLT is exactly SUCCESS; a JSON error returns true.
     */
    final boolean handleAppointmentStatusUpload(Message inputMessage) {
        boolean result;
        JSONArray httpData = (JSONArray) inputMessage.obj;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadAppointmentStatus msg: " + httpData);
        try {
            String results = httpData.getJSONObject(0).getString("RSLT");
            if (results.equals("SUCCESS")) {
                result = true;
            } else {
                Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadAppointmentStatus-> server returns fail: " + results);
                result = false;
            }
            return result;
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * On SUCCESS, stores the visit sequence number and call id in UHealthService statics, and
     * saves the SIP, login and screen-share addresses and ports plus the time slot as settings,
     * all read from element 1. result starts true, so a JSON error returns true, and settings
     * saved before a missing key stay saved.
     */
    final boolean handleTelemedicineRequest(Message inputMessage) {
        boolean result = true;
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        HealthDao2 healthDao = new HealthDao2(db);
        JSONArray httpData = (JSONArray) inputMessage.obj;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procRequestTelemedicine msg: " + httpData);
        try {
            String results = httpData.getJSONObject(0).getString("RSLT");
            if (results.equals("SUCCESS")) {
                JSONObject requestInfo = httpData.getJSONObject(1);
                UHealthService.videoVisitSeqNo = requestInfo.getString("VD_VST_SEQ_NO");
                UHealthService.callId = requestInfo.getString("CALL_ID");
                healthDao.saveSetting("telemedcine_sip_ip", requestInfo.getString("JALLANOR_SIP_ADDR"));
                healthDao.saveSetting("telemedcine_sip_port", requestInfo.getString("JALLANOR_SIP_PORT_NO"));
                healthDao.saveSetting("telemedcine_login_ip", requestInfo.getString("JALLANOR_LGN_ADDR"));
                healthDao.saveSetting("telemedcine_login_port", requestInfo.getString("JALLANOR_LGN_PORT_NO"));
                healthDao.saveSetting("telemedcine_screenshare_ip", requestInfo.getString("JALLANOR_SCREENSHARE_ADDR"));
                healthDao.saveSetting("telemedcine_screenshare_port", requestInfo.getString("JALLANOR_SCREENSHARE_PORT_NO"));
                healthDao.saveSetting("video_visit_time_slot", requestInfo.getString("SCHD_TM_INTV"));
                result = true;
            } else {
                Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procRequestTelemedicine-> server returns fail: " + results);
                result = false;
            }
        } catch (JSONException e) {
        }
        db.close();
        return result;
    }

    /**
     * On SUCCESS, consumes the pending remoteCallResponse. Only G_029E also clears
     * videoVisitSeqNo, since any value equal to G_029E already passes the G_029A test;
     * remoteCallResponse is then reset to null. A non-SUCCESS RSLT or a JSON error leaves it set,
     * and a JSON error returns true.
     */
    final boolean handleRemoteCallStatusUpload(Message inputMessage) {
        boolean result = false;
        JSONArray httpData = (JSONArray) inputMessage.obj;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadRemoteCallStatus msg: " + httpData);
        try {
            JSONObject data = httpData.getJSONObject(0);
            Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadRemoteCallStatus : " + data);
            String results = data.getString("RSLT");
            if (results.equals("SUCCESS")) {
                result = true;
                if (UHealthService.remoteCallResponse != null) {
                    if (!UHealthService.remoteCallResponse.equalsIgnoreCase("G_029A") && UHealthService.remoteCallResponse.equalsIgnoreCase("G_029E")) {
                        UHealthService.videoVisitSeqNo = "";
                    }
                    UHealthService.remoteCallResponse = null;
                }
            } else {
                result = false;
            }
            Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::procUploadRemoteCallStatus-> result: " + result);
            return result;
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * The login check is shared by every request method: a null login or the INIT_USER_ID sentinel
     * user counts as unregistered and gets message 1 with arg2 -1 instead of a request. This query
     * sends only the device's GMT offset.
     */
    public synchronized void downloadAppointmentInfo() {
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::downloadAppointmentInfo");
        this.status = 1;
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        MemberDao memberDao = new MemberDao(db);
        memberDao.getMember();
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        UserInfo2 userInfo = memberDao.getLogin();
        if (userInfo == null || userInfo.userId.equals("INIT_USER_ID")) {
            Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::downloadAppointmentInfo-> need to register");
            this.handler.obtainMessage(1, this.status, -1).sendToTarget();
            db.close();
        } else {
            this.requester.sendRequest("selectPtntVdVstAppnList", "<ID_RSD_INFO><CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD></ID_RSD_INFO>", 3);
            db.close();
        }
    }

    /**
     * Sends the file path with the same uploadTest call and type 4 as uploadImage; only status
     * differs (7 here, 3 there).
     */
    public synchronized void uploadWoundCareImage(String path) {
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadWoundCareImage -> path : " + path);
        this.status = 7;
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        UserInfo2 userInfo = new MemberDao(db).getLogin();
        if (userInfo == null || userInfo.userId.equals("INIT_USER_ID")) {
            Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadWoundCareImage-> need to register");
            this.handler.obtainMessage(1, this.status, -1).sendToTarget();
            db.close();
            return;
        }
        this.requester.sendRequest("uploadTest", path, 4);
        db.close();
    }

    /**
     * Reports an uploaded file path to the server and is called from both upload reply handlers
     * with the path cut from RSLT. Setting status to 4 replaces the status of the upload request
     * that led here. The upload time is the current local time in yyyy-MM-dd'T'HH:mm:ss.
     */
    public synchronized void uploadImageUrl(String url, int type) {
        String upload_dt;
        String vd_vst_seq_no;
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadImageURL->url : " + url);
        this.status = 4;
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        MemberDao memberDao = new MemberDao(db);
        memberDao.getMember();
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        UserInfo2 userInfo = memberDao.getLogin();
        if (userInfo == null || userInfo.userId.equals("INIT_USER_ID")) {
            Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadImageURL-> need to register");
            this.handler.obtainMessage(1, this.status, -1).sendToTarget();
            db.close();
            return;
        }
        // Both branches compute the same upload time; only the sequence number depends on type.
        if (type == this.imageUploadType) {
            upload_dt = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
            vd_vst_seq_no = UHealthService.videoVisitSeqNo;
        } else {
            upload_dt = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
            vd_vst_seq_no = "";
        }
        String inputStringXML = "";
        String inputStringXML2 = ((((((inputStringXML + "<ID_RSD_INFO>") + "<VD_VST_SEQ_NO>" + vd_vst_seq_no + "</VD_VST_SEQ_NO>") + "<FL_PTH_NM>" + url + "</FL_PTH_NM>") + "<UPLD_DY>" + upload_dt + "</UPLD_DY>") + "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>") + "</ID_RSD_INFO>") + "";
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadImageURL->upload_dt : " + upload_dt);
        this.requester.sendRequest("insertPtntWndCrImgInfm", inputStringXML2, 3);
        db.close();
    }

    /**
     * Sends a caller-given status code for one appointment sequence number under status 2.
     */
    public synchronized void uploadAppointmentStatus(String appointmentStatusCode, String appointmentSeqNo) {
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadAppointmentStatus -> statusCd, appointmentNo : " + appointmentStatusCode + " : " + appointmentSeqNo);
        this.status = 2;
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        MemberDao memberDao = new MemberDao(db);
        memberDao.getMember();
        UserInfo2 userInfo = memberDao.getLogin();
        if (userInfo == null || userInfo.userId.equals("INIT_USER_ID")) {
            Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadAppointmentStatus-> need to register");
            this.handler.obtainMessage(1, this.status, -1).sendToTarget();
            db.close();
            return;
        }
        String inputStringXML = "";
        String inputStringXML2 = ((((inputStringXML + "<ID_RSD_INFO>") + "<APPN_STTS_CD>" + appointmentStatusCode + "</APPN_STTS_CD>") + "<APPN_SEQ_NO>" + appointmentSeqNo + "</APPN_SEQ_NO>") + "</ID_RSD_INFO>") + "";
        this.requester.sendRequest("updatePtntVdVstAppnStts", inputStringXML2, 3);
        db.close();
    }

    /**
     * An appointmentSeqNo of "0" marks an emergency request (EMRG_YN Y). isCaller (the patient calls) and
     * the stored sequence numbers are set before the login check, but the request itself follows
     * it.
     */
    public synchronized void requestTelemedicine(String responderId, String appDay, String appointmentSeqNo) {
        // Stored before the login check, so even an unregistered user leaves the sequence number
        // in this object and in UHealthService.
        this.status = 5;
        this.appointmentSeqNo = appointmentSeqNo;
        UHealthService.appointmentSeqNo = appointmentSeqNo;
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        MemberDao memberDao = new MemberDao(db);
        memberDao.getMember();
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        UserInfo2 userInfo = memberDao.getLogin();
        if (userInfo == null || userInfo.userId.equals("INIT_USER_ID")) {
            Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::requestTelemedicine-> need to register");
            this.handler.obtainMessage(1, this.status, -1).sendToTarget();
            db.close();
            return;
        }
        // REQ_DY is the moment of the request in local time, sent alongside the GMT offset.
        String rdy = dateTimeUtils.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd'T'HH:mm:ss");
        // Set only once the login check has passed, just before the request is sent.
        UHealthService.isCaller = true;
        String emrg_yn = "";
        // Only the exact string 0 marks an emergency; any other value, including an empty one,
        // sends N.
        if (appointmentSeqNo.equals("0")) {
            emrg_yn = "Y";
        } else {
            emrg_yn = "N";
        }
        String inputStringXML = "";
        String inputStringXML2 = (((((((inputStringXML + "<ID_RSD_INFO>") + "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>") + "<APPN_SEQ_NO>" + appointmentSeqNo + "</APPN_SEQ_NO>") + "<REQ_DY>" + rdy + "</REQ_DY>") + "<EMRG_YN>" + emrg_yn + "</EMRG_YN>") + "<RSPS_USR_ID>" + responderId + "</RSPS_USR_ID>") + "</ID_RSD_INFO>") + "";
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::requestTelemedicine-> inputStringXML :" + inputStringXML2);
        this.requester.sendRequest("savePtntReqVdVst", inputStringXML2, 3);
        db.close();
    }

    /**
     * Sends the response code held in UHealthService.remoteCallResponse for the current video
     * visit. remoteCallResponse must be non-null, because equalsIgnoreCase is called on it below.
     */
    public synchronized void uploadRemoteCallStatus() {
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadRemoteCallStatus-> VD_VST_SEQ_NO : " + UHealthService.videoVisitSeqNo + ", REMOTECALL_RESPONSE : " + UHealthService.remoteCallResponse);
        this.status = 6;
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        MemberDao memberDao = new MemberDao(db);
        memberDao.getMember();
        UserInfo2 userInfo = memberDao.getLogin();
        if (userInfo == null || userInfo.userId.equals("INIT_USER_ID")) {
            Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadRemoteCallStatus-> need to register");
            this.handler.obtainMessage(1, this.status, -1).sendToTarget();
            db.close();
            return;
        }
        // Closed right after the check, since nothing later reads the database.
        db.close();
        String inputStringXML = "";
        String inputStringXML2 = ((((inputStringXML + "<ID_RSD_INFO>") + "<VD_VST_SEQ_NO>" + UHealthService.videoVisitSeqNo + "</VD_VST_SEQ_NO>") + "<RSPS_TYP_CD>" + UHealthService.remoteCallResponse + "</RSPS_TYP_CD>") + "</ID_RSD_INFO>") + "";
        // G_029M clears videoVisitSeqNo here, after the XML has already captured it, so this
        // request still carries the old number while later ones send it empty.
        if (UHealthService.remoteCallResponse.equalsIgnoreCase("G_029M")) {
            UHealthService.videoVisitSeqNo = "";
        }
        this.requester.sendRequest("updateVdVstRspsTyp", inputStringXML2, 3);
    }

    /**
     * Status 3; the path goes out through the same uploadTest call as uploadWoundCareImage.
     */
    public synchronized void uploadImage(String path) {
        Log.d("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadImage->path : " + path);
        this.status = 3;
        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this.service);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        UserInfo2 userInfo = new MemberDao(db).getLogin();
        if (userInfo == null || userInfo.userId.equals("INIT_USER_ID")) {
            Log.e("ACME UHEALTH Sync Remote Appoint", "UHealthSyncTelemedicine::uploadImage-> need to register");
            this.handler.obtainMessage(1, this.status, -1).sendToTarget();
            db.close();
            return;
        }
        this.requester.sendRequest("uploadTest", path, 4);
        db.close();
    }
}

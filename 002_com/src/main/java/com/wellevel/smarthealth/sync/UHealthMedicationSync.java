/*
 * Synchronizes a patient's medication data between the local SQLite store and a remote service.
 * Request methods build small XML bodies from database rows and send them through a SyncRequester
 * bound to an internal handler; the response methods read a reply Message whose obj is a JSONArray
 * with a RSLT object first and data objects after it. Downloads are chained: the medication reply
 * is held in fields until the dosage-history step (a reply, or a direct call with null when a
 * last-update setting exists) writes both to the database and re-arms the alarm. Dosage and
 * self-medication uploads push what was sent onto static queues, and each reply polls one entry to
 * mark its upload status.
 */
package com.wellevel.smarthealth.sync;

import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.SelfMedication;
import com.wellevel.smarthealth.database.SettingsInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.medication.UHealthAlarm;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed download results are kept in instance fields between calls, so one instance must handle
 * both halves of a download chain. The two upload queues are static and therefore shared by every
 * instance in the process.
 */
public class UHealthMedicationSync {
    private static final String TAG = "LGE UHEALTH MEDICATION";
    /**
     * Self-medications parsed by parseSelfMedicationResponse and written by insertSelfMedications.
     * mSelfMedCnt is the number of data rows, or 0 when the reply had none or parsing threw.
     */
    private SelfMedication[] mSelfMediInfoRecv;
    private int mSelfMedCnt;
    /**
     * Medications held from parseMedicationResponse or parseSelfMedUploadResponse until
     * insertMedications writes them. insertMedications loops on mDrugCnt, so every path that nulls
     * the array also sets the count to 0.
     */
    private MedicationInfo[] mMediInfoRecv;
    private int mDrugCnt;
    /**
     * Dosage records from parseDosageHistoryResponse, written by insertDosageHistory. SettingsInfo
     * fields carry reply values: host holds ORDR_NO, user MED_SEQ_NO, unit SCHD_HHMM_SEQ_NO, token
     * DS_DY, locale UPDT_DY, precision the RCRD_YN flag and timezone the converted RCRD_DT.
     */
    private SettingsInfo[] mDosageInfoRecv;
    private int mDosageCnt;

    /**
     * Used as the Context for every database open, for string resources and for the alarm and
     * notification services; null when the no-argument constructor was used.
     */
    private UHealthService mUhealthService;
    private Handler mServiceHandler;
    /**
     * Created at field initialization, before either constructor body runs, and given this
     * instance; mRequester sends through it, so replies to this instance's requests arrive on it.
     */
    private Handler mHandler = new UHealthSyncMedicineHandler(this);
    private SyncRequester mRequester;
    /**
     * Each request method sets this first: downloadMedication 1, downloadDosageHistory 2,
     * uploadDosageHistory 3, uploadPickupApply 4, uploadSelfMedication 5, uploadSelfMedImage 6,
     * uploadSelfMedImageInfo 7, uploadUntakenMedInfo 8, downloadSelfMedication 9. Every
     * service-handler message sends it as arg1, so a reply reports whichever code was set last,
     * which may belong to a later request than the one answered.
     */
    int mCommand;

    /**
     * FIFO queues pairing sent data with replies: the upload method offers what it sent, and the
     * matching response method polls one entry per reply. Raw types, so entries are cast back on
     * poll (SettingsInfo[] here, SelfMedication in the other queue).
     */
    private static Queue mDosageInfoQ = new LinkedList();
    private static Queue mSelfMedInfoQ = new LinkedList();

    /**
     * Leaves the service, service handler and requester null; any method that opens the database,
     * posts a message or sends a request needs the two-argument constructor.
     */
    public UHealthMedicationSync() {}

    public UHealthMedicationSync(UHealthService uhealthService, Handler serviceHandler) {
        Log.d(TAG, "UHealthSyncMedicine::UHealthSyncMedicine");

        mUhealthService = uhealthService;
        mServiceHandler = serviceHandler;
        mCommand = 0;

        // The requester is bound to mHandler, so the responses to every request this instance
        // sends come back on that handler.
        mRequester = new SyncRequester(mHandler, 4);
    }

    /**
     * Handles the medication-list reply. It fills mMediInfoRecv from rows 1..n but does not save
     * them; on SUCCESS it moves on to downloadDosageHistory, whose path calls insertMedications
     * with these held rows. On any other RSLT it reports code 4 with result 0 and the rows stay
     * unsaved. Empty or null replies also go to downloadDosageHistory, with nothing held.
     */
    void parseMedicationResponse(Message msg) {

        JSONArray jsonArr;

        int result  = 0;

        // One timestamp for the whole reply, used in place of any pickup date that is too short.
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        String strCurrentTime = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");

        // Cleared first so an empty or failed reply leaves no stale medications for
        // insertMedications to save.
        mMediInfoRecv = null;
        mDrugCnt = 0;

        try {
            jsonArr = (JSONArray)msg.obj;

            Log.i(TAG, "UHealthSyncMedicine::procDownloadMedication");

            // With nothing held, the following dosage-history step saves no medications and does
            // not re-arm the alarm.
            if(jsonArr == null) {
                Log.e(TAG, "UHealthSyncMedicine::procDownloadMedication->no result data from server");
                downloadDosageHistory();

                return;
            }

            // jsonArr의 첫번째 항목은 결과(RSLT)이므로 -1해준다.
            mDrugCnt = jsonArr.length() - 1;
            // An array with only the RSLT object gives a count of 0 and an empty array gives -1;
            // both take this branch and go to dosage history with nothing held.
            if (mDrugCnt > 0) {
                mMediInfoRecv = new MedicationInfo[mDrugCnt];
            } else {
                Log.e(TAG, "UHealthSyncMedicine::procDownloadMedication-> success but no medication");
                downloadDosageHistory();

                return;
            }

            //get a result
            String str = jsonArr.getJSONObject(0).getString("RSLT");
            // Only a case-insensitive SUCCESS sets result to 1; rows are still parsed when it is
            // not, but this method then never saves them.
            if (str.equalsIgnoreCase("SUCCESS")) {
                result = 1;
            } else {
                result = 0;
            }
            Log.d(TAG, "UHealthSyncMedicine::procDownloadMedication-> result : "+result);

             //1~jsonArr.length()-1까지 가져옴
            for (int idx=1; idx<jsonArr.length(); idx++) {

                // getJSONObject throws JSONException if a row is not an object, which ends the
                // loop through the catch below.
                JSONObject jsonObj = jsonArr.getJSONObject(idx);
                Log.d(TAG, "UHealthSyncMedicine::procDownloadMedication-> data : " + jsonObj);

                if(jsonObj == null) {
                    mDrugCnt = 0;
                    Log.e(TAG, "UHealthSyncMedicine::procDownloadMedication-> no result data from server");
                    downloadDosageHistory();

                    return;
                }

                // Row 1 of the reply fills slot 0, so slot k holds row k+1.
                int cmdIdx = idx-1;
                mMediInfoRecv[cmdIdx] = new MedicationInfo();
                mMediInfoRecv[cmdIdx].fcIdx = jsonObj.getString("ORDR_NO");
                mMediInfoRecv[cmdIdx].drugIdx = jsonObj.getString("MED_SEQ_NO");

                mMediInfoRecv[cmdIdx].drugName = jsonObj.getString("ORDR_NM");
                mMediInfoRecv[cmdIdx].amountPerDosage =jsonObj.getInt("DS_QNTT_VL");
                mMediInfoRecv[cmdIdx].amountUnit = jsonObj.getString("DS_QNTT_UNT");

                mMediInfoRecv[cmdIdx].dosageTime = jsonObj.getString("SCHD_HHMM");
                mMediInfoRecv[cmdIdx].dosageTimeSeqNo = jsonObj.getString("SCHD_HHMM_SEQ_NO");

                mMediInfoRecv[cmdIdx].dosgStartDate = jsonObj.getString("ADMIN_STR_DY");
                mMediInfoRecv[cmdIdx].dosgEndDate = jsonObj.getString("ADMIN_STP_DY");

                mMediInfoRecv[cmdIdx].dcYn = jsonObj.getString("DC_YN");
                mMediInfoRecv[cmdIdx].dcStartDate = jsonObj.getString("DC_DY");

                // Only a MODIFY_YN of Y (any case) sets pickupYn; otherwise it keeps whatever
                // value a new MedicationInfo holds, which the next check reads.
                if (jsonObj.getString("MODIFY_YN").equalsIgnoreCase("Y")) {
                    mMediInfoRecv[cmdIdx].pickupYn = "Y";
                }

                mMediInfoRecv[cmdIdx].updateDate = jsonObj.getString("UPDT_DY");

                //if modify status is 'Y', get a pickup date time
                if (mMediInfoRecv[cmdIdx].pickupYn.equalsIgnoreCase("Y")) {
                    mMediInfoRecv[cmdIdx].pickupDate = jsonObj.getString("PCKP_DY");
                    // A pickup date shorter than 18 characters, for example an empty string or an
                    // 8-character day, is replaced by the 19-character current time in
                    // yyyy-MM-dd'T'HH:mm:ss.
                    if(mMediInfoRecv[cmdIdx].pickupDate.length() < 18) {
                        mMediInfoRecv[cmdIdx].pickupDate = strCurrentTime;
                    }
                }

                // DAY_DIV G_046DAY maps to D and G_046DOW to W; any other value leaves daysDiv as
                // constructed.
                if (jsonObj.getString("DAY_DIV").equals("G_046DAY")) {
                    mMediInfoRecv[cmdIdx].daysDiv = "D";
                } else if (jsonObj.getString("DAY_DIV").equals("G_046DOW")) {
                    mMediInfoRecv[cmdIdx].daysDiv = "W";
                }

                mMediInfoRecv[cmdIdx].intervalDays = jsonObj.getString("INTV_DAY");
                mMediInfoRecv[cmdIdx].prnYn = jsonObj.getString("PRCN_YN");
                mMediInfoRecv[cmdIdx].timeDesc = jsonObj.getString("ORDR_HHMM_DESCR");

                //self medication flag
                String selfMedActvCd = jsonObj.getString("MED_ACTV_TYP_CD");
                // selfYn is Y only for MED_ACTV_TYP_CD G_027SLF, otherwise N.
                mMediInfoRecv[cmdIdx].selfYn = "N";
                if(selfMedActvCd.equals("G_027SLF")) {
                    mMediInfoRecv[cmdIdx].selfYn = "Y";
                }
            }
        } catch (JSONException e){
            // A missing key or wrong type anywhere drops every parsed row. If RSLT already read
            // SUCCESS, result stays 1, so dosage history is still downloaded but no medication is
            // saved.
            mMediInfoRecv = null;
            mDrugCnt = 0;
        }

        // result is only ever 0 or 1 here, so this is a plain success/failure split.
        if(result == 1){
            downloadDosageHistory();
        } else if(result == 0) {
            mServiceHandler.obtainMessage(
                        4,
                        mCommand,
                        result
                   ).sendToTarget();
        }

    }

    /**
     * Handles the dosage-history reply and finishes the download chain: insertMedications runs on
     * every exit path, saving whatever parseMedicationResponse or parseSelfMedUploadResponse left
     * held, and dosage records are saved only on SUCCESS. The final report is code 4 with mCommand
     * and the result; on SUCCESS it comes from insertDosageHistory instead.
     */
    void parseDosageHistoryResponse(Message msg) {
        JSONArray jsonArr;
        int result  = 0;

        // Reset so a failed parse never leaves old records for insertDosageHistory.
        mDosageInfoRecv = null;
        mDosageCnt = 0;

        try{
            jsonArr = (JSONArray)msg.obj;

            Log.i(TAG, "UHealthSyncMedicine::procDownloadDosageHistory");

            // A null array is also what downloadDosageHistory passes when no history request is
            // needed. The held medications are still stored, and result 0 is reported.
            if(jsonArr == null) {
                Log.e(TAG, "UHealthSyncMedicine::procDownloadDosageHistory-> no result data from server");
                insertMedications();

                mServiceHandler.obtainMessage(
                        4,
                        mCommand,
                        result
                ).sendToTarget();

                return;
            }

            // As with medications, a RSLT-only array gives 0 and an empty one -1, and both report
            // result 0 after storing the held medications.
            mDosageCnt = jsonArr.length() - 1;
            if (mDosageCnt > 0) {
                mDosageInfoRecv = new SettingsInfo[mDosageCnt];   //keep the dosage info upon here
            } else {
                Log.e(TAG, "UHealthSyncMedicine::procDownloadDosageHistory-> success but no dosage history");
                insertMedications();
                mServiceHandler.obtainMessage(
                        4,
                        mCommand,
                        result
                ).sendToTarget();

                return;
            }

            //get a result
            String str = jsonArr.getJSONObject(0).getString("RSLT");
            // RSLT is compared case-insensitively; any other value still lets the rows be parsed
            // but they are not saved.
            if(str.equalsIgnoreCase("SUCCESS")) {
                result = 1;
            } else {
                result = 0;
            }
            Log.d(TAG, "UHealthSyncMedicine::procDownloadDosageHistory-> result : "+result);

            //get a dosage_date ~
            for (int idx=1; idx<jsonArr.length(); idx++) {
                JSONObject jsonObj = jsonArr.getJSONObject(idx);
                Log.d(TAG, "UHealthSyncMedicine::procDownloadDosageHistory-> data : " + jsonObj);

                if(jsonObj == null) {
                    Log.e(TAG, "UHealthSyncMedicine::procDownloadDosageHistory-> no result data from server");
                    insertMedications();
                    mServiceHandler.obtainMessage(
                            msg.what,
                            mCommand,
                            0
                    ).sendToTarget();

                    return;
                }

                // Row 1 fills slot 0, so slot k holds row k+1.
                int nDosageItem = idx-1;
                mDosageInfoRecv[nDosageItem] = new SettingsInfo();

                mDosageInfoRecv[nDosageItem].host = jsonObj.getString("ORDR_NO");
                mDosageInfoRecv[nDosageItem].user = jsonObj.getString("MED_SEQ_NO");

                mDosageInfoRecv[nDosageItem].unit = jsonObj.getString("SCHD_HHMM_SEQ_NO");
                mDosageInfoRecv[nDosageItem].token = jsonObj.getString("DS_DY");

                mDosageInfoRecv[nDosageItem].locale = jsonObj.getString("UPDT_DY");

                // Case-sensitive: only an exact Y sets precision to 1; uploadDosageHistory turns
                // precision 1 back into RCRD_YN Y.
                if(jsonObj.getString("RCRD_YN").equals("Y")) {
                    mDosageInfoRecv[nDosageItem].precision = 1;
                }

                String rcrd_dt = jsonObj.getString("RCRD_DT");

                DateTimeUtils dateTimeUtils = new DateTimeUtils();
                // Converts the 12-digit yyyyMMddHHmm RCRD_DT into yyyy-MM-dd'T'HH:mm;
                // uploadDosageHistory converts timezone back into separate yyyyMMdd and HHmm
                // fields.
                mDosageInfoRecv[nDosageItem].timezone = dateTimeUtils.convertDateFormat(rcrd_dt,
                        "yyyyMMddHHmm",
                        "yyyy-MM-dd'T'HH:mm");
            }
        } catch (JSONException e){
            // Dropping all rows on a parse error makes insertDosageHistory loop zero times if
            // result is already 1, while the held medications are still saved.
            mDosageInfoRecv = null;
            mDosageCnt = 0;
        }

        // The SUCCESS path reports through insertDosageHistory, which always sends result 1.
        if(result == 1){
            insertMedications();
            insertDosageHistory();
        } else {
            insertMedications();
            mServiceHandler.obtainMessage(
                    4,
                    mCommand,
                    result
            ).sendToTarget();
        }
    }

    /**
     * Handles the self-medication list reply. On SUCCESS it replaces the whole local
     * self-medication table with the parsed rows; on every path it reports to the service handler,
     * using code 4 except when a row is not an object.
     */
    void parseSelfMedicationResponse(Message msg) {
        JSONArray jsonArr;
        int result  = 0;

        // Reset so insertSelfMedications never writes rows from an earlier reply.
        mSelfMediInfoRecv = null;
        mSelfMedCnt = 0;

        try{
            jsonArr = (JSONArray)msg.obj;

            Log.i(TAG, "procDownloadSelfMedication::procDownloadSelfMedication");

            // A null reply reports result 0 and leaves the local list untouched.
            if(jsonArr == null) {
                Log.e(TAG, "UHealthSyncMedicine::procDownloadSelfMedication-> no result data from server");
                mServiceHandler.obtainMessage(
                        4,
                        mCommand,
                        result
                ).sendToTarget();

                return;
            }

            // A RSLT-only array (0) or an empty array (-1) reports result 0 without clearing the
            // local list.
            mSelfMedCnt = jsonArr.length() - 1;
            if (mSelfMedCnt > 0) {
                mSelfMediInfoRecv = new SelfMedication[mSelfMedCnt];   //keep the self med info upon here
            } else {
                Log.e(TAG, "UHealthSyncMedicine::procDownloadSelfMedication-> success but no self med");
                mServiceHandler.obtainMessage(
                        4,
                        mCommand,
                        result
                ).sendToTarget();

                return;
            }

            //get a result
            String str = jsonArr.getJSONObject(0).getString("RSLT");
            if(str.equalsIgnoreCase("SUCCESS")) {
                result = 1;
            } else {
                result = 0;
            }
            Log.d(TAG, "UHealthSyncMedicine::procDownloadSelfMedication-> result : "+result);

            // One DateTimeUtils serves every row of the loop.
            DateTimeUtils dateTimeUtils = new DateTimeUtils();
            for (int idx=1; idx<jsonArr.length(); idx++) {
                JSONObject jsonObj = jsonArr.getJSONObject(idx);
                Log.d(TAG, "UHealthSyncMedicine::procDownloadSelfMedication-> data : " + jsonObj);

                if(jsonObj == null) {
                    Log.e(TAG, "UHealthSyncMedicine::procDownloadSelfMedication-> no result data from server");
                    mServiceHandler.obtainMessage(
                            msg.what,
                            mCommand,
                            0
                    ).sendToTarget();

                    return ;
                }

                int nSelfMedItem = idx-1;
                mSelfMediInfoRecv[nSelfMedItem] = new SelfMedication();

                mSelfMediInfoRecv[nSelfMedItem].orderName = jsonObj.getString("ORDR_NM");
                mSelfMediInfoRecv[nSelfMedItem].dose = jsonObj.getString("DS_QNTT_VL");

                mSelfMediInfoRecv[nSelfMedItem].formCd = jsonObj.getString("MED_PRDC_FRM_CD");
                mSelfMediInfoRecv[nSelfMedItem].routeCd = jsonObj.getString("MED_ROT_FD_CD");

                mSelfMediInfoRecv[nSelfMedItem].intervalCd = jsonObj.getString("ORDR_INTV_CD");
                mSelfMediInfoRecv[nSelfMedItem].timeCd = jsonObj.getString("ORDR_HHMM_CD");

                // Start and stop days arrive as 14-character stamps in yyyyMMddHHmmSS and are
                // stored as yyyy-MM-dd.
                String adminStrDy = dateTimeUtils.convertDateFormat(jsonObj.getString("ADMIN_STR_DY"),
                                    "yyyyMMddHHmmSS",
                                    "yyyy-MM-dd");
                String adminStpDy = dateTimeUtils.convertDateFormat(jsonObj.getString("ADMIN_STP_DY"),
                                    "yyyyMMddHHmmSS",
                                    "yyyy-MM-dd");

                mSelfMediInfoRecv[nSelfMedItem].startDate = adminStrDy; //start day : yyyy-mm-dd
                mSelfMediInfoRecv[nSelfMedItem].endDate = adminStpDy; //stop day : yyyy-mm-dd
                // Duration counts both ends: if daysBetween gives 0 for a same-day start and stop,
                // duration is 1; if it gives 6, duration is 7.
                int drtndays = dateTimeUtils.daysBetween(adminStrDy, adminStpDy);
                mSelfMediInfoRecv[nSelfMedItem].duration =  String.valueOf(drtndays+1); //days_in_use

                // Rows from the server are stored as already uploaded with order status 1;
                // uploadSelfMedication sends orderStatusCd back as ORDR_STTS_CD, and
                // parseSelfMedUploadResponse branches on it.
                mSelfMediInfoRecv[nSelfMedItem].upload = "Y";
                // order no
                mSelfMediInfoRecv[nSelfMedItem].orderNo = jsonObj.getString("ORDR_NO");
                // med seq no
                mSelfMediInfoRecv[nSelfMedItem].medSeqNo = jsonObj.getString("MED_SEQ_NO");

                mSelfMediInfoRecv[nSelfMedItem].orderStatusCd = 1;
            }

        } catch (JSONException e){
            // If RSLT was SUCCESS before the error, result stays 1 and insertSelfMedications
            // clears the table and inserts nothing.
            mSelfMediInfoRecv = null;
            mSelfMedCnt = 0;
        }

        // Only a SUCCESS reply replaces local data, so a failed download keeps the previous list.
        if(result == 1) {
            insertSelfMedications();
        }

        // Reached on SUCCESS, non-SUCCESS and parse errors alike, so one report is sent per reply.
        mServiceHandler.obtainMessage(
                4,
                mCommand,
                result
        ).sendToTarget();

    }

    /**
     * Handles one reply to an updatePtntMedRcrd batch sent by uploadDosageHistory. Each call polls
     * exactly one queued array and marks every record in it through updateDosageUploadStatus with
     * 9 and then 1 on SUCCESS or 2 otherwise, so replies are paired with batches by arrival order.
     * Returns true only on SUCCESS.
     */
    boolean uploadDosageHistoryResponse(Message msg) {
        JSONArray jsonArr;
        int result = 0;

        // Opened before the null check because both branches update upload status and close it.
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        HealthDao2 healthDao = new HealthDao2(db);
        MedicationDatabase medDB = new MedicationDatabase(db);

        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        String strCurrentTime = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");

        Log.d(TAG, "UHealthSyncMedicine::procUploadDosageHistory");

        jsonArr = (JSONArray)msg.obj;
        Log.d(TAG, "UHealthSyncMedicine::procUploadDosageHistory-> "+strCurrentTime);

        // A null reply is treated like a failure: the batch is marked with 2 and result 0 is
        // reported.
        if(jsonArr == null) {
            Log.e(TAG, "UHealthSyncMedicine::procUploadDosageHistory-> no result data from server");
            // poll returns null when nothing is queued, for example after uploadDosageHistory
            // cleared the queue, and then no record is updated.
            SettingsInfo[] tmpDosageInfo = (SettingsInfo[])mDosageInfoQ.poll();
            if(tmpDosageInfo != null) {
                Log.i(TAG, "UHealthSyncMedicine::procUploadDosageHistory-> dosage_info.length: "+tmpDosageInfo.length);
                for(int idx=0; idx<tmpDosageInfo.length; idx++) {
                    medDB.updateDosageUploadStatus(tmpDosageInfo[idx], 9, 2);
                }
            }

            mServiceHandler.obtainMessage(
                    4,
                    mCommand,
                    result
            ).sendToTarget();

            db.close();

            return false;
        } else {
            //get a result
            try{
                JSONObject jsonObj = jsonArr.getJSONObject(0);

                String tmpResult = jsonObj.getString("RSLT");
                // Any JSONException while reading row 0 or RSLT counts as failure.
                if(tmpResult.equalsIgnoreCase("SUCCESS")) {
                    result = 1;
                } else {
                    result = 0;
                }

            } catch (JSONException e) {
                result = 0;
            }

            if(result == 1) {
                Log.e(TAG, "UHealthSyncMedicine::procUploadDosageHistory-> upload is success");
                // The success time is stored before any batch is marked, so it is saved even when
                // the queue is already empty.
                healthDao.saveSetting("dosage_history_update", strCurrentTime);

                // Each successful reply consumes one batch; with three batches queued, three
                // successful replies mark all records.
                SettingsInfo[] tmpDosageInfo = (SettingsInfo[])mDosageInfoQ.poll();
                if(tmpDosageInfo != null) {
                    Log.i(TAG, "UHealthSyncMedicine::procUploadDosageHistory->SUCCESS dosage_info.length: "+tmpDosageInfo.length);
                    for(int idx=0; idx<tmpDosageInfo.length; idx++) {
                        medDB.updateDosageUploadStatus(tmpDosageInfo[idx], 9, 1);
                    }
                }

                // Speech runs only when the reply that emptied the queue succeeded; if the last
                // batch fails, nothing is spoken.
                if(mDosageInfoQ.isEmpty()) {
                    TtsHelper.speak(
                            null, 0
                            , mUhealthService.getString(R.string.txt_update_completed));
                }

            } else {
                // A failed reply still consumes its batch, so later replies stay paired with later
                // batches.
                SettingsInfo[] tmpDosageInfo = (SettingsInfo[])mDosageInfoQ.poll();
                if(tmpDosageInfo != null) {
                    Log.i(TAG, "UHealthSyncMedicine::procUploadDosageHistory->FAIL dosage_info.length: "+tmpDosageInfo.length);
                    for(int idx=0; idx<tmpDosageInfo.length; idx++) {
                        medDB.updateDosageUploadStatus(tmpDosageInfo[idx], 9, 2);
                    }
                }

            }

            Log.e(TAG, "UHealthSyncMedicine::procUploadDosageHistory-> result : "+result);

            // Sent for both outcomes with code 4 and result 1 or 0.
            mServiceHandler.obtainMessage(
                    4,
                    mCommand,
                    result
            ).sendToTarget();
        }

        db.close();

        // Mirrors result: true only when RSLT read SUCCESS.
        return (result == 1) ? true : false;
    }

    /**
     * Writes every held medication, keeps remote_medication_update at the newer of its stored
     * value and the first row's UPDT_DY, and re-arms the alarm when at least one row was saved.
     * Called from each exit path of parseDosageHistoryResponse.
     */
    private void insertMedications() {
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MedicationDatabase medDB = new MedicationDatabase(db);
        HealthDao2 healthDao = new HealthDao2(db);

        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        long remoteMedTime;
        long curMedTime;

        Log.i(TAG, "UHealthSyncMedicine::insertMedicationInformation-> mDrugCnt : "+mDrugCnt);

        // With mDrugCnt 0 the loop is skipped, nothing is saved and the alarm is left alone.
        for(int idx=0; idx<mDrugCnt; idx++) {
            //server로 부터 받은 모든 정보를 저장한다.
            medDB.saveMedication(mMediInfoRecv[idx]);

            //server로 부터 받은 최신의 update date를 저장한다.
            if(idx == 0) {
                // Only the first row's update time is compared: if the stored value parses to an
                // earlier moment than row 0's updateDate, row 0's value replaces it; later rows
                // never change the setting.
                remoteMedTime = dateTimeUtils.parseToMillis(
                        healthDao.getSetting("remote_medication_update"),
                        "yyyy-MM-dd'T'HH:mm:ss"
                );
                curMedTime = dateTimeUtils.parseToMillis(
                        mMediInfoRecv[idx].updateDate,
                        "yyyy-MM-dd'T'HH:mm:ss"
                );

                // A stored value equal to or later than row 0 is kept. The presence of this
                // setting makes downloadMedication send LGN_YN N and makes downloadDosageHistory
                // skip its request.
                if(curMedTime > remoteMedTime) {
                    healthDao.saveSetting("remote_medication_update", mMediInfoRecv[idx].updateDate);
                }
            }
        }

        // Closed before the alarm is set, so the alarm code opens its own access.
        db.close();

        //medication이 재갱신 됐다면 alarm을 다시 설정한다.
        if (mDrugCnt > 0) {
            // Medications were rewritten, so the next alarm is computed again from the new data.
            UHealthAlarm alarm = new UHealthAlarm(mUhealthService);
            alarm.setNextAlarm();
        }
    }

    /**
     * Handles the reply to savePtntSlfMed. It polls the SelfMedication queued by
     * uploadSelfMedication, deletes it locally when the reply is null or not SUCCESS, and
     * otherwise marks it uploaded and parses returned medications into the held fields. A
     * successful reply then continues with downloadDosageHistory or downloadMedication, depending
     * on the polled record's orderStatusCd.
     */
    final boolean parseSelfMedUploadResponse(Message msg) {
        SelfMedication tmpSelfMedication;
        JSONArray jsonArr;
        boolean bRet = false;

        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MedicationDatabase medDB = new MedicationDatabase(db);

        // Unlike the other parsers, held medications are replaced even when this reply fails.
        jsonArr = (JSONArray) msg.obj;

        //initialize a meds between last update and current update
        mMediInfoRecv = null;
        mDrugCnt = 0;

        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        String strCurrentTime = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");

        // Polled before the null check, so each reply consumes the one record uploadSelfMedication
        // queued; the code below reads it without a null check.
        tmpSelfMedication = (SelfMedication)mSelfMedInfoQ.poll();

        if(jsonArr == null) {
            Log.e(TAG, "UHealthSyncMedicine::procUploadSelfMed-> no result data from server");
            // A null reply reports 0 with the incoming message's what, then the unsent record is
            // removed from the local database.
            mServiceHandler.obtainMessage(
                    msg.what,
                    mCommand,
                    0
            ).sendToTarget();

            //DB에서 삭제
            medDB.deleteSelfMedication(tmpSelfMedication.selfMedIdx);

            db.close();

            return bRet;

        } else {
            int result = 0;

            try {
                JSONObject jsonResult = jsonArr.getJSONObject(0);

                String str = jsonResult.getString("RSLT");
                // Any RSLT other than SUCCESS (any case) is a failure, and FAIL_MSSG from row 0
                // becomes the error text.
                if (!str.equalsIgnoreCase("SUCCESS")) {
                    str = jsonArr.getJSONObject(0).getString("FAIL_MSSG");

                    // An empty server message is replaced by the local network-unavailable string
                    // so the handler always gets non-empty text.
                    if(str.equals("")) {
                        str = mUhealthService.getString(R.string.txt_common_network_unavailable);
                    }

                    Log.d(TAG, "UHealthSyncMedicine::procUploadSelfMed->FAIL_MSSG "+str);

                    // Two messages go out: this one carries the error text as obj, the next one
                    // only the result 0.
                    mServiceHandler.obtainMessage(
                            msg.what,
                            mCommand,
                            0,
                            str
                    ).sendToTarget();

                    mServiceHandler.obtainMessage(
                            msg.what,
                            mCommand,
                            0
                    ).sendToTarget();

                    Log.d(TAG, "UHealthSyncMedicine::procUploadSelfMed result fail -> self_med_index : " +
                            tmpSelfMedication.selfMedIdx);

                    //DB에서 삭제
                    medDB.deleteSelfMedication(tmpSelfMedication.selfMedIdx);

                    // The failed record was deleted just above, so a later uploadSelfMedication
                    // cannot resend it.
                    db.close();

                    return bRet;
                }

                // From here the upload itself counts as successful; a parse error below does not
                // undo this.
                result = 1;
                bRet = true;

                mDrugCnt = jsonArr.length() - 1; //jsonArr의 첫번째 항목은 결과(RSLT)이므로 -1해준다.
                // A RSLT-only reply gives 0 and takes the branch below.
                if (mDrugCnt > 0) {
                    mMediInfoRecv = new MedicationInfo[mDrugCnt];
                } else {
                    // With no medications returned, the record is still marked uploaded and result
                    // 1 is reported, but the method returns false even though RSLT was SUCCESS.
                    Log.e(TAG, "UHealthSyncMedicine::procUploadSelfMed-> success but no medication");
                    if (tmpSelfMedication.selfMedIdx != null) {
                        medDB.updateSelfMedicationUpload(tmpSelfMedication.selfMedIdx, "Y");
                    }
                    mServiceHandler.obtainMessage(
                            msg.what,
                            mCommand,
                            result
                    ).sendToTarget();
                    // Dosage history follows; its insertMedications step saves nothing since
                    // mDrugCnt is 0.
                    downloadDosageHistory();
                    db.close();

                    return false;
                }

                //1~jsonArr.length()-1까지 가져옴
                for (int idx=1; idx<jsonArr.length(); idx++) {
                    // Rows are mapped the same way as in parseMedicationResponse, except selfYn.
                    JSONObject jsonObj = jsonArr.getJSONObject(idx);
                    Log.d(TAG, "UHealthSyncMedicine::procUploadSelfMed-> data : " + jsonObj);

                    if(jsonObj == null) {
                        mDrugCnt = 0;
                        Log.e(TAG, "UHealthSyncMedicine::procUploadSelfMed-> no result data from server");
                        downloadDosageHistory();

                        return false;
                    }

                    int cmdIdx = idx-1;
                    mMediInfoRecv[cmdIdx] = new MedicationInfo();
                    mMediInfoRecv[cmdIdx].fcIdx = jsonObj.getString("ORDR_NO");
                    mMediInfoRecv[cmdIdx].drugIdx = jsonObj.getString("MED_SEQ_NO");
                    mMediInfoRecv[cmdIdx].drugName = jsonObj.getString("ORDR_NM");
                    mMediInfoRecv[cmdIdx].amountPerDosage =jsonObj.getInt("DS_QNTT_VL");
                    mMediInfoRecv[cmdIdx].amountUnit = jsonObj.getString("DS_QNTT_UNT");

                    mMediInfoRecv[cmdIdx].dosageTime = jsonObj.getString("SCHD_HHMM");
                    mMediInfoRecv[cmdIdx].dosageTimeSeqNo = jsonObj.getString("SCHD_HHMM_SEQ_NO");

                    mMediInfoRecv[cmdIdx].dosgStartDate = jsonObj.getString("ADMIN_STR_DY");
                    mMediInfoRecv[cmdIdx].dosgEndDate = jsonObj.getString("ADMIN_STP_DY");

                    mMediInfoRecv[cmdIdx].dcYn = jsonObj.getString("DC_YN");
                    mMediInfoRecv[cmdIdx].dcStartDate = jsonObj.getString("DC_DY");

                    if (jsonObj.getString("MODIFY_YN").equalsIgnoreCase("Y")) {
                        mMediInfoRecv[cmdIdx].pickupYn = "Y";
                    }

                    mMediInfoRecv[cmdIdx].updateDate = jsonObj.getString("UPDT_DY");

                    if (mMediInfoRecv[cmdIdx].pickupYn.equalsIgnoreCase("Y")) {
                        mMediInfoRecv[cmdIdx].pickupDate = jsonObj.getString("PCKP_DY");
                        if(mMediInfoRecv[cmdIdx].pickupDate.length() < 18) {
                            mMediInfoRecv[cmdIdx].pickupDate = strCurrentTime;
                        }
                    }

                    if (jsonObj.getString("DAY_DIV").equals("G_046DAY")) {
                        mMediInfoRecv[cmdIdx].daysDiv = "D";
                    } else if (jsonObj.getString("DAY_DIV").equals("G_046DOW")) {
                        mMediInfoRecv[cmdIdx].daysDiv = "W";
                    }

                    mMediInfoRecv[cmdIdx].intervalDays = jsonObj.getString("INTV_DAY");
                    mMediInfoRecv[cmdIdx].prnYn = jsonObj.getString("PRCN_YN");
                    mMediInfoRecv[cmdIdx].timeDesc = jsonObj.getString("ORDR_HHMM_DESCR");

                    // Every medication returned from this call is flagged self-reported regardless
                    // of MED_ACTV_TYP_CD.
                    mMediInfoRecv[cmdIdx].selfYn = "Y";
                }

                result = 1;
            } catch (JSONException e) {
                // result and bRet were set to 1 and true before the loop, so a bad row still
                // leaves the upload marked successful and the follow-up download still runs, with
                // nothing held.
                mMediInfoRecv = null;
                mDrugCnt = 0;
            }

            // result is 1 whenever the SUCCESS branch was reached, including after a parse error.
            if(result == 1) {
                Log.d(TAG, "UHealthSyncMedicine::procUploadSelfMed-> self_med_index : " +
                        tmpSelfMedication.selfMedIdx);

                // A record without selfMedIdx cannot be marked, though the follow-up download
                // still runs.
                if (tmpSelfMedication.selfMedIdx != null) {
                    medDB.updateSelfMedicationUpload(tmpSelfMedication.selfMedIdx, "Y");
                }

                // Only logs; no completion notice is sent from here.
                if(mSelfMedInfoQ.isEmpty()) {
                    Log.d(TAG, "UHealthSyncMedicine::procUploadSelfMed-> update is completed");
                }
            }

            Log.e(TAG, "UHealthSyncMedicine::procUploadSelfMed-> result : "+result);
            Log.d(TAG, "UHealthSyncMedicine::procUploadSelfMed-> mCommand : "+mCommand);

            // Sent for success with result 1; the failure paths returned earlier.
            mServiceHandler.obtainMessage(
                    msg.what,
                    mCommand,
                    result
            ).sendToTarget();

            // 성공하면 status에 따라 복약 이력 또는 복약 정보를 다시 받는다.
            if(result == 1) {
                // For status 1 the held medications are saved by the dosage-history step; for
                // other statuses a fresh medication download replaces them, since
                // parseMedicationResponse clears the held fields first.
                if(tmpSelfMedication.orderStatusCd == 1) {
                    downloadDosageHistory();
                } else {
                    downloadMedication();
                }
            }

            db.close();
        }

        return bRet;
    }

    /**
     * Writes every held dosage record, then updates remote_medication_update from row 0's locale
     * (its UPDT_DY) if that is newer, and reports code 4 with result 1 regardless of how many rows
     * were saved.
     */
    private void insertDosageHistory() {
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MedicationDatabase medDB = new MedicationDatabase(db);
        HealthDao2 healthDao = new HealthDao2(db);

        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        long remoteMedTime;
        long curMedTime;

        Log.i(TAG, "UHealthSyncMedicine::insertDosageHistory-> mDosageCnt : "+mDosageCnt);

        // mDosageCnt 0 skips the loop but the success report below is still sent.
        for(int idx=0; idx<mDosageCnt; idx++) {
            //server로 부터 받은 정보를 저장한다.
            medDB.saveDosageHistory(mDosageInfoRecv[idx]);

            //server로 부터 받은 최신의 update date를 저장한다.
            if(idx == 0) {
                // Shares the remote_medication_update setting with insertMedications, so whichever
                // step saw the newer first-row time leaves it in place.
                remoteMedTime = dateTimeUtils.parseToMillis(
                        healthDao.getSetting("remote_medication_update"),
                        "yyyy-MM-dd'T'HH:mm:ss"
                );
                curMedTime = dateTimeUtils.parseToMillis(
                        mDosageInfoRecv[idx].locale,
                        "yyyy-MM-dd'T'HH:mm:ss"
                );

                // Only row 0 is compared, as in insertMedications.
                if(curMedTime > remoteMedTime) {
                    healthDao.saveSetting("remote_medication_update", mDosageInfoRecv[idx].locale);
                }
            }
        }

        db.close();

        // Result 1 is fixed here because this method is only reached on a SUCCESS dosage-history
        // reply.
        mServiceHandler.obtainMessage(
                4,
                mCommand,
                1
        ).sendToTarget();
    }

    /**
     * Handles the reply to one updatePtntMedPckp batch. On SUCCESS it marks each returned ORDR_NO
     * and MED_SEQ_NO pair as picked up and stores the reply time in pickup_medication_update,
     * which uploadPickupApply reads for its next lower bound. Returns true only when result ended
     * as 1.
     */
    final boolean pickupApplyResponse(Message msg) {
        boolean bRet = false;
        JSONArray jsonArr;
        int result = 0;

        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        HealthDao2 healthDao = new HealthDao2(db);
        MedicationDatabase medDB = new MedicationDatabase(db);

        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        // The stored time is one second ahead of now, so the next uploadPickupApply starts just
        // after this moment.
        String strCurrentTime = dateTimeUtils.formatDate(System.currentTimeMillis() + 1000, "yyyy-MM-dd'T'HH:mm:ss");
        Log.d(TAG, "UHealthSyncMedicine::procUploadPickupApply->current_time : " + strCurrentTime);

        jsonArr = (JSONArray) msg.obj;

        // A null reply reports result 0 and changes no pickup flags or settings.
        if(jsonArr == null) {
            Log.e(TAG, "UHealthSyncMedicine::procUploadPickupApply-> no result data from server");
            mServiceHandler.obtainMessage(
                    msg.what,
                    mCommand,
                    result
            ).sendToTarget();

            db.close();

            return bRet;

        } else {
            //get a result
            try {
                JSONObject jsonObj = jsonArr.getJSONObject(0);
                String tmpResult = jsonObj.getString("RSLT");
                // Case-insensitive SUCCESS check; rows after index 0 are read only in this branch.
                if (tmpResult.equalsIgnoreCase("SUCCESS")) {
                    result = 1;

                    //pickup upload가 성공했다면 db에 반영
                    for (int idx=1; idx<jsonArr.length(); idx++) {
                        // Each returned row names one medication, and only those rows are flagged;
                        // medications the server did not list keep their flag.
                        JSONObject jsonObj2 = jsonArr.getJSONObject(idx);
                        Log.d(TAG, "UHealthSyncMedicine::procUploadPickupApply-> data : "+jsonObj2);

                        String str = jsonObj2.getString("ORDR_NO");
                        String str2 = jsonObj2.getString("MED_SEQ_NO");

                        // Flags are set in reply order; rows before a parse error stay updated.
                        medDB.updatePickupYn(str, str2, "Y");
                    }
                } else {
                    result = 0;
                }
            } catch (JSONException e){
            }

            // A JSONException is swallowed, so result keeps its last value: a bad row after
            // SUCCESS still saves the setting and returns true.
            if(result == 1) {
                Log.e(TAG, "UHealthSyncMedicine::procUploadPickupApply-> upload is success");
                healthDao.saveSetting("pickup_medication_update", strCurrentTime);
            }

            Log.e(TAG, "UHealthSyncMedicine::procUploadPickupApply-> result : "+result);

            mServiceHandler.obtainMessage(
                    msg.what,
                    mCommand,
                    result
            ).sendToTarget();

            db.close();

            // bRet tracks result only after the report has been sent.
            if(result == 1) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Replaces the local self-medication table with the held rows: it clears first, then inserts
     * mSelfMedCnt rows, so a count of 0 leaves the table empty.
     */
    private void insertSelfMedications() {
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MedicationDatabase medDB = new MedicationDatabase(db);

        // Clearing before inserting means rows missing from the latest reply are removed locally.
        medDB.clearSelfMedications();
        Log.i(TAG, "UHealthSyncMedicine::insertSelfMedicationInformation-> mSelfMedCnt : " + mSelfMedCnt);

        // Reply order is kept as insertion order.
        for(int idx=0; idx<mSelfMedCnt; idx++) {
            medDB.insertSelfMedication(mSelfMediInfoRecv[idx]);
        }

        db.close();
    }

    /**
     * Handles the reply to the image upload sent by uploadSelfMedImage. It reports result 1 for
     * SUCCESS in any case and 0 for anything else, including null or unreadable replies, and
     * returns true only for 1.
     */
    final boolean selfMedImageUploadResponse(Message msg) {
        boolean bRet = false;
        JSONArray jsonArr;
        int result = 0;

        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();

        jsonArr = (JSONArray) msg.obj;

        // Null replies report 0 with the incoming message's what.
        if(jsonArr == null) {
            Log.e(TAG, "UHealthSyncMedicine::procUploadSelfMedImage-> no result data from server");
            mServiceHandler.obtainMessage(
                    msg.what,
                    mCommand,
                    result
            ).sendToTarget();

            db.close();

            return bRet;

        } else {
            //get a result
            try {
                // Any JSONException reading row 0 or RSLT gives result 0.
                JSONObject jsonObj = jsonArr.getJSONObject(0);
                String tmpResult = jsonObj.getString("RSLT");
                if (tmpResult.equalsIgnoreCase("SUCCESS")) {
                    result = 1;

                } else {
                    result = 0;
                }
            } catch (JSONException e){
                result = 0;
            }

            Log.e(TAG, "UHealthSyncMedicine::procUploadSelfMedImage-> result : "+result);

            // One report per non-null reply, whatever the outcome.
            mServiceHandler.obtainMessage(
                    msg.what,
                    mCommand,
                    result
            ).sendToTarget();

            db.close();

            if(result == 1) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Handles the second image reply. A RSLT starting with FAIL (any case) is failure and sends no
     * message; any other value is success, sends result 1 and passes part of RSLT to
     * uploadSelfMedImageInfo. RSLT must be at least four characters, and on success at least nine.
     */
    final boolean selfMedImageResultResponse(Message msg) {
        boolean bRet = false;
        JSONArray jsonArr;
        int result = 0;

        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();

        jsonArr = (JSONArray) msg.obj;

        if(jsonArr == null) {
            Log.e(TAG, "UHealthSyncMedicine::procUploadSelfMedImage-> no result data from server");
            mServiceHandler.obtainMessage(
                    msg.what,
                    mCommand,
                    result
            ).sendToTarget();

            db.close();

            return bRet;

        } else {
            //get a result
            try {
                JSONObject jsonObj = jsonArr.getJSONObject(0);
                String tmpResult = jsonObj.getString("RSLT");
                // Only the first four characters are checked, so FAIL_xxx and fail both count as
                // failure.
                if(tmpResult.substring(0, 4).equalsIgnoreCase("FAIL")) {
                    result = 0;
                } else {
                    // A success message is posted before the follow-up upload, which sets mCommand
                    // to 7 for later messages.
                    result = 1;
                    //성공하면 결과에 담긴 파일 경로로 이미지 정보를 upload한다.
                    mServiceHandler.obtainMessage(
                            msg.what,
                            mCommand,
                            1
                    ).sendToTarget();

                    // Drops the first eight characters and the last one: for a 20-character RSLT,
                    // indexes 8 to 18 (11 characters) become the file path value.
                    uploadSelfMedImageInfo(tmpResult.substring(8, tmpResult.length() - 1));
                }
            } catch (JSONException e){
                // A JSONException here sends no message, unlike the null case.
                result = 0;
            }

            Log.e(TAG, "UHealthSyncMedicine::procUploadSelfMedImage-> result : "+result);

            db.close();

            if(result == 1) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Handles replies to updatePtntMedRcrd sent by uploadUntakenMedInfo. No database is touched
     * and no upload status is kept; only a null reply posts a message, the other outcomes are just
     * logged and returned as true or false.
     */
    final boolean untakenMedInfoResponse(Message msg) {

        boolean bRet = false;
        JSONArray jsonArr;
        int result = 0;


        jsonArr = (JSONArray) msg.obj;

        // A null reply reports 0 with the incoming message's what.
        if(jsonArr == null) {
            Log.e(TAG, "UHealthSyncMedicine::procUploadUntakenMedInfo-> no result data from server");
            mServiceHandler.obtainMessage(
                    msg.what,
                    mCommand,
                    result
            ).sendToTarget();

            return bRet;

        } else {
            //get a result
            try {
                // Case-insensitive SUCCESS gives 1; other values and parse errors give 0.
                JSONObject jsonObj = jsonArr.getJSONObject(0);
                String tmpResult = jsonObj.getString("RSLT");
                if (tmpResult.equalsIgnoreCase("SUCCESS")) {
                    result = 1;

                } else {
                    result = 0;
                }
            } catch (JSONException e){
                result = 0;
            }

            // No service-handler message is sent on this path, so callers see the outcome only
            // through the return value.
            if(result == 1) {
                Log.e(TAG, "UHealthSyncMedicine::procUploadUntakenMedInfo-> upload is success");
            } else {
                Log.e(TAG, "UHealthSyncMedicine::procUploadUntakenMedInfo-> upload is fail");
            }

            if(result == 1) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Starts the medication download chain: selectPtntMedList goes out with the time-zone offset
     * and a first-login flag, and its reply is parsed by parseMedicationResponse. Synchronized
     * like every request method here, so concurrent requests from one instance are serialized.
     */
    public synchronized void downloadMedication() {
        Log.d(TAG, "UHealthSyncMedicine::downloadMedication()");

        //1. 등록되지 않으면 에러 처리 한다.
        //2. regi or first login flag를 check한다.
        //3. xml parse
        //4. request
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MemberDao memberDao = new MemberDao(db);
        HealthDao2 healthDao = new HealthDao2(db);

        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        // Set before the registration check so the -1 report carries code 1.
        mCommand = 1;

        //1. 등록되지 않으면 에러 처리 한다.
        String userId = memberDao.getLogin().userId;
        String userName = memberDao.getMember().name;
        String owner_id = memberDao.getMember().userId;
        String owner = memberDao.getMember().patientId;

        //2. regi or first login flag를 check한다.
        //set a first login yn flag
        String loginYn = "N";
        // No logged-in user id means no request: message 1 with result -1 is posted instead.
        if(userId == null) {
            Log.e(TAG, "UHealthSyncMedicine::downloadMedication-> not register");

            mServiceHandler.obtainMessage(
                    1,
                    mCommand,
                    -1
            ).sendToTarget();

            db.close();

            return;
        } else {
            // A missing remote_medication_update marks this as a first login (LGN_YN Y); the
            // setting is written only by insertMedications and insertDosageHistory.
            String lastUpdate = healthDao.getSetting("remote_medication_update");
            if(lastUpdate == null) {
                loginYn = "Y";
                Log.e(TAG, "UHealthSyncMedicine::downloadMedication-> first time login");
            }
        }

        //3. xml parse
        String inputStringXML = "";

        // Each tag is concatenated as text, so the body is exactly these two values inside
        // ID_RSD_INFO.
        inputStringXML = "<ID_RSD_INFO>";
        inputStringXML += "<CRRN_USR_DT_ZN_CD>"+dateTimeUtils.getGmtOffset()+"</CRRN_USR_DT_ZN_CD>";
        inputStringXML += "<LGN_YN>"+loginYn+"</LGN_YN>";
        inputStringXML += "</ID_RSD_INFO>";

        Log.d(TAG, "UHealthSyncMedicine::downloadMedication-> inputStringXML : " + inputStringXML);

        // The database is closed after sending; the reply is handled later through mHandler.
        mRequester.sendRequest(
                "selectPtntMedList",
                inputStringXML,
                3
        );

        db.close();
    }

    /**
     * Sends one local self-medication to savePtntSlfMed. Action types 2 and 3 look the record up
     * by order and sequence number; any other type takes the first record from
     * getSelfMedicationsToUpload("1"). The record is queued for parseSelfMedUploadResponse before
     * sending.
     */
    public synchronized void uploadSelfMedication(int actionType, String orderNo, String medSeqNo) {
        Log.i(TAG, "UHealthSyncMedicine::uploadSelfMed uploadType : "+actionType);

        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MedicationDatabase medDB = new MedicationDatabase(db);
        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        SelfMedication selfMedInfo = null;

        // Set before the lookup so any later report carries code 5.
        mCommand = 5;

        // reset Q
        if(!mSelfMedInfoQ.isEmpty()) {
            // Only one record is in flight per call; clearing drops any record whose reply has not
            // arrived yet.
            mSelfMedInfoQ.clear();
        }

        // For types 2 and 3 orderNo and medSeqNo select the record; for other types they are
        // ignored.
        if(actionType == 3 ||
                actionType == 2) {
            Log.i(TAG, "UHealthSyncMedicine::uploadSelfMed orderNo : "+orderNo+" seqNo : "+medSeqNo);
            selfMedInfo = medDB.findSelfMedication(orderNo, medSeqNo);
        } else {
            // A null or empty result leaves selfMedInfo null.
            SelfMedication[] tempSelfMedInfo = medDB.getSelfMedicationsToUpload("1");
            if (tempSelfMedInfo != null && tempSelfMedInfo.length > 0) {
                selfMedInfo = tempSelfMedInfo[0];
            }
        }

        // When no record is found nothing is queued, nothing is sent and no message is posted.
        if(selfMedInfo != null) {
            // 응답 처리 시 poll()로 꺼낸다.
            mSelfMedInfoQ.offer(selfMedInfo);

            // The index is what parseSelfMedUploadResponse uses to mark or delete this record.
            String selfMedInfoIndex = selfMedInfo.selfMedIdx;

            Log.d(TAG, "UHealthSyncMedicine::uploadSelfMed-> selfMedInfo.self_med_index: "+selfMedInfoIndex);

            // local DB에 있는 self medication 정보를 server로 전송한다.
            String inputStringXML = "";

            // Values are placed into the tags as they are stored locally.
            inputStringXML += "<ID_RSD_INFO>";
            inputStringXML += "<ORDR_NO>"+selfMedInfo.orderNo+"</ORDR_NO>";
            inputStringXML += "<MED_SEQ_NO>"+selfMedInfo.medSeqNo+"</MED_SEQ_NO>";
            inputStringXML += "<ORDR_NM>"+selfMedInfo.orderName+"</ORDR_NM>";
            inputStringXML += "<DS_QNTT_VL>"+selfMedInfo.dose+"</DS_QNTT_VL>";
            inputStringXML += "<MED_PRDC_FRM_CD>"+selfMedInfo.formCd+"</MED_PRDC_FRM_CD>";
            inputStringXML += "<MED_ROT_FD_CD>"+selfMedInfo.routeCd+"</MED_ROT_FD_CD>";
            inputStringXML += "<ORDR_INTV_CD>"+selfMedInfo.intervalCd+"</ORDR_INTV_CD>";
            inputStringXML += "<ORDR_HHMM_CD>"+selfMedInfo.timeCd+"</ORDR_HHMM_CD>";
            inputStringXML += "<ORDR_STTS_CD>"+selfMedInfo.orderStatusCd+"</ORDR_STTS_CD>";

            // 시작일이 오늘이면 현재 시각을 시작 시각으로 사용한다.
            String strCurrentDate = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");

            // Dates are compared at midnight, so only the day matters.
            if(dateTimeUtils.compareDateTimes(selfMedInfo.startDate + "T00:00:00", strCurrentDate + "T00:00:00") == 0) {
                String strCurTimeNotSec = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmSS");
                // Of the 14-character current stamp only the first 12 are kept and 00 is appended,
                // so a start today is sent with the current hour and minute and 00 in the last two
                // places.
                CharSequence buildCurrentDate = strCurTimeNotSec.subSequence(0, 12)+""+"00";

                inputStringXML += "<ORDR_STR_DY>"+buildCurrentDate+"</ORDR_STR_DY>";
            } else {
                // A start date on any other day is sent as that day converted to yyyyMMddHHmmSS.
                String adminStrDy = dateTimeUtils.convertDateFormat(selfMedInfo.startDate,
                        "yyyy-MM-dd",
                        "yyyyMMddHHmmSS");
                inputStringXML += "<ORDR_STR_DY>"+adminStrDy+"</ORDR_STR_DY>";
            }

            // duration was stored as inclusive day count by parseSelfMedicationResponse.
            inputStringXML += "<DRTN_DAYS>"+selfMedInfo.duration+"</DRTN_DAYS>";

            // 복용자 시간을 붙인다.
            String strCurrentTime = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmSS");
            // Characters 8 to 13 of the stamp are the current time part, appended to the end day.
            strCurrentTime = strCurrentTime.substring(8, 14);
            String strStopTime = dateTimeUtils.convertDateFormat(selfMedInfo.endDate, "yyyy-MM-dd", "yyyyMMdd") + strCurrentTime;
            // The stop stamp is the end day with the current hour and minute and 00: the first 12
            // characters are kept and 00 replaces the last two.
            inputStringXML += "<ORDR_STP_DY>"+strStopTime.subSequence(0, 12)+""+"00"+"</ORDR_STP_DY>";

            inputStringXML += "<CRRN_USR_DT_ZN_CD>"+dateTimeUtils.getGmtOffset()+"</CRRN_USR_DT_ZN_CD>";

            inputStringXML += "</ID_RSD_INFO>";

            Log.d(TAG, "UHealthSyncMedicine::uploadSelfMed-> inputStringXML : " + inputStringXML);

            // Sent with the same mode 3 as the other XML requests.
            mRequester.sendRequest(
                    "savePtntSlfMed",
                    inputStringXML,
                    3
            );

        } //selfMedInfo != null

        db.close();
    }

    /**
     * Sends every medication picked up since a lower bound to updatePtntMedPckp, in batches. The
     * bound is pickupDate, or pickup_medication_update when compareDateTimes returns 2 for the
     * pair; pickupApplyResponse handles each batch reply.
     */
    public synchronized void uploadPickupApply(String pickupDate) {
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MedicationDatabase medDB = new MedicationDatabase(db);
        MemberDao memberDao = new MemberDao(db);
        HealthDao2 healthDao = new HealthDao2(db);
        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        // Set before any query so all reports for this upload carry code 4.
        mCommand = 4;

        String userId = memberDao.getLogin().userId;
        String userName = memberDao.getMember().name;
        String owner_id = memberDao.getMember().userId;

        // Without a stored value the bound comes from pickupDate alone, compared against an empty
        // string.
        String pickupUpdate = healthDao.getSetting("pickup_medication_update");
        if(pickupUpdate == null) {
            pickupUpdate = "";
            Log.e(TAG, "UHealthSyncMedicine::uploadPickupApply-> first time update");
        }

        Log.e(TAG, "UHealthSyncMedicine::uploadPickupApply-> pickup_date : "+pickupDate
                +",pickup_update_date : "+pickupUpdate);

        //pickup 날짜와 마지막 pickup update 날짜를 비교해서, update 날짜가 더 크면 그 날짜를 사용한다.
        if(pickupUpdate != null) {
            // A result of 2 substitutes the stored time; 0 or any other result keeps the argument.
            if(dateTimeUtils.compareDateTimes(pickupDate, pickupUpdate) == 2) {
                pickupDate = pickupUpdate;
            }
        }

        Log.d(TAG, "UHealthSyncMedicine::uploadPickupApply-> pickup_date : "+pickupDate);

        // A null result sends nothing.
        MedicationInfo[] mediInfo = medDB.getPickupsSince(pickupDate);

        String inputStringXML = "";
        // Six or fewer rows go in one request. With more, the first request holds rows 0 to 5,
        // then one request follows every five rows, and the last row flushes the rest: for 8 rows,
        // requests hold rows 0 to 5 and 6 to 7; for 12 rows, 0 to 5, 6 to 10 and 11.
        int MAX_UPLOAD_COUNT = 5;
        MedicationInfo[] tmp = new MedicationInfo[MAX_UPLOAD_COUNT+1];

        // Unlike uploadDosageHistory, nothing is queued, because pickupApplyResponse reads the
        // medication keys from the reply itself.
        if(mediInfo != null) {
            Log.i(TAG, "UHealthSyncMedicine::uploadPickupApply-> mediInfo.length: "+mediInfo.length);

            for(int idx=0; idx<mediInfo.length; idx++) {
                Log.i(TAG, "UHealthSyncMedicine::uploadPickupApply-> mediInfo["+idx+"].pickup_yn : "+mediInfo[idx].pickupYn);
                String orderNo = mediInfo[idx].fcIdx;
                String medSeqNo = mediInfo[idx].drugIdx;

                // Each medication adds one ID_RSD_INFO element to the current batch body.
                inputStringXML += "<ID_RSD_INFO>";
                inputStringXML += "<ORDR_NO>"+orderNo+"</ORDR_NO>";
                inputStringXML += "<MED_SEQ_NO>"+medSeqNo+"</MED_SEQ_NO>";
                inputStringXML += "</ID_RSD_INFO>";

                Log.d(TAG, "UHealthSyncMedicine::uploadPickupApply-> order_no: "+orderNo+", med_seq_id: "+medSeqNo+", user_id: "+owner_id);

                // med info를 나누어서 전송한다.
                if(mediInfo.length>MAX_UPLOAD_COUNT+1) {
                    // tmp mirrors the rows of the current batch using the same slot layout as
                    // uploadDosageHistory; the requests themselves are built only from
                    // inputStringXML.
                    if(idx < MAX_UPLOAD_COUNT+1) {
                        tmp[idx] = new MedicationInfo();
                        tmp[idx] = mediInfo[idx];
                    } else {
                        // After the first batch rows map to slots by (idx-1) mod 5: rows 6 to 10
                        // fill slots 0 to 4.
                        int tmpIdx = (idx-1) % (MAX_UPLOAD_COUNT);
                        tmp[tmpIdx] = new MedicationInfo();
                        tmp[tmpIdx] = mediInfo[idx];
                    }
                }

                // 마지막에는 나머지를 비롯한 남은 data를 request 한다.
                if(mediInfo.length>MAX_UPLOAD_COUNT+1) {
                    // The last row always sends, even when it also falls on a multiple of five, so
                    // the final batch is never left unsent.
                    if(idx == mediInfo.length-1) {
                        Log.d(TAG, "UHealthSyncMedicine::uploadPickupApply-> i : "+idx+", inputStringXML: "+inputStringXML);

                        mRequester.sendRequest(
                                "updatePtntMedPckp",
                                inputStringXML,
                                3
                        );
                    } else if(idx != 0 && idx%MAX_UPLOAD_COUNT == 0) {
                        // Reached at idx 5, 10, 15 and so on, except on the last row.
                        Log.d(TAG, "UHealthSyncMedicine::uploadPickupApply-> i : "+idx+", inputStringXML: "+inputStringXML);

                        mRequester.sendRequest(
                                "updatePtntMedPckp",
                                inputStringXML,
                                3
                        );

                        // The body is emptied only after it was sent, so no row appears in two
                        // requests.
                        inputStringXML = "";
                        // The next batch has five slots, or only the rows that remain: with 8
                        // rows, after idx 5 it has 8-5-1 = 2.
                        if(idx + MAX_UPLOAD_COUNT < mediInfo.length) {
                            tmp = new MedicationInfo[MAX_UPLOAD_COUNT];
                        } else {
                            tmp = new MedicationInfo[mediInfo.length-idx-1];
                        }
                    }
                } else {
                    // Short lists send once, at the last row, with every row in one body.
                    if(idx == mediInfo.length-1) {
                        Log.d(TAG, "UHealthSyncMedicine::uploadPickupApply-> i : "+idx+", inputStringXML: "+inputStringXML);

                        mRequester.sendRequest(
                                "updatePtntMedPckp",
                                inputStringXML,
                                3
                        );
                    }
                }
            }

            Log.d(TAG, "UHealthSyncMedicine::uploadPickupApply-> inputStringXML : " + inputStringXML);
        }

        db.close();
    }


    /**
     * Second step of the download chain. Without a registered user it posts message 1 with -1; on
     * first login it requests selectPtntMedHistory; otherwise it calls parseDosageHistoryResponse
     * directly with a null reply, which saves the held medications and reports result 0 without
     * any request.
     */
    public synchronized void downloadDosageHistory() {
        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        Log.d(TAG, "UHealthSyncMedicine::downloadDosageHistory()");
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MemberDao memberDao = new MemberDao(db);
        HealthDao2 healthDao = new HealthDao2(db);

        // Overwrites any code set by the method that chained here, so the chain's final report
        // carries 2.
        mCommand = 2;

        //1. 등록되지 않으면 에러 처리 한다.
        String userId = memberDao.getLogin().userId;
        String userName = memberDao.getMember().name;
        String owner = memberDao.getMember().patientId;

        String crrn_usr_dt_zn_cd = dateTimeUtils.getGmtOffset();

        // An unregistered user leaves any held medications unsaved.
        if (userId == null) {
            Log.e(TAG, "UHealthSyncMedicine::downloadDosageHistory-> not register");

            mServiceHandler.obtainMessage(
                    1,
                    mCommand,
                    -1
            ).sendToTarget();

            db.close();

            return;
        } else {
            Message msg = new Message();

            // The same setting that drives LGN_YN in downloadMedication decides whether history is
            // requested at all.
            String lastUpdate = healthDao.getSetting("remote_medication_update");
            if(lastUpdate == null) {
                String inputStringXML = "";

                Log.e(TAG, "UHealthSyncMedicine::downloadDosageHistory-> first time login");

                // The request carries only the time-zone offset.
                inputStringXML = "<ID_RSD_INFO>";
                inputStringXML += "<CRRN_USR_DT_ZN_CD>"+crrn_usr_dt_zn_cd+"</CRRN_USR_DT_ZN_CD>";
                inputStringXML += "</ID_RSD_INFO>";

                Log.d(TAG, "UHealthSyncMedicine::downloadDosageHistory-> inputStringXML : " + inputStringXML);

                mRequester.sendRequest(
                        "selectPtntMedHistory",
                        inputStringXML,
                        3
                );

                db.close();
            } else {
                // The database is closed before the direct call because parseDosageHistoryResponse
                // and insertMedications open their own.
                db.close();
                msg.obj = null;
                parseDosageHistoryResponse(msg);
            }
        }
    }


    //upload image to server
    public synchronized void uploadSelfMedImage(String path) {
        // Uploads the image file at path through the requester using mode 4 instead of the 3 used
        // for XML requests; the reply is read by selfMedImageUploadResponse and
        // selfMedImageResultResponse.
        Log.d(TAG, "UHealthSyncMedicine::uploadSelfMedImage -> path : "+path);

        // Set before the user check so the -1 report carries code 6.
        mCommand = 6;

        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getReadableDatabase();
        MemberDao memberDao = new MemberDao(db);
        UserInfo2 user = memberDao.getLogin();

        // A missing login row or the INIT_USER_ID placeholder counts as unregistered.
        if (user == null || user.userId.equals("INIT_USER_ID")) {
            Log.e(TAG, "UHealthSyncMedicine::uploadSelfMedImage-> need to register");

            mServiceHandler.obtainMessage(
                    1,
                    mCommand,
                    -1
            ).sendToTarget();

            db.close();
        } else {
            // The path itself is the payload; no XML body is built.
            mRequester.sendRequest(
                    "uploadTest",
                    path,
                    4
            );

            db.close();
        }
    }

    /**
     * Requests the server's self-medication list, which parseSelfMedicationResponse later uses to
     * replace the local table.
     */
    public synchronized void downloadSelfMedication() {
        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        Log.d(TAG, "UHealthSyncMedicine::downloadSelfMedication()");

        //1. 등록되지 않으면 에러 처리 한다.
        //2. xml parse
        //3. request
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MemberDao memberDao = new MemberDao(db);

        // Set before the user check so the -1 report carries code 9.
        mCommand = 9;

        //1. 등록되지 않으면 에러 처리 한다.
        String userId = memberDao.getLogin().userId;
        String crrn_usr_dt_zn_cd = dateTimeUtils.getGmtOffset();

        // Unlike the image methods, only a null user id counts as unregistered here.
        if(userId == null) {
            Log.e(TAG, "UHealthSyncMedicine::downloadSelfMedication-> not register");

            mServiceHandler.obtainMessage(
                    1,
                    mCommand,
                    -1
            ).sendToTarget();

            db.close();

            return;
        }

        //2. xml parse
        String inputStringXML = "<ID_RSD_INFO>";
        // The body carries only the time-zone offset.
        inputStringXML += "<CRRN_USR_DT_ZN_CD>"+crrn_usr_dt_zn_cd+"</CRRN_USR_DT_ZN_CD>";
        inputStringXML += "</ID_RSD_INFO>";

        Log.d(TAG, "UHealthSyncMedicine::downloadSelfMedication-> inputStringXML : " + inputStringXML);

        // Mode 3 as for the other XML requests.
        mRequester.sendRequest(
                "selectPtntSlfMedList",
                inputStringXML,
                3
        );

        db.close();
    }

    /**
     * Registers an uploaded image path with the server through insertPtntSlfMedImg;
     * selfMedImageResultResponse calls it with the path cut out of its RSLT.
     */
    public synchronized void uploadSelfMedImageInfo(String fileString) {
        Log.d(TAG, "UHealthSyncMedicine::uploadSelfMedImageInfo -> path : "+fileString);

        // Setting 7 here changes the code reported by any later message, including those for
        // earlier requests.
        mCommand = 7;

        //1. 등록되지 않으면 에러 처리 한다.
        //2. xml parse
        //3. request
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getReadableDatabase();
        MemberDao memberDao = new MemberDao(db);
        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        //1. 등록되지 않으면 에러 처리 한다.
        UserInfo2 user = memberDao.getLogin();

        // A missing login row or the INIT_USER_ID placeholder posts message 1 with -1 and sends
        // nothing.
        if (user == null || user.userId.equals("INIT_USER_ID")) {
            Log.e(TAG, "UHealthSyncMedicine::uploadSelfMedImageInfo-> need to register");

            mServiceHandler.obtainMessage(
                    1,
                    mCommand,
                    -1
            ).sendToTarget();

            db.close();
        }
        else {
            String inputStringXML = "";
            String crrn_usr_dt_zn_cd = dateTimeUtils.getGmtOffset();

            inputStringXML = "<ID_RSD_INFO>";
            // fileString is placed into FL_PTH_NM as received.
            inputStringXML += "<FL_PTH_NM>"+fileString+"</FL_PTH_NM>";
            inputStringXML += "<CRRN_USR_DT_ZN_CD>"+crrn_usr_dt_zn_cd+"</CRRN_USR_DT_ZN_CD>";
            inputStringXML += "</ID_RSD_INFO>";

            // Mode 3, like the other XML requests.
            mRequester.sendRequest(
                    "insertPtntSlfMedImg",
                    inputStringXML,
                    3
            );

            db.close();
        }
    }

    /**
     * Sends every not-yet-uploaded dosage record to updatePtntMedRcrd in batches, queuing each
     * batch's records so uploadDosageHistoryResponse can mark them. Batches follow the same
     * six-then-five layout as uploadPickupApply. A pending notification is cancelled after every
     * call.
     */
    public synchronized void uploadDosageHistory() {
        Log.d(TAG, "UHealthSyncMedicine::uploadDosageHistory");
        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getWritableDatabase();
        MedicationDatabase medDB = new MedicationDatabase(db);
        MemberDao memberDao = new MemberDao(db);
        DateTimeUtils dateTimeUtils = new DateTimeUtils();


        // Set before the query so every batch reply carries code 3.
        mCommand = 3;

        String userId = memberDao.getLogin().userId;
        String userName = memberDao.getMember().name;
        String owner_id = memberDao.getMember().userId;

        //Queue reset
        if(!mDosageInfoQ.isEmpty()) {
            // Batches from an earlier call that are still waiting for replies are dropped, so
            // those replies poll the new batches or null.
            mDosageInfoQ.clear();
        }

        // upload되지 않은 복약 이력을 가져온다.
        SettingsInfo[] dosageInfo = medDB.getDosageHistoryToUpload();

        // One body per batch, emptied after each mid-list send.
        String inputStringXML = "";
        // Six or fewer records go in one request. With more, the first request holds records 0 to
        // 5 and each later one five: for 8 records, batches are 0 to 5 and 6 to 7.
        final int MAX_UPLOAD_COUNT = 5;
        // The first batch array has six slots to match the first request.
        SettingsInfo[] tmp = new SettingsInfo[MAX_UPLOAD_COUNT+1];

        if(dosageInfo != null) {
            Log.i(TAG, "UHealthSyncMedicine::uploadDosageHistory-> dosage_info.length: "+dosageInfo.length);
            String dosageTime = "";
            String dosageTakenDate = "";

            for(int idx=0; idx<dosageInfo.length; idx++) {
                Log.i(TAG, "UHealthSyncMedicine::uploadDosageHistory-> dosage_info["+idx+"].status :"+dosageInfo[idx].precision);

                // precision 1 sends RCRD_YN Y; any other value sends N.
                String rcrdYn = (dosageInfo[idx].precision == 1) ? "Y" : "N";

                String ordrNo = dosageInfo[idx].host;
                String medSeqNo = dosageInfo[idx].user;
                String dosageTimeSeqNo = dosageInfo[idx].unit;
                // token holds the scheduled day as yyyy-MM-dd'T'HH:mm; only the yyyyMMdd day is
                // sent.
                String dosageDate = dateTimeUtils.convertDateFormat(dosageInfo[idx].token,
                        "yyyy-MM-dd'T'HH:mm",
                        "yyyyMMdd");

                // timezone holds when the dose was recorded; an empty value sends blank RCRD_DY
                // and RCRD_HHMM.
                if(!dosageInfo[idx].timezone.equals("")) {
                    dosageTakenDate = dateTimeUtils.convertDateFormat(dosageInfo[idx].timezone, "yyyy-MM-dd'T'HH:mm",
                            "yyyyMMdd");
                    dosageTime = dateTimeUtils.convertDateFormat(dosageInfo[idx].timezone, "yyyy-MM-dd'T'HH:mm",
                            "HHmm");
                } else {
                    dosageTakenDate = "";
                    dosageTime = "";
                }

                // Read per record, so every element carries the offset at the time it was built.
                String crrn_usr_dt_zn_cd = dateTimeUtils.getGmtOffset();

                inputStringXML += "<ID_RSD_INFO>";
                inputStringXML += "<ORDR_NO>"+ordrNo+"</ORDR_NO>";
                inputStringXML += "<MED_SEQ_NO>"+medSeqNo+"</MED_SEQ_NO>";
                inputStringXML += "<SCHD_DY>"+dosageDate+"</SCHD_DY>";
                inputStringXML += "<SCHD_HHMM_SEQ_NO>"+dosageTimeSeqNo+"</SCHD_HHMM_SEQ_NO>";
                inputStringXML += "<RCRD_YN>"+rcrdYn+"</RCRD_YN>";

                inputStringXML += "<CRRN_USR_DT_ZN_CD>"+crrn_usr_dt_zn_cd+"</CRRN_USR_DT_ZN_CD>";
                inputStringXML += "<RCRD_DY>"+dosageTakenDate+"</RCRD_DY>";
                inputStringXML += "<RCRD_HHMM>"+dosageTime+"</RCRD_HHMM>";

                inputStringXML += "</ID_RSD_INFO>";

                Log.d(TAG, "UHealthSyncMedicine::uploadDosageHistory-> order_no: "+ordrNo+", med_seq_no: "+medSeqNo
                        + ", dosageDate: "+dosageDate
                        +", user_id: "+owner_id+", dosage_time_seq_no: "+dosageTimeSeqNo
                        + ", dosage_taken_date: "+dosageTakenDate+", dosage_taken_time: "+dosageTime
                );

                // dosage 정보를 나누어서 전송한다.
                if(dosageInfo.length>MAX_UPLOAD_COUNT+1) {
                    // Records 0 to 5 go into slots 0 to 5 of the six-slot first batch array.
                    if(idx < MAX_UPLOAD_COUNT+1) {
                        tmp[idx] = new SettingsInfo();
                        tmp[idx] = dosageInfo[idx];
                    } else {
                        // Later records map by (idx-1) mod 5: records 6 to 10 fill slots 0 to 4 of
                        // the next array.
                        int tmpIdx = (idx-1) % (MAX_UPLOAD_COUNT);
                        tmp[tmpIdx] = new SettingsInfo();
                        tmp[tmpIdx] = dosageInfo[idx];
                    }
                }

                // 마지막에는 나머지를 비롯한 남은 data를 request 한다.
                if(dosageInfo.length>MAX_UPLOAD_COUNT+1) {
                    // The last record always sends and queues the current array, even if it also
                    // lands on a multiple of five.
                    if(idx == dosageInfo.length-1) {
                        Log.d(TAG, "UHealthSyncMedicine::uploadDosageHistory-> i : "+idx+", inputStringXML: "+inputStringXML);

                        // 응답 처리 시 upload 상태를 갱신하기 위해 queue에 넣는다.
                        mDosageInfoQ.offer(tmp);

                        // Queued before sending so the array is waiting when its reply arrives.
                        mRequester.sendRequest(
                                "updatePtntMedRcrd",
                                inputStringXML,
                                3
                        );
                    } else if(idx != 0 && idx%MAX_UPLOAD_COUNT == 0) {
                        // Reached at idx 5, 10, 15 and so on when more records follow; the array
                        // just filled is queued.
                        Log.d(TAG, "UHealthSyncMedicine::uploadDosageHistory-> i : "+idx+", inputStringXML: "+inputStringXML);

                        // 응답 처리 시 upload 상태를 갱신하기 위해 queue에 넣는다.
                        mDosageInfoQ.offer(tmp);

                        mRequester.sendRequest(
                                "updatePtntMedRcrd",
                                inputStringXML,
                                3
                        );

                        // Emptied only after sending, so no record appears in two requests.
                        inputStringXML = "";
                        // The next array has five slots, or just the records left: with 12
                        // records, after idx 10 it has 12-10-1 = 1 slot, filled by record 11.
                        if(idx + MAX_UPLOAD_COUNT < dosageInfo.length) {
                            tmp = new SettingsInfo[MAX_UPLOAD_COUNT];
                        } else {
                            tmp = new SettingsInfo[dosageInfo.length-idx-1];
                        }
                    }
                } else {
                    // For six or fewer records the whole result array is queued as one batch.
                    if(idx == dosageInfo.length-1) {
                        Log.d(TAG, "UHealthSyncMedicine::uploadDosageHistory-> i : "+idx+", inputStringXML: "+inputStringXML);

                        // 응답 처리 시 upload 상태를 갱신하기 위해 queue에 넣는다.
                        mDosageInfoQ.offer(dosageInfo);

                        // A single request carries every record.
                        mRequester.sendRequest(
                                "updatePtntMedRcrd",
                                inputStringXML,
                                3
                        );
                    }
                }
            }
        }

        // Closed before the notification call, which needs no database.
        db.close();

        //복약 알림이 있다면 cancel시켜줌
        NotificationManager nm = (NotificationManager)mUhealthService.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs even when nothing was found to upload.
        nm.cancel(1200);
    }

    //insert untaken medication info
    public synchronized void uploadUntakenMedInfo(String strIndex) {
        // Reports every medication at one local index as not taken for today: one
        // updatePtntMedRcrd request per record with RCRD_YN N and blank record day and time;
        // untakenMedInfoResponse reads the replies.
        Log.d(TAG, "UHealthSyncMedicine::uploadUntakenMedInfo index : "+strIndex);

        // Set before the user check so the -1 report carries code 8.
        mCommand = 8;

        SQLiteDatabase db = new HealthcareDbHelper(mUhealthService).getReadableDatabase();
        MemberDao memberDao = new MemberDao(db);
        MedicationDatabase medDB = new MedicationDatabase(db);
        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        UserInfo2 user = memberDao.getLogin();

        // A missing login row or the INIT_USER_ID placeholder posts message 1 with -1 and sends
        // nothing.
        if (user == null || user.userId.equals("INIT_USER_ID")) {
            Log.e(TAG, "UHealthSyncMedicine::uploadSelfMedImageInfo-> need to register");

            mServiceHandler.obtainMessage(
                    1,
                    mCommand,
                    -1
            ).sendToTarget();

            db.close();
        }
        else{
            // strIndex must be decimal integer text; otherwise Integer.valueOf throws
            // NumberFormatException before any request is sent.
            MedicationInfo[] mediInfo = medDB.getMedicationsByIdx(Integer.valueOf(strIndex));
            String inputStringXML = "";

            if(mediInfo != null) {
                for(int idx=0; idx<mediInfo.length; idx++) {
                    // The scheduled day is always today, taken fresh for each record.
                    String schedule_day = dateTimeUtils.formatDate(
                            System.currentTimeMillis(),
                            "yyyyMMdd");

                    // The body is rebuilt rather than appended, so each request holds exactly one
                    // record.
                    inputStringXML = "<ID_RSD_INFO>";
                    inputStringXML += "<ORDR_NO>"+mediInfo[idx].fcIdx+"</ORDR_NO>";
                    inputStringXML += "<MED_SEQ_NO>"+mediInfo[idx].drugIdx+"</MED_SEQ_NO>";
                    inputStringXML += "<SCHD_DY>"+schedule_day+"</SCHD_DY>";
                    inputStringXML += "<SCHD_HHMM_SEQ_NO>"+mediInfo[idx].dosageTimeSeqNo+"</SCHD_HHMM_SEQ_NO>";
                    inputStringXML += "<RCRD_YN>"+"N"+"</RCRD_YN>"; //Y or N
                    inputStringXML += "<CRRN_USR_DT_ZN_CD>"+dateTimeUtils.getGmtOffset()+"</CRRN_USR_DT_ZN_CD>";
                    inputStringXML += "<RCRD_DY>"+""+"</RCRD_DY>";
                    inputStringXML += "<RCRD_HHMM>"+""+"</RCRD_HHMM>";
                    inputStringXML += "</ID_RSD_INFO>";

                    // Nothing is queued, so replies cannot be matched to records.
                    mRequester.sendRequest(
                            "updatePtntMedRcrd",
                            inputStringXML,
                            3
                    );
                }
            }
            db.close();
        }
    }

}

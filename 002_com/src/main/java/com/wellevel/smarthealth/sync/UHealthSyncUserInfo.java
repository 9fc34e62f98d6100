/*
 * Sends XML requests for a patient's health data to a sync server and turns the JSON array replies
 * into local database rows, settings and static fields on UHealthService and several activity
 * classes. Each download or upload method sets commandType to its own number, checks the stored
 * login, builds an XML string and passes it to requester.sendRequest. The process methods take a
 * reply as a Message whose obj is a JSONArray; most expect a record with RSLT at index 0 and read
 * the rows after it by position. When a request cannot be sent, or a password upload is refused,
 * callbackHandler gets a message with what 2, commandType as arg1 and a status in arg2. Handlers
 * publish lists through static fields, so readers of those fields see whatever the last handled
 * reply left there.
 */
package com.wellevel.smarthealth.sync;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.FitnessDetail;
import com.wellevel.smarthealth.ServiceInfo;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.SurveyAnswers;
import com.wellevel.smarthealth.component.UhealthComponentSurveyActivity;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureAlarm;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.MemberInfo;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.database.UserInfo2;
import com.wellevel.smarthealth.exercise.AerobicDetail;
import com.wellevel.smarthealth.exercise.AerobicSummary;
import com.wellevel.smarthealth.exercise.ExerciseItem;
import com.wellevel.smarthealth.exercise.UHealthExerciseActivity;
import com.wellevel.smarthealth.exercise.UHealthExerciseAerobicActivity;
import com.wellevel.smarthealth.medication.EmergencyCallInfo;
import com.wellevel.smarthealth.medication.MedicationAlertDialog;
import com.wellevel.smarthealth.medication.UHealthAlarm;
import com.wellevel.smarthealth.phr.EmergencyProfile;
import com.wellevel.smarthealth.phr.Medication;
import com.wellevel.smarthealth.phr.UHealthPHRActivity;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one requester and the number of the request started most recently. That
 * number is shared by every method, so starting a second request before the first reply is handled
 * changes the commandType a later failure callback reports.
 */
public class UHealthSyncUserInfo {

	/**
	 * Context for each database helper opened here, for string resources and for the alarm and
	 * ServiceInfo objects built from replies. It stays null after the no-argument constructor, so
	 * only the two-argument form can run the methods that open the database.
	 */
	private UHealthService service;
	/**
	 * Carries every request this class sends; created only by the two-argument constructor.
	 */
	private SyncRequester requester;

	/**
	 * Built around this instance and handed to the SyncRequester, so the requester has a handler
	 * to report back through; it is created even by the no-argument constructor.
	 */
	private final Handler responseHandler = new UserInfoSyncHandler(this);
	/**
	 * Number of the request most recently started: 1 basic upload, 2 basic download, 3 update
	 * check, 4 measure alarms, 5 survey list, 6 survey upload, 7 emergency facilities, 8
	 * medications, 9 PHR record, 10 missed calls, 11 exercise record dates, 12 aerobic summary, 13
	 * exercise detail, 14 diagnosis list, 15 diagnosis detail, 16 balance. Senders set it before
	 * their login checks so a refusal carries it as arg1.
	 */
	int commandType;
	/**
	 * Receives status messages with what 2: arg2 -1 when there is no login record or user id, 0
	 * when login_status is null or OFF, and 2 when the password upload is answered with
	 * FAILURE_BOTH or FAILURE_PSSW.
	 */
	Handler callbackHandler;

	/**
	 * Leaves service, requester and callbackHandler null; a method that opens the database or
	 * sends a request needs the other constructor.
	 */
	public UHealthSyncUserInfo() {

	}

	/**
	 * commandType starts at 0, a value none of the request methods uses, so a callback with arg1 0
	 * cannot come from a sender here.
	 */
	public UHealthSyncUserInfo(UHealthService svc, Handler handler) {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::UHealthSyncUserInfo");
		service = svc;
		callbackHandler = handler;
		commandType = 0;
		requester = new SyncRequester(responseHandler, 2);
	}

	/**
	 * Expects [0] with RSLT, [1] with LIST_CNT, [2] the patient record, then LIST_CNT contact rows
	 * from index 3. Any parse error is swallowed and the method still returns true. The database
	 * saves run last, so a failure leaves stored user info unchanged, though userDisplayName may
	 * already be set.
	 */
	boolean processDownloadBasicInfo(Message msg) {
		// Opened writable before parsing because the DAO saves at the end write through it. The
		// null and failed-result returns close it themselves; every other path, including each
		// swallowed exception, reaches the close after the catch blocks.
		SQLiteDatabase db = new HealthcareDbHelper(service)
				.getWritableDatabase();
		try {
			// msg.obj has to be a JSONArray; any other type raises ClassCastException, which the
			// last catch absorbs, so the method still returns true.
			JSONArray data = (JSONArray) msg.obj;
			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadBasicInfo-> no result from server");
				db.close();
				return false;
			}

			Log.d("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadBasicInfo msg: " + data
							+ ", length : " + data.length());

			JSONObject result = data.getJSONObject(0);
			String resultString = result.getString("RSLT");

			// Compared exactly, so a lower-case success counts as failure here, while the alarm,
			// medication and missed-call handlers compare ignoring case.
			if (!resultString.equals("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadBasicInfo-> server returns fail: "
								+ resultString);
				db.close();
				return false;
			}
			int listCnt = 0;
			result = data.getJSONObject(1);
			// LIST_CNT arrives as text; a non-numeric value throws NumberFormatException, caught
			// below, before anything is saved or the display name is set.
			listCnt = Integer.parseInt(result.getString("LIST_CNT")); // get list

			MemberDao memberDao = new MemberDao(db);
			HealthDao2 healthDao = new HealthDao2(db);

			// Stored member and body rows are loaded first and then modified, so any field the
			// reply does not set, such as an unused contact slot, keeps its stored value when the
			// objects are written back.
			UserInfo userInfo = memberDao.getMember();
			BodyMetrics bodyMetrics = memberDao.getBody();

			// org.json returns a JSON null as the text "null", hence that check. An empty or null
			// name falls back to appName.
			JSONObject object = data.getJSONObject(2);

			// Set Patient Information Data
			if (object.getString("PTNT_NM") != null
					&& !object.getString("PTNT_NM").equals("")
					&& !object.getString("PTNT_NM").equalsIgnoreCase("null")) {
				UHealthService.userDisplayName = object.getString("PTNT_NM");
			} else {
				UHealthService.userDisplayName = UHealthService.appName;
			}

			// Only GNDR_NM equal to Male, ignoring case, gives 1; any other text, including a JSON
			// null read back as the text null, gives 0.
			if (object.getString("GNDR_NM").equalsIgnoreCase("Male")) {
				userInfo.gender = 1;
			} else {
				userInfo.gender = 0;
			}

			// BRTH_DY needs at least ten characters; a shorter value throws
			// StringIndexOutOfBoundsException, which the last catch absorbs, so no body or member
			// data is saved.
			String brth = object.getString("BRTH_DY");
			// the format is yyyy-mm-dd
			String brthYear = brth.substring(0, 4);
			String brthMonth = brth.substring(5, 7);
			String brthDay = brth.substring(8, 10);

			// The parts are picked by position and re-padded through parseInt, so the separators
			// are not checked and any time part after the tenth character is dropped: a value such
			// as 1950-03-07T00:00:00 is stored as 1950-03-07.
			userInfo.birthday = String.format("%04d-%02d-%02d",
					Integer.parseInt(brthYear), Integer.parseInt(brthMonth),
					Integer.parseInt(brthDay));

			// Set Patient's Body Status info
			if (object.getString("PTNT_HGHT").equalsIgnoreCase("null")
					|| object.getString("PTNT_HGHT").equals("")) {
				// An empty or JSON-null height becomes 0.0, which uploadBasicInfo treats as having
				// no standard height to send.
				bodyMetrics.height = 0.0;
			} else {
				// Height is stored in inches. With UNIT_G_054006 the value is kept as is; any other
				// code is taken as centimetres and divided by 2.54, so 170 becomes about 66.93.
				if (object.getString("HGHT_UNT_CD").equals(
						UHealthSyncMeasure.UNIT_G_054006)) {
					bodyMetrics.height = Double.valueOf(object
							.getString("PTNT_HGHT"));
				} else {
					bodyMetrics.height = Double.valueOf(object
							.getString("PTNT_HGHT")) / 2.54;
				}
			}
			if (object.getString("PTNT_WGHT").equalsIgnoreCase("null")
					|| object.getString("PTNT_WGHT").equals("")) {
				bodyMetrics.weight = 0.0;
			} else {
				// Weight is kept in pounds: a UNIT_KG value is divided by 0.453592, so 70 becomes
				// about 154.32, while any other unit code is taken as already in pounds and stored
				// unchanged.
				if (object.getString("WGHT_UNT_CD").equals(
						UHealthSyncMeasure.UNIT_KG)) {
					bodyMetrics.weight = Double.valueOf(object
							.getString("PTNT_WGHT")) / 0.453592;
				} else {
					bodyMetrics.weight = Double.valueOf(object
							.getString("PTNT_WGHT"));
				}
			}

			// Read now but saved only after the body and member rows are written, so
			// user_basic_update moves forward only when the whole record went through.
			String updateDate = object.getString("UPDT_DY");
			Log.d("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadBasicInfo  getString(UPDT_DY) code : "
							+ object.getString("UPDT_DY"));

			// Saved before the contact rows are read, so this setting survives a later parse error
			// that stops the body and member saves.
			healthDao.saveSetting("login_pwd_level",
					object.getString("PTNT_PSSW_LVL"));

			// Set EmergencyNumber info
			for (int i = 3; i < listCnt + 3; i++) {
				object = data.getJSONObject(i);

				// Contacts fill slots 1 to 3 in reply order; rows past index 5 are read but not
				// stored. A LIST_CNT larger than the rows actually present throws JSONException on
				// the missing index, and nothing below this point is saved.
				if (i == 3) {
					userInfo.phoneNum1 = object.getString("EMRG_CNTC_NO");
					userInfo.phoneName1 = object.getString("PRVD_NM");
					userInfo.emergencyId1 = object.getString("PRVD_ID");
					userInfo.emergencyField1 = object.getString("PRVD_TXNM_NM");
				} else if (i == 4) {
					userInfo.phoneNum2 = object.getString("EMRG_CNTC_NO");
					userInfo.phoneName2 = object.getString("PRVD_NM");
					userInfo.emergencyId2 = object.getString("PRVD_ID");
					userInfo.emergencyField2 = object.getString("PRVD_TXNM_NM");
				} else if (i == 5) {
					userInfo.phoneNum3 = object.getString("EMRG_CNTC_NO");
					userInfo.phoneName3 = object.getString("PRVD_NM");
					userInfo.emergencyId3 = object.getString("PRVD_ID");
					userInfo.emergencyField3 = object.getString("PRVD_TXNM_NM");
				}

			}
			// Body first, then member, then the update date; an exception from an earlier save
			// skips the later ones.
			memberDao.updateBody(bodyMetrics);
			memberDao.updateMember(userInfo);
			healthDao.saveSetting("user_basic_update", updateDate);

		} catch (JSONException e) {

		} catch (NumberFormatException e) {

		} catch (Exception e) {

		}
		// Also reached after any caught exception, so false comes only from a null reply or an
		// RSLT other than SUCCESS.
		db.close();
		return true;
	}

	/**
	 * Reads the change flags in the record at index 1, builds UHealthService.updateList with the
	 * names of the parts that need downloading, and loads the app list that follows into
	 * UHealthService.apkTable. A flag counts only when it equals Y exactly. Two extra entries are
	 * added when the measurement_sync or hospice_sync setting has never been saved. Returns false
	 * only when RSLT is not SUCCESS; a JSON error is swallowed and the method returns true.
	 */
	boolean processDownloadUpdateInfo(Message msg) {
		int updateSize = 0;

		// Each element is replaced by the matching flag value before the counting loop reads them,
		// so only the count of eight and the order matter here.
		String[] serverUpdateList = {"PTNT_BSC_INFO_YN", "MSRM_ALRM_SCHD_YN",
				"LMT_VL_YN", "NTFC_YN", "ORDR_YN", "VD_VST_APPN_YN", "SRVY_YN",
				"EMRG_VST_FCLT_YN" };
		String lastMeasureSync = null;
		String lastHospiceSync = null;
		try {
			JSONArray data = (JSONArray) msg.obj;
			JSONObject result = data.getJSONObject(0);
			String resultString = result.getString("RSLT");

			if (!resultString.equals("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> server returns fail: "
								+ resultString);
				return false;
			}
			Log.d("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadUpdateInfo-> data : "
							+ data);

			JSONObject object = data.getJSONObject(1);

			serverUpdateList[0] = object.getString("PTNT_BSC_INFO_YN");
			serverUpdateList[1] = object.getString("MSRM_ALRM_SCHD_YN");
			serverUpdateList[2] = object.getString("LMT_VL_YN");
			serverUpdateList[3] = object.getString("NTFC_YN");
			serverUpdateList[4] = object.getString("ORDR_YN");
			serverUpdateList[5] = object.getString("VD_VST_APPN_YN");
			serverUpdateList[6] = object.getString("SRVY_YN");
			serverUpdateList[7] = object.getString("EMRG_VST_FCLT_YN");

			// updateSize counts the Y flags; with PTNT_BSC_INFO_YN and SRVY_YN set to Y and both
			// sync settings missing it ends at 4.
			for (int k = 0; k < serverUpdateList.length; k++) {
				if (serverUpdateList[k].equals("Y")) {
					updateSize++;
				}
			}

			// Opened readable only to read the two sync settings, and closed again before the list
			// is built.
			SQLiteDatabase database = new HealthcareDbHelper(service).getReadableDatabase();
			HealthDao2 healthDao = new HealthDao2(database);
			lastMeasureSync = healthDao.getSetting("measurement_sync");
			lastHospiceSync = healthDao.getSetting("hospice_sync");
			database.close();

			// A setting that has never been saved reserves an extra slot, later filled with
			// FIRST_SYNC_MEASURE or FIRST_SYNC_HOSPICE.
			if (lastMeasureSync == null) {
				updateSize++;
			}
			if (lastHospiceSync == null) {
				updateSize++;
			}

			// With nothing to update, updateList keeps its previous contents and the app table is
			// not read at all, even if the reply carries app rows.
			if (updateSize == 0) { // No update
				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> No update ");
				return true;
			} else {
				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> updateSize: "
								+ updateSize);
				// Sized from the same eight flags and two settings that the appends below test, so
				// index ends equal to updateSize.
				UHealthService.updateList = new String[updateSize];
			}
			// Entries are appended in a fixed order that differs from the flag array: basic info,
			// alarm schedule, limits, the two first-sync markers, video visit, emergency facility,
			// orders, notices, survey.
			int index = 0;

			if (object.getString("PTNT_BSC_INFO_YN").equals("Y")) {
				UHealthService.updateList[index] = "PTNT_BSC_INFO_YN";
				index++;
			}

			if (object.getString("MSRM_ALRM_SCHD_YN").equals("Y")) {
				UHealthService.updateList[index] = "MSRM_ALRM_SCHD_YN";
				index++;
			}

			if (object.getString("LMT_VL_YN").equals("Y")) {
				UHealthService.updateList[index] = "LMT_VL_YN";
				index++;
			}

			if (lastMeasureSync == null) {
				UHealthService.updateList[index] = "FIRST_SYNC_MEASURE";
				index++;
			}

			if (lastHospiceSync == null) {
				UHealthService.updateList[index] = "FIRST_SYNC_HOSPICE";
				index++;
			}

			if (object.getString("VD_VST_APPN_YN").equals("Y")) {
				UHealthService.updateList[index] = "VD_VST_APPN_YN";
				index++;
			}

			if (object.getString("EMRG_VST_FCLT_YN").equals("Y")) {
				UHealthService.updateList[index] = "EMRG_VST_FCLT_YN";
				index++;
			}

			if (object.getString("ORDR_YN").equals("Y")) {
				UHealthService.updateList[index] = "ORDR_YN";
				index++;
			}

			if (object.getString("NTFC_YN").equals("Y")) {
				UHealthService.updateList[index] = "NTFC_YN";
				index++;
			}

			if (object.getString("SRVY_YN").equals("Y")) {
				UHealthService.updateList[index] = "SRVY_YN";
				index++;
			}

			// MBL_VRS_CNT may be absent: getString then throws JSONException and the count falls
			// back to 6.
			try {
				UHealthService.apkCount = Integer.parseInt(object.getString("MBL_VRS_CNT"));
				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> APK_COUNT: "
								+ object.getString("MBL_VRS_CNT"));
			} catch (JSONException e) {
				UHealthService.apkCount = 6;
				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> APK_COUNT: "
								+ UHealthService.apkCount);
			}

			// A zero or negative count returns before the table is built, leaving apkTable as it
			// was.
			if (UHealthService.apkCount <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> APK_COUNT: "
								+ UHealthService.apkCount);
				return true;
			}
			// Element 0 is the result and element 1 the flags, so the array must hold exactly 2 +
			// apkCount items; apkCount 3 needs a length of 5. On a mismatch apkTable keeps whatever
			// it held before.
			if (data.length() - 2 != UHealthService.apkCount) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> APK_COUNT: "
								+ UHealthService.apkCount + " data.length: "
								+ data.length());
				return true;
			}
			// Table rows are fields and columns are apps: row 0 name, 1 package, 2 file size, 3
			// version, 4 the ESSN_YN flag, and row 5 is set to an empty string for every app.
			UHealthService.apkTable = new String[6][UHealthService.apkCount];

			// Reply index i maps to column i - 2, so the first app at index 2 lands in column 0
			// and the last at column apkCount - 1.
			for (int i = 2; i < data.length(); i++) {
				object = data.getJSONObject(i);

				UHealthService.apkTable[0][i - 2] = object.getString("APP_NM");
				UHealthService.apkTable[1][i - 2] = object.getString("APP_PCKG_NM");
				UHealthService.apkTable[2][i - 2] = object.getString("APP_FL_SZ");
				UHealthService.apkTable[3][i - 2] = object.getString("APP_VRS");
				UHealthService.apkTable[4][i - 2] = object.getString("ESSN_YN");
				UHealthService.apkTable[5][i - 2] = "";
				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> "
								+ UHealthService.apkTable[0][i - 2] + " "
								+ UHealthService.apkTable[1][i - 2] + " "
								+ UHealthService.apkTable[2][i - 2] + " "
								+ UHealthService.apkTable[3][i - 2] + " "
								+ UHealthService.apkTable[4][i - 2]);
			}
			for (int i = 0; i < updateSize; i++) {
				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadUpdateInfo-> mUpdateList: "
								+ UHealthService.updateList[i]);
			}
		} catch (JSONException e) {
			// do nothing
		}
		return true;
	}

	/**
	 * Expects [0] RSLT, [1] a record with only SURVEY_SQNO and SURVEY_CMNT, then rows that also
	 * carry response fields. Returns true only when the list was built; a JSON error resets
	 * surveyItems to null and returns false.
	 */
	boolean processDownloadSurveyInfo(Message msg) {
		boolean surveyExist = false;
		// Cleared up front so a null reply, an empty reply or a failed RSLT leaves no earlier
		// survey list behind.
		UHealthService.surveyItems = null;

		int resCnt;
		String str;
		JSONObject object;

		try {
			JSONArray data = (JSONArray) msg.obj;
			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadSurveyInfo->no result data from server");
				return false;
			}

			// Rows after the RSLT record; the count test runs before RSLT is read, so an array of
			// length 0 or 1, even one holding only a failure record, returns true with surveyItems
			// null.
			resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadSurveyInfo->resCnt : "
							+ resCnt);
			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadSurveyInfo-> success but no survey info");
				return true; // no error
			}

			str = data.getJSONObject(0).getString("RSLT");
			if (!str.equals("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadSurveyInfo-> server returns fail: "
								+ str);
				return false;
			}

			// One SurveyAnswers per row after RSLT; reply row i goes to slot i - 1.
			UHealthService.surveyItems = new SurveyAnswers[resCnt];
			// Created only to be passed to each SurveyAnswers constructor; nothing here starts it.
			UhealthComponentSurveyActivity uhealthSurvey = new UhealthComponentSurveyActivity();

			for (int i = 1; i < data.length(); i++) {
				object = data.getJSONObject(i);

				Log.i("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadSurveyInfo-> surveyList : "
								+ object);

				if (object == null) {
					Log.e("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procDownloadSurveyInfo-> no result data from server");
					return true;
				}

				UHealthService.surveyItems[i - 1] = new SurveyAnswers(uhealthSurvey);
				UHealthService.surveyItems[i - 1].answer1 = object
						.getString("SURVEY_SQNO");
				// surveyCount is overwritten on every row, so it ends as the SURVEY_SQNO of the
				// last row: with rows numbered 1 to 5 in order it is 5.
				UHealthService.surveyCount = Integer
						.parseInt(UHealthService.surveyItems[i - 1].answer1);
				UHealthService.surveyItems[i - 1].answer2 = object
						.getString("SURVEY_CMNT");

				// The first row is left without answer3, answer4 and answer6; a later row missing
				// any of those keys ends parsing through the JSONException catch.
				if (i > 1) {
					UHealthService.surveyItems[i - 1].answer3 = object
							.getString("SURVEY_RESP_SQNO");
					UHealthService.surveyItems[i - 1].answer4 = object
							.getString("SURVEY_RESP_CMNT");
					UHealthService.surveyItems[i - 1].answer6 = object
							.getString("MULTI_SELECT_YN");
				}
			}
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadSurveyInfo->mSurveyCnt : "
							+ UHealthService.surveyCount);
			surveyExist = true;

		} catch (JSONException e) {
			UHealthService.surveyItems = null;
		}

		return surveyExist;
	}

	/**
	 * Rebuilds MedicationAlertDialog.missedCallHistory from the rows after RSLT, one
	 * EmergencyCallInfo per row with the requester's name, id and date. The static list is cleared
	 * first, so a null reply, an empty reply or a failed RSLT leaves it null. RSLT is compared
	 * ignoring case. A JSON error part way resets the list to null and still returns true; false
	 * comes only from a null reply or a failed RSLT.
	 */
	final boolean processDownloadMissedCallHistoryInfo(Message msg) {
		MedicationAlertDialog.missedCallHistory = null;
		MedicationAlertDialog medication = null;
		int resCnt;
		String str;
		JSONObject object;

		try {
			JSONArray data = (JSONArray) msg.obj;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadMissedCallHistoryInfo");

			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadMissedCallHistoryInfo->no result data from server");
				return false;
			}

			resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadMissedCallHistoryInfo->resCnt : "
							+ resCnt);

			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadMissedCallHistoryInfo-> success but no info");
				return true; // no error
			}

			// RESULT field
			object = data.getJSONObject(0);
			str = object.getString("RSLT");
			if (!str.equalsIgnoreCase("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadMissedCallHistoryInfo-> RESULT fail");
				return false;
			}

			MedicationAlertDialog.missedCallHistory = new EmergencyCallInfo[resCnt];
			// Created only to be passed to each EmergencyCallInfo constructor.
			medication = new MedicationAlertDialog();

			for (int i = 1; i < data.length(); i++) {
				object = data.getJSONObject(i);

				if (object == null) {
					Log.e("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procDownloadMissedCallHistoryInfo-> no result data from server");
					return true;
				}

				// Reply row i goes to slot i - 1, so the array has no gaps when every row parses.
				MedicationAlertDialog.missedCallHistory[i - 1] = new EmergencyCallInfo(
						medication);

				MedicationAlertDialog.missedCallHistory[i - 1].name = object
						.getString("REQ_USR_NM");
				MedicationAlertDialog.missedCallHistory[i - 1].id = object
						.getString("REQ_USR_ID");
				MedicationAlertDialog.missedCallHistory[i - 1].date = object
						.getString("REQ_DY");
			}
		} catch (JSONException e) {
			MedicationAlertDialog.missedCallHistory = null;
		}
		return true;
	}

	/**
	 * Builds an EmergencyProfile from the record at index 1 and the rows after it, then publishes
	 * it as UHealthPHRActivity.phrData. Three counts in that record split the rows: EMRG_CNTC_CNT
	 * contacts from index 2, then DX_LIST_CNT diagnoses, then ALLR_LIST_CNT allergies. phrData is
	 * assigned only after every row parsed, so a JSON error leaves the previous profile in place
	 * and still returns true; only an RSLT other than SUCCESS returns false.
	 */
	final boolean processDownloadPHRPersonalRecordInfo(Message msg) {
		JSONObject object;
		try {
			JSONArray data = (JSONArray) msg.obj;
			String resultString;

			object = data.getJSONObject(0);
			resultString = object.getString("RSLT");

			if (!resultString.equals("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadPHRPersonalRecordInfo-> server returns fail: "
								+ resultString);
				return false;
			}

			object = data.getJSONObject(1);
			Log.d("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadPHRPersonalRecordInfo-> personalRecordInfo: "
							+ object);

			// converting fields from JSON Object
			UHealthPHRActivity pPHR = new UHealthPHRActivity();
			// The activity instance only serves as the constructor argument; nothing here starts
			// it.
			EmergencyProfile eProfile = new EmergencyProfile(pPHR);

			eProfile.name = object.getString("PTNT_NM");
			eProfile.address = object.getString("PTNT_FULL_ADDR");
			eProfile.phone = object.getString("PTNT_TLCM_NO");
			eProfile.preferredHospital = object.getString("PRFD_FCLT_NM");
			eProfile.careName = object.getString("PCP_NM");
			eProfile.carePhone = object.getString("PCP_TLCM_NO");
			int numOfEmrgCntc = Integer.parseInt(object
					.getString("EMRG_CNTC_CNT"));
			int numOfDxList = Integer
					.parseInt(object.getString("DX_LIST_CNT"));
			int numOfAllrList = Integer.parseInt(object
					.getString("ALLR_LIST_CNT"));
			String dxTemp = null;
			String allrTemp = null;
			JSONObject inObject = null;
			// With counts of 2 contacts, 3 diagnoses and 1 allergy, contacts are rows 2 and 3,
			// diagnoses rows 4 to 6 and the allergy row 7; contacts beyond the third are read but
			// not stored.
			for (int i = 2; i < 2 + numOfEmrgCntc; i++) {
				inObject = data.getJSONObject(i);
				if (i == 2) {
					eProfile.emergencyName1 = inObject.getString("PRVD_NM");
					eProfile.emergencyPhone1 = inObject.getString("EMRG_CNTC_NO");
				} else if (i == 3) {
					eProfile.emergencyName2 = inObject.getString("PRVD_NM");
					eProfile.emergencyPhone2 = inObject.getString("EMRG_CNTC_NO");
				} else if (i == 4) {
					eProfile.emergencyName3 = inObject.getString("PRVD_NM");
					eProfile.emergencyPhone3 = inObject.getString("EMRG_CNTC_NO");
				}
			}
			// Diagnosis names are joined with a trailing # after each, so A and B give A#B#; with
			// no diagnosis rows the field keeps whatever EmergencyProfile starts with.
			for (int k = 2 + numOfEmrgCntc; k < 2 + numOfEmrgCntc + numOfDxList; k++) {
				inObject = data.getJSONObject(k);
				if (dxTemp == null) {
					dxTemp = inObject.getString("DX_NM") + "#";
				} else {
					dxTemp = dxTemp + inObject.getString("DX_NM") + "#";
				}
				eProfile.diagnoses = dxTemp;
			}
			// Allergies start right after the last diagnosis row and use the same #-terminated
			// joining.
			for (int l = 2 + numOfEmrgCntc + numOfDxList; l < 2
					+ numOfEmrgCntc + numOfDxList + numOfAllrList; l++) {
				inObject = data.getJSONObject(l);
				if (allrTemp == null) {
					allrTemp = inObject.getString("ALLR_NM") + "#";
				} else {
					allrTemp = allrTemp + inObject.getString("ALLR_NM") + "#";
				}
				eProfile.allergies = allrTemp;
			}
			// These three fields are not read from the reply and are set to empty strings.
			eProfile.livingWill = "";
			eProfile.dnr = "";
			eProfile.notHospitalized = "";

			// The only point where the profile becomes visible to other code.
			UHealthPHRActivity.phrData = eProfile;
			Log.d("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadPHRPersonalRecordInfo->: "
							+ UHealthPHRActivity.phrData);

		} catch (JSONException e) {
			// do nothing
		}
		return true;
	}

	/**
	 * Replaces the stored emergency-visit facilities with the rows after RSLT and saves the last
	 * row's UPDT_DY as er_visit_update. A reply holding only RSLT stores a single entry with code
	 * G_082001 and the txt_msr_others label. Returns false only for an RSLT other than SUCCESS; a
	 * JSON error is swallowed and returns true.
	 */
	final boolean processDownloadAdmissionInfo(Message msg) {

		SQLiteDatabase db = new HealthcareDbHelper(service)
				.getReadableDatabase();
		HealthDao2 healthDao = new HealthDao2(db);

		try {
			JSONArray data = (JSONArray) msg.obj;
			JSONObject result = data.getJSONObject(0);
			String resultString = result.getString("RSLT");

			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadAdmissionInfo-> data: "
							+ data + ", length : " + data.length());

			if (!resultString.equals("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadAdmissionInfo-> server returns fail: "
								+ resultString);
				db.close();
				return false;
			}

			HealthDao healthcareDao = new HealthDao(db);
			// The delete runs only after RSLT passes, so a failed reply keeps the old list; once
			// it runs, a JSON error part way leaves only the rows inserted so far and
			// er_visit_update unsaved.
			healthcareDao.deleteFacilities();
			// Starts empty, so a reply with no facility rows saves er_visit_update as an empty
			// string, which downloadUpdateInfo then sends as an empty EMRG_VST_FCLT_DT.
			String erVisitUpdate = "";

			int i = 1;

			while (i < data.length()) {
				JSONObject object = data.getJSONObject(i);
				MemberInfo memberInfo = new MemberInfo(
						healthcareDao);
				// The MemberInfo fields are reused: number holds the facility id and name holds
				// the facility name.
				memberInfo.name = object.getString("VST_FCLT_NM");
				memberInfo.number = object.getString("VST_FCLT_ID");
				// Overwritten on each row, so the saved date comes from the last row.
				erVisitUpdate = object.getString("UPDT_DY");
				healthcareDao.insertFacility(memberInfo);

				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadAdmissionInfo->cd : "
								+ memberInfo.number);
				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadAdmissionInfo->nm : "
								+ memberInfo.name);

				i++;
			}

			// Length 1 means only the RSLT record came back and the loop above inserted nothing.
			if (data.length() == 1) {
				MemberInfo memberInfo = new MemberInfo(
						healthcareDao);
				memberInfo.number = "G_082001";
				memberInfo.name = service.getString(R.string.txt_msr_others);
				healthcareDao.insertFacility(memberInfo);
			}
			healthDao.saveSetting("er_visit_update", erVisitUpdate);
		} catch (JSONException e) {

		}
		db.close();
		return true;
	}

	/**
	 * Replaces the stored measurement alarm schedule with the rows after RSLT, converting times
	 * and dates on the way, then schedules the next alarm. msr_alarm_update gets the UPDT_DY of
	 * the last row. Returns false for a null reply or failed RSLT; a JSON error is swallowed and
	 * returns true.
	 */
	final boolean processDownloadMeasureAlarmInfo(Message msg) {
		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);
		HealthDao2 healthDao = new HealthDao2(db);
		MeasureAlarm malarm = new MeasureAlarm(memberDao);
		DateTimeUtils dateTimeUtil = new DateTimeUtils();

		try {
			JSONArray data = (JSONArray) msg.obj;

			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadMeasureAlarmInfo");

			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadMeasureAlarmInfo->no result data from server");
				db.close();
				return false;
			}

			int resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadMeasureAlarmInfo->resCnt : "
							+ resCnt);
			// The empty check runs before RSLT is read, so an empty reply, even one whose only
			// record reports failure, deletes all stored alarms and cancels the pending alarm
			// event.
			if (resCnt <= 0) {
				memberDao.deleteMeasureAlarms();
				UHealthService.cancelAlarmEvt("com.wellevel.smarthealth.MEASURE_ALARM");
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadMeasureAlarmInfo-> success but no alarm info");
				db.close();
				return true; // no error
			}

			JSONObject object = data.getJSONObject(0);
			String resultString = object.getString("RSLT");
			if (!resultString.equalsIgnoreCase("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo","UHealthSyncUserInfo::procDownloadMeasureAlarmInfo-> RESULT fail");
				db.close();
				return false;
			}

			// With rows present, the old alarms are deleted and the event cancelled only after
			// RSLT passes.
			memberDao.deleteMeasureAlarms(); // delete existing list
			UHealthService.cancelAlarmEvt("com.wellevel.smarthealth.MEASURE_ALARM");

			for (int i = 1; i < data.length(); i++) {
				object = data.getJSONObject(i);

				if (object == null) {
					Log.e("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procDownloadMeasureAlarmInfo-> no result data from server");
					db.close();
					return true;
				}

				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadMeasureAlarmInfo-> i : "
								+ i + ", data : " + object);

				// A fresh object per row, so no field carries over from the previous row.
				malarm = new MeasureAlarm(memberDao);
				malarm.itemName = object.getString("MSRM_ITM_CD");
				malarm.alarmTime = object.getString("SCHD_HHMM");
				malarm.startDay = object.getString("VLD_STR_DY");
				malarm.endDay = object.getString("VLD_END_DY");
				malarm.updateDate = object.getString("UPDT_DY");

				// SCHD_HHMM arrives as four digits and gains a colon: 0730 becomes 07:30.
				malarm.alarmTime = malarm.alarmTime.substring(0, 2) + ":"
						+ malarm.alarmTime.substring(2, 4);
				// Start and end days arrive as eight-digit yyyyMMdd text, are split with dashes
				// into yyyy-MM-dd and then turned into the yyyy-MM-dd'T'HH:mm:ss pattern by
				// convertDateFormat.
				String date = malarm.startDay;
				malarm.startDay = date.substring(0, 4) + "-"
						+ date.substring(4, 6) + "-" + date.substring(6, 8);
				malarm.startDay = dateTimeUtil
						.convertDateFormat(malarm.startDay, "yyyy-MM-dd",
								"yyyy-MM-dd'T'HH:mm:ss");
				date = malarm.endDay;
				malarm.endDay = date.substring(0, 4) + "-"
						+ date.substring(4, 6) + "-" + date.substring(6, 8);
				malarm.endDay = dateTimeUtil.convertDateFormat(malarm.endDay,
						"yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss");

				malarm.daysDiv = object.getString("DAY_DIV_CD");
				malarm.intervalDays = object.getString("INTV_DAY_TXT");

				// Inserted one row at a time; a JSON error after some inserts leaves those rows
				// stored, msr_alarm_update unchanged and no next alarm scheduled.
				memberDao.insertMeasureAlarm(malarm);
			}
			healthDao.saveSetting("msr_alarm_update", malarm.updateDate);

			// The next alarm is scheduled from the newly inserted rows, after the update date is
			// saved.
			if (data.length() > 1) {
				UHealthAlarm alarm = new UHealthAlarm(service);
				alarm.setNextMeasureAlarm();
			}
		} catch (JSONException e) {

		}
		db.close();
		return true;
	}

	/**
	 * Rebuilds UHealthPHRActivity.medications from the rows after RSLT, one Medication per row
	 * with name, dosage, route text and order status code. The list is cleared first, so null,
	 * empty and failed replies leave it null, and a JSON error part way clears it again and
	 * returns true. The empty check runs before RSLT is read, and RSLT is compared ignoring case.
	 */
	final boolean processDownloadPHRMedicationInfo(Message msg) {

		UHealthPHRActivity.medications = null;
		int resCnt;
		JSONObject object;
		try {
			JSONArray data = (JSONArray) msg.obj;

			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadPHRMedicationInfo");

			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadPHRMedicationInfo->no result data from server");
				return false;
			}

			resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadPHRMedicationInfo->resCnt : "
							+ resCnt);
			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadPHRMedicationInfo-> success but no PHR medication info");
				return true; // no error
			}

			object = data.getJSONObject(0);

			// check RESULT
			String resultString = object.getString("RSLT");
			if (!resultString.equalsIgnoreCase("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadPHRMedicationInfo-> RESULT fail");
				return false;
			}

			UHealthPHRActivity.medications = new Medication[resCnt];
			// The activity instance only serves as the argument for each Medication constructor.
			UHealthPHRActivity uHealthPHR = new UHealthPHRActivity();

			for (int i = 1; i < data.length(); i++) {
				object = data.getJSONObject(i);

				if (object == null) {
					Log.e("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procDownloadPHRMedicationInfo-> no result data from server");
					return true;
				}

				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadPHRMedicationInfo->data : "
								+ object);
				// Reply row i goes to slot i - 1.
				UHealthPHRActivity.medications[i - 1] = new Medication(
						uHealthPHR);

				UHealthPHRActivity.medications[i - 1].name = object
						.getString("MED_NM");
				UHealthPHRActivity.medications[i - 1].dosage = object
						.getString("MED_DS");
				UHealthPHRActivity.medications[i - 1].direction = object
						.getString("MED_ROT");
				UHealthPHRActivity.medications[i - 1].code = object
						.getString("ORDR_STTS_CD");

			}
		} catch (JSONException e) {
			UHealthPHRActivity.medications = null;
		}

		return true;
	}

	/**
	 * Replaces UHealthExerciseActivity.exercises with the RECORD_DT of each row after RSLT. The
	 * list is not cleared first, so a null, empty or failed reply leaves the previous list in
	 * place. Once RSLT passes a new list is assigned, and a JSON error keeps the entries added so
	 * far while still returning true.
	 */
	final boolean processDownloadExerciseRecordInfo(Message msg) {
		int resCnt;
		JSONObject object;
		try {
			JSONArray data = (JSONArray) msg.obj;

			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadExerciseRecordInfo");

			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadExerciseRecordInfo->no result data from server");
				return false;
			}

			resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadExerciseRecordInfo->resCnt : "
							+ resCnt);

			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadExerciseRecordInfo-> success but no data info");
				return true; // no error
			}

			object = data.getJSONObject(0);

			// check RESULT
			String resultString = object.getString("RSLT");
			if (!resultString.equalsIgnoreCase("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadExerciseRecordInfo-> RESULT fail");
				return false;
			}

			// The capacity only sizes the backing array; the list still grows one entry per row
			// read.
			UHealthExerciseActivity.exercises = new ArrayList<String>(resCnt);
			for (int i = 1; i < data.length(); i++) {
				object = data.getJSONObject(i);

				if (object == null) {
					Log.e("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procDownloadExerciseRecordInfo-> no result data from server");
					return true;
				}

				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadExerciseRecordInfo->data : "
								+ object);
				UHealthExerciseActivity.exercises.add(object
						.getString("RECORD_DT"));
			}
		} catch (JSONException e) {
		}
		return true;
	}

	/**
	 * Creates a new AerobicSummary and fills it from the rows after RSLT. A null, empty or failed
	 * reply leaves the previous summary; once RSLT passes the new summary is assigned before
	 * parsing, so a JSON error leaves it partly filled.
	 */
	final boolean processDownloadAerobicExerciseInfo(Message msg) {
		int resCnt;
		JSONObject object;
		try {
			JSONArray data = (JSONArray) msg.obj;

			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadAerobicExerciseInfo");

			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadAerobicExerciseInfo->no result data from server");
				return false;
			}

			resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadAerobicExerciseInfo->resCnt : "
							+ resCnt);

			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadAerobicExerciseInfo-> success but no data info");
				return true; // no error
			}

			object = data.getJSONObject(0);

			// check RESULT
			String resultString = object.getString("RSLT");
			if (!resultString.equalsIgnoreCase("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadAerobicExerciseInfo-> RESULT fail");
				return false;
			}
			// The activity instance only serves as the AerobicSummary constructor argument.
			UHealthExerciseAerobicActivity uHealthAerobic = new UHealthExerciseAerobicActivity();
			UHealthExerciseAerobicActivity.summary = new AerobicSummary(
					uHealthAerobic);

			for (int i = 1; i < data.length(); i++) {
				object = data.getJSONObject(i);

				if (object == null) {
					Log.e("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procDownloadAerobicExerciseInfo-> no result data from server");
					return true;
				}

				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadAerobicExerciseInfo->data : "
								+ object);
				// Every row writes the same five fields, so with several rows the last row's
				// values remain.
				UHealthExerciseAerobicActivity.summary.equipmentCode = object
						.getString("EQMT_CD");
				UHealthExerciseAerobicActivity.summary.equipmentName = object
						.getString("EQMT_NM");
				UHealthExerciseAerobicActivity.summary.speed = object
						.getString("EXCC_SPEED");
				UHealthExerciseAerobicActivity.summary.intensity = object
						.getString("EXCC_INTENSITY");
				UHealthExerciseAerobicActivity.summary.period = object
						.getString("EXCC_PERIOD");

			}
		} catch (JSONException e) {

		}
		return true;
	}

	/**
	 * Reads a weekly summary from index 1 and item rows from index 2 on into
	 * UHealthExerciseAerobicActivity. records is cleared first; weeklySummary is replaced only
	 * after RSLT passes. A JSON error clears records again and returns true.
	 */
	final boolean processDownloadExerciseDetailInfo(Message msg) {
		UHealthExerciseAerobicActivity.records = null;
		int resCnt;
		JSONObject object;
		try {
			JSONArray data = (JSONArray) msg.obj;

			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadExerciseDetailInfo");

			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadExerciseDetailInfo->no result data from server");
				return false;
			}

			// Two records come before the items, RSLT and the summary, so a reply of length 2
			// returns true with records null and weeklySummary untouched.
			resCnt = data.length() - 2;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadExerciseDetailInfo->resCnt : "
							+ resCnt);

			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadExerciseDetailInfo-> success but no data info");
				return true; // no error
			}

			object = data.getJSONObject(0);

			// check RESULT
			String resultString = object.getString("RSLT");
			if (!resultString.equalsIgnoreCase("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadExerciseDetailInfo-> RESULT fail");
				return false;
			}

			UHealthExerciseAerobicActivity uHealthAerobic = new UHealthExerciseAerobicActivity();
			UHealthExerciseAerobicActivity.weeklySummary = new AerobicDetail(
					uHealthAerobic);

			object = data.getJSONObject(1);
			Log.d("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadExerciseDetailInfo->info : "
							+ object);
			UHealthExerciseAerobicActivity.weeklySummary.equipmentName = object
					.getString("EQMT_NM");
			UHealthExerciseAerobicActivity.weeklySummary.participantCount = object
					.getString("PTCP_COUNT");
			UHealthExerciseAerobicActivity.weeklySummary.recommendedCount = object
					.getString("RCMD_PTCP_COUNT");
			UHealthExerciseAerobicActivity.weeklySummary.orderWeek = object
					.getString("ORDER_WEEK");
			UHealthExerciseAerobicActivity.weeklySummary.totalOrderWeek = object
					.getString("TOT_ORDER_WEEK");
			UHealthExerciseAerobicActivity.weeklySummary.orderComment = object
					.getString("ORDER_CMNT");

			// The item at reply index i goes to slot i - 2; a reply of 5 elements gives 3 items in
			// slots 0 to 2.
			UHealthExerciseAerobicActivity.records = new ExerciseItem[resCnt];
			for (int i = 2; i < data.length(); i++) {
				object = data.getJSONObject(i);

				if (object == null) {
					Log.e("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procDownloadExerciseDetailInfo-> no result data from server");
					return true;
				}

				Log.d("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadExerciseDetailInfo->data : "
								+ object);
				UHealthExerciseAerobicActivity.records[i - 2] = new ExerciseItem(
						uHealthAerobic);

				UHealthExerciseAerobicActivity.records[i - 2].category = object
						.getString("ITEM_CD");
				UHealthExerciseAerobicActivity.records[i - 2].name = object
						.getString("ITEM_NM");
				UHealthExerciseAerobicActivity.records[i - 2].value = object
						.getString("ITEM_VALUE");
				UHealthExerciseAerobicActivity.records[i - 2].unit = object
						.getString("UNIT");
			}
		} catch (JSONException e) {
			UHealthExerciseAerobicActivity.records = null;
		}
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::procDownloadExerciseDetailInfo->length : "
						+ (UHealthExerciseAerobicActivity.records == null ? 0
								: UHealthExerciseAerobicActivity.records.length));
		return true;
	}

	/**
	 * Clears the saved survey answers once the server accepts them: surveyFlag becomes false and
	 * survey_response is saved as an empty string, so a later uploadSurvey builds no items. Only
	 * an RSLT other than SUCCESS returns false; a JSON error while reading RSLT falls through to
	 * the clearing.
	 */
	final boolean processUploadSurveyResponse(Message msg) {
		JSONArray data = (JSONArray) msg.obj;
		
		try {
			JSONObject result = data.getJSONObject(0);
			String resultString = result.getString("RSLT");

			if (!resultString.equals("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procUploadSurveyResponse-> server returns fail: "
								+ resultString);
				return false;
			}
		} catch (JSONException e) {

		}
		// Cleared before the setting is saved, and only after RSLT passed or could not be read.
		UHealthService.surveyFlag = false;

		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		HealthDao2 healthDao = new HealthDao2(db);

		healthDao.saveSetting("survey_response", "");
		db.close();
		return true;
	}

	/**
	 * Handles the savePtntBscInfo reply. On FAILURE_BOTH or FAILURE_PSSW it sends callbackHandler
	 * what 2 with the current commandType and arg2 2 before returning false; other failures just
	 * return false. On success a non-empty USR_PSSW from index 1 is written to the login record
	 * and to UHealthService.lastMessage, and then sendPsnInfo runs. A missing USR_PSSW key ends in
	 * the JSON catch, skipping sendPsnInfo, and the method still returns true.
	 */
	final boolean processUploadBasicInfo(Message msg) {
		JSONArray data = (JSONArray) msg.obj;
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::procUploadBasicInfo msg received");
		try {
			JSONObject result = data.getJSONObject(0);
			String resultString = result.getString("RSLT");
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procUploadBasicInfo-> UHealthService.USER_PASSWORD: ***");

			if (!resultString.equals("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procUploadBasicInfo-> server returns fail: "
								+ resultString);
				// Only these two results reach the callback; every other failure is just logged.
				if (resultString.equals("FAILURE_BOTH")
						|| resultString.equals("FAILURE_PSSW")) {
					Log.e("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procUploadBasicInfo-> mCommand: "
									+ commandType);
					callbackHandler
							.obtainMessage(2, commandType, 2)
							.sendToTarget();
				}
				return false;
			}
			result = data.getJSONObject(1);
			String newPassword = result.getString("USR_PSSW");

			if (newPassword != null && !newPassword.equals("")) {
				SQLiteDatabase db = new HealthcareDbHelper(service)
						.getReadableDatabase();
				MemberDao memberDao = new MemberDao(db);
				// The new password goes into the login record, and uploadBasicInfo
				// sends that field back as oldPassword.
				UserInfo2 userInfo = memberDao.getLogin();
				userInfo.password = newPassword;
				memberDao.updateLogin(userInfo);
				// lastMessage is also what uploadBasicInfo reads as the new password while
				// isLoginWait is set.
				UHealthService.lastMessage = newPassword;
				db.close();
			}
			// Runs whether or not a new password came back, as long as USR_PSSW could be read.
			UHealthService.sendPsnInfo(service);
		} catch (JSONException e) {

		}
		return true;
	}

	/**
	 * Builds UHealthService.diagnosisList from the rows after RSLT, each a ServiceInfo with valueA
	 * from FITNESS_TIME, valueB from HEIGHT and valueC from WEIGHT. Returns true when the list is
	 * built or the reply has no rows, and false for a null reply, a failed RSLT or a JSON error. A
	 * null, empty or failed reply leaves the previous list in place.
	 */
	final boolean processDownloadDiagnosisListInfo(Message msg) {
		boolean listExist = false;
		int resCnt;
		String str;
		JSONObject object;

		try {
			JSONArray data = (JSONArray) msg.obj;
			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadDiagnosisListInfo->no result data from server");
				return false;
			}

			resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadDiagnosisListInfo->resCnt : "
							+ resCnt);
			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadDiagnosisListInfo-> success but no procDownloadDiagnosisListInfo info");
				return true; // no error
			}

			str = data.getJSONObject(0).getString("RSLT");

			if (str.equals("SUCCESS")) {
				// Sized to the whole reply, one more than the row count, so the last slot stays
				// null: a reply of 4 elements gives entries in slots 0 to 2 and null in slot 3.
				UHealthService.diagnosisList = new ServiceInfo[data.length()];

				for (int i = 1; i < data.length(); i++) {
					object = data.getJSONObject(i);

					if (object == null) {
						Log.e("LGE UHEALTH Sync UserInfo",
								"UHealthSyncUserInfo::procDownloadDiagnosisListInfo-> no result data from server");
						return true;
					}
					UHealthService.diagnosisList[i - 1] = new ServiceInfo(service);
					UHealthService.diagnosisList[i - 1].valueA = object
							.getString("FITNESS_TIME");
					UHealthService.diagnosisList[i - 1].valueB = object
							.getString("HEIGHT");
					UHealthService.diagnosisList[i - 1].valueC = object
							.getString("WEIGHT");
					Log.i("LGE UHEALTH Sync UserInfo",
							"UHealthSyncUserInfo::procDownloadDiagnosisListInfo->personInfo.date : "
									+ UHealthService.diagnosisList[i - 1].valueA);
				}
				listExist = true;
			} else {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadDiagnosisListInfo-> server returns fail: "
								+ str);
				return false;
			}
		} catch (JSONException e) {
		}
		return listExist;
	}

	/**
	 * Builds UHealthService.diagnosisDetails from the rows after RSLT, one FitnessDetail per row
	 * with category, item, grade, first, before and this measures, average and growth. Returns
	 * true when the array is built or the reply has no rows, and false for a null reply, a failed
	 * RSLT or a JSON error, in which case the array is left partly filled.
	 */
	final boolean processDownloadDiagnosisDetailInfo(Message msg) {
		boolean listExist = false;
		int resCnt;
		String str;
		JSONObject object;

		try {
			JSONArray data = (JSONArray) msg.obj;

			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadDiagnosisDetailInfo->jArr : "
							+ data);
			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadDiagnosisDetailInfo->no result data from server");
				return false;
			}

			resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procDownloadDiagnosisDetailInfo->resCnt : "
							+ resCnt);
			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadDiagnosisDetailInfo-> success but no procDownloadDiagnosisDetailInfo info");
				UHealthService.diagnosisDetails = null;
				return true; // no error
			}

			str = data.getJSONObject(0).getString("RSLT");
			// check RESULT
			if (str.equals("SUCCESS")) {
				// Sized the same way as diagnosisList, so the last slot stays null. An empty
				// response sets diagnosisDetails to null; a failed result leaves it as it was.
				UHealthService.diagnosisDetails = new FitnessDetail[data.length()];

				for (int i = 1; i < data.length(); i++) {
					object = data.getJSONObject(i);

					if (object == null) {
						Log.e("LGE UHEALTH Sync UserInfo",
								"UHealthSyncUserInfo::procDownloadDiagnosisDetailInfo-> no result data from server");
						return true;
					}
					UHealthService.diagnosisDetails[i - 1] = new FitnessDetail(service);
					UHealthService.diagnosisDetails[i - 1].category = object
							.getString("FITNESS_PART");
					UHealthService.diagnosisDetails[i - 1].item = object
							.getString("FITNESS_ITEM");
					UHealthService.diagnosisDetails[i - 1].grade = object
							.getString("FITNESS_EVAL");
					UHealthService.diagnosisDetails[i - 1].firstMeasure = object
							.getString("FITNESS_FIRST_MEASURE");
					UHealthService.diagnosisDetails[i - 1].beforeMeasure = object
							.getString("FITNESS_BEFORE_MEASURE");
					UHealthService.diagnosisDetails[i - 1].thisMeasure = object
							.getString("FITNESS_THIS_MEASURE");
					UHealthService.diagnosisDetails[i - 1].average = object
							.getString("FITNESS_AVER_AGE");
					UHealthService.diagnosisDetails[i - 1].growth = object
							.getString("FITNESS_GROWTH");
				}
				listExist = true;
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadDiagnosisDetailInfo-> UHealthService.fitnInfoList: "
								+ UHealthService.diagnosisDetails.length);
			} else {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procDownloadDiagnosisDetailInfo-> server returns fail: "
								+ str);
				return false;
			}
		} catch (JSONException e) {

		}
		return listExist;
	}

	/**
	 * Copies BALANCE into UHealthService.lastStartDate and MSSG into lastEndDate for each row
	 * after RSLT, so the last row's values remain. Returns false for a null reply or a failed RSLT
	 * with rows after it; a JSON error, including a missing RSLT, is swallowed and returns true.
	 */
	final boolean processDownloadBalanceInfo(Message msg) {
		try {
			JSONArray data = (JSONArray) msg.obj;
			JSONObject object;
			String resultString;

			// check fault
			if (data == null) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procdownloadBalance->no result data from server");
				return false;
			}
			object = data.getJSONObject(0);
			resultString = object.getString("RSLT");
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procdownloadBalance-> data: " + data
							+ ", length : " + data.length());

			// RSLT is read before this count but tested after it, so a reply holding only a
			// failure record returns true.
			int resCnt = data.length() - 1;
			Log.i("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::procdownloadBalance->resCnt : "
							+ resCnt);
			if (resCnt <= 0) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procdownloadBalance-> success but no info");
				return true; // no error
			}

			if (!resultString.equals("SUCCESS")) {
				Log.e("LGE UHEALTH Sync UserInfo",
						"UHealthSyncUserInfo::procdownloadBalance-> server returns fail: "
								+ resultString);
				return false;
			}

			for (int i = 1; i < data.length(); i++) {
				object = data.getJSONObject(i);
				UHealthService.lastStartDate = object.getString("BALANCE");
				UHealthService.lastEndDate = object.getString("MSSG");
			}
		} catch (JSONException e) {
		}
		return true;
	}

	/**
	 * Sends savePtntBscInfo with any pending password change and, when UHealthService.isRestarting
	 * is set, the height. It stops early with a callback when there is no login record (arg2 -1)
	 * or when login_status is missing or OFF (arg2 0). Synchronized on this instance, like
	 * downloadUpdateInfo, downloadMeasureAlarmInfo and uploadSurvey.
	 */
	public synchronized void uploadBasicInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::uploadBasicInfo");
		UserInfo2 userInfo;
		SQLiteDatabase database = new HealthcareDbHelper(service)
				.getReadableDatabase();
		MemberDao memberDao = new MemberDao(database);
		HealthDao2 healthDao = new HealthDao2(database);
		memberDao.getMember();
		BodyMetrics bodyMetrics = null;
		String loginStatus = null;

		DateTimeUtils dateTimeUtil = new DateTimeUtils();

		String height = "";
		String heightUnit = "";
		String standardHeight = "";
		String standardHeightUnit = "";
		String oldPassword = "";
		String newPassword = "";
		String modItemCode = "";
		String xml = "";

		commandType = 1;

		userInfo = memberDao.getLogin();
		if (userInfo == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::uploadBasicInfo-> need to register");
			// register
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			database.close();
			return;
		}

		loginStatus = healthDao.getSetting("login_status");

		if (loginStatus == null || loginStatus.equals("OFF")) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::uploadBasicInfo-> need to login");
			// login
			callbackHandler
					.obtainMessage(2, commandType, 0) // not logged in.
					.sendToTarget();
			database.close();
			return;
		}

		bodyMetrics = memberDao.getBody();

		// Rounds to one decimal: 66.929 becomes 66.9. A stored 0.0 stays 0.0 and leaves
		// standardHeight empty; any other value is appended in Double.toString form.
		bodyMetrics.height = (Math.round(bodyMetrics.height * 10)) / 10.0;

		standardHeight = "";
		if(bodyMetrics.height != 0.0) {
			standardHeight = standardHeight + bodyMetrics.height;
		}

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::uploadBasicInfo -> height : " + standardHeight);

		// With a "cm" display unit the value sent is heightCm with UNIT_G_054005; otherwise it is
		// the rounded stored height with UNIT_G_054006.
		if (healthDao.getUnit().heightUnit.equals("cm")) {
			// heightCm is rounded the same way, so 170.04 is sent as 170.0.
			height = String.valueOf(Math.round(bodyMetrics.heightCm * 10) / 10.0);
			Log.d("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::uploadBasicInfo -> height cm : " + height);
			heightUnit = UHealthSyncMeasure.UNIT_G_054005;
		} else {
			heightUnit = UHealthSyncMeasure.UNIT_G_054006;
			height = standardHeight;
		}

		// stnd_height_unit chooses the standard value: UNIT_G_054005 sends the rounded heightCm,
		// UNIT_G_054006 keeps the rounded stored height, and any other value sends it empty.
		standardHeightUnit = healthDao.getSetting("stnd_height_unit");

		if (UHealthSyncMeasure.UNIT_G_054005.equals(standardHeightUnit)) {
			standardHeight = String.valueOf(Math.round(bodyMetrics.heightCm * 10) / 10.0);
		} else if (!UHealthSyncMeasure.UNIT_G_054006.equals(standardHeightUnit)) {
			standardHeight = "";
		}

		// Password fields are filled only while isLoginWait is set and lastMessage is non-empty;
		// the flag is cleared here, so the change goes out with this one request.
		if (UHealthService.isLoginWait
				&& (UHealthService.lastMessage != null && !UHealthService.lastMessage.equals(""))) {
			oldPassword = userInfo.password;
			newPassword = UHealthService.lastMessage;
			UHealthService.isLoginWait = false;
		}

		// Height item code, blanked below together with the height values unless a height change
		// is pending.
		modItemCode = "G_009HGT";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::uploadBasicInfo -> HealthService.changeHeight : "
						+ UHealthService.isRestarting);
		// Unless Settings changed the height, the height fields and item code go out empty, so the
		// request carries only password data.
		if (!UHealthService.isRestarting) {
			height = "";
			standardHeight = "";
			modItemCode = "";
		}

		/* Build Upload XML data */

		xml = "<ID_RSD_INFO>" + "<USR_PSSW>" + oldPassword
				+ "</USR_PSSW>" + "<OLD_USR_PSSW>" + newPassword
				+ "</OLD_USR_PSSW>" + "<MSRM_ITM_CD>" + modItemCode
				+ "</MSRM_ITM_CD>" + "<RCRD_DY>"
				+ dateTimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss")
				+ "</RCRD_DY>" + "<CRRN_USR_DT_ZN_CD>" + dateTimeUtil.getGmtOffset()
				+ "</CRRN_USR_DT_ZN_CD>" + "<ITM_VL>" + height + "</ITM_VL>"
				+ "<ITM_UNT>" + heightUnit + "</ITM_UNT>" + "<ITM_STND_VL>"
				+ standardHeight + "</ITM_STND_VL>" + "<ITM_STND_UNT>"
				+ standardHeightUnit + "</ITM_STND_UNT>" + "</ID_RSD_INFO>";

		// the request carries passwords, so it is only logged when it has none
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::uploadBasicInfo -> inputStringXML : "
						+ (oldPassword.equals("") && newPassword.equals("") ? xml : "(hidden)"));
		requester.sendRequest("savePtntBscInfo", xml, 3);

		// Cleared only after the request is handed to the requester, so an early return above
		// leaves it set for the next call.
		UHealthService.isRestarting = false;
		database.close();
	}

	/**
	 * Requests the aerobic equipment summary for one record date, keyed by the stored user id,
	 * with commandType 12. A missing login record or a null userId reports arg2 -1 and sends
	 * nothing. login_status is not checked.
	 */
	public void downloadAerobicExerciseInfo(String recordDate) {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadAerobicExerciseInfo()" + "->recordDate : " + recordDate);
		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);

		commandType = 12;

		UserInfo2 userInfo = memberDao.getLogin();

		// Tests for a missing login record before reading userId, so both cases reach the same
		// not-registered callback.
		String uuid = userInfo == null ? null : userInfo.userId;

		if (uuid == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadAerobicExerciseInfo-> not register");
			// register !!!
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		String xml = "";
		xml = xml + "<ID_COND>" + "<RSD_ID>" + uuid + "</RSD_ID>"
				+ "<RECORD_DT>" + recordDate + "</RECORD_DT>" + "</ID_COND>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadAerobicExerciseInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("VHTIF_retrieveMomentumEqmt", xml, 3);
		db.close();
	}

	/**
	 * Requests medications between two yyyy-MM-dd dates with commandType 8, sending the time zone
	 * offset and the range but not the user id, which is read only for the registration check.
	 * login_status is not checked.
	 */
	public void downloadPHRMedicationInfo(String startDate, String endDate) {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadPHRMedicationInfo()" + "->startDate : " + startDate + ",endDate : " + endDate);

		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);
		memberDao.getMember();
		DateTimeUtils dateTimeUtil = new DateTimeUtils();

		String today = "";

		commandType = 8;

		UserInfo2 userInfo = memberDao.getLogin();

		String uuid = userInfo.userId;

		if (uuid == null) {
			// register
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadPHRMedicationInfo-> not register");
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		// today holds the text getGmtOffset returns, which goes into CRRN_USR_DT_ZN_CD.
		today = dateTimeUtil.getGmtOffset();

		startDate = dateTimeUtil.convertDateFormat(startDate, "yyyy-MM-dd",
				"yyyy-MM-dd'T'HH:mm:ss");
		// endDate is used as given, so it needs to be yyyy-MM-dd already for the appended time to
		// form the same pattern as the converted start.
		endDate = endDate + "T23:59:59";
		String xml = "";

		xml = xml + "<ID_RSD_INFO><CRRN_USR_DT_ZN_CD>" + today
				+ "</CRRN_USR_DT_ZN_CD><STR_DY>" + startDate + "</STR_DY>"
				+ "<END_DY>" + endDate + "</END_DY>" + "</ID_RSD_INFO>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadPHRMedicationInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("selectPtntPHRMedList", xml, 3);
		db.close();
	}

	/**
	 * Requests the patient's basic record with commandType 2 after the same registration and login
	 * checks as uploadBasicInfo; the body carries only the time zone offset.
	 */
	public void downloadBasicInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadBasicInfo");
		SQLiteDatabase db = new HealthcareDbHelper(service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);
		HealthDao2 healthDao = new HealthDao2(db);
		memberDao.getMember();
		DateTimeUtils dateTimeUtil = new DateTimeUtils();

		String loginStatus = null;

		commandType = 2;

		UserInfo2 userInfo = memberDao.getLogin();

		if (userInfo == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadBasicInfo-> need to register");
			// register
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		loginStatus = healthDao.getSetting("login_status");
		if (loginStatus == null || loginStatus.equals("OFF")) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadBasicInfo-> need to login");
			// login
			callbackHandler
					.obtainMessage(2, commandType, 0) // not logged in.
					.sendToTarget();
			db.close();
			return;
		}

		String dt = dateTimeUtil.getGmtOffset();

		String xml = "";

		xml = xml + "<ID_RSD_INFO>" + "<CRRN_USR_DT_ZN_CD>" + dt
				+ "</CRRN_USR_DT_ZN_CD>" + "</ID_RSD_INFO>";

		// Send Request
		requester.sendRequest("selectPtntBscInfo", xml, 3);
		db.close();
	}

	/**
	 * Requests exercise item details for one record date with commandType 13; a null userId
	 * reports arg2 -1 and nothing is sent. login_status is not checked.
	 */
	public void downloadExerciseDetailInfo(String recordDate) {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadExerciseDetailInfo()" + "->recordDate : " + recordDate);
		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);

		commandType = 13;

		UserInfo2 userInfo = memberDao.getLogin();

		String uuid = userInfo.userId;

		if (uuid == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadExerciseDetailInfo-> not register");
			// register
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		String xml = "";
		xml = xml + "<ID_COND>" + "<RSD_ID>" + uuid + "</RSD_ID>"
				+ "<RECORD_DT>" + recordDate + "</RECORD_DT>" + "</ID_COND>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadExerciseDetailInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("VHTIF_retrieveMomentumDetail", xml, 3);
		db.close();
	}

	/**
	 * Asks the server which data changed since the stored update times, with commandType 3, after
	 * the registration and login checks. Each of the five update settings goes out in its own date
	 * tag, empty when never saved. LGN_YN is Y until remote_medication_update has been saved.
	 */
	public synchronized void downloadUpdateInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadUpdateInfo");
		commandType = 3;

		SQLiteDatabase db = new HealthcareDbHelper(service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);
		HealthDao2 healthDao = new HealthDao2(db);
		memberDao.getMember();
		DateTimeUtils datetimeUtil = new DateTimeUtils();

		String loginStatus = null;
		String loginYN = "N";

		UserInfo2 userInfo = memberDao.getLogin();
		if (userInfo == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadUpdateInfo-> need to register");
			// register
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		loginStatus = healthDao.getSetting("login_status");
		if (loginStatus == null || loginStatus.equals("OFF")) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadUpdateInfo-> need to login");
			// login
			callbackHandler
					.obtainMessage(2, commandType, 0) // not logged in.
					.sendToTarget();
			db.close();
			return;
		}

		// Only whether this setting exists matters; its value is not read.
		if (healthDao.getSetting("remote_medication_update") == null) {
			loginYN = "Y";
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadUpdateInfo-> first time login");
		}

		/*
		 * 0.: User Basic info upload date 1.: Measure alarm upload date 2.:
		 * Measure limitation upload date 3.: Video visit schedule upload date 4.:
		 * Emergency visit upload date
		 */

		String[] uploadDateTimes = new String[5];

		uploadDateTimes[0] = healthDao.getSetting("user_basic_update"); // null if there is no update time
		// Three of these are written by handlers here: user_basic_update by
		// processDownloadBasicInfo, msr_alarm_update by processDownloadMeasureAlarmInfo and
		// er_visit_update by processDownloadAdmissionInfo.
		uploadDateTimes[1] = healthDao.getSetting("msr_alarm_update");
		uploadDateTimes[2] = healthDao.getSetting("msr_target_update");
		uploadDateTimes[3] = healthDao.getSetting("video_visit_schd_update");
		uploadDateTimes[4] = healthDao.getSetting("er_visit_update");

		// Nulls become empty strings, because string concatenation would otherwise put the text
		// null inside the tags.
		for (int i = 0; i < 5; i++) {
			if (uploadDateTimes[i] == null) {
				uploadDateTimes[i] = "";
			}
		}

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadUpdateInfo BSC_INFO_DT>"
						+ uploadDateTimes[0] + " MSRM_SCHD_DT> "
						+ uploadDateTimes[1] + " MSRM_LMT_DT> "
						+ uploadDateTimes[2] + " VD_VST_APPN_DT> "
						+ uploadDateTimes[3] + " EMRG_VST_FCLT_DT> "
						+ uploadDateTimes[4] + " login_yn :  " + loginYN);

		// Start building request.
		String xml = "";
		xml += "<ID_RSD_INFO>";
		xml += "<CRRN_USR_DT_ZN_CD>" + datetimeUtil.getGmtOffset()
				+ "</CRRN_USR_DT_ZN_CD>";
		xml += "<BSC_INFO_DT>" + uploadDateTimes[0] + "</BSC_INFO_DT>";
		xml += "<MSRM_SCHD_DT>" + uploadDateTimes[1] + "</MSRM_SCHD_DT>";
		xml += "<MSRM_LMT_DT>" + uploadDateTimes[2] + "</MSRM_LMT_DT>";
		xml += "<VD_VST_APPN_DT>" + uploadDateTimes[3] + "</VD_VST_APPN_DT>";
		xml += "<EMRG_VST_FCLT_DT>" + uploadDateTimes[4]
				+ "</EMRG_VST_FCLT_DT>";
		xml += "<LGN_YN>" + loginYN + "</LGN_YN>";
		xml += "</ID_RSD_INFO>";

		requester.sendRequest("selectUpdtPtntInfo", xml, 3);
		db.close();
	}

	/**
	 * Requests fitness detail for one FITNESS_TIME value, the same field
	 * processDownloadDiagnosisListInfo stores as valueA, with commandType 15 and the user id as
	 * key.
	 */
	public void downloadDiagnosisDetailInfo(String fitnessTime) {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadDiagnosisDetailInfo()" + " recordDate:" + fitnessTime);
		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);

		commandType = 15;

		UserInfo2 userInfo = memberDao.getLogin();

		String uuid = userInfo.userId;

		if (uuid == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadDiagnosisDetailInfo-> not register");
			// register
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		String xml = "";
		xml = xml + "<ID_COND>" + "<RSD_ID>" + uuid + "</RSD_ID>"
				+ "<FITNESS_TIME>" + fitnessTime + "</FITNESS_TIME>"
				+ "</ID_COND>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadDiagnosisListInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("VHTIF_retrieveFitnessListDetail", xml, 3);
		db.close();
	}

	/**
	 * Requests the measurement alarm schedule with commandType 4; the body carries only the time
	 * zone offset and the user id is read just to confirm registration. Here the database is
	 * closed before the not-registered callback is sent.
	 */
	public synchronized void downloadMeasureAlarmInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadMeasureAlarmInfo()");

		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);
		memberDao.getMember();
		DateTimeUtils dateTimeUtil = new DateTimeUtils();
		String today = "";

		commandType = 4;

		UserInfo2 userInfo = memberDao.getLogin();

		String uuid = userInfo.userId;

		if (uuid == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadMeasureAlarmInfo-> not register");
			db.close();

			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			return;
		}

		today = dateTimeUtil.getGmtOffset();

		String xml = "";

		xml = xml + "<ID_RSD_INFO>" + "<CRRN_USR_DT_ZN_CD>" + today
				+ "</CRRN_USR_DT_ZN_CD>" + "</ID_RSD_INFO>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadMeasureAlarmInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("selectPtntMsrmAlrmSchd", xml, 3);
		db.close();
	}

	/**
	 * Requests the survey list for the stored user id with commandType 5; login_status is not
	 * checked.
	 */
	public void downloadSurveyInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadSurveyInfo()");
		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);

		commandType = 5;

		UserInfo2 userInfo = memberDao.getLogin();

		String uuid = userInfo.userId;

		if (uuid == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadSurveyInfo-> not register");
			// register !!!
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		String xml = "";
		xml = xml + "<ID_RSD_INFO>" + "<RSD_ID>" + uuid + "</RSD_ID>"
				+ "</ID_RSD_INFO>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadSurveyInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("VHTIF_retrieveSurveyList", xml, 3);
		db.close();
	}

	/**
	 * Requests the emergency-visit facilities with an empty ID_RSD_INFO body and commandType 7,
	 * without opening the database or checking registration or login.
	 */
	public void downloadAdmissionInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadAdmissionInfo()");

		String xml = "";
		xml = xml + "<ID_RSD_INFO>" + "</ID_RSD_INFO>";

		commandType = 7;

		requester.sendRequest("selectEmrgVstFclt", xml, 3);

	}

	/**
	 * Requests the PHR base record with commandType 9; the body carries only the time zone offset,
	 * and the user id is read just for the registration check.
	 */
	public void downloadPHRPersonalRecordInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadPHRPersonalRecordInfo()");

		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);
		memberDao.getMember();
		DateTimeUtils dateTimeUtil = new DateTimeUtils();

		String today = "";

		commandType = 9;

		UserInfo2 userInfo = memberDao.getLogin();

		String uuid = userInfo.userId;

		if (uuid == null) {
			// register
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadPHRPersonalRecordInfo-> not register");
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		today = dateTimeUtil.getGmtOffset();

		String xml = "";
		xml = xml + "<ID_RSD_INFO>" + "<CRRN_USR_DT_ZN_CD>" + today
				+ "</CRRN_USR_DT_ZN_CD>" + "</ID_RSD_INFO>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadPHRPersonalRecordInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("selectPtntPHRBscInfm", xml, 3);
		db.close();
	}

	/**
	 * Requests selectPtntVdVstHstr with the time zone offset and commandType 10 after checking
	 * that a userId is stored; unlike most senders it does not log the request body.
	 */
	public void downloadMissedCallHistoryInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadMissedCallHistoryInfo()");

		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);
		memberDao.getMember();
		DateTimeUtils dateTimeUtil = new DateTimeUtils();

		String today = "";

		commandType = 10;

		UserInfo2 info = memberDao.getLogin();

		String uuid = info.userId;

		if (uuid == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadMissedCallHistoryInfo-> not register");
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		today = dateTimeUtil.getGmtOffset();

		String xml = "<ID_RSD_INFO>";
		xml += "<CRRN_USR_DT_ZN_CD>" + today + "</CRRN_USR_DT_ZN_CD>";
		xml += "</ID_RSD_INFO>";
		requester.sendRequest("selectPtntVdVstHstr", xml, 3);
		db.close();

	}

	/**
	 * Requests VHTIF_retrieveRsdMomentumDt for the stored user id with commandType 11.
	 */
	public void downloadExerciseRecordInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadExerciseRecordInfo()");
		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);

		commandType = 11;

		UserInfo2 userInfo = memberDao.getLogin();

		String uuid = userInfo.userId;

		if (uuid == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadExerciseRecordInfo-> not register");
			// register
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		String xml = "";
		xml = xml + "<ID_COND>" + "<RSD_ID>" + uuid + "</RSD_ID>"
				+ "</ID_COND>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadExerciseRecordInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("VHTIF_retrieveRsdMomentumDt", xml, 3);
		db.close();
	}

	/**
	 * Requests VHTIF_retrieveFitnessList keyed by user id only, with commandType 14.
	 */
	public void downloadDiagnosisListInfo() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadDiagnosisListInfo()");
		SQLiteDatabase db = new HealthcareDbHelper(service).getWritableDatabase();
		MemberDao memberDao = new MemberDao(db);

		commandType = 14;

		UserInfo2 userInfo = memberDao.getLogin();

		String uuid = userInfo.userId;

		if (uuid == null) {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::downloadDiagnosisListInfo-> not register");
			// register
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
			db.close();
			return;
		}

		String xml = "";
		xml = xml + "<ID_COND>" + "<RSD_ID>" + uuid + "</RSD_ID>"
				+ "</ID_COND>";

		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadDiagnosisListInfo-> inputStringXML : "
						+ xml);
		requester.sendRequest("VHTIF_retrieveFitnessList", xml, 3);
		db.close();
	}

	/**
	 * Sends each saved survey answer as its own ID_RSD_INFO element, all with SURVEY_DVSN 1 and
	 * the same response time. survey_response holds comma-separated pairs of survey number and
	 * answer number joined by a colon, so 3:2,5:1 gives two elements with SURVEY_SQNO 3 and 5 and
	 * SURVEY_RESP_SQNO 2 and 1. With no login record it sends nothing and reports arg2 -1.
	 */
	public synchronized void uploadSurvey() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::uploadSurvey:");
		SQLiteDatabase db = new HealthcareDbHelper(service)
				.getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);
		HealthDao2 healthDao = new HealthDao2(db);

		commandType = 6;

		UserInfo2 user = memberDao.getLogin();
		if (user != null) {
			String response;
			int numOfItem = 0;
			String xml = "";

			response = healthDao.getSetting("survey_response");
			// Taken once, so every element in this upload carries the same RESPONSE_DT.
			String responseDate = new DateTimeUtils().formatDate(
					System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");

			// An empty setting yields no tokens, so the request goes out with an empty body.
			StringTokenizer stRow = new StringTokenizer(response, ",");
			while (stRow.hasMoreElements()) {

				// Only the first two colon-separated parts of each pair are used.
				String[] ary = stRow.nextToken().split(":");

				xml = xml + "<ID_RSD_INFO>" + "<RSD_ID>"
						+ user.userId + "</RSD_ID>" +
						// surveyDivision
						"<SURVEY_DVSN>" + 1 + "</SURVEY_DVSN>" +
						// surveySq
						"<SURVEY_SQNO>" + ary[0] + "</SURVEY_SQNO>" +
						// surveyRespSq
						"<SURVEY_RESP_SQNO>" + ary[1] + "</SURVEY_RESP_SQNO>" +
						// responseDay
						"<RESPONSE_DT>" + responseDate + "</RESPONSE_DT>" +
						"</ID_RSD_INFO>";
				numOfItem++;
			}

			requester.sendRequest("VHTIF_saveSurveyData", xml, 3);
			Log.d("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::uploadSurvey:inputStringXML: " + xml);

		} else {
			Log.e("LGE UHEALTH Sync UserInfo",
					"UHealthSyncUserInfo::uploadSurvey-> need to register");
			// register
			callbackHandler
					.obtainMessage(2, commandType, -1) // Not registered
					.sendToTarget();
		}
		db.close();
	}

	/**
	 * Requests the wallet balance with an empty ID_RSD_INFO body and commandType 16, without
	 * opening the database or checking registration or login.
	 */
	public void downloadBalance() {
		Log.d("LGE UHEALTH Sync UserInfo",
				"UHealthSyncUserInfo::downloadBalance()");
		String xml = "<ID_RSD_INFO></ID_RSD_INFO>";
		commandType = 16;

		// Send Request
		requester.sendRequest("selectEWalletBalanceInfo", xml, 3);
	}
}

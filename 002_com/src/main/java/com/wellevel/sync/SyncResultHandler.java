/*
 * Fills local storage and shared static fields from JSON arrays held in SampleData, each laid out
 * as a header object with RESULT followed by data records. Each download method parses its array,
 * writes through the DAOs or into static fields of UHealthService and UHealthPHRActivity, then
 * posts a message with what 2 to the handler. arg1 names the step: 8 for medications, 4 for
 * measure alarms, 3 for the update list, 7 for facilities and 9 for the personal record. A
 * non-SUCCESS header makes most methods return without a message, while downloadBasicInfo always
 * ends by calling downloadMeasureAlarmInfo.
 */
package com.wellevel.sync;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.MemberInfo;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.phr.EmergencyProfile;
import com.wellevel.smarthealth.phr.Medication;
import com.wellevel.smarthealth.phr.UHealthPHRActivity;
import com.wellevel.smarthealth.sync.UHealthSyncUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncResultHandler extends UHealthSyncUserInfo {
	private Handler handler;
	private int retryCount;
 	private UHealthService service;

	public SyncResultHandler(UHealthService service,
			Handler handler) {
		this.service = service;
		this.handler = handler;
		this.retryCount = 0;
	}

	/**
	 * Does nothing and posts no handler message.
	 */
	@Override
	public synchronized void uploadBasicInfo() {
		
	}

	/**
	 * Clears UHealthPHRActivity.medications first, so every early return leaves it null; no
	 * records, a non-SUCCESS header or a null json all return without a message. On SUCCESS it
	 * builds one Medication per record. A JSONException resets the array to null, but the 2/8/1
	 * message is still posted.
	 */
	@Override
	public void downloadPHRMedicationInfo(String phySsn, String hospitalCd) {
		SampleData sampleData = new SampleData();
		JSONArray json = null;
		
		try {
			json = new JSONArray(sampleData.drugOrders);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		UHealthPHRActivity.medications = null;
		if (json != null) {
			try {

				// One slot per record after the header: an array of 4 entries gives 3 medications,
				// filled at index i-1.
				int recordSize = json.length() - 1;

				if (recordSize <= 0)
					return;
				String result = json.getJSONObject(0).getString(
						"RESULT");
				if (result.equalsIgnoreCase("SUCCESS")) {
					JSONObject jsonRecord = null;
					UHealthPHRActivity.medications = new Medication[recordSize];
					UHealthPHRActivity phrActivity = new UHealthPHRActivity();
					for (int i = 1; i < json.length(); i++) {
						jsonRecord = json.getJSONObject(i);
						if (jsonRecord == null)
							return;
						UHealthPHRActivity.medications[i - 1] = new Medication(phrActivity);
						UHealthPHRActivity.medications[i - 1].name = jsonRecord
								.getString("DRUG_NM");
						UHealthPHRActivity.medications[i - 1].dosage = jsonRecord
								.getString("DOSAGE");
						UHealthPHRActivity.medications[i - 1].direction = jsonRecord
								.getString("DIRECTION");
						UHealthPHRActivity.medications[i - 1].code = jsonRecord
								.getString("ORDER_STATUS_CD");

					}
				} else
					return;
			} catch (JSONException e) {
				UHealthPHRActivity.medications = null;
			}	
			handler.obtainMessage(2, 8, 1).sendToTarget();
			return;
		}
	}

	/**
	 * Copies the header object's own fields into the stored member, body metrics and settings,
	 * since element 0 holds both RESULT and the profile. The database is opened and closed only on
	 * SUCCESS. For SUCCESS, other results and JSON errors alike, downloadMeasureAlarmInfo runs at
	 * the end, so message 2/4/0 follows.
	 */
	@Override
	public void downloadBasicInfo() {
		String updateDate = null;
		SampleData sampleData = new SampleData();
		JSONArray json = null;
		
		try {
			json = new JSONArray(sampleData.patientInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HealthcareDbHelper database;
		SQLiteDatabase db;
		try {
			JSONObject jsonRecord = json.getJSONObject(0);
			String result = json.getJSONObject(0).getString("RESULT");
			if (result.equals("SUCCESS")) {
				database = new HealthcareDbHelper(service);
				db = database.getWritableDatabase();

				MemberDao memberDao = new MemberDao(db);
				HealthDao2 healthDao2 = new HealthDao2(db);
				UserInfo member = memberDao.getMember();
				BodyMetrics body = memberDao.getBody();

				try {
					// An empty name or the literal text "null" falls back to
					// UHealthService.appName for the display name.
					if (jsonRecord.getString("NAME") != null
							&& !jsonRecord.getString("NAME").equals("")
							&& !jsonRecord.getString("NAME").equals("null"))
						UHealthService.userDisplayName = jsonRecord
								.getString("NAME");
					else
						UHealthService.userDisplayName = UHealthService.appName;
					// gender: 1 for "M", 0 for any other value.
					if (jsonRecord.getString("GENDER").equals("M"))
						member.gender = 1;
					else
						member.gender = 0;

					member.phoneNum1 = jsonRecord
							.getString("EM_CALL_NO1");
					member.phoneNum2 = jsonRecord
							.getString("EM_CALL_NO2");
					member.phoneNum3 = jsonRecord
							.getString("EM_CALL_NO3");

					member.phoneName1 = jsonRecord
							.getString("EM_CALL_NAME1");
					member.phoneName2 = jsonRecord
							.getString("EM_CALL_NAME2");
					member.phoneName3 = jsonRecord
							.getString("EM_CALL_NAME3");

					member.emergencyId1 = jsonRecord
							.getString("EM_CALL_ID1");
					member.emergencyId2 = jsonRecord
							.getString("EM_CALL_ID2");
					member.emergencyId3 = jsonRecord
							.getString("EM_CALL_ID3");

					member.emergencyField1 = jsonRecord
							.getString("EM_CALL_FIELD1");
					member.emergencyField2 = jsonRecord
							.getString("EM_CALL_FIELD2");
					member.emergencyField3 = jsonRecord
							.getString("EM_CALL_FIELD3");
					String date = jsonRecord.getString("DOB");
					// The slices fit a value with four year digits and a one-digit month and day,
					// each after a single separator. For an 8-character value they are 0-4, 5-6
					// and 7-8, then padded to yyyy-MM-dd. Other layouts, such as two-digit months,
					// make parseInt throw, and the catch at the end of this block then skips every
					// field after this one.
					String year = date.substring(0, date.length() - 4);
					String month = date.substring(date.length() - 3,
							date.length() - 2);
					String day = date.substring(date.length() - 1,
							date.length());
					member.birthday = String.format("%04d-%02d-%02d",
							Integer.parseInt(year), Integer.parseInt(month),
							Integer.parseInt(day));
					try {
						// Empty or "null" text stores 0.0. Text that Double.valueOf cannot parse
						// is swallowed, which leaves the height read from the database.
						if (jsonRecord.getString("HEIGHT").equalsIgnoreCase(
								"null")
								|| jsonRecord.getString("HEIGHT").equals("")) {
							body.height = 0.0;
						} else {
							body.height = Double.valueOf(jsonRecord
									.getString("HEIGHT"));
						}

					} catch (NumberFormatException e) {
					}
					try {
						if (jsonRecord.getString("WEIGHT").equalsIgnoreCase(
								"null")
								|| jsonRecord.getString("WEIGHT").equals("")) {
							body.weight = 0.0;
						} else {
							body.weight = Double.valueOf(jsonRecord
									.getString("WEIGHT"));
						}
					} catch (NumberFormatException e) {
					}

					member.disease = jsonRecord.getString("DISEASE");
					member.facilityDvsn = jsonRecord
							.getString("FACILITY_DVSN");
					updateDate = jsonRecord.getString("UPDATE_DATE");

					healthDao2.saveSetting("telemedcine_login_ip",
							jsonRecord.getString("JALLANOR_LOGIN_ADDR"));
					healthDao2.saveSetting("telemedcine_sip_ip",
							jsonRecord.getString("JALLANOR_SIP_ADDR"));
					healthDao2.saveSetting("telemedcine_sip_port",
							jsonRecord.getString("JALLANOR_PORT_NO"));
					healthDao2.saveSetting("facility_nm",
							jsonRecord.getString("FACILITY_NM"));

					healthDao2.saveSetting(
							"login_pwd_level",
							jsonRecord.getString("RSD_PW_LVL"));

				} catch (Exception ex) {
				}
				// These writes run even after the catch above, so fields assigned before a failure
				// are kept. updateDate is still null if the failure came earlier, and that null is
				// what gets saved.
				memberDao.updateBody(body);
				memberDao.updateMember(member);
				healthDao2.saveSetting("user_basic_update", updateDate);
				db.close();
			}

		} catch (JSONException e) {

		}
		downloadMeasureAlarmInfo();
	}

	/**
	 * Builds UHealthService.updateList from the Y/N flags in the header and
	 * UHealthService.apkTable from the records. It returns without a message on a non-SUCCESS
	 * header, when the record count differs from surveyCount, or when surveyCount is not positive.
	 * 2/3/1 is posted after a full table or after a JSONException.
	 */
	@Override
	public synchronized void downloadUpdateInfo() {
		SampleData sampleData = new SampleData();
		JSONArray json = null;
		
		try {
			json = new JSONArray(sampleData.appPackageList);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		int size = 0;
		int i = 0;

		String list;
		String[] compareResult = new String[6];
		try {
			JSONObject jsonRecord = null;
			jsonRecord = json.getJSONObject(0);
			if (!jsonRecord.getString("RESULT").equals("SUCCESS"))
				return;
			compareResult[0] = jsonRecord.getString("RSD_BASIC_INFO_YN");
			compareResult[1] = jsonRecord.getString("TARGET_LIST_YN");
			compareResult[2] = jsonRecord.getString("MEDICATION_LIST_YN");
			compareResult[3] = jsonRecord.getString("TELEMEDICINE_APPOINTMENT_LIST_YN");
			compareResult[4] = jsonRecord.getString("SURVEY_YN");

			// Any flag value other than exactly "Y" counts as no.
			for (int j = 0; j < 5; j++) {
				if (compareResult[j].equals("Y")) {
					size++;
				}
			}
			// one more slot for the admission list, which is always added
			size++;
			if (size == 0) {
				return;
			}
			// Entries keep a fixed order, with the admission entry always between the telemedicine
			// and survey entries. With only RSD_BASIC_INFO_YN and SURVEY_YN set to Y, size is 3
			// and the list is RSD_BASIC_INFO_YN, ADMISSTION_LIST_YN, SURVEY_YN.
			UHealthService.updateList = new String[size];
			list = jsonRecord.getString("RSD_BASIC_INFO_YN");
			if (list.equals("Y"))
				UHealthService.updateList[i++] = "RSD_BASIC_INFO_YN";
			list = jsonRecord.getString("TARGET_LIST_YN");
			if (list.equals("Y"))
				UHealthService.updateList[i++] = "TARGET_LIST_YN";
			list = jsonRecord.getString("MEDICATION_LIST_YN");
			if (list.equals("Y"))
				UHealthService.updateList[i++] = "MEDICATION_LIST_YN";
			list = jsonRecord.getString("TELEMEDICINE_APPOINTMENT_LIST_YN");
			if (list.equals("Y"))
				UHealthService.updateList[i++] = "TELEMEDICINE_APPOINTMENT_LIST_YN";
			UHealthService.updateList[i++] = "ADMISSTION_LIST_YN";
			list = jsonRecord.getString("SURVEY_YN");
			if (list.equals("Y"))
				UHealthService.updateList[i++] = "SURVEY_YN";
			try{
				// A missing or non-numeric APK_COUNT falls back to 6.
				UHealthService.surveyCount = Integer.parseInt(jsonRecord.getString("APK_COUNT") );
			}
			catch(JSONException | NumberFormatException ex){
				UHealthService.surveyCount = 6;
			}
			if (UHealthService.surveyCount > 0) {
				if ((json.length() - 1) != UHealthService.surveyCount) {
					return;
				} else {
					// The rows hold the APK name, package, file size, version and essential flag,
					// plus a sixth row set to empty text. There is one column per record, at index
					// i-1.
					UHealthService.apkTable = new String[6][UHealthService.surveyCount];
					for (i = 1; i < json.length(); i++) {
						JSONObject jsonRecord1 = json.getJSONObject(i);
						UHealthService.apkTable[0][i - 1] = jsonRecord1
								.getString("APK_NAME");
						UHealthService.apkTable[1][i - 1] = jsonRecord1
								.getString("PKG_NAME");
						UHealthService.apkTable[2][i - 1] = jsonRecord1
								.getString("FILE_SIZE");
						UHealthService.apkTable[3][i - 1] = jsonRecord1
								.getString("VERSION");
						UHealthService.apkTable[4][i - 1] = jsonRecord1
								.getString("ESSENTIAL_YN");
						UHealthService.apkTable[5][i - 1] = "";
					}
				}
			} else {
				return;
			}

		} catch (JSONException e) {
		}

		handler.obtainMessage(2, 3, 1)
				.sendToTarget();

	}

	/**
	 * Only posts 2/4/0; this is also the last step of downloadBasicInfo.
	 */
	@Override
	public void downloadMeasureAlarmInfo() {
		handler.obtainMessage(2, 4, 0)
				.sendToTarget();
	}

	/**
	 * Does nothing and posts no handler message.
	 */
	@Override
	public void downloadSurveyInfo() {
		

	}

	/**
	 * Replaces the stored facility list with one entry per record. If the array holds only the
	 * header, a single entry numbered 999 and named Others is stored instead. The finally block
	 * closes the database even when a record fails, and facilities inserted before that failure
	 * stay. 2/7/1 is posted unless the header is not SUCCESS.
	 */
	@Override
	public void downloadAdmissionInfo() {
		JSONArray json=null;
		SampleData sampleData = new SampleData();
		
		try {
			
			json = new JSONArray(sampleData.visitFacilities);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			JSONObject jsonRecord = null;
			jsonRecord = json.getJSONObject(0);
			if (jsonRecord.getString("RESULT").equals("SUCCESS") == false)
				return;

			HealthcareDbHelper database = new HealthcareDbHelper(service);
			SQLiteDatabase db;
			db = database.getReadableDatabase();

			HealthDao healthDao = new HealthDao(db);

			healthDao.deleteFacilities(); // clean up admission first
			MemberInfo organization;

			try {
			for (int i = 1; i < json.length(); i++) {
				jsonRecord = json.getJSONObject(i);
				organization = new MemberInfo(healthDao);
				// VISIT_FCL_CD goes into number and VISIT_FCL_NM into name. The fallback below
				// uses the same split.
				organization.name = jsonRecord.getString("VISIT_FCL_NM");
				organization.number = jsonRecord.getString("VISIT_FCL_CD");
				healthDao.insertFacility(organization);
			}
			if (json.length() == 1) {
				organization = new MemberInfo(healthDao);
				organization.number = "999";
				organization.name = "Others";
				healthDao.insertFacility(organization);
			}
			} finally {
				db.close();
			}
		} catch (JSONException e) {
		}
		handler.obtainMessage(2, 7, 1)
				.sendToTarget();
		return;

	}

	/**
	 * Reads the single profile record at index 1 into an EmergencyProfile and publishes it through
	 * UHealthPHRActivity.phrData only after every field has been read. Any failure, such as a
	 * missing record or key, leaves the previous phrData in place. 2/9/1 is posted unless the
	 * header is not SUCCESS.
	 */
	@Override
	public void downloadPHRPersonalRecordInfo() {
		JSONArray json=null;
		SampleData sampleData = new SampleData();
		
		try {
			
			json = new JSONArray(sampleData.patientDetails);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONObject jsonRecord = null;
		try {
			jsonRecord = json.getJSONObject(0);

			if (jsonRecord.getString("RESULT").equals("SUCCESS") == false)
				return;
			try {

				jsonRecord = json.getJSONObject(1);
				UHealthPHRActivity phrinfoActivity = new UHealthPHRActivity();
				EmergencyProfile emergencyProfile = new EmergencyProfile(phrinfoActivity);
				emergencyProfile.name = jsonRecord.getString("RSD_NM");
				emergencyProfile.address = jsonRecord.getString("ADDRESS");
				emergencyProfile.phone = jsonRecord.getString("PHONE_NO");
				emergencyProfile.emergencyName1 = jsonRecord.getString("EM_CALL_NM1");
				emergencyProfile.emergencyPhone1 = jsonRecord.getString("EM_CALL_NO1");
				emergencyProfile.emergencyName2 = jsonRecord.getString("EM_CALL_NM2");
				emergencyProfile.emergencyPhone2 = jsonRecord.getString("EM_CALL_NO2");
				emergencyProfile.emergencyName3 = jsonRecord.getString("EM_CALL_NM3");
				emergencyProfile.emergencyPhone3 = jsonRecord.getString("EM_CALL_NO3");
				emergencyProfile.careName = jsonRecord.getString("PCP_NM");
				emergencyProfile.carePhone = jsonRecord.getString("PCP_NO");
				emergencyProfile.preferredHospital = jsonRecord.getString("HOSPITAL_NM");
				emergencyProfile.livingWill = jsonRecord.getString("LIVING_WILL_YN");
				emergencyProfile.dnr = jsonRecord.getString("DNR_YN");
				emergencyProfile.notHospitalized = jsonRecord.getString("DNH_YN");
				emergencyProfile.diagnoses = jsonRecord.getString("DIAGNOSIS_LIST");
				emergencyProfile.allergies = jsonRecord.getString("ALLERGY_LIST");

				UHealthPHRActivity.phrData = emergencyProfile;

			} catch (Exception e) {
			}
		} catch (JSONException e) {

		}

		handler.obtainMessage(2, 9, 1)
				.sendToTarget();
		return;
	}



	@Override
	public void downloadMissedCallHistoryInfo() {

		//stubbed

	}

	/**
	 * Empty like uploadBasicInfo, so it posts no message.
	 */
	@Override
	public synchronized  void uploadSurvey() {
		

	}

}

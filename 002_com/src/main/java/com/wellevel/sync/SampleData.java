/*
 * Holds canned JSON replies, one per String field, each a JSON array whose first object carries
 * RESULT SUCCESS. Most arrays put a status-only object first and data records after it;
 * facilityResult and patientInfo put status and data in one object, and resultSuccess holds status
 * alone. The fields medicationOrders and appointments are built at construction time from the four
 * time helpers below, so their schedule and date fields follow the clock at the moment the object
 * is created, while every other field is a fixed literal. The helpers share no state, and each
 * reads the clock on its own.
 */
package com.wellevel.sync;

import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Calendar;

/**
 * Sample server responses; some date and time fields are filled in relative to the current time.
 */
public class SampleData {
  /**
   * A single object that holds both the status and the facility codes, with empty failure fields;
   * no separate data records follow it.
   */
  String facilityResult = "[{\"FAILURE_MESSAGE\":\"\",\"FAILURE_CODE\":\"\",\"RESULT\":\"SUCCESS\",\"FACILITY_TYPE_CD\":\"HOS\",\"FACILITY_CD\":\"40001\"}]";

  /**
   * The first object pairs the status with APK_COUNT and a set of Y/N flags. APK_COUNT is 6, and
   * the array holds 7 elements, so the count equals the array length minus the leading object (7 -
   * 1 = 6). FILE_SIZE and VERSION in each package record are strings, not JSON numbers.
   */
  String appPackageList = "[{\"SURVEY_YN\":\"N\",\"RSD_BASIC_INFO_YN\":\"Y\",\"APK_COUNT\":6,\"RESULT\":\"SUCCESS\",\"MEDICATION_LIST_YN\":\"Y\",\"TELEMEDICINE_APPOINTMENT_LIST_YN\":\"Y\",\"TARGET_LIST_YN\":\"Y\"},{\"PKG_NAME\":\"com.google.zxing.client.android\",\"VERSION\":\"1.0.2\",\"APK_NAME\":\"barcodeScanner.apk\",\"FILE_SIZE\":\"606813\",\"ESSENTIAL_YN\":\"Y\"},{\"PKG_NAME\":\"com.lgcns.smarthealthtutor\",\"VERSION\":\"1.3.7\",\"APK_NAME\":\"LG_SmartHealth.apk\",\"FILE_SIZE\":\"9279914\",\"ESSENTIAL_YN\":\"Y\"},{\"PKG_NAME\":\"com.lgcns.mtalk.sfttssmartcare\",\"VERSION\":\"1.0.3\",\"APK_NAME\":\"LGmTalkSFSCService.apk\",\"FILE_SIZE\":\"9374363\",\"ESSENTIAL_YN\":\"Y\"},{\"PKG_NAME\":\"kr.co.liveweb\",\"VERSION\":\"2.1.0\",\"APK_NAME\":\"Liveweb.apk\",\"FILE_SIZE\":\"6521345\",\"ESSENTIAL_YN\":\"Y\"},{\"PKG_NAME\":\"android.androidVNC\",\"VERSION\":\"1.0.6\",\"APK_NAME\":\"ScreenShare.apk\",\"FILE_SIZE\":\"298007\",\"ESSENTIAL_YN\":\"Y\"},{\"PKG_NAME\":\"com.lgcns.facercg\",\"VERSION\":\"1.0.5\",\"APK_NAME\":\"uhealth_facerecog.apk\",\"FILE_SIZE\":\"704501\",\"ESSENTIAL_YN\":\"Y\"}]";

  /**
   * Status and patient data share one object here. Height, weight and ports are strings, DISEASE
   * is a JSON null rather than an empty string, and unused emergency-contact slots 2 and 3 are
   * empty strings, so a consumer of this reply sees both null and empty values.
   */
  String patientInfo = "[{\"DOB\":\"20131212\",\"UPDATE_DATE\":\"2014-01-10T01:00:28\",\"HEIGHT\":\"63\",\"FACILITY_NM\":\"Sunrise Care Center\",\"JALLANOR_PORT_NO\":\"5061\",\"RESULT\":\"SUCCESS\",\"WEIGHT\":\"500\",\"JALLANOR_LOGIN_ADDR\":\"192.168.0.2\",\"DISEASE\":null,\"EM_CALL_ID3\":\"\",\"EM_CALL_NO2\":\"\",\"EM_CALL_ID1\":\"kc2\",\"EM_CALL_ID2\":\"\",\"EM_CALL_NO1\":\"123-456-7890\",\"NAME\":\"Tutorial Mode\",\"EM_CALL_NAME3\":\"\",\"EM_CALL_NAME1\":\"Smith \",\"EM_CALL_NAME2\":\"\",\"EM_CALL_NO3\":\"\",\"GENDER\":\"M\",\"JALLANOR_SIP_ADDR\":\"192.168.0.2\",\"EM_CALL_FIELD3\":\"\",\"EM_CALL_FIELD2\":\"\",\"EM_CALL_FIELD1\":\"\",\"FACILITY_DVSN\":\"Televisit\",\"RSD_PW_LVL\":\"1\"}]";

  /**
   * Status object, then four code/name pairs held as strings; the last record's name is Others.
   */
  String visitFacilities = "[{\"RESULT\":\"SUCCESS\"},{\"VISIT_FCL_CD\":\"001\",\"VISIT_FCL_NM\":\"Baylor University Medical Center\"},{\"VISIT_FCL_CD\":\"002\",\"VISIT_FCL_NM\":\"UTSouthwestern Medical Center\"},{\"VISIT_FCL_CD\":\"003\",\"VISIT_FCL_NM\":\"Texas Health Harris Methodist Hospital\"},{\"VISIT_FCL_CD\":\"999\",\"VISIT_FCL_NM\":\"Others\"}]";

  /**
   * A one-element array that holds only the status object and no data records.
   */
  String resultSuccess = "[{\"RESULT\":\"SUCCESS\"}]";

  /**
   * Status object, then one patient record. Emergency contacts 2 and 3 are JSON null here, unlike
   * the empty strings in patientInfo, and the Y/N flags are strings.
   */
  String patientDetails = "[{\"RESULT\":\"SUCCESS\"},{\"PCP_NM\":\"Angelina Jolie\",\"PCP_NO\":\"\",\"RSD_NM\":\"Tutorial Mode\",\"ALLERGY_LIST\":\"pentoxifyline\",\"EM_CALL_NM1\":\"Smith\",\"EM_CALL_NO1\":\"(123) 456-7890\",\"EM_CALL_NM2\":null,\"EM_CALL_NO2\":null,\"EM_CALL_NM3\":null,\"EM_CALL_NO3\":null,\"PHONE_NO\":\"(987) 654-3210\",\"HOSPITAL_NM\":\"Baylor University Medical Center\",\"UPDATE_DATE\":\"2014-01-15T00:48:04\",\"DNH_YN\":\"N\",\"DNR_YN\":\"N\",\"ADDRESS\":\"Round Rock, TX, USA\",\"LIVING_WILL_YN\":\"N\",\"DIAGNOSIS_LIST\":\"diabetes mellitus\"}]";

  /**
   * Status object, then three drug records; the second has an empty DOSAGE string.
   */
  String drugOrders = "[{\"RESULT\":\"SUCCESS\"},{\"DIRECTION\":\"Oral Sid\",\"ORDER_STATUS_CD\":\"A\",\"DOSAGE\":\"343-20-10-56 mg\",\"DRUG_NM\":\"AA#8-carnitine-grape-cocoa-herbal#126 343 mg-20 mg-10 mg-56 mg capsule\"},{\"DIRECTION\":\"Oral Sid\",\"ORDER_STATUS_CD\":\"A\",\"DOSAGE\":\"\",\"DRUG_NM\":\"B complex-min-AA comb3-ao cb4 tablet\"},{\"DIRECTION\":\"Oral Sid\",\"ORDER_STATUS_CD\":\"A\",\"DOSAGE\":\"10 mg\",\"DRUG_NM\":\"lisinopril 10 mg tablet\"}]";

  /**
   * Field initializers run in declaration order when the instance is created, before any
   * constructor body, and these helper calls read only the clock, not other fields, so they do not
   * depend on which fields are already set. Each of the four orders starts now (ORDER_STR_DT) and
   * ends one month later (ORDER_END_DT). SCHEDULE_HHMM is 1, 5, 120 and 240 minutes from now: at
   * 10:00 the schedules are 10:01, 10:05, 12:00 and 14:00. Only the third order has PRN_YN set to
   * Y. Each helper reads the clock separately, so the start stamps can differ by a second.
   */
  String medicationOrders = "[{\"RESULT\":\"SUCCESS\"},{\"ORDER_END_DT\":\""
      + nextMonthIsoDateTime()
      + "\",\"DRUG_BARCODE\":\"\",\"DOSE\":1,\"MODIFY_YN\":\"N\",\"DC_YN\":\"N\",\"UPDATE_DATE\":\"2014-01-15T01:25:16\",\"ORDER_NO\":\"10000000015543\",\"ORDER_DC_DT\":\"\",\"SCHEDULE_HHMM\":\""
      + timeAfterMinutes(1)
      + "\",\"IF_DATETIME\":\"1\\/15\\/2014 1:19:33 AM\",\"FACILITY_CD\":\"40001\",\"SCHEDULE_HHMM_SEQ\":\"1\",\"PRN_YN\":\"N\",\"ORDER_STR_DT\":\""
      + currentIsoDateTime()
      + "\",\"DRUG_NM\":\"AA#8-carnitine-grape-cocoa-herbal#126 343 mg-20 mg-10 mg-56 mg capsule\",\"REG_DT\":\"1\\/15\\/2014 1:14:24 AM\",\"FORM_CD\":\"cap\",\"INTERVAL_DAYS\":\"1\",\"DAYS_DIV\":\"D\",\"RSD_ID\":\"403\"},{\"ORDER_END_DT\":\""
      + nextMonthIsoDateTime()
      + "\",\"DRUG_BARCODE\":\"\",\"DOSE\":1,\"MODIFY_YN\":\"N\",\"DC_YN\":\"N\",\"UPDATE_DATE\":\"2014-01-15T01:25:16\",\"ORDER_NO\":\"10000000015542\",\"ORDER_DC_DT\":\"\",\"SCHEDULE_HHMM\":\""
      + timeAfterMinutes(5)
      + "\",\"IF_DATETIME\":\"1\\/15\\/2014 1:19:33 AM\",\"FACILITY_CD\":\"40001\",\"SCHEDULE_HHMM_SEQ\":\"1\",\"PRN_YN\":\"N\",\"ORDER_STR_DT\":\""
      + currentIsoDateTime()
      + "\",\"DRUG_NM\":\"AA#5-easy-tutorial-mg-56 mg capsule\",\"REG_DT\":\"1\\/15\\/2014 1:14:24 AM\",\"FORM_CD\":\"cap\",\"INTERVAL_DAYS\":\"1\",\"DAYS_DIV\":\"D\",\"RSD_ID\":\"403\"},{\"ORDER_END_DT\":\""
      + nextMonthIsoDateTime()
      + "\",\"DRUG_BARCODE\":\"\",\"DOSE\":1,\"MODIFY_YN\":\"N\",\"DC_YN\":\"N\",\"UPDATE_DATE\":\"2014-01-15T01:25:16\",\"ORDER_NO\":\"10000000015544\",\"ORDER_DC_DT\":\"\",\"SCHEDULE_HHMM\":\""
      + timeAfterMinutes(120)
      + "\",\"IF_DATETIME\":\"1\\/15\\/2014 1:24:11 AM\",\"FACILITY_CD\":\"40001\",\"SCHEDULE_HHMM_SEQ\":\"1\",\"PRN_YN\":\"Y\",\"ORDER_STR_DT\":\""
      + currentIsoDateTime()
      + "\",\"DRUG_NM\":\"B complex-min-AA comb3-ao cb4 tablet\",\"REG_DT\":\"1\\/15\\/2014 1:24:11 AM\",\"FORM_CD\":\"Tab\",\"INTERVAL_DAYS\":\"1\",\"DAYS_DIV\":\"D\",\"RSD_ID\":\"403\"},{\"ORDER_END_DT\":\""
      + nextMonthIsoDateTime()
      + "\",\"DRUG_BARCODE\":\"\",\"DOSE\":1,\"MODIFY_YN\":\"N\",\"DC_YN\":\"N\",\"UPDATE_DATE\":\"2014-01-15T01:25:16\",\"ORDER_NO\":\"10000000015541\",\"ORDER_DC_DT\":\"\",\"SCHEDULE_HHMM\":\""
      + timeAfterMinutes(240)
      + "\",\"IF_DATETIME\":\"1\\/15\\/2014 1:19:33 AM\",\"FACILITY_CD\":\"40001\",\"SCHEDULE_HHMM_SEQ\":\"1\",\"PRN_YN\":\"N\",\"ORDER_STR_DT\":\""
      + currentIsoDateTime()
      + "\",\"DRUG_NM\":\"lisinopril 10 mg tablet\",\"REG_DT\":\"1\\/15\\/2014 1:10:53 AM\",\"FORM_CD\":\"Tab\",\"INTERVAL_DAYS\":\"1\",\"DAYS_DIV\":\"D\",\"RSD_ID\":\"403\"}]";

  /**
   * Status object, then two system messages; ORDER_NO is a JSON null in both.
   */
  String messageResponse = "[{\"RESULT\":\"SUCCESS\"},{\"MESSAGE\":\"1 new medication prescription was created.\",\"DC_YN\":\"N\",\"UPDATE_DATE\":\"2014-01-15T01:25:16\",\"MESSAGE_TYPE_CD\":\"M\",\"ORDER_NO\":null,\"FACILITY_CD\":\"40001\",\"OCUR_DY\":\"2014-01-15\",\"OCUR_USER_ID\":\"SYSTEM, VHT \"},{\"MESSAGE\":\"2 new medication prescriptions were created.\",\"DC_YN\":\"N\",\"UPDATE_DATE\":\"2014-01-15T01:25:16\",\"MESSAGE_TYPE_CD\":\"M\",\"ORDER_NO\":null,\"FACILITY_CD\":\"40001\",\"OCUR_DY\":\"2014-01-15\",\"OCUR_USER_ID\":\"SYSTEM, VHT \"}]";

  /**
   * The date helpers used here return text with the closing quote already appended. That is why
   * the literal right after each call begins with a comma instead of an escaped quote, and a
   * helper without that quote would leave the JSON malformed. The first appointment's SERVICE_DT
   * is now, and the second's is one month later.
   */
  String appointments = "[{\"RESULT\":\"SUCCESS\"},{\"PROFESIONAL_FILED_NM\":null,\"CELL_PHONE_NO\":\"\",\"APPOINTMENT_NO\":\"1133\",\"VISIT_NO\":\"131210381\",\"SERVICE_DT\":\""
      + formatCurrentDateTime()
      + ",\"UPDATE_DATE\":\"2014-01-15T18:43:20\",\"STATUS_CD\":\"B\",\"FACILITY_CD\":\"40001\",\"TELEMEDICINE_PHYSICIAN_ID\":\"jdoe\",\"TELEMEDICINE_PHYSICIAN_NM\":\"DOE, JANE \",\"FACILITY_NM\":\"Sunrise Care Center\",\"SMS_RECEIPT_YN\":\"N\"},{\"PROFESIONAL_FILED_NM\":null,\"CELL_PHONE_NO\":\"\",\"APPOINTMENT_NO\":\"1134\",\"VISIT_NO\":\"131210381\",\"SERVICE_DT\":\""
      + formatNextMonthDateTime()
      + ",\"UPDATE_DATE\":\"2014-01-15T18:43:20\",\"STATUS_CD\":\"B\",\"FACILITY_CD\":\"40001\",\"TELEMEDICINE_PHYSICIAN_ID\":\"jdoe\",\"TELEMEDICINE_PHYSICIAN_NM\":\"DOE, JANE \",\"FACILITY_NM\":\"Sunrise Care Center\",\"SMS_RECEIPT_YN\":\"N\"}]";

  /**
   * Status object, then goal records grouped by ITEM_CATEGORY_CD (BMI, BP, BS). The MAX/MIN rows
   * share one VALID_STR_DY. The HI/LW rows appear only outside BMI and share a later one. Not
   * every item has all four goal types: PUL has only HI and LW, and TEM has no LW. Every VALUE is
   * a decimal number held as a string.
   */
  String measureGoals = "[{\"RESULT\":\"SUCCESS\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BMI\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"UW\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"18.4\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BMI\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"HW\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"24.9\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BMI\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"HW\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"18.5\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BMI\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"OW\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"29.9\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BMI\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"OW\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"25.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BMI\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"OB\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"30.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"HI\",\"MEASURE_ITEM_CD\":\"SBP\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"180.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"LW\",\"MEASURE_ITEM_CD\":\"SBP\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"90.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"SBP\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"150.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"SBP\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"90.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"HI\",\"MEASURE_ITEM_CD\":\"DBP\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"120.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"LW\",\"MEASURE_ITEM_CD\":\"DBP\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"50.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"DBP\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"100.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"DBP\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"60.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"HI\",\"MEASURE_ITEM_CD\":\"PUL\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"120.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"LW\",\"MEASURE_ITEM_CD\":\"PUL\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"50.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"HI\",\"MEASURE_ITEM_CD\":\"TEM\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"101.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"TEM\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"101.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BP\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"TEM\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"95.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"HI\",\"MEASURE_ITEM_CD\":\"FBS\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"250.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"LW\",\"MEASURE_ITEM_CD\":\"FBS\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"60.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"FBS\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"130.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"FBS\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"70.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"HI\",\"MEASURE_ITEM_CD\":\"ABS\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"280.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"LW\",\"MEASURE_ITEM_CD\":\"ABS\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"60.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"ABS\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"180.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"ABS\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"90.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"HI\",\"MEASURE_ITEM_CD\":\"UK\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"250.0\"},{\"VALID_STR_DY\":\"20131210\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"LW\",\"MEASURE_ITEM_CD\":\"UK\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"60.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"MAX\",\"MEASURE_ITEM_CD\":\"UK\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"180.0\"},{\"VALID_STR_DY\":\"20130101\",\"ITEM_CATEGORY_CD\":\"BS\",\"GOAL_TYPE_CD\":\"MIN\",\"MEASURE_ITEM_CD\":\"UK\",\"UPDATE_DATE\":\"2014-01-19T20:21:20\",\"VALID_END_DY\":\"99981231\",\"VALUE\":\"90.0\"}]";

	/**
	 * Returns current date time in format "MM\/dd\/yyyy HH:mm\"" (with the closing quote)
	 */
	public String formatCurrentDateTime() {
		// Calendar.getInstance uses the default time zone and locale, so the text is local
		// wall-clock time.
		Calendar mydate = Calendar.getInstance();
		// The Java literal \\/ prints as \/, JSON's escaped slash, which a JSON parser decodes
		// back to /. Calendar.MONTH is zero-based, hence the +1, so a MONTH value of 0 prints as
		// 01. The trailing \" closes the JSON string value that the caller left open.
		String mystring =
			String.format("%02d\\/%02d\\/%04d %02d:%02d\"",
					(1 + mydate.get(Calendar.MONTH)),
					mydate.get(Calendar.DAY_OF_MONTH),
					mydate.get(Calendar.YEAR),
					mydate.get(Calendar.HOUR_OF_DAY),
					mydate.get(Calendar.MINUTE));
		return mystring;
	}
	/**
	 * Returns the time the given number of minutes from now, as "HH:mm"
	 * @param delta minutes to add
	 */
	public String timeAfterMinutes(int delta) {
		DateTimeUtils dtu = new DateTimeUtils();
		Calendar mydate = Calendar.getInstance();
		// Calendar.add carries minutes past midnight into the next day, but only hour and minute
		// are formatted, so at 23:58 a delta of 5 gives 00:03 and the date change is lost. A
		// negative delta moves the time backward in the same way.
		mydate.add(Calendar.MINUTE,  delta);
		String mystring = dtu.formatCalendar(mydate, "HH:mm");
		return mystring;
	}

	/**
	 * Returns next month date time in format "MM\/dd\/yyyy HH:mm\"" (with the closing quote)
	 */
	public String formatNextMonthDateTime() {
		Calendar mydate = Calendar.getInstance();
		// nextMonth is a copy, so adding to it leaves mydate at the current time. Calendar.add
		// clamps the day, so day 31 followed by a 30-day month gives day 30, and that clamped day
		// is the one printed below.
		Calendar nextMonth = (Calendar) mydate.clone();
		nextMonth.add(Calendar.MONTH, 1);
		String mystring;
		// Month and year are worked out by hand from the current date instead of being read from
		// nextMonth. Zero-based MONTH plus 2 gives next month's number: MONTH 4 prints 06. In
		// December (1 + MONTH equals 12) this would give 13, so the else branch is taken instead.
		if ((1 + mydate.get(Calendar.MONTH)) != 12) {
			mystring =
				String.format("%02d\\/%02d\\/%04d %02d:%02d\"",
						(2 + mydate.get(Calendar.MONTH)),
						nextMonth.get(Calendar.DAY_OF_MONTH),
						mydate.get(Calendar.YEAR),
						mydate.get(Calendar.HOUR_OF_DAY),
						mydate.get(Calendar.MINUTE));
		} else {
			// December case: month 01 of the following year. The day comes from nextMonth, which
			// Calendar has already moved into January, so day 15 stays 15.
			mystring =
				String.format("%02d\\/%02d\\/%04d %02d:%02d\"",
						(1),
						nextMonth.get(Calendar.DAY_OF_MONTH),
						(1+mydate.get(Calendar.YEAR)),
						mydate.get(Calendar.HOUR_OF_DAY),
						mydate.get(Calendar.MINUTE));

		}
		// Like formatCurrentDateTime, the result ends in a quote, so the caller's literal must
		// continue with a comma. Hour and minute come from mydate, which matches nextMonth because
		// adding a month leaves the time of day unchanged.
		return mystring;
	}

	/**
	 * Returns now as text for the pattern yyyy-MM-dd'T'HH:mm:ss, passed to
	 * DateTimeUtils.formatCalendar. The quoted T is literal text between date and time, and the
	 * pattern has no zone field, so the value carries no offset. Unlike the slash-form helpers,
	 * this result has seconds and no trailing quote.
	 */
	public String currentIsoDateTime() {
		DateTimeUtils dtu = new DateTimeUtils();
		return dtu.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd'T'HH:mm:ss");
	}

	/**
	 * Same pattern as currentIsoDateTime, but one month ahead. Calendar.add rolls the year over in
	 * December and clamps day 31 to the last day of a shorter next month, so no manual December
	 * branch is needed here, unlike formatNextMonthDateTime.
	 */
	public String nextMonthIsoDateTime() {
		DateTimeUtils dtu = new DateTimeUtils();
		Calendar mydate = Calendar.getInstance();
		mydate.add(Calendar.MONTH, 1);
		return dtu.formatCalendar(mydate, "yyyy-MM-dd'T'HH:mm:ss");
	}
}

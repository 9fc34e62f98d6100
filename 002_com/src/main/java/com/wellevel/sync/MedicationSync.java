/*
 * Simulates medication sync by parsing canned order and notice responses from SampleData, storing
 * them in the medication database and reporting to the handler with what=4. After a successful
 * order download, control runs from downloadMedication to insertMedications, then to
 * insertDosageHistory and insertSelfMedications. The parsed data is handed over through the
 * orders/orderCount and messages/messageCount fields, not as arguments. Orders and notices both
 * advance the same remote_medication_update setting to the newest update time seen.
 */
package com.wellevel.sync;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.database.Notice;
import com.wellevel.smarthealth.medication.UHealthAlarm;
import com.wellevel.smarthealth.sync.UHealthMedicationSync;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sample Medication sync class.
 * 
 */
public class MedicationSync extends UHealthMedicationSync {

	private UHealthService service;
	private Handler handler;
	private MedicationInfo[] orders;
	private Notice[] messages;
	private int orderCount;
	private int messageCount;
	/**
	 * Only the constructor assigns it; it is sent as arg1 when the order download fails.
	 */
	private int retryCount;
	
    private static Queue pendingQueue = new LinkedList();

	public MedicationSync(UHealthService service, Handler handler) {
		this.service = service;
		this.handler = handler;
		retryCount = 0;
	}

	@Override
	public synchronized void downloadMedication() {

		// 수신테스트
		SampleData sd = new SampleData();
		JSONArray jArray = null;
		int result = 0;
		try {
			jArray = new JSONArray(sd.medicationOrders);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Both are cleared before parsing, so every early exit leaves orderCount at 0 or below and
		// insertDosageHistory stores no orders from an earlier call.
		this.orders = null;
		this.orderCount = 0;

		DateTimeUtils dtUtils = new DateTimeUtils();
		String takenTime = dtUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		try {

			// An unparseable response still moves on to the notice step with no orders to store.
			// So does one holding only the status element: length 1 gives orderCount 0 and length
			// 0 gives -1.
			if (jArray == null) {
				insertMedications();
				return;
			}

			this.orderCount = jArray.length() - 1;
			
			if (orderCount <= 0 ) {
				insertMedications();
				return;
			}
			
			this.orders = new MedicationInfo[orderCount];

			// RESULT is compared ignoring case. With any other status the loop still parses every
			// order, but result stays 0, so none are stored.
			if (jArray.getJSONObject(0).getString("RESULT").equalsIgnoreCase("SUCCESS")) {
				result = 1;
			}
			
			for (int i = 1; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);

				if (jObject == null) {
					insertMedications();
					return;
				}
				
				this.orders[i-1] = new MedicationInfo();

				this.orders[i-1].fcIdx = jObject.getString("FACILITY_CD"); //병원코드
	            this.orders[i-1].drugIdx = jObject.getString("ORDER_NO"); //처방전번호
	            this.orders[i-1].drugName = jObject.getString("DRUG_NM"); // 약명
	            this.orders[i-1].amountPerDosage = jObject.getInt("DOSE"); //1회 복용량
	            this.orders[i-1].amountUnit = jObject.getString("FORM_CD"); //투약방법
	            this.orders[i-1].dosageTime = jObject.getString("SCHEDULE_HHMM"); //기준시간
	            this.orders[i-1].dosgStartDate = jObject.getString("ORDER_STR_DT"); //유효처방기간 시작
	            this.orders[i-1].dosgEndDate = jObject.getString("ORDER_END_DT"); //유효처방기간 종료
	            this.orders[i-1].dcYn = jObject.getString("DC_YN"); //처방상태
	            this.orders[i-1].dcStartDate = jObject.getString("ORDER_DC_DT"); //처방중지일자
	            // A MODIFY_YN of Y forces pickupYn to Y. Otherwise pickupYn keeps the
	            // MedicationInfo default, and the pickup date below is filled only when it reads
	            // Y.
	            if (jObject.getString("MODIFY_YN").equalsIgnoreCase("Y")) {
            		this.orders[i-1].pickupYn = "Y";
	            }
	            this.orders[i-1].dcStartDate = jObject.getString("ORDER_DC_DT"); //처방중지일자	            
	            this.orders[i-1].updateDate = jObject.getString("UPDATE_DATE"); //최종갱신일자
	            
	            if (this.orders[i-1].pickupYn.equalsIgnoreCase("Y")) {
	            	this.orders[i-1].pickupDate = takenTime;
	            }
	            
	            this.orders[i-1].daysDiv = jObject.getString("DAYS_DIV");
	            this.orders[i-1].intervalDays = jObject.getString("INTERVAL_DAYS");
	            this.orders[i-1].prnYn = jObject.getString("PRN_YN");
			}

		}
		catch (JSONException e) {
			// A missing key in any row discards the download: orderCount drops to 0 and the
			// failure message is sent instead.
			result = 0;
			this.orderCount = 0;
		}		

		if (result == 1) {
			insertMedications();
		}
		else if (result == 0) {
			handler.obtainMessage(4,
					retryCount,
					0).sendToTarget();
		}
	
	}
	
	public void insertMedications() {
		
		// 수신테스트
		SampleData sd = new SampleData();
		JSONArray jArray = null;
		
		try {
			jArray = new JSONArray(sd.messageResponse);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		this.messages = null;
		this.messageCount = 0;

		int result = 0;
		try {

			// When no notice response could be parsed, or it holds only the status element, the
			// downloaded orders are still stored but the handler gets arg2=0.
			if (jArray == null) {
				insertDosageHistory();
				handler.obtainMessage(4,
						2,
						0).sendToTarget();
				return;
			}

			this.messageCount = jArray.length() - 1;
			
			if (messageCount <= 0 ) {
				insertDosageHistory();
				handler.obtainMessage(4,
						2,
						0).sendToTarget();
				return;
			}
			
			this.messages = new Notice[messageCount];

			// A non-SUCCESS notice status still parses every notice, but then neither notices nor
			// orders are stored and arg2=0 is sent. A missing key ends the same way.
			if (jArray.getJSONObject(0).getString("RESULT").equalsIgnoreCase("SUCCESS")) {
				result = 1;
			}
			else {
				result = 0;
			}
			
			for (int i = 1; i < jArray.length(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);

				if (jObject == null) {
					insertDosageHistory();
					handler.obtainMessage(4,
							2,
							0).sendToTarget();
					return;
				}
				
				this.messages[i-1] = new Notice();

				this.messages[i-1].fcIdx = jObject.getString("FACILITY_CD"); //병원코드
				this.messages[i-1].drugIdx = jObject.getString("ORDER_NO"); // 처방전번호
				this.messages[i-1].type = jObject.getString("MESSAGE_TYPE_CD"); //메시지타입코드
				this.messages[i-1].author = jObject.getString("OCUR_USER_ID"); //발생사용자아이디
				this.messages[i-1].createTime = jObject.getString("OCUR_DY"); //발생일자
				this.messages[i-1].memo = jObject.getString("MESSAGE"); //메시지 내용
				this.messages[i-1].dcYn = jObject.getString("DC_YN"); //삭제여부(Y/N)	            
	            this.messages[i-1].updateDate = jObject.getString("UPDATE_DATE"); //최종갱신일자 		            
			}

		}
		catch (JSONException e) {
			result = 0;
			this.messageCount = 0;
		}		

		if (result == 1) {
			insertDosageHistory();
			insertSelfMedications();
		}
		else {
			handler.obtainMessage(4,
					2,
					result).sendToTarget();
		}
	
	}		

	/**
	 * Stores the downloaded medication orders and keeps the newest remote update time.
	 */
	private void insertDosageHistory() {
		HealthcareDbHelper dbHelper;
		SQLiteDatabase db;

		dbHelper = new HealthcareDbHelper(service);
		db = dbHelper.getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		HealthDao2 dao2 = new HealthDao2(db);

		DateTimeUtils dtUtil = new DateTimeUtils();

		for (int i = 0; i < orderCount; i++) {
			medDb.saveMedication(orders[i]);

			// The setting is re-read on every pass, so each order is compared with any value just
			// saved and the maximum is kept. From t0 with orders dated t2 then t1, t2 is saved and
			// t1 is skipped.
			long lastUpdateTime = dtUtil.
					parseToMillis(dao2.getSetting("remote_medication_update"), "yyyy-MM-dd'T'HH:mm:ss");

			if (dtUtil.parseToMillis(orders[i].updateDate, "yyyy-MM-dd'T'HH:mm:ss") > lastUpdateTime) {
				dao2.saveSetting("remote_medication_update", orders[i].updateDate);
			}
		}

		db.close();

		// The next alarm is set after the database is closed, and only when at least one order was
		// stored.
		if (orderCount > 0) {
			new UHealthAlarm(service).setNextAlarm();
		}
	}

	private void insertSelfMedications() {
		HealthcareDbHelper dbHelper;
		SQLiteDatabase db;
		
		dbHelper = new HealthcareDbHelper(service);
        db = dbHelper.getWritableDatabase();		
    	MedicationDatabase medDb = new MedicationDatabase(db);
    	HealthDao2 dao2 = new HealthDao2(db);

    	DateTimeUtils dtUtil = new DateTimeUtils();

    	for (int i = 0; i < messageCount; i++) {
    		Boolean success = false;    		

    		// The save result gates the alert below, so a notice that failed to save never raises
    		// one.
    		success = medDb.saveNotice(messages[i]);

    		// Compare with the last remote medication update time.
    		long lastTakenTime =dtUtil.
					parseToMillis(dao2.getSetting("remote_medication_update"), "yyyy-MM-dd'T'HH:mm:ss");

    		long medUpdateTime = dtUtil.parseToMillis(messages[i].updateDate, "yyyy-MM-dd'T'HH:mm:ss");

    		if (medUpdateTime > lastTakenTime) {
    			// Store the newer update time.
    			dao2.saveSetting("remote_medication_update", messages[i].updateDate);
    		}    		

    		// With ten or more notices, only messages[0] is checked and a generic resource string
    		// is sent with arg2=2. With fewer, only the last notice is checked and its own memo is
    		// sent with arg2=1. So 3 notices check messages[2], and 12 check messages[0].
    		if (messageCount >= 10 ) {
		    	// display the latest notice alert.
		    	if (i == 0) {
		    		// Only types I, C or M, in any case, with a non-empty memo raise an alert.
		    		if (messages[i].type.equalsIgnoreCase("I") || messages[i].type.equalsIgnoreCase("C") || messages[i].type.equalsIgnoreCase("M")) {
		    			if(messages[i].memo != null && !messages[i].memo.equalsIgnoreCase("") && success){
		    				String n = service.getString(R.string.txt_notice_alert);
		    				
		    				handler.obtainMessage(4,
		    						5,
		    						2, n).sendToTarget();
		    			}
		    		}
		    	}
    		}
    		else {
    			// display the latest notice alert.

       			if (i == messageCount -1 ) {
       				if (messages[i].type.equalsIgnoreCase("I") || messages[i].type.equalsIgnoreCase("C") || messages[i].type.equalsIgnoreCase("M")) {
		    			if(messages[i].memo != null && !messages[i].memo.equalsIgnoreCase("") && success){
		    				String n = messages[i].memo;
		    				
		    				handler.obtainMessage(4,
		    						5,
		    						1, n).sendToTarget();
		    			}
       				}

    			}
    			
    		}
    	}
    	
    	db.close();		
    	
    	// Sent after the database is closed and after any alert, so the handler receives the alert
    	// first.
    	handler.obtainMessage(4,
    			2,
    			1).sendToTarget();
 
        
	}
	
	/**
	 * Has no body, so nothing is uploaded and no handler message is sent.
	 */
	@Override
	public synchronized void uploadPickupApply(String facilityCd) {
	}
	
	/**
	 * @see UHealthMedicationSync#uploadDosageHistory()
	 */
	@Override
	public synchronized void uploadDosageHistory() {
	}

}

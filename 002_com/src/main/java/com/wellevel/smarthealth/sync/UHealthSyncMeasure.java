/*
 * Keeps health measurements in step between the local SQLite store and a remote service. Request
 * methods first check for a registered member and a login_status setting that is neither null nor
 * OFF. They then read pending rows or build a query, wrap the values in ID_RSD_INFO XML with the
 * current GMT offset, and pass it to a SyncRequester. Uploads go one record at a time: the upload
 * method puts the sent record's key in a static per-type queue, and the matching result handler
 * polls that key, marks the row 'Y' and calls the upload method again. The download handlers take
 * JSON arrays from Message.obj, convert server units to pounds, Fahrenheit and mg/dL, and save
 * standard-unit settings that later uploads read back.
 */
package com.wellevel.smarthealth.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.ActivityRecord;
import com.wellevel.smarthealth.database.AlarmRecord;
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.BodyMetrics;
import com.wellevel.smarthealth.database.DeviceRecord;
import com.wellevel.smarthealth.database.BloodSugarRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.MeasureTarget;
import com.wellevel.smarthealth.database.MedicationRecord;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.NoticeInfo;
import com.wellevel.smarthealth.database.ProfileRecord;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request methods and the upload-result handlers are synchronized on the instance. The
 * download-response handlers are not synchronized. Each result handler calls its upload method
 * while still holding the lock, and this works because Java monitors are reentrant.
 */
public class UHealthSyncMeasure {
	
	/**
	 * Each queue holds the key of the one record still waiting for a server reply for its type.
	 * That key is a measure time, name, date, memo, dosage or code. The upload method clears the
	 * queue and offers one key, and the result handler polls it. The queues are static, so all
	 * instances share them. They are raw, so the handlers cast what poll returns to String.
	 */
	private static Queue glucoseQueue = new LinkedList();
	private static Queue bloodPressureQueue = new LinkedList();
	private static Queue bodyCompositionQueue = new LinkedList();
	private static Queue temperatureQueue = new LinkedList();
	private static Queue activityQueue = new LinkedList();
	private static Queue bowelQueue = new LinkedList();
	private static Queue painScaleQueue = new LinkedList();
	private static Queue fallQueue = new LinkedList();
	private static Queue visitQueue = new LinkedList();
	private static Queue osQueue = new LinkedList();
	
	/**
	 * Passed as the Context to HealthcareDbHelper by the request methods and by
	 * handleTargetResponse. The other response handlers open the database through context instead,
	 * so both fields must be set before any sync runs.
	 */
	private UHealthService service;
	private Context context;
	/**
	 * Receives status messages from this class. When the member check or the login check fails,
	 * what is 3. When a history or target response fails, what is the incoming msg.what. In both
	 * cases arg1 carries requestType and arg2 is 0.
	 */
	Handler callbackHandler;
	private SyncRequester sender;
	private int retryCount;
	/**
	 * Each request method overwrites this before its checks. The response handlers therefore
	 * report whatever value the most recently started request left behind, not necessarily the
	 * request that produced the reply.
	 */
	int requestType;
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor passes it to the SyncRequester.
	 */
	private final Handler handler = new UHealthSyncMeasureHandler(this);
	/**
	 * Server unit codes. They are compared with the ITM_UNT, ITM_STND_UNT and *_UNT_CD fields of
	 * replies and written into the upload XML. Each constant's name is the unit the conversion
	 * code treats it as: for example, UNIT_KG selects the 2.204623 factor and UNIT_MMOL_L selects
	 * 18.0182.
	 */
	public static String UNIT_MG_DL = "G_054001";
	public static String UNIT_KG = "G_054002";
	public static String UNIT_LBS = "G_054003";
	public static String UNIT_PERCENT = "G_054004";	
	public static String UNIT_G_054005 = "G_054005";
	public static String UNIT_G_054006 = "G_054006";
	public static String UNIT_MMHG = "G_054007";	
	public static String UNIT_CELSIUS = "G_054008";
	public static String UNIT_FAHRENHEIT = "G_054009";
	public static String UNIT_BPM = "G_054010";
	public static String UNIT_MMOL_L = "G_054011";
	public static String UNIT_KCAL = "G_054012";
	public static String UNIT_MINUTES = "G_054013";	
	
	/**
	 * Leaves service, context, callbackHandler and sender null and builds no requester. The handle
	 * and request methods all read some of these fields.
	 */
	public UHealthSyncMeasure(){
		
	}
	
	/**
	 * Wires the service, the callback target and the context, and resets requestType and
	 * retryCount to 0.
	 */
	public UHealthSyncMeasure(UHealthService service, Handler callbackHandler, Context context) {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::UHealthSyncMeasure");
		this.service = service;
		this.callbackHandler = callbackHandler;
		this.requestType = 0;
		this.retryCount = 0;
		// glucoseQueue is static, so this clears it for every instance. The other nine queues keep
		// whatever they held.
		this.glucoseQueue.clear();
		this.context = context;
		// The requester is bound to this object's own handler. The second argument, 3, is passed
		// on unchanged.
		this.sender = new SyncRequester(handler, 3);
	}
	
	/**
	 * Handles the reply to a glucose upload. The first object's RSLT decides the outcome. On
	 * SUCCESS, the key queued by uploadGlucoseData is polled, that blood-sugar row is marked 'Y',
	 * and uploadGlucoseData runs again to send the next pending row. The chain ends when no
	 * pending row is left or when the server returns anything other than SUCCESS. On failure the
	 * key is still polled, and false is returned without a retry. An empty array or a missing RSLT
	 * throws JSONException, which is caught. In that case the queue is left as it is and true is
	 * returned.
	 */
	final synchronized boolean handleGlucoseUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			// On a failed reply the key is dropped, so the row keeps its un-uploaded flag and only
			// goes out again when uploadGlucoseData is next started from outside.
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData-> server returns fail: "+rslt);
				glucoseQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					// poll returns null when the queue is empty, for example after the constructor
					// cleared it. The null check then skips the update but still starts the next
					// upload.
					String key = (String)glucoseQueue.poll();
					if(key != null)
						healthDao.updateBloodSugarUpload(key, "Y");						
					// The database opened above stays open during this nested upload, which opens
					// its own connection through service.
					uploadGlucoseData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Same flow as the glucose handler, for blood pressure. The polled key is the measure time
	 * that uploadBloodPressureData queued, and updateBloodPressureUpload marks it. One reply
	 * covers all the systolic, diastolic and pulse blocks sent for that time.
	 */
	final synchronized boolean handleBloodPressureUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData-> server returns fail: "+rslt);
				bloodPressureQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					// Whatever the server confirmed, this key is the one in the queue, because
					// uploadBloodPressureData clears the queue before offering exactly one key.
					String key = (String)bloodPressureQueue.poll();
					if(key != null)
						healthDao.updateBloodPressureUpload(key, "Y");						
					uploadBloodPressureData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Handles weight uploads. The key is the weight row's name, which is its measure time.
	 * updateWeightUpload marks it, and uploadBodyCompositionData then sends the next pending
	 * weight.
	 */
	final synchronized boolean handleBodyCompositionUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData-> server returns fail: "+rslt);
				bodyCompositionQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					String key = (String)bodyCompositionQueue.poll();
					if(key != null)
						healthDao.updateWeightUpload(key, "Y");						
					uploadBodyCompositionData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Handles fall uploads. The key is the fall record's name, which is marked through
	 * updateFallUpload. The success path then calls uploadFallData, and the loop continues only
	 * while queryPendingFalls returns rows.
	 */
	final synchronized boolean handleFallUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadFallData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadFallData-> server returns fail: "+rslt);
				fallQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					String key = (String)fallQueue.poll();
					if(key != null)
						healthDao.updateFallUpload(key, "Y");						
					uploadFallData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Handles temperature uploads. The key is the from time of the UnitRecord that
	 * uploadTemperatureData sent, and updateTemperatureUpload marks it before the next temperature
	 * goes out.
	 */
	final synchronized boolean handleTemperatureUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData-> server returns fail: "+rslt);
				temperatureQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					String key = (String)temperatureQueue.poll();
					if(key != null)
						healthDao.updateTemperatureUpload(key, "Y");						
					uploadTemperatureData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}
	
	/**
	 * Handles oxygen-saturation uploads. The key is the TargetRecord name. The saturation block
	 * and the count block travelled in one request, so a single update marks both.
	 */
	final synchronized boolean handleOsUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadOSData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData-> server returns fail: "+rslt);
				osQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					String key = (String)osQueue.poll();
					if(key != null)
						healthDao.updateOxygenSaturationUpload(key, "Y");						
					uploadOsData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Handles activity uploads. The key is the activity date, which updateActivityUpload marks.
	 * The steps, calories, run and walk blocks for that date were sent together, so one reply
	 * covers all of them.
	 */
	final synchronized boolean handleActivityUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadData-> server returns fail: "+rslt);
				activityQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					String key = (String)activityQueue.poll();
					if(key != null)
						healthDao.updateActivityUpload(key, "Y");						
					uploadActivityData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Handles bowel-movement uploads. Marking goes through the generic updateMeasurementUpload
	 * with the table name te_bowel_movement, and the key is the AlarmRecord memo, which holds its
	 * time.
	 */
	final synchronized boolean handleBowelUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadBMData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadBMData-> server returns fail: "+rslt);
				bowelQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					String key = (String)bowelQueue.poll();
					if(key != null)
						healthDao.updateMeasurementUpload("te_bowel_movement", key, "Y");						
					uploadBowelMovementData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Handles pain-scale uploads. This is the generic form again, with the table te_pain_scale and
	 * the MedicationRecord dosage field as the key, since that field carries the record time.
	 */
	final synchronized boolean handlePainScaleUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadPSData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadPSData-> server returns fail: "+rslt);
				painScaleQueue.poll();	
				db.close();
				return false;					
			}
			else {
				if(rslt.equals("SUCCESS")) {
					String key = (String)painScaleQueue.poll();
					if(key != null)
						healthDao.updateMeasurementUpload("te_pain_scale", key, "Y");						
					uploadPainScaleData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Handles hospital-visit uploads. The key is the visit's end value, the ProfileRecord code.
	 * updateAdmissionUpload marks it, and uploadVisitHospitalData then looks for the next pending
	 * admission.
	 */
	final synchronized boolean handleVisitHospitalUploadResult(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadVisitHospitalData msg: "+result);			
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			HealthDao healthDao = new HealthDao(db);
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procUploadVisitHospitalData-> server returns fail: "+rslt);
				visitQueue.poll();
				db.close();
				return false;
			}
			else {
				if(rslt.equals("SUCCESS")) {
					String key = (String)visitQueue.poll();
					if(key != null)
						healthDao.updateAdmissionUpload(key, "Y");						
					uploadVisitHospitalData();						
				}
			}			
		} catch ( JSONException e ) {
		}		
		
		db.close();				
		return true;
	}	
	
	/**
	 * Imports the server's measurement history into the local tables. Index 0 carries RSLT, index
	 * 1 carries LIST_CNT, and each later object is one row with MSRM_NM, MSRM_DY and a standard or
	 * raw value and unit. Rows are dispatched on MSRM_NM and converted to the stored units. Each
	 * row is inserted only if no row with the same time exists; otherwise it is merged into that
	 * row for blood pressure, activity and oxygen saturation, or skipped for the other types. If
	 * the loop finishes, the measurement_sync setting is saved as ON.
	 */
	final boolean handleMeasurementHistoryResponse(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getReadableDatabase();
		
		try {			
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadMeasurementHistory-> server returns fail: "+rslt);
				// A failure is reported with the incoming msg.what and the current requestType,
				// and nothing is written.
				callbackHandler.obtainMessage(msg.what, this.requestType, 0).sendToTarget();
				db.close();
				return false;
			} 
			
			else {
				// The declared count must match the number of list objects. For example, an array
				// of length 7 needs LIST_CNT 5. Any mismatch rejects the whole reply before
				// anything is inserted. A LIST_CNT that is not a number throws
				// NumberFormatException, which jumps to the catch below without a callback.
				if(Integer.parseInt(result.getJSONObject( 1 ).getString( "LIST_CNT" )) != (result.length()-2)) {
					Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadMeasurementHistory-> server returns fail: "+rslt);
					callbackHandler.obtainMessage(msg.what, this.requestType, 0).sendToTarget();
					db.close();
					return false;
				}
				
				// The record objects are built once and refilled for every row, so a field a
				// branch does not assign keeps its value from an earlier row.
				HealthDao healthDao = new HealthDao(db);
				NoticeInfo noticeInfo = new NoticeInfo(healthDao);	
				MemberDao memberDao = new MemberDao(db);	
				UnitRecord unitRecord = new UnitRecord(healthDao);
				MeasureRecord measureRecord = new MeasureRecord(healthDao);
				BloodPressureRecord bloodPressureRecord = new BloodPressureRecord(healthDao);
				BloodSugarRecord glucoseRecord = new BloodSugarRecord(healthDao);
				ActivityRecord activityRecord = new ActivityRecord(healthDao);
				TargetRecord targetRecord = new TargetRecord(healthDao);
				// The member's stored height is read once and used for the BMI of every downloaded
				// weight row.
				BodyMetrics bodyMetrics = memberDao.getBody();		
				for(int i=2; i < result.length(); i++) { // 0:RSLT 1:LIST_CNT 2~:LIST
					JSONObject msr = result.getJSONObject( i );
					String MSRM_NM = msr.getString( "MSRM_NM" );
					if(MSRM_NM.equals("M_2154")) {
						// Temperatures are stored in Fahrenheit in low. The standard value and
						// unit are used when both are non-empty, and the raw value and unit are
						// used otherwise. A Celsius code is converted through convertTemperature
						// before storing.
						unitRecord.from = msr.getString( "MSRM_DY" );
						noticeInfo.body = unitRecord.from;
						if(msr.getString( "ITM_STND_UNT" ) != null && !msr.getString( "ITM_STND_UNT" ).equals("") && msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							String ITM_STND_UNT = msr.getString( "ITM_STND_UNT" );
							if(ITM_STND_UNT.equals(UNIT_FAHRENHEIT))
								unitRecord.low = Double.valueOf(msr.getString( "ITM_STND_VL" ));
							else if(ITM_STND_UNT.equals(UNIT_CELSIUS))
								unitRecord.low = unitRecord.convertTemperature("\u2103", "\u2109", Double.valueOf(msr.getString( "ITM_STND_VL" )));
						}
						else {
							String ITM_UNT = msr.getString( "ITM_UNT" );
							if(ITM_UNT.equals(UNIT_FAHRENHEIT))
								unitRecord.low = Double.valueOf(msr.getString( "ITM_VL" ));
							else if(ITM_UNT.equals(UNIT_CELSIUS))
								unitRecord.low = unitRecord.convertTemperature("\u2103", "\u2109", Double.valueOf(msr.getString( "ITM_VL" )));
						}							
						
						
						unitRecord.status = "Y";
						unitRecord.enabled = "Y";
						// The duplicate check uses the measure time alone. A second row for the
						// same time is logged and dropped, not overwritten.
						UnitRecord checkTempInfo = healthDao.queryTemperatureDetail(unitRecord.from);
						if(checkTempInfo != null) {
							Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadMeasurementHistory-> duppliation measure_time : "+unitRecord.from);
						}
						else {						
							healthDao.insertTemperature(unitRecord, noticeInfo);		
						}
					}
					else if(MSRM_NM.equals("G_009WGH")) {
						// For weight rows, name holds the measure time and minValue holds the
						// weight in pounds. weight keeps kilograms for the BMI below, and it stays
						// 0 when the unit matches neither UNIT_KG nor UNIT_LBS.
						measureRecord.name = msr.getString( "MSRM_DY" );							
						
						double weight = 0;
						if(msr.getString( "ITM_STND_UNT" ) != null && !msr.getString( "ITM_STND_UNT" ).equals("") && msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							String ITM_STND_UNT = msr.getString( "ITM_STND_UNT" );
							if(ITM_STND_UNT.equals(UNIT_KG)) {
								weight = Double.valueOf(msr.getString( "ITM_STND_VL" ));
								// For example, 70 kg gives weight 70 and minValue 70 × 2.204623 =
								// 154.32361 lbs.
								measureRecord.minValue = Double.valueOf(msr.getString( "ITM_STND_VL" ))*2.204623;
							}
							else if(ITM_STND_UNT.equals(UNIT_LBS)) {
								// For example, 154 lbs gives weight 154 × 0.453592 = 69.853168 kg
								// for the BMI, while minValue keeps 154.
								weight = Double.valueOf(msr.getString( "ITM_STND_VL" ))*0.453592;
								measureRecord.minValue = Double.valueOf(msr.getString( "ITM_STND_VL" ));							
							}
						}
						else {
							String ITM_UNT = msr.getString( "ITM_UNT" );
							if(ITM_UNT.equals(UNIT_KG)) {
								weight = Double.valueOf(msr.getString( "ITM_VL" ));
								measureRecord.minValue = Double.valueOf(msr.getString( "ITM_VL" ))*2.204623;
							}
							else if(ITM_UNT.equals(UNIT_LBS)) {
								weight = Double.valueOf(msr.getString( "ITM_VL" ))*0.453592;
								measureRecord.minValue = Double.valueOf(msr.getString( "ITM_VL" ));							
							}
						}						
						
						// heightCm is divided by 100 to get metres. For
						// example, 70 kg at 175 cm gives 70 / (1.75 × 1.75) = 22.857, stored as
						// 22.9. A zero height stores 0 instead of dividing by zero.
						double tHeight = bodyMetrics.heightCm/100.0;
						measureRecord.status = "Y";
						if(tHeight == 0)
							measureRecord.value = 0;
						else
							measureRecord.value = Math.round((weight/(tHeight*tHeight))*10)/10.0;
						MeasureRecord checkWeightInfo = healthDao.queryWeightByTime(measureRecord.name);
						if(checkWeightInfo != null) {
							Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadMeasurementHistory-> duppliation measure_time : "+measureRecord.name);
						}
						else {
							healthDao.insertWeight(measureRecord);	
							// Downloaded weights are marked 'Y' right after the insert, the same
							// flag a confirmed upload sets.
							healthDao.updateWeightUpload(measureRecord.name, "Y");
						}
					}
					else if(MSRM_NM.equals("G_009BSA")) {
						// Each of the three blood-sugar codes is stored with that code as its
						// condition and the value in mg/dL. upload is set to 'Y' on the record
						// itself, so no separate update follows the insert.
						glucoseRecord.measureTime = msr.getString( "MSRM_DY" );		
						noticeInfo.body = glucoseRecord.measureTime;
						if(msr.getString( "ITM_STND_UNT" ) != null && !msr.getString( "ITM_STND_UNT" ).equals("") && msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							String ITM_STND_UNT = msr.getString( "ITM_STND_UNT" );
							if(ITM_STND_UNT.equals(UNIT_MG_DL))
								glucoseRecord.bloodSugar = Double.parseDouble(msr.getString( "ITM_STND_VL" ));
							else if(ITM_STND_UNT.equals(UNIT_MMOL_L))
								glucoseRecord.bloodSugar = (Double.parseDouble(msr.getString( "ITM_STND_VL" )))*18.0182;
						}
						else {
							String ITM_UNT = msr.getString( "ITM_UNT" );
							if(ITM_UNT.equals(UNIT_MG_DL))
								glucoseRecord.bloodSugar = Double.parseDouble(msr.getString( "ITM_VL" ));
							else if(ITM_UNT.equals(UNIT_MMOL_L))
								glucoseRecord.bloodSugar = (Double.parseDouble(msr.getString( "ITM_VL" )))*18.0182;
						}						
						
						glucoseRecord.condition = "G_009BSA";
						glucoseRecord.upload = "Y";								
						glucoseRecord.normalFlag = "Y";
						// The lookup passes only the measure time, so a row of any condition at
						// that time blocks the insert.
						BloodSugarRecord checkBloodInfo = healthDao.queryBloodSugar(glucoseRecord.measureTime, true);
						if(checkBloodInfo != null) {
							Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadMeasurementHistory-> duppliation measure_time : "+glucoseRecord.measureTime);
						}
						else {
							healthDao.insertBloodSugar(glucoseRecord, noticeInfo);		
						}
					}
					else if(MSRM_NM.equals("G_009BSF")) {
						// Same conversion and duplicate rule as G_009BSA, with the condition set
						// to G_009BSF.
						glucoseRecord.measureTime = msr.getString( "MSRM_DY" );		
						noticeInfo.body = glucoseRecord.measureTime;
						if(msr.getString( "ITM_STND_UNT" ) != null && !msr.getString( "ITM_STND_UNT" ).equals("") && msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							String ITM_STND_UNT = msr.getString( "ITM_STND_UNT" );
							if(ITM_STND_UNT.equals(UNIT_MG_DL))
								glucoseRecord.bloodSugar = Double.parseDouble(msr.getString( "ITM_STND_VL" ));
							else if(ITM_STND_UNT.equals(UNIT_MMOL_L))
								glucoseRecord.bloodSugar = (Double.parseDouble(msr.getString( "ITM_STND_VL" )))*18.0182;
						}
						else {
							String ITM_UNT = msr.getString( "ITM_UNT" );
							if(ITM_UNT.equals(UNIT_MG_DL))
								glucoseRecord.bloodSugar = Double.parseDouble(msr.getString( "ITM_VL" ));
							else if(ITM_UNT.equals(UNIT_MMOL_L))
								glucoseRecord.bloodSugar = (Double.parseDouble(msr.getString( "ITM_VL" )))*18.0182;
						}						
						
						glucoseRecord.condition = "G_009BSF";
						glucoseRecord.upload = "Y";								
						glucoseRecord.normalFlag = "Y";
						BloodSugarRecord checkBloodInfo = healthDao.queryBloodSugar(glucoseRecord.measureTime, true);
						if(checkBloodInfo != null) {
							Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadMeasurementHistory-> duppliation measure_time : "+glucoseRecord.measureTime);
						}
						else {
							healthDao.insertBloodSugar(glucoseRecord, noticeInfo);		
						}
					}
					else if(MSRM_NM.equals("G_009BSU")) {
						// Same conversion and duplicate rule again, with the condition set to
						// G_009BSU.
						glucoseRecord.measureTime = msr.getString( "MSRM_DY" );		
						noticeInfo.body = glucoseRecord.measureTime;
						if(msr.getString( "ITM_STND_UNT" ) != null && !msr.getString( "ITM_STND_UNT" ).equals("") && msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							String ITM_STND_UNT = msr.getString( "ITM_STND_UNT" );
							if(ITM_STND_UNT.equals(UNIT_MG_DL))
								glucoseRecord.bloodSugar = Double.parseDouble(msr.getString( "ITM_STND_VL" ));
							else if(ITM_STND_UNT.equals(UNIT_MMOL_L))
								glucoseRecord.bloodSugar = (Double.parseDouble(msr.getString( "ITM_STND_VL" )))*18.0182;
						}
						else {
							String ITM_UNT = msr.getString( "ITM_UNT" );
							if(ITM_UNT.equals(UNIT_MG_DL))
								glucoseRecord.bloodSugar = Double.parseDouble(msr.getString( "ITM_VL" ));
							else if(ITM_UNT.equals(UNIT_MMOL_L))
								glucoseRecord.bloodSugar = (Double.parseDouble(msr.getString( "ITM_VL" )))*18.0182;
						}						
						
						glucoseRecord.condition = "G_009BSU";
						glucoseRecord.upload = "Y";								
						glucoseRecord.normalFlag = "Y";
						BloodSugarRecord checkBloodInfo = healthDao.queryBloodSugar(glucoseRecord.measureTime, true);
						if(checkBloodInfo != null) {
							Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadMeasurementHistory-> duppliation measure_time : "+glucoseRecord.measureTime);
						}
						else {
							healthDao.insertBloodSugar(glucoseRecord, noticeInfo);		
						}
					}
					else if(MSRM_NM.equals("M_1976")) { // BP Min
						// The server sends diastolic, systolic and pulse as separate rows that
						// share a measure time. The first row seen for a time inserts a record
						// with the other two values set to 0. Later rows update only the column
						// named by MSRM_NM. For example, M_1985 120 followed by M_1976 80 at the
						// same time gives an insert with 120/0/0 and then an update that fills in
						// 80.
						bloodPressureRecord.measureTime = msr.getString( "MSRM_DY" );							
						noticeInfo.body = bloodPressureRecord.measureTime;								
						if( msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							// The values are parsed as int, so a decimal string such as "80.0"
							// throws NumberFormatException and ends the whole import at the catch
							// below.
							bloodPressureRecord.diastolic = Integer.parseInt(msr.getString( "ITM_STND_VL" ));							
						}
						else {
							bloodPressureRecord.diastolic = Integer.parseInt(msr.getString( "ITM_VL" ));							
						}	
						
						bloodPressureRecord.normalFlag = "Y";
						bloodPressureRecord.upload = "Y";
						BloodPressureRecord checkBloodPressureInfo = healthDao.queryBloodPressureByTime(bloodPressureRecord.measureTime, true);
						if(checkBloodPressureInfo != null) {							
							// The existing record's column is updated in place. normalFlag and
							// upload on the shared object are not written on this path.
							healthDao.updateBloodPressureValue(bloodPressureRecord.measureTime, MSRM_NM, bloodPressureRecord.diastolic);	
						}
						else {
							bloodPressureRecord.systolic = 0;
							bloodPressureRecord.pulseRate = 0;
							healthDao.insertBloodPressure(bloodPressureRecord, noticeInfo);				
						}
					}
					else if(MSRM_NM.equals("M_1985")) { // BP Max
						// The systolic row uses the same merge rule, and the insert path zeroes
						// diastolic and pulse.
						bloodPressureRecord.measureTime = msr.getString( "MSRM_DY" );							
						noticeInfo.body = bloodPressureRecord.measureTime;								
						if( msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							bloodPressureRecord.systolic = Integer.parseInt(msr.getString( "ITM_STND_VL" ));							
						}
						else {
							bloodPressureRecord.systolic = Integer.parseInt(msr.getString( "ITM_VL" ));							
						}	
						
						bloodPressureRecord.normalFlag = "Y";
						bloodPressureRecord.upload = "Y";
						BloodPressureRecord checkBloodPressureInfo = healthDao.queryBloodPressureByTime(bloodPressureRecord.measureTime, true);
						if(checkBloodPressureInfo != null) {							
							healthDao.updateBloodPressureValue(bloodPressureRecord.measureTime, MSRM_NM, bloodPressureRecord.systolic);
						}
						else {
							bloodPressureRecord.diastolic = 0;
							bloodPressureRecord.pulseRate = 0;
							healthDao.insertBloodPressure(bloodPressureRecord, noticeInfo);				
						}
					}
					else if(MSRM_NM.equals("M_84197")) { // BP Pulse
						// The pulse row uses the same merge rule, and the insert path zeroes
						// systolic and diastolic.
						bloodPressureRecord.measureTime = msr.getString( "MSRM_DY" );							
						noticeInfo.body = bloodPressureRecord.measureTime;								
						if( msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							bloodPressureRecord.pulseRate = Integer.parseInt(msr.getString( "ITM_STND_VL" ));							
						}
						else {
							bloodPressureRecord.pulseRate = Integer.parseInt(msr.getString( "ITM_VL" ));							
						}	
						
						bloodPressureRecord.normalFlag = "Y";
						bloodPressureRecord.upload = "Y";
						BloodPressureRecord checkBloodPressureInfo = healthDao.queryBloodPressureByTime(bloodPressureRecord.measureTime, true);
						if(checkBloodPressureInfo != null) {							
							healthDao.updateBloodPressureValue(bloodPressureRecord.measureTime, MSRM_NM, bloodPressureRecord.pulseRate);
						}
						else {
							bloodPressureRecord.systolic = 0;
							bloodPressureRecord.diastolic = 0;
							healthDao.insertBloodPressure(bloodPressureRecord, noticeInfo);				
						}
					}					
					else if(MSRM_NM.equals("G_009STP")) { // Steps
										
						// Activity rows are keyed by date. Steps, calories, walk time and run time
						// arrive as separate rows that mergeActivityField combines into one
						// record, using MSRM_NM to choose the field. A steps row resets the other
						// three fields before an insert.
						if( msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							activityRecord.count = Integer.parseInt(msr.getString( "ITM_STND_VL" ));							
						}
						else {
							activityRecord.count = Integer.parseInt(msr.getString( "ITM_VL" ));							
						}	
						
						activityRecord.upload = "Y";
						activityRecord.date = msr.getString( "MSRM_DY" );
						activityRecord.calory = 0;
						activityRecord.walkDur = 0;
						activityRecord.runDur = 0;
						ActivityRecord checkActivityInfo = healthDao.queryActivityByDate(activityRecord.date, true);
						if(checkActivityInfo != null) {							
							// Only the field named by MSRM_NM is merged into the existing day, and
							// no upload flag is touched here.
							healthDao.mergeActivityField(activityRecord.date, activityRecord, MSRM_NM);
						}
						else {
							healthDao.insertActivity(activityRecord);				
							healthDao.updateActivityUpload(activityRecord.date, "Y");
						}
					}	
					else if(MSRM_NM.equals("G_009CAL")) { // Calorie
										
						if( msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							// Calories are stored multiplied by 1000. For example, 250 becomes
							// 250000, and uploadActivityData divides by 1000 again before sending.
							activityRecord.calory = Integer.parseInt(msr.getString( "ITM_STND_VL" ))*1000;							
						}
						else {
							activityRecord.calory = Integer.parseInt(msr.getString( "ITM_VL" ))*1000;							
						}	
						
						activityRecord.upload = "Y";
						activityRecord.date = msr.getString( "MSRM_DY" );
						ActivityRecord checkActivityInfo = healthDao.queryActivityByDate(activityRecord.date, true);
						if(checkActivityInfo != null) {							
							healthDao.mergeActivityField(activityRecord.date, activityRecord, MSRM_NM);
						}
						else {
							healthDao.insertActivity(activityRecord);				
							healthDao.updateActivityUpload(activityRecord.date, "Y");
						}
					}				
					else if(MSRM_NM.equals("G_009WT")) { // Walk Time							
						if( msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							// Minutes are stored as seconds. For example, 30 becomes 1800, and the
							// upload divides by 60.
							activityRecord.walkDur = Integer.parseInt(msr.getString( "ITM_STND_VL" ))*60;							
						}
						else {
							activityRecord.walkDur = Integer.parseInt(msr.getString( "ITM_VL" ))*60;							
						}	
						
						activityRecord.upload = "Y";
						activityRecord.date = msr.getString( "MSRM_DY" );
						ActivityRecord checkActivityInfo = healthDao.queryActivityByDate(activityRecord.date, true);
						if(checkActivityInfo != null) {							
							healthDao.mergeActivityField(activityRecord.date, activityRecord, MSRM_NM);
						}
						else {
							healthDao.insertActivity(activityRecord);				
							healthDao.updateActivityUpload(activityRecord.date, "Y");
						}
					}
					else if(MSRM_NM.equals("G_009RT")) { // Run Time	
						if( msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
							// Run time follows the same minutes-to-seconds rule as walk time.
							activityRecord.runDur = Integer.parseInt(msr.getString( "ITM_STND_VL" ))*60;							
						}
						else {
							activityRecord.runDur = Integer.parseInt(msr.getString( "ITM_VL" ))*60;							
						}	
						
						activityRecord.upload = "Y";
						activityRecord.date = msr.getString( "MSRM_DY" );
						ActivityRecord checkActivityInfo = healthDao.queryActivityByDate(activityRecord.date, true);
						if(checkActivityInfo != null) {							
							healthDao.mergeActivityField(activityRecord.date, activityRecord, MSRM_NM);
						}
						else {
							healthDao.insertActivity(activityRecord);				
							healthDao.updateActivityUpload(activityRecord.date, "Y");
						}
					}
					else if(MSRM_NM.equals("G_009OS") || MSRM_NM.equals("M_84217")) {
						targetRecord.name = msr.getString( "MSRM_DY" );	
						if( MSRM_NM.equals("G_009OS")) {
							if(msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
								targetRecord.value = Double.valueOf(msr.getString( "ITM_STND_VL" ));							
							}
							else {
								targetRecord.value = Double.valueOf(msr.getString( "ITM_VL" ));							
							}		
						}
						noticeInfo.body = targetRecord.name;		
						if( MSRM_NM.equals("M_84217")) {
							if(msr.getString( "ITM_STND_VL" ) != null && !msr.getString( "ITM_STND_VL" ).equals("")) {
								targetRecord.count = Integer.parseInt(msr.getString( "ITM_STND_VL" ));							
							}
							else {
								targetRecord.count = Integer.parseInt(msr.getString( "ITM_VL" ));							
							}						
						}
						targetRecord.enabled = "Y";
						targetRecord.status = "Y";
						TargetRecord checkTargetInfo = healthDao.queryOxygenSaturation(targetRecord.name, true);
						if(checkTargetInfo != null) {							
							// The conditional promotes count to double, so
							// updateOxygenSaturationValue receives a double on both paths. For
							// example, a count of 72 is passed as 72.0.
							healthDao.updateOxygenSaturationValue(targetRecord.name, MSRM_NM, MSRM_NM.equals("G_009OS") ? targetRecord.value : targetRecord.count);	
						}
						else {
							if(MSRM_NM.equals("G_009OS"))
								targetRecord.count = 0;
							else
								targetRecord.value = 0;
							healthDao.insertOxygenSaturation(targetRecord, noticeInfo);		
						}						
					}
				}									
			}
			// This runs only after a successful RSLT and a completed loop. A parse error in any
			// row skips it, so measurement_sync stays unchanged.
			HealthDao2 healthDao2 = new HealthDao2(db);
			healthDao2.saveSetting("measurement_sync","ON");				
		} catch ( JSONException e ) {	
			// Both catches print the trace and fall through to close the database and return true.
			// Rows inserted before the failing row remain, and the rows after it are not
			// processed.
			e.printStackTrace();	
		} catch ( NumberFormatException e ) {	
	    	e.printStackTrace();		
	    }
		
		db.close();				
		return true;
	}
	
	/**
	 * Imports hospice-type history with the same RSLT / LIST_CNT / list layout and count check as
	 * the measurement history. Pain-scale, fall and bowel-movement rows go into MedicationRecord,
	 * DeviceRecord and AlarmRecord fields. ER_HOSP rows become admissions with start, end, visit
	 * type and facility. Each row is inserted directly, with no lookup for an existing row first.
	 * After a complete pass, hospice_sync is saved as ON.
	 */
	final boolean handleHospiceHistoryResponse(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.context).getReadableDatabase();
		
		try {			
			// msr first points at the RSLT object and is then reassigned to each list row in the
			// loop.
			JSONObject msr = result.getJSONObject( 0 );
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadHospicHistory-> server returns fail: "+rslt);
				callbackHandler.obtainMessage(msg.what, this.requestType, 0).sendToTarget();
				db.close();
				return false;
			} 
			
			else {
				if(Integer.parseInt(result.getJSONObject( 1 ).getString( "LIST_CNT" )) != (result.length()-2)) {
					Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadHospicHistory-> server returns fail: "+rslt);
					callbackHandler.obtainMessage(msg.what, this.requestType, 0).sendToTarget();
					db.close();
					return false;
				}
				
				HealthDao healthDao = new HealthDao(db);
				MedicationRecord iucInfo = new MedicationRecord(healthDao);
				DeviceRecord deviceRecord = new DeviceRecord(healthDao);
				AlarmRecord alarmRecord = new AlarmRecord(healthDao);
				ProfileRecord profileRecord = new ProfileRecord(healthDao);
				
				for(int i=2; i < result.length(); i++) { // 0:RSLT 1:LIST_CNT 2~:LIST
					msr = result.getJSONObject( i );
					String MSRM_NM = msr.getString( "MSRM_NM" );
					if(MSRM_NM.equals("G_009PS")) { // Pain Scale
						// For pain scale, dosage holds the measure time and times holds the
						// integer score from ITM_VL.
						iucInfo.dosage = msr.getString( "MSRM_DY" );							
						iucInfo.times = Integer.parseInt(msr.getString( "ITM_VL" ));						
						iucInfo.taken = "Y";
						healthDao.insertPainScale(iucInfo);
					}
					else if(MSRM_NM.equals("G_009FAL")) { // fall detect
						// For a fall, connected is set to 'Y' and uploadFallData later sends it as
						// ITM_VL. name holds the measure time.
						deviceRecord.connected = "Y";
						deviceRecord.name = msr.getString( "MSRM_DY" );	
						deviceRecord.enabled = "Y";
						healthDao.insertFall(deviceRecord);
					}
					else if(MSRM_NM.equals("G_009BM")) { // bowel movement
						// For a bowel movement, memo holds the time and label holds ITM_VL, which
						// is sent back unchanged by uploadBowelMovementData.
						alarmRecord.memo = msr.getString( "MSRM_DY" );	
						alarmRecord.label = msr.getString( "ITM_VL" );
						alarmRecord.enabled = "Y";
						healthDao.insertBowelMovement(alarmRecord);
					}
					else if(MSRM_NM.equals("ER_HOSP")) { // hospital history
						Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadHospicHistory-> ER_HOSP: "+msr);
						// The visit start goes to label and the end goes to code. code is later
						// the queue key for uploadVisitHospitalData.
						profileRecord.label = msr.getString( "MSRM_STR_DY" );
						profileRecord.code = msr.getString( "MSRM_END_DY" );
						// memo is assigned only for these two visit-type codes. Any other code
						// leaves memo as the shared record already had it.
						if(msr.getString( "VST_TYP_CD" ).equals("G_003HSP"))
							profileRecord.memo = "G_003HSP";
						else if(msr.getString( "VST_TYP_CD" ).equals("G_003ER"))
							profileRecord.memo = "G_003ER";
						// The facility id and name are stored in note and status, which
						// uploadVisitHospitalData sends back as VST_FCLT_ID and VST_FCLT_NM.
						profileRecord.note = msr.getString( "VST_FCLT_ID" );
						profileRecord.status = msr.getString( "VST_FCLT_NM" );
						profileRecord.flag = "Y";						
						healthDao.insertAdmission(profileRecord);
					}
				}									
			}
			HealthDao2 healthDao2 = new HealthDao2(db);
			healthDao2.saveSetting("hospice_sync","ON");				
		} catch ( JSONException e ) {	
	    } catch ( NumberFormatException e ) {	
    	}   	
		
		db.close();				
		return true;
	}
		
	/**
	 * Replaces all stored targets with the server's list. The list starts at index 1 because there
	 * is no LIST_CNT. Values are converted into the stored units: Celsius becomes Fahrenheit, kg
	 * becomes lbs, and mmol/L becomes mg/dL, each rounded to 2 decimals. Each row's standard unit
	 * is saved per category for the upload methods. After the loop, the last row's UPDT_DY is
	 * saved as msr_target_update.
	 */
	final boolean handleTargetResponse(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getWritableDatabase();
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::= procDownloadTarget: "+result);
		try {			
			JSONObject msr = result.getJSONObject( 0 );
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadTarget-> server returns fail: "+rslt);
				callbackHandler.obtainMessage(msg.what, this.requestType, 0).sendToTarget();
				db.close();
				return false;
			} 
			
			else {
				HealthDao healthDao = new HealthDao(db);
				HealthDao2 healthDao2 = new HealthDao2(db);
				MeasureTarget msrTarget = new MeasureTarget(healthDao);		
				// Existing targets are deleted before any row is parsed. If a JSONException is
				// thrown partway through, only the rows inserted before it remain.
				healthDao.deleteTargets();
				for(int i=1; i < result.length(); i++) { // 0:RSLT 1~:LIST
					msr = result.getJSONObject( i );
					
					// Both codes take MSRM_ITM_CD, which is why the upload methods call
					// queryTargetValue with the same code twice.
					msrTarget.itemCategoryCd = msr.getString( "MSRM_ITM_CD" );
					msrTarget.measureItemCd = msr.getString( "MSRM_ITM_CD" );
					if(msr.getString( "MSRM_ITM_CD" ).equals("M_2154")) {
						if(!msr.getString( "ITM_STND_VL" ).equals("")) {
							// The standard value is preferred over the raw value. For example, 37
							// °C goes through convertTemperature and is rounded to 2 decimals,
							// giving "98.6".
							if(msr.getString( "ITM_STND_UNT_CD" ).equals(UNIT_CELSIUS))
								msrTarget.value = String.valueOf(Math.round(new UnitRecord(healthDao).convertTemperature("\u2103", "\u2109", Double.valueOf(msr.getString( "ITM_STND_VL" )))*100)/100.0);
							else
								msrTarget.value = msr.getString( "ITM_STND_VL" );
						}
						else if(!msr.getString( "ITM_VL" ).equals("")) {
							if(msr.getString( "ITM_UNT_CD" ).equals(UNIT_CELSIUS))
								msrTarget.value = String.valueOf(Math.round(new UnitRecord(healthDao).convertTemperature("\u2103", "\u2109", Double.valueOf(msr.getString( "ITM_VL" )))*100)/100.0);
							else
								msrTarget.value = msr.getString( "ITM_VL" );
						}
					}
					else if(msr.getString( "MSRM_ITM_CD" ).equals("G_009WGH")) {
						if(!msr.getString( "ITM_STND_VL" ).equals("")) {
							// For example, 70 kg becomes 70 × 2.204623 = 154.32361, which rounds
							// to "154.32". uploadBodyCompositionData compares weights in pounds
							// against these targets.
							if(msr.getString( "ITM_STND_UNT_CD" ).equals(UNIT_KG))
								msrTarget.value = String.valueOf(Math.round((Double.valueOf(msr.getString( "ITM_STND_VL" ))*2.204623)*100)/100.0);
							else
								msrTarget.value = msr.getString( "ITM_STND_VL" );
						}
						else if(!msr.getString( "ITM_VL" ).equals("")) {
							if(msr.getString( "ITM_UNT_CD" ).equals(UNIT_KG))
								msrTarget.value = String.valueOf(Math.round((Double.valueOf(msr.getString( "ITM_VL" ))*2.204623)*100)/100.0);
							else
								msrTarget.value = msr.getString( "ITM_VL" );
						}
					}
					else if(msr.getString( "MSRM_ITM_CD" ).equals("G_009BSF") || msr.getString( "MSRM_ITM_CD" ).equals("G_009BSA") || msr.getString( "MSRM_ITM_CD" ).equals("G_009BSU")) {
						// mg/dL values are kept as text. mmol/L values are converted, so 5.5
						// becomes 5.5 × 18.0182 = 99.1001, which rounds to "99.1".
						if(!msr.getString( "ITM_STND_VL" ).equals("")) {
							if(msr.getString( "ITM_STND_UNT_CD" ).equals(UNIT_MG_DL))
								msrTarget.value = msr.getString( "ITM_STND_VL" );
							else if(msr.getString( "ITM_STND_UNT_CD" ).equals(UNIT_MMOL_L))
								msrTarget.value = String.valueOf(Math.round((Double.valueOf(msr.getString( "ITM_STND_VL" ))*18.0182)*100)/100.0);
						}
						else if(!msr.getString( "ITM_VL" ).equals("")) {
							if(msr.getString( "ITM_UNT_CD" ).equals(UNIT_MG_DL))
								msrTarget.value = msr.getString( "ITM_VL" );
							else if(msr.getString( "ITM_UNT_CD" ).equals(UNIT_MMOL_L))
								msrTarget.value = String.valueOf(Math.round((Double.valueOf(msr.getString( "ITM_VL" ))*18.0182)*100)/100.0);
						}
					}
					else {
						// Every other code is stored as sent, standard value first, with no unit
						// conversion.
						if(!msr.getString( "ITM_STND_VL" ).equals(""))
							msrTarget.value = msr.getString( "ITM_STND_VL" );
						else if(!msr.getString( "ITM_VL" ).equals(""))
							msrTarget.value = msr.getString( "ITM_VL" );
					}					
					// goalTypeCd is the limit type, such as HI, LW, TG, MAX, MIN, G_040WG or
					// G_040WL, that the upload methods later pass to queryTargetValue.
					msrTarget.goalTypeCd = msr.getString( "MSRM_LMT_TYP_CD" );
					msrTarget.validStrDy = msr.getString( "VLD_STR_DY" );
					msrTarget.validEndDy = msr.getString( "VLD_END_DY" );
					msrTarget.updateDate = msr.getString( "UPDT_DY" );
										
					healthDao.insertTarget(msrTarget);
					
					// These settings record the server's standard unit codes. The glucose,
					// temperature and weight uploads read them to decide how ITM_STND_VL is
					// expressed.
					if(msrTarget.itemCategoryCd.equals("M_2154")) {
						healthDao2.saveSetting("stnd_temp_unit",msr.getString( "ITM_STND_UNT_CD" ));
					}
					else if(msrTarget.itemCategoryCd.equals("G_009HGT")) {
						healthDao2.saveSetting("stnd_height_unit",msr.getString( "ITM_STND_UNT_CD" ));
					}
					else if(msrTarget.itemCategoryCd.equals("G_009WGH")) {
						healthDao2.saveSetting("stnd_weight_unit",msr.getString( "ITM_STND_UNT_CD" ));
					}
					else if(msrTarget.itemCategoryCd.equals("G_009BSF") || msrTarget.itemCategoryCd.equals("G_009BSA") || msrTarget.itemCategoryCd.equals("G_009BSU")) {
						healthDao2.saveSetting("stnd_glucose_unit",msr.getString( "ITM_STND_UNT_CD" ));
					}
				}
				
				// When the list is empty the loop never runs, so updateDate comes from the freshly
				// built MeasureTarget. A null value is saved as an empty string.
				if(msrTarget.updateDate != null)
					healthDao2.saveSetting("msr_target_update",msrTarget.updateDate);	
				else
					healthDao2.saveSetting("msr_target_update","");					
			}			
		} catch ( JSONException e ) {	
	    }
		
		db.close();				
		return true;
	}
	
	/**
	 * Only checks RSLT and logs each row's date, item code and value. Nothing is written to the
	 * database and no callback is sent.
	 */
	final boolean handleDataResponse(Message msg) {
		JSONArray result = (JSONArray)msg.obj;
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadData msg: "+result);
		
		try {
			String rslt = result.getJSONObject( 0 ).getString( "RSLT" );
			if(!rslt.equals("SUCCESS")) {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::procDownloadData-> server returns fail: "+rslt);
				return false;
			} 
			
			else {
				for(int i=1; i < result.length(); i++) { // 0:RSLT 1~:LIST
					JSONObject msr = result.getJSONObject( i );
					Log.d("ACME UHEALTH Sync Measure", "Date: "+msr.getString( "RCRD_DY" )+ " Item: "+msr.getString( "MSRM_ITM_CD" )+ " Value : "+msr.getString( "ITM_VL" ));
				}									
			}			
		} catch ( JSONException e ) {	
	    }   	
		
		return true;
	}	
	
	/**
	 * Asks the server for the measurement targets. Only the GMT offset is sent, and the request
	 * type is recorded as 3.
	 */
	public synchronized void downloadTarget() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadTarget");		
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);				
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 3;
		
		// When no member is registered or the user is not logged in, the callback gets what 3 and
		// arg1 set to the request type, and no request is sent.
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadTarget-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			// A missing login_status setting counts as logged out, the same as the value OFF.
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				String inputStringXML = "";
				inputStringXML += "<ID_RSD_INFO>";
				inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
				inputStringXML += "</ID_RSD_INFO>";
				
				sender.sendRequest("selectPtntMsrmLmt", inputStringXML, 3);
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadTarget-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Requests the measurement results between strDate and endDate. Both strings are placed into
	 * the XML exactly as given, next to the GMT offset, under request type 2.
	 */
	public synchronized void downloadData(String strDate, String endDate) {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadData");		
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 2;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				String inputStringXML = "";
				inputStringXML += "<ID_RSD_INFO>";
				inputStringXML += "<STR_DY>" + strDate + "</STR_DY>";
				inputStringXML += "<END_DY>" + endDate + "</END_DY>";
				inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
				inputStringXML += "</ID_RSD_INFO>";
				
				sender.sendRequest("selectPtntSlfMsrmRslt", inputStringXML, 3);
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Requests the full measurement history under request type 16. The reply has the RSLT /
	 * LIST_CNT / list layout that handleMeasurementHistoryResponse reads.
	 */
	public synchronized void downloadMeasurementHistory() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadMeasurementHistory");		
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 16;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadMeasurementHistory-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				String inputStringXML = "";
				inputStringXML += "<ID_RSD_INFO>";
				inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
				inputStringXML += "</ID_RSD_INFO>";
				
				sender.sendRequest("selectPtntMsrmHstr", inputStringXML, 3);
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadMeasurementHistory-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Requests the hospice history under request type 17, with the same shape of request as the
	 * measurement history.
	 */
	public synchronized void downloadHospiceHistory() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadHospiceHistory");		
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 17;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadHospiceHistory-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				String inputStringXML = "";
				inputStringXML += "<ID_RSD_INFO>";
				inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
				inputStringXML += "</ID_RSD_INFO>";
				
				sender.sendRequest("selectPtntMsrmHstrHspc", inputStringXML, 3);
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::downloadHospiceHistory-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Sends one pending blood-sugar row, the first that queryPendingBloodSugars("1") returns,
	 * under request type 6. When none is pending, nothing is sent and no callback fires, which is
	 * how the upload chain ends. The value is sent twice: in the display unit and in the server's
	 * standard unit. NRML_YN is 'N' when the reading falls outside the stored HI or LW target.
	 */
	public synchronized void uploadGlucoseData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBGData");		
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();		
		this.requestType = 6;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBGData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				BloodSugarRecord[] glucoseInfo = healthDao.queryPendingBloodSugars("1");
				
				if(glucoseInfo != null && glucoseInfo.length > 0)
				{						
					// Exactly one key is queued, so the result handler marks the row that was
					// sent.
					this.glucoseQueue.clear();
					this.glucoseQueue.offer(glucoseInfo[0].measureTime);
					
					String ITM_VL = "";
					String ITM_UNT = "";
					String MSRM_ITM_CD = "";
					String ITM_STND_VL = "";					
					String DATETIME = "";	
					String ITM_STND_UNT = "";
					
					// The item code is copied from the stored condition. A condition that is none
					// of the three codes leaves MSRM_ITM_CD empty.
					if(glucoseInfo[0].condition.equals("G_009BSF"))
						 MSRM_ITM_CD = "G_009BSF";
					else if(glucoseInfo[0].condition.equals("G_009BSA"))
						MSRM_ITM_CD = "G_009BSA";
					else if(glucoseInfo[0].condition.equals("G_009BSU"))	
						MSRM_ITM_CD = "G_009BSU";
					
					// The display unit for glucose is read from getUnit().glucoseUnit. For example, a
					// stored 99.1 mg/dL is sent as "99" (the int cast truncates) in mg/dL, or as
					// 99.1 / 18.0182 = 5.4999 → "5.5" in mmol/L. A unit string that is neither
					// leaves ITM_VL and ITM_UNT empty.
					String tUnit = healthDao2.getUnit().glucoseUnit;
					if(tUnit.equals("mg/dL")){						
						ITM_VL = String.valueOf((int)glucoseInfo[0].bloodSugar);	
						ITM_UNT = UNIT_MG_DL;
					}
					else if(tUnit.equals("mmol/L")){
						double mmolValue = Math.round((glucoseInfo[0].bloodSugar/18.0182)*10);
						ITM_VL = String.valueOf(mmolValue/10.0);	
						ITM_UNT = UNIT_MMOL_L;
					}
					// stnd_glucose_unit is saved by handleTargetResponse. The standard value uses 2
					// decimals for mmol/L, e.g. 99.1 mg/dL → "5.5".
					ITM_STND_UNT = healthDao2.getSetting("stnd_glucose_unit");
					// With no standard unit saved yet, the standard fields repeat the display
					// value and unit. A saved code that is neither UNIT_MG_DL nor UNIT_MMOL_L
					// leaves ITM_STND_VL empty while still sending that code.
					if(ITM_STND_UNT == null) {
						ITM_STND_VL = ITM_VL;
						ITM_STND_UNT = ITM_UNT;
					}
					else if(UNIT_MG_DL.equals(ITM_STND_UNT)) {
						ITM_STND_VL = String.valueOf((int)glucoseInfo[0].bloodSugar);
					}
					else if(UNIT_MMOL_L.equals(ITM_STND_UNT)) {
						double mmolValue = Math.round((glucoseInfo[0].bloodSugar/18.0182)*100);
						ITM_STND_VL = String.valueOf(mmolValue/100.0);
					}
									
					DATETIME = glucoseInfo[0].measureTime;				
					String inputStringXML = "";
					inputStringXML += "<ID_RSD_INFO>";
					inputStringXML += "<MSRM_ITM_CD>" + MSRM_ITM_CD + "</MSRM_ITM_CD>";
					inputStringXML += "<RCRD_DY>" + DATETIME + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
					inputStringXML += "<ITM_VL>" + ITM_VL + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + ITM_UNT + "</ITM_UNT>";
					inputStringXML += "<ITM_STND_VL>" + ITM_STND_VL + "</ITM_STND_VL>";
					inputStringXML += "<ITM_STND_UNT>" + ITM_STND_UNT + "</ITM_STND_UNT>";
					// A target of 0 counts as unset. For example, with HI 140 and LW 70, a reading
					// of 150 gives 'N'. With no targets stored, every reading is 'Y'. Values are
					// compared in mg/dL, the unit handleTargetResponse stores.
					double hiValue = healthDao.queryTargetValue(MSRM_ITM_CD, MSRM_ITM_CD, "HI");
					double lwValue = healthDao.queryTargetValue(MSRM_ITM_CD, MSRM_ITM_CD, "LW");
					String STND_NRML_YN = "Y";
					
					if((hiValue != 0 && glucoseInfo[0].bloodSugar > hiValue) || (lwValue != 0 && glucoseInfo[0].bloodSugar < lwValue))
						STND_NRML_YN = "N";
					
					inputStringXML += "<NRML_YN>" + STND_NRML_YN + "</NRML_YN>";
					inputStringXML += "</ID_RSD_INFO>";
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBGData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}	
	
	/**
	 * Uploads the first pending weight under request type 8. Weights are stored in pounds in
	 * minValue. They are sent in the user's display unit rounded to 1 decimal, and in the saved
	 * standard unit rounded to 2 decimals. Whether the weight is normal is judged against the TG
	 * target plus or minus the G_040WG and G_040WL allowances.
	 */
	public synchronized void uploadBodyCompositionData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBCData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		
		// The display weight unit is read before the member check, so it is read even when the
		// request is refused.
		String weightUnit = healthDao2.getUnit().weightUnit;
		this.requestType = 8;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBCData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				MeasureRecord[] bcInfos = healthDao.queryPendingWeights("1");
				
				if(bcInfos != null && bcInfos.length > 0)
				{						
					this.bodyCompositionQueue.clear();
					this.bodyCompositionQueue.offer(bcInfos[0].name);
					
					String ITM_VL = "";
					String ITM_UNT = "";
					String ITM_STND_VL = "";					
					String DATETIME = "";	
					String ITM_STND_UNT = "";
					
					// For example, a minValue of 154.32361 is sent as "154.3" with UNIT_LBS.
					if(weightUnit.equals("lbs")){						
						ITM_VL = String.valueOf(Math.round((bcInfos[0].minValue)*10)/10.0);
						ITM_UNT = UNIT_LBS;
					}
					else if(weightUnit.equals("kg")){
						// For example, 154.32361 × 0.453592 = 69.99998, which rounds to 70.0. The
						// second rounding leaves it at 70.0, so "70.0" is sent with UNIT_KG.
						double kgValue = Math.round(bcInfos[0].minValue*0.453592*10)/10.0;
						double kgValueRound = Math.round(kgValue*10);
						ITM_VL = String.valueOf(kgValueRound/10);						
						ITM_UNT = UNIT_KG;						
					}
					
					ITM_STND_UNT = healthDao2.getSetting("stnd_weight_unit");
					Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBCData-> standardUnit : "+ITM_STND_UNT);
					// With no stnd_weight_unit saved, the standard fields copy the display value
					// and unit.
					if(ITM_STND_UNT == null) {
						ITM_STND_VL = ITM_VL;
						ITM_STND_UNT = ITM_UNT;
					}
					else {
						if(ITM_STND_UNT.equals(UNIT_LBS)) {
							double lbsValue = Math.round((bcInfos[0].minValue)*100);
							ITM_STND_VL = String.valueOf(lbsValue/100.0);
						}
						else if(ITM_STND_UNT.equals(UNIT_KG)) {
							// For example, 154.32 × 0.453592 = 69.99832, which rounds to 2
							// decimals as 70.0.
							double kgValue = Math.round(bcInfos[0].minValue*0.453592*100)/100.0;
							double kgValueRound = Math.round(kgValue*100);
							ITM_STND_VL = String.valueOf(kgValueRound/100);						
						}
					}					
					Log.d("ACME UHEALTH Sync Measure", " UHealthSyncMeasure::uploadBCData-> bcInfos[0].weight : "+(String.valueOf((Math.round(bcInfos[0].minValue*100)/100.0))));					
					
					DATETIME = bcInfos[0].name;				
					String inputStringXML = "";
					inputStringXML += "<ID_RSD_INFO>";					
					inputStringXML += "<MSRM_ITM_CD>" + "G_009WGH" + "</MSRM_ITM_CD>";
					inputStringXML += "<RCRD_DY>" + DATETIME + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
					inputStringXML += "<ITM_VL>" + ITM_VL + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + ITM_UNT + "</ITM_UNT>";
					inputStringXML += "<ITM_STND_VL>" + ITM_STND_VL + "</ITM_STND_VL>";
					inputStringXML += "<ITM_STND_UNT>" + ITM_STND_UNT + "</ITM_STND_UNT>";
					// The bounds are TG + G_040WG and TG − G_040WL, and a bound of 0 counts as
					// unset. For example, TG 150 with both allowances 10 gives a range of 140 to
					// 160, so 161.5 lbs is 'N'. If only TG is set, the high bound equals TG, so
					// any weight above it is 'N'.
					double measureWeight = Math.round(bcInfos[0].minValue*100)/100.0;
					double targetWeight = healthDao.queryTargetValue("G_009WGH", "G_009WGH", "TG");
					double high = healthDao.queryTargetValue("G_009WGH", "G_009WGH", "G_040WG");
					double high1 = targetWeight + high;
					double lower = healthDao.queryTargetValue("G_009WGH", "G_009WGH", "G_040WL");
					double lower1 = targetWeight - lower;					
					String STND_NRML_YN = "Y";
					
					if(high1 != 0 && measureWeight > high1)
						STND_NRML_YN = "N";						
					else if(lower1 != 0 && measureWeight < lower1)
						STND_NRML_YN = "N";
					
					inputStringXML += "<NRML_YN>" + STND_NRML_YN + "</NRML_YN>";
					inputStringXML += "</ID_RSD_INFO>";
					Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBCData-> inputStringXML: "+inputStringXML);
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBCData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}	
	
	/**
	 * Uploads the first pending fall record under request type 13. ITM_VL is the record's
	 * connected flag, and the unit and standard fields are sent empty.
	 */
	public synchronized void uploadFallData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadFallData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 13; 
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadFallData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				DeviceRecord[] faInfos = healthDao.queryPendingFalls();
				
				if(faInfos != null && faInfos.length > 0)
				{	
					// A fall is always reported as abnormal, with no target lookup.
					String STND_NRML_YN = "N";
					this.fallQueue.clear();
					this.fallQueue.offer(faInfos[0].name);
										
					String inputStringXML = "";
					inputStringXML += "<ID_RSD_INFO>";					
					inputStringXML += "<MSRM_ITM_CD>" + "G_009FAL" + "</MSRM_ITM_CD>";
					inputStringXML += "<RCRD_DY>" + faInfos[0].name + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
					inputStringXML += "<ITM_VL>" + faInfos[0].connected + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + "</ITM_UNT>";
					inputStringXML += "<ITM_STND_VL>" + "</ITM_STND_VL>";
					inputStringXML += "<ITM_STND_UNT>" + "</ITM_STND_UNT>";					
					inputStringXML += "<NRML_YN>" + STND_NRML_YN + "</NRML_YN>";
					inputStringXML += "</ID_RSD_INFO>";
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
					Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadFallData -> inputStringXML : "+inputStringXML);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadFallData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Uploads one pending hospital or emergency visit under request type 14, through
	 * insertEmrgVstFclt instead of the measurement service. The payload carries the facility, the
	 * start and end values, and the visit type instead of an item code and value.
	 */
	public synchronized void uploadVisitHospitalData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadVisitHospitalData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 14;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadVisitHospitalData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				ProfileRecord information = healthDao.queryPendingAdmission();			
				
				if(information != null){
					this.visitQueue.clear();
					// The end value is the queue key, so handleVisitHospitalUploadResult marks the
					// admission by that field.
					this.visitQueue.offer(information.code);
					
					String inputStringXML = "";
					inputStringXML += "<ID_RSD_INFO>";					
					inputStringXML += "<VST_FCLT_ID>" + information.note + "</VST_FCLT_ID>";
					inputStringXML += "<VST_FCLT_NM>" + information.status + "</VST_FCLT_NM>";
					inputStringXML += "<VST_STR_DY>" + information.label + "</VST_STR_DY>";
					inputStringXML += "<VST_END_DY>" + information.code + "</VST_END_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
					inputStringXML += "<VST_TYP_CD>" + information.memo + "</VST_TYP_CD>";
					inputStringXML += "</ID_RSD_INFO>";
					sender.sendRequest("insertEmrgVstFclt", inputStringXML, 3);
					Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadVisitHospitalData -> inputStringXML : "+inputStringXML);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadVisitHospitalData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Uploads the first pending temperature under request type 9. The temperature is stored in
	 * Fahrenheit in low. It is sent in the display unit rounded to 1 decimal, and in the saved
	 * standard unit rounded to 2 decimals. It is judged against the HI and LW targets.
	 */
	public synchronized void uploadTemperatureData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadTPData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		
		// The display unit symbol is read before the member check. It is compared against the
		// Fahrenheit and Celsius escapes below.
		String tempUnit = healthDao2.getUnit().temperatureUnit;
		this.requestType = 9;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadTPData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				UnitRecord[] tInfos = healthDao.queryPendingTemperatures("1");
				
				if(tInfos != null && tInfos.length > 0)
				{						
					this.temperatureQueue.clear();
					this.temperatureQueue.offer(tInfos[0].from);
					
					String ITM_VL = "";
					String ITM_UNT = "";
					String ITM_STND_VL = "";					
					String DATETIME = "";	
					String ITM_STND_UNT = "";
					
					// Temperatures are stored in Fahrenheit in low, and the display unit comes
					// from getUnit().temperatureUnit. For example, 98.64 is sent as "98.6" in UNIT_FAHRENHEIT.
					// The Celsius branch converts first. A unit that is neither leaves ITM_VL
					// empty.
					if(tempUnit.equals("\u2109")){						
						ITM_VL = String.valueOf(Math.round((tInfos[0].low)*10)/10.0);
						ITM_UNT = UNIT_FAHRENHEIT;
					}
					else if(tempUnit.equals("\u2103")){
						double cValue = Math.round((tInfos[0].convertTemperature("\u2109", "\u2103", tInfos[0].low))*10);
						ITM_VL = String.valueOf(cValue/10.0);						
						ITM_UNT = UNIT_CELSIUS;						
					}
					
					// stnd_temp_unit is saved by handleTargetResponse. The standard value keeps 2
					// decimals, e.g. "98.64".
					ITM_STND_UNT = healthDao2.getSetting("stnd_temp_unit");
					
					// With no stnd_temp_unit saved, the standard fields copy the display value and
					// unit.
					if(ITM_STND_UNT == null) {
						ITM_STND_VL = ITM_VL;
						ITM_STND_UNT = ITM_UNT;
					}
					else if(UNIT_FAHRENHEIT.equals(ITM_STND_UNT)) {
						double fValue = Math.round((tInfos[0].low)*100);
						ITM_STND_VL = String.valueOf(fValue/100.0);
					}
					else if(UNIT_CELSIUS.equals(ITM_STND_UNT)) {
						double cValue = Math.round((tInfos[0].convertTemperature("\u2109", "\u2103", tInfos[0].low))*100);
						ITM_STND_VL = String.valueOf(cValue/100.0);						
					}
					
					DATETIME = tInfos[0].from;				
					String inputStringXML = "";
					inputStringXML += "<ID_RSD_INFO>";					
					inputStringXML += "<MSRM_ITM_CD>" + "M_2154" + "</MSRM_ITM_CD>";					
					inputStringXML += "<RCRD_DY>" + DATETIME + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";					
					inputStringXML += "<ITM_VL>" + ITM_VL + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + ITM_UNT + "</ITM_UNT>";					
					inputStringXML += "<ITM_STND_VL>" + ITM_STND_VL + "</ITM_STND_VL>";					
					inputStringXML += "<ITM_STND_UNT>" + ITM_STND_UNT + "</ITM_STND_UNT>";					
					// The reading, in Fahrenheit rounded to 1 decimal, is compared with the HI and
					// LW targets. handleTargetResponse stores those targets in Fahrenheit too. For
					// example, with HI 99.5, a reading of 99.7 gives 'N'. A target of 0 counts as
					// unset.
					double high = healthDao.queryTargetValue("M_2154", "M_2154", "HI");
					double lower = healthDao.queryTargetValue("M_2154", "M_2154", "LW");
					double limitMax = healthDao.queryTargetValue("M_2154", "M_2154", "MAX");
					double limitMin = healthDao.queryTargetValue("M_2154", "M_2154", "MIN");	
					double measuredTP = Math.round(tInfos[0].low*10)/10.0;
					String STND_NRML_YN = "Y";
					
					if(high != 0 && measuredTP > high)
						STND_NRML_YN = "N";						
					else if(lower != 0 && measuredTP < lower)
						STND_NRML_YN = "N";
					
					inputStringXML += "<NRML_YN>" + STND_NRML_YN + "</NRML_YN>";
					inputStringXML += "</ID_RSD_INFO>";
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadTPData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Uploads the first activity day that queryRecentActivities("1") returns, under request type
	 * 10. The day goes out as one request with several ID_RSD_INFO blocks: steps and calories
	 * always, and run and walk time only when they are non-zero. NRML_YN is fixed at 'Y'.
	 */
	public synchronized void uploadActivityData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadADData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 10;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadADData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				ActivityRecord[] adInfos = healthDao.queryRecentActivities("1");
				
				if(adInfos != null && adInfos.length > 0)
				{						
					this.activityQueue.clear();
					// The date is the key, because one reply covers every block built below.
					this.activityQueue.offer(adInfos[0].date);
					
					String inputStringXML = "";
					inputStringXML += "<ID_RSD_INFO>";					
					inputStringXML += "<MSRM_ITM_CD>" + "G_009STP" + "</MSRM_ITM_CD>";					
					inputStringXML += "<RCRD_DY>" + adInfos[0].date + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";					
					inputStringXML += "<ITM_VL>" + adInfos[0].count + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + "</ITM_UNT>";					
					inputStringXML += "<ITM_STND_VL>" + adInfos[0].count + "</ITM_STND_VL>";					
					inputStringXML += "<ITM_STND_UNT>" + "</ITM_STND_UNT>";					
					inputStringXML += "<NRML_YN>" + "Y" + "</NRML_YN>";					
					inputStringXML += "</ID_RSD_INFO>";
					
					// Integer division undoes the ×1000 used when storing. For example, 250999
					// becomes 250 kcal.
					int calValue = adInfos[0].calory/1000;
					inputStringXML += "<ID_RSD_INFO>";					
					inputStringXML += "<MSRM_ITM_CD>" + "G_009CAL" + "</MSRM_ITM_CD>";					
					inputStringXML += "<RCRD_DY>" + adInfos[0].date + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";					
					inputStringXML += "<ITM_VL>" + calValue + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + UNIT_KCAL + "</ITM_UNT>";					
					inputStringXML += "<ITM_STND_VL>" + calValue + "</ITM_STND_VL>";					
					inputStringXML += "<ITM_STND_UNT>" + UNIT_KCAL + "</ITM_STND_UNT>";					
					inputStringXML += "<NRML_YN>" + "Y" + "</NRML_YN>";					
					inputStringXML += "</ID_RSD_INFO>";
					
					// Durations are stored in seconds and sent in whole minutes. For example, 1830
					// seconds becomes 30. A value of 0 omits the block.
					if(adInfos[0].runDur != 0) {						
						int minValue = adInfos[0].runDur/60;
						inputStringXML += "<ID_RSD_INFO>";					
						inputStringXML += "<MSRM_ITM_CD>" + "G_009RT" + "</MSRM_ITM_CD>";					
						inputStringXML += "<RCRD_DY>" + adInfos[0].date + "</RCRD_DY>";
						inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";					
						inputStringXML += "<ITM_VL>" + minValue + "</ITM_VL>";
						inputStringXML += "<ITM_UNT>" + UNIT_MINUTES + "</ITM_UNT>";					
						inputStringXML += "<ITM_STND_VL>" + minValue + "</ITM_STND_VL>";					
						inputStringXML += "<ITM_STND_UNT>" + UNIT_MINUTES + "</ITM_STND_UNT>";					
						inputStringXML += "<NRML_YN>" + "Y" + "</NRML_YN>";					
						inputStringXML += "</ID_RSD_INFO>";
					}
					
					if(adInfos[0].walkDur != 0) {						
						int minValue = adInfos[0].walkDur/60;
						inputStringXML += "<ID_RSD_INFO>";					
						inputStringXML += "<MSRM_ITM_CD>" + "G_009WT" + "</MSRM_ITM_CD>";					
						inputStringXML += "<RCRD_DY>" + adInfos[0].date + "</RCRD_DY>";
						inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";					
						inputStringXML += "<ITM_VL>" + minValue + "</ITM_VL>";
						inputStringXML += "<ITM_UNT>" + UNIT_MINUTES + "</ITM_UNT>";					
						inputStringXML += "<ITM_STND_VL>" + minValue + "</ITM_STND_VL>";					
						inputStringXML += "<ITM_STND_UNT>" + UNIT_MINUTES + "</ITM_STND_UNT>";					
						inputStringXML += "<NRML_YN>" + "Y" + "</NRML_YN>";					
						inputStringXML += "</ID_RSD_INFO>";
					}
					Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadADData-> inputStringXML : "+inputStringXML);
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadADData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Uploads the first pending blood-pressure record under request type 7. Systolic, diastolic
	 * and pulse each get their own block and normal flag. Each flag is checked against its own HI
	 * and LW targets, and a target of 0 counts as unset.
	 */
	public synchronized void uploadBloodPressureData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBPData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 7;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBPData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				BloodPressureRecord[] bpInfo = healthDao.queryPendingBloodPressures("1");
				
				if(bpInfo != null && bpInfo.length > 0)
				{						
					this.bloodPressureQueue.clear();
					this.bloodPressureQueue.offer(bpInfo[0].measureTime);
					
					String ITM_VL = "";
					String ITM_UNT = UNIT_MMHG;
					String DATETIME = "";	
					String ITM_STND_UNT = UNIT_MMHG;
					
					
					
					String inputStringXML = "";
					// The targets are truncated to int. For example, a stored 140.9 compares as
					// 140.
					int hi = (int) healthDao.queryTargetValue("M_1985", "M_1985", "HI");
					int lower = (int) healthDao.queryTargetValue("M_1985", "M_1985", "LW");
					int minHi = (int) healthDao.queryTargetValue("M_1976", "M_1976", "HI");
					int minLower = (int) healthDao.queryTargetValue("M_1976", "M_1976", "LW");
					int pulseHi = (int) healthDao.queryTargetValue("M_84197", "M_84197", "HI");
					int pulseLower = (int) healthDao.queryTargetValue("M_84197", "M_84197", "LW");
					
					String STND_NRML_YN = "Y";
					
					// For example, with HI 140 and LW 90, a systolic of 145 gives 'N'.
					if((hi != 0 && bpInfo[0].systolic > hi) || ((lower != 0 && bpInfo[0].systolic < lower))) {
						STND_NRML_YN = "N";						
					}
					
					String minSTND_NRML_YN = "Y";
					
					if((minLower != 0 && bpInfo[0].diastolic < minLower) || (minHi != 0 && bpInfo[0].diastolic > minHi)) {
						minSTND_NRML_YN = "N";						
					}
					
					String pulseSTND_NRML_YN = "Y";
					
					if((pulseHi != 0 && bpInfo[0].pulseRate > pulseHi) || (pulseLower != 0 && bpInfo[0].pulseRate < pulseLower)) {
						pulseSTND_NRML_YN = "N";						
					}
					
					// Blocks are only built for non-zero values. A record inserted from a single
					// downloaded row, with the other two values at 0, sends only that one block.
					if(bpInfo[0].systolic != 0) {
						ITM_VL = String.valueOf(bpInfo[0].systolic);						
						inputStringXML += "<ID_RSD_INFO>";
						inputStringXML += "<MSRM_ITM_CD>" + "M_1985" + "</MSRM_ITM_CD>";
						
						DATETIME = bpInfo[0].measureTime;
						inputStringXML += "<RCRD_DY>" + DATETIME + "</RCRD_DY>";
						inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
						inputStringXML += "<ITM_VL>" + ITM_VL + "</ITM_VL>";
						inputStringXML += "<ITM_UNT>" + ITM_UNT + "</ITM_UNT>";
						inputStringXML += "<ITM_STND_VL>" + ITM_VL + "</ITM_STND_VL>";
						inputStringXML += "<ITM_STND_UNT>" + ITM_STND_UNT + "</ITM_STND_UNT>";
						inputStringXML += "<NRML_YN>" + STND_NRML_YN + "</NRML_YN>";						
						inputStringXML += "</ID_RSD_INFO>";
					}
					
					if(bpInfo[0].diastolic != 0) {
						ITM_VL = String.valueOf(bpInfo[0].diastolic);						
						inputStringXML += "<ID_RSD_INFO>";
						inputStringXML += "<MSRM_ITM_CD>" + "M_1976" + "</MSRM_ITM_CD>";
						
						DATETIME = bpInfo[0].measureTime;
						inputStringXML += "<RCRD_DY>" + DATETIME + "</RCRD_DY>";
						inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
						inputStringXML += "<ITM_VL>" + ITM_VL + "</ITM_VL>";
						inputStringXML += "<ITM_UNT>" + ITM_UNT + "</ITM_UNT>";
						inputStringXML += "<ITM_STND_VL>" + ITM_VL + "</ITM_STND_VL>";
						inputStringXML += "<ITM_STND_UNT>" + ITM_STND_UNT + "</ITM_STND_UNT>";
						inputStringXML += "<NRML_YN>" + minSTND_NRML_YN + "</NRML_YN>";						
						inputStringXML += "</ID_RSD_INFO>";
					}
					
					if(bpInfo[0].pulseRate != 0) {						
						ITM_VL = String.valueOf(bpInfo[0].pulseRate);
						// ITM_UNT switches to UNIT_BPM only here. The pulse block has to stay last
						// so that the systolic and diastolic blocks keep UNIT_MMHG.
						ITM_UNT = UNIT_BPM;
						inputStringXML += "<ID_RSD_INFO>";
						inputStringXML += "<MSRM_ITM_CD>" + "M_84197" + "</MSRM_ITM_CD>";
						
						DATETIME = bpInfo[0].measureTime;
						inputStringXML += "<RCRD_DY>" + DATETIME + "</RCRD_DY>";
						inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
						inputStringXML += "<ITM_VL>" + ITM_VL + "</ITM_VL>";
						inputStringXML += "<ITM_UNT>" + ITM_UNT + "</ITM_UNT>";
						inputStringXML += "<ITM_STND_VL>" + ITM_VL + "</ITM_STND_VL>";
						inputStringXML += "<ITM_STND_UNT>" + ITM_UNT + "</ITM_STND_UNT>";
						inputStringXML += "<NRML_YN>" + pulseSTND_NRML_YN + "</NRML_YN>";						
						inputStringXML += "</ID_RSD_INFO>";
					}
					
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBPData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Uploads the first pending oxygen-saturation record under request type 15 as two blocks. The
	 * first is the saturation value with UNIT_PERCENT, and the second is the count with UNIT_BPM.
	 * Both blocks are always marked 'Y'.
	 */
	public synchronized void uploadOsData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadOSData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 15;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadOSData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				TargetRecord[] osInfo = healthDao.queryPendingOxygenSaturations("1");
				
				if(osInfo != null && osInfo.length > 0)
				{						
					this.osQueue.clear();
					this.osQueue.offer(osInfo[0].name);
					
					String ITM_VL = "";
					String ITM_UNT = UNIT_PERCENT;
					String DATETIME = "";	
					String ITM_STND_UNT = UNIT_PERCENT;
					
					String inputStringXML = "";
					
					// value is a double, so a whole reading is sent with a decimal part, such as
					// "97.0".
					ITM_VL = String.valueOf(osInfo[0].value);						
					inputStringXML += "<ID_RSD_INFO>";
					inputStringXML += "<MSRM_ITM_CD>" + "G_009OS" + "</MSRM_ITM_CD>";
					
					DATETIME = osInfo[0].name;
					inputStringXML += "<RCRD_DY>" + DATETIME + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
					inputStringXML += "<ITM_VL>" + ITM_VL + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + ITM_UNT + "</ITM_UNT>";
					inputStringXML += "<ITM_STND_VL>" + ITM_VL + "</ITM_STND_VL>";
					inputStringXML += "<ITM_STND_UNT>" + ITM_STND_UNT + "</ITM_STND_UNT>";
					inputStringXML += "<NRML_YN>" + "Y" + "</NRML_YN>";						
					inputStringXML += "</ID_RSD_INFO>";
					
					ITM_VL = String.valueOf(osInfo[0].count);
					ITM_UNT = UNIT_BPM;
					inputStringXML += "<ID_RSD_INFO>";
					inputStringXML += "<MSRM_ITM_CD>" + "M_84217" + "</MSRM_ITM_CD>";
					
					DATETIME = osInfo[0].name;
					inputStringXML += "<RCRD_DY>" + DATETIME + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
					inputStringXML += "<ITM_VL>" + ITM_VL + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + ITM_UNT + "</ITM_UNT>";
					inputStringXML += "<ITM_STND_VL>" + ITM_VL + "</ITM_STND_VL>";
					inputStringXML += "<ITM_STND_UNT>" + ITM_UNT + "</ITM_STND_UNT>";
					inputStringXML += "<NRML_YN>" + "Y" + "</NRML_YN>";						
					inputStringXML += "</ID_RSD_INFO>";
					
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadOSData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}	
	
	/**
	 * Uploads the first pending bowel-movement record under request type 11. NRML_YN depends on
	 * how many calendar days separate the record returned by queryBowelOrPainScale(..., true) from
	 * today, compared with the TG target.
	 */
	public synchronized void uploadBowelMovementData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBMData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 11;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBMData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				AlarmRecord[] bmInfos = (AlarmRecord[]) healthDao.queryPendingMeasurements("te_bowel_movement");
				
				if(bmInfos != null && bmInfos.length > 0)
				{						
					this.bowelQueue.clear();
					this.bowelQueue.offer(bmInfos[0].memo);
					String STND_NRML_YN = "N";
					
					AlarmRecord alarm = (AlarmRecord) healthDao.queryBowelOrPainScale("te_bowel_movement", Boolean.valueOf(true));
					
					if(alarm != null){
						// Both timestamps are reduced to dates first, so the count is in whole
						// calendar days whatever the time of day.
						String recentDate = dateTimeUtils.convertDateFormat(alarm.memo, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
						String todayDate = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
						int passDay = dateTimeUtils.daysBetween(recentDate, todayDate);
												
						double measureBowel = passDay;
						int targetBowel = (int) healthDao.queryTargetValue("G_009BM", "G_009BM", "TG");						
									
						// For example, a gap of 3 days with a TG of 3 gives 'N', and a gap of 2
						// gives 'Y'. A TG of 0 or a missing previous record always gives 'Y'.
						if(measureBowel >= targetBowel && targetBowel != 0)					
							STND_NRML_YN = "N";						
						else
							STND_NRML_YN = "Y";
					}
					else
						STND_NRML_YN = "Y";		
										
					String inputStringXML = "";
					inputStringXML += "<ID_RSD_INFO>";					
					inputStringXML += "<MSRM_ITM_CD>" + "G_009BM" + "</MSRM_ITM_CD>";
					inputStringXML += "<RCRD_DY>" + bmInfos[0].memo + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
					// The stored label is sent unchanged as both the value and the standard value,
					// with no unit.
					inputStringXML += "<ITM_VL>" + bmInfos[0].label + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + "</ITM_UNT>";
					inputStringXML += "<ITM_STND_VL>" + bmInfos[0].label + "</ITM_STND_VL>";
					inputStringXML += "<ITM_STND_UNT>" + "</ITM_STND_UNT>";					
					inputStringXML += "<NRML_YN>" + STND_NRML_YN + "</NRML_YN>";
					inputStringXML += "</ID_RSD_INFO>";
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
					Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBMData -> inputStringXML : "+inputStringXML);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadBMData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
	
	/**
	 * Uploads the first pending pain-scale record under request type 12. The score is compared
	 * with the TG target.
	 */
	public synchronized void uploadPainScaleData() {
		Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadPSData");
		SQLiteDatabase db = new HealthcareDbHelper(this.service).getReadableDatabase();
		MemberDao memberDao = new MemberDao(db);	
		HealthDao2 healthDao2 = new HealthDao2(db);
		HealthDao healthDao = new HealthDao(db);
		DateTimeUtils dateTimeUtils = new DateTimeUtils();
		this.requestType = 12;
		
		if(memberDao.getMember() == null) {
			Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadPSData-> need to register");
			callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
			db.close();
		}
		else {			
			String loginStatus = healthDao2.getSetting("login_status");
			if(loginStatus != null && !loginStatus.equals("OFF")) {
				MedicationRecord[] psInfos = (MedicationRecord[]) healthDao.queryPendingMeasurements("te_pain_scale");
				
				if(psInfos != null && psInfos.length > 0)
				{						
					this.painScaleQueue.clear();
					this.painScaleQueue.offer(psInfos[0].dosage);
					
					// The score is sent as the integer stored in times, and dosage holds the
					// record time used as the queue key.
					double measurePain = psInfos[0].times;
					int targetPain = (int) healthDao.queryTargetValue("G_009PS", "G_009PS", "TG");
					
					String STND_NRML_YN = "N";
					
					// A score at or above a positive TG gives 'N'. For example, with TG 5, a score
					// of 6 gives 'N' and a score of 4 gives 'Y'. A TG of 0 always gives 'Y'.
					if(measurePain >= targetPain && targetPain > 0)					
						STND_NRML_YN = "N";						
					else
						STND_NRML_YN = "Y";
										
					String inputStringXML = "";
					inputStringXML += "<ID_RSD_INFO>";					
					inputStringXML += "<MSRM_ITM_CD>" + "G_009PS" + "</MSRM_ITM_CD>";
					inputStringXML += "<RCRD_DY>" + psInfos[0].dosage + "</RCRD_DY>";
					inputStringXML += "<CRRN_USR_DT_ZN_CD>" + dateTimeUtils.getGmtOffset() + "</CRRN_USR_DT_ZN_CD>";
					inputStringXML += "<ITM_VL>" + psInfos[0].times + "</ITM_VL>";
					inputStringXML += "<ITM_UNT>" + "</ITM_UNT>";
					inputStringXML += "<ITM_STND_VL>" + psInfos[0].times + "</ITM_STND_VL>";
					inputStringXML += "<ITM_STND_UNT>" + "</ITM_STND_UNT>";					
					inputStringXML += "<NRML_YN>" + STND_NRML_YN + "</NRML_YN>";
					inputStringXML += "</ID_RSD_INFO>";
					sender.sendRequest("insertPtntSlfMsrmRslt", inputStringXML, 3);
					Log.d("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadPSData -> inputStringXML : "+inputStringXML);
				}				
				db.close();
			}
			else {
				Log.e("ACME UHEALTH Sync Measure", "UHealthSyncMeasure::uploadPSData-> need to login");
				callbackHandler.obtainMessage(3, this.requestType, 0).sendToTarget();
				db.close();
			}
		}		
	}
}

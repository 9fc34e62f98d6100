/*
 * Stands in for measurement sync. downloadTarget loads canned goal data from SampleData into the
 * local targets table, and every other download or upload method only answers at once with a
 * handler message. All messages use what=3, with arg1 naming the operation. arg2 is 0 only on the
 * non-SUCCESS path of downloadTarget and 1 everywhere else. downloadTarget replaces all stored
 * targets by inserting one row per array element after the first status element, then records an
 * update time. All public methods are synchronized on the instance.
 */
package com.wellevel.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureTarget;
import com.wellevel.smarthealth.sync.SyncRequester;
import com.wellevel.smarthealth.sync.UHealthSyncMeasure;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sample Measurement related Sync class.
 */
public class MeasureTargetSync  extends UHealthSyncMeasure {

	private UHealthService s = null;
	private Handler h = null;
	private final SyncRequester listener = null;
	private Context appContext;
	
	private int syncCount;
    private int failCount;
	
	private static Queue pendingRequests = new LinkedList();
	private static Queue pendingUpdates = new LinkedList();
	private static Queue pendingEvents = new LinkedList();
	private static Queue pendingResponses = new LinkedList();
	private static Queue pendingAlerts = new LinkedList();
	private static Queue pendingSyncs = new LinkedList();
	private static Queue pendingCallbacks = new LinkedList();
	private static Queue pendingTasks = new LinkedList();
	private static Queue pendingMessages = new LinkedList();
	
	public MeasureTargetSync(UHealthService service, Handler handler, Context c) {
		super();

		s = service;
		h =  handler;
        syncCount = 0;
        failCount = 0;
        // pendingRequests is static, so building a new instance empties it for every other
        // instance as well.
        pendingRequests.clear();
        appContext = c;
	}

	@Override
	public synchronized void downloadTarget() {
		// 목표 정보 수신에 대한 테스트 입니다.
		
		// 서버로 부터 데이터를 수신한 것을 가정하고 JSon 형태의 echo 문자열을 JSONArray 객체에 저장합니다.
		SampleData sd = new SampleData();
		JSONArray jArray = null;
		try {
			jArray = new JSONArray(sd.measureGoals);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		SQLiteDatabase db = null;
		try
		{
			// 첫번째 Element는 result 값으로, 이 값을 파악하여 
			// 성공 실패 여부를 판단 합니다.
			JSONObject jObject = jArray.getJSONObject(0);
			// The comparison is case-sensitive, so anything but exactly SUCCESS takes this path
			// and returns before the stored targets are deleted.
			if (!jArray.getJSONObject(0).getString("RESULT").equals("SUCCESS"))		// 1. 목표 정보 수신이 실패한 경우
			{
				h.obtainMessage(3,
						3,
						0).sendToTarget();
				return;
			}
			// 2. 목표 정보 수신이 성공한 경우
			else {

				HealthcareDbHelper healthcareDbHelper = new HealthcareDbHelper(s);
				db = healthcareDbHelper.getWritableDatabase();
				HealthDao healthDao = new HealthDao(db);
				HealthDao2 healthDao2 = new HealthDao2(db);
				
				// One MeasureTarget object is refilled for every row, so after the loop it holds
				// the last row's values.
				MeasureTarget dao = new MeasureTarget(healthDao);

				// 2-1. 기존 목표 정보를 삭제합니다.
				healthDao.deleteTargets();
			
				// 2-2. 새로 들어온 목표 정보를 DB에 저장합니다.
				for(int index = 1; index < jArray.length(); index++)
				{
					// A missing key in any row throws JSONException, which skips the remaining
					// rows and the update-time setting.
					jObject = jArray.getJSONObject(index);
					
					dao.itemCategoryCd = jObject.getString("ITEM_CATEGORY_CD"); // 항목분류코드
					dao.measureItemCd = jObject.getString("MEASURE_ITEM_CD");// 측정항목코드
					dao.value = jObject.getString("VALUE");// 목표치
					dao.goalTypeCd = jObject.getString("GOAL_TYPE_CD");// 목표유형코드
					dao.validStrDy = jObject.getString("VALID_STR_DY");// 유효목표 시작일자
					dao.validEndDy = jObject.getString("VALID_END_DY");// 유효목표 종료일자
					dao.updateDate = jObject.getString("UPDATE_DATE");// 데이터 업데이트 날짜 및 시간

					healthDao.insertTarget(dao);
				}
				// 2-3. 목표 정보의 마지막 업데이트 시각을 저장합니다.
				if (dao.updateDate != null) {
					healthDao2.saveSetting("msr_target_update", dao.updateDate);
				}
				else {
					healthDao2.saveSetting("msr_target_update", "");
				}
				db.close();
			}//2.Success
		}
		catch(JSONException e)
		{
			// 응답이 실패한 경우입니다.
			if (db != null) {
				db.close();
			}
		}
		// Reached after success and also after a JSONException, so both cases report arg2=1.
		h.obtainMessage(3,
				3,
				1).sendToTarget();
	}

	@Override
	public synchronized void downloadData(String sDate, String eDate) {
		// The date range is ignored; arg1=2 is reported at once and no data is read.
		h.obtainMessage(3,
				2,
				1).sendToTarget();
	}

	@Override
	public synchronized void uploadGlucoseData() {
		// Each upload method sends its own arg1 code with arg2=1 and neither reads nor sends any
		// measurements: glucose 6, blood pressure 7, body composition 8, temperature 9, activity
		// 10, bowel movement 11, pain scale 12, fall 13, hospital visit 14.
		h.obtainMessage(3,
				6,
				1).sendToTarget();
	}

	@Override
	public synchronized void uploadBodyCompositionData() {
		h.obtainMessage(3,
				8,
				1).sendToTarget();
	}

	@Override
	public synchronized void uploadFallData() {
		h.obtainMessage(3,
				13,
				1).sendToTarget();
	}

	@Override
	public synchronized void uploadVisitHospitalData() {
		h.obtainMessage(3,
				14,
				1).sendToTarget();
	}

    /**
     * @see UHealthSyncMeasure#uploadTemperatureData()
     */
    @Override
    public synchronized void uploadTemperatureData() {
        h.obtainMessage(3, 
                9,
                1).sendToTarget();
    }

    /**
     * @see UHealthSyncMeasure#uploadActivityData()
     */
    @Override
    public synchronized void uploadActivityData() {
        h.obtainMessage(3, 
                10,
                1).sendToTarget();
    }

    /**
     * @see UHealthSyncMeasure#uploadBloodPressureData()
     */
    @Override
    public synchronized void uploadBloodPressureData() {
        h.obtainMessage(3,
                7,
                1).sendToTarget();
    }

    @Override
    public synchronized void uploadBowelMovementData() {
        h.obtainMessage(3,
                11,
                1).sendToTarget();
    }

    @Override
    public synchronized void uploadPainScaleData() {
        h.obtainMessage(3,
                12,
                1).sendToTarget();
    }
}

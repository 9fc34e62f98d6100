/*
 * Simulates a login by parsing a canned facility response from SampleData; on a SUCCESS result it
 * records login_status and login_facility in the settings table and then notifies the handler.
 * Each setting is first updated and is inserted only when the update returns 0, so repeated logins
 * keep one row per key. A non-SUCCESS result or a missing key returns without writing settings or
 * sending a message.
 */
package com.wellevel.sync;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.sync.UHealthSyncLogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 샘플용 로그인 처리
 * 
 */
public class LoginResultHandler extends UHealthSyncLogin {

	private Handler h;
	private UHealthService s;
	private int retryCount;
	public LoginResultHandler(UHealthService service, Handler handler) {
		super(service, handler);
		h = handler;
		s = service;
		retryCount = 0;
	}

	/**
	 * Processes the sample login result and stores the login status and facility type.
	 */
	@Override
	public void login() {
		SampleData sd = new SampleData();
		JSONArray jArr = null;

		try {
			jArr = new JSONArray(sd.facilityResult);

		} catch (JSONException e) {			
			e.printStackTrace();
		}

		String result;
		String facility_cd = "";
		String facility_type_cd = "";
		String failure_code = "";

		try {
			JSONObject jObj = jArr.getJSONObject(0);

			result = jObj.getString("RESULT");
			facility_cd = jObj.getString("FACILITY_CD");
			facility_type_cd = jObj.getString("FACILITY_TYPE_CD");

			if (!result.equals("SUCCESS")) {
				failure_code = jObj.getString("FAILURE_CODE");
				return;
			}
		} catch (JSONException e) {
			return;
		}

		HealthcareDbHelper dbHelper = new HealthcareDbHelper(s);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		HealthDao2 mDao = new HealthDao2(db);
		
		if ( mDao.updateSetting("login_status", "ON") == 0 ) {
			mDao.saveSetting("login_status", "ON");
		}
		if ( mDao.updateSetting("login_facility", facility_type_cd) == 0 ) {
			mDao.saveSetting("login_facility", facility_type_cd);
		}
		db.close();
		
		// The message what=1, arg1=1, arg2=0 is sent only on this path, after both settings are
		// written and the database is closed.
		h.obtainMessage(1,1,0).sendToTarget();		

	}
}

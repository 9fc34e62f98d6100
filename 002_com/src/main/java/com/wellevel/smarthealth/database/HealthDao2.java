/*
 * Reads and writes the device, setting and unit tables of an SQLite database, and wipes user data.
 * Save methods look for an existing row by device name or setting key, then either update it or
 * insert a new one. Query methods turn cursor rows into AvailableDevice or UnitSettings objects.
 * They return null rather than an empty array when nothing matches. clearAll and clearUserData
 * empty tables, put back one default unit row and reset static session fields held by
 * UHealthService and UHealthPHRActivity.
 */
package com.wellevel.smarthealth.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.phr.UHealthPHRActivity;

public class HealthDao2 {
	/**
	 * Static, so every HealthDao2 instance shares whichever database handle was passed to the most
	 * recent constructor.
	 */
	private static SQLiteDatabase db;
	
	public HealthDao2(SQLiteDatabase db) {
		// Replacing the shared handle here also changes the database that earlier instances query.
		HealthDao2.db = db;
	}
	
	/**
	 * True when at least one te_setting row has this key; only the key column is fetched and the
	 * cursor is closed before returning. String.valueOf turns a null key into the text "null".
	 */
	private boolean existsSetting(String key) {	
		Cursor cursor = null;
		String cols[] = { "key" };
		String where = "key = ?";
		cursor = db.query("te_setting", cols, where, new String[] { String.valueOf(key) }, null, null, null);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	/**
	 * Chooses between update and insert by device name: if getDevicesByName returns any row,
	 * updateDevice overwrites it. With a null name, getDevicesByName returns every row, so any
	 * non-empty table sends the call to updateDevice. recordId and registerTime are not part of
	 * the insert.
	 */
	public void saveDevice(AvailableDevice od) {
		AvailableDevice[] devs = getDevicesByName(od.deviceName);
		if (devs != null) updateDevice(od);
		else {
			String sql = "INSERT INTO te_available_device ";
			sql += "(device_name, device_addr, pin_code, device_type, ";
			sql += "register, spec)";
			String values = "VALUES (?, ?, ?, ";
			// Name, address and PIN are bound as parameters, while the three ints go into the SQL
			// as literals. For example, deviceType 3, register 1 and spec 0 make the statement end
			// in VALUES (?, ?, ?, 3, 1, 0).
			values += od.deviceType + ", ";
			values += od.register + ", ";
			values += od.spec + ")";
			sql += values;
			db.execSQL(sql, new Object[] { String.valueOf(od.deviceName),
					String.valueOf(od.deviceAddr), String.valueOf(od.pinCode) });
		}
	}
	
	/**
	 * Same look-up-then-write pattern as saveDevice. The insert branch runs only when
	 * existsSetting finds no row, because updateSetting never inserts.
	 */
	public void saveSetting(String key, String value) {
		if (existsSetting(key))
			updateSetting(key, value);
		else {
			String sql = "INSERT INTO te_setting (key, value)";
			String values = "VALUES (?, ?)";
			sql += values;
			db.execSQL(sql, new Object[] { String.valueOf(key), String.valueOf(value) });
		}
	}
	
	/**
	 * A null name selects every row; otherwise only rows whose device_name equals it are returned.
	 * Each row becomes a new AvailableDevice with id copied into recordId. registerTime stays null
	 * and deviceId stays 0.
	 */
	public AvailableDevice[] getDevicesByName(String name) {
		AvailableDevice[] devs = null;
		Cursor cursor = null;
		String cols[] = { "device_name", "device_addr", "pin_code", "device_type",
				"register", "id", "spec" };
		if (name == null)
			cursor = db.query("te_available_device", cols, null, null, null, null, null);
		else {
			String where = "device_name = ?";
			cursor = db.query("te_available_device", cols, where, 
					new String[] { name }, null, null, null);
		}
		// Example: three matching rows give maxRow 3. The loop reads row 0, moves, reads row 1,
		// moves, reads row 2, then breaks when moveToNext returns false.
		int maxRow = cursor.getCount();
		if (maxRow != 0 && cursor.moveToFirst()) {
			devs = new AvailableDevice[maxRow];
			for (int i=0; i<maxRow; i++) {
				devs[i] = new AvailableDevice(this);
				devs[i].deviceName = cursor.getString(cursor.
						getColumnIndex("device_name"));
				devs[i].deviceAddr = cursor.getString(cursor.
						getColumnIndex("device_addr"));
				devs[i].pinCode = cursor.getString(cursor.
						getColumnIndex("pin_code"));
				devs[i].deviceType = cursor.getInt(cursor.
						getColumnIndex("device_type"));
				devs[i].register = cursor.getInt(cursor.
						getColumnIndex("register"));
				devs[i].recordId = cursor.getInt(cursor.
						getColumnIndex("id"));
				devs[i].spec = cursor.getInt(cursor.
						getColumnIndex("spec"));
				if (!cursor.moveToNext()) break;
			}
		}
		cursor.close();
		
		return devs;
	}
	
	/**
	 * Both filters are written into the where clause as numbers. The id column is not read, so
	 * every result keeps recordId -1, which updateDevice treats as no id to write.
	 */
	public AvailableDevice[] getDevicesByTypeAndRegister(int type, int register) {
		AvailableDevice[] devs = null;
		Cursor cursor = null;
		String cols[] = { "device_name", "device_addr", "pin_code", "device_type",
				"register", "spec", "register_time" };
		String where = "device_type = " + type + " AND " +
				"register = " + register;
		cursor = db.query("te_available_device", cols, where, 
				null, null, null, null);

		int maxRow = cursor.getCount();
		if (maxRow != 0 && cursor.moveToFirst()) {
			devs = new AvailableDevice[maxRow];
			for (int i=0; i<maxRow; i++) {
				devs[i] = new AvailableDevice(this);
				devs[i].deviceName = cursor.getString(cursor.
						getColumnIndex("device_name"));
				devs[i].deviceAddr = cursor.getString(cursor.
						getColumnIndex("device_addr"));
				devs[i].pinCode = cursor.getString(cursor.
						getColumnIndex("pin_code"));
				devs[i].deviceType = cursor.getInt(cursor.
						getColumnIndex("device_type"));
				devs[i].register = cursor.getInt(cursor.
						getColumnIndex("register"));
				devs[i].spec = cursor.getInt(cursor.
						getColumnIndex("spec"));
				devs[i].registerTime = cursor.getString(cursor.
						getColumnIndex("register_time"));
				if (!cursor.moveToNext()) break;
			}
		}
		cursor.close();
		
		return devs;
	}

	/**
	 * Example: id 5 and register 1 give the clause id = '5' and register='1'. spec is not read, so
	 * it stays 0 in each result.
	 */
	public AvailableDevice[] getDevicesByIdAndRegister(int id, int register) {
		AvailableDevice[] devs = null;
		Cursor cursor = null;
		String cols[] = { "device_name", "device_addr", "pin_code", "device_type",
				"register", "id", "register_time" };
		String where = "id = '" + id + "'" + " and " +
				"register='"+register+"'";
		cursor = db.query("te_available_device", cols, where, 
				null, null, null, null);

		int maxRow = cursor.getCount();
		if (maxRow != 0 && cursor.moveToFirst()) {
			devs = new AvailableDevice[maxRow];
			for (int i=0; i<maxRow; i++) {
				devs[i] = new AvailableDevice(this);
				devs[i].deviceName = cursor.getString(cursor.
						getColumnIndex("device_name"));
				devs[i].deviceAddr = cursor.getString(cursor.
						getColumnIndex("device_addr"));
				devs[i].pinCode = cursor.getString(cursor.
						getColumnIndex("pin_code"));
				devs[i].deviceType = cursor.getInt(cursor.
						getColumnIndex("device_type"));
				devs[i].register = cursor.getInt(cursor.
						getColumnIndex("register"));
				devs[i].recordId = cursor.getInt(cursor.
						getColumnIndex("id"));
				devs[i].registerTime = cursor.getString(cursor.
						getColumnIndex("register_time"));
				if (!cursor.moveToNext()) break;
			}
		}
		cursor.close();
		
		return devs;
	}
	/**
	 * Returns every row with the given spec and recordId filled from id. register_time is not
	 * read, so registerTime stays null.
	 */
	public AvailableDevice[]getDevicesBySpec(int spec) {
		AvailableDevice[] devs = null;
		Cursor cursor = null;
		String cols[] = { "device_name", "device_addr", "pin_code", "device_type",
				"register", "id", "spec" };
		String where = "spec = '" + spec + "'";
		cursor = db.query("te_available_device", cols, where, 
				null, null, null, null);

		int maxRow = cursor.getCount();
		if (maxRow != 0 && cursor.moveToFirst()) {
			devs = new AvailableDevice[maxRow];
			for (int i=0; i<maxRow; i++) {
				devs[i] = new AvailableDevice(this);
				devs[i].deviceName = cursor.getString(cursor.
						getColumnIndex("device_name"));
				devs[i].deviceAddr = cursor.getString(cursor.
						getColumnIndex("device_addr"));
				devs[i].pinCode = cursor.getString(cursor.
						getColumnIndex("pin_code"));
				devs[i].deviceType = cursor.getInt(cursor.
						getColumnIndex("device_type"));
				devs[i].register = cursor.getInt(cursor.
						getColumnIndex("register"));
				devs[i].recordId = cursor.getInt(cursor.
						getColumnIndex("id"));
				devs[i].spec = cursor.getInt(cursor.
						getColumnIndex("spec"));
				
				if (!cursor.moveToNext()) break;
			}
		}
		cursor.close();
		
		return devs;
	}
	
	/**
	 * Only rows with register = 1 are considered. device_id, device_name and device_type are the
	 * only columns read, so address and PIN keep their empty defaults.
	 */
	public AvailableDevice getDeviceByType(int type) {
		AvailableDevice dev = null;
		Cursor cursor = null;
		String cols[] = { "device_id", "device_name", "device_type" };
		String where = "device_type='" + type + "' and register = '1'";
		cursor = db.query("te_available_device", cols, where, 
				null, null, null, null);
		
		int maxRow = cursor.getCount();
		// The query has no ORDER BY, so which row ends up in dev depends on the order SQLite scans
		// the table. No rows leave dev null.
		if (maxRow != 0 && cursor.moveToFirst()) {
			// the last registered row of this type wins
			for (int i=0; i<maxRow; i++) {
				dev = new AvailableDevice(this);
				dev.deviceId = cursor.getInt(cursor.
						getColumnIndex("device_id"));
				dev.deviceName = cursor.getString(cursor.
						getColumnIndex("device_name"));
				dev.deviceType = cursor.getInt(cursor.
						getColumnIndex("device_type"));
				if (!cursor.moveToNext()) break;
			}
		}
		cursor.close();
		
		return dev;
	}
	
	/**
	 * Updates every row whose device_name equals od.deviceName and returns the count from
	 * db.update, or 0 when no such row exists. The name only selects rows and is never rewritten.
	 * A null registerTime is still put, so it sets register_time to NULL.
	 */
	public int updateDevice(AvailableDevice od) {
		ContentValues values = new ContentValues();
		String cols[] = { "device_addr", "pin_code", "device_type", "register", "spec",
				"register_time", "id" };

		AvailableDevice[] devs = getDevicesByName(od.deviceName);
		int rowsUpdated = 0;
		if (devs != null) {
			values.put(cols[0], od.deviceAddr);
			values.put(cols[1], od.pinCode);
			values.put(cols[2], od.deviceType);
			values.put(cols[3], od.register);
			values.put(cols[4], od.spec);
			values.put(cols[5], od.registerTime);
			// recordId is written into id unless it is -1 (never loaded), so pass the row's own id or its id changes.
			if (od.recordId != -1) values.put(cols[6], od.recordId);

			rowsUpdated = db.update("te_available_device", 
					values, "device_name = ?", new String[] { String.valueOf(od.deviceName) });
		}
		return rowsUpdated;
	}

	/**
	 * Returns the number of rows changed. A missing key gives 0 and adds nothing, which is why
	 * saveSetting checks existsSetting first.
	 */
	public int updateSetting(String key, String value) {
		ContentValues values = new ContentValues();
		String cols[] = { "value" };
		// A null value is stored as an empty string rather than SQL NULL.
		if (value == null) value = "";
		values.put(cols[0], value);

		int rowsUpdated = db.update("te_setting", values, 
				"key = ?", new String[] { String.valueOf(key) });
		
		return rowsUpdated;
	}

	/**
	 * Empties te_unit. insertUnit calls this first so that the table keeps the single row that
	 * getUnit reads.
	 */
	public void deleteUnit() {
		db.execSQL("delete from te_unit");
	}

	/**
	 * Replaces the stored units. Each field goes through String.valueOf, so a null unit field is
	 * stored as the text "null".
	 */
	public void insertUnit(UnitSettings units) {
		deleteUnit();

		String sql = "INSERT INTO te_unit (height_unit, weight_unit, ";
		sql += "temperature_unit, glucose_unit) ";
		String values = "VALUES (?, ?, ?, ?)";
		sql += values;
		db.execSQL(sql, new Object[] { String.valueOf(units.heightUnit), String.valueOf(units.weightUnit),
				String.valueOf(units.temperatureUnit), String.valueOf(units.glucoseUnit) });
	}

	/**
	 * Inserts without deleting first: a metric row when UHealthService.autoSync is true, an
	 * imperial row otherwise. Callers empty te_unit beforehand so only one row remains.
	 */
	public void insertDefaultUnit() {
		String sql;
		if (UHealthService.autoSync)
			sql = "insert into te_unit (height_unit, weight_unit, temperature_unit, glucose_unit) " +
				"values('cm', 'kg', '℃', 'mmol/L')";
else
sql = "insert into te_unit (height_unit, weight_unit, temperature_unit, glucose_unit) " +
	"values('in', 'lbs', '℉', 'mg/dL')";
		db.execSQL(sql);
	}
	
	/**
	 * Reads only the first te_unit row. Returns null when the table is empty, for example after
	 * deleteUnit with no later insert.
	 */
	public UnitSettings getUnit() {
		UnitSettings units = null;
		Cursor cursor = null;
		cursor = db.rawQuery("select * from te_unit", null);
		if (cursor.moveToFirst()) {
			units = new UnitSettings(this);
			units.heightUnit = cursor.getString(cursor.
					getColumnIndex("height_unit"));
			units.weightUnit = cursor.getString(cursor.
					getColumnIndex("weight_unit"));
			units.temperatureUnit = cursor.getString(cursor.
					getColumnIndex("temperature_unit"));
			units.glucoseUnit = cursor.getString(cursor.
					getColumnIndex("glucose_unit"));
		}
		cursor.close();
		
		return units;
	}
	
	/**
	 * With a null key, rows are sorted by key and the value of the smallest key is returned.
	 * Otherwise the value stored for that key is returned, or null when the key is absent.
	 */
	public String getSetting(String key) {
		String value = null;
		
		Cursor cursor = null;
		String cols[] = { "value" };
		if (key == null) 
			cursor = db.query("te_setting", cols, null, null, null, null, "key");
		else {
			String where = "key = ?";
			cursor = db.query("te_setting", cols, where, new String[] { key }, null, null, null);
		}
		if (cursor.getCount() != 0)
		if (cursor.moveToFirst()) 
			value = cursor.getString(cursor.getColumnIndex("value"));
		
		cursor.close();
		
		return value;
	}

	/**
	 * The key is bound as a parameter; a null key becomes the text "null" and matches only a row
	 * with that literal key.
	 */
	public void deleteSetting(String key) {
		String sql = "DELETE FROM te_setting WHERE key = ?";
		db.execSQL(sql, new Object[] { String.valueOf(key) });
	}

	/**
	 * Broader than clearUserData: it also empties te_member, te_form, te_interval, te_route,
	 * te_order_time and te_self_medication, and deletes the user setting keys.
	 */
	public void clearAll() {
    	db.execSQL("DELETE FROM te_member");
		db.execSQL("DELETE FROM te_blood_sugar");
		db.execSQL("DELETE FROM te_blood_pressure");
		db.execSQL("DELETE FROM te_weight");
		db.execSQL("DELETE FROM te_oxygen_saturation");
		db.execSQL("DELETE FROM te_medication");
		db.execSQL("DELETE FROM te_dosage_history");
		db.execSQL("DELETE FROM te_notice");
		db.execSQL("DELETE FROM te_measure_alarm");
    db.execSQL("DELETE FROM te_activity");
		db.execSQL("DELETE FROM te_telemedicine");
		db.execSQL("DELETE FROM te_temperature");
		db.execSQL("DELETE FROM te_target");
		db.execSQL("DELETE FROM te_bowel_movement");
		db.execSQL("DELETE FROM te_pain_scale");
		db.execSQL("DELETE FROM te_fall");
		db.execSQL("DELETE FROM te_admission");
		db.execSQL("DELETE FROM te_form");
		db.execSQL("DELETE FROM te_interval");
		db.execSQL("DELETE FROM te_route");
		db.execSQL("DELETE FROM te_order_time");
		db.execSQL("DELETE FROM te_self_medication");
		db.execSQL("DELETE FROM te_unit");

		// te_unit was emptied just above because insertDefaultUnit only inserts; the table ends
		// with exactly one unit row.
		insertDefaultUnit();

		deleteUserSettings();
		
		resetServiceState();
	}

	/**
	 * Deletes a fixed list of te_setting keys one statement at a time. Keys not listed here
	 * survive clearAll.
	 */
	private void deleteUserSettings() {
		db.execSQL("delete from te_setting where key = 'user_basic_update'");
		db.execSQL("delete from te_setting where key = 'msr_alarm_update'");
		db.execSQL("delete from te_setting where key = 'msr_target_update'");
    	db.execSQL("delete from te_setting where key = 'video_visit_schd_update'");
		db.execSQL("delete from te_setting where key = 'remote_medication_update'");
		db.execSQL("delete from te_setting where key = 'remote_notification_update'");
		db.execSQL("delete from te_setting where key = 'pickup_medication_update'");
		db.execSQL("delete from te_setting where key = 'dosage_history_update'");
		db.execSQL("delete from te_setting where key = 'voice_recog_mode'");
		db.execSQL("delete from te_setting where key = 'login_status'");
		db.execSQL("delete from te_setting where key = 'login_facility'");
		db.execSQL("delete from te_setting where key = 'login_pwd_level'");
		db.execSQL("delete from te_setting where key = 'login_mode'");
		db.execSQL("delete from te_setting where key = 'face_index'");
		db.execSQL("delete from te_setting where key = 'telemedcine_login_ip'");
		db.execSQL("delete from te_setting where key = 'telemedcine_login_port'");
		db.execSQL("delete from te_setting where key = 'telemedcine_sip_ip'");
		db.execSQL("delete from te_setting where key = 'telemedcine_sip_port'");
		db.execSQL("delete from te_setting where key = 'telemedcine_screenshare_ip'");
		db.execSQL("delete from te_setting where key = 'telemedcine_screenshare_port'");
		db.execSQL("delete from te_setting where key = 'survey_response'");
		db.execSQL("delete from te_setting where key = 'phr_zip_password'");
		db.execSQL("delete from te_setting where key = 'measurement_sync'");
		db.execSQL("delete from te_setting where key = 'hospice_sync'");
		db.execSQL("delete from te_setting where key = 'cookie_info'");
		db.execSQL("delete from te_setting where key = 'video_visit_time_slot'");
		db.execSQL("delete from te_setting where key = 'stnd_temp_unit'");
		db.execSQL("delete from te_setting where key = 'stnd_weight_unit'");
		db.execSQL("delete from te_setting where key = 'stnd_height_unit'");
		db.execSQL("delete from te_setting where key = 'er_visit_update'");
		db.execSQL("delete from te_setting where key = 'stnd_glucose_unit'");
	}

	/**
	 * Empties measurement, medication and unit tables but keeps te_member and all te_setting rows.
	 * The in-memory session fields are still reset at the end.
	 */
	public void clearUserData() {
		db.execSQL("DELETE FROM te_blood_sugar");
		db.execSQL("DELETE FROM te_blood_pressure");
		db.execSQL("DELETE FROM te_weight");
		db.execSQL("DELETE FROM te_medication");
		db.execSQL("DELETE FROM te_dosage_history");
		db.execSQL("DELETE FROM te_notice");
		db.execSQL("DELETE FROM te_measure_alarm");
		db.execSQL("DELETE FROM te_activity");
		db.execSQL("DELETE FROM te_telemedicine");
		// te_unit is emptied here so that insertDefaultUnit below leaves a single default row.
		db.execSQL("DELETE FROM te_unit");
		db.execSQL("DELETE FROM te_temperature");
		db.execSQL("DELETE FROM te_target");
		db.execSQL("DELETE FROM te_bowel_movement");
		db.execSQL("DELETE FROM te_pain_scale");
		db.execSQL("DELETE FROM te_fall");
		db.execSQL("DELETE FROM te_admission");
		db.execSQL("DELETE FROM te_oxygen_saturation");
		
		insertDefaultUnit();
		
		resetServiceState();
	}

	// Resets the in-memory session state kept by the service and PHR screen.
	private void resetServiceState() {
		UHealthService.voiceRecogEnabled = false;
		UHealthService.loginMode = UHealthService.MODE_NONE;
		
		// The same placeholder id that a new UserInfo2 starts with.
		UHealthService.initUserId = "INIT_USER_ID";
		
		// Dropping the static medication list means the PHR screen no longer holds records that
		// were just deleted from the tables.
		UHealthPHRActivity.medications = null;
		UHealthService.remoteCallStatus = 0;
		UHealthService.videoVisitSeqNo = "";
		UHealthService.remoteCallResponse = null;
    UHealthService.isCaller = true;
	}
}

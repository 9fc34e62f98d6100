/*
 * Reads and writes the app's local SQLite health tables: blood pressure, blood sugar, temperature,
 * oxygen saturation, weight, activity, falls, bowel movements, pain scale, admissions, facilities
 * and targets. The vital-sign inserts stamp each row with the user index from MemberDao and a
 * measure_date cut from a yyyy-MM-dd'T'HH:mm:ss measure time; most new rows also get an upload
 * flag. The pending queries read rows whose upload is 'N', and the matching update…Upload methods
 * change that flag for one measure time. Range, latest and boundary queries compare the time
 * strings as text, which follows time order while all values share that format. The database and
 * the date converter sit in static fields that every constructor call overwrites, so all instances
 * work on the database passed most recently.
 */
package com.wellevel.smarthealth.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import com.wellevel.smarthealth.util.DateTimeUtils;

/**
 * Instances hold no state of their own and all methods go through the two static fields. Results
 * are mapped onto record classes, and many of them reuse generic fields such as name, memo,
 * enabled, low or count with a meaning that depends on the table. Each method below states its
 * mapping, and the insert, update and query methods for one table keep the same mapping. Every
 * record object is created with this DAO as its constructor argument.
 */
public class HealthDao {
	/**
	 * Shared by all instances and replaced on every constructor call, so creating a DAO for
	 * another database also redirects instances that already exist.
	 */
	private static SQLiteDatabase	database;
	/**
	 * Turns a measure time into its yyyy-MM-dd day for the measure_date column; like the database,
	 * it is static and re-created by each constructor.
	 */
	private static DateTimeUtils	dateFormatter;
	
	/**
	 * Both static fields must be set before any method runs, so a DAO has to be constructed before
	 * the first call.
	 */
	public HealthDao(SQLiteDatabase database) {
		// A new converter is made on every construction and replaces the one other instances were
		// using.
		dateFormatter = new DateTimeUtils();
		HealthDao.database = database;
	}
	
	/**
	 * 혈압 맥박수 업데이트
	 *
	 * @param pulseRate
	 * @param measureTime
	 * @return
	 */
	public int updatePulseRate(int pulseRate, String measureTime) {

		// Sets only pulse_rate on every te_blood_pressure row whose measure_time equals the given
		// text exactly. It returns the number of rows changed, so 0 means no row has that time and
		// 2 means two rows shared it.
		String	tableName = "te_blood_pressure";
        String[] columns = {
        		"pulse_rate"
        };

        ContentValues args = new ContentValues();
        args.put(columns[0], pulseRate);
        int result = database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
        
        return result;
	}
	
	/**
	 * 활동량 저장.
	 * @param activityRecord    활동 데이터(활동량).
	 * @return
	 */
	public int insertActivity(ActivityRecord activityRecord) {
		
		// Copies the record's fields one to one into te_activity. The row is marked upload 'N', so
		// queryRecentActivities, which reads only unsent rows, picks it up.
		ContentValues values = new ContentValues();
		values.put("date", activityRecord.date);
		values.put("user_idx", activityRecord.userIdx);
		values.put("calory", activityRecord.calory);
		values.put("walk_dur", activityRecord.walkDur);
		values.put("run_dur", activityRecord.runDur);
		values.put("count", activityRecord.count);
		values.put("weight", activityRecord.weight);
		values.put("update_time", activityRecord.updateTime);
		// A new activity row always starts as not uploaded, whatever the record holds.
		values.put("upload", "N");
		
		
		// SQLiteDatabase.insert reports failure as -1 instead of throwing. The result is folded
		// into 1 for any positive row id and -1 otherwise, and mergeActivity passes this value
		// back in the insert slot of its result.
		long rowId = database.insert("te_activity", null, values);
		
		if (rowId > 0) {
			return 1;
		} else {
			return -1;
		}
	}
	
	/**
	 * 혈압 데이터 저장
	 * @param record
	 * @param message
	 */
	public void insertBloodPressure(BloodPressureRecord record, NoticeInfo message) {
		// Writes one reading built from the record and the notice: the notice title becomes
		// measure_id and the notice body becomes measure_time.
		String		tableName = "te_blood_pressure";
		String		columns = "(measure_id, user_idx, measure_time, measure_date, systolic, diastolic, pulse_rate, comment, normal_flag, upload, user_response)";
		String		sql = "INSERT INTO " + tableName + " " + columns;
		
		// The user index comes from MemberDao over the same database and is looked up again on
		// every insert.
		int			userIdx = new MemberDao(database).getUserIdx();
		// measure_date is the day part of the notice body, which holds the measure time in
		// yyyy-MM-dd'T'HH:mm:ss form. The body is also stored as measure_time, so both columns
		// come from one value.
		String		measureDate = dateFormatter
				.convertDateFormat(message.body,
						"yyyy-MM-dd'T'HH:mm:ss",
						"yyyy-MM-dd");
		
		// The eleven placeholders match the eleven columns above in order. Adding a column means
		// changing the column list, this string and the argument array together.
		String valueString = "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		sql += valueString;
		
		// systolic, diastolic and pulseRate are passed as numbers, and the text fields and flags
		// pass through String.valueOf. An SQLException from execSQL is not caught here.
		database.execSQL(sql, new Object[] { String.valueOf(message.title),
				userIdx, String.valueOf(message.body),
				String.valueOf(measureDate), record.systolic,
				record.diastolic, record.pulseRate,
				String.valueOf(record.comment), String.valueOf(record.normalFlag),
				String.valueOf(record.upload), String.valueOf(record.userResponse) });
	}
	
	/**
	 * 체온 업데이트
	 *
	 * @param temperatureRecord
	 * @param record
	 * @return
	 */
	public int updateTemperature(UnitRecord temperatureRecord, NoticeInfo record) {

		// Rewrites a whole te_temperature row from the notice and the record. This includes
		// measure_id, user_idx, measure_time and measure_date, so a row can be moved to the
		// notice's time.
		String	tableName = "te_temperature";
        String[] columns = {
            "measure_id",
            "user_idx",
            "measure_time",
            "measure_date",
            "temperature",
            "comment",
            "user_response",
            "normal_flag",
            "upload"
        };
        // The user index is looked up again, so the row takes the current member's index even if
        // it held another one.
        int	userIdx = new MemberDao(database).getUserIdx();
		// The new measure_date is the day of the notice body, keeping it consistent with the new
		// measure_time.
		String	measureDate = dateFormatter.convertDateFormat(record.body, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");

        ContentValues args = new ContentValues();
        args.put(columns[0], record.title);
        args.put(columns[1], userIdx);
        args.put(columns[2], record.body);
        args.put(columns[3], measureDate);
        // UnitRecord fields carry the temperature columns: low is the temperature, memo the
        // comment, to the user response, enabled the normal flag and status the upload flag.
        // insertTemperature and the temperature queries use the same mapping.
        args.put(columns[4], temperatureRecord.low);
        args.put(columns[5], temperatureRecord.memo);
        args.put(columns[6], temperatureRecord.to);
        args.put(columns[7], temperatureRecord.enabled);
        args.put(columns[8], temperatureRecord.status);
        // Rows are matched by the record's from field, the old measure time, while measure_time is
        // set from the notice body. The return value is the count of rows changed, 0 when the old
        // time is not found.
        int result = database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(temperatureRecord.from) });
        return result;
	}
	
	/**
	 * 산소포화도 업데이트
	 *
	 * @param measureTime
	 * @param measureCode
	 * @param value
	 * @return
	 */
	public int updateOxygenSaturationValue(String measureTime, String measureCode, Double value) {

		String	tableName = "te_oxygen_saturation";
	    String column;
        // Code G_009OS selects oxygen_saturation. Every other code, not only a pulse code, writes
        // pulse_rate. A null measureCode throws NullPointerException on equals.
        if (measureCode.equals("G_009OS")) { // 산소포화도 일경우
        	column = "oxygen_saturation";
        } else {  // 그 외 맥박일 경우
        	column = "pulse_rate";
        }

        ContentValues args = new ContentValues();
        // ContentValues keeps a null Double as null, which is written as SQL NULL. The update
        // affects every row with exactly this measure_time.
        args.put(column, value);
        int result = database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
        
        return result;	
	}
	
	/**
	 * 체중 저장.
	 * @param record
	 * @return
	 */
	public long insertWeight(MeasureRecord record) {
		// The user index is read through MemberDao, as in the notice-based inserts.
		int	userIdx = new MemberDao(database).getUserIdx();
		// MeasureRecord.name carries the measure time, and its yyyy-MM-dd part becomes
		// measure_date.
		String measureDate = dateFormatter.convertDateFormat(record.name, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
		
	    ContentValues newValues = new ContentValues();
	    // Unlike the notice-based inserts, measure_id is set to an empty string, since no notice
	    // title is involved.
	    newValues.put("measure_id", "");
	    newValues.put("user_idx", userIdx);
	    newValues.put("measure_time", record.name);
	    newValues.put("measure_date", measureDate);
	    // minValue holds the weight and value the BMI. queryPendingWeights, queryRecentWeights and
	    // queryWeightByTime read them back into the same fields.
	    newValues.put("weight", record.minValue);
	    newValues.put("bmi", record.value);
	    newValues.put("comment", record.memo);
	    // New weights are always flagged normal and not yet uploaded, whatever the record says.
	    newValues.put("normal_flag", "Y");
	    newValues.put("upload", "N");
	    
	    // Returns the new row id, or -1 when the insert fails. The 1/-1 folding that
	    // insertActivity applies is not done here.
	    long rowId = database.insert("te_weight",   null,   newValues);
	    return rowId;
	}
	
	/**
	 * 혈당 데이터 조회
	 * @param measureTime   혈당 측정 시간(기준 시간)
	 * @param isForGraph    그래프용 데이터 여부
	 * @return  BloodSugarRecord
	 */
	public BloodSugarRecord queryBloodSugar(String measureTime, boolean isForGraph) {
		// The record is created up front and replaced by null when no row matches.
		BloodSugarRecord	record = new BloodSugarRecord(this);
		
		String	tableName = "te_blood_sugar";
	    String[] columns = {
	        "measure_time",
	        "measure_date",
	        "blood_sugar",
	        "condition",
	    	"normal_flag",
	        "comment",
	    	"user_response",
	    	"upload"
	    };
	    String whereClause;
	    String[] whereArgs = null;
	    
	    // The filter is built in two steps. For example, isForGraph true with a time T gives
	    // normal_flag = 'Y' AND measure_time = ? with argument T. isForGraph false with a null
	    // time leaves no filter at all.
	    if (isForGraph) {
	    	whereClause = "normal_flag = 'Y'";
	    } else {
	    	whereClause = null;
	    }
	    if (measureTime != null) {
	    	// When graph mode did not start the clause, an empty string starts it, so the time
	    	// condition is appended without a leading AND.
	    	if (whereClause == null) {
	    		whereClause = "";
	    	} else {
	    		whereClause += " AND ";
	    	}
	    	whereClause += "measure_time = ?";
	    	whereArgs = new String[] { measureTime };
	    }
	    
	    Cursor  cursor;
	    
	    // Without a time the rows are sorted newest first, so the first row is the latest reading,
	    // limited to normal ones in graph mode. With a time the exact match needs no order.
	    if (measureTime == null) {
	        cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, "measure_time DESC");
	    } else {
	        cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, null);
	    }
	    
	    // Only the first row is read and copied into the record created above; any further rows
	    // are ignored.
	    if (cursor.moveToFirst() == true) {
	    	record.measureTime   = cursor.getString(cursor.getColumnIndex(columns[0]));
	    	record.measureDate   = cursor.getString(cursor.getColumnIndex(columns[1]));
	    	record.bloodSugar    = cursor.getDouble(cursor.getColumnIndex(columns[2]));
	    	record.condition     = cursor.getString(cursor.getColumnIndex(columns[3]));
	    	record.normalFlag    = cursor.getString(cursor.getColumnIndex(columns[4]));
	    	record.comment       = cursor.getString(cursor.getColumnIndex(columns[5]));
	    	record.userResponse  = cursor.getString(cursor.getColumnIndex(columns[6]));
	    	record.upload        = cursor.getString(cursor.getColumnIndex(columns[7]));
	    } else {
	    	// No matching row yields null instead of a half-filled record, so callers must check
	    	// for null.
	    	record = null;
	    }
	    // The cursor is closed on both paths before returning.
	    cursor.close();
		
		return record;
	}


    /**
     * 혈압 값 조회
     *
     * @param measureDate	측정일자
     * @param trsmitType	0이면 SYS, 그외는 맥박수
     * @return	BloodPressureRecord
     */
    public BloodPressureRecord queryBloodPressure(String measureDate,
                                                  int trsmitType) {

        String whereClause = null;
        String tableName = "te_blood_pressure";
        String[] columns = { "measure_time", "measure_date", "systolic",
                        "diastolic", "pulse_rate" };

        // trsmitType 0 keeps rows with a positive systolic, and any other value keeps rows with a
        // positive pulse_rate. So a row holding only a pulse is skipped for type 0, and a row
        // holding only pressures is skipped otherwise.
        if (trsmitType == 0) {
            whereClause = "measure_date = ? AND systolic > 0";
        } else {
            whereClause = "measure_date = ? " + "AND pulse_rate > 0";
        }

        // measure_date is matched exactly, so the argument must be a yyyy-MM-dd day. Newest-first
        // order makes the first row the last qualifying reading of that day.
        Cursor cursor = database.query(tableName, columns, whereClause, new String[] { String.valueOf(measureDate) }, null,
                        null, "measure_time DESC");

        // Returns null when the day has no qualifying reading, before any record is created.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }

        // Only measure_time, measure_date and the three values are filled; comment, flags and
        // upload stay unset.
        BloodPressureRecord bpRecord = new BloodPressureRecord(this);

        if (cursor.moveToFirst()) {
            bpRecord.measureTime = cursor.getString(cursor
                            .getColumnIndex(columns[0]));
            bpRecord.measureDate = cursor.getString(cursor
                            .getColumnIndex(columns[1]));
            bpRecord.systolic = cursor.getInt(cursor.getColumnIndex(columns[2]));
            bpRecord.diastolic = cursor.getInt(cursor.getColumnIndex(columns[3]));
            bpRecord.pulseRate = cursor.getInt(cursor.getColumnIndex(columns[4]));

            if (cursor.moveToNext()) {

            }
        } else {
            cursor.close();
            return null;
        }

        cursor.close();
        return bpRecord;
    }

    /**
     * 배변 or 통증 첫 데이터 get
     *
     * @param queryType
     * @param isForGraph
     * @return
     */
    public Object queryBowelOrPainScale(String queryType, Boolean isForGraph) {

        Cursor cursor = null;

        // queryType is used directly as the table name, and only te_bowel_movement and
        // te_pain_scale are recognised.
        if (queryType.equals("te_bowel_movement")) {
            String[] columns = new String[] { "bm_idx", "measure_time", "bm_yn", "upload" };
            // In graph mode, bowel rows whose bm_yn is 'N' are dropped. isForGraph is unboxed only
            // on this branch, and a null there throws NullPointerException.
            if (isForGraph) {
                cursor = database.query(queryType, columns, "bm_yn != 'N'", null, null, null, "measure_time DESC");
            } else {
                cursor = database.query(queryType, columns, null, null, null, null, "measure_time DESC");
            }

        } else if (queryType.equals("te_pain_scale")) {
            String[] columns = new String[] { "ps_idx", "measure_time", "pain_level", "upload" };
            // The pain query reads every row newest first and ignores isForGraph.
            cursor = database.query(queryType, columns, null, null, null, null, "measure_time DESC");
        }

        // Both queries sort newest first, so an empty table gives null and otherwise only the
        // latest row becomes the result.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        }

        if (queryType.equals("te_bowel_movement")) {
            // AlarmRecord fields carry the bowel columns: hour is bm_idx, memo the measure time,
            // label bm_yn and enabled the upload flag. This matches insertBowelMovement and
            // queryPendingMeasurements.
            AlarmRecord bowelRecord = new AlarmRecord(this);
            if (cursor.moveToFirst()) {
                bowelRecord.hour = cursor.getInt(cursor.getColumnIndex("bm_idx"));
                bowelRecord.memo = cursor.getString(cursor.getColumnIndex("measure_time"));
                bowelRecord.label = cursor.getString(cursor.getColumnIndex("bm_yn"));
                bowelRecord.enabled = cursor.getString(cursor.getColumnIndex("upload"));
            } else {
                cursor.close();
                return null;
            }
            cursor.close();
            return bowelRecord;
        } else if (queryType.equals("te_pain_scale")) {
            // MedicationRecord fields carry the pain columns: id is ps_idx, dosage the measure
            // time, times the pain level and taken the upload flag. This matches insertPainScale.
            MedicationRecord painRecord = new MedicationRecord(this);
            if (cursor.moveToFirst()) {
                painRecord.id = cursor.getInt(cursor.getColumnIndex("ps_idx"));
                painRecord.dosage = cursor.getString(cursor.getColumnIndex("measure_time"));
                painRecord.times = cursor.getInt(cursor.getColumnIndex("pain_level"));
                painRecord.taken = cursor.getString(cursor.getColumnIndex("upload"));
            } else {
                cursor.close();
                return null;
            }
            cursor.close();
            return painRecord;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
	 * 첫 활동량 데이터의 일자 조회
	 * @return                 기준일자(날짜) 
	 */
	public String queryMinActivityDate(){
    	// Finds the earliest activity date among rows where at least one of calory, walk_dur,
    	// run_dur or count is nonzero. SQLite's substr with start 0 and length 11 yields the first
    	// ten characters, the yyyy-MM-dd part of a yyyy-MM-dd'T'HH:mm:ss value.
    	String string = "select substr(min(date),0,11) mindate from te_activity where calory != 0 or walk_dur != 0 or run_dur != 0 or count != 0";

		// An aggregate without GROUP BY returns exactly one row. When no row qualifies, that row
		// holds NULL in mindate instead of the query returning zero rows.
		Cursor include = database.rawQuery(string, null);
    	
    	if (include.getCount() <= 0) {
    		include.close();
    		return null;
    	} 
    	
    	String minDate = null;
    	if (include.moveToFirst()) {
    		// The alias mindate from the SQL text is the column name looked up here.
    		minDate = include.getString(include.getColumnIndex("mindate"));
    		
    		if (include.moveToNext()) {
    			
    		}
    	} else {
    		include.close();
    		return null;
    	}
    	include.close();

    	return minDate;
	}
	
	/**
	 * 기준 데이터의 가장 최신 측정일의 측정 시간 조회
	 * @param healthcareCategory    건강항목
	 * @param measureTime           측정 시간(기준 시간)
	 * @param queryCode             인접 데이터 조회용 쿼리 코드
	 * @return                      기준일자(날짜) 
	 */
	public String queryBoundaryDate(int healthcareCategory, String measureTime, int queryCode, boolean isForGraph){
		Cursor include;
		String	boundaryDate = null;
		
	    // Category 3 is read through its date column, and every other category through
	    // measure_time. HealthcareDbHelper.tableNameFor picks the table from the category.
	    String[] columns1 = { "date" };
	    String[] columns2 = { "measure_time" };
	    String whereClause = null;
	    
	    // In graph mode only rows with normal_flag 'Y' count as neighbours. The clause is built
	    // before the time condition so both can be joined with AND.
	    if (isForGraph) {
	    	whereClause = "normal_flag = 'Y'";
	    }
		
    	// Without a reference time, queryCode 0 sorts ascending and returns the oldest row, and
    	// any other code sorts descending and returns the newest.
    	if (measureTime == null) {
    		if (queryCode == 0 ) {
    			if (healthcareCategory == 3) {
    				include = database.query(HealthcareDbHelper.tableNameFor(healthcareCategory), columns1, whereClause, null, null, null, "date");
    			} else {
    				include = database.query(HealthcareDbHelper.tableNameFor(healthcareCategory), columns2, whereClause, null, null, null, "measure_time");
    			}
    		} else {
    			if (healthcareCategory == 3) {
        			include = database.query(HealthcareDbHelper.tableNameFor(healthcareCategory), columns1, whereClause, null, null, null, "date DESC");
    			} else {
        			include = database.query(HealthcareDbHelper.tableNameFor(healthcareCategory), columns2, whereClause, null, null, null, "measure_time DESC");
    			}
    		}
    	} else {
    		// With a reference time, queryCode 0 finds the next later row (> ?, ascending) and any
    		// other code the previous earlier row (< ?, descending). For example, rows at times A
    		// < B < C with reference B give C for code 0 and A for any other code.
    		String[] whereArgs = { measureTime };
    		if (whereClause == null) {
        		if (queryCode == 0 ) {
        			if (healthcareCategory == 3) {// 활동량 일경우
        				// Inside this branch the category is 3, so the expression yields date and
        				// the clause becomes date > ?.
        				whereClause = healthcareCategory == 3 ? "date" : "measure_time";
        				whereClause += " > ?"; 
        			} else {
        				whereClause = "measure_time > ?"; 
        			}
        		} else {
        			if (healthcareCategory == 3) {// 활동량 일경우
        				// As above, this yields date, giving date < ? for the backward search.
        				whereClause = healthcareCategory == 3 ? "date" : "measure_time";
        				whereClause += " < ?"; 
        			} else {
        				whereClause = "measure_time < ?"; 
        			}
        		}
        	} else {
        		// The existing normal_flag clause is extended with AND, so a neighbour must be
        		// both normal and on the right side of the reference.
        		if (queryCode == 0 ) {
        			if (healthcareCategory == 3) {// 활동량 일경우
        				whereClause = whereClause + " AND date > ?"; 
        			} else {
        				whereClause = whereClause + " AND measure_time > ?"; 
        			}
        		} else {
        			if (healthcareCategory == 3) {// 활동량 일경우
        				whereClause = whereClause + " AND date < ?"; 			
        			} else {
        				whereClause = whereClause + " AND measure_time < ?"; 	        				
        			}
        		}
        	}
    		
    		// The sort direction matches the comparison, so the first row is the nearest neighbour
    		// and not the farthest one.
    		if (queryCode == 0 ) {
    			if (healthcareCategory == 3) {// 활동량 일경우
    				include = database.query(HealthcareDbHelper.tableNameFor(healthcareCategory), columns1, whereClause, whereArgs, null, null, "date");
    			} else {
    				include = database.query(HealthcareDbHelper.tableNameFor(healthcareCategory), columns2, whereClause, whereArgs, null, null, "measure_time");
    			}
    		} else {
    			if (healthcareCategory == 3) {// 활동량 일경우
    				include = database.query(HealthcareDbHelper.tableNameFor(healthcareCategory), columns1, whereClause, whereArgs, null, null, "date DESC");
    			} else {
    				include = database.query(HealthcareDbHelper.tableNameFor(healthcareCategory), columns2, whereClause, whereArgs, null, null, "measure_time DESC");
    			}
    		}
    	}

		// No neighbour leaves boundaryDate null, and callers receive that null as is.
		if (include.moveToFirst() == true) {
			if (healthcareCategory == 3) {// 활동량 일경우
				// The returned text is the full stored value, not cut to a day, despite the
				// yyyy-MM-dd form used elsewhere.
				boundaryDate = include.getString(include.getColumnIndex("date"));
			} else {
				boundaryDate = include.getString(include.getColumnIndex("measure_time"));
			}
		}
		include.close();

		return boundaryDate;		
	}
	
	/**
	 * 가장 오래된 측정일 조회..
	 * @param tableName     테이블명
	 * @param columnName    컬럼명
	 * @return              최초 측정일.
	 */
	public String queryMinDate(String tableName, String columnName){
		Cursor include;
		String	minDate = null;
    	// tableName and columnName are pasted into the SQL text, so they must be plain
    	// identifiers. substr with start 0 and length 11 keeps the first ten characters, the day
    	// part of a yyyy-MM-dd'T'HH:mm:ss value.
    	String string = "select substr(min(" + columnName + "),0,11) mindate from " + tableName;

		// As with queryMinActivityDate, the aggregate returns one row, and that row holds NULL
		// when the table is empty.
		include = database.rawQuery(string,null);
    	
    	if (include.getCount() <= 0) {
    		include.close();
    		return null;
    	} 
    	
    	if (include.moveToFirst()) {
    		minDate = include.getString(include.getColumnIndex("mindate"));
    		
    		if (include.moveToNext()) {
    			
    		}
    	} else {
    		include.close();
    		return null;
    	}
    	include.close();
    	return minDate;
	}
	
	/**
	 * 입원 정보 저장.
	 * @param record
	 */
	public void insertAdmission(ProfileRecord record) {
        // ProfileRecord fields carry the admission columns in argument order: code is visit_dt,
        // label visit_start_dt, memo visit_dvsn, note visit_fcl_cd, status visit_fcl_nm and flag
        // upload. queryPendingAdmission and queryLatestAdmission read them back the same way.
        String insetWaitDt = "INSERT INTO te_admission (visit_dt, visit_start_dt,visit_dvsn, visit_fcl_cd, visit_fcl_nm, upload)";
        String valueString = "VALUES (?, ?, ?, ?, ?, ?)";
        
        // This insert, insertFall, insertFacility and insertTemperature are the only inserts that
        // catch SQLException. The other execSQL inserts let it reach the caller.
        try {
        	database.execSQL(insetWaitDt + valueString, new Object[] { String.valueOf(record.code),
        			String.valueOf(record.label), String.valueOf(record.memo),
        			String.valueOf(record.note), String.valueOf(record.status),
        			String.valueOf(record.flag) });
        } catch (SQLException e) {
        	// 저장 실패는 무시
        }
	}
	
	/**
	 * 혈당 데이터 저장.
	 * @param record    혈당 수치
	 * @param message   측정 정보
	 */
	public void insertBloodSugar(BloodSugarRecord record, NoticeInfo message) {
		String		tableName   = "te_blood_sugar";
		// Ten columns and ten placeholders, in the same order as the argument array below.
		// measure_id and measure_time come from the notice title and body, as in
		// insertBloodPressure.
		String		columns     = "(measure_id, user_idx, measure_time, measure_date, blood_sugar, condition, comment, user_response, normal_flag, upload)";
		String		sql         = "INSERT INTO " + tableName + " " + columns;
		
		// The user index is read through MemberDao on each call.
		int			userIdx     = new MemberDao(database).getUserIdx();
		String		measureDate = dateFormatter.convertDateFormat(message.body, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
		
		String valueString = "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		sql += valueString;
		
		// bloodSugar is passed as a number, and condition, comment, userResponse, normalFlag and
		// upload as text. A failure in execSQL propagates to the caller.
		database.execSQL(sql, new Object[] { String.valueOf(message.title), userIdx,
				String.valueOf(message.body), String.valueOf(measureDate),
				record.bloodSugar, String.valueOf(record.condition),
				String.valueOf(record.comment), String.valueOf(record.userResponse),
				String.valueOf(record.normalFlag), String.valueOf(record.upload) });
	}

	/**
	 * 배변 데이터 저장..
	 *
	 * @param record
	 */
	public void insertBowelMovement(AlarmRecord record) {
		String tableName = "te_bowel_movement";
		// Bowel rows carry no user index or measure_id. AlarmRecord.memo is the measure time from
		// which measure_date is cut, label is bm_yn and enabled is the upload flag.
		String columns = "(measure_date , measure_time, bm_yn, upload)";
		String sql = "INSERT INTO " + tableName + " " + columns;

		String measureDate = dateFormatter.convertDateFormat(
						record.memo, "yyyy-MM-dd'T'HH:mm:ss",
						"yyyy-MM-dd");

		String valueString = "VALUES (?, ?, ?, ?)";

		sql += valueString;
		// measure_date is the converted day and measure_time the raw memo text, so both must
		// describe the same moment.
		database.execSQL(sql, new Object[] { String.valueOf(measureDate),
						String.valueOf(record.memo), String.valueOf(record.label),
						String.valueOf(record.enabled) });
	}

	/**
	 * 낙상 데이터 저장. 같은 측정 시간의 데이터가 이미 있으면 저장하지 않는다.
	 *
	 * @param record
	 */
	public void insertFall(DeviceRecord record) {
		// The insert is skipped when queryFallByTime already finds a row with this measure time,
		// so repeated reports of one fall keep a single row. DeviceRecord.name is the measure
		// time, connected the fall flag and enabled the upload flag.
		if (queryFallByTime(record.name) == null) {
			String sql = "INSERT INTO te_fall (measure_time, fall_flag, upload)";
			String valueString = "VALUES (?, ?, ?)";
			try {
				database.execSQL(sql + valueString, new Object[] { String.valueOf(record.name),
						String.valueOf(record.connected), String.valueOf(record.enabled) });
			} catch (SQLException e) {
				// 저장 실패는 무시
			}
		}
	}

	/**
	 * 병원 정보 저장.
	 *
	 * @param record
	 */
	public void insertFacility(MemberInfo record) {
		// number becomes fcl_cd and name becomes fcl_nm; queryFacilities and queryFacilityCode
		// read the pair back.
		String sql = "INSERT INTO te_facility (fcl_cd, fcl_nm)";
		String valueString = "VALUES (?, ?)";
		try {
			database.execSQL(sql + valueString, new Object[] { String.valueOf(record.number),
					String.valueOf(record.name) });
		} catch (SQLException e) {
			// 저장 실패는 무시
		}
	}

	/**
	 * 목표 수치 저장.
	 *
	 * @param record
	 */
	public void insertTarget(MeasureTarget record) {
		// Every value, including the numeric target, is stored as text through String.valueOf, and
		// queryTargetValue parses value back with Double.valueOf. The goal_type_cd stored here is
		// what queryTargetValue compares with its mapped code.
		String sql = "INSERT INTO te_target (item_category_cd, measure_item_cd, value, goal_type_cd, valid_str_dy, valid_end_dy, update_date) ";
		String valueString = "VALUES (?, ?, ?, ?, ?, ?, ?)";
		// The statement has no try block, so a failing insert throws to the caller, unlike
		// insertFacility.
		database.execSQL(sql + valueString, new Object[] { String.valueOf(record.itemCategoryCd),
				String.valueOf(record.measureItemCd), String.valueOf(record.value),
				String.valueOf(record.goalTypeCd), String.valueOf(record.validStrDy),
				String.valueOf(record.validEndDy), String.valueOf(record.updateDate) });
	}

	/**
	 * 산소포화도 데이터 저장.
	 *
	 * @param record
	 * @param message
	 */
	public void insertOxygenSaturation(TargetRecord record, NoticeInfo message) {
		String		tableName = "te_oxygen_saturation";
		// TargetRecord fields carry the oxygen columns: value is the saturation, count the pulse
		// rate, memo the comment, enabled the normal flag and status the upload flag. The read
		// methods use the same mapping, with name for measure_time and period for measure_date.
		String		columns = "(measure_id, user_idx, measure_time, measure_date, oxygen_saturation, pulse_rate, comment, normal_flag, upload)";
		String		sql = "INSERT INTO " + tableName + " " + columns;

		// User index and measure_date are derived as in the other notice-based inserts.
		int			userIdx = new MemberDao(database).getUserIdx();
		String		measureDate = dateFormatter.convertDateFormat(message.body, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");

		String valueString = "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		sql += valueString;

		database.execSQL(sql, new Object[] { String.valueOf(message.title), userIdx,
				String.valueOf(message.body), String.valueOf(measureDate),
				record.value, record.count,
				String.valueOf(record.memo), String.valueOf(record.enabled),
				String.valueOf(record.status) });
	}

	/**
	 * 통증 데이터 저장..
	 *
	 * @param record
	 */
	public void insertPainScale(MedicationRecord record) {
		String tableName = "te_pain_scale";
		// MedicationRecord.dosage is the measure time and the source of measure_date, times is the
		// pain level and taken is the upload flag, mirroring queryBowelOrPainScale.
		String columns = "(measure_date, measure_time, pain_level, upload)";
		String sql = "INSERT INTO " + tableName + " " + columns;

		String measureDate = dateFormatter.convertDateFormat(
						record.dosage, "yyyy-MM-dd'T'HH:mm:ss",
						"yyyy-MM-dd");

		String valueString = "VALUES (?, ?, ?, ?)";

		sql += valueString;
		database.execSQL(sql, new Object[] { String.valueOf(measureDate),
						String.valueOf(record.dosage), String.valueOf(record.times),
						String.valueOf(record.taken) });
	}

    /**
     * 활동 데이터 저장.
     * @param date      측정일자
     * @param record    활동 데이터(활동량)
     * @return
     */
    public int[] mergeActivity(String date, ActivityRecord record) {
        // Returns {insert, update}. The first slot is 1 or -1 from insertActivity when the day had
        // no row, otherwise 0. The second slot is the number of rows updated, otherwise 0.
        int[] result = new int[2];
        int   insert = 0;
        int   update = 0;

        // date is compared exactly with the stored date, so it must be the full stored text and
        // not only its day part.
        ActivityRecord[] mergeRecords = queryActivitiesByDate(date);

        if (mergeRecords == null) {    // 해당 날짜의 데이터가 없으면 insert
            insert = insertActivity(record);
        } else {
            String tabelName = "te_activity";
            String[] columns = { "calory", "walk_dur", "run_dur", "count", "update_time", "upload" };  // update하기 위한 컬럼

            ContentValues args = new ContentValues();
            // The new amounts are added to the first existing row, the one with the latest
            // update_time. For example, stored calory 120 and new 30 write 150, and merging
            // another 30 writes 180, because each call adds instead of replacing.
            args.put(columns[0], record.calory + mergeRecords[0].calory);  //  기존 활동량과 신규 활동량의 합으로 업데이트
            args.put(columns[1], record.walkDur + mergeRecords[0].walkDur);
            args.put(columns[2], record.runDur + mergeRecords[0].runDur);
            args.put(columns[3], record.count + mergeRecords[0].count);
            // update_time takes the new record's value rather than the larger of the two.
            args.put(columns[4], record.updateTime);
            // Resetting upload to 'N' queues the merged row for sending again. weight and user_idx
            // keep their stored values.
            args.put(columns[5], "N");

            // The update hits every row with this date, so if several rows share it they all
            // receive the sums based on the first row.
            update = database.update(tabelName, args, "date = ?", new String[] { String.valueOf(date) });
        }

        result[0] = insert;
        result[1] = update;
        return result;
    }

	/**
	 * 기존 데이터 조회 후 신규로 등록되는 데이터 추가하여 업데이트
	 * @param date      달력날짜(자기자신)
	 * @param record    해당 날짜의 신규 Activity 데이터
	 * @param measureCode     측정 항목 코드(걸음수, 칼로리, 걷기 시간, 달리기 시간)
	 */
	public int[] mergeActivityField(String date, ActivityRecord record, String measureCode) {
        // Returns {insert, update} in the same shape as mergeActivity.
        int[] result = new int[2];
        int insert = 0, update = 0;
        String column     = null;
        String condition  = null;
        int    tempValue  = 0;
        
        ActivityRecord[] mergeRecords = queryActivitiesByDate(date);

		// With no row for the date the whole record is inserted, not only the field named by
		// measureCode.
		if (mergeRecords == null) { // 해당 날짜의 데이터가 없으면 insert
			insert = insertActivity(record);
		} else {
			String tabelName = "te_activity";

			ContentValues args = new ContentValues();

			// Only the column for measureCode is summed: G_009STP updates count, G_009CAL calory,
			// G_009WT walk_dur and G_009RT run_dur. For example, stored count 4000 and new count
			// 1500 under G_009STP write 5500 and leave the other columns unchanged.
			if (measureCode.equals("G_009STP")) { // 걸음수
				column = "count";
				tempValue = mergeRecords[0].count;
				args.put(column, tempValue + record.count);
			
			} else if (measureCode.equals("G_009CAL")) { // 칼로리
				column = "calory";
				tempValue = mergeRecords[0].calory;
				args.put(column, tempValue + record.calory);
			
			} else if (measureCode.equals("G_009WT")) { // 걷기 시간
				column = "walk_dur";
				tempValue = mergeRecords[0].walkDur;
				args.put(column, tempValue + record.walkDur);
			
			} else if (measureCode.equals("G_009RT")) { // 달리기 시간
				column = "run_dur";
				tempValue = mergeRecords[0].runDur;
				args.put(column, tempValue + record.runDur);
			
			}

			// Unlike mergeActivity, upload and update_time are left unchanged. Any other code
			// leaves args empty, and SQLiteDatabase.update rejects empty values with
			// IllegalArgumentException.
			condition = "date = ?";
			update = database.update(tabelName, args, condition, new String[] { String.valueOf(date) });
		}

		result[0] = insert;
		result[1] = update;
		return result;
	}

	/**
	 * 기간별 일자 단위 활동량 합계 조회
	 * @param startDate    시작일자
	 * @param endDate      종료일자
	 * @param isForGraph   그래프용 데이터 여부(사용하지 않음)
	 * @return             ActivityRecord[]
	 */
	public ActivityRecord[] queryActivitySums(String startDate, String endDate, boolean isForGraph) {
		ActivityRecord[] records = null;

		String	tableName = "te_activity";
	    // Each column is an expression. Without aliases SQLite names the result column by the
	    // expression text, so getColumnIndex is given the same strings below.
	    String[] columns = {
	        "substr(date,0,11)",
	        "SUM(calory)",
	        "SUM(walk_dur)",
	        "SUM(run_dur)",
	        "SUM(count)",
	        "MAX(update_time)"
	    };
	    String whereClause = "date >= ? AND date <= ?";
	    // The bounds are widened to whole days. For example, endDate D becomes DT23:59:59, and a
	    // stored DT12:00:00 sorts below it as text, so the whole last day is included.
	    String[] whereArgs = { startDate + "T00:00:00", endDate + "T23:59:59" };

	    // Groups and orders by the day part, giving one summed row per day in ascending day order.
	    // The date field of each record holds only that day.
	    Cursor cursor = database.query(tableName, columns, whereClause, whereArgs, "substr(date,0,11)", null, "substr(date,0,11)");

	    int numberOfRecord = cursor.getCount();

	    // All records are allocated before filling, and an empty range returns null instead of an
	    // empty array.
	    if (numberOfRecord > 0) {
	    	records = new ActivityRecord[numberOfRecord];
	    	for (int index = 0; index < numberOfRecord; index++) {
	    		records[index] = new ActivityRecord(this);
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }

	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index].date = cursor.getString(cursor.getColumnIndex(columns[0]));
	    		records[index].calory = cursor.getInt(cursor.getColumnIndex(columns[1]));
	    		records[index].walkDur = cursor.getInt(cursor.getColumnIndex(columns[2]));
	    		records[index].runDur = cursor.getInt(cursor.getColumnIndex(columns[3]));
	    		records[index].count = cursor.getInt(cursor.getColumnIndex(columns[4]));
	    		records[index].updateTime = cursor.getString(cursor.getColumnIndex(columns[5]));
	    		// The loop ends early if the cursor runs out before the array is filled.
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    return records;
	}

	/**
	 * 업로드되지 않은 체중 데이터 조회
	 * @param count    row수
	 * @return         MeasureRecord[]
	 */
	public MeasureRecord[] queryPendingWeights(String count) {
		MeasureRecord[] 	records = null;
		// count is pasted after LIMIT as text, so it must be a number string; for example "20"
		// gives at most 20 unsent weights, newest first.
		Cursor cursor = database.rawQuery("SELECT measure_time, weight, bmi, upload FROM te_weight WHERE upload='N' ORDER BY measure_time DESC LIMIT " + count, null);

	    int numberOfRecord = cursor.getCount();

	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    }

	    if (cursor.moveToFirst() == true) {
	    	records = new MeasureRecord[numberOfRecord];
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new MeasureRecord(this);
	    		// Only measure_time, weight and BMI are copied; upload is selected but not read.
	    		records[index].name = cursor.getString(cursor.getColumnIndex("measure_time"));
	    		records[index].minValue = cursor.getDouble(cursor.getColumnIndex("weight"));
	    		records[index].value = cursor.getDouble(cursor.getColumnIndex("bmi"));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    return records;
	}
	
	/**
	 * 혈당 데이터 조회
	 * @param startDate    시작일자
	 * @param endDate      종료일자
	 * @param mealStatus
	 * @return             BloodSugarRecord[]
	 */
	public BloodSugarRecord[] queryBloodSugarRange(String startDate, String endDate, String mealStatus) {
		BloodSugarRecord[]	records = null;
		
		String	tableName = "te_blood_sugar";
	    String[] columns = {
	        "measure_time",
	        "measure_date",
	        "blood_sugar",
	        "condition",
	    	"normal_flag",
	        "comment",
	    	"user_response"
	    };
	    String whereClause;
	    String[] whereArgs;
	    
	    whereClause = "measure_time >= ? AND measure_time <= ?";
	    // A null or empty mealStatus leaves condition unfiltered; any other value must equal
	    // condition exactly.
	    if (mealStatus != null && mealStatus.equals("") == false) {
	    	whereClause = whereClause + " and condition = ?";
	    	// The bounds are widened to whole days as in queryActivitySums, so startDate and
	    	// endDate are yyyy-MM-dd days.
	    	whereArgs = new String[] { startDate + "T00:00:00", endDate + "T23:59:59", mealStatus };
	    } else {
	    	whereArgs = new String[] { startDate + "T00:00:00", endDate + "T23:59:59" };
	    }
	    // Newest first, so index 0 is the latest reading in the range.
	    Cursor cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, "measure_time DESC");
	    
	    int numberOfRecord = cursor.getCount();
	    
	    if (numberOfRecord > 0) {
	        records = new BloodSugarRecord[numberOfRecord];
	        for (int index = 0; index < numberOfRecord; index++) {
	        	records[index] = new BloodSugarRecord(this);
	        }
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    
	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index].measureTime   = cursor.getString(cursor.getColumnIndex(columns[0]));
	    		records[index].measureDate   = cursor.getString(cursor.getColumnIndex(columns[1]));
	    		records[index].bloodSugar    = cursor.getDouble(cursor.getColumnIndex(columns[2]));
	    		records[index].condition     = cursor.getString(cursor.getColumnIndex(columns[3]));
	    		// The upload flag is not selected, so record.upload stays unset on this path.
	    		records[index].comment       = cursor.getString(cursor.getColumnIndex(columns[5]));
	    		records[index].userResponse  = cursor.getString(cursor.getColumnIndex(columns[6]));
	    		records[index].normalFlag    = cursor.getString(cursor.getColumnIndex(columns[4]));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    return records;
	}
	
	/**
	 * 혈압 데이터 조회
	 * @param startDate    시작일자
	 * @param endDate      종료일자
	 * @param trsmitType   0이면 SYS, 그외는 맥박수
	 * @return             BloodPressureRecord[]
	 */
	public BloodPressureRecord[] queryBloodPressureRange(String startDate, String endDate, int trsmitType) {
		BloodPressureRecord[]	records = null;
		
		String	tableName = "te_blood_pressure";
	    String[] columns = {
	        "measure_time",
	        "systolic",
	        "diastolic",
	    	"pulse_rate",
	    	"measure_date"
	    };
	    String whereClause;
	    String[] whereArgs;
	    
	    // A filter is applied only when both bounds are non-null; if either is null every row is
	    // returned and trsmitType is ignored.
	    if (startDate != null && endDate != null) {
	    	if(trsmitType == 0 ){
	    		whereClause = "measure_time>=? AND measure_time<=? AND systolic >0";
	    	} else {
	    		whereClause = "measure_time>=? AND measure_time<=? AND pulse_rate >0";
	    	}
	    	// Unlike the sugar and weight ranges, the bounds are used as given, without T00:00:00
	    	// or T23:59:59. Callers must pass full timestamps if the end day is to be included.
	    	whereArgs = new String[] { startDate, endDate };
	    } else {
	    	whereClause = null;
	    	whereArgs = null;
	    }
	    Cursor cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, "measure_time DESC");
	    
	    int numberOfRecord = cursor.getCount();
	    
        // The array is sized from the count before any empty check. With zero rows moveToFirst
        // fails and null is returned instead of the empty array.
        records = new BloodPressureRecord[numberOfRecord];
	    
	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new BloodPressureRecord(this);
	    		records[index].measureTime = cursor.getString(cursor.getColumnIndex(columns[0]));
	    		records[index].systolic    = cursor.getInt(cursor.getColumnIndex(columns[1]));
	    		records[index].diastolic   = cursor.getInt(cursor.getColumnIndex(columns[2]));
	    		records[index].pulseRate   = cursor.getInt(cursor.getColumnIndex(columns[3]));
	    		records[index].measureDate = cursor.getString(cursor.getColumnIndex(columns[4]));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    
	    return records;
	}
	
	/**
	 * 목표 수치 조회
	 *
	 * @param itemCategoryCode
	 * @param measureCode
	 * @param goalTypeCode
	 * @return
	 */
	public double queryTargetValue(String itemCategoryCode, String measureCode, String goalTypeCode) {
		String	tableName = "te_target";
	    String[] columns = {
	        "value"
	    };

	    // Short goal codes are matched ignoring case and mapped to stored codes; for example, hi
	    // becomes G_040UL. Any other text, including a code already in full form, passes through
	    // unchanged.
	    if (goalTypeCode.equalsIgnoreCase("TG")) {
	    	goalTypeCode = "G_040TG";
	    } else if (goalTypeCode.equalsIgnoreCase("HI")) {
	    	goalTypeCode = "G_040UL";
	    } else if (goalTypeCode.equalsIgnoreCase("LW")) {
	    	goalTypeCode = "G_040LL";
	    } else if (goalTypeCode.equalsIgnoreCase("MAX")) {
	    	goalTypeCode = "G_040MX";
	    } else if (goalTypeCode.equalsIgnoreCase("MIN")) {
	    	goalTypeCode = "G_040MN";
	    }
	    
	    String whereClause = "item_category_cd = ?" +
	    					 " AND measure_item_cd = ?" +
	    					 " AND goal_type_cd = ?";
	    // All three codes must match exactly, and String.valueOf turns the two code arguments into
	    // text for binding.
	    String[] whereArgs = { String.valueOf(itemCategoryCode), String.valueOf(measureCode), goalTypeCode };
	    
	    Cursor cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, null);
	    
	    // Zero matches and more than one match both return 0, so a target counts only when exactly
	    // one row fits the three codes.
	    if (cursor.getCount() == 0 || cursor.getCount() >1 ) {
	    	cursor.close();
	    	return 0;
	    }

		double[] values;    
	    if (cursor.moveToFirst() == true) {
		    String valuesStr = cursor.getString(cursor.getColumnIndex(columns[0]));

		    // An empty stored value leaves a new double array whose only element is 0.0, so 0 is
		    // returned. Otherwise the text is parsed, for example 7.5 returns 7.5, and text that
		    // is not a number makes Double.valueOf throw NumberFormatException.
		    if (valuesStr.equals("") == false) {	
		    	values = new double[1];
		    	values[0] = Double.valueOf(cursor.getString(cursor.getColumnIndex(columns[0])));
		    } else {
		    	values = new double[1];
		    }
	    } else {
	    	cursor.close();
	    	return 0;
	    }
	    cursor.close();
	    return values[0];
	}

	/**
	 * 산소포화도 업데이트
	 *
	 * @param oxygenRecord
	 * @param record
	 * @return
	 */
	public int updateOxygenSaturation(TargetRecord oxygenRecord, NoticeInfo record) {

		String	tableName = "te_oxygen_saturation";
        // Rewrites the whole te_oxygen_saturation row from the notice and the record, with the
        // same field mapping as insertOxygenSaturation.
        String[] columns = {
            "measure_id",
            "user_idx",
            "measure_time",
            "measure_date",
            "oxygen_saturation",
            "pulse_rate",
            "comment",
            "normal_flag",
            "upload"
        };
        int	userIdx = new MemberDao(database).getUserIdx();
		String	measureDate = dateFormatter.convertDateFormat(record.body, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");

        ContentValues args = new ContentValues();
        args.put(columns[0], record.title);
        args.put(columns[1], userIdx);
        args.put(columns[2], record.body);
        args.put(columns[3], measureDate);
        args.put(columns[4], oxygenRecord.value);
        args.put(columns[5], oxygenRecord.count);
        args.put(columns[6], oxygenRecord.memo);
        args.put(columns[7], oxygenRecord.enabled);
        args.put(columns[8], oxygenRecord.status);
        // Rows are found by the record's name, its current measure time, while measure_time is set
        // to the notice body. The return value is the number of rows changed.
        int result = database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(oxygenRecord.name) });
        return result;
	}

	/**
	 * 혈압 항목별 값 업데이트
	 *
	 * @param measureTime
	 * @param measureCode    측정 항목 코드(이완기, 수축기, 맥박수)
	 * @param value
	 * @return
	 */
	public int updateBloodPressureValue(String measureTime, String measureCode, int value) {

		String	tableName = "te_blood_pressure";

        ContentValues args = new ContentValues();
        // M_1976 writes diastolic, M_1985 systolic and M_84197 pulse_rate. Any other code leaves
        // args empty, which SQLiteDatabase.update rejects with IllegalArgumentException.
        if (measureCode.equals("M_1976")) {
        	args.put("diastolic", value);
        } else if (measureCode.equals("M_1985")) {
        	args.put("systolic", value);
        } else if (measureCode.equals("M_84197")) {
        	args.put("pulse_rate", value);
        }
        return database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
	}

	/**
	 * 혈압 데이터 조회
	 * @param measureTime    혈압 측정 시간(기준 시간)
	 * @param isForGraph     그래프용 데이터 여부
	 * @return               BloodPressureRecord
	 */
	public BloodPressureRecord queryBloodPressureByTime(String measureTime, boolean isForGraph) {
		BloodPressureRecord	record = new BloodPressureRecord(this);

		String	tableName	= "te_blood_pressure";
	    String[] columns	= {
	        "measure_time",
	        "measure_date",
	        "systolic",
	        "diastolic",
	        "pulse_rate",
	        "comment",
	        "normal_flag",
	        "upload",
	        "user_response"
	    };

	    String whereClause = null;
	    String[] whereArgs = null;

	    // The time filter goes first, and graph mode appends its condition with AND when a time is
	    // present.
	    if (measureTime != null) {
	    	whereClause = "measure_time = ?";
	    	whereArgs = new String[] { measureTime };
	    }
	    // For example, a time T with isForGraph gives measure_time = ? AND normal_flag = 'Y'. No
	    // time and no graph mode give no filter, and the newest row overall is returned.
	    if (isForGraph) {
	    	if (whereClause == null) {
	    		whereClause = "normal_flag = 'Y'";
	    	} else {
	    		whereClause = whereClause + " AND normal_flag = 'Y'";
	    	}
	    }
	    Cursor cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, "measure_time DESC");

	    // Fills every selected column, including comment, flags and upload; no match gives null.
	    if (cursor.moveToFirst() == true) {
	    	record.measureTime 	= cursor.getString(cursor.getColumnIndex("measure_time"));
	    	record.measureDate 	= cursor.getString(cursor.getColumnIndex("measure_date"));
	    	record.systolic 	= cursor.getInt(cursor.getColumnIndex("systolic"));
	    	record.diastolic 	= cursor.getInt(cursor.getColumnIndex("diastolic"));
	    	record.pulseRate 	= cursor.getInt(cursor.getColumnIndex("pulse_rate"));
	    	record.comment 		= cursor.getString(cursor.getColumnIndex("comment"));
	    	record.normalFlag 	= cursor.getString(cursor.getColumnIndex("normal_flag"));
	    	record.userResponse = cursor.getString(cursor.getColumnIndex("user_response"));
	    	record.upload 		= cursor.getString(cursor.getColumnIndex("upload"));
	    } else {
	    	record = null;
	    }
	    cursor.close();

	    return record;
	}

	/**
	 * 체온 데이터 조회
	 * @param measureTime    체온 측정 시간
	 * @return               UnitRecord
	 */
	public UnitRecord queryTemperatureDetail(String measureTime) {
		UnitRecord 	record = null;

		String	tableName	= "te_temperature";
	    String[] columns	= {
	        "measure_id",
	        "user_idx",
	        "measure_time",
	        "measure_date",
	        "temperature",
	        "comment",
	        "user_response",
	        "normal_flag",
	        "upload"
	    };
	    String whereClause = "measure_time = ?";

	    // measure_time is matched exactly, so the sort only decides which of several rows with the
	    // same time is read.
	    Cursor cursor = database.query(tableName, columns, whereClause, new String[] { String.valueOf(measureTime) }, null, null, "measure_time DESC");

	    if (cursor.moveToFirst() == true) {
	    	record = new UnitRecord(this);
	    	// name receives measure_date and from receives measure_time here; the other fields
	    	// follow the updateTemperature mapping, and null is returned when nothing matches.
	    	record.name 	= cursor.getString(cursor.getColumnIndex("measure_date"));
	    	record.from 	= cursor.getString(cursor.getColumnIndex("measure_time"));
	    	record.memo 		= cursor.getString(cursor.getColumnIndex("comment"));
	    	record.to = cursor.getString(cursor.getColumnIndex("user_response"));
	    	record.enabled 	= cursor.getString(cursor.getColumnIndex("normal_flag"));
	    	record.low	= cursor.getDouble(cursor.getColumnIndex("temperature"));
	    }
	    cursor.close();

	    return record;
	}

	/**
	 * 체온 데이터 저장
	 * @param record
	 * @param message
	 */
	public void insertTemperature(UnitRecord record, NoticeInfo message) {
		String		tableName = "te_temperature";
		// Nine columns are filled from the notice (title, body, and the day of body) and from the
		// UnitRecord's low, memo, to, enabled and status fields. updateTemperature and the
		// temperature queries use the same mapping.
		String		columns = "(measure_id, user_idx, measure_time, measure_date, temperature, comment, user_response, normal_flag, upload)";
		String		sql = "INSERT INTO " + tableName + " " + columns;

		int			userIdx = new MemberDao(database).getUserIdx();
		String		measureDate = dateFormatter.convertDateFormat(message.body, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");

		String valueString = "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		sql += valueString;

		// A failed insert leaves no row, and the caller gets no sign of it.
		try {
			database.execSQL(sql, new Object[] { String.valueOf(message.title), userIdx,
					String.valueOf(message.body), String.valueOf(measureDate),
					record.low, String.valueOf(record.memo),
					String.valueOf(record.to), String.valueOf(record.enabled),
					String.valueOf(record.status) });
		} catch (SQLException e) {
			// 저장 실패는 무시
		}
	}

	/**
	 * 체중 데이터 조회
	 * @param startDate    시작일자
	 * @param endDate      종료일자
	 * @param isForGraph   그래프용 데이터 여부(사용하지 않음)
	 * @return             MeasureRecord[]
	 */
	public MeasureRecord[] queryWeightRange(String startDate, String endDate, boolean isForGraph) {
		MeasureRecord[]	records = null;

		String	tableName = "te_weight";
	    String[] columns = {
	        "measure_time",
	        "measure_date",
	        "weight",
	        "bmi",
	        "comment",
	        "normal_flag"
	    };
	    String whereClause = "measure_time >= ? AND measure_time <= ?";
	    // The bounds are widened to whole days, so startDate and endDate are yyyy-MM-dd days.
	    String[] whereArgs = { startDate + "T00:00:00", endDate + "T23:59:59" };

	    Cursor cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, "measure_time DESC");

	    int numberOfRecord = cursor.getCount();

	    if (numberOfRecord > 0) {
	        records = new MeasureRecord[numberOfRecord];
	        for (int index = 0; index < numberOfRecord; index++) {
	        	records[index] = new MeasureRecord(this);
	        }
	    } else {
	    	cursor.close();
	    	return null;
	    }

	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index].name = cursor.getString(cursor.getColumnIndex("measure_time"));
	    		// In this query unit receives measure_date and status receives the normal flag.
	    		records[index].unit = cursor.getString(cursor.getColumnIndex("measure_date"));
	    		records[index].memo = cursor.getString(cursor.getColumnIndex("comment"));
	    		records[index].status = cursor.getString(cursor.getColumnIndex("normal_flag"));
	    		// minValue first holds the raw weight. The next two lines derive maxValue from it
	    		// and only then round minValue itself.
	    		records[index].minValue = cursor.getDouble(cursor.getColumnIndex("weight"));
	    		// 0.453592를 곱한 값을 소수 첫째 자리로 반올림
	    		records[index].maxValue = Math.round(records[index].minValue * 0.453592 * 10.0) / 10.0;
	    		// The rounding comes after maxValue, so maxValue uses the unrounded weight. For
	    		// example, raw 150.04 gives maxValue 150.04 × 0.453592 = 68.0569, ×10 = 680.57,
	    		// rounded to 681, so 68.1; minValue becomes 1500.4, rounded to 1500, so 150.0.
	    		records[index].minValue = Math.round(records[index].minValue * 10.0) / 10.0;
	    		records[index].value = cursor.getDouble(cursor.getColumnIndex("bmi"));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    return records;
	}

	/**
	 * 업로드되지 않은 낙상 데이터 조회
	 * @return     DeviceRecord[]
	 */
	public DeviceRecord[] queryPendingFalls() {
		DeviceRecord[] 	records = null;

		String	tableName = "te_fall";
	    String[] columns = {
	        "measure_time",
	        "fall_flag",
	        "upload"
	    };
	    // Reads unsent falls only, newest first. Each record keeps name as the time, connected as
	    // the fall flag and enabled as the upload flag, as insertFall stores them.
	    Cursor cursor = database.query(tableName, columns, "upload = 'N'", null, null, null, "measure_time DESC");

	    int numberOfRecord = cursor.getCount();
	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    }
	    records = new DeviceRecord[numberOfRecord];

	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new DeviceRecord(this);
	    		records[index].name = cursor.getString(cursor.getColumnIndex(columns[0]));
	    		records[index].connected = cursor.getString(cursor.getColumnIndex(columns[1]));
	    		records[index].enabled = cursor.getString(cursor.getColumnIndex(columns[2]));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();

	    return records;
	}

	/**
	 * 체온 데이터 조회
	 * @param startDate    시작일자
	 * @param endDate      종료일자
	 * @return             UnitRecord[]
	 */
	public UnitRecord[] queryTemperatureRange(String startDate, String endDate) {
		UnitRecord[]	records = null;

		String	tableName = "te_temperature";
	    String[] columns = {
	        "measure_time",
	        "measure_date",
	        "temperature",
	        "comment",
	        "normal_flag"
	    };
	    String whereClause = "measure_time >= ? AND measure_time <= ?";
	    // The bounds are widened to whole days, as in the other date-based ranges.
	    String[] whereArgs = { startDate + "T00:00:00", endDate + "T23:59:59" };

	    Cursor cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, "measure_time DESC");

	    int numberOfRecord = cursor.getCount();

	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    }

	    // This extra UnitRecord serves only as the object whose convertTemperature is called for
	    // every row.
	    UnitRecord converter = new UnitRecord(this);
	    records = new UnitRecord[numberOfRecord];
	    for (int index = 0; index < numberOfRecord; index++) {
	    	records[index] = new UnitRecord(this);
	    }

	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index].from = cursor.getString(cursor.getColumnIndex(columns[0]));
	    		records[index].name = cursor.getString(cursor.getColumnIndex(columns[1]));
	    		records[index].memo = cursor.getString(cursor.getColumnIndex(columns[3]));
	    		records[index].enabled = cursor.getString(cursor.getColumnIndex(columns[4]));
	    		records[index].low = cursor.getDouble(cursor.getColumnIndex(columns[2]));
	    		// high is derived from low by convertTemperature, called with the Unicode degree
	    		// Fahrenheit sign (U+2109) and degree Celsius sign (U+2103) as its first two
	    		// arguments. low keeps the stored value.
	    		records[index].high = converter.convertTemperature("\u2109", "\u2103", records[index].low);
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    return records;
	}

	/**
	 * 배변 or 통증 업로드 업데이트
	 *
	 * @param tableName
	 * @param measureTime
	 * @param upload
	 */
	public int updateMeasurementUpload(String tableName, String measureTime, String upload) {
		int result = 0;
        String[] columns = { "upload" };

        ContentValues args = new ContentValues();
        args.put(columns[0], upload);

        // Only te_bowel_movement and te_pain_scale are updated; any other name returns 0 without
        // touching the database. Otherwise the result is the number of rows whose measure_time
        // matched.
        if (tableName.equals("te_bowel_movement")) {
        	result = database.update("te_bowel_movement", args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
        } else if (tableName.equals("te_pain_scale")) {
        	result = database.update("te_pain_scale", args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
        }
        return result;
	}

	/**
	 * 일자별 혈당 데이터 조회
	 * @param condition      측정 조건
	 * @param measureDate    측정일자
	 * @return               BloodSugarRecord
	 */
	public BloodSugarRecord queryBloodSugarByDate(String condition, String measureDate) {
		BloodSugarRecord	record;

		String	tableName = "te_blood_sugar";
	    String[] columns = {
	        "measure_time",
	        "measure_date",
	        "blood_sugar",
	        "condition",
	    	"normal_flag",
	        "comment",
	    	"user_response"
	    };
	    String whereClause = "measure_date = ?";
	    String[] whereArgs;
	    // As in queryBloodSugarRange, a null or empty condition means no condition filter. The
	    // newest reading of the day is returned, or null when there is none.
	    if (condition != null && condition.equals("") == false) {
	    	whereClause = whereClause + " and condition = ?";
	    	whereArgs = new String[] { String.valueOf(measureDate), condition };
	    } else {
	    	whereArgs = new String[] { String.valueOf(measureDate) };
	    }

	    Cursor cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, "measure_time DESC");

	    if (cursor.getCount() <= 0) {
	    	cursor.close();
	    	return null;
	    }

	    record = new BloodSugarRecord(this);

	    if (cursor.moveToFirst() == true) {
	    	record.measureTime   = cursor.getString(cursor.getColumnIndex("measure_time"));
	    	record.measureDate   = cursor.getString(cursor.getColumnIndex("measure_date"));
	    	record.bloodSugar    = cursor.getDouble(cursor.getColumnIndex("blood_sugar"));
	    	record.condition     = cursor.getString(cursor.getColumnIndex("condition"));
	    	record.comment       = cursor.getString(cursor.getColumnIndex("comment"));
	    	record.userResponse  = cursor.getString(cursor.getColumnIndex("user_response"));
	    	record.normalFlag    = cursor.getString(cursor.getColumnIndex("normal_flag"));
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();

	    return record;
	}

	/**
	 * 가장 최근 낙상 데이터 조회
	 * @return               DeviceRecord
	 */
	public DeviceRecord queryLatestFall() {
	    DeviceRecord	fallRecord;

		String	tableName = "te_fall";
	    String[] columns = {
	        "measure_time",
	        "fall_flag",
	        "upload"
	    };

	    // No filter and newest first, so the first row is the last fall whatever its upload state.
	    Cursor cursor = database.query(tableName, columns, null,
			null, null, null, "measure_time DESC");

	    if (cursor.getCount() <= 0) {
	    	cursor.close();
	    	return null;
	    }

	    fallRecord = new DeviceRecord(this);

	    if (cursor.moveToFirst() == true) {
	    	fallRecord.name = cursor.getString(cursor.getColumnIndex(columns[0]));
	    	fallRecord.connected = cursor.getString(cursor.getColumnIndex(columns[1]));
	    	fallRecord.enabled = cursor.getString(cursor.getColumnIndex(columns[2]));
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();

		return fallRecord;
	}
		
	/**
	 * 체온 데이터 조회
	 * @param measureTime    체온 측정 시간(기준 시간)
	 * @param isForGraph     그래프용 데이터 여부
	 * @return               UnitRecord
	 */
	public UnitRecord queryTemperatureByTime(String measureTime,  boolean isForGraph) {
		UnitRecord 	record = null;
		
		String	tableName	= "te_temperature";
	    String[] columns	= {
	        "measure_time",
	        "temperature",
	        "comment",
	        "user_response",
	    	"normal_flag"
	    };
	    
	    String whereClause = null;
	    Cursor cursor;
	    
	    // With no time, the query looks only at unsent rows (upload 'N'), newest first, and in
	    // graph mode only at normal ones. A reading already uploaded is never returned on this
	    // path.
	    if (measureTime == null) {
	    	whereClause = "upload = 'N'";
	    	if (isForGraph) {
	    		whereClause += " and normal_flag = 'Y'";
	    	}
	    	cursor = database.query(tableName, columns, whereClause, null, null, null, "measure_time DESC");
	    } else {
	    	// With a time, the row must match that time exactly, and in graph mode must also have
	    	// normal_flag 'Y'; no order is needed.
	    	if (isForGraph) {
	    		whereClause = "normal_flag = 'Y'";
	    		whereClause = whereClause + " AND measure_time = ?";
	    	} else {
	    		whereClause = "measure_time = ?";
	    	}
	    	cursor = database.query(tableName, columns, whereClause, new String[] { measureTime }, null, null, null);	    	
	    }
	    
	    // name is not set here, unlike queryTemperatureDetail; only from, memo, to, enabled and
	    // low are filled, and null is returned when nothing matches.
	    if (cursor.moveToFirst() == true) {
	    	record = new UnitRecord(this);
	    	record.from 	= cursor.getString(cursor.getColumnIndex(columns[0]));
	    	record.memo 		= cursor.getString(cursor.getColumnIndex(columns[2]));
	    	record.to = cursor.getString(cursor.getColumnIndex(columns[3]));
	    	record.enabled 	= cursor.getString(cursor.getColumnIndex(columns[4]));
	    	record.low	= cursor.getDouble(cursor.getColumnIndex(columns[1]));
	    }

	    cursor.close();
	    
	    return record;
	}

	/**
	 * 업로드되지 않은 체온 데이터 조회
	 * @param count    row수
	 * @return         UnitRecord[]
	 */
	public UnitRecord[] queryPendingTemperatures(String count) {
		UnitRecord[] 	records = null;
		// count goes after LIMIT as text. Rows are unsent temperatures, newest measure_time first,
		// and only the time and the value are copied.
		Cursor cursor = database.rawQuery("SELECT measure_time, temperature FROM te_temperature WHERE upload='N' ORDER BY measure_time DESC LIMIT " + count, null);

	    int numberOfRecord = cursor.getCount();

	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    }

	    if (cursor.moveToFirst() == true) {
	    	records = new UnitRecord[numberOfRecord];
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new UnitRecord(this);
	    		records[index].from = cursor.getString(cursor.getColumnIndex("measure_time"));
	    		records[index].low = cursor.getDouble(cursor.getColumnIndex("temperature"));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    return records;
	}
	
	/**
	 * 체온 데이터 조회
	 * @param count    row수
	 * @return         UnitRecord[]
	 */
	public UnitRecord[] queryRecentTemperatures(String count) {
		UnitRecord[] 	records = null;
		// Includes both sent and unsent rows, sorted by measure_date and then measure_time, both
		// descending, so the latest day's readings come first.
		Cursor cursor = database.rawQuery("SELECT measure_time, temperature, comment, user_response, normal_flag FROM te_temperature ORDER BY measure_date DESC, measure_time DESC LIMIT " + count, null);
	    
	    int numberOfRecord = cursor.getCount();
	    
	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    } else {
	    	records = new UnitRecord[numberOfRecord];
	    }
	    
	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new UnitRecord(this);
	    		records[index].from 	= cursor.getString(cursor.getColumnIndex("measure_time"));
	    		records[index].low = cursor.getDouble(cursor.getColumnIndex("temperature"));
	    		records[index].memo = cursor.getString(cursor.getColumnIndex("comment"));
	    		records[index].to = cursor.getString(cursor.getColumnIndex("user_response"));
	    		records[index].enabled = cursor.getString(cursor.getColumnIndex("normal_flag"));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    return records;
	}
	
	/**
	 * Returns every stored facility as MemberInfo, with number holding fcl_cd and name holding
	 * fcl_nm, ordered by code; returns null when the table is empty.
	 */
	public MemberInfo[] queryFacilities() {
		MemberInfo[] 	records = null;
		
		String	tableName	= "te_facility";
	    String[] columns	= {
	        "fcl_cd",
	        "fcl_nm"
	    };
	    String whereClause;
	    
	    whereClause = null;
	    Cursor cursor = database.query(tableName, columns, whereClause, null, null, null, "fcl_cd ASC");
	    
	    int numberOfRecord = cursor.getCount();
	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    }
	    records = new MemberInfo[numberOfRecord];
	    
	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new MemberInfo(this);
	    		records[index].number = cursor.getString(cursor.getColumnIndex(columns[0]));
	    		records[index].name = cursor.getString(cursor.getColumnIndex(columns[1]));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    
	    return records;
	}
	
	/**
	 * 혈당 데이터 조회
	 * @param count    row수
	 * @return         BloodSugarRecord[]
	 */
	public BloodSugarRecord[] queryRecentBloodSugars(String count) {
		BloodSugarRecord[] 	records = null;
		// There is no upload filter, unlike queryPendingBloodSugars; count is pasted after LIMIT
		// as text.
		Cursor cursor = database.rawQuery("SELECT measure_time, measure_date, blood_sugar, condition, normal_flag, comment, user_response FROM te_blood_sugar ORDER BY measure_date DESC, measure_time DESC LIMIT " + count, null);
	    
	    int numberOfRecord = cursor.getCount();
	    
	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    } else {
	    	records = new BloodSugarRecord[numberOfRecord];
	    }
	    
	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new BloodSugarRecord(this);
	    		records[index].measureTime 	= cursor.getString(cursor.getColumnIndex("measure_time"));
	    		records[index].measureDate = cursor.getString(cursor.getColumnIndex("measure_date"));
	    		records[index].bloodSugar = cursor.getDouble(cursor.getColumnIndex("blood_sugar"));
	    		records[index].condition = cursor.getString(cursor.getColumnIndex("condition"));
	    		records[index].comment = cursor.getString(cursor.getColumnIndex("comment"));
	    		records[index].userResponse = cursor.getString(cursor.getColumnIndex("user_response"));
	    		records[index].normalFlag = cursor.getString(cursor.getColumnIndex("normal_flag"));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    
	    return records;
	}
	
	/**
	 * 활동량 업로드 상태 업데이트
	 * @param date     달력날짜(자기자신)
	 * @param upload   업로드 상태
	 */
	public int[] updateActivityUpload(String date, String upload) {
		// Returns the same {insert, update} shape as the merge methods. insert is always 0 here,
		// and update is the number of rows with exactly this date.
		int[] result = new int[2];
		int 	insert = 0, update = 0;
		
		ContentValues args = new ContentValues();
	    args.put("upload", upload);
		
	    update = database.update("te_activity", args, "date = ?", new String[] { String.valueOf(date) });
	    result[0] = insert;
	    result[1] = update;
	    
	    return result;	
	}
	
	/**
	 * Activity Data 조회
	 * @param date     요청일자
	 * @param isUpdatedOnly
	 * @return         ActivityRecord
	 */
	public ActivityRecord queryActivityByDate(String date, boolean isUpdatedOnly) {
		ActivityRecord record = new ActivityRecord(this);
		
		String	tableName = "te_activity";
	    String[] columns = {
	        "date",
	        "calory",
	        "walk_dur",
	        "run_dur",
	    	"count"
	    };
	    
	    Cursor cursor = null;
	    // A null date returns the row with the greatest date; otherwise the date must match
	    // exactly. Only the first row is read, and no match gives null.
	    if (date == null) {
	    	cursor = database.query(tableName, columns, null, null, null, null, "date DESC");
	    } else {
	    	cursor = database.query(tableName, columns,
					"date = ?", new String[] { date }, null, null, null);
	    }
	    
	    if (cursor.moveToFirst() == true) {
	    	record.date = cursor.getString(cursor.getColumnIndex(columns[0]));
	    	record.calory = cursor.getInt(cursor.getColumnIndex(columns[1]));
	    	record.walkDur = cursor.getInt(cursor.getColumnIndex(columns[2]));
	    	record.runDur = cursor.getInt(cursor.getColumnIndex(columns[3]));
	    	record.count = cursor.getInt(cursor.getColumnIndex(columns[4]));
	    } else {
	    	record = null;
	    }
	    cursor.close();
		
		return record;
	}
	
	/**
	 * 입원 현황 데이터 조회
	 * @return     ProfileRecord
	 */
	public ProfileRecord queryPendingAdmission() {
		ProfileRecord record = null;

		// select * returns every admission column, and only the first unsent row is read. Without
		// ORDER BY, SQLite decides which row comes first.
		Cursor cursor = database.rawQuery("select * from te_admission where upload = 'N'", null);

		if (cursor.getCount() <= 0) {
			cursor.close();
			return null;
		}

		ProfileRecord admissionRecord;

		if (cursor.moveToFirst() == true) {
			record = new ProfileRecord(this);
			// record and admissionRecord point to the same object, so filling one fills the
			// returned value.
			admissionRecord = record;

			admissionRecord.flag = cursor.getString(cursor.getColumnIndex("upload"));
			admissionRecord.code = cursor.getString(cursor.getColumnIndex("visit_dt"));
			admissionRecord.label = cursor.getString(cursor.getColumnIndex("visit_start_dt"));
			admissionRecord.memo = cursor.getString(cursor.getColumnIndex("visit_dvsn"));
			admissionRecord.note = cursor.getString(cursor.getColumnIndex("visit_fcl_cd"));
			admissionRecord.status = cursor.getString(cursor.getColumnIndex("visit_fcl_nm"));
		} else {
			cursor.close();
			return null;
		}

		cursor.close();
		return record;
	}
	
	/**
	 * 산소포화도 데이터 조회
	 * @param measureTime    산소포화도 측정 시간(기준 시간)
	 * @param isForGraph     그래프용 데이터 여부
	 * @return               TargetRecord
	 */
	public TargetRecord queryOxygenSaturation(String measureTime,  boolean isForGraph) {
		TargetRecord 	record = null;
		
		String	tableName	= "te_oxygen_saturation";
	    String[] columns	= {
	        "measure_time",
	        "measure_date",
	        "oxygen_saturation",
	        "pulse_rate",
	    	"comment",
	        "normal_flag",
	        "upload"
	    };
	    
	    String whereClause = null;
	    String[] whereArgs = null;
	    Cursor cursor;
	    
	    // The filter is built as in queryBloodPressureByTime. name receives measure_time, period
	    // measure_date, value the saturation and count the pulse.
	    if (measureTime != null) {
	    	whereClause = "measure_time = ?";
	    	whereArgs = new String[] { measureTime };
	    }
	    if (isForGraph) {
	    	if (whereClause == null) {
	    		whereClause = "normal_flag = 'Y'";
	    	} else {
		    	whereClause = whereClause + " AND normal_flag = 'Y'";
	    	}
	    }
    	cursor = database.query(tableName, columns, whereClause, whereArgs, null, null, "measure_time DESC");	    	
	    
	    if (cursor.moveToFirst() == true) {
	    	record = new TargetRecord(this);
	    	record.name 	= cursor.getString(cursor.getColumnIndex(columns[0]));
	    	record.period 	= cursor.getString(cursor.getColumnIndex(columns[1]));
	    	record.value = cursor.getDouble(cursor.getColumnIndex(columns[2]));
	    	record.count 	= cursor.getInt(cursor.getColumnIndex(columns[3]));
	    	record.memo 		= cursor.getString(cursor.getColumnIndex(columns[4]));
	    	record.enabled 	= cursor.getString(cursor.getColumnIndex(columns[5]));
	    	record.status 		= cursor.getString(cursor.getColumnIndex(columns[6]));
	    }

	    cursor.close();
	    
	    return record;
	}
	
	/**
	 * 혈당 데이터 조회
	 * @param count    row수
	 * @return         BloodSugarRecord[]
	 */
	public BloodSugarRecord[] queryPendingBloodSugars(String count) {
		BloodSugarRecord[] 	records = null;
		
		// Unsent rows only, newest day and time first, with count pasted after LIMIT as text;
		// upload itself is not selected.
		Cursor cursor = database.rawQuery("SELECT measure_time, measure_date, blood_sugar, condition, normal_flag, comment, user_response FROM te_blood_sugar WHERE upload='N' ORDER BY measure_date DESC, measure_time DESC LIMIT " + count, null);
	    
	    int numberOfRecord = cursor.getCount();
	    
	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    } else {
	    	records = new BloodSugarRecord[numberOfRecord];
	    }
	    
	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new BloodSugarRecord(this);
	    		records[index].measureTime 	= cursor.getString(cursor.getColumnIndex("measure_time"));
	    		records[index].measureDate = cursor.getString(cursor.getColumnIndex("measure_date"));
	    		records[index].bloodSugar = cursor.getDouble(cursor.getColumnIndex("blood_sugar"));
	    		records[index].condition = cursor.getString(cursor.getColumnIndex("condition"));
	    		records[index].comment = cursor.getString(cursor.getColumnIndex("comment"));
	    		records[index].userResponse = cursor.getString(cursor.getColumnIndex("user_response"));
	    		records[index].normalFlag = cursor.getString(cursor.getColumnIndex("normal_flag"));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    
	    return records;
	}
	
	
	/**
	 * 혈당 condition 업데이트
	 * @param measureTime    혈당 측정 시간
	 * @param condition
	 */
	public int updateBloodSugarCondition(String measureTime, String condition) {
		String	tableName =  "te_blood_sugar";
		String[] columns =  {"condition"};

        ContentValues args = new ContentValues();
        args.put(columns[0], condition);
        
        // Returns the number of rows whose measure_time equals the argument. The new condition
        // then counts in the condition filters of queryBloodSugarRange, queryBloodSugarByDate and
        // queryMaxBloodSugar.
        return database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
	}
		
	/**
	 * 입원 현황 데이터 조회
	 * @return     ProfileRecord
	 */
	public ProfileRecord queryLatestAdmission() {
		ProfileRecord record = null;

		// visit_dt is sorted descending as text, so the latest visit comes first only while all
		// visit_dt values share one sortable format.
		Cursor cursor = database.rawQuery("select * from te_admission order by visit_dt desc", null);

		if (cursor.getCount() <= 0) {
			cursor.close();
			return null;
		}

		ProfileRecord admissionRecord;

		if (cursor.moveToFirst() == true) {
			record = new ProfileRecord(this);
			admissionRecord = record;

			admissionRecord.flag = cursor.getString(cursor.getColumnIndex("upload"));
			admissionRecord.code = cursor.getString(cursor.getColumnIndex("visit_dt"));
			admissionRecord.label = cursor.getString(cursor.getColumnIndex("visit_start_dt"));
			admissionRecord.memo = cursor.getString(cursor.getColumnIndex("visit_dvsn"));
			admissionRecord.note = cursor.getString(cursor.getColumnIndex("visit_fcl_cd"));
			admissionRecord.status = cursor.getString(cursor.getColumnIndex("visit_fcl_nm"));
		} else {
			cursor.close();
			return null;
		}

		cursor.close();
		return record;
	}
	
	/**
	 * 최대 혈당 get
	 *
	 * @param condition
	 * @return
	 */
	public double queryMaxBloodSugar(String condition) {

        // Returns the highest blood_sugar among rows with exactly this condition. The aggregate
        // returns one row even when nothing matches, with max NULL in that row.
        String string = "select max(blood_sugar) max from te_blood_sugar where condition = ?";

        // String.valueOf turns a null condition into the text null, which is then matched as an
        // ordinary value.
        Cursor include = database.rawQuery(string, new String[] { String.valueOf(condition) });

        if (include.getCount() <= 0) {
            include.close();
            return 0;
        }

        double maxBloodSugar;

        if (include.moveToFirst() == true) {
            maxBloodSugar = include.getDouble(include.getColumnIndex("max"));

            if (include.moveToNext()) {

            }
        } else {
            include.close();
            return 0;
        }
        include.close();

        return maxBloodSugar;
	}	
	
	/**
	 * 혈당 업로드 업데이트
	 * @param measureTime    혈당 측정 시간
	 * @param upload
	 * @return
	 */
	public int updateBloodSugarUpload(String measureTime, String upload) {
        String tableName = "te_blood_sugar";
        String[] columns = { "upload" };

        ContentValues args = new ContentValues();
        args.put(columns[0], upload);
        
        return database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
	}
	
	/**
	 * 목표 수치 전체 삭제
	 */
	public void deleteTargets() {
        String tableName = "te_target";
        // Removes every target row, so queryTargetValue returns 0 for any code until insertTarget
        // writes new rows.
        database.execSQL("delete from " + tableName);
	}

	/**
	 * 혈압 데이터 조회
	 *
	 * @param count    row수
	 * @return
	 */
	public BloodPressureRecord[] queryRecentBloodPressures(String count) {
		BloodPressureRecord[] records = null;
		// The leading and trailing spaces place this clause between the table name and ORDER BY;
		// dropping either one runs words together in the SQL. Rows without a positive systolic are
		// left out.
		String	where = " where systolic > 0 ";
		Cursor cursor = database.rawQuery("SELECT measure_time, measure_date, systolic, diastolic, pulse_rate, comment, normal_flag, user_response FROM te_blood_pressure" + where + "ORDER BY measure_date DESC, measure_time DESC LIMIT " + count, null);

		int numberOfRecord = cursor.getCount();

		if (numberOfRecord <= 0) {
			cursor.close();
			return null;
		} else {
			records = new BloodPressureRecord[numberOfRecord];
		}

		if (cursor.moveToFirst() == true) {
			for (int index = 0; index < records.length; index++) {
				records[index] = new BloodPressureRecord(this);
				records[index].measureTime = cursor.getString(cursor.getColumnIndex("measure_time"));
				records[index].measureDate = cursor.getString(cursor.getColumnIndex("measure_date"));
				records[index].systolic = cursor.getInt(cursor.getColumnIndex("systolic"));
				records[index].diastolic = cursor.getInt(cursor.getColumnIndex("diastolic"));
				records[index].pulseRate = cursor.getInt(cursor.getColumnIndex("pulse_rate"));
				records[index].comment = cursor.getString(cursor.getColumnIndex("comment"));
				records[index].normalFlag = cursor.getString(cursor.getColumnIndex("normal_flag"));
				records[index].userResponse = cursor.getString(cursor.getColumnIndex("user_response"));
				if (cursor.moveToNext() == false) {
					break;
				}
			}
		} else {
			cursor.close();
			return null;
		}
		cursor.close();

		return records;
	}

    /**
     * 혈압 업로드 업데이트
     *
     * @param measureTime
     * @param upload
     */
    public int updateBloodPressureUpload(String measureTime, String upload) {
        String tableName = "te_blood_pressure";
        String[] columns = { "upload" };

        ContentValues args = new ContentValues();
        args.put(columns[0], upload);

        // Changes upload on every blood pressure row with exactly this time and returns how many
        // changed.
        return database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
    }

    /**
	 * 병원 정보 전체 삭제
	 */
	public void deleteFacilities() {
        String tableName = "te_facility";
        // Clears the table, so queryFacilities and queryFacilityCode return null until
        // insertFacility adds rows again.
        database.execSQL("delete from " + tableName);	
	}

    /**
     * 산소포화도 데이터 조회
     *
     * @param count    row수
     * @return
     */
    public TargetRecord[] queryRecentOxygenSaturations(String count) {
        TargetRecord[] records = null;
        // All rows regardless of upload state, newest day and time first. name holds measure_time
        // and period holds measure_date.
        Cursor cursor = database.rawQuery("SELECT measure_time, measure_date, oxygen_saturation, pulse_rate, comment, normal_flag FROM te_oxygen_saturation ORDER BY measure_date DESC, measure_time DESC LIMIT " + count, null);

        int numberOfRecord = cursor.getCount();

        if (numberOfRecord <= 0) {
            cursor.close();
            return null;
        } else {
            records = new TargetRecord[numberOfRecord];
        }

        if (cursor.moveToFirst() == true) {
            for (int index = 0; index < records.length; index++) {
            	records[index] = new TargetRecord(this);
            	records[index].name = cursor.getString(cursor.getColumnIndex("measure_time"));
            	records[index].period = cursor.getString(cursor.getColumnIndex("measure_date"));
            	records[index].value = cursor.getDouble(cursor.getColumnIndex("oxygen_saturation"));
            	records[index].count = cursor.getInt(cursor.getColumnIndex("pulse_rate"));
            	records[index].memo = cursor.getString(cursor.getColumnIndex("comment"));
            	records[index].enabled = cursor.getString(cursor.getColumnIndex("normal_flag"));
                if (cursor.moveToNext() == false) {
                    break;
                }
            }
        } else {
            cursor.close();
            return null;
        }
        cursor.close();

        return records;
    }

    /**
     * 체중 업로드 업데이트
     *
     * @param measureTime
     * @param upload
     */
    public int updateWeightUpload(String measureTime, String upload) {
        String tableName = "te_weight";
        String[] columns = { "upload" };

        ContentValues args = new ContentValues();
        args.put(columns[0], upload);

        // Matched by exact measure_time, as queryPendingWeights reports it in each record's name.
        return database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
    }

    /**
     * 업로드되지 않은 혈압 데이터 조회
     *
     * @param count    row수
     * @return
     */
    public BloodPressureRecord[] queryPendingBloodPressures(String count) {
        BloodPressureRecord[] records = null;
        // Unlike queryRecentBloodPressures there is no systolic filter, so pulse-only rows are
        // included while unsent.
        Cursor cursor = database.rawQuery("SELECT measure_time, systolic, diastolic, pulse_rate FROM te_blood_pressure WHERE upload='N' ORDER BY measure_date DESC, measure_time DESC LIMIT " + count, null);

        int numberOfRecord = cursor.getCount();

        if (numberOfRecord <= 0) {
            cursor.close();
            return null;
        } else {
            records = new BloodPressureRecord[numberOfRecord];
        }

        if (cursor.moveToFirst() == true) {
            for (int index = 0; index < records.length; index++) {
            	records[index] = new BloodPressureRecord(this);
            	records[index].measureTime = cursor.getString(cursor.getColumnIndex("measure_time"));
            	records[index].systolic = cursor.getInt(cursor.getColumnIndex("systolic"));
            	records[index].diastolic = cursor.getInt(cursor.getColumnIndex("diastolic"));
            	records[index].pulseRate = cursor.getInt(cursor.getColumnIndex("pulse_rate"));
                if (cursor.moveToNext() == false) {
                    break;
                }
            }
        } else {
            cursor.close();
            return null;
        }
        cursor.close();

        return records;
    }

    /**
     * 체온 업로드 업데이트
     *
     * @param measureTime
     * @param upload
     */
    public int updateTemperatureUpload(String measureTime, String upload) {

        String tableName = "te_temperature";
        String[] columns = { "upload" };

        ContentValues args = new ContentValues();
        args.put(columns[0], upload);
        // Matched by exact measure_time, which queryPendingTemperatures returns in each record's
        // from field.
        return database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
    }

    /**
     * 업로드되지 않은 산소포화도 데이터 조회
     *
     * @param count    row수
     * @return
     */
    public TargetRecord[] queryPendingOxygenSaturations(String count) {
        TargetRecord[] records = null;
        // Unsent rows only; name holds the time, value the saturation and count the pulse.
        Cursor cursor = database.rawQuery("SELECT measure_time, oxygen_saturation, pulse_rate FROM te_oxygen_saturation WHERE upload='N' ORDER BY measure_date DESC, measure_time DESC LIMIT " + count, null);

        int numberOfRecord = cursor.getCount();

        if (numberOfRecord <= 0) {
            cursor.close();
            return null;
        } else {
            records = new TargetRecord[numberOfRecord];
        }

        if (cursor.moveToFirst() == true) {
            for (int index = 0; index < records.length; index++) {
            	records[index] = new TargetRecord(this);
            	records[index].name = cursor.getString(cursor.getColumnIndex("measure_time"));
            	records[index].value = cursor.getDouble(cursor.getColumnIndex("oxygen_saturation"));
            	records[index].count = cursor.getInt(cursor.getColumnIndex("pulse_rate"));
                if (cursor.moveToNext() == false) {
                    break;
                }
            }
        } else {
            cursor.close();
            return null;
        }
        cursor.close();

        return records;
    }

    /**
     * 낙상 업로드 업데이트
     *
     * @param measureTime
     * @param upload
     */
    public int updateFallUpload(String measureTime, String upload) {
        String tableName = "te_fall";
        String[] columns = { "upload" };
        
        ContentValues args = new ContentValues();
        args.put(columns[0], upload);

        // Matched by exact measure_time, which queryPendingFalls returns in each record's name.
        return database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
    }

    /**
     * 최대 혈압 get
     *
     * @param targetColumn
     * @return
     */
    public int queryMaxBloodPressure(String targetColumn) {
        // targetColumn is pasted in as a column name; for example, systolic gives the highest
        // systolic in the whole table. The alias max is what getColumnIndex looks up.
        String string = "select max(" + targetColumn	+ ") max from te_blood_pressure";

        Cursor include = database.rawQuery(string, null);

        if (include.getCount() <= 0) {
            include.close();
            return 0;
        }

        int maxBlood;
        if (include.moveToFirst() == true) {
        	maxBlood = include.getInt(include.getColumnIndex("max"));

            if (include.moveToNext()) {

            }
        } else {
            include.close();
            return 0;
        }
        include.close();

        return maxBlood;
    }

    /**
     * 재원 현황 업로드 업데이트
     *
     * @param visitDt
     * @param upload
     */
    public int updateAdmissionUpload(String visitDt, String upload) {
        String tableName = "te_admission";
        String[] columns = { "upload" };

        ContentValues args = new ContentValues();
        args.put(columns[0], upload);
        
        // Admission rows are matched by visit_dt instead of measure_time.
        return database.update(tableName, args, "visit_dt = ?", new String[] { String.valueOf(visitDt) });
    }

    /**
     * 산소포화도 데이터 조회
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public TargetRecord[] queryOxygenSaturationRange(String startDate, String endDate) {
        TargetRecord[] records = null;

        String tableName = "te_oxygen_saturation";
        String[] columns = { "measure_time", "oxygen_saturation", "pulse_rate", "measure_date" };
        String whereClause;
        String[] whereArgs;

        // Bounds are handled as in queryBloodPressureRange: both must be non-null and are used as
        // given, otherwise every row is returned.
        if (startDate != null && endDate != null) {
            whereClause = "measure_time>=? AND measure_time<=?";
            whereArgs = new String[] { startDate, endDate };
        } else {
            whereClause = null;
            whereArgs = null;
        }

        Cursor cursor = database.query(tableName, columns, whereClause, whereArgs,
                       null, null, "measure_time DESC");

        int numberOfRecord = cursor.getCount();

        // As in queryBloodPressureRange, a zero-row result returns null rather than this empty
        // array.
        records = new TargetRecord[numberOfRecord];

        if (cursor.moveToFirst() == true) {
            for (int index = 0; index < records.length; index++) {
            	records[index] = new TargetRecord(this);
            	records[index].name = cursor.getString(cursor.getColumnIndex("measure_time"));
            	records[index].value = cursor.getDouble(cursor.getColumnIndex("oxygen_saturation"));
            	records[index].count = cursor.getInt(cursor.getColumnIndex("pulse_rate"));
            	records[index].period = cursor.getString(cursor.getColumnIndex("measure_date"));
                if (cursor.moveToNext() == false) {
                    break;
                }
            }
        } else {
            cursor.close();
            return null;
        }
        cursor.close();

        return records;
    }

    /**
     * 체중 데이터 조회
     *
     * @param count    row수
     * @return
     */
    public MeasureRecord[] queryRecentWeights(String count) {
        MeasureRecord[] records = null;
        // Weights are returned unrounded here, and without the converted maxValue that
        // queryWeightRange adds.
        Cursor cursor = database.rawQuery("SELECT measure_time, weight, bmi, comment, normal_flag FROM te_weight ORDER BY measure_date DESC, measure_time DESC LIMIT " + count, null);

        int numberOfRecord = cursor.getCount();

        if (numberOfRecord <= 0) {
            cursor.close();
            return null;
        } else {
            records = new MeasureRecord[numberOfRecord];
        }

        if (cursor.moveToFirst() == true) {
            for (int index = 0; index < records.length; index++) {
                records[index] = new MeasureRecord(this);
                records[index].name = cursor.getString(cursor.getColumnIndex("measure_time"));
                records[index].value = cursor.getDouble(cursor.getColumnIndex("bmi"));
                records[index].memo = cursor.getString(cursor.getColumnIndex("comment"));
                records[index].status = cursor.getString(cursor.getColumnIndex("normal_flag"));
                records[index].minValue = cursor.getDouble(cursor.getColumnIndex("weight"));
                if (cursor.moveToNext() == false) {
                    break;
                }
            }
        } else {
            cursor.close();
            return null;
        }
        cursor.close();

        return records;
    }

    /**
     * 산소포화도 업로드 업데이트
     *
     * @param measureTime
     * @param upload
     */
    public int updateOxygenSaturationUpload(String measureTime, String upload) {
        String tableName = "te_oxygen_saturation";
        String[] columns = { "upload" };
        
        ContentValues args = new ContentValues();
        args.put(columns[0], upload);
        
        // Matched by exact measure_time, which the oxygen read methods return in each record's
        // name.
        return database.update(tableName, args, "measure_time = ?", new String[] { String.valueOf(measureTime) });
    }

    /**
	 * Activity Data 조회
	 * @param date     요청일자
	 * @return         ActivityRecord[]
	 */
	public ActivityRecord[] queryActivitiesByDate(String date) {
		ActivityRecord[] records = null;
		
		String	tableName = "te_activity";
	    String[] columns = {
	        "date",
	        "user_idx",
	        "calory",
	        "walk_dur",
	        "run_dur",
	    	"count",
	    	"weight",
	    	"update_time"
	    };
	    String whereClause = "date = ?";
	    
	    // update_time DESC puts the most recently updated row first, and mergeActivity and
	    // mergeActivityField add onto element 0.
	    Cursor cursor = database.query(tableName, columns, whereClause, new String[] { String.valueOf(date) }, null, null, "update_time DESC");
	    
	    int numberOfRecord = cursor.getCount();
	    // Returns null instead of an empty array when nothing matches; the merge methods take that
	    // null as the signal to insert.
	    if (numberOfRecord > 0) {
	    	records = new ActivityRecord[numberOfRecord];
	    	
	        for (int index = 0; index < records.length; index++) {
	        	records[index] = new ActivityRecord(this);
	        }
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    
	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		// Every selected column is copied, including user_idx and weight.
	    		records[index].date = cursor.getString(cursor.getColumnIndex(columns[0]));
	    		records[index].userIdx = cursor.getInt(cursor.getColumnIndex(columns[1]));
	    		records[index].calory = cursor.getInt(cursor.getColumnIndex(columns[2]));
	    		records[index].walkDur = cursor.getInt(cursor.getColumnIndex(columns[3]));
	    		records[index].runDur = cursor.getInt(cursor.getColumnIndex(columns[4]));
	    		records[index].count = cursor.getInt(cursor.getColumnIndex(columns[5]));
	    		records[index].weight = cursor.getInt(cursor.getColumnIndex(columns[6]));
	    		records[index].updateTime = cursor.getString(cursor.getColumnIndex(columns[7]));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
		
		return records;
	}

    /**
	 * 낙상 데이터 조회
	 * @param measureTime    낙상 감지 시간
	 * @return               DeviceRecord
	 */
	public DeviceRecord queryFallByTime(String measureTime) {
	    DeviceRecord	fallRecord;
	    
		String	tableName = "te_fall";
	    String[] columns = {
	        "measure_time",
	        "fall_flag",
	        "upload"
	    };
	    String whereClause = "measure_time = ?";
	    
	    // Exact time match; insertFall treats a non-null result as a duplicate and skips its
	    // insert.
	    Cursor cursor = database.query(tableName, columns, whereClause,
			new String[] { String.valueOf(measureTime) }, null, null, "measure_time DESC");
	    
	    if (cursor.getCount() <= 0) {
	    	cursor.close();
	    	return null;
	    }
	    
	    fallRecord = new DeviceRecord(this);
	    
	    if (cursor.moveToFirst() == true) {
	    	fallRecord.name = cursor.getString(cursor.getColumnIndex(columns[0]));
	    	fallRecord.connected = cursor.getString(cursor.getColumnIndex(columns[1]));
	    	fallRecord.enabled = cursor.getString(cursor.getColumnIndex(columns[2]));
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
		
		return fallRecord;
	}

    /**
     * 배변 or 통증 데이터 get..
     *
     * @param queryType
     * @return
     */
    public Object[] queryPendingMeasurements(String queryType) {

        // queryType must be te_bowel_movement or te_pain_scale. The result is a
        // AlarmRecord[] or a MedicationRecord[] typed as Object[], so callers cast it by
        // queryType.
        Cursor cursor = null;

        if (queryType.equals("te_bowel_movement")) {
            String[] columns = new String[] { "bm_idx", "measure_time", "bm_yn", "upload" };
            // Both branches read only unsent rows, newest first, with the same field mapping as
            // queryBowelOrPainScale.
            cursor = database.query(queryType, columns, "upload = 'N'", null, null, null, "measure_time DESC");

        } else if (queryType.equals("te_pain_scale")) {
            String[] columns = new String[] { "ps_idx", "measure_time",
                            "pain_level", "upload" };
            cursor = database.query(queryType, columns, "upload = 'N'", null, null,
                            null, "measure_time DESC");
        }

        // An unrecognised queryType leaves cursor null at this point.
        int numberOfRecord = cursor.getCount();

        if (numberOfRecord <= 0) {
            cursor.close();
            return null;
        }

        if (queryType.equals("te_bowel_movement")) {
            AlarmRecord[] bowelRecords = new AlarmRecord[numberOfRecord];
            if (cursor.moveToFirst()) {
                for (int index = 0; index < numberOfRecord; index++) {
                    bowelRecords[index] = new AlarmRecord(this);
                    bowelRecords[index].hour = cursor.getInt(cursor.getColumnIndex("bm_idx"));
                    bowelRecords[index].memo = cursor.getString(cursor.getColumnIndex("measure_time"));
                    bowelRecords[index].label = cursor.getString(cursor.getColumnIndex("bm_yn"));
                    bowelRecords[index].enabled = cursor.getString(cursor.getColumnIndex("upload"));
                    if (cursor.moveToNext() == false) {
                        break;
                    }
                }
            } else {
                cursor.close();
                return null;
            }
            cursor.close();
            return bowelRecords;
        } else if (queryType.equals("te_pain_scale")) {
            MedicationRecord[] painRecords = new MedicationRecord[numberOfRecord];
            if (cursor.moveToFirst()) {
                for (int index = 0; index < numberOfRecord; index++) {
                    painRecords[index] = new MedicationRecord(this);
                    painRecords[index].id = cursor.getInt(cursor.getColumnIndex("ps_idx"));
                    painRecords[index].dosage = cursor.getString(cursor.getColumnIndex("measure_time"));
                    painRecords[index].times = cursor.getInt(cursor.getColumnIndex("pain_level"));
                    painRecords[index].taken = cursor.getString(cursor.getColumnIndex("upload"));
                    if (cursor.moveToNext() == false) {
                        break;
                    }
                }
            } else {
                cursor.close();
                return null;
            }
            cursor.close();
            return painRecords;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
	 * 병원 코드 조회..
	 * @param hospitalName  병원 이름
	 * @return String       병원 코드 
	 */
	public String queryFacilityCode(String hospitalName) {
		String facilityCode = null;
		
		String	tableName = "te_facility";
	    String[] columns = {
	        "fcl_cd"
	    };
	    String whereClause = "fcl_nm = ?";
	    
	    // If several facilities share a name, the first code in ascending order is returned; no
	    // match gives null.
	    Cursor cursor = database.query(tableName, columns, whereClause, new String[] { String.valueOf(hospitalName) }, null, null, "fcl_cd ASC");
	    
	    if (cursor.getCount() <= 0) {
	    	cursor.close();
	    	return null;
	    }
	    
	    if (cursor.moveToFirst() == true) {
	    	facilityCode = cursor.getString(cursor.getColumnIndex(columns[0]));
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
		
		return facilityCode;
	}
	
	/**
	 * 일자별 합계 중 최대값 get..
	 * @param target    합산할 컬럼명
	 * @return
	 */
	public int queryMaxDailySum(String target) {
       // Sums the target column per day, then takes the largest daily sum. For example, one day
       // with rows 100 and 50 and another with 120 give 150. target is pasted into the SQL as a
       // column name.
       String string = "select max(sum) max from (select substr(date,0,11), sum(" + target + ") sum from te_activity group by substr(date,0,11))";

       Cursor include = database.rawQuery(string, null);

       if (include.getCount() <= 0) {
           include.close();
           return 0;
       }

       int sum;
       if (include.moveToFirst() == true) {
           // The alias max names the outer result. An empty table still gives one row, with max
           // NULL.
           sum = include.getInt(include.getColumnIndex("max"));

           if (include.moveToNext()) {

           }
       } else {
           include.close();
           return 0;
       }
       include.close();

       return sum;
	}
	
	/**
	 * 날짜별 누적값 get
	 * @param date
	 * @return
	 */
	public ActivityRecord querySumByDate(String date) {
	    ActivityRecord	aciityRecord;
	    
		String	tableName = "te_activity";
	    String[] columns = {
	        "SUM(calory)",
	        "SUM(walk_dur)",
	        "SUM(run_dur)",
	        "SUM(count)"
	    };
	    // date is compared with the day part of each stored date, so it should be a yyyy-MM-dd
	    // day. All rows of that day are summed into one record, whose date field stays unset.
	    String whereClause = "substr(date,0,11) = ?";
	    
	    Cursor cursor = database.query(tableName, columns, whereClause, new String[] { String.valueOf(date) }, "substr(date,0,11)", null, "substr(date,0,11)");
	    
	    if (cursor.getCount() <= 0) {
	    	cursor.close();
	    	return null;
	    }
	    
	    aciityRecord = new ActivityRecord(this);
	    
	    if (cursor.moveToFirst() == true) {
	    	// The column names are the expression texts from the select list, because the query
	    	// gives no aliases.
	    	aciityRecord.calory = cursor.getInt(cursor.getColumnIndex("SUM(calory)"));
	    	aciityRecord.walkDur = cursor.getInt(cursor.getColumnIndex("SUM(walk_dur)"));
	    	aciityRecord.runDur = cursor.getInt(cursor.getColumnIndex("SUM(run_dur)"));
	    	aciityRecord.count = cursor.getInt(cursor.getColumnIndex("SUM(count)"));

	    	if (cursor.moveToNext() == true) {
	    		
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
		
		return aciityRecord;
	}
	
	/**
	 * 활동량 데이터 조회
	 * @param count    row수
	 * @return         ActivityRecord[]
	 */
	public ActivityRecord[] queryRecentActivities(String count) {
		ActivityRecord[] 	records = null;
		// Only unsent rows are read (upload 'N'), ordered by date and then update_time, both
		// descending; count goes after LIMIT as text.
		Cursor cursor = database.rawQuery("SELECT date, calory, walk_dur, run_dur, count, update_time FROM te_activity WHERE upload='N' ORDER BY date DESC, update_time DESC LIMIT " + count, null);
	    
	    int numberOfRecord = cursor.getCount();
	    
	    if (numberOfRecord <= 0) {
	    	cursor.close();
	    	return null;
	    } else {
	    	records = new ActivityRecord[numberOfRecord];
	    }
	    
	    if (cursor.moveToFirst() == true) {
	    	for (int index = 0; index < records.length; index++) {
	    		records[index] = new ActivityRecord(this);
	    		records[index].date = cursor.getString(cursor.getColumnIndex("date"));
	    		records[index].calory = cursor.getInt(cursor.getColumnIndex("calory"));
	    		records[index].walkDur = cursor.getInt(cursor.getColumnIndex("walk_dur"));
	    		records[index].runDur = cursor.getInt(cursor.getColumnIndex("run_dur"));
	    		records[index].count = cursor.getInt(cursor.getColumnIndex("count"));
	    		records[index].updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
	    		if (cursor.moveToNext() == false) {
	    			break;
	    		}
	    	}
	    } else {
	    	cursor.close();
	    	return null;
	    }
	    cursor.close();
	    
	    return records;
	}

    /**
     * Weight Data 조회
     * @param measureTime   체중 측정 시간(기준 시간)
     * @return              MeasureRecord
     */
    public MeasureRecord queryWeightByTime(String measureTime) {
    	MeasureRecord 	record = new MeasureRecord(this);
        
        String tableName = "te_weight";
        String[] columns = { "measure_id", "user_idx", "measure_time", "bmi",
            "measure_date", "weight", "comment", "normal_flag" };
        
        String whereClause = "measure_time=?";

        // Exact time match. Only name, minValue and value are filled even though more columns are
        // selected, and no match gives null.
        Cursor cursor = database.query(tableName, columns, whereClause, new String[] { String.valueOf(measureTime) }, null, null, null);
        
        if (cursor.moveToFirst() == true) {
			record.name = cursor.getString(cursor.getColumnIndex("measure_time"));
			record.minValue = cursor.getDouble(cursor.getColumnIndex("weight"));
			record.value = cursor.getDouble(cursor.getColumnIndex("bmi"));
        } else {
        	record = null;
        }
        cursor.close();
        
        return record;
    }

    /**
     * 혈당 데이터 삭제
     * @param measureTime	혈당 측정 시간(기준 시간)
     */
    public void deleteBloodSugar(String measureTime) {
      	String sql = null;
      	if (measureTime != null) {
          sql = "DELETE FROM te_blood_sugar WHERE measure_time = ?";
      	}
      	// Deletes every te_blood_sugar row whose measure_time equals the argument, then returns
      	// nothing.
      	database.execSQL(sql, new Object[] { measureTime });
    }

    /**
     * 산소포화도 데이터 조회
     * @param measureDate   측정 일자
     * @return              TargetRecord
     */
    public TargetRecord queryOxygenSaturationByDate(String measureDate) {
    	TargetRecord record = null;

        String tableName = "te_oxygen_saturation";
        String[] columns = { "measure_time", "measure_date", "oxygen_saturation", "pulse_rate" };

        String whereClause = "measure_date = ?";
        
        // Reads the latest reading for the given measure_date, filling name, period, value and
        // count; returns null when the day has no reading.
        Cursor cursor = database.query(tableName, columns, whereClause, new String[] { String.valueOf(measureDate) },
                       null, null, "measure_time DESC");
        
        if (cursor.getCount() <= 0) {
            cursor.close();
            return null;
        } else {
        	record = new TargetRecord(this);
        }

        if (cursor.moveToFirst() == true) {
        	record.name = cursor.getString(cursor.getColumnIndex(columns[0]));
        	record.period = cursor.getString(cursor.getColumnIndex(columns[1]));
        	record.value = cursor.getDouble(cursor.getColumnIndex(columns[2]));
        	record.count = cursor.getInt(cursor.getColumnIndex(columns[3]));
            if (cursor.moveToNext() == false) {
            }
        } else {
            cursor.close();
            return null;
        }
        cursor.close();

        return record;    	
    }

    /**
     * 최대 산소포화도 get
     *
     * @param colunm
     * @return
     */
    public int queryMaxOxygenSaturation(String colunm) {
        // colunm is pasted in as a column name, for example pulse_rate, and the maximum is read
        // with getInt through the alias max.
        String string = "select max(" + colunm + ") max from te_oxygen_saturation";

        Cursor include = database.rawQuery(string, null);

        if (include.getCount() <= 0) {
            include.close();
            return 0;
        }

        int maxBlood;

        if (include.moveToFirst() == true) {
            maxBlood = include.getInt(include.getColumnIndex("max"));

            if (include.moveToNext()) {

            }
        } else {
            include.close();
            return 0;
        }
        include.close();

        return maxBlood;
    }

    /**
     * 산소포화도 데이터 조회
     * @param measureTime    산소포화도 측정 시간(기준 시간)
     * @return               TargetRecord
     */
    public TargetRecord queryOxygenSaturationByTime(
    											String measureTime) {
    	TargetRecord 	record = null;
        
        String tableName = "te_oxygen_saturation";
        String[] columns = { "measure_id", "user_idx", "measure_time", "measure_date",
            "oxygen_saturation", "pulse_rate", "comment", "normal_flag", "upload" };
        
        String whereClause = "measure_time = ?";

        // Exact time match. Fills period, name, memo, count, enabled and value, and leaves status
        // unset, unlike queryOxygenSaturation.
        Cursor cursor = database.query(tableName, columns, whereClause,
        								new String[] { String.valueOf(measureTime) }, null, null, "measure_time DESC");
        
        if (cursor.moveToFirst() == true) {
        	record = new TargetRecord(this);
        	record.period = cursor.getString(cursor.getColumnIndex("measure_date"));
        	record.name = cursor.getString(cursor.getColumnIndex("measure_time"));
        	record.memo = cursor.getString(cursor.getColumnIndex("comment"));
        	record.count = cursor.getInt(cursor.getColumnIndex("pulse_rate"));
        	record.enabled = cursor.getString(cursor.getColumnIndex("normal_flag"));
        	record.value = cursor.getDouble(cursor.getColumnIndex("oxygen_saturation"));
        } else {
        	record = null;
        }
        cursor.close();
        
        return record;
    }
    
}

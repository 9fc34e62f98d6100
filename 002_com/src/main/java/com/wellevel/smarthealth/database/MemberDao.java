/*
 * Keeps one member's data in SQLite: the single te_member row, the te_measure_alarm schedule and
 * the te_member_tile display flags. insertMember empties te_member before inserting, and the
 * update methods have no WHERE clause and change every row, so they depend on there being just
 * that one row. Getters return null when their table has no rows. The two alarm lookups compare
 * timestamp text from DateTimeUtils with stored start_day, end_day and alarm_time values, then
 * check the alarm's day schedule. The database handle and date helper are static and shared by
 * every instance.
 */
package com.wellevel.smarthealth.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import com.wellevel.smarthealth.util.DateTimeUtils;

public class MemberDao {
	/**
	 * Static but assigned in the constructor, so creating a new MemberDao points every existing
	 * instance at the newest handle.
	 */
	private static SQLiteDatabase db;
	private static DateTimeUtils dateUtil;

	public MemberDao(SQLiteDatabase db){
		this.db = db;
		this.dateUtil = new DateTimeUtils();
	}
	
	/**
	 * Returns user_idx from the first te_member row, or 0 when the table is empty; deleteMember
	 * treats 0 as wipe everything.
	 */
	public int getUserIdx() {
		String[] column = { "user_idx" };
		Cursor cursor = db.query("te_member", column, null, null, null, null, null);
		
		int user_idx = 0;
		if(cursor.moveToFirst()){
			user_idx = cursor.getInt(cursor.getColumnIndex("user_idx")); 
		}
				
		cursor.close();
		return user_idx;
	}
	
	/**
	 * A null WHERE clause updates every te_member row; returns the number of rows changed, which
	 * is 0 before any member is inserted.
	 */
	public int updateHeight(double height){
		ContentValues values = new ContentValues();
		String[] column = { "height", "update_time" };
		
		String date = dateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		
		values.put(column[0], height);
		values.put(column[1], date);
		
		int num = db.update("te_member", values, null, null);
		
		return num;
	}
	
	/**
	 * Writes profile fields into every te_member row and stamps update_time; the clean-up below
	 * changes the passed UserInfo in place.
	 */
	public int updateMember(UserInfo userinfo){
		ContentValues values = new ContentValues();
		String[] column = {"user_id", "patient_id", "visit_no", "name",
						   "birthday", "gender", "disease", "facility_dvsn",
						   "phone_num1", "phone_num2", "phone_num3", "phone_name1",
						   "phone_name2", "phone_name3", "service_start", "service_end",
						   "update_time", "em_id1", "em_id2", "em_id3",
						   "em_field1", "em_field2", "em_field3",
						   "survey_yn"};

		// Values that arrive as missing or as the text "null" are stored as empty strings
		if(userinfo.phoneNum1 == null || userinfo.phoneNum1.equals("null")) userinfo.phoneNum1 = "";
		if(userinfo.phoneNum2 == null || userinfo.phoneNum2.equals("null")) userinfo.phoneNum2 = "";
		if(userinfo.phoneNum3 == null || userinfo.phoneNum3.equals("null")) userinfo.phoneNum3 = "";
		if(userinfo.phoneName1 == null || userinfo.phoneName1.equals("null")) userinfo.phoneName1 = "";
		if(userinfo.phoneName2 == null || userinfo.phoneName2.equals("null")) userinfo.phoneName2 = "";
		if(userinfo.phoneName3 == null || userinfo.phoneName3.equals("null")) userinfo.phoneName3 = "";
		if(userinfo.emergencyId1 == null || userinfo.emergencyId1.equals("null")) userinfo.emergencyId1 = "";
		if(userinfo.emergencyId2 == null || userinfo.emergencyId2.equals("null")) userinfo.emergencyId2 = "";
		if(userinfo.emergencyId3 == null || userinfo.emergencyId3.equals("null")) userinfo.emergencyId3 = "";
		if(userinfo.emergencyField1 == null || userinfo.emergencyField1.equals("null")) userinfo.emergencyField1 = "";
		if(userinfo.emergencyField2 == null || userinfo.emergencyField2.equals("null")) userinfo.emergencyField2 = "";
		if(userinfo.emergencyField3 == null || userinfo.emergencyField3.equals("null")) userinfo.emergencyField3 = "";
		// surveyYn falls back to N instead of an empty string.
		if(userinfo.surveyYn == null || userinfo.surveyYn.equals("null")) userinfo.surveyYn = "N";
		
		// Runs after the null checks above, so replace never gets a null receiver; for example
		// 12-34 becomes 1234.
		userinfo.phoneNum1 = userinfo.phoneNum1.replace("-", "");
		userinfo.phoneNum2 = userinfo.phoneNum2.replace("-", "");
		userinfo.phoneNum3 = userinfo.phoneNum3.replace("-", "");
		
		String date = dateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		
		// Each index must match its position in the column array; index 16 is update_time and
		// takes the timestamp rather than a userinfo field.
		values.put(column[0], userinfo.userId);
		values.put(column[1], userinfo.patientId);
		values.put(column[2], userinfo.visitNo);
		values.put(column[3], userinfo.name);
		values.put(column[4], userinfo.birthday);
		values.put(column[5], userinfo.gender);
		values.put(column[6], userinfo.disease);
		values.put(column[7], userinfo.facilityDvsn);
		values.put(column[8], userinfo.phoneNum1);
		values.put(column[9], userinfo.phoneNum2);
		values.put(column[10], userinfo.phoneNum3);
		values.put(column[11], userinfo.phoneName1);
		values.put(column[12], userinfo.phoneName2);
		values.put(column[13], userinfo.phoneName3);
		values.put(column[14], userinfo.serviceStart);
		values.put(column[15], userinfo.serviceEnd);
		values.put(column[16], date);
		values.put(column[17], userinfo.emergencyId1);
		values.put(column[18], userinfo.emergencyId2);
		values.put(column[19], userinfo.emergencyId3);
		values.put(column[20], userinfo.emergencyField1);
		values.put(column[21], userinfo.emergencyField2);
		values.put(column[22], userinfo.emergencyField3);
		values.put(column[23], userinfo.surveyYn);
		
		int num = db.update("te_member", values, null, null);
		
		return num;
	}
	
	/**
	 * Overwrites login_id and passwd on every member row and stamps update_time.
	 */
	public int updateLogin(UserInfo2 login){
		ContentValues values = new ContentValues();
		String[] column = { "login_id", "passwd", "update_time" };
		
		String date = dateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		
		values.put(column[0], login.userId);
		values.put(column[1], login.password);
		values.put(column[2], date);
		
		int num = db.update("te_member", values, null, null);
		
		return num;
	}
	
	/**
	 * Only height and weight change; waist keeps its stored value.
	 */
	public int updateBody(BodyMetrics metrics){
		ContentValues values = new ContentValues();
		String[] column = { "height", "weight", "update_time" };
		
		String date = dateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		
		values.put(column[0], metrics.height);
		values.put(column[1], metrics.weight);
		values.put(column[2], date);
		
		int num = db.update("te_member", values, null, null);
		
		return num;
	}
	
	/**
	 * 0 removes every row; any other value deletes only the row with that user_idx, appended to
	 * the SQL as an int.
	 */
	public void deleteMember(int user_idx){
		String sql;
		
		if(user_idx == 0)
			sql = "DELETE FROM te_member";
		else
			sql = "DELETE FROM te_member WHERE user_idx = " + user_idx;
		
		db.execSQL(sql);
	}
	
	/**
	 * Appends one alarm row and never removes older ones, so replacing the set needs
	 * deleteMeasureAlarms first. Each field goes through String.valueOf, so all seven values bind
	 * as text, with update_time set to now.
	 */
	public void insertMeasureAlarm(MeasureAlarm obj){
		String sql1, sql2;
		String date = dateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		
		// No space is needed before VALUES because the column list ends with a closing
		// parenthesis.
		sql1 = "INSERT INTO te_measure_alarm (item_name, alarm_time, start_day, end_day, update_time, days_div, interval_days)";																				   
		sql2 = "VALUES (?, ?, ?, ?, ?, ?, ?)";
		
		db.execSQL(sql1+sql2, new Object[]{ String.valueOf(obj.itemName), String.valueOf(obj.alarmTime), String.valueOf(obj.startDay),
				String.valueOf(obj.endDay), date, String.valueOf(obj.daysDiv), String.valueOf(obj.intervalDays) });
	}
	
	/**
	 * Builds a fresh member row from login, profile and body data, with phone numbers stripped of
	 * hyphens as in updateMember.
	 */
	public void insertMember(UserInfo2 login, UserInfo userinfo, BodyMetrics metrics){
		String sql1, sql2;
		
		userinfo.phoneNum1 = userinfo.phoneNum1.replace("-", "");
		userinfo.phoneNum2 = userinfo.phoneNum2.replace("-", "");
		userinfo.phoneNum3 = userinfo.phoneNum3.replace("-", "");
		
		String date = dateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		
		sql1 = "INSERT INTO te_member (login_id, passwd, user_id, patient_id, visit_no, name, birthday, gender, disease, facility_dvsn, phone_num1, phone_num2, phone_num3, phone_name1, phone_name2, phone_name3, service_start, service_end, height, weight, waist, update_time)";																				   
		sql2 = "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
		// Only one member row is kept
		deleteMember(0);
		// The 22 bound values follow the 22 listed columns in order; gender, the phone numbers and
		// the three metrics are passed as they are, the rest as text through String.valueOf.
		db.execSQL(sql1+sql2, new Object[]{ String.valueOf(login.userId), String.valueOf(login.password), String.valueOf(userinfo.userId),
				String.valueOf(userinfo.patientId), String.valueOf(userinfo.visitNo), String.valueOf(userinfo.name), String.valueOf(userinfo.birthday),
				userinfo.gender, String.valueOf(userinfo.disease), String.valueOf(userinfo.facilityDvsn), userinfo.phoneNum1, userinfo.phoneNum2,
				userinfo.phoneNum3, String.valueOf(userinfo.phoneName1), String.valueOf(userinfo.phoneName2), String.valueOf(userinfo.phoneName3),
				String.valueOf(userinfo.serviceStart), String.valueOf(userinfo.serviceEnd), metrics.height, metrics.weight, metrics.waist, date });
	}
	
	/**
	 * Appends one tile row, binding label and flag as text through String.valueOf.
	 */
	public void insertMemberTile(LoginState tiles){
		String sql1, sql2;

		sql1 = "INSERT INTO te_member_tile (tile_cd, display_yn)";																				   
		sql2 = "VALUES (?, ?)";
		
		db.execSQL(sql1+sql2, new Object[]{ String.valueOf(tiles.label), String.valueOf(tiles.flag) });
	}
	
	/**
	 * Returns null instead of an empty object when no member row exists.
	 */
	public UserInfo2 getLogin(){
		String[] column = { "login_id", "passwd" };
		
		UserInfo2 login = new UserInfo2(this);
		Cursor cursor = db.query("te_member", column, null, null, null, null, null);
		
		if(cursor.moveToFirst()){
			login.userId = cursor.getString(cursor.getColumnIndex("login_id")); 
			login.password = cursor.getString(cursor.getColumnIndex("passwd")); 
		}else{
			login = null;
		}
		
		cursor.close();
		
		return login;
	}
	
	/**
	 * Returns null when no member row exists; gender is read as an int and height as text.
	 */
	public UserInfo getMember(){
		String[] column = { "user_id", "patient_id", "visit_no", "name", "height", 
				            "birthday", "gender", "disease", "facility_dvsn", "phone_num1", 
				            "phone_num2", "phone_num3", "phone_name1", "phone_name2", "phone_name3",
				            "em_id1", "em_id2", "em_id3", "em_field1", "em_field2",
				            "em_field3", "service_start", "service_end"};
		
		UserInfo userinfo = new UserInfo(this);
		Cursor cursor = db.query("te_member", column, null, null, null, null, null);
		
		if(cursor.moveToFirst()){
			userinfo.userId = cursor.getString(cursor.getColumnIndex("user_id")); 
			userinfo.patientId = cursor.getString(cursor.getColumnIndex("patient_id")); 
			userinfo.visitNo = cursor.getString(cursor.getColumnIndex("visit_no")); 
			userinfo.name = cursor.getString(cursor.getColumnIndex("name"));	
			userinfo.height = cursor.getString(cursor.getColumnIndex("height"));
			userinfo.birthday = cursor.getString(cursor.getColumnIndex("birthday"));	
			userinfo.gender = cursor.getInt(cursor.getColumnIndex("gender"));		
			userinfo.disease = cursor.getString(cursor.getColumnIndex("disease"));
			userinfo.facilityDvsn = cursor.getString(cursor.getColumnIndex("facility_dvsn"));
			userinfo.phoneNum1 = cursor.getString(cursor.getColumnIndex("phone_num1"));
			userinfo.phoneNum2 = cursor.getString(cursor.getColumnIndex("phone_num2"));	
			userinfo.phoneNum3 = cursor.getString(cursor.getColumnIndex("phone_num3"));
			userinfo.phoneName1 = cursor.getString(cursor.getColumnIndex("phone_name1"));
			userinfo.phoneName2 = cursor.getString(cursor.getColumnIndex("phone_name2"));	
			userinfo.phoneName3 = cursor.getString(cursor.getColumnIndex("phone_name3"));
			userinfo.emergencyId1 = cursor.getString(cursor.getColumnIndex("em_id1"));	
			userinfo.emergencyId2 = cursor.getString(cursor.getColumnIndex("em_id2"));	
			userinfo.emergencyId3 = cursor.getString(cursor.getColumnIndex("em_id3"));
			userinfo.emergencyField1 = cursor.getString(cursor.getColumnIndex("em_field1"));	
			userinfo.emergencyField2 = cursor.getString(cursor.getColumnIndex("em_field2"));	
			userinfo.emergencyField3 = cursor.getString(cursor.getColumnIndex("em_field3"));	
			userinfo.serviceStart = cursor.getString(cursor.getColumnIndex("service_start"));	
			userinfo.serviceEnd = cursor.getString(cursor.getColumnIndex("service_end"));	
			
		}else{
			userinfo = null;
		}
		
		cursor.close();
		
		return userinfo;
	}
	
	/**
	 * Returns null when no member row exists.
	 */
	public BodyMetrics getBody(){
		String[] column = { "height", "weight", "waist" };
		
		BodyMetrics metrics = new BodyMetrics(this);
		Cursor cursor = db.query("te_member", column, null, null, null, null, null);
		
		if(cursor.moveToFirst()){
			// With a stored height of 70 and weight of 150, heightCm becomes 177.8 and weightKg
			// 68.0388.
			metrics.height = cursor.getDouble(cursor.getColumnIndex("height")); 
			metrics.weight = cursor.getDouble(cursor.getColumnIndex("weight")); 
			metrics.waist = cursor.getDouble(cursor.getColumnIndex("waist")); 
			
			// inches to centimeters, pounds to kilograms
			metrics.heightCm = metrics.height * 2.54;
			metrics.weightKg = metrics.weight * 0.453592;
		}else{
			metrics = null;
		}
		
		cursor.close();
		
		return metrics;
	}
	
	/**
	 * Finds the earliest alarm still due, searching today first and then tomorrow, and returns its
	 * full timestamp and item name, or null when neither day yields one.
	 */
	public String[] getNextAlarm(){
		String date;
		String atime;
		String[] nextAlarm;
		// i = 0 covers the rest of today, i = 1 all of tomorrow; 1000*60*60*24 is one day in
		// milliseconds, 86,400,000, which fits in an int.
		for(int i = 0; i<2; i++){
			date = dateUtil.formatDate(System.currentTimeMillis()+(1000 * 60 * 60 * 24 * i), "yyyy-MM-dd'T'HH:mm:ss");
			if(i == 1){//다음날이 되었을때는 00:00:00으로 변경
				// Moving tomorrow to midnight lets every alarm time on that day pass the
				// later-than test in the query.
				date = dateUtil.convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T00:00:00";
			}	
			atime = dateUtil.convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "T";
			Calendar calendar = dateUtil.parseCalendar(atime.substring(0, 10));//2014-06-01의 형태이므로 앞에 10자리만 뺀다.
			int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);			
			// Text comparison works because every timestamp shares the yyyy-MM-dd'T'HH:mm:ss
			// layout; prefix||alarm_time||':00' builds a full timestamp from an hours-and-minutes
			// alarm_time, so only alarms later than date pass. As an aggregate without GROUP BY
			// the query returns one row even when nothing matches, with MIN(alarm_time) null.
			// SQLite takes the bare columns from the row holding the minimum.
			String query="select MIN(alarm_time), item_name, start_day, days_div, interval_days" +
					" from te_measure_alarm" +
					" where (start_day <= '" + date + "') AND (" +
					"end_day > '" + date + "') and ( '" + atime + "'||alarm_time||':00' > '" + date + "') ";
			
			String alarmtime="",startDay="",daysDiv="",item_name="",interval_days="";
			Boolean isCheck;
			Cursor c = db.rawQuery(query, null);
			
			// For this aggregate getCount is 1 even with no match, so the real no-match test is
			// the alarmtime null check below.
			if(c.getCount() > 0){
				if(c.moveToFirst()){
					alarmtime = c.getString(c.getColumnIndex("MIN(alarm_time)"));
					item_name = c.getString(c.getColumnIndex("item_name"));
					startDay = c.getString(c.getColumnIndex("start_day"));
					daysDiv = c.getString(c.getColumnIndex("days_div"));
					interval_days = c.getString(c.getColumnIndex("interval_days"));
					
					if(alarmtime != null){
						// Only the earliest alarm of the day is tested against its schedule; if it
						// does not fall on this day, the loop moves to the next day.
						isCheck = false;
						if(daysDiv.equals("G_046DAY") && interval_days.equals("1")){//매일
							isCheck = true;
						}else if(daysDiv.equals("G_046DAY") && !interval_days.equals("1")){//N일주기
							// Fires when the day count from start_day is a multiple of the
							// interval: 6 days with interval 3 gives 6 % 3 == 0 and fires, 7 days
							// does not.
							long day = dateUtil.daysBetween(startDay.substring(0, 10), atime.substring(0, 10));
							if(day%Integer.parseInt(interval_days) == 0){
								isCheck = true;
							}
						}else if(daysDiv.equals("G_046DOW") && interval_days.contains(String.valueOf(dayofweek))){//주간일자(1:일요일 ~ 7:토요일)
							isCheck = true;
						}
						
						if(isCheck){
							// The result is yyyy-MM-ddTHH:mm:00 for the chosen day plus the item
							// name; the cursor is closed before this early return.
							alarmtime = atime+alarmtime+":00";
							nextAlarm = new String[]{alarmtime, item_name};
							c.close();
							return nextAlarm;
						}
					}
				}
			}
			
			c.close();
		}
		
		return null;
	}
	
	/**
	 * Same lookup as getNextAlarm but for the current minute only: the timestamp has no seconds
	 * and the query needs prefix||alarm_time to equal it exactly, so an alarm matches only during
	 * its own minute. Returns the same two-element array, or null.
	 */
	public String[] getCurrentAlarm(){
		String date;
		String atime;
		String[] nextAlarm;
		
		date = dateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm");
		atime = dateUtil.convertDateFormat(date, "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd") + "T";
		
		Calendar calendar = dateUtil.parseCalendar(atime.substring(0, 10));//2014-06-01의 형태이므로 앞에 10자리만 뺀다.
		int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);			
		String query="select MIN(alarm_time), item_name, start_day, days_div, interval_days" +
				 " from te_measure_alarm" +
				 " where (start_day <= '" + date + "') AND (" +
				 "end_day > '" + date + "') and ( '" + atime + "'||alarm_time = '" + date + "') ";
				
		String alarmtime="",startDay="",daysDiv="",item_name="",interval_days="";
		Boolean isCheck;
		Cursor c = db.rawQuery(query, null);
			
		// An aggregate query always yields one row, so a missing alarm shows up as a null
		// MIN(alarm_time), not as an empty cursor.
		if(c.getCount() > 0){
			if(c.moveToFirst()){
				alarmtime = c.getString(c.getColumnIndex("MIN(alarm_time)"));
				item_name = c.getString(c.getColumnIndex("item_name"));
				startDay = c.getString(c.getColumnIndex("start_day"));
				daysDiv = c.getString(c.getColumnIndex("days_div"));
				interval_days = c.getString(c.getColumnIndex("interval_days"));
					
				if(alarmtime != null){
					isCheck = false;
					if(daysDiv.equals("G_046DAY") && interval_days.equals("1")){//매일
						isCheck = true;
					}else if(daysDiv.equals("G_046DAY") && !interval_days.equals("1")){//N일주기
						long day = dateUtil.daysBetween(startDay.substring(0, 10), atime.substring(0, 10));
						if(day%Integer.parseInt(interval_days) == 0){
							isCheck = true;
						}
					}else if(daysDiv.equals("G_046DOW") && interval_days.contains(String.valueOf(dayofweek))){//주간일자(1:일요일 ~ 7:토요일)
						isCheck = true;
					}
					
					if(isCheck){
						alarmtime = atime+alarmtime+":00";
						nextAlarm = new String[]{alarmtime, item_name};
						c.close();
						return nextAlarm;
					}
				}
			}
		}
			
		c.close();
		
		return null;
	}
	
	/**
	 * Returns one LoginState per te_member_tile row in cursor order, or null rather than an empty
	 * array when the table is empty.
	 */
	public LoginState[] getTiles(){
		String[] column = { "tile_cd", "display_yn" };
		
		LoginState[] tiles = null;
		Cursor cursor = db.query("te_member_tile", column, null, null, null, null, null);
		
		int count = cursor.getCount();	
		tiles = new LoginState[count];
		
		if(cursor.moveToFirst()){
			for(int i=0;i<count;i++) {
				tiles[i] = new LoginState(this);// 데이터 객체 생성
				
				tiles[i].label = cursor.getString(cursor.getColumnIndex("tile_cd")); 
				tiles[i].flag = cursor.getString(cursor.getColumnIndex("display_yn")); 

				// Stops early if the cursor runs out before count entries are filled.
				if (!cursor.moveToNext()) break;	
			}
		}else{
			tiles = null;
		}
		
		cursor.close();
		
		return tiles;
	}
	
	/**
	 * Removes every alarm row; insertMeasureAlarm only appends.
	 */
	public void deleteMeasureAlarms(){
		db.execSQL("delete from te_measure_alarm;");
	}
	
	/**
	 * Removes every tile row; insertMemberTile only appends.
	 */
	public void deleteMemberTiles(){
		db.execSQL("delete from te_member_tile;");
	}
}

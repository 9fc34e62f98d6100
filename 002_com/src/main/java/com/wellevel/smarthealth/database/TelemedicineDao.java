/*
 * Reads and writes appointment rows in the te_telemedicine table through one SQLite handle shared
 * by all instances. Writers insert a full row, overwrite a row by appointment_no or change only
 * its status, and deleteAll clears the table. Readers pick rows whose service_dt is after now
 * minus a minute window and not before today's midnight, earliest first. They then return one
 * Appointment, a count, a flat list or a list with null separators. Time bounds are compared as
 * text in the yyyy-MM-dd'T'HH:mm:ss pattern, so stored service_dt values must use that zero-padded
 * form to order correctly.
 */
package com.wellevel.smarthealth.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class TelemedicineDao
{
	/**
	 * Static, so each constructor call replaces the handle used by every instance, and no method
	 * may run before one instance has been built.
	 */
	private static SQLiteDatabase database;
	
	public TelemedicineDao(SQLiteDatabase database)
	{
		TelemedicineDao.database = database;
	}
	
	/**
	 * Writes all eleven columns, key included, onto the row whose appointment_no matches and
	 * returns the number of rows changed; 0 means no such row, and nothing is inserted.
	 */
	public int updateAppointment(Appointment a)
	{
		ContentValues v = new ContentValues();

		String[] column =
		{
				// Primary Key
				"appointment_no",			// 예약번호

				// Value
				"status_cd",				// 진료예약상태코드
				"facility_cd",				// 악원식별자
				"service_dt",				// 진료예약일시
				"visit_no",					// 접수번호
				"telemedicine_physician_nm",// 담당의사명
				"telemedicine_physician_id",// 담당의사ID
				"profesional_filed_nm",		// 전문진료과목
				"facility_nm",				// 병원명
				"sms_receipt_yn",			// SMS 수신여부
				"cell_phone_no"				// 휴대폰번호
		};

		// Primary Key
		v.put(column[0],a.appointmentNo);

		// Value
		v.put(column[1],a.statusCd);
		v.put(column[2],a.facilityCd);
		v.put(column[3],a.serviceDt);
		v.put(column[4],a.visitNo);
		v.put(column[5],a.physicianName);
		v.put(column[6],a.physicianId);
		v.put(column[7],a.professionalFieldName);
		v.put(column[8],a.facilityName);
		v.put(column[9],a.smsReceiptYn);
		v.put(column[10],a.cellPhoneNo);

		// The key is bound through String.valueOf, so a null appointmentNo matches only a row
		// keyed by the text null.
		return database.update("te_telemedicine",v,"appointment_no = ?",new String[]{String.valueOf(a.appointmentNo)});
	}

	/**
	 * Changes only status_cd of the matching row and returns the rows changed, which is 0 if the
	 * number is not stored.
	 */
	public int updateStatus(String appointmentNo,String statusCd)
	{
		ContentValues v = new ContentValues();

		// 예약 상태 코드
		v.put("status_cd",statusCd);

		String where = "appointment_no = ?";
		return database.update("te_telemedicine",v,where,new String[]{String.valueOf(appointmentNo)});
	}
	
	/**
	 * Returns the earliest appointment in the window whose status is neither G_022CNC nor
	 * G_022CMP, or null when none qualifies. sms_receipt_yn and cell_phone_no are not selected, so
	 * those fields keep whatever the Appointment constructor leaves.
	 */
	public Appointment findRecent(int minutes)
	{
		int i;
		Cursor c;

		String[] column =
		{
				// Value
				"status_cd",				// 진료예약상태코드
				"service_dt",				// 진료예약일시
				"telemedicine_physician_nm",// 담당의사명
				"telemedicine_physician_id",// 담당의사ID
				"profesional_filed_nm",		// 전문진료과목
				"facility_nm",				// 병원명
				"facility_cd",				// 악원식별자
				"visit_no",					// 접수번호

				// Primary Key
				"appointment_no"			// 예약번호
		};
		
		Appointment a = null;
		Appointment found = new Appointment(this);

		DateTimeUtils utils = new DateTimeUtils();
		Calendar calendar = Calendar.getInstance();

		// Example: at 09:10 with minutes = 30 the lower bound is 08:40; at 00:10 it falls back
		// into the previous day, so the midnight bound below is the one that limits.
		calendar.add(Calendar.MINUTE,-minutes);

		// 현재시간 이전 minutes분 미만의 예약을 보여줌
		String time = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// 현재날짜에 대한 오늘의 00:00:00 시
		String time_date = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		// Both bounds must hold, so the window starts at the later of the two and has no upper
		// end; appointments on later days are included.
		String where = "service_dt > '"+time+"' and service_dt >= '"+time_date+"'"+
							"and status_cd !='G_022CNC'" +
							"and status_cd !='G_022CMP'" ;
		String orderBy = "service_dt";

		// Ascending order on service_dt makes the first row the soonest qualifying appointment.
		c = database.query("te_telemedicine",column,where,null,null,null,orderBy);

		// 위의 쿼리조건에 해당하는 항목이 있을시
		if(c.moveToFirst())
		{
			a = found;

			i = c.getColumnIndex("status_cd");
			a.statusCd = c.getString(i);
			i = c.getColumnIndex("service_dt");
			a.serviceDt = c.getString(i);
			i = c.getColumnIndex("telemedicine_physician_nm");
			a.physicianName = c.getString(i);
			i = c.getColumnIndex("telemedicine_physician_id");
			a.physicianId = c.getString(i);
			i = c.getColumnIndex("profesional_filed_nm");
			a.professionalFieldName = c.getString(i);
			i = c.getColumnIndex("facility_nm");
			a.facilityName = c.getString(i);
			i = c.getColumnIndex("facility_cd");
			a.facilityCd = c.getString(i);
			i = c.getColumnIndex("visit_no");
			a.visitNo = c.getString(i);
			i = c.getColumnIndex("appointment_no");
			a.appointmentNo = c.getString(i);
		}

		c.close();

		return a;
	}

	/**
	 * Looks up a row by appointment_no and fills every field, including SMS and phone; returns
	 * null when no row matches, and reads only the first row if several share the number.
	 */
	public Appointment findByAppointmentNo(String appointmentNo)
	{
		int i;
		Cursor c;

		Appointment a = new Appointment(this);

		String s="select * from te_telemedicine where appointment_no = ?";

		c=database.rawQuery(s,new String[]{String.valueOf(appointmentNo)});

		if(c.moveToFirst())
		{
			i = c.getColumnIndex("status_cd");
			a.statusCd = c.getString(i);
			i = c.getColumnIndex("service_dt");
			a.serviceDt = c.getString(i);
			i = c.getColumnIndex("telemedicine_physician_nm");
			a.physicianName = c.getString(i);
			i = c.getColumnIndex("telemedicine_physician_id");
			a.physicianId = c.getString(i);
			i = c.getColumnIndex("profesional_filed_nm");
			a.professionalFieldName = c.getString(i);
			i = c.getColumnIndex("facility_nm");
			a.facilityName = c.getString(i);
			i = c.getColumnIndex("facility_cd");
			a.facilityCd = c.getString(i);
			i = c.getColumnIndex("visit_no");
			a.visitNo = c.getString(i);
			i = c.getColumnIndex("appointment_no");
			a.appointmentNo = c.getString(i);
			i = c.getColumnIndex("sms_receipt_yn");
			a.smsReceiptYn = c.getString(i);
			i = c.getColumnIndex("cell_phone_no");
			a.cellPhoneNo = c.getString(i);
		}
		else
		{
			a = null;
		}

		c.close();

		return a;
	}

	
	/**
	 * Removes every row from te_telemedicine without touching other tables.
	 */
	public void deleteAll()
	{
		database.execSQL("delete from te_telemedicine;");
	}
	
	/**
	 * Inserts one row built from the appointment's eleven fields, passed as bound string
	 * arguments.
	 */
	public void insertAppointment(String deviceClass, Appointment appoint)
	{

		// A missing, empty or literal null specialty is set to an empty string on the caller's own
		// object, so this one column is stored as empty rather than the text null.
		if(appoint.professionalFieldName == null || appoint.professionalFieldName.equals("") || appoint.professionalFieldName.equals("null"))
		{
			appoint.professionalFieldName = "";
		}
		
		String s ="INSERT INTO te_telemedicine " +
				"(appointment_no, status_cd, facility_cd, service_dt, visit_no, " +
				"telemedicine_physician_nm, telemedicine_physician_id, profesional_filed_nm," +
				" facility_nm, sms_receipt_yn, cell_phone_no)";

		String s2 = "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// 값은 문자열로 바인딩 (null은 "null" 문자열로 저장)
		Object[] args =
		{
				String.valueOf(appoint.appointmentNo),
				String.valueOf(appoint.statusCd),
				String.valueOf(appoint.facilityCd),
				String.valueOf(appoint.serviceDt),
				String.valueOf(appoint.visitNo),
				String.valueOf(appoint.physicianName),
				String.valueOf(appoint.physicianId),
				String.valueOf(appoint.professionalFieldName),
				String.valueOf(appoint.facilityName),
				String.valueOf(appoint.smsReceiptYn),
				String.valueOf(appoint.cellPhoneNo)
		};

		// Any SQLite error, such as a constraint violation, is thrown from execSQL as an
		// SQLException to the caller.
		database.execSQL(s+s2,args);
	}

	/**
	 * Counts rows in the fixed 30-minute window after today's midnight with no status filter, so
	 * rows with status G_022CNC or G_022CMP are counted too; the selected columns do not change
	 * the count.
	 */
	public int countRecent()
	{
		Cursor c;
		String[] column =
				{
						// Value
						"status_cd",				// 진료예약상태코드
						"service_dt",				// 진료예약일시
						"telemedicine_physician_nm",// 담당의사명
						"telemedicine_physician_id",// 담당의사ID
						"profesional_filed_nm",		// 전문진료과목
						"facility_nm",				// 병원명
						"facility_cd",				// 악원식별자
						"visit_no",					// 접수번호

						// Primary Key
						"appointment_no",            // 예약번호

						"sms_receipt_yn", 			// SMS 수신여부
						"cell_phone_no"              // 휴대폰번호
				};
		DateTimeUtils utils = new DateTimeUtils();
		Calendar calendar = Calendar.getInstance();

		calendar.add(Calendar.MINUTE,-30);

		// 현재시간 이전 30분 미만의 예약을 보여줌
		String time = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// 현재날짜에 대한 오늘의 00:00:00 시
		String time_date = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		String where = "service_dt > '"+time+"' and service_dt >= '"+time_date+"'";
		String orderBy = "service_dt";

		c = database.query("te_telemedicine",column,where,null,null,null,orderBy);

        int retInt = c.getCount();
        c.close();
		return retInt;
	}

	/**
	 * Builds a display list in which null entries mark section breaks between today's appointments
	 * and those on later days. It uses the given minute window and excludes only status G_022CNC.
	 * How many nulls appear, and where, depends on which sections have rows, as traced below.
	 */
	public ArrayList listWithDateBreaks(int minutes)
	{
		int i, count;
		Cursor c;
		ArrayList list;

		list = new ArrayList();
		
		String[] column =
		{
			// Value
			"status_cd",				// 진료예약상태코드
			"service_dt",				// 진료예약일시
			"telemedicine_physician_nm",// 담당의사명
			"telemedicine_physician_id",// 담당의사ID
			"profesional_filed_nm",		// 전문진료과목
			"facility_nm",				// 병원명
			"facility_cd",				// 악원식별자
			"visit_no",					// 접수번호

			// Primary Key
			"appointment_no",            // 예약번호

			"sms_receipt_yn", 			// SMS 수신여부
			"cell_phone_no"              // 휴대폰번호
		};

		DateTimeUtils utils = new DateTimeUtils();
		Calendar calendar = Calendar.getInstance();

		// 현재시간
		String now = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		calendar.add(Calendar.MINUTE,-minutes);

		// 현재시간 이전 minutes분 미만의 예약을 보여줌
		String time = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// 현재날짜에 대한 오늘의 00:00:00 시
		String time_date = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		String where = "service_dt > '"+time+"' and service_dt >= '"+time_date+"'"+"and status_cd !='G_022CNC'";
		String orderBy = "service_dt";
		
		c = database.query("te_telemedicine",column,where,null,null,null,orderBy);

		count = c.getCount();
		
		if(c.moveToFirst())
		{
			Appointment appoint;

			// 데이트브레이크 헤더 추가
			list.add(null);
			//날짜가 다르면 헤더 추가
			if(!now.substring(0, 10).equals(c.getString(c.getColumnIndex("service_dt")).substring(0, 10)))
				list.add(null);
			// The first pass copies today's rows in order; at the first later-day row it adds a
			// null and breaks, leaving i at that row so the second pass resumes there without
			// re-reading.
			for(i=0;i<count;i++)
			{
				//날짜가 다르면 헤더 추가
				if(!now.substring(0, 10).equals(c.getString(c.getColumnIndex("service_dt")).substring(0, 10)))
				{
					list.add(null);
					break;
				}
				appoint = new Appointment(this);
				
				// Value
				appoint.statusCd = c.getString(c.getColumnIndex("status_cd"));
				appoint.serviceDt = c.getString(c.getColumnIndex("service_dt"));
				appoint.physicianName= c.getString(c.getColumnIndex("telemedicine_physician_nm"));
				appoint.physicianId = c.getString(c.getColumnIndex("telemedicine_physician_id"));
				appoint.professionalFieldName = c.getString(c.getColumnIndex("profesional_filed_nm"));
				appoint.facilityName = c.getString(c.getColumnIndex("facility_nm"));
				appoint.facilityCd = c.getString(c.getColumnIndex("facility_cd"));
				appoint.visitNo = c.getString(c.getColumnIndex("visit_no"));

				// PK
				appoint.appointmentNo = c.getString(c.getColumnIndex("appointment_no"));

				appoint.smsReceiptYn = c.getString(c.getColumnIndex("sms_receipt_yn"));
				appoint.cellPhoneNo = c.getString(c.getColumnIndex("cell_phone_no"));
				list.add(appoint);
				
				// Once the last row has been read, a null closes the today section.
				if(c.moveToNext() == false)
				{
					list.add(null);
				}
			}
			// i equals count only when every row was today, which adds a second trailing null.
			// Traces: two today rows give null, a1, a2, null, null; one today and one later give
			// null, a1, null, b1; two later rows give null, null, null, b1, b2.
			if(i == count)
			{
				list.add(null);
			}
			// The second pass copies the remaining later-day rows with no further nulls.
			for(;i<count;i++)
			{
				appoint = new Appointment(this);
				
				// Value
				appoint.statusCd = c.getString(c.getColumnIndex("status_cd"));
				appoint.serviceDt = c.getString(c.getColumnIndex("service_dt"));
				appoint.physicianName= c.getString(c.getColumnIndex("telemedicine_physician_nm"));
				appoint.physicianId = c.getString(c.getColumnIndex("telemedicine_physician_id"));
				appoint.professionalFieldName = c.getString(c.getColumnIndex("profesional_filed_nm"));
				appoint.facilityName = c.getString(c.getColumnIndex("facility_nm"));
				appoint.facilityCd = c.getString(c.getColumnIndex("facility_cd"));
				appoint.visitNo = c.getString(c.getColumnIndex("visit_no"));

				// PK
				appoint.appointmentNo = c.getString(c.getColumnIndex("appointment_no"));

				appoint.smsReceiptYn = c.getString(c.getColumnIndex("sms_receipt_yn"));
				appoint.cellPhoneNo = c.getString(c.getColumnIndex("cell_phone_no"));
				list.add(appoint);
				
				c.moveToNext();

			}
		}
		else
		{
			// With no rows, the list is four nulls.
			list.add(null);
			list.add(null);
			list.add(null);
			list.add(null);
		}

		c.close();

		return list;
	}
	/**
	 * Returns every row in the fixed 30-minute window after today's midnight as Appointments,
	 * earliest first, with no status filter and no separators; an empty result gives an empty
	 * list.
	 */
	public ArrayList listRecent()
	{
		int i, count;
		Cursor c;
		ArrayList list;

		list = new ArrayList();

		String[] column =
		{
			// Value
			"status_cd",				// 진료예약상태코드
			"service_dt",				// 진료예약일시
			"telemedicine_physician_nm",// 담당의사명
			"telemedicine_physician_id",// 담당의사ID
			"profesional_filed_nm",		// 전문진료과목
			"facility_nm",				// 병원명
			"facility_cd",				// 악원식별자
			"visit_no",					// 접수번호

			// Primary Key
			"appointment_no",            // 예약번호

			"sms_receipt_yn", 			// SMS 수신여부
			"cell_phone_no"              // 휴대폰번호
		};

		DateTimeUtils utils = new DateTimeUtils();
		Calendar calendar = Calendar.getInstance();

		calendar.add(Calendar.MINUTE,-30);

		// 현재시간 이전 30분 미만의 예약을 보여줌
		String time = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// 현재날짜에 대한 오늘의 00:00:00 시
		String time_date = utils.formatDate(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		String where = "service_dt > '"+time+"' and service_dt >= '"+time_date+"'";
		String orderBy = "service_dt";

		c = database.query("te_telemedicine",column,where,null,null,null,orderBy);

		count = c.getCount();

		// The moveToFirst result is not checked; with zero rows the loop body never runs.
		c.moveToFirst();

		for(i=0;i<count;i++)
		{
			Appointment appoint;

			appoint = new Appointment(this);

			// Value
			appoint.statusCd = c.getString(c.getColumnIndex("status_cd"));
			appoint.serviceDt = c.getString(c.getColumnIndex("service_dt"));
			appoint.physicianName= c.getString(c.getColumnIndex("telemedicine_physician_nm"));
			appoint.physicianId = c.getString(c.getColumnIndex("telemedicine_physician_id"));
			appoint.professionalFieldName = c.getString(c.getColumnIndex("profesional_filed_nm"));
			appoint.facilityName = c.getString(c.getColumnIndex("facility_nm"));
			appoint.facilityCd = c.getString(c.getColumnIndex("facility_cd"));
			appoint.visitNo = c.getString(c.getColumnIndex("visit_no"));

			// PK
			appoint.appointmentNo = c.getString(c.getColumnIndex("appointment_no"));

			appoint.smsReceiptYn = c.getString(c.getColumnIndex("sms_receipt_yn"));
			appoint.cellPhoneNo = c.getString(c.getColumnIndex("cell_phone_no"));
			list.add(appoint);

			// Advancing past the last row returns false, and the loop ends on count anyway.
			if(c.moveToNext() == false)
			{
			}
		}

		c.close();

		return list;
	}

}

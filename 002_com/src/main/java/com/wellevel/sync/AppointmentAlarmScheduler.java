/*
 * Parses the appointment list held in SampleData, replaces the stored telemedicine appointments
 * with it and sets a reminder alarm for each newly inserted one. downloadAppointmentInfo checks
 * the header record, cancels and deletes what was stored, then inserts each record through
 * TelemedicineDao. parseServiceTime both returns the service time and leaves it in the static
 * lastServiceTime, which the caller reads right after. The run ends by saving a schedule-update
 * setting and posting message 6 to the UI handler.
 */
package com.wellevel.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.sync.TelemedicineSync;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentAlarmScheduler extends TelemedicineSync {
	private Handler uiHandler;
	private int status;
	private UHealthService service;
	private static Long lastServiceTime = null;
	public static PendingIntent alarmIntent2 = null;
	public AppointmentAlarmScheduler(UHealthService service,
			Handler handler) {
		this.service = service;
		this.uiHandler = handler;
		this.status = 0;
	}

	/**
	 * Reads fixed positions: year 0-4, month 5-7, day 8-10, hour 11-13 and minute 14-16, with any
	 * one-character separators, which fits the text built in downloadAppointmentInfo. Shorter
	 * strings return 0 and leave lastServiceTime as it was; non-digit fields throw
	 * NumberFormatException.
	 */
	public static Long parseServiceTime(String serviceDateTime) {
		Calendar cal = Calendar.getInstance();

		if (serviceDateTime.length() < 16)
			return 0L;

		String year = serviceDateTime.substring(0, 4);
		String month = serviceDateTime.substring(5, 7);
		String day = serviceDateTime.substring(8, 10);
		String hour = serviceDateTime.substring(11, 13);
		String minute = serviceDateTime.substring(14, 16);
		cal.set(Calendar.YEAR, Integer.valueOf(year));
		cal.set(Calendar.MONTH, Integer.valueOf(month) - 1);
		cal.set(Calendar.DATE, Integer.valueOf(day));
		cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
		cal.set(Calendar.MINUTE, Integer.valueOf(minute));
		cal.set(Calendar.SECOND, 0);
		lastServiceTime = cal.getTimeInMillis();
		return cal.getTimeInMillis();
	}

	@Override
	public synchronized void downloadAppointmentInfo() {
		SampleData sampleData = new SampleData();
		JSONArray json = null;
		
		try {
			json = new JSONArray(sampleData.appointments);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HealthcareDbHelper database;
		SQLiteDatabase db;
		database = new HealthcareDbHelper(service);
		db = database.getWritableDatabase();
		TelemedicineDao dao = new TelemedicineDao(db);

		Appointment appointment = new Appointment(dao);
		Intent intent = new Intent(service,
				UHealthTelemedicineAlert.class);
		AlarmManager am = (AlarmManager) service
				.getSystemService(Context.ALARM_SERVICE);
		String result = "";
		try {
			JSONObject jsonRecord = null;
			int recordSize;
			// A RESULT other than SUCCESS closes the database and returns with no handler message.
			// A missing RESULT lands in the outer catch, which skips all appointment work, while
			// the setting and message below still run.
			result = json.getJSONObject(0).getString("RESULT");
			if (!result.equals("SUCCESS")) {
				db.close();
				return;
			}
			// cancel the alarms of the previously stored appointments
			recordSize = dao.countRecent();
			// Codes 0 to count-1 are the request codes i-1 used when record i was scheduled.
			// PendingIntent matching ignores extras, so the bare intent finds each one.
			for (int i = 0; i < recordSize; i++) {
				alarmIntent2 = PendingIntent.getActivity(service, i, intent,
						0);
				am.cancel(alarmIntent2);
			}
			dao.deleteAll();
			
			for (int i = 1; i < json.length(); i++) {
				try {
				jsonRecord = json.getJSONObject(i);
				appointment = new Appointment(dao);
				appointment.statusCd = jsonRecord.getString("STATUS_CD");
				String fullDate = jsonRecord.getString("SERVICE_DT");
				// Reorders an MM?dd?yyyy?HH?mm value into yyyy-MM-ddTHH:mm:00, which is always 19
				// characters, so parseServiceTime never takes its short-string path here.
				String date = fullDate.substring(6, 10) + "-"
						+ fullDate.substring(0, 2) + "-"
						+ fullDate.substring(3, 5) + "T"
						+ fullDate.substring(11, 13) + ":"
						+ fullDate.substring(14, 16) + ":00";
				appointment.serviceDt = date;
				appointment.physicianName = jsonRecord.getString("TELEMEDICINE_PHYSICIAN_NM");
				appointment.physicianId = jsonRecord.getString("TELEMEDICINE_PHYSICIAN_ID");
				appointment.professionalFieldName = jsonRecord.getString("PROFESIONAL_FILED_NM");
				appointment.facilityName = jsonRecord.getString("FACILITY_NM");
				appointment.facilityCd = jsonRecord.getString("FACILITY_CD");
				appointment.visitNo = jsonRecord.getString("VISIT_NO");
				appointment.appointmentNo = jsonRecord
						.getString("APPOINTMENT_NO");
				appointment.smsReceiptYn = jsonRecord
						.getString("SMS_RECEIPT_YN");
				appointment.cellPhoneNo = jsonRecord.getString("CELL_PHONE_NO");
				// new appointments get an alarm five minutes before the service time
				if (dao.findByAppointmentNo(appointment.appointmentNo) == null) {
					dao.insertAppointment(appointment.appointmentNo,
							appointment);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The single reused Intent gets this record's appointment_no, and
					// FLAG_UPDATE_CURRENT stores it in the PendingIntent under request code i-1.
					intent.putExtra("appointment_no",
							appointment.appointmentNo);
					alarmIntent2 = PendingIntent.getActivity(service, i - 1,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					Long time2 = (parseServiceTime(appointment.serviceDt) - System
							.currentTimeMillis());
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(lastServiceTime);
					cal.add(Calendar.MINUTE, -5);
					// time2 is the number of milliseconds until the service, and the alarm is set
					// only when that exceeds 300000, so service time minus five minutes is still
					// ahead. A service 12 minutes away gives 720000 and an alarm 7 minutes from
					// now; a service 3 minutes away gives none.
					if (time2 > 5 * 60 * 1000)
						am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
								alarmIntent2);
				} else {
					dao.updateAppointment(appointment);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		} catch (JSONException e) {
		}
		


		try{

			HealthDao2 dao2 = new HealthDao2(db);
			// With only the header present, the current time is saved as the update stamp;
			// otherwise record 1's UPDATE_DATE is saved.
			if(json.length()<2){
				DateTimeUtils dateUtil = new DateTimeUtils();
				String result2 = dateUtil.formatDate( System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
				dao2.saveSetting(
						"video_visit_schd_update",
						result2);
				}
			else{
				dao2.saveSetting("video_visit_schd_update", json
					.getJSONObject(1).getString("UPDATE_DATE"));
			}
			}
					catch (JSONException j){}
					

		
		db.close();

		uiHandler.obtainMessage(6,
				1,
				1).sendToTarget();
		return;
		
		
	}

	@Override
	public void uploadRemoteCallStatus() {
		//stub
	}

	@Override
	public void requestTelemedicine(String appointmentNo, String statusCode,String cellPhoneNo) {
	}

	@Override
	public void uploadImage(String option) {
	}
	
}

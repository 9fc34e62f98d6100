/*
 * Alarm dialog for a telemedicine appointment, built entirely in the constructor. It looks up the
 * appointment by key, fills in its details and computes the seconds left. A background
 * CountdownRunnable then feeds CountdownHandler, which draws a live countdown, while a ringtone or
 * vibration plays. The waiting room button routes onward through routeToNextScreen. The cancel
 * button and, in one branch, a 58-second timeout send message 1, which closes the dialog and
 * finishes the host; the host must therefore be a UHealthTelemedicineAlert. Without a matching
 * appointment, only placeholders and the cancel button appear.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.notify.AlarmSettings;
import com.wellevel.smarthealth.notify.DialogListener;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Calendar;

public class WaitingRoomDialog extends Dialog implements android.view.View.OnClickListener, DialogListener {

	/**
	 * Speaks a fixed failure message whatever the action; TtsHelper gets no context or listener
	 * here.
	 */
	@Override
	public void onStep(int action) { 
			TtsHelper.speak(null, null, context.getString(R.string.txt_stt_med_fail_tts));
	} 	
	Context context;
	
	String appointmentKey = null;
	private String patientName = null;
	private String departmentName = null;
	private String appointmentDate = null;
	private String doctorName = null;
	private String appointmentType = null;
	private String hospital = null;
	private String doctorId = null;
	String appointmentNo = null;
	private String scheduleTime = null;
	private boolean emergency = false;
	/**
	 * Decremented once a second by the countdown thread and read on the main thread to draw the
	 * countdown; it becomes negative once the appointment time has passed.
	 */
	public int secondsLeft = 0;
	boolean cancelled = false;
	private Handler timerHandler = new Handler();
	int waitState = 0;

	private Vibrator vibrator;
	Ringtone ringtone;
	AlarmSettings reminderSettings;
	private int dialogState = 0;
	private final int ACTION_WAIT_ROOM = 1;
	private final int ACTION_CLOSE = 2;
	private final int ACTION_CALL = 3;

	public WaitingRoomDialog(Context context, String appointmentKey) {
		super(context);

		this.context = context;
		this.appointmentKey = appointmentKey;
		// Window features and flags are set before setWaitingLayout calls setContentView; the
		// flags wake the screen and show the dialog over the lock screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setWaitingLayout();

		TextView appointmentDateView = (TextView) findViewById(R.id.Appointment_date);
		TextView doctorNameView = (TextView) findViewById(R.id.Appointment__docter_name);
		TextView departmentView = (TextView) findViewById(R.id.Appointment_detail);
		TextView hospitalView = (TextView) findViewById(R.id.Appointment_hospital);
		TextView title = (TextView) findViewById(R.id.txt_title);
		vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);

		// The default alarm ringtone is chosen up front; readRingerMode then decides whether
		// triggerAlert vibrates or rings.
		ringtone = RingtoneManager.getRingtone(this.context, RingtoneManager.getActualDefaultRingtoneUri(this.context,RingtoneManager.TYPE_ALARM));
		this.readRingerMode();

		if (this.loadAppointment() == true) {

			appointmentDateView.setText(appointmentDate);
			doctorNameView.setText(doctorName);
			departmentView.setText(appointmentType);
			hospitalView.setText(hospital);
			title.setText(this.context.getString(R.string.txt_cal_todays) + " " + this.context.getString(R.string.txt_tele_record));
			this.emergency = false;
			Long appointmentSchedule = parseAppointmentTime(this.scheduleTime);
			// Whole seconds until the appointment, truncated: a time 90.6 s ahead gives 90. A past
			// time gives a negative value, and the countdown thread then sends nothing.
			this.secondsLeft = (int)((appointmentSchedule - System.currentTimeMillis()) / 1000);


			View cancelBtn = findViewById(R.id.tele_cancel);
			cancelBtn.setOnClickListener(this);
			View acceptBtn = findViewById(R.id.waiting_room);
			acceptBtn.setOnClickListener(this);

			// countdownRunnable and alarmHandler are field initializers, so they already exist
			// here even though they are declared below. The handler belongs to the constructing
			// thread.
			new Thread(null, this.countdownRunnable, "AlarmService_Service").start();

			resetState();

			// Both branches start the alert. The else branch also hides the waiting room button
			// unless fewer than 240 seconds remain (180 left shows it), checked only once here,
			// and closes the dialog after 58 seconds through message 1.
			if (!TtsHelper.isRingerSilent(this.context) && UHealthService.voiceRecogEnabled == true ) {

				triggerAlert();
			} else {
				triggerAlert();
				findViewById(R.id.waiting_room).setVisibility(View.GONE);
				if(this.secondsLeft<240){
					findViewById(R.id.waiting_room).setVisibility(View.VISIBLE);
				}
				alarmHandler.sendMessageDelayed(alarmHandler.obtainMessage(1), 58 * 1000);
			}

		} else {
			appointmentDateView.setText(this.context.getString(R.string.txt_none_value_msg));
			doctorNameView.setText(this.context.getString(R.string.txt_none_value_msg));
			departmentView.setText(this.context.getString(R.string.txt_none_value_msg));
			hospitalView.setText(this.context.getString(R.string.txt_none_value_msg));
			this.emergency = true;

			View doneBtn = findViewById(R.id.tele_cancel);
			doneBtn.setOnClickListener(this);
			findViewById(R.id.waiting_room).setVisibility(View.GONE);
		}

	}

  /**
   * Reads fixed positions of a timestamp of at least 19 characters: year 0-3, month 5-6, day 8-9,
   * hour 11-12, minute 14-15, second 17-18, with separators ignored. The month is made zero-based
   * for Calendar, and the current millisecond is kept.
   */
  private Long parseAppointmentTime(String param) {

    Calendar calendar = Calendar.getInstance();
    String schedule_year_text = param.substring(0, 4);
    String schedule_month_text = param.substring(5, 7);
    String schedule_day_text = param.substring(8, 10);
    String schedule_hour_text = param.substring(11, 13);
    String schedule_minute_text = param.substring(14, 16);
    String sch_sec_text = param.substring(17, 19);

    calendar.set(Calendar.YEAR, Integer.valueOf(schedule_year_text));
    calendar.set(Calendar.MONTH, Integer.valueOf(schedule_month_text) - 1);
    calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(schedule_day_text));
    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(schedule_hour_text));
    calendar.set(Calendar.MINUTE, Integer.valueOf(schedule_minute_text));
    calendar.set(Calendar.SECOND, Integer.valueOf(sch_sec_text));

    return Long.valueOf(calendar.getTimeInMillis());
  }

  void setWaitState(final int param) {
		this.waitState = param;
	}

	/**
	 * Unless dialogState is the wait-room or close action, starts the alert: a 60-second vibration
	 * when readRingerMode found vibrate mode, otherwise the ringtone. The close action then
	 * dismisses and finishes the host, and the wait-room action routes onward.
	 */
	final void triggerAlert() {

		if (dialogState == ACTION_WAIT_ROOM || dialogState == ACTION_CLOSE) {

		} else {
			if (UHealthService.isDemo == true) {	
				vibrator.vibrate(60000);
			} else {
				ringtone.play();
			}
		}
		if (dialogState == ACTION_CLOSE) {
			this.dismiss();
			UHealthTelemedicineAlert localAlert = (UHealthTelemedicineAlert) this.context;
			localAlert.finish();
		} else 
		if (dialogState == ACTION_WAIT_ROOM) {
			this.routeToNextScreen();
		}

	}

	Runnable callRunnable = new EmergencyCallTask(this);

	/**
	 * Always stops the countdown, closes the dialog and finishes the host first. Only for a found
	 * appointment does it then read the login_mode setting and pick a route from UHealthActivity's
	 * state.
	 */
	private void routeToNextScreen() {
		this.cancelCountdown();
		this.dismiss();
		UHealthTelemedicineAlert localAlert = (UHealthTelemedicineAlert) this.context;
		localAlert.finish();
		String loginMode;
		if(!this.emergency){
			HealthcareDbHelper localHealthcareDbHelper = new HealthcareDbHelper(context);
			SQLiteDatabase localSQLiteDatabase = localHealthcareDbHelper.getWritableDatabase();
			loginMode = new HealthDao2(localSQLiteDatabase).getSetting("login_mode");

			localSQLiteDatabase.close();

			// In state 0, face or pin login goes through the AUTHORITY screen and then
			// callRunnable on its own thread. Any other mode opens UHealthActivity over a cleared
			// top, with the waiting room flag and the appointment number.
			if(UHealthActivity.getActivityState() == 0) {
				if (loginMode.equals("face login") || loginMode.equals("pin login")) {
					Intent localIntent = new Intent("com.wellevel.smarthealth.AUTHORITY");
					localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(localIntent);

					new Thread(null, this.callRunnable, "CALL_Activity").start();
				} else {

					Intent localService = new Intent(context, UHealthActivity.class);
					localService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					localService.putExtra("wait_room", true);
					localService.putExtra("appointment_no", appointmentNo);
					context.startActivity(localService);
				}
			} else {

				// In any other state, if the named process is running, a broadcast is sent to it
				// and callRunnable starts. Otherwise the current UHealthActivity instance starts
				// the televisit directly as an emergency call.
				if (UHealthActivity.isRunningProcess(context, "com.wellevel.facercg")) {
					Intent intent = new Intent("com.wellevel.facercg");
					intent.setAction("com.wellevel.smarthealth.FACE_FINISH");
					context.sendBroadcast(intent);

					new Thread(null, this.callRunnable, "CALL_Activity").start();
				} else {
					((UHealthActivity) UHealthActivity.getInstance()).startTelevisit(null, null, null, null, appointmentNo, "emergencyCall", null);
				}
			}

		}

	}

	private void setWaitingLayout() {

		setContentView(R.layout.component_waiting_dialog);

	}

	/**
	 * Returns true only when the key matches an appointment, and closes the database on both
	 * paths. It copies the appointment fields and builds appointmentDate from the month name,
	 * zero-padded day, weekday, 12-hour time and a morning or afternoon suffix.
	 */
	private boolean loadAppointment() {

		boolean isLoaded = false;

		HealthcareDbHelper localHealthcareDbHelper = new HealthcareDbHelper(getContext());
		SQLiteDatabase localSQLiteDatabase = localHealthcareDbHelper.getReadableDatabase();
		TelemedicineDao localTelemedicineDao = new TelemedicineDao(localSQLiteDatabase);
		Appointment localAppointment =  localTelemedicineDao.findByAppointmentNo(this.appointmentKey);

		if(localAppointment == null) {
			localSQLiteDatabase.close();
		}else {
			
			// Writes a fixed status code for this appointment before reading its fields.
			localTelemedicineDao.updateStatus(localAppointment.appointmentNo, "G_022WAT");
			this.departmentName = localAppointment.professionalFieldName;
			this.patientName = localAppointment.patientName;
			this.appointmentNo = localAppointment.appointmentNo;
			this.doctorName = localAppointment.physicianName;
			this.appointmentType = localAppointment.appointmentType;
			this.hospital = localAppointment.facilityName;
			this.doctorId = localAppointment.physicianId;
			this.scheduleTime = localAppointment.serviceDt;

			String schedule_year_text = localAppointment.serviceDt.substring(0, 4);
			String schedule_month_text = localAppointment.serviceDt.substring(5, 7);
			String schedule_day_text = localAppointment.serviceDt.substring(8, 10);
			String schedule_hour_text = localAppointment.serviceDt.substring(11, 13);
			String schedule_minute_text = localAppointment.serviceDt.substring(14, 16);

			// Only the date fields are set, so DAY_OF_WEEK gives the weekday of the appointment
			// day.
			Calendar local_session_Calendar = Calendar.getInstance();
			local_session_Calendar.set(Calendar.YEAR, Integer.valueOf(schedule_year_text));
			local_session_Calendar.set(Calendar.MONTH, Integer.valueOf(schedule_month_text) - 1);
			local_session_Calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(schedule_day_text));
			
			DateTimeUtils localDateTimeUtils = new DateTimeUtils();
			int int_schedule_month_text = Integer.valueOf(schedule_month_text) - 1;
			String scheduleMonth = localDateTimeUtils.getMonthName(int_schedule_month_text);
			String scheduleDay = localDateTimeUtils.getShortWeekdayName(local_session_Calendar.get(Calendar.DAY_OF_WEEK));

			String appointmentTime = "";
			// Days under 10 get a leading zero: day 5 appears as 05.
			if (Integer.valueOf(schedule_day_text) < 10) {

				appointmentTime = new StringBuilder(String.valueOf(scheduleMonth)).append(".").append(" 0").append(Integer.valueOf(schedule_day_text)).append(" (").append(scheduleDay).append(") ").toString();
			} else {
				appointmentTime = new StringBuilder(String.valueOf(scheduleMonth)).append(".").append(" ").append(Integer.valueOf(schedule_day_text)).append(" (").append(scheduleDay).append(") ").toString();
			}

			int hour = Integer.valueOf(schedule_hour_text);
			// 12-hour clock: 12 stays 12 with the PM suffix, 13 becomes 01 with the PM suffix, and
			// 0 stays 00 with the AM suffix; the minutes are copied as text.
			if (hour > 11) { // PM
				if (hour > 12) {
					hour = hour - 12;
				}
				if (hour < 10) {
					appointmentTime = appointmentTime + " " + "0" + hour + ":" + schedule_minute_text + " " + context.getString(R.string.txt_pm_lower);
				} else {
					appointmentTime = appointmentTime + " " + hour + ":" + schedule_minute_text + " " + context.getString(R.string.txt_pm_lower);
				}
			}
			else{ // AM
				if (hour < 10) {
					appointmentTime = appointmentTime + " " + "0" + hour + ":" + schedule_minute_text + " " + context.getString(R.string.txt_am_lower);
				} else {
					appointmentTime = appointmentTime + " " + hour + ":" + schedule_minute_text + " " + context.getString(R.string.txt_am_lower);
				}
			}
			this.appointmentDate = appointmentTime;

			localSQLiteDatabase.close();
			isLoaded = true;
		}

		return isLoaded;

	}

	/**
	 * Sets the shared static UHealthService.isDemo to true only in vibrate mode, and to false in
	 * silent or normal mode; triggerAlert reads it to choose vibration over the ringtone.
	 */
	private void readRingerMode() {

		AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

		switch (audioManager.getRingerMode()) {

		case AudioManager.RINGER_MODE_SILENT:
			UHealthService.isDemo = false;
			break;

		case AudioManager.RINGER_MODE_VIBRATE:
			UHealthService.isDemo = true;
			break;

		case AudioManager.RINGER_MODE_NORMAL:
			UHealthService.isDemo = false;
			break;

		}

	}

	final void resetState() {
		this.dialogState = 0;
		this.cancelled = false;
		this.waitState = 0;
	}

	/**
	 * Silences both alert outputs and cancels the countdown; onStop calls it, so any dismissal
	 * stops the alarm.
	 */
	public void stopAlert() {
		vibrator.cancel();
		ringtone.stop();
		this.cancelCountdown();
	}

	/**
	 * Sets cancelled, clears waitState, drops any pending timeoutRunnable and stops speech.
	 */
	public void cancelCountdown() {
		this.cancelled = true;
		this.waitState = 0;
		timerHandler.removeCallbacks(timeoutRunnable);
		TtsHelper.stop();
	}

	Runnable countdownRunnable = new CountdownRunnable(this);

	Runnable timeoutRunnable = new WaitingRoomTask(this);

	Handler alarmHandler = new CountdownHandler(this);

	@Override
	protected void onStop() {
		this.stopAlert();
		super.onStop();
	}

	@Override
	public void onClick(View v) {

		vibrator.cancel();
		ringtone.stop();

		switch (v.getId()) {

		case R.id.waiting_room: {
			routeToNextScreen();
			break;
		}
		case R.id.tele_cancel: {
			// ACTION_WAIT_ROOM equals 1, the what value CountdownHandler treats as close, so
			// cancel closes the dialog and finishes the host instead of routing onward.
			alarmHandler.sendMessage(alarmHandler.obtainMessage(ACTION_WAIT_ROOM));
			break;
		}
		}

	}

}

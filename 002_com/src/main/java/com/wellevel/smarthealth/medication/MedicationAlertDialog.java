/*
 * Shows a modal alert dialog whose layout and behaviour depend on an integer type: medication
 * doses due now, emergency contacts, notices, measurement reminders, remote calls, missed call
 * history and wound care. The type given at construction picks the layout in initLayout, and
 * setDialogInfo later fills it by dispatching to the show method for that type. checkAlarm is the
 * medication entry point: it finds the current or snoozed dose time, loads the due doses from the
 * local database and may ask a spoken question. updateDosageHistory then saves each dose's check
 * state, requests an upload and dismisses. Delayed handler messages 1, 2 and 3 are posted for
 * medication, measure and remote call alerts, and autoCloseAlertDialog and removeHandler take the
 * same numbers as their type. The context, media player, vibrator, speech flags and missed call
 * history are static, so every instance shares them.
 */
package com.wellevel.smarthealth.medication;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.database.SettingsInfo;
import com.wellevel.smarthealth.database.UserInfo;
import com.wellevel.smarthealth.notify.AlarmSettings;
import com.wellevel.smarthealth.notify.DialogListener;
import com.wellevel.smarthealth.notify.SpeechListener;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;

/**
 * Purpose of this class is to show alarm dialogs
 */
public class MedicationAlertDialog extends Dialog implements SpeechListener, DialogListener{

	/**
	 * Missed call entries shared by all instances; updateMissedCallHistoryList reads it, and
	 * dismiss on a type 8 dialog sets it back to null so the next dialog shows the loading text
	 * again.
	 */
	public static EmergencyCallInfo [] missedCallHistory = null;
	
	private Button takenButton;
	private Button snoozeButton;
	private Button closeButton;
	private Button viewAllButton;
	/**
	 * Package-private so the listener objects built with this dialog can reach it.
	 */
	CheckBox medicineCheckBox;
	private DateTimeUtils timeHelper;
	/**
	 *  - 0: current medication alarm<br>
	 *  - 1: emergency call info
 	 *  - 2: notice info
 	 *  - 3: measure alarm
 	 *  - 7: remote call info
 	 *  - 8: missed call history info
 	 *  - 9: wound care(photo note) info
	 */
	int type; 
	/**
	 * Doses shown in the medication alarm, each carrying a checkState of 1 or 2 that
	 * updateDosageHistory saves. Created lazily in showMedicineInfo and appended to by
	 * updateDosageSchedule, never cleared here.
	 */
	ArrayList<MedicationInfo> medicineList;
	MedicationListAdapter medicineAdapter;
	/**
	 * Holds EmergencyCallInfo rows built by updateEmergencyCallList; the list is never cleared
	 * here, so each update appends.
	 */
	private ArrayList emergencyCallList;
	private MedicationListAdapter emergencyCallAdapter;
	/**
	 * Rows copied from missedCallHistory; it must exist before refresh runs with a non-null
	 * history, which showMissedCallHistoryInfo ensures.
	 */
	private ArrayList missedCallList;
	private MedicationListAdapter missedCallAdapter;
	
	private NotificationManager notificationManager;
	/**
	 * Static and overwritten by every two-argument construction, so all instances and the static
	 * helpers use the most recently supplied context.
	 */
	public static Context context;
	/**
	 * Dose time the medication alarm is about; set by checkAlarm and showAlertAlarm, then passed
	 * to the snooze, initSnooze and selectNextAlarm calls on UHealthAlarm.
	 */
	private String notiTime;
	private String snoozeNotiTime;
	/**
	 * Static flags shared by every instance; initSpeech resets them before each spoken prompt and
	 * stopSpeech sets speechStopped.
	 */
	private static boolean speechStopped = false;
	private static int speechState = 0;
	/**
	 * Only one looping player exists at a time, because startMusic always calls stopMusic before
	 * creating a new one.
	 */
	private static MediaPlayer mediaPlayer;
	public static Vibrator vibrator;
	/**
	 * Text of the measure alarm, kept so showNotification can put it in the notification body.
	 */
	public String measureInfo;
	AlarmSettings speechHelper;
	/**
	 * Stays -1 unless set by code outside this class; showAlertAlarm starts speech recognition
	 * only while it is -1, and selectNextAlarm acts only when it is 1.
	 */
	int result = -1;

	/**
	 * Each listener receives this dialog, so one listener object per kind serves every button and
	 * row of the active layout.
	 */
	private View.OnClickListener clickListener = new MedicationAlertClickListener(this);
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new GroupCheckChangeListener2(this);
	private AdapterView.OnItemClickListener itemClickListener = new AlertItemClickListener(this);
	
	/**
	 * Receives the delayed auto-close messages whose what codes are 1, 2 and 3.
	 */
	Handler handler = new AlertHandler2(this);	
	
	/**
	 * Uses the static context left by an earlier two-argument construction; type stays 0,
	 * initLayout never runs and no content view is set.
	 */
	public MedicationAlertDialog(){
		super(context);
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::UHealthAlertDialog()");
		
	}

	/**
	 * Creates a new MedicationAlertDialog object.
	 *
	 * @param  context        Context the dialog runs in
	 * @param  type           Dialog type
	 */
	public MedicationAlertDialog(Context context, int type) {
		super(context);
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::UHealthAlertDialog() - type : " + type);

		this.type = type;
		this.result = -1;
		// Stored statically, so an older dialog that is still showing now also uses this context.
		MedicationAlertDialog.context = context;
		if (timeHelper == null) {
			timeHelper = new DateTimeUtils();
		}		
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Keeps the back key and outside touches from closing the dialog; it ends only through its
		// buttons, dismiss or the auto-close path.
		this.setCancelable (false);

	    // Must come before setContentView, which initLayout calls next; Android rejects window
	    // feature requests once content has been set.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Transparent so only the rounded or shaped background of each layout is visible.
	    this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// - create a layout and add it to the dialog
		initLayout();
	}
	
	/**
	 * Initialized the dialog layouts
	 */
	private void initLayout () {
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::init() - type : " + type);
		
		// Types other than 0, 1, 2, 3, 7, 8 and 9 set no content view, and later findViewById
		// calls on such a dialog return null.
		if (type == 0) { // - Medication alarm
			this.setContentView (R.layout.medication_alarm_dialog);
			medicineCheckBox = (CheckBox) findViewById (R.id.medicine_checkbox);
			takenButton = (Button) findViewById (R.id.btn_medi_alarm_taken);
			snoozeButton = (Button) findViewById (R.id.btn_medi_alarm_snooze);
			closeButton = (Button) findViewById (R.id.btn_medi_alarm_close);
			viewAllButton = (Button) findViewById (R.id.btn_view_all);
			medicineCheckBox.setOnCheckedChangeListener(checkedChangeListener);
			medicineCheckBox.setOnClickListener(clickListener);
			takenButton.setOnClickListener(clickListener);
			snoozeButton.setOnClickListener(clickListener);
			closeButton.setOnClickListener(clickListener);
			viewAllButton.setOnClickListener(clickListener);
		} else if (type == 1) {
			
			this.setContentView(R.layout.emergency_call_dialog);
			Button	close_btn = (Button) findViewById (R.id.btn_popup_close);
			close_btn.setOnClickListener(clickListener);
			Button	btn_missed_call_history = (Button) findViewById (R.id.btn_missed_call_history);
			// Hidden in the emergency list, although its click listener is still attached.
			btn_missed_call_history.setVisibility(View.GONE);
			btn_missed_call_history.setOnClickListener(clickListener);
			
			// Shifts the title on tablets, presumably to leave room for the close button's larger
			// width on wide layouts.
			if (UHealthService.isTablet(context)) {
				TextView	title_txt = (TextView) findViewById (R.id.txt_title);
				title_txt.setPadding(40, 0, 180, 0);
			}				
		
		} else if (type == 2 || type == 7) { // - Notice and remote call
			this.setContentView (R.layout.medication_notice_dialog);
			Button	confirm_btn = (Button) findViewById (R.id.btn_confirm);
			Button	close_btn = (Button) findViewById (R.id.btn_close);
			confirm_btn.setOnClickListener(clickListener);
			close_btn.setOnClickListener(clickListener);
			
		} else if (type == 9) { // - Wound care
			this.setContentView (R.layout.wound_care_dialog);
			Button	album_btn = (Button) findViewById (R.id.btn_confirm);
			album_btn.setOnClickListener(clickListener);
			Button	close_btn = (Button) findViewById (R.id.btn_close);
			close_btn.setOnClickListener(clickListener);
			
		}else if (type == 3) { // - Measure alarm
			this.measureInfo = "";
			this.setContentView (R.layout.measure_alarm_dialog);
			Button	confirm_btn = (Button) findViewById (R.id.btn_confirm);
			confirm_btn.setOnClickListener(clickListener);
		} else if (type == 8) {
			// Missed call history reuses the emergency call layout with a new title and close
			// text, and the history button is hidden.
			this.setContentView(R.layout.emergency_call_dialog);
			Button	close_btn = (Button) findViewById (R.id.btn_popup_close);
			close_btn.setOnClickListener(clickListener);
			close_btn.setText(context.getText(R.string.txt_close).toString());
			Button	btn_missed_call_history = (Button) findViewById (R.id.btn_missed_call_history);
			btn_missed_call_history.setVisibility(View.GONE);
			TextView	title_txt = (TextView) findViewById (R.id.txt_title);
			title_txt.setText(context.getText(R.string.txt_missed_call_history).toString());
			title_txt.setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * Shows the reminder notice info
	 * @param info Reminder notice text
	 */
	private void showNoticeInfo (String info, int buttonType) {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setNoticeInfo-> mType :" + type + ",info : " + info + ",button_type : " + buttonType);		
		TextView body_txt = (TextView) findViewById(R.id.txt_body);
		Button	confirm_btn = (Button) findViewById (R.id.btn_confirm);
		confirm_btn.setVisibility(View.VISIBLE);
		// Turns the two-character sequence backslash-n in stored text into real line breaks, so
		// "a\nb" as typed shows on two lines.
		String	msg = info.replace("\\n", "\n");
		RelativeLayout layout_dialog = (RelativeLayout) findViewById (R.id.layout_dialog);		
		// Short messages of under 30 characters get a fixed 600-pixel-tall, full-width dialog box.
		if (msg.length() < 30) {
			ViewGroup.LayoutParams	params = layout_dialog.getLayoutParams();
			params.height = 600;
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
		}
		body_txt.setText(msg);		
	}

	/**
	 * Plays the mediaPlayer
	 */
	public void startMusic (Context context, int resource) {
		// Stops and releases any earlier static player first, so alarms never overlap and no
		// player leaks.
		stopMusic();
		mediaPlayer = MediaPlayer.create(context, resource);
		// Loops until stopMusic is called by removeHandler or autoCloseAlertDialog with type 3.
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::musicStart");
		
	}

	/**
	 * Stops the mediaPlayer
	 */
	public static void stopMusic() {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::musicEnd");
		
	    if(mediaPlayer != null) {
	    	mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
	    }
	}
	
	/**
	 * Shows the current medication info
	 */
	private void showMedicineInfo (String noti_time) {
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setMedicineInfo()->noti_time : " + noti_time);
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setMedicineInfo()->Alarm time : " + noti_time);
		
		TextView time_txt = (TextView) findViewById(R.id.medicine_dosage_time);
		TextView ampm_txt = (TextView) findViewById(R.id.medicine_dosage_ampm);
		
		String	lang = timeHelper.getLanguageCode();
		
		// The 24-hour hour decides AM or PM: "…T13:05:00" gives "13", so PM; "…T00:30:00" gives
		// "00", so AM.
		String	hhmm_str = timeHelper.convertDateFormat (noti_time, "yyyy-MM-dd'T'HH:mm:ss", "HH");
		if (Integer.valueOf(hhmm_str) >= 12) {
			ampm_txt.setText (context.getText(R.string.txt_pm).toString());
			// Vietnamese uses its own AM and PM strings, replacing the ones just set.
			if (lang.equals ("vi")) {
				ampm_txt.setText (context.getText (R.string.txt_pm_vi).toString());
			}
		} else {
			ampm_txt.setText (context.getText(R.string.txt_am).toString());
			if (lang.equals ("vi")) {
				ampm_txt.setText (context.getText (R.string.txt_am_vi).toString());
			}
		}
		// The 12-hour clock text still has to be adjusted for midnight.
		String	dateTime_str = timeHelper.convertDateFormat (noti_time, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm");	
		// For the AM case the check must match whichever AM string was set, the Vietnamese one
		// when lang is "vi".
		if (ampm_txt.getText().equals(context.getText (R.string.txt_am).toString()) || 
				(lang.equals ("vi") && ampm_txt.getText().equals(context.getText (R.string.txt_am_vi).toString()))) {
			// The 12-hour format shows midnight hours as 12, so "…T00:30:00" formats as "12:30"
			// and becomes "00:30"; PM times such as 12:15 keep "12:15".
			if (dateTime_str.substring (0, 2).equalsIgnoreCase("12")) {
				dateTime_str = "00" + dateTime_str.substring (2, 5);
			}
		}
		time_txt.setText (dateTime_str);

		if (this.medicineList == null) {
			this.medicineList = new ArrayList();
		}
		if (this.medicineAdapter == null) {
			// Adapter mode 2 selects the checkbox row form for the medication list; built once and
			// bound to the same list object that updateDosageSchedule fills.
			this.medicineAdapter = new MedicationListAdapter (this.getContext(), R.layout.medicine_checkbox_text_list, 2, this.medicineList);
		}
		
		ListView list_view = (ListView) findViewById (R.id.medicine_current_list);
		list_view.setItemsCanFocus(false);
		// Multiple choice lets each dose row be ticked separately; row clicks go to
		// itemClickListener.
		list_view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list_view.setOnItemClickListener(this.itemClickListener);		
		list_view.setAdapter(this.medicineAdapter);		
		
		// Loading runs after the adapter is attached, so appended doses appear through the already
		// bound list.
		updateDosageSchedule (noti_time);
	}

	/**
	 * Sets the status of all listed medicines: 1 when checked, 2 when unchecked
	 */
	void setAllChecked (boolean isChecked) {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setAllChecked->isChecked : " + isChecked);
		for (int i=0; i<this.medicineList.size(); i++) {
			if (isChecked) {
				this.medicineList.get(i).checkState = 1;
			} else {
				this.medicineList.get(i).checkState = 2;
			}
		}
	}

	/**
	 * Shows the emergency call info
	 */
	private void showEmergencyCallInfo () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setEmergencyCallInfo-> mType :" + type);
		
		if (this.emergencyCallList == null) {
			this.emergencyCallList = new ArrayList ();
		}
		if (this.emergencyCallAdapter == null) {
			// Mode 3 selects the emergency contact row form.
			this.emergencyCallAdapter = new MedicationListAdapter (this.getContext(), R.layout.emergency_call_list_item, 3, this.emergencyCallList);
		}
		
		ListView list_view = (ListView) findViewById (R.id.emergency_call_list);
		list_view.setAdapter(this.emergencyCallAdapter);		
		
		// Fills the list from the stored member record after the adapter is bound.
		updateEmergencyCallList();
	}
	
	/**
	 * Binds an empty list with adapter mode 4, then requests the history download; the rows arrive
	 * later through refresh.
	 */
	private void showMissedCallHistoryInfo () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setMissedCallHistoryInfo-> mType :" + type);
		
		if (this.missedCallList == null) {
			this.missedCallList = new ArrayList();
		}
		if (this.missedCallAdapter == null) {
			this.missedCallAdapter = new MedicationListAdapter(this.getContext(), R.layout.emergency_call_list_item, 4, this.missedCallList);
		}
		
		ListView list_view = (ListView) findViewById(R.id.emergency_call_list);
		list_view.setAdapter(this.missedCallAdapter);		
		
		requestMissedCallHistoryDownload();

	}	
	
	/**
	 * Shows the remote call info
	 * @param info Remote call message text
	 */
	private void showRemoteCallInfo (String info) {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setRemoteCallInfo-> mType :" + type + ",info : " + info);
		
		TextView body_txt = (TextView) findViewById(R.id.txt_body);
		TextView title_txt = (TextView) findViewById(R.id.txt_title);
		Button	confirm_btn = (Button) findViewById (R.id.btn_confirm);
		Button	close_btn = (Button) findViewById (R.id.btn_close);
		ImageView	phone_img = (ImageView) findViewById(R.id.remote_call_coming_img);
		confirm_btn.setVisibility(View.VISIBLE);
		confirm_btn.setText(context.getString(R.string.txt_yes));
		close_btn.setText(context.getString(R.string.txt_no));
		title_txt.setText(context.getString(R.string.txt_tele_record));
		phone_img.setVisibility(View.VISIBLE);
		// Message 3 auto-closes the remote call after 60 seconds, stopping the ring or vibration
		// and clearing the remote call status.
		handler.sendMessageDelayed(handler.obtainMessage(3), 60000);

		// When the ringer is on, a looping sound plays. With the ringer silent it vibrates only in
		// demo mode; otherwise the alert is silent.
		boolean	mute = TtsHelper.isRingerSilent(context);
		if (!mute) {
			startMusic (context, R.raw.ding);
		} else if (mute && UHealthService.isDemo) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        long[] pattern = { 1000, 1000, 0 };
	        // The pattern waits 1 s and vibrates 1 s with no gap; repeat index 0 restarts it
	        // endlessly until vibrator.cancel.
	        vibrator.vibrate(pattern, 0);
		}
		String	msg = info.replace("\\n", "\n");		
		body_txt.setText(msg);		
	}	
	
	/**
	 * Refreshes the missed call history info
	 */
	public void refresh () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::refresh");
		
		updateMissedCallHistoryList ();		
	}

	/**
	 * Updates the dosage schedule on the dialog
	 * @param  noti_time Alarm time
	 */
	private void updateDosageSchedule (String noti_time) {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateDosageSchedule-> noti_time : " + noti_time);
		SQLiteDatabase	db = new HealthcareDbHelper(this.getContext()).getWritableDatabase();
		MedicationDatabase	medicationDb = new MedicationDatabase(db);
		// Returns null when nothing is due; the title turns plural only for more than one dose.
		MedicationInfo[]	med_info = medicationDb.getDueMedications(noti_time);
		if (med_info != null) {
			if (med_info.length > 1) {
				TextView	txt_title = (TextView) findViewById(R.id.txt_title);
				txt_title.setText(context.getText(R.string.txt_current_medications));
			} else {
				TextView	txt_title = (TextView) findViewById(R.id.txt_title);
				txt_title.setText(context.getText(R.string.txt_current_medication));
			}			
			// Each dose gets today's date plus its dosage time, so dosage time "08:30" becomes
			// "<today>T08:30:00", the eventDate later saved as the history token.
			String	today = timeHelper.formatDate (System.currentTimeMillis(), "yyyy-MM-dd");
			for (int i=0; i<med_info.length; i++) {
				med_info[i].eventDate = today + "T" + med_info[i].dosageTime + ":00";
				this.medicineList.add(med_info[i]);
				Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateDosageSchedule->mMediRecordList [" + i + "] " + this.medicineList.size() + ",dosage_time : " + med_info[i].dosageTime);
			}
			// The database is closed on both branches because each call opens its own helper.
			db.close();
		} else {
			Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateDosageSchedule->No alarm info.");			
			db.close();
		}		
	}
	
	/**
	 * Checks if the medication/measure reminder notice should be shown or not
	 * @return boolean
	 */
	public boolean checkAlarm() {
		boolean update = true;
		SQLiteDatabase	db = new HealthcareDbHelper(context).getWritableDatabase();
		MedicationDatabase	medicationDb = new MedicationDatabase(db);
		notiTime = medicationDb.getCurrentDoseTime();
		snoozeNotiTime = medicationDb.getSnoozedDoseTime();			
		db.close();
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::alertAlarm->mNotiTime : " + notiTime + ", mSnoozeNotiTime : " + snoozeNotiTime);
		if (notiTime != null) {
			showAlertAlarm (notiTime);
		} else if (snoozeNotiTime != null) {
			showAlertAlarm (snoozeNotiTime);
		} else {
			update = false;
		}
		return update;
	}
	
	/**
	 * Displays the reminder notice
	 */
	private void showAlertAlarm(String noti_time) {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::showAlertAlarm(" + noti_time + ")");
		
		notiTime = noti_time;
		
		// Closes system dialogs such as the notification shade so the alarm is not hidden behind
		// them.
		Intent closeDialog = new Intent (Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast (closeDialog);		
			
		showNotification();	
		// showNotification above reads type before this assignment, so it posts the medication
		// notification only when the dialog was built with type 0. From here on the dialog runs as
		// a medication alarm, and setDialogInfo fills the medication layout.
		type = 0;
		
		// Speech runs only when the ringer is not silent and voice recognition is enabled.
		if (type == 0 && 
				!TtsHelper.isRingerSilent (context) &&
				UHealthService.voiceRecogEnabled) {
			initSpeech();
			// Cuts off any speech still playing so the medication prompt starts at once.
			TtsHelper.stop (); //to cut off
			TtsHelper.speak(context, this, context.getResources().getString(R.string.txt_medication_alert_tts));
			
			changeSpeechState (1);
			
			// Blocks the calling thread for one second after starting the prompt; recognition
			// starts only if no answer was set and stopSpeech was not called during that time.
			SystemClock.sleep(1000);
			if (result == -1 && !speechStopped) {
				speechHelper = new AlarmSettings ();
				speechHelper.startSimple(context, this.getContext().getResources().getString (R.string.txt_medication_question_tts), this.getContext().getResources().getString (R.string.txt_stt_try_again_tts), this);	
			}
		} 
		setDialogInfo(notiTime, 0);

		// Message 1 fires 58 seconds later; autoCloseAlertDialog with type 1 then stops speech,
		// snoozes and closes. updateDosageHistory removes it when the user confirms.
		int snooze_time = 58000;
		// - Alert time 58 seconds
		handler.sendMessageDelayed(handler.obtainMessage(1), snooze_time);		
	}
	
	/**
	 * Sets the dialog info
	 * @param info Alarm time or message text
	 * @param button_type The button type of reminder notice
	 */
	public void setDialogInfo(String info, int button_type) {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setDialogInfo(" + info + ") mType : " + type +",button_type : " + button_type);
		if (type == 1) {
			showEmergencyCallInfo ();
		} else if (type == 0) {
			showMedicineInfo (info);
		} else if (type == 2) {
			showNoticeInfo (info, button_type);
		} else if (type == 3) {
			showMeasureAlarmInfo (info);
		} else if (type == 7) {
			showRemoteCallInfo (info);
		} else if (type == 8) {
			showMissedCallHistoryInfo ();
		} else if (type == 9) {
			showWoundCareInfo ();	
		}
	}

	/**
	 * Shows the wound care info
	 */
	private void showWoundCareInfo () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setWoundCareInfo-> mType :" + type);
		
		TextView title_txt = (TextView) findViewById(R.id.txt_title);
		TextView body_txt = (TextView) findViewById(R.id.txt_body);
		Button	confirm_btn = (Button) findViewById (R.id.btn_confirm);
		Button	close_btn = (Button) findViewById (R.id.btn_close);
		
		title_txt.setText(context.getString(R.string.txt_wound_care));
		confirm_btn.setText(context.getString(R.string.txt_photo_album));
		close_btn.setText(context.getString(R.string.txt_camera));
		body_txt.setText(context.getString(R.string.txt_upload_photo));
				
	}

	/**
	 * Shows the measure alarm info
	 * @param info Measure alarm message text
	 */
	private void showMeasureAlarmInfo (String info) {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::setMeasureAlarmInfo-> mType :" + type + ",info : " + info);
		
		// Stored before showNotification, which uses it as the notification text.
		measureInfo = info;
		showNotification();
		
		TextView body_txt = (TextView) findViewById(R.id.txt_body);
		String	msg = info;
		body_txt.setText(msg);

		// Message 2 fires 58 seconds later to close the measure alarm and schedule the next one.
		int mMeasureTime = 58000;
		// - Alert time 58 seconds
		handler.sendMessageDelayed(handler.obtainMessage(2), mMeasureTime);		
	}	
	
	/**
	 * Saves the dosage history of the listed medicines
	 */
	public void updateDosageHistory () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::updateDosageHistory");
		SQLiteDatabase			db = new HealthcareDbHelper(context).getWritableDatabase();
		MedicationDatabase		medicationDb = new MedicationDatabase(db);
		SettingsInfo			bodyInput;
		
		int				update = 0;
		// One SettingsInfo is reused for every dose, and each field is overwritten on each pass
		// before saving.
		bodyInput = new SettingsInfo ();
		for (int i=0; i<this.medicineList.size(); i++) {
			bodyInput.host = this.medicineList.get(i).fcIdx;
			bodyInput.user = this.medicineList.get(i).drugIdx;
			// The dose's eventDate fills both token and timezone.
			bodyInput.token = this.medicineList.get(i).eventDate;
			bodyInput.precision = this.medicineList.get(i).checkState;
			bodyInput.unit = this.medicineList.get(i).dosageTimeSeqNo;
			bodyInput.timezone = this.medicineList.get(i).eventDate;					
			boolean	saved = medicationDb.saveDosageHistory (bodyInput);
			Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::updateDosageHistory[" + i + "] med_idx : "+ this.medicineList.get(i).medIdx + ",status : " + bodyInput.precision);			
			
			if (saved) {
				// Upload status is changed only for rows that were saved.
				medicationDb.updateDosageUploadStatus (bodyInput, 9, 3);
				update = 1;
			}
		}
		db.close();
		
		if (update != 0) {
			// After a save it schedules the next alarm, asks the broadcast receiver to upload the
			// dosage history, clears the snooze for notiTime and cancels the 58-second auto-close
			// before dismissing.
			UHealthAlarm retryAlarm = new UHealthAlarm(context);
			retryAlarm.setNextAlarm();
			Intent uploadRetry = new Intent (context, UHealthBcastRcvr.class);
			uploadRetry.setAction("com.wellevel.smarthealth.DOSAGE_HISTORY_UPLOAD");
			context.sendBroadcast(uploadRetry);

			initSnooze();
			handler.removeMessages(1);
			dismiss ();
		} else {
			Toast.makeText (context, context.getText(R.string.txt_no_change), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Initializes the snooze alarm for the current alarm time
	 */
	final void initSnooze () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::initSnooze()");
		// Builds a fresh UHealthAlarm each time; nothing is kept between calls.
		UHealthAlarm	snoozeAlarm = new UHealthAlarm (context);
		snoozeAlarm.initSnooze (notiTime);		
	}

	
	/**
	 * Updates emergency call list info
	 */
	private void updateEmergencyCallList () {
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateEmergencyCallList");
		SQLiteDatabase	db = new HealthcareDbHelper (this.getContext()).getWritableDatabase();
		MemberDao	memberDao = new MemberDao (db);
		UserInfo	user_info = memberDao.getMember();
		// With no member stored, the list stays as it was.
		if (user_info == null) { 
			Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateEmergencyCallList->No emergency call info.");			
			db.close();
		} else {
			if (user_info.phoneName1 != null && !user_info.phoneName1.equals("") && 
					user_info.phoneNum1 != null && !user_info.phoneName1.equalsIgnoreCase("null") && !user_info.phoneNum1.equalsIgnoreCase("null")) {				
				Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateEmergencyCallList->phone_name1." + user_info.phoneName1);
				Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateEmergencyCallList->phone_num1." + user_info.phoneNum1);
				// Numbers longer than six characters are split 3-3-rest: "0101234567" becomes
				// "010-123-4567" and "1234567" becomes "123-456-7"; shorter ones are left as they
				// are.
				if (!user_info.phoneNum1.equals ("") && user_info.phoneNum1.length() > 6) {
					user_info.phoneNum1 = user_info.phoneNum1.substring (0, 3) + "-" + user_info.phoneNum1.substring (3, 6) + "-" + user_info.phoneNum1.substring (6);
				}		
				// The name is shown, with the slot's emergency id and field passed as extra data.
				EmergencyCallInfo callInfo =  new EmergencyCallInfo(this, user_info.phoneName1, user_info.phoneNum1, user_info.emergencyId1, user_info.emergencyField1, "");
				this.emergencyCallList.add(callInfo);
			} else if ((user_info.phoneName1 == null || user_info.phoneName1.equals("")) && user_info.phoneNum1 != null && user_info.emergencyId1 != null && !user_info.emergencyId1.equals("")) {
				Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateEmergencyCallList->em_id1." + user_info.emergencyId1);
				if (!user_info.phoneNum1.equals ("") && user_info.phoneNum1.length() > 6) {
					user_info.phoneNum1 = user_info.phoneNum1.substring (0, 3) + "-" + user_info.phoneNum1.substring (3, 6) + "-" + user_info.phoneNum1.substring (6);
				}		
				// The emergency id takes the name position, with the extra fields left empty.
				EmergencyCallInfo callInfo =  new EmergencyCallInfo(this, user_info.emergencyId1, user_info.phoneNum1, "", "", "");
				this.emergencyCallList.add(callInfo);			
			}
			if (user_info.phoneName2 != null && !user_info.phoneName2.equals("") && 
					user_info.phoneNum2 != null && !user_info.phoneName2.equalsIgnoreCase("null") && !user_info.phoneNum2.equalsIgnoreCase("null")) {
				Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateEmergencyCallList->phone_name2." + user_info.phoneName2);
				Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateEmergencyCallList->phone_num2." + user_info.phoneNum2);
				if (!user_info.phoneNum2.equals ("") && user_info.phoneNum2.length() > 6) {
					user_info.phoneNum2 = user_info.phoneNum2.substring (0, 3) + "-" + user_info.phoneNum2.substring (3, 6) + "-" + user_info.phoneNum2.substring (6);
				}		
				EmergencyCallInfo callInfo =  new EmergencyCallInfo(this, user_info.phoneName2, user_info.phoneNum2, user_info.emergencyId2, user_info.emergencyField2, "");
				this.emergencyCallList.add(callInfo);						
			} else if ((user_info.phoneName2 == null || user_info.phoneName2.equals("")) && user_info.phoneNum2 != null && user_info.emergencyId2 != null && !user_info.emergencyId2.equals("")) {
				Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::udpateEmergencyCallList->em_id2." + user_info.emergencyId2);
				if (!user_info.phoneNum2.equals ("") && user_info.phoneNum2.length() > 6) {
					user_info.phoneNum2 = user_info.phoneNum2.substring (0, 3) + "-" + user_info.phoneNum2.substring (3, 6) + "-" + user_info.phoneNum2.substring (6);
				}		
				EmergencyCallInfo callInfo =  new EmergencyCallInfo(this, user_info.emergencyId2, user_info.phoneNum2, "", "", "");
				this.emergencyCallList.add(callInfo);								
			}
			if (user_info.phoneName3 != null && !user_info.phoneName3.equals("") && 
					user_info.phoneNum3 != null && !user_info.phoneName3.equalsIgnoreCase("null") && !user_info.phoneNum3.equalsIgnoreCase("null")) {
				if (!user_info.phoneNum3.equals ("") && user_info.phoneNum3.length() > 6) {
					user_info.phoneNum3 = user_info.phoneNum3.substring (0, 3) + "-" + user_info.phoneNum3.substring (3, 6) + "-" + user_info.phoneNum3.substring (6);
				}		
				EmergencyCallInfo callInfo =  new EmergencyCallInfo(this, user_info.phoneName3, user_info.phoneNum3, user_info.emergencyId3, user_info.emergencyField3, "");
				this.emergencyCallList.add(callInfo);						
			} else if ((user_info.phoneName3 == null || user_info.phoneName3.equals("")) && user_info.phoneNum3 != null && user_info.emergencyId3 != null && !user_info.emergencyId3.equals("")) {
				if (!user_info.phoneNum3.equals ("") && user_info.phoneNum3.length() > 6) {
					user_info.phoneNum3 = user_info.phoneNum3.substring (0, 3) + "-" + user_info.phoneNum3.substring (3, 6) + "-" + user_info.phoneNum3.substring (6);
				}		
				EmergencyCallInfo callInfo =  new EmergencyCallInfo(this, user_info.emergencyId3, user_info.phoneNum3, "", "", "");
				this.emergencyCallList.add(callInfo);								
			}
			db.close();
		}
		
	}

	/**
	 * Always broadcasts a download request. If no history is loaded yet it shows "update start..."
	 * in the no-data area until refresh replaces it.
	 */
	private void requestMissedCallHistoryDownload () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::requestDownloadMissedCallHistoryInfo-> mType :" + type + ",mMissedCallHistoryInfo : " + missedCallHistory);
		Intent downloadMissedCall = new Intent (context, UHealthBcastRcvr.class);
		downloadMissedCall.setAction("com.wellevel.smarthealth.MISSED_CALL_HISTORY_DOWNLOAD");
		context.sendBroadcast(downloadMissedCall);
		if (missedCallHistory == null) {
			Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthNoticeListActivity::updateNoticeList->No notices.");
			LinearLayout layout_no_data = (LinearLayout) findViewById (R.id.noData); 
			layout_no_data.setVisibility(View.VISIBLE);
			TextView title_txt = (TextView) findViewById(R.id.txt_noData);
			title_txt.setText(new StringBuilder().append(context.getString(R.string.txt_update_start)).append("...").toString());			
		}
	}
		
	/**
	 * Updates missed call history list
	 */
	private void updateMissedCallHistoryList () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::updateMissedCallHistoryList");
		LinearLayout layout_no_data = (LinearLayout) findViewById (R.id.noData); 
		layout_no_data.setVisibility(View.GONE);
		if (missedCallHistory == null) {
			Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthNoticeListActivity::updateNoticeList->No notices.");
			TextView title_txt = (TextView) findViewById(R.id.txt_noData);
			title_txt.setText(context.getString(R.string.txt_no_data));		
			layout_no_data.setVisibility(View.VISIBLE);
		} else {			
			if (missedCallHistory != null) {
				Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::updateMissedCallHistoryList-> length : " + missedCallHistory.length);
				// Copies each entry's name, id and date into a row; entries are appended, so
				// calling again with the same history repeats rows.
				for(int i = 0; i < missedCallHistory.length; i++) {
					EmergencyCallInfo callInfo =  new EmergencyCallInfo(this, missedCallHistory[i].name, "", missedCallHistory[i].id, "", missedCallHistory[i].date);
					this.missedCallList.add(callInfo);
				}
			}
			if (this.missedCallList.size() <= 0) {
				TextView title_txt = (TextView) findViewById(R.id.txt_noData);
				title_txt.setText(context.getString(R.string.txt_no_data));
				layout_no_data.setVisibility(View.VISIBLE);
			} else {
				layout_no_data.setVisibility(View.GONE);
			}
			// Tells the bound adapter to redraw after rows were added.
			this.missedCallAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Resets the speech state
	 */
	private static void initSpeech() {
		Log.d("EXAMPLE UHEALTH MEDICATION","UHealthAlertDialog::initSpeech");
		speechStopped = false;
		speechState = 0;
	}
	
	/**
	 * Stops the speech
	 */
	public static void stopSpeech() {
		Log.d("EXAMPLE UHEALTH MEDICATION","UHealthAlertDialog::stopSpeech");
		// Setting this flag keeps showAlertAlarm from starting recognition after its one-second
		// wait.
		speechStopped = true;
        speechState = 0;
		
        TtsHelper.stop();
	}
	
	/**
	 * Changes the speech state
	 */
	private static void changeSpeechState (int state) {
		Log.d("EXAMPLE UHEALTH MEDICATION","UHealthAlertDialog::changeSpeechState: " + state);
		speechState = state;
	}

	
	/**
	 * Closes alert dialog automatically if there is no user event
	 * @param type The type of the alarm reminder
	 */
	public void autoCloseAlertDialog (int type) {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::autoAlertDialogClose()->type : " + type + ", isShowing : " + this.isShowing());
		
		if (type == 1){ // - Alarm
			stopSpeech();
			this.snoozeAlarm();
		} else if (type == 2){ // - Measure alarm
			UHealthAlarm	retryAlarm = new UHealthAlarm(context);
			retryAlarm.setNextMeasureAlarm();
		} else if (type == 3) { // - Remote call
			stopMusic();
			if (vibrator != null) {
				vibrator.cancel();
			}
			UHealthService.remoteCallStatus = 0;			
		}	
		// Removes any other pending message with the same code so the close does not run twice.
		handler.removeMessages(type);
		
		// Dismisses only while showing, so a late message after a user close does nothing more.
		if (context != null) {
			if (this.isShowing()) {
				this.dismiss();
			}
		}			
	}
		
	/**
	 * Announces that the spoken answer was not recognized
	 */
	@Override
	public void onStep (int step) {
         TtsHelper.speak (null, null, context.getString(R.string.txt_stt_med_fail_tts));
	} 
	
	/**
	 * Notifies the tutorial when the back key is pressed in tutorial mode
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (UHealthService.tutorialMode)) {
			Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog:KEYCODE_BACK ");
			if (UHealthService.tutorialMode) {
		    	Intent tutorIntent = new Intent("com.usoftation.app.tutorial");
				tutorIntent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
				context.sendBroadcast(tutorIntent);
			} 
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * Dismisses the dialog and cancels the speech helper
	 */
	@Override
	public void dismiss () {
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::dismiss() - type : " + type);
		// Cancels pending recognition first so no spoken answer arrives for a closed dialog.
		if (speechHelper != null) {
			speechHelper.cancel();
		}
		super.dismiss();
		
		// The cached missed call history is cleared only when a history dialog closes.
		if (type == 8) {
			missedCallHistory = null;
		}		
	}	

	/**
	 * Displays notification icon on the notification bar
	 */
	public void showNotification () {
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::showNotification()->mType : " + type);
		if (type == 0) {
			Notification	notification = new Notification(R.drawable.ic_stat_notify_tele, context.getText(R.string.txt_current_medication), System.currentTimeMillis());
			// Adds default sound and vibration, and FLAG_AUTO_CANCEL removes the entry when it is
			// tapped.
			notification.defaults |= Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// When the named process is running the notification carries no content intent, so
			// tapping it only removes it; otherwise tapping opens the medication record screen.
			boolean isRunning = UHealthActivity.isRunningProcess (context, "com.wellevel.liveweb.user");
			if (isRunning) {
				notification.setLatestEventInfo(context, context.getText(R.string.txt_current_medication), context.getText(R.string.txt_take_medication), null);
			} else {
				Intent intent = new Intent (context, UHealthMedicationRecordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pIntent = PendingIntent.getActivity (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, context.getText(R.string.txt_current_medication), context.getText(R.string.txt_take_medication), pIntent);
			}
			notificationManager.notify(1200, notification);
			
		} else if (type == 3) {
			
			Notification	notification = new Notification(R.drawable.ic_stat_notify_tele, context.getText(R.string.txt_measure_alarm), System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			boolean isRunning = UHealthActivity.isRunningProcess (context, "com.wellevel.liveweb.user");
			if (isRunning) {
				notification.setLatestEventInfo(context, context.getText(R.string.txt_measure_alarm), measureInfo, null);
			} else {
				// The measure notification opens the main activity with the home_icon extra set to
				// true.
				Intent intent = new Intent (context, UHealthActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				intent.putExtra("home_icon", true);				
				PendingIntent pIntent = PendingIntent.getActivity (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context, context.getText(R.string.txt_measure_alarm), measureInfo, pIntent);
			}
			notificationManager.notify(1201, notification);
		}
		return;
	}	

	/**
	 * Snoozes the current alarm by 5 through UHealthAlarm
	 */
	public void snoozeAlarm () {
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::snoozeAlarm()");
		UHealthAlarm retryAlarm = new UHealthAlarm (context);
		// Passes the stored notiTime and 5 to UHealthAlarm.
		retryAlarm.snoozeAlarm (notiTime, 5);
	}	
	
	/** 
	 * Calls the selectNextAlarm method in the UHealthAlarm class
	 */
	public void selectNextAlarm () {
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::selectNextAlarm()");
		
		// Acts only when result is 1; with the default -1 nothing is scheduled.
		if (result == 1) {
			UHealthAlarm retryAlarm = new UHealthAlarm (context);
			retryAlarm.selectNextAlarm (notiTime, 5);
		}
	}	
	
	/**
	 * Removes the handler
	 * @param type Alarm type
	 * - 1 : current medication alarm
	 */
	public void removeHandler (int type) {
		Log.d ("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::removehandler()->type : " + type);		
		if (type == 3) {
			stopMusic();
			if (vibrator != null) {
				vibrator.cancel();
			}			
		}
		handler.removeMessages(type);
		
	}
	
	/**
	 * Returns the result code
	 * @return result code, -1 if none was set
	 */
	public int getResult () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::getResult() : " + result);
		return result;
	}
	
	/**
	 * Called when the dialog is starting
	 */
	@Override
	protected void onStart () {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::onStart() - type : " + type);
		super.onStart();
	}
	
	/**
	 * Called when the dialog is stopped
	 */
	@Override
	protected void onStop() {
		Log.d("EXAMPLE UHEALTH MEDICATION", "UHealthAlertDialog::onStop() - type : " + type);
		super.onStop();
	}
}

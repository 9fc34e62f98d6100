/*
 * Lets the user pick a time in a popup and writes it into the caller's Calendar and onto a time
 * button of UHealthManualInputDialog chosen by type. The TimePicker reports changes through
 * onTimeChanged into hour and minute, which are applied only on Done. Ordinary picks are checked
 * by isDateInRange and rolled back to the time captured in onCreate when rejected. Type 7 uses a
 * medication layout whose date button opens UHealthDatePickerDialog. That dialog leaves its pick
 * in the static fields here, and Done merges it with the time and reports the result to a
 * MedicineExpandableAdapter at the stored group and child position.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.medication.MedicineExpandableAdapter;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UHealthTimePickerDialog extends Dialog implements
		View.OnClickListener, TimePicker.OnTimeChangedListener {

	private final int TYPE_VISIT_START = 5;
	private final int TYPE_VISIT_END = 6;
	/**
	 * This code must equal UHealthDatePickerDialog's TYPE_MEDICATION, because it is passed on when
	 * the date button opens that dialog.
	 */
	private final int TYPE_MEDICATION = 7;
	
	Context context;
	/**
	 * The caller's Calendar, held by reference. Done mutates that same instance, and the date
	 * dialog opened from here receives it too.
	 */
	Calendar calendar;
	private int type;

	TimePicker timePicker;

	/**
	 * Time read from the Calendar in onCreate, restored when isDateInRange rejects a pick.
	 */
	private int originalHour;
	private int originalMinute;
	
	/**
	 * Pending time, set in onCreate and by onTimeChanged, and applied to the Calendar only on
	 * Done.
	 */
	int hour;
	private int minute;
	
	/**
	 * Static, so the date dialog can hand over a pick. It stays set until a medication Done
	 * consumes it or a medication dialog is cancelled with its cancel button.
	 */
	private static int pickedYear;
	private static int pickedMonth;
	private static int pickedDay;
	/**
	 * Set true only through setPickedDate; Done for type 7 applies pickedYear, pickedMonth and
	 * pickedDay only while it is true.
	 */
	private static Boolean dateChanged = false;
	
	/**
	 * Row address in the adapter, passed back unchanged to setTimeChanged. Only the six-argument
	 * constructor sets these and the callback.
	 */
	private int groupPosition;
	private int childPosition;
	private MedicineExpandableAdapter callback;
	

	/**
	 * Type stays 0 here, so Done uses getTimeButton and runs the range check.
	 */
	public UHealthTimePickerDialog(Context context, Calendar calendar) {
		super(context);
		this.context = context;		
		this.calendar = calendar;
	}
	
	public UHealthTimePickerDialog(Context context, Calendar calendar, int type) {
		super(context);
		this.context = context;		
		this.calendar = calendar;
		this.type = type;
	}

	/**
	 * Constructor for type 7, whose Done reports through cb.
	 */
	public UHealthTimePickerDialog(Context context, Calendar calendar, int type, MedicineExpandableAdapter cb, int groupPosition, int childPosition) {
		super(context);
		this.context = context;
		this.calendar = calendar;
		this.type = type;
		this.callback = cb;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}
	
	/**
	 * Called by UHealthDatePickerDialog's Done for its type 7, with chg true. month is zero-based
	 * as in Calendar.MONTH.
	 */
	public static void setPickedDate(int year, int month, int day, Boolean chg) {
		pickedYear = year;
		pickedMonth = month;
		pickedDay = day;
		dateChanged = chg;
	}
	
	
	// Accepts a selected time that is not in the future and not more than one day before today's midnight.
	public boolean isDateInRange(String start, String end) {
		// Uses the Calendar's full date and time. Example at 15:00 today: today 14:00 passes.
		// Today 16:00 is after now and fails. Yesterday 00:30 is 23.5 hours before midnight and
		// passes.
		Date selectedDate = calendar.getTime();
		Date currentDate = new Date();
		Date ret = new Date();
		ret.setHours(0);
		ret.setMinutes(0);
		ret.setSeconds(0);
		if(ret.getTime() - selectedDate.getTime() > 86400000 || selectedDate.getTime() > currentDate.getTime()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// In tutorial mode the back key is also announced by a broadcast with the HW_BACK action
		// before normal back handling closes the dialog.
		if(UHealthService.tutorialMode) {
			if(UHealthService.tutorialMode) {
				Intent tutorialIntent = new Intent("com.usoftation.app.tutorial");
				tutorialIntent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
				context.sendBroadcast(tutorialIntent);
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Clearing focus commits a value still being edited in the picker, so hour and minute are
		// current before they are read.
		timePicker.clearFocus();
		if (UHealthService.isSyncEnabled)
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
		.vibrate(UHealthService.vibrationDuration);
		
		DateTimeUtils utils = new DateTimeUtils();
		Button button;
		switch (v.getId()) {
		case R.id.btn_main_list_popup_done:
			// Button choice: type 5 gets the start button, type 6 the end button, and any other
			// type, including 7, the general time button.
			if(type == TYPE_VISIT_START){
				Log.d("ACME UHEALTH TIMEPICKERDIALOG", "UHealthTimePickerDialog::onClick VISIT_START");
				button = UHealthManualInputDialog.getStartTimeButton();
			}else if(type == TYPE_VISIT_END){
				button = UHealthManualInputDialog.getEndTimeButton();
				Log.d("ACME UHEALTH TIMEPICKERDIALOG", "UHealthTimePickerDialog::onClick VISIT_END");
			}else{
				button = UHealthManualInputDialog.getTimeButton();
			}
			if (button != null && calendar != null) {
				// "a hh:mm" puts the AM/PM marker first with a 12-hour clock, so 14:05 shows as PM
				// 02:05 in an English locale.
				SimpleDateFormat srcFormat = new SimpleDateFormat("a hh:mm");
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				button.setText(srcFormat.format(calendar.getTime()));
				Log.d("ACME UHEALTH TIMEPICKERDIALOG", "UHealthTimePickerDialog::onClick Time : " + srcFormat.format(calendar.getTime()));
				// Only types other than 5, 6 and 7 are range-checked. On failure the time returns
				// to onCreate's value, the button is rewritten and the database is closed. The
				// early return then leaves the dialog open.
				if(type != TYPE_VISIT_START && type != TYPE_VISIT_END  && type != TYPE_MEDICATION){
					HealthcareDbHelper healthHelper = new HealthcareDbHelper(this.context);
					SQLiteDatabase db = healthHelper.getWritableDatabase();
					HealthDao dao = new HealthDao(db);
					String cur = utils.formatCalendar(calendar, "yyyy-MM-dd'T'HH:mm:ss");
					String selected = dao.queryBoundaryDate(3, null , 1, false);
					if(!isDateInRange(cur, selected)){
						Toast.makeText(context, context.getString(R.string.txt_hospice_wrong_time),Toast.LENGTH_SHORT).show();
						calendar.set(Calendar.HOUR_OF_DAY, originalHour);
						calendar.set(Calendar.MINUTE, originalMinute);
						button.setText(srcFormat.format(calendar.getTime()));
						db.close();
						return;
					}
					db.close();
				}
			}
			// Type 7 also passes through the block above when getTimeButton returns a button, and
			// then builds the full timestamp here.
			if (type == TYPE_MEDICATION) {
				if (calendar != null) {
					Log.d("ACME UHEALTH TIMEPICKERDIALOG", "UHealthTimePickerDialog::onClick Done" +
							" mYear : " + pickedYear +
							" mMonth : " + pickedMonth + " mDay :" + pickedDay + "isDateChanged : "+ dateChanged);
					// A date picked through btn_set_date is applied first and the flag is cleared,
					// so the next medication Done does not reuse it.
					if (dateChanged) {
						calendar.set(Calendar.YEAR, pickedYear);
						calendar.set(Calendar.MONTH, pickedMonth);
						calendar.set(Calendar.DAY_OF_MONTH, pickedDay);
						dateChanged = false;
					}
					SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					// Hour and minute are set after the date, so the picked day keeps the chosen
					// time; seconds keep whatever the Calendar already held.
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);
					Log.d("ACME UHEALTH TIMEPICKERDIALOG", "UHealthDatePickerDialog::onClick Time : " + srcFormat.format(calendar.getTime()));
					callback.setTimeChanged(srcFormat.format(calendar.getTime()), groupPosition, childPosition);
				}
			}
			this.dismiss();
			break;
		case R.id.btn_main_list_popup_cancel:
			// This Cancel discards a pending date only for type 7; the Calendar is not changed.
			if (type == TYPE_MEDICATION) {
				dateChanged = false;
			}
			this.dismiss();
			break;
		case R.id.btn_set_date:
			Log.d("ACME UHEALTH TIMEPICKERDIALOG", "UHealthTimePickerDialog::onClick btn_set_date");
			// This dialog stays open. The date dialog gets the same Calendar but, for type 7, only
			// records its pick through setPickedDate.
			new UHealthDatePickerDialog(this.context, calendar, TYPE_MEDICATION).show();
			break;
		case R.id.btn_med_popup_cancel:
			// The medication layout's own cancel always clears the pending date.
			dateChanged = false;
			this.dismiss();
			break;	

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_pop_up_layout);
		
		if (type == TYPE_MEDICATION) {
			// The second setContentView replaces the common frame with the medication frame, which
			// supplies btn_set_date and btn_med_popup_cancel.
			setContentView(R.layout.common_med_pop_up_layout);
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_contents);
		View.inflate(this.context, R.layout.uhealth_time_picker_dialog, layout);

		
		this.timePicker = (TimePicker) findViewById(R.id.time_picker);		
		if (timePicker != null) {
			// The listener is attached before the starting hour and minute are set, so those calls
			// may already reach onTimeChanged; hour and minute are also assigned directly.
			timePicker.setOnTimeChangedListener(this);	
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			
			// Hook the AM/PM toggle button inside the picker's layout
			View timePickerLayout = timePicker.getChildAt(0);
			// Reaches into the picker's internal layout by position, child 0 and then its child 2.
			// The instanceof checks skip the hook when the structure differs.
			if (timePickerLayout instanceof ViewGroup) {
				View amPmButton
				= ((ViewGroup)timePickerLayout).getChildAt(2);
				if (amPmButton instanceof Button) {
					amPmButton.setOnClickListener(
							new AmPmToggleListener(this));
				}
			}
		}

		TextView title = (TextView) findViewById(R.id.txt_common_popup_title);
		if (title != null) {
			title.setText(context.getResources().getString(R.string.txt_select_time));
		}

		// Buttons
		Button doneBtn = (Button) findViewById(R.id.btn_main_list_popup_done);
		if (doneBtn != null) {
			doneBtn.setOnClickListener(this);
		}
		Button cancelBtn = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(this);
		}

		// Captured last, so the rollback values are the Calendar's time at creation.
		originalHour = hour = calendar.get(Calendar.HOUR_OF_DAY);
		originalMinute = minute = calendar.get(Calendar.MINUTE);
		if (type == TYPE_MEDICATION) {
			// These lookups are not null-checked, so type 7 requires the medication layout to
			// provide both buttons.
			Button dateBtn = (Button) findViewById(R.id.btn_set_date);
			Button cancel = (Button) findViewById(R.id.btn_med_popup_cancel);
			dateBtn.setOnClickListener(this);
			cancel.setOnClickListener(this);
		}

	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		Log.d("ACME UHEALTH TIMEPICKERDIALOG", "hourOfDay : " + hourOfDay + ", minute : " + minute);
		// hourOfDay is 0–23 whatever the 12- or 24-hour display, matching Calendar.HOUR_OF_DAY.
		this.hour = hourOfDay;
		this.minute = minute;
	}

}

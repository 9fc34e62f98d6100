/*
 * Lets the user pick a calendar date in a popup and writes it back to whichever screen opened it,
 * chosen by the type code. The DatePicker reports each change through onDateChanged into year,
 * month and day, and the shared Calendar is left alone until Done is pressed. On Done the pending
 * date is copied into that Calendar, checked by isDateInRange or by a start/end comparison, and
 * shown on the caller's button; a rejected pick restores the date captured in onCreate. Type 7
 * instead hands the date to UHealthTimePickerDialog through its static setPickedDate.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.medication.UHealthSelfMedActivity;
import com.wellevel.smarthealth.phr.UHealthPHRActivity;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

public class UHealthDatePickerDialog extends Dialog implements View.OnClickListener, DatePicker.OnDateChangedListener {
	
	/**
	 * Type codes passed in by callers. Codes 1–6 are also forwarded to the other screens' button
	 * lookups, so their values must match what those screens expect. Titles pair 1, 3 and 5 with
	 * start and 2, 4 and 6 with end.
	 */
	private final int TYPE_DEFAULT = 0;
	private final int TYPE_START_1 = 1;
	private final int TYPE_END_2 = 2;
	private final int TYPE_START_3 = 3;
	private final int TYPE_END_4 = 4;
	private final int TYPE_START_5 = 5;
	private final int TYPE_END_6 = 6;
	private final int TYPE_MEDICATION = 7;
	
	private Context context;
	/**
	 * The caller's Calendar, held by reference, so every set() here changes the instance the
	 * caller passed in.
	 */
	private Calendar calendar;
	private int type;

	/**
	 * Date read from the Calendar in onCreate; rejected picks roll the Calendar and the picker
	 * back to these values.
	 */
	private int originalYear;
	private int originalMonth;
	private int originalDay;
	/**
	 * Pending selection, updated by onDateChanged and copied into the Calendar only on Done.
	 */
	private int year;
	private int month;
	private int day;
	DatePicker picker;

	public UHealthDatePickerDialog(Context context, Calendar calendar, int type) {
		super(context);
		this.calendar = calendar;
		this.type = type;
		this.context = context;
		
	}
	
	/**
	 * Treats a result of 2 or -1 from DateTimeUtils.compareDateTimes as an invalid start/end pair.
	 * It then shows a toast, restores the Calendar to the date from onCreate, re-initialises the
	 * picker to it and returns false, so the caller leaves its button text unchanged. Any other
	 * result returns true.
	 */
	private boolean checkResult(int result){
		boolean ret = true;
		if(result == 2 || result == -1) {
			Toast.makeText(context, context.getString(R.string.txt_msr_picker), Toast.LENGTH_SHORT).show();
			calendar.set(Calendar.YEAR, originalYear);
			calendar.set(Calendar.MONTH, originalMonth);
			calendar.set(Calendar.DAY_OF_MONTH, originalDay);
			DatePicker datePicker = (DatePicker)this.findViewById(R.id.date_picker);
			if(datePicker != null){
				// init moves the picker back and re-registers this dialog as its change listener.
				datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
			}
			ret = false;
		}
		return ret;
	}
	
	// Accepts a selected date that is not in the future and not more than one day before today's midnight.
	public boolean isDateInRange(String start, String end) {
		// The Calendar keeps its existing time of day. Example at 15:00 today: midnight is 15
		// hours back. Any time yesterday lies within 24 hours before midnight and passes. Two days
		// ago at 23:00 is 25 hours before midnight and fails. Tomorrow fails because it is after
		// now.
		Date selectedDate = calendar.getTime();
		Date currentDate = new Date();
		Date ret = new Date();
		// Zeroing hours, minutes and seconds gives today's midnight; the milliseconds of the
		// current time remain.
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
		// Clearing focus commits a value still being edited in the picker, so year, month and day
		// are current before they are read.
		picker.clearFocus();
		if (UHealthService.isSyncEnabled)
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
		.vibrate(UHealthService.vibrationDuration);
		DateTimeUtils util = new DateTimeUtils();
		
		switch (v.getId()) {
		case R.id.btn_main_list_popup_done:
			// Type 0: the date goes onto the manual-input dialog's date button and must pass
			// isDateInRange.
			if(type == TYPE_DEFAULT){
				Button button = UHealthManualInputDialog.getDateButton();				
				if (button != null && calendar != null) {
				 	calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, day);
					// The button shows the new date before validation; a rejected date rewrites it
					// below.
					button.setText(util.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
					HealthcareDbHelper healthHelper = new HealthcareDbHelper(this.context);
					SQLiteDatabase db = healthHelper.getWritableDatabase();
					HealthDao dao = new HealthDao(db);
					String cur = util.formatCalendar(calendar, "yyyy-MM-dd'T'HH:mm:ss");
					// Both the accept path and the reject path close the writable database opened
					// here.
					String selected = dao.queryBoundaryDate(3, null , 1, false);
					if(!isDateInRange(cur, selected)){
						Toast.makeText(this.context, this.context.getString(R.string.txt_wrong_date), Toast.LENGTH_SHORT).show();
						// On rejection the pending fields, the Calendar, the picker and the button
						// text all return to the date from onCreate. The early return skips
						// dismiss, so the dialog stays open for another pick.
						year = originalYear;
						month = originalMonth;
						day = originalDay;
						calendar.set(Calendar.YEAR, originalYear);
						calendar.set(Calendar.MONTH, originalMonth);
						calendar.set(Calendar.DAY_OF_MONTH, originalDay);
						DatePicker datePicker = (DatePicker)this.findViewById(R.id.date_picker);
						if(datePicker != null){
							datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
						}
						button.setText(util.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
						db.close();
						return;
					}
					db.close();
				}
			}else if(type == TYPE_START_5 || type == TYPE_END_6){
				// Types 5 and 6: the Calendar takes the new date first, then the values from
				// getTargetDateTime(5) and getTargetDateTime(6) are compared. checkResult rolls
				// the Calendar back when they conflict.
				Button button = UHealthManualInputDialog.getTargetDateButton(type);				
				if (button != null && calendar != null) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, day);
				 	if( checkResult(util.compareDateTimes(UHealthManualInputDialog.getTargetDateTime(5), UHealthManualInputDialog.getTargetDateTime(6))) ){
				 		button.setText(util.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
				 		}
				}
			}else if(type == TYPE_START_1 || type == TYPE_END_2){
				// Types 1 and 2 follow the same pattern against UHealthPHRActivity's dates 1 and
				// 2.
				Button button = UHealthPHRActivity.getDateButton(type);				
				if (button != null && calendar != null) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, day);
					if( checkResult(util.compareDateTimes(UHealthPHRActivity.formatDate(1), UHealthPHRActivity.formatDate(2))) ){
					 	button.setText(util.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
					}
				}
			}else if(type == TYPE_MEDICATION){
				// Type 7 leaves the Calendar untouched; the time dialog that opened this one
				// applies the date on its own Done.
				if (calendar != null) {
					UHealthTimePickerDialog.setPickedDate(year, month, day, true);
				}

			} else {
				// Every other type, including 3 and 4, targets UHealthSelfMedActivity and compares
				// its dates 3 and 4.
				Button button = UHealthSelfMedActivity.getDateButton(type);
				if (button != null && calendar != null) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.DAY_OF_MONTH, day);
					if(checkResult(util.compareDateTimes(UHealthSelfMedActivity.getDateText(3), UHealthSelfMedActivity.getDateText(4)))){
						button.setText(util.formatDate(calendar.getTimeInMillis(), "MMM.dd.yyyy"));
					}
				}
			}
			break;
		case R.id.btn_main_list_popup_cancel:
			break;
		default:
			break;
		}

		// Reached by Cancel, and by Done on every path except the rejected type 0 pick. Cancel
		// makes no change to the Calendar.
		this.dismiss();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The shared popup frame is loaded first, and the picker layout is then inflated into its
		// layout_contents area.
		setContentView(R.layout.common_pop_up_layout);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_contents);
		View.inflate(this.context, R.layout.uhealth_date_picker_dialog, layout);

		picker = (DatePicker) findViewById(R.id.date_picker);
		if (picker != null) {
			// init sets the starting date and registers this dialog for onDateChanged.
			picker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), this);
		}

		TextView title = (TextView) findViewById(R.id.txt_common_popup_title);
		// Type codes outside 0–7 leave the title unchanged.
		if(type == TYPE_DEFAULT || type == TYPE_MEDICATION)
			title.setText(context.getResources().getString(R.string.txt_select_date));
		else if(type == TYPE_START_1 || type == TYPE_START_3 || type == TYPE_START_5)
			title.setText(context.getResources().getString(R.string.txt_select_start_date));
		else if(type == TYPE_END_2 || type == TYPE_END_4 || type == TYPE_END_6)
			title.setText(context.getResources().getString(R.string.txt_select_end_date));
		
		// Buttons
		Button doneBtn = (Button) findViewById(R.id.btn_main_list_popup_done);
		if (doneBtn != null) {
			doneBtn.setOnClickListener(this);
		}
		Button cancelBtn = (Button) findViewById(R.id.btn_main_list_popup_cancel);
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(this);
		}

		// Captured after the views are set up, so both the rollback values and the pending
		// selection start from the Calendar's date.
		originalYear = year = calendar.get(Calendar.YEAR);
		originalMonth = month = calendar.get(Calendar.MONTH);
		originalDay = day = calendar.get(Calendar.DAY_OF_MONTH);

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based like Calendar.MONTH, so it is stored and written back without
		// adjustment.
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;

	}

}

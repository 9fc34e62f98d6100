/*
 * Each click swaps the button between its two labels and moves the dialog's hour twelve up when
 * the label was the morning one, and twelve down otherwise.
 */
package com.wellevel.smarthealth.component;

import android.view.View;
import android.widget.Button;

import com.wellevel.mydoctor.R;

import java.util.Calendar;

class AmPmToggleListener implements View.OnClickListener {

	final UHealthTimePickerDialog target;
	AmPmToggleListener(UHealthTimePickerDialog timePickerDialog) {
		target = timePickerDialog;
	}

	@Override
	public void onClick(View v) {

		if (((Button) v).getText().equals(target.context.getString(R.string.txt_cal_am))) {
			((Button) v).setText(target.context.getString(R.string.txt_cal_fm));
			target.hour = target.timePicker.getCurrentHour() + 12;
		} else {
			((Button) v).setText(target.context.getString(R.string.txt_cal_am));
			target.hour = target.timePicker.getCurrentHour() - 12;
		}
		// Round-tripping through the calendar wraps out-of-range hours: 14 + 12 = 26 reads back as
		// 2, and 3 - 12 = -9 reads back as 15.
		target.calendar.set(Calendar.HOUR_OF_DAY, target.hour);
		target.timePicker.setCurrentHour(target.calendar.get(Calendar.HOUR_OF_DAY));
	}
}

/*
 * Runs on the thread that created it and, on every message, redraws the waiting dialog's subtitle
 * as an HH:MM:SS countdown from secondsLeft. A message whose what is 1 also stops the countdown,
 * closes the dialog and finishes the hosting activity.
 */
package com.wellevel.smarthealth.component;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;

class CountdownHandler extends Handler {

	final WaitingRoomDialog dialog;

	CountdownHandler(WaitingRoomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message message) {

		TextView countdownText = (TextView) dialog.findViewById(R.id.txt_sub_title);
		if (this.dialog.secondsLeft <= 1) {
			countdownText.setText(dialog.context.getString(R.string.txt_tele_today_appointment_title));
			countdownText.setTextSize(25);
		} else {
			// Example: 3725 seconds gives 3725/3600 = 1, (3725 % 3600)/60 = 2 and 3725 - 62*60 =
			// 5, which shows as 01:02:05. Each part is zero-padded to two digits.
			String hTime = (this.dialog.secondsLeft / 3600 < 10) ? "0" + (this.dialog.secondsLeft / 3600) : (this.dialog.secondsLeft / 3600) + "";
			String mTime = ((this.dialog.secondsLeft % 3600) / 60 < 10) ? "0" + ((this.dialog.secondsLeft % 3600) / 60) : ((this.dialog.secondsLeft % 3600) / 60) + "";
			String sTime = ((this.dialog.secondsLeft - (this.dialog.secondsLeft / 60) * 60) < 10) ? "0" + (this.dialog.secondsLeft - (this.dialog.secondsLeft / 60) * 60) : (this.dialog.secondsLeft - (this.dialog.secondsLeft / 60) * 60) + "";
			countdownText.setText(hTime + ":" + mTime + ":" + sTime);
		}

		if (message.what == 1) {
			this.dialog.cancelCountdown();
			this.dialog.dismiss();
			UHealthTelemedicineAlert localAlert = (UHealthTelemedicineAlert) this.dialog.context;
			localAlert.finish();
		}

	}

}

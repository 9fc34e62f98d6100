/*
 * Full-screen view of one notice, built from the body, author and creation date that the list
 * screen passes as intent extras. The date arrives as yyyy-MM-dd and is reformatted before
 * display. Buttons close the screen, jump to the home screen, request a fresh notice download
 * through the broadcast receiver, or start and stop reading the body aloud through the TTS helper.
 * The TTS helper is also stopped when the screen is destroyed.
 */
package com.wellevel.smarthealth.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.medication.UHealthAlarm;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.notify.SpeechListener;
import com.wellevel.smarthealth.util.DateTimeUtils;

public class UHealthNoticeDetailActivity extends Activity implements View.OnClickListener, SpeechListener
{

	/**
	 * Set to the live instance in onCreate and handed to other components, so it refers to the
	 * most recently created detail screen.
	 */
	private static Context context;
	private String memoBody;
	private String issueDate;
	private String doctorName;

	public static Context getContext() {
		return context;
	}

	private void setTtsButtonSelected(boolean isPlaying) {
		if (isPlaying) {
			findViewById(R.id.btn_memo_tts).setSelected(true);
		} else {
			findViewById(R.id.btn_memo_tts).setSelected(false);
		}
	}

	private void showMemo() {
		TextView hearer = (TextView) findViewById(R.id.memo_name);
		hearer.setText(doctorName);

		TextView dateTextView = (TextView) findViewById(R.id.memo_date);
		dateTextView.setText(issueDate);

		TextView contents = (TextView) findViewById(R.id.memo_content);
		// Literal backslash-n pairs become line breaks; text already converted by the list adapter
		// passes through unchanged.
		memoBody = memoBody.replace("\\n", "\n");
		contents.setText(memoBody);
	}

	private void downloadNotices() {
		// The progress dialog is opened on the static context before the broadcast asks the
		// receiver to fetch notices.
		UHealthActivity.startProgressDialog(context,
				getString(R.string.txt_update_start),
				getString(R.string.txt_update_waiting));
		Intent alarmIntent = new Intent(this, UHealthBcastRcvr.class);
		alarmIntent.setAction("com.wellevel.smarthealth.NOTIFICATION_DOWNLOAD");
		sendBroadcast(alarmIntent);
	}

	private void goHome() {
		Intent i = new Intent(this, UHealthActivity.class);
		// NEW_TASK plus CLEAR_TOP lets an existing home screen be brought forward with the screens
		// above it removed.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("home_icon", true);
		startActivity(i);
	}

	private void bindClickListeners() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_home).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		findViewById(R.id.btn_memo_tts).setOnClickListener(this);
	}

	public void showMedicationInfo() {
		UHealthAlarm alarm = new UHealthAlarm(context);
		alarm.setNextAlarm();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_home:
			finish();
			goHome();
			break;
		case R.id.btn_refresh:
			downloadNotices();
			break;
		case R.id.btn_memo_tts:
			// The one button toggles: while speech is running it stops it and clears the selected
			// look; otherwise it marks the button selected and speaks the text currently shown,
			// with this screen as the speech listener.
			if (TtsHelper.isBusy()) {
				setTtsButtonSelected(false);
				TtsHelper.stop();
			} else {
				TextView memoView = (TextView) findViewById(R.id.memo_content);
				setTtsButtonSelected(true);
				TtsHelper.speak(context, this, memoView.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ( UHealthService.isTablet(this) ) {
			setRequestedOrientation(UHealthService.screenOrientation);
		}
		setContentView(R.layout.memo_detail);

		// Both static slots are filled before any button can fire, since the download and speech
		// paths read the context.
		UHealthNoticeDetailActivity.context = this;
		UHealthService.sharedContext = context;

		Intent i = getIntent();
		memoBody = i.getStringExtra("memoBody");
		doctorName = i.getStringExtra("doctorName");
		issueDate = i.getStringExtra("issueDate");

		DateTimeUtils dateUtils = new DateTimeUtils();
		issueDate = dateUtils.convertDateFormat(issueDate, "yyyy-MM-dd",
				"MMM.dd.yyyy '('EEE')'");

		bindClickListeners();

		showMemo();
		// The read-aloud button is hidden after its listener was bound, so it stays off screen
		// unless something makes it visible again.
		findViewById(R.id.btn_memo_tts).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (TtsHelper.isBusy()) {
			TtsHelper.stop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}

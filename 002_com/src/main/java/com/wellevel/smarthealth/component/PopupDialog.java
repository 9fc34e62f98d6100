/*
 * A popup that builds its layout only when shown. Without a title it uses the confirm layout with
 * a single OK button; with a title it uses the common layout. A custom view, when set, is added to
 * the content area along with one close button. When the ringer is not silent and both title and
 * message are set, TtsHelper reads the message aloud after a 700 ms delay. Speech state lives in
 * static fields shared by all instances, and each constructor resets them; closing the dialog
 * stops speech through onStop.
 */
package com.wellevel.smarthealth.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.measure.UHealthMeasureADActivity;
import com.wellevel.smarthealth.medication.MedicationAlertDialog;
import com.wellevel.smarthealth.notify.SpeechListener;
import com.wellevel.smarthealth.notify.TtsHelper;

import java.util.Calendar;

public class PopupDialog extends Dialog implements android.view.View.OnClickListener, SpeechListener {

	Context context;
	private View customView;
	private String dialogTitle;
	String dialogMessage;
	/**
	 * Shared by all instances; the delayed speech start is posted here, and stopTts removes it
	 * again.
	 */
	static Handler uiHandler = new Handler();
	/**
	 * Static, so the last dialog to look up its speech button owns it; the constructors and the
	 * close button set it back to null.
	 */
	static Button ttsButton;
	/**
	 * True while speech runs with the button marked selected; because it is static, toggleTts in
	 * one instance sees state set by another.
	 */
	static boolean ttsActive;

	/**
	 * Set only by setLayoutType; when true, the back and search keys dismiss the dialog themselves
	 * in onKeyDown.
	 */
	private boolean customLayoutSet;
	/**
	 * Value 3 zeroes the content margins and limits auto-started speech to a daytime window; the
	 * shown code treats every other value alike.
	 */
	private int layoutType;
	/**
	 * Per instance, unlike ttsActive: records that this dialog started speech even when no button
	 * was found, so stopTts still stops it.
	 */
	private boolean ttsStarted;

	public PopupDialog(Context context) {
		super(context);
		this.context = context;
		customView = null;
		dialogTitle = null;
		this.dialogMessage = null;
		PopupDialog.ttsButton = null;
		PopupDialog.ttsActive = false;
		this.customLayoutSet = false;
		this.layoutType = 0;
	}

	public PopupDialog(Context context, String message) {
		super(context);
		this.context = context;
		customView = null;
		dialogTitle = null;
		this.dialogMessage = message;
		PopupDialog.ttsButton = null;
		PopupDialog.ttsActive = false;
		this.layoutType = 0;
		this.customLayoutSet = false;
	}

	public void setLayoutType(int type) {
		this.customLayoutSet = true;
		this.layoutType = type;
	}

	/**
	 * Must run after the dialog is created, because it calls setContentView. The title decides the
	 * base layout; the custom view and speech are then layered on top.
	 */
	private void buildContent() {

		if (dialogTitle == null) {
			setContentView(R.layout.alert_confirm_pop_up_layout);

			TextView dlgMessage = (TextView) findViewById(R.id.txt_contents);
			if (dlgMessage != null) {
				dlgMessage.setText(dialogMessage);
				dlgMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
			Button okBtn = (Button) findViewById(R.id.btn_main_list_popup_confirm);
			if (okBtn != null)
				okBtn.setOnClickListener(this);

			Button cancelBtn = (Button) findViewById(R.id.btn_main_list_popup_cancel);
			if (cancelBtn != null) {
				cancelBtn.setOnClickListener(this);
				cancelBtn.setVisibility(View.GONE);
			}

		} else {
			setContentView(R.layout.common_pop_up_layout);

			TextView title = (TextView) findViewById(R.id.txt_common_popup_title);
			title.setText(dialogTitle);

		}
		if (customView != null) {
			Log.d("UHEALTH Component",	"else(mView == null) : mView : " + customView);
			// layout_contents must exist in whichever layout was chosen above, because it is used
			// without a null check.
			LinearLayout localLinearLayout = (LinearLayout) findViewById(R.id.layout_contents);
			if (layoutType == 3) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) localLinearLayout.getLayoutParams();
				if (params != null) {
					params.setMargins(0, 0, 0, 0);
					localLinearLayout.setLayoutParams(params);
				}
			}

			TextView title = (TextView) findViewById(R.id.txt_common_popup_title);

			if (title != null) {
				// With a custom view, the title view gets the measurement result heading,
				// replacing any dialogTitle set above.
				title.setText(context.getResources().getString(R.string.txt_measurement_result));
			}
			localLinearLayout.addView(customView);
			Button okBtn = (Button) findViewById(R.id.btn_main_list_popup_done);
			if (okBtn != null) {
				LinearLayout.LayoutParams localParams = (LinearLayout.LayoutParams) okBtn.getLayoutParams();
				localParams.gravity = Gravity.CENTER;
				okBtn.setLayoutParams(localParams);
				okBtn.setText(context.getResources().getString(R.string.txt_close));
				okBtn.setOnClickListener(this);
			}
			Button cancelBtn = (Button) findViewById(R.id.btn_main_list_popup_cancel);
			if (cancelBtn != null) {
				cancelBtn.setVisibility(View.GONE); 
			}

			TextView localTextView = (TextView) findViewById(R.id.txt_comment);
			if (localTextView != null) {
				localTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
		}
		// Speech needs both a title and a message, so the untitled confirm layout never speaks.
		// The button is hidden but still wired, and any medication alert speech is stopped first.
		if (!TtsHelper.isRingerSilent(context) && dialogMessage != null && this.dialogTitle != null) {
			ttsButton = (Button) findViewById(R.id.btn_tts);
			ttsButton.setVisibility(View.GONE);
			ttsButton.setOnClickListener(this);

			MedicationAlertDialog.stopSpeech();
			Calendar rightNow = Calendar.getInstance();
			Long time = rightNow.getTimeInMillis();
			// Builds today's window from 07:mm:00 to 21:mm:00, keeping the current minute and
			// millisecond. At 15:42 the window is 07:42:00 to 21:42:00, so the current time is
			// inside it.
			rightNow.set(Calendar.SECOND, 0);
			rightNow.set(Calendar.HOUR_OF_DAY, 7);
			Long start = rightNow.getTimeInMillis();
			rightNow.set(Calendar.HOUR_OF_DAY, 21);
			Long end = rightNow.getTimeInMillis();
			// Layouts other than 3 always schedule speech. Layout 3 speaks only inside the window
			// or when automatic measurement is off, so an automatic result at night stays silent.
			if (this.layoutType != 3) {
				// Speech starts 700 ms after the dialog appears, unless stopTts removes this post
				// first.
				uiHandler.postDelayed(ttsRunnable, 700);
			} else if (this.layoutType == 3) {
				if ((time >= start && time <= end) || UHealthMeasureADActivity.isAutoMeasure == false) {
					uiHandler.postDelayed(ttsRunnable, 700);
				}
			}

		}
	}

	/**
	 * Toggles TTS for the dialog message
	 */
	Runnable ttsRunnable = new Runnable() {
		public void run() {

			// Toggles rather than starts, so if speech is already active when this runs, it is
			// stopped instead.
			toggleTts();

		}
	};

	/**
	 * Cancel any TTS when dialog closed
	 */
	private void stopTts() {
		// Calls TtsHelper.stop only when speech was started here or marked active, then clears
		// both flags and any pending delayed start.
		if (ttsActive || ttsStarted)
			TtsHelper.stop();
		if (ttsButton != null)
			ttsButton.setSelected(false);
		ttsActive = false;
		ttsStarted = false;
		uiHandler.removeCallbacks(ttsRunnable);
	}

	/**
	 * triggerd by TTS button. Switch between on and off
	 */
	private void toggleTts() {
		if (ttsActive) {
			TtsHelper.stop();
			ttsButton.setSelected(false);
			ttsActive = false;
			ttsStarted = false;
		} else {
			// With no message, nothing happens and both flags stay false.
			if (dialogMessage != null) {
				TtsHelper.speak(context, this, dialogMessage);
				ttsStarted = true;
				// If buildContent skipped the lookup, the button is found now. It stays hidden,
				// but its selected state tracks speech, and ttsActive is set only when the button
				// exists.
				if (ttsButton == null) {
					ttsButton = (Button) findViewById(R.id.btn_tts);
					ttsButton.setVisibility(View.GONE);
				}
				if (ttsButton != null) {
					ttsButton.setSelected(true);
					ttsActive = true;
				}
			}
		}
	}

	public void setCustomView(View view) {
		customView = view;
	}

	public void setDialogTitle(String title) {
		dialogTitle = title;
	}

	public void setDialogMessage(String message) {
		dialogMessage = message;

	}

	@Override
	public void onBackPressed() {

		// In tutorial mode a broadcast is sent before the default back handling dismisses the
		// dialog.
		if (UHealthService.tutorialMode == true) {
			Intent intent = new Intent("com.usoftation.app.tutorial");
			intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
			context.sendBroadcast(intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Vibrator localVibrator;
		// A click vibrates for the configured duration only while UHealthService.isSyncEnabled is
		// set.
		if (UHealthService.isSyncEnabled) {
			localVibrator = (Vibrator) context.getSystemService("vibrator");
			localVibrator.vibrate(UHealthService.vibrationDuration);
		}


		switch (v.getId()) {
		
		case R.id.btn_main_list_popup_confirm:
			// Handle clicks for Confirm Button
			stopTts();
			dismiss();
			break;
		case R.id.btn_main_list_popup_done:

			stopTts();
			dismiss();

			// Returns every field, including the shared static speech fields, to its constructor
			// value.
			customView = null;
			dialogTitle = null;
			dialogMessage = null;
			PopupDialog.ttsButton = null;
			PopupDialog.ttsActive = false;
			this.customLayoutSet = false;
			this.layoutType = 0;
			break;
		// The speech button toggles speech without closing the dialog.
		case R.id.btn_tts:
			toggleTts();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to precede setContentView, and buildContent only calls
		// setContentView after onCreate, so this order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	protected void onStop() {
		// Dismissal reaches onStop, so speech stops however the dialog closes.
		stopTts();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys stop speech. A dialog set up through setLayoutType also dismisses itself here,
		// sending the tutorial broadcast first, before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			stopTts();
			if (this.customLayoutSet == true) {
				if (UHealthService.tutorialMode == true) {
					Intent intent = new Intent("com.usoftation.app.tutorial");
					intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
					context.sendBroadcast(intent);
				}

				dismiss();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on first display, so the content is built afterwards on every
		// show call, re-reading the title, message and custom view.
		buildContent();
	}

}

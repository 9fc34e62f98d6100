/*
 * Measures the audio system delay with a native test and lets the user save the result, or a typed
 * value, as the preference text. onClick starts the native test, turns the speakerphone on when
 * needed and schedules pollTestState, which re-posts itself on the progress bar until the test
 * finishes, fails or runs out of polls. onDialogClosed cancels polling, stops the test, restores
 * the speakerphone and copies the chosen value into the preference's edit text before calling the
 * superclass.
 */
package com.wellevel.liveweb.user;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.calmelio.beehd.utils.AudioTestUtilNativeInterface;

public class AudioSysDelayDialog extends EditTextPreference implements View.OnClickListener,View.OnLongClickListener{

	/**
	 * At 30 ms between polls and at most 150 polls, a test gets about 4.5 seconds before it is
	 * reported as failed.
	 */
	private final int pollTime = 30;
	private final int pollCount = 150;

	private Button mRunButton;
	private Button mSaveButton;

	private boolean mInitialized = false;
	/**
	 * True only when onClick found the speakerphone off and turned it on, so closing turns it back
	 * off only in that case.
	 */
	private boolean mSpeakerChanged = false;
	private EditText mText;
	/**
	 * The value saved after a run: the stored text when the dialog opened, replaced by the
	 * measured delay on success.
	 */
	private String mStrText = "0";
	private InputMethodManager mImm;

	private ProgressBar mAnim;
	private int count;
	private AudioTestUtilNativeInterface nativeInterface;
	private final String LOG_TAG = getClass().getName();
	/**
	 * Set to 1 once the native status reports a running test, so a later zero status counts as
	 * completion rather than as not yet started.
	 */
	private int mTestStarted;

	public AudioSysDelayDialog( Context context ) {
		super(context);
	}

	public AudioSysDelayDialog( Context context, AttributeSet attrs ) {
		super(context, attrs);
	}

	public AudioSysDelayDialog( Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);
	}

	private Runnable mShowImeRunnable = new Runnable() {			
		public void run() {
			mImm.toggleSoftInputFromWindow(mText.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		}
	};

	@Override
	public void onDialogClosed(boolean positiveResult) {
		// Removing the pending poll first keeps pollTestState from updating the views or
		// re-posting itself after the dialog is gone.
		mAnim.removeCallbacks(pollTestState);
		Log.i(LOG_TAG, "SysDelayButton 111: key=" + positiveResult );
		
		// Only onClick sets mInitialized, and it also fills mSaveButton, so stopTest runs here
		// only after that button exists; after any run the saved value is mStrText and text typed
		// into mText is not used.
		if (mInitialized) {	
			stopTest();
			mInitialized = false;
			if (mSpeakerChanged) {
				mSpeakerChanged = false;
				AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
				am.setSpeakerphoneOn(false);
			}
			
			if (positiveResult) 
				super.getEditText().setText(mStrText);			
		} else {
			if (positiveResult) 
				super.getEditText().setText(mText.getText());			
		}
			 
		super.onDialogClosed(positiveResult); 		
	}

	@Override
	public View onCreateDialogView() {
		View ret = super.onCreateDialogView();
		mRunButton = (Button)ret.findViewById(R.id.run_sys_delay_button);
		mText = (EditText)ret.findViewById(R.id.sysDelayTst_textBox);

		mStrText = super.getText();
		mText.setText(mStrText); 
		mImm = (InputMethodManager)mText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
		mText.setEnabled(true);
		mText.setLongClickable(true);
		mText.setOnLongClickListener(this);

		mAnim = (ProgressBar)ret.findViewById(R.id.sysDelayTst_progressBar); 
		mRunButton.setOnClickListener(this);			
		nativeInterface = new AudioTestUtilNativeInterface();
		// Posting defers the keyboard toggle until mText is attached and has a window token.
		mText.post(mShowImeRunnable);

		return ret;
	}

	/**
	 * The preference's own edit text is not shown (mText is), but it must sit in the dialog: from Android 11
	 * EditTextPreference.showDialog asks its window for the keyboard.
	 */
	@Override
	protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
		editText.setVisibility(View.GONE);
		((ViewGroup) dialogView).addView(editText);
	}

	public void onClick(View v) {
		Log.i(LOG_TAG, "SysDelayButton 333");

		mAnim.setVisibility(View.VISIBLE);
		mRunButton.setEnabled(false);	
		mText.setText("");	
		count = 0;
		mTestStarted = 0;
		mSaveButton = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
		mSaveButton.setEnabled(false);
		nativeInterface.nStartSysDelayTest("none");					
		mAnim.postDelayed(pollTestState, pollTime);

		// Speakerphone is turned on once per dialog opening, on the first run, and only when no wired
		// headset is plugged in.
		if (!mInitialized) {
			mInitialized = true;
			AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			if ( !am.isWiredHeadsetOn() ) {
				mSpeakerChanged = !am.isSpeakerphoneOn();
				am.setSpeakerphoneOn(true); 
			}
		}		
	}

	private void stopTest()
	{
		nativeInterface.nStopSysDelayTest("none");
		mAnim.setVisibility(View.INVISIBLE);
		mRunButton.setEnabled(true);
		mSaveButton.setEnabled(true);
	}

	private Runnable pollTestState = new Runnable() {
		public void run() {
			// A ">" is appended on every tenth poll, about every 300 ms, as a progress trail.
			if( (count%10) ==0)
				mText.setText(mText.getText() + ">");

			if ((count++) < pollCount) {
				int[] delay = new int[1];
				int res = nativeInterface.nGetSysDelay_testStatus(delay);
				// A positive status means running, zero means finished once a run has been seen
				// (otherwise not yet started), and a negative status means failure; for example
				// delay[0] = 800 gives 50.
				if (res == 0) {
					if (mTestStarted > 0) {
						AudioSysDelayDialog.this.stopTest();						
						
						// delay[0] is divided by 16 to get milliseconds
						float fDelay = delay[0] / 16.0f;
						mStrText = String.valueOf( (int) fDelay );			 
						mText.setText( Integer.toString((int) fDelay) ); 

					} else
						mAnim.postDelayed(pollTestState, pollTime);
				} else if (res > 0) {
					mTestStarted = 1;
					mAnim.postDelayed(pollTestState, pollTime);
				} else {
					AudioSysDelayDialog.this.stopTest();
					mText.setText("failed!");
				}
			} else {
				AudioSysDelayDialog.this.stopTest();
				mText.setText("failed!");
			}
		}
	};

	public boolean onLongClick(View v)
	{
		mImm.toggleSoftInputFromWindow(mText.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		return true;
	}
}

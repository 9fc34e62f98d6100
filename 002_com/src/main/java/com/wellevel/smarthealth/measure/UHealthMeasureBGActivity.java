package com.wellevel.smarthealth.measure;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.component.RadioSelectDialog;
import com.wellevel.smarthealth.component.UHealthConfirmDialog;
import com.wellevel.smarthealth.database.BloodSugarRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.notify.AlarmSettings;
import com.wellevel.smarthealth.notify.DialogListener;
import com.wellevel.smarthealth.notify.SpeechListener;
import com.wellevel.smarthealth.notify.TtsHelper;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

/**************************************************************************
 *  Class Name			:  UHealthMeasureBGActivity
 *	Description			:  Handle Blood Glucose measurement.
 **************************************************************************/
public class UHealthMeasureBGActivity extends Activity implements View.OnClickListener, SpeechListener, DialogListener {

	// for measure result
	public static PopupDialog resultDialog = null;
	private Toast toast;

	BloodSugarRecord record;

	// for radio dialog
	RadioSelectDialog radioDialog;
	Context context;

	private static final String TAG = "LGE UHEALTH Measure";

	static Handler handler = new Handler();
	static int speechState = 0;
	int selectedCondition = 0;

	// for confirm dialog
	private UHealthConfirmDialog countdownDialog;
	private String[] conditionItems;
	private boolean abnormalAlerted = false;
	// TTS
	AlarmSettings speechCallback;
	// for speech
	boolean speaking = false;

	private DialogInterface.OnDismissListener dismissListener = new BgMeasureDismissListener( this );

	Runnable speechRunnable = new BgMeasureTask( this );

	/**
	 * Called when the activity is first created. This is where you should do all of your normal static set up: create views, bind data to lists, and so on. This method is passed a Bundle object containing the activity's previous state, if that state was captured. Always followed by onStart()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (UHealthService.isTablet(this)) {
			setRequestedOrientation(UHealthService.screenOrientation);
		}

		Log.d(TAG, "UHealthMeasureBGActivity::onCreate");

		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 400);

		// This is replaced with a new dialog each time showResultDialog runs.
		resultDialog = new PopupDialog( this );
		resultDialog.setOwnerActivity(this);
		countdownDialog = new UHealthConfirmDialog(this, 30);

		context = this;
		// The static field keeps a reference to this activity after it is destroyed, until
		// something else overwrites it.
		UHealthService.sharedContext = this;

		radioDialog = null;
		record = null;
		conditionItems = null;

		// This must run before any content view is set, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* 현재 액티비티를 최상위로 올리기 위한 flag */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		initSpeech();

		Intent	intent = getIntent();
		if (intent == null || intent.getAction() == null) {
		} else if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BG")) {	// receive action
			Log.d(TAG, "UHealthMeasureBGActivity::onCreate-> " + intent.getAction());

			SQLiteDatabase 	db = new HealthcareDbHelper(this).getReadableDatabase();
			HealthDao 		healthDao = new HealthDao( db );
			HealthDao2 		settingDao = new HealthDao2( db );

			String timestamp = intent.getStringExtra("MEASUREMNT_TIME");

			String unit = settingDao.getUnit().glucoseUnit;
			record = healthDao.queryBloodSugar( timestamp, false );
			// An unknown timestamp shows no dialog and closes the activity.
			if ( record == null ) {
				db.close();
				finish();
				return;
			}
			db.close();

			// With bg_condition set, the stored condition is used and the result is shown and
			// uploaded at once. Otherwise the user picks a condition first, and procCondition
			// uploads afterwards.
			if( intent.getBooleanExtra( "bg_condition", false ) ) {
				showResultDialog( record );
				uploadData();
				Log.d( TAG, "UHealthSerivce::procRequest - BG_CONDITION receive true");
			} else {
				showConditionDialog(unit);
			}
		}
	}



	@Override
	public void onClick(View v) {
		Log.d(TAG, "UHealthMeasureBGActivity::onClick-> " + v.getId());

		switch (v.getId()) {
		case R.id.btn_back:
			finish();

			break;
		}
	}

	/**
	 * Perform any final cleanup before an activity is destroyed. This can happen either because the activity is finishing (someone called finish() on it, or because the system is temporarily destroying this instance of the activity to save space. You can distinguish between these two scenarios with the isFinishing() method. Note: do not count on this method being called as a place for saving data! For example, if an activity is editing data in a content provider, those edits should be committed in either onPause() or onSaveInstanceState(Bundle), not here. This method is usually implemented to free resources like threads that are associated with an activity, so that a destroyed activity does not leave such things around while the rest of its application is still running. There are situations where the system will simply kill the activity's hosting process.
	 */

	@Override
	protected void onDestroy() {
		Log.d(TAG, "UHealthMeasureBGActivity::onDestroy");

		// The history screen is refreshed only when it is still alive, so a new or updated reading
		// shows there.
		if( UHealthMeasureBGHistoryActivity.getAppContext() != null) {
			((UHealthMeasureBGHistoryActivity)UHealthMeasureBGHistoryActivity.getAppContext()).refresh();
		}

		handler.removeCallbacks( speechRunnable );

		if( countdownDialog != null ) {
			if( countdownDialog.isShowing() ) {
				countdownDialog.dismiss();
			}
		}

		if( resultDialog != null ) {
			if( resultDialog.isShowing() ) {
				resultDialog.dismiss();
			}
			resultDialog = null;
		}

		if( radioDialog != null ) {
			if( radioDialog.isShowing()) {
				radioDialog.dismiss();
			}
		}

		if( UHealthTelemedicineAlert.getContext() != null ) {
			if( UHealthTelemedicineAlert.waitingDialog != null ) {
				if( UHealthTelemedicineAlert.waitingDialog.isShowing()) {
					UHealthService.isAlarmOn = false;
				}
			}
		}

		if( UHealthRemoteCallActivity.remoteCallDialog != null ) {
			if( UHealthRemoteCallActivity.remoteCallDialog.isShowing()) {
				UHealthService.isAlarmOn = false;
			}
		}

		// The emergency call event fires only for a wide-band result, and only if neither the
		// telemedicine alert nor the remote-call dialog was showing. Both of those clear
		// isAlarmOn above.
		if(abnormalAlerted) {
			if(UHealthService.isAlarmOn) {
				UHealthActivity.sendEmergencyCallEvent( context );
			}
		}

		// Reset after the check so the suppression applies to this destroy only. Moving it above
		// the check would always allow the call event.
		UHealthService.isAlarmOn = true;

		super.onDestroy();
	}

	/**
	 * Called when the activity goes into the background.
	 */

	@Override
	protected void onPause() {
		Log.d(TAG, "UHealthMeasureBGActivity::onPause");
		super.onPause();
	}

	/**
	 * Called after your activity has been stopped, prior to it being started again.
	 */

	@Override
	protected void onRestart() {
		Log.d(TAG, "UHealthMeasureBGActivity::onRestart");
		super.onRestart();
	}

	/**
	 * Called when the activity starts interacting with the user.
	 */

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "UHealthMeasureBGActivity::onResume");

	}

	/**
	 * Called when the activity is no longer visible to the user.
	 */

	@Override
	protected void onStop() {
		super.onStop();

		Log.d(TAG, "UHealthMeasureBGActivity::onRestart");
	}

	private void showResultDialog(BloodSugarRecord record ) {
		Log.d( TAG, "UHealthMeasureBGActivity::viewResultInfoDialog");

		SQLiteDatabase 		db = new HealthcareDbHelper(this).getReadableDatabase();
		HealthDao 			healthDao = new HealthDao( db );
		HealthDao2 			settingDao = new HealthDao2( db );

		BloodSugarRecord g = new BloodSugarRecord( healthDao );

		String unit = settingDao.getUnit().glucoseUnit;
		double bloodSuger = record.bloodSugar;
		// Any unit other than "mmol/L" is shown as stored, so the limits read below must use the
		// same scale as record.bloodSugar.
		if ( unit.equals( "mmol/L" ) ) {
			bloodSuger = record.bloodSugar / 18.0182;
		}

		String bgResult = String.format( "Glucose is %.1f.", bloodSuger );
		// data ready

		// inflate dialog from xml
		LayoutInflater layout = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View layoutView = layout.inflate( R.layout.measure_bg_result, null );
		// Limits are looked up by record.condition, so the condition must be set before this runs,
		// as procCondition does. The int cast drops any fraction before unit conversion.
		double wideLimitHigh = (int)healthDao.queryTargetValue( this.record.condition, this.record.condition, "HI" );
		double wideLimitLow = (int)healthDao.queryTargetValue( this.record.condition, this.record.condition, "LW" );
		double maxLimitHigh = (int)healthDao.queryTargetValue( this.record.condition, this.record.condition, "MAX" );
		double maxLimitLow = (int)healthDao.queryTargetValue( this.record.condition, this.record.condition, "MIN" );

		if ( unit.equals( "mmol/L" ) ) {
			// Limits are converted to mmol/L and rounded to two places, e.g. 180 / 18.0182 =
			// 9.9899..., which becomes 9.99.
			wideLimitHigh = Math.round( (double)( wideLimitHigh / 18.0182 ) * 100 ) / 100.0;
			wideLimitLow = Math.round( (double)( wideLimitLow / 18.0182 ) * 100 ) / 100.0;
			maxLimitHigh = Math.round( (double)( maxLimitHigh / 18.0182 ) * 100 ) / 100.0;
			maxLimitLow = Math.round( (double)( maxLimitLow / 18.0182 ) * 100 ) / 100.0;
		}

		resultDialog = new PopupDialog( this );
		resultDialog.setLayoutType(5);
		resultDialog.setDialogTitle( getResources().getString( R.string.txt_msr_result ) );
		resultDialog.setOnDismissListener( dismissListener );
		resultDialog.setCustomView( layoutView );

		String abnormal = "";
		// Checks run in order. The wide HI/LW band wins and sets abnormalAlerted, and the MAX/MIN
		// band only gives the milder message. A limit of 0 disables that bound. The value is
		// "normal" only when both MAX and MIN are set and contain it; otherwise the comment stays
		// empty.
		if ( wideLimitHigh != 0 && bloodSuger > wideLimitHigh ) {
			abnormal = context.getString( R.string.txt_msr_too_high_glucose );
			abnormalAlerted = true;
		} else if ( wideLimitLow != 0 && bloodSuger < wideLimitLow ) {
			abnormal = context.getString( R.string.txt_msr_too_low_glucose );
			abnormalAlerted = true;
		} else if ( maxLimitHigh != 0 && bloodSuger > maxLimitHigh ) {
			abnormal = context.getString( R.string.txt_msr_high_glucose );
		} else if ( maxLimitLow != 0 && bloodSuger < maxLimitLow ) {
			abnormal = context.getString( R.string.txt_msr_low_glucose );
		} else if ( maxLimitHigh != 0 && maxLimitLow != 0 && bloodSuger <= maxLimitHigh && bloodSuger >= maxLimitLow ) {
			abnormal = context.getString( R.string.txt_msr_normal_glucose );
		}

		record.comment = abnormal;
		// lowBattery is read here and again below before it is cleared at the end, so both reads
		// see the same state.
		if( UHealthService.lowBattery ) {
			record.comment += context.getString( R.string.txt_msr_h3_battery_shortage );
		}

		// The message is the value sentence with the range text appended, e.g. "Glucose is 7.0."
		// followed by the comment.
		resultDialog.setDialogMessage( bgResult + record.comment );
		resultDialog.show();

		DateTimeUtils dateTimeUtils = new DateTimeUtils();

		// show data to resources in skin
		TextView comment = (TextView)resultDialog.findViewById( R.id.txt_comment );
		TextView time = (TextView)resultDialog.findViewById( R.id.txt_msr_time );
		TextView condition = (TextView)resultDialog.findViewById( R.id.txt_msr_bg_cond );
		TextView value = (TextView)resultDialog.findViewById( R.id.txt_msr_bg_value );
		TextView unitText = (TextView)resultDialog.findViewById( R.id.txt_glucose_unit );

		if( UHealthService.lowBattery ) {
			resultDialog.findViewById( R.id.txt_low_battery_cmt ).setVisibility( View.VISIBLE );
			// The flag is cleared once shown, so the battery note appears on one result only.
			UHealthService.lowBattery = false;
		}

		comment.setText( abnormal );

		// Converts the stored "yyyy-MM-dd'T'HH:mm:ss" time to the display pattern "MMM.dd.yyyy a
		// hh:mm".
		String timeString = String.format( dateTimeUtils.convertDateFormat(record.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy a hh:mm" ) );
		time.setText( timeString );
		if( record.condition.equals( "G_009BSF" ) ) {
			condition.setText( R.string.txt_msr_bg_fbs );
		} else if( record.condition.equals( "G_009BSA" ) ) {
			condition.setText( R.string.txt_msr_bg_2abs );
		} else if( record.condition.equals( "G_009BSU" ) ) {
			condition.setText( R.string.txt_msr_bg_random );
		}
		if( unit.equals( "mmol/L" ) ) {
			unitText.setText( "mmol/L" );
			value.setText( String.format( "%.1f", bloodSuger ) );
		} else {
			unitText.setText( "mg/dL" );
			// The mg/dL value is cast to int, so any fraction is dropped rather than rounded.
			value.setText( String.format( "%d", (int)bloodSuger ));
		}

		// The database opened at the start of this method is closed only here, after the dialog is
		// filled.
		db.close();
	}

	private void showConditionDialog(String unit) {
		Log.d(TAG, "UHealthMeasureBGActivity::getCondition");

		DateTimeUtils dateTimeUtils = new DateTimeUtils();

		double bloodSuger = 0;
		// Here every unit other than "mg/dL" is converted, e.g. 126 mg/dL / 18.0182 = 6.99, shown
		// as "7.0".
		if ( unit.equals( "mg/dL" ) ) {
			bloodSuger = record.bloodSugar;
		} else {
			bloodSuger = record.bloodSugar / 18.0182;
		}
		Log.d(TAG, "UHealthMeasureBGActivity::getCondition bloodSuger : " + bloodSuger );

		String glucoseTxt = String.format("Your glucose is %.1f.", bloodSuger);	// format glucose

		int defaultItem = 2;	// unknown

		// Speech is queued only when the ringer is not silent and the service speech flag is on.
		// Stopping first, then posting after 700 ms, keeps earlier speech from overlapping.
		if( false == TtsHelper.isRingerSilent( context ) ) {
			if( UHealthService.voiceRecogEnabled ) {
				TtsHelper.stop();

				handler.postDelayed( speechRunnable, 700 );
			}
		}

		conditionItems = new String[3];
		conditionItems[0] = getString( R.string.txt_msr_bg_fbs );
		conditionItems[1] = getString( R.string.txt_msr_bg_2abs );
		conditionItems[2] = getString( R.string.txt_msr_bg_random );

		showRadioDialog(getString(R.string.txt_msr_bg_condition_type), String.format(dateTimeUtils.convertDateFormat(record.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy.MM.dd a hh:mm")),  String.format("%.1f", bloodSuger), conditionItems, defaultItem);
		// Matches defaultItem, so stopSpeechOnChange does nothing when the user confirms the
		// preselected item.
		selectedCondition = 2;	// unknown
	}

	private void showRadioDialog(String title, String measureTime, String value, String[] menu, int defaultItem) {
		Log.d(TAG, "UHealthMeasureBGActivity::viewRadioDialog");

		if (radioDialog != null) {
			if (radioDialog.isShowing()) {
				radioDialog.dismiss();
			}
		}

		radioDialog = new RadioSelectDialog(this, 24, title, measureTime, value, menu, defaultItem, record.measureTime );
		radioDialog.show();
	}

	final void initSpeech() {
		Log.d(TAG, "UHealthMeasureBGActivity::initSpeech");

		speaking = false;
		speechState = 0;
	}



	private void uploadData() {
		Log.d(TAG, "UHealthMeasureBGActivity::uploadData");

		Intent uploadIntent = new Intent( this, UHealthBcastRcvr.class );
		uploadIntent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_BG" );
		sendBroadcast(uploadIntent);
	}

	/**
	 * This writes the static field shared by all instances. It is separate from
	 * UHealthService.voiceRecogEnabled, which is what showConditionDialog tests.
	 */
	static void changeSpeechState(int state) {
		Log.d(TAG, "UHealthMeasureBGActivity::changeSpeechState: " + state);
		speechState = state;
	}

	final String conditionName(int item) {
		// Any item outside 0..2 yields the "Nothing" text.
		String conditionName = context.getString(R.string.txt_msr_Nothing);

		switch (item) {
		case 0:
			conditionName = context.getString(R.string.txt_msr_Fasting_Meal);
			break;
		case 1:
			conditionName = context.getString(R.string.txt_msr_After_Meal);
			break;
		case 2:
			conditionName = context.getString(R.string.txt_msr_Unknown);
			break;
		}
		return conditionName;
	}

	private void procCondition(int item) {	// item : conditionItems index
		Log.d(TAG, "UHealthMeasureBGActivity::procCondition-> item: " + item);

		SQLiteDatabase 		db = new HealthcareDbHelper(this).getReadableDatabase();
		HealthDao 			healthDao = new HealthDao( db );


		// An index outside 0..2 leaves record.condition unchanged, but it is still written and
		// shown.
		switch (item) {	//check which one the user selects.
		case 0:	// FBS
			record.condition = "G_009BSF";
			break;
		case 1:	// 2Hr-PP
			record.condition = "G_009BSA";
			break;
		case 2:
			record.condition = "G_009BSU";
			break;
		}

		// The condition is persisted, keyed by measureTime, before showResultDialog reads limits
		// for it.
		healthDao.updateBloodSugarCondition( this.record.measureTime, this.record.condition );

		db.close();

		showResultDialog( record );
		uploadData();
	}

	/************************************************************************************************************
	 *	Interface Method
	 ************************************************************************************************************/
	public void stopSpeech() {
		Log.d(TAG, "UHealthMeasureBGActivity::stopSpeech");

		speaking = true;
		speechState = 0;

		// Removing the pending runnable keeps delayed speech from starting after the stop.
		handler.removeCallbacks( speechRunnable );

		TtsHelper.stop();
	}

	public void selectRadioItem(int item) {	// item : conditionItems index
		Log.d(TAG, "UHealthMeasureBGActivity::selectRadioDialog->item: " + item);

		stopSpeechOnChange(item);
		procCondition(item);
	}

	public void selectConfirmItem(boolean confirm) {
		Log.d(TAG, "UHealthMeasureBGActivity::selectConfirmDialog-> confirm: " + confirm);

		if( null != UHealthAlertActivity.systemDialog ) {
			if( true == UHealthAlertActivity.systemDialog.isShowing() ) {
				UHealthAlertActivity.systemDialog.dismiss();
			}
		}

		// The result is shown whatever the confirm value, after any system alert is closed.
		showResultDialog( record );
	}

	public void stopSpeechOnChange( int selectedCondition ) {	//BG
		Log.d(TAG, "UHealthMeasureBGActivity::stopSpeech");

		// Speech is cut only when the chosen item differs from the preselected one.
		if( this.selectedCondition != selectedCondition ) {
			speaking = true;
			speechState = 0;

			handler.removeCallbacks( speechRunnable );

			TtsHelper.stop();
		}
	}

	@Override
	public void onStep( int step ) {
		// The step value is ignored, and the same failure prompt is always spoken.
		TtsHelper.speak( null, null, UHealthMeasureBGActivity.this.getResources().getString( R.string.txt_msr_bg_condition_choice_fail_tts ) );
	}
}

/*
 * Shows a result dialog for newly received activity data, and is allowed to appear over the lock
 * screen. onCreate accepts a manual-input receive or a successful disconnect event and finishes on
 * any other action. An accepted launch goes to loadLatestMeasurement, which reads the summed
 * records for today and yesterday and picks one. applyIntentExtras then fills deltas with the
 * increases, and showResultDialog renders the record and deltas. The static resultDialog and
 * isAutoMeasure fields expose the current dialog and input mode to other classes.
 */
package com.wellevel.smarthealth.measure;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.database.ActivityRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Calendar;

public class UHealthMeasureADActivity extends Activity {
    
    /**
     * Holds the increases shown with a "+" prefix. height holds calories, width the count, columns
     * the walking seconds and rows the running seconds, all set only in applyIntentExtras.
     */
    private MeasureParams deltas = new MeasureParams(this);
    private ActivityRecord measurement;
    /**
     * Cleared by loadLatestMeasurement when yesterday's record is chosen; showResultDialog then
     * uses the yesterday title and subject text.
     */
    private boolean isToday = true;
    
    /**
     * Reset to true on every onCreate and set false only when applyIntentExtras sees manual input.
     */
    public static boolean isAutoMeasure = true;
    /**
     * Replaced in onCreate and again in showResultDialog, so it refers to the dialog of the most
     * recently created instance.
     */
    public static PopupDialog resultDialog;
    
    /**
     * Attached to the result dialog in showResultDialog.
     */
    private DialogInterface.OnDismissListener dismissListener = new DismissFinishListener(this);

    /**
     * Runs the summed-activity query twice, once for today and once for yesterday, using the same
     * date as start and end each time. It keeps the first row of each result and closes the
     * database before choosing, because only the returned arrays are used afterwards. With no
     * record chosen, it finishes the activity.
     */
    private void loadLatestMeasurement() {
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        HealthcareDbHelper helper = new HealthcareDbHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        Calendar calendar = Calendar.getInstance();
        String currentDate = dateTimeUtils.formatCalendar(calendar, "yyyy-MM-dd");
        ActivityRecord[] todayMeasurements = dao.queryActivitySums(currentDate, currentDate, true);
        
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String yesterdayDate = dateTimeUtils.formatCalendar(calendar, "yyyy-MM-dd");
        ActivityRecord[] yesterdayMeasurements = dao.queryActivitySums(yesterdayDate, yesterdayDate, true);
        
        db.close();
        
        if (todayMeasurements != null && todayMeasurements.length > 0) {
            measurement = todayMeasurements[0];
        }
        
        // A measurement time from another day means the record belongs to yesterday
        String playSoundDate = getIntent().getStringExtra("MEASUREMNT_TIME");
        // Only the first 10 characters of the extra, the yyyy-MM-dd part, are compared with today,
        // so the extra must be at least that long. On a mismatch yesterday's row replaces today's;
        // if yesterday had no rows, measurement becomes null and the activity finishes.
        if (playSoundDate != null && !currentDate.equals(playSoundDate.substring(0, 10))) {
            measurement = yesterdayMeasurements != null && yesterdayMeasurements.length > 0 ? yesterdayMeasurements[0] : null;
            isToday = false;
        }
        
        if (measurement != null) {
            // An open medication alert dialog is dismissed before the deltas are computed and the
            // result is shown.
            if (UHealthAlertActivity.systemDialog != null && UHealthAlertActivity.systemDialog.isShowing()) {
                UHealthAlertActivity.systemDialog.dismiss();
            }
            applyIntentExtras(getIntent());
            showResultDialog(measurement);
        } else {
            finish();
        }
    }
    
    /**
     * Sends an explicit broadcast with the activity upload action to UHealthBcastRcvr; it is
     * static so that a caller holding any Context can use it.
     */
    public static void sendUploadAdBroadcast(Context context) {
        Intent intent = new Intent(context, UHealthBcastRcvr.class);
        intent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_AD");
        context.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }
        
        resultDialog = new PopupDialog(this);
        measurement = null;
        isAutoMeasure = true;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the dialog appear over the lock screen and turns the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Intent intent = getIntent();
        // Only these two action and extra combinations load a result. With a null intent or null
        // action the activity neither loads nor finishes.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_AM") && intent.getBooleanExtra("isManualInput", false)) {
                loadLatestMeasurement();
            } else if (intent.getAction().equals("com.wellevel.smarthealth.EV_DISCONNECT_DEV") && intent.getBooleanExtra("com.wellevel.smarthealth.ACTION_RESULT", false)) {
                loadLatestMeasurement();
            } else {
                finish();
            }
        }
    }
    
    /**
     * Each extra reads -1 when absent. For manual input the extras are copied directly as the
     * increases. Otherwise they are taken as the earlier totals and subtracted: a record count of
     * 8000 with COUNT 7500 gives width 500. An absent extra leaves that delta at its current
     * value.
     */
    private void applyIntentExtras(Intent intent) {
        int cal = intent.getIntExtra("CALORY", -1);
        int distance = intent.getIntExtra("COUNT", -1);
        int walkSeconds = intent.getIntExtra("WALK_DUR", -1);
        int runSeconds = intent.getIntExtra("RUN_DUR", -1);
        if (measurement != null) {
            if (intent.getBooleanExtra("isManualInput", false)) {
                isAutoMeasure = false;
                deltas.height = cal;
                deltas.width = distance;
                deltas.columns = walkSeconds;
                deltas.rows = runSeconds;
            } else {
                // Extras hold the previous totals; the shown increase is the difference
                if (cal != -1) {
                    deltas.height = measurement.calory - cal;
                }
                if (distance != -1) {
                    deltas.width = measurement.count - distance;
                }
                if (walkSeconds != -1) {
                    deltas.columns = measurement.walkDur - walkSeconds;
                }
                if (runSeconds != -1) {
                    deltas.rows = measurement.runDur - runSeconds;
                }
            }
        }
    }

    /**
     * Builds the title and comment from the record and the stored step limits, then shows the
     * dialog. Only after show() are the layout's views looked up and filled. The database opened
     * here is closed at the end.
     */
    private void showResultDialog(ActivityRecord record) {
        HealthcareDbHelper helper = new HealthcareDbHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        String title = "";
        
        if (isToday) {
            // The title adds calory divided by 1000, followed by a period.
            title = getString(R.string.txt_msr_activity_today) + (record.calory / 1000) + ".";
        } else {
            title = getString(R.string.txt_msr_activity_yesterday) + (record.calory / 1000) + ".";
        }

        String comment = "";
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View measureActivityResult = inflater.inflate(R.layout.measure_ad_result, null);
        resultDialog = new PopupDialog(this);
        resultDialog.setLayoutType(3);
        resultDialog.setDialogTitle(getResources().getString(R.string.txt_msr_result));
        resultDialog.setOnDismissListener(dismissListener);
        resultDialog.setCustomView(measureActivityResult);
        
        // These are the target (TG), upper (HI) and lower (LW) step values; each is treated as
        // unset when it is 0.
        int targetStepCount = (int)dao.queryTargetValue("G_009STP", "G_009STP", "TG");
        int maxStep = (int)dao.queryTargetValue("G_009STP", "G_009STP", "HI");
        int minStep = (int)dao.queryTargetValue("G_009STP", "G_009STP", "LW");
        
        // The upper limit is checked first: with HI 20000 and a count of 25000, the break message
        // wins even if a target is set. A set target then chooses between goal reached and
        // exercise. Without a target, a count below LW gives the exercise message.
        if (maxStep != 0 && record.count > maxStep) {
            comment = getString(R.string.txt_msr_activity_break);
        } else if (targetStepCount != 0) {
            comment = record.count >= targetStepCount ? getString(R.string.txt_msr_activity_your_goal) : record.count < targetStepCount ? getString(R.string.txt_msr_activity_exercise) : "";
        } else {
            comment = ((minStep != 0) & (record.count < minStep)) ? getString(R.string.txt_msr_activity_exercise) : "";
        }
        
        resultDialog.setDialogMessage(title + record.description + ". " + comment);
        resultDialog.show();
        
        TextView commentText = (TextView)resultDialog.findViewById(R.id.txt_comment);
        TextView measuredTime = (TextView)resultDialog.findViewById(R.id.txt_msr_time);
        TextView stepsValue = (TextView)resultDialog.findViewById(R.id.txt_msr_ad_steps_value);
        TextView stepsJust = (TextView)resultDialog.findViewById(R.id.txt_msr_ad_steps_just_value);
        TextView activeTime = (TextView)resultDialog.findViewById(R.id.txt_msr_ad_min_value);
        TextView walkingTime = (TextView)resultDialog.findViewById(R.id.txt_msr_ad_min_walking);
        TextView runningTime = (TextView)resultDialog.findViewById(R.id.txt_msr_ad_min_running);
        TextView activeTimeJust = (TextView)resultDialog.findViewById(R.id.txt_msr_ad_min_just_value);
        TextView caloriesValue = (TextView)resultDialog.findViewById(R.id.txt_msr_ad_calory_value);
        TextView caloriesJust = (TextView)resultDialog.findViewById(R.id.txt_msr_ad_just_calory_value);
        TextView activityType = (TextView)resultDialog.findViewById(R.id.txt_activity_subject);

        if (!isToday) {
            activityType.setText(getString(R.string.txt_todays_activity_yesterday));
        }
        
        commentText.setText(comment);
        if (getIntent() != null) {
            // Values of 1,000,000 or more switch to a 43sp font; the active-time size is decided
            // by walking minutes alone.
            if (record.walkDur / 60 >= 1000000) {
                activeTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43.0f);
            }
            
            if (record.count >= 1000000) {
                stepsValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43.0f);
            }
            
            if (record.calory / 1000 >= 1000000) {
                caloriesValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43.0f);
            }
            
            stepsValue.setText(String.valueOf(record.count));
            stepsJust.setText("+" + deltas.width);
            // Total active minutes are the floor of the summed fractional minutes: 90 s walking
            // plus 60 s running gives floor(1.5 + 1.0) = 2.
            activeTime.setText(String.valueOf((int)Math.floor((record.walkDur / 60.0) + (record.runDur / 60.0))));
            walkingTime.setText(String.valueOf((int)Math.floor(record.walkDur / 60.0)));
            runningTime.setText(String.valueOf((int)Math.floor(record.runDur / 60.0)));
            // The seconds are divided by 60 one field at a time, so 150 s walking and 90 s running
            // show +3 (2 + 1). If one field is 0, only the other is divided.
            activeTimeJust.setText("+" + (deltas.rows == 0 ? deltas.columns / 60 : (deltas.columns == 0 ? deltas.rows / 60 : deltas.columns / 60 + deltas.rows / 60)) );
            caloriesValue.setText(String.valueOf((int)Math.floor(record.calory / 1000)));
            caloriesJust.setText("+" + deltas.height / 1000);
            if (record.updateTime != null) {
                // Reformats the stored yyyy-MM-dd'T'HH:mm:ss timestamp as month.day.year with a
                // 12-hour time and AM/PM.
                measuredTime.setText(dateTimeUtils.convertDateFormat(record.updateTime, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy a hh:mm"));
            }
        }
        
        db.close();
    }
    
    @Override
    protected void onDestroy() {
        // Refreshes the history screen when its static context is set, so that its list includes
        // the new data.
        if (UHealthMeasureADHistoryActivity.getContext() != null) {
            ((UHealthMeasureADHistoryActivity)UHealthMeasureADHistoryActivity.getContext()).refreshView();
        }
        super.onDestroy();
    }
}

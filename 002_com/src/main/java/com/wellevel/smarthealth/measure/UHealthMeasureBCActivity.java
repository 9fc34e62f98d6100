/*
 * Shows a weight and BMI result dialog when launched with the body composition receive action,
 * also over the lock screen. onCreate loads the record matching the MEASUREMNT_TIME extra, calls
 * showResultDialog, then broadcasts an upload request. showResultDialog picks a comment from the
 * weight goal or the BMI ranges and sets isOutOfRange. onDestroy reads isOutOfRange together with
 * UHealthService.isAlarmOn to decide whether to send an emergency call event. Each destroy then
 * sets isAlarmOn back to true.
 */
package com.wellevel.smarthealth.measure;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MeasureRecord;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

public class UHealthMeasureBCActivity extends Activity {
    /**
     * Set to this activity in onCreate; it supplies the comment strings and the context for the
     * emergency call event.
     */
    private Context hostContext;
    private MeasureRecord measureRecord;
    /**
     * Set only when the weight is outside the goal band, never by the BMI branches; onDestroy
     * reads it.
     */
    private boolean isOutOfRange = false;
    
    public static PopupDialog resultDialog;
    
    private DialogInterface.OnDismissListener dismissListener = new BcMeasureDismissListener(this);

    /**
     * Sends an explicit broadcast with the body composition upload action to UHealthBcastRcvr,
     * after the dialog has been shown.
     */
    private void sendUploadBroadcast() {
        Intent intent = new Intent(this, UHealthBcastRcvr.class);
        intent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_BC");
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }
        
        hostContext = this;
        // Publishes this activity as the service's shared context.
        UHealthService.sharedContext = this;
        resultDialog = new PopupDialog(this);
        measureRecord = null;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the dialog appear over the lock screen and turns the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Intent intent = getIntent();
        // Any other action, or no action, leaves the activity open with no dialog.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BC")) {
            if (UHealthAlertActivity.systemDialog != null && UHealthAlertActivity.systemDialog.isShowing()) {
                UHealthAlertActivity.systemDialog.dismiss();
            }
            HealthcareDbHelper helper = new HealthcareDbHelper(this);
            SQLiteDatabase db = helper.getReadableDatabase();
            HealthDao dao = new HealthDao(db);
            // Looks up the weight record whose time equals the MEASUREMNT_TIME extra.
            measureRecord = dao.queryWeightByTime(intent.getStringExtra("MEASUREMNT_TIME"));
            showResultDialog(measureRecord);
            sendUploadBroadcast();
            db.close();
        }
    }
    
    /**
     * Reads the unit settings and the target rows, builds the comment and message, shows the
     * dialog, and then fills its views.
     */
    private void showResultDialog(MeasureRecord measureRecord) {
        HealthcareDbHelper helper = new HealthcareDbHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        HealthDao dao = new HealthDao(db);
        HealthDao2 dao2 = new HealthDao2(db);
        UnitSettings unitSettings = dao2.getUnit();
        
        double targetValue = dao.queryTargetValue("G_009WGH", "G_009WGH", "TG");
        double value_diff = dao.queryTargetValue("G_009WGH", "G_009WGH", "G_040WG");
        // The goal band is the target plus G_040WG and minus G_040WL: target 150 with 5 and 4
        // gives 146 to 155.
        double value_high = targetValue + value_diff;
        value_diff = dao.queryTargetValue("G_009WGH", "G_009WGH", "G_040WL");
        double value_low = targetValue - value_diff;
        Log.d("EXAMPLE UHEALTH Measure", "UHealthMeasureBCActivity::viewResultInfoDialog value_target :" + targetValue);
        Log.d("EXAMPLE UHEALTH Measure", "UHealthMeasureBCActivity::viewResultInfoDialog value_high : " + value_high);
        Log.d("EXAMPLE UHEALTH Measure", "UHealthMeasureBCActivity::viewResultInfoDialog value_low : " + value_low);
        
        double minObesity = dao.queryTargetValue("BMI", "OB", "MIN");
        double minOverweight = dao.queryTargetValue("BMI", "OW", "MIN");
        double minHealthy = dao.queryTargetValue("BMI", "HW", "MIN");
        // minValue is the weight and value is the BMI. The weight is compared before any unit
        // conversion, so the goal band is applied in the stored unit.
        double value = measureRecord.minValue;
        String comment = "";
        
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View measureBCResult = inflater.inflate(R.layout.measure_bc_result, null);
        resultDialog = new PopupDialog(this);
        resultDialog.setLayoutType(4);
        resultDialog.setDialogTitle(getResources().getString(R.string.txt_msr_result));
        resultDialog.setOnDismissListener(dismissListener);
        resultDialog.setCustomView(measureBCResult);
        
        // With a weight goal the result is judged against it, otherwise against the BMI ranges
        if (targetValue != 0) {
            if (value_high != 0 && value > value_high) {
                comment = hostContext.getString(R.string.txt_msr_too_high);
                isOutOfRange = true;
            } else if (value_low != 0 && value < value_low) {
                comment = hostContext.getString(R.string.txt_msr_too_low);
                isOutOfRange = true;
            } else {
                comment = hostContext.getString(R.string.txt_msr_target_range);
            }
        } else if (minObesity != 0 && measureRecord.value > minObesity) {
            comment = hostContext.getString(R.string.txt_msr_obesity);
        } else if (minHealthy != 0 && measureRecord.value < minHealthy) {
            comment = hostContext.getString(R.string.txt_msr_underweight);
        } else if (minOverweight != 0 && measureRecord.value > minOverweight) {
            comment = hostContext.getString(R.string.txt_msr_overweight);
        } else if (minOverweight != 0 && (minHealthy != 0 && measureRecord.value <= minOverweight && measureRecord.value >= minHealthy)) {
            comment = hostContext.getString(R.string.txt_msr_midweight);
        }
        
        // Stored weight is in pounds; convert for display in kilograms
        if (unitSettings.weightUnit.equals("kg")) {
            value = measureRecord.minValue * 0.453592;
        }
        
        // Both numbers are rounded to one decimal, so 72.46 becomes 72.5. The comment is appended
        // with no separator.
        String measureMessage = String.format("Weight is %.1f. BMI is %.1f.", (Object)new Double(Math.round(value * 10.0) / 10.0), (Object)new Double(Math.round(measureRecord.value * 10.0) / 10.0));
        // The comment is also stored in the record's memo field.
        measureRecord.memo = comment;
        resultDialog.setDialogMessage(measureMessage + measureRecord.memo);
        resultDialog.show();
        
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        TextView commentText = (TextView)resultDialog.findViewById(R.id.txt_comment);
        TextView measuredTime = (TextView)resultDialog.findViewById(R.id.txt_msr_time);
        TextView weightValue = (TextView)resultDialog.findViewById(R.id.txt_msr_bc_wgt_value);
        TextView bmiValue = (TextView)resultDialog.findViewById(R.id.txt_msr_bc_bmi_value);
        TextView weightUnit = (TextView)resultDialog.findViewById(R.id.txt_msr_bc_wgt_unit);
        TextView bmiUnit = (TextView)resultDialog.findViewById(R.id.txt_msr_bc_bmi_unit_demo);
        
        // The unit labels are set only when the weight unit view exists. A unit other than kg or
        // lbs keeps the layout's own text.
        if (weightUnit != null) {
            if (unitSettings.weightUnit.equals("kg")) {
                weightUnit.setText("kg");
            } else if (unitSettings.weightUnit.equals("lbs")) {
                weightUnit.setText("lbs");
            }
            bmiUnit.setText(R.string.txt_msr_bc_bmi);
        }
        
        commentText.setText(comment);
        measuredTime.setText(String.format(dateTimeUtils.convertDateFormat(measureRecord.name, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy a hh:mm")));
        weightValue.setText(String.valueOf(Math.round(value * 10.0) / 10.0));
        // At 1000 or more, the weight is shown rounded to a whole number: 1234.56 shows as 1235.
        if (value >= 1000.0) {
            weightValue.setText(String.valueOf(Math.round(value)));
        }
        
        double bmiRounded = Math.round(measureRecord.value * 10.0) / 10.0;
        // A rounded BMI of 1000 or more is shown truncated to an int.
        if (bmiRounded >= 1000.0) {
            bmiValue.setText(String.valueOf((int)bmiRounded));
        } else {
            bmiValue.setText(String.valueOf(bmiRounded));
        }
        
        db.close();
    }
    
    @Override
    protected void onDestroy() {
        // Refreshes the current tab of the history screen when its static context is set.
        if (UHealthMeasureBCHistoryActivity.getAppContext() != null) {
            ((UHealthMeasureBCHistoryActivity)UHealthMeasureBCHistoryActivity.getAppContext()).refreshCurrentTab();
        }
        
        // An open telemedicine alert or remote call dialog clears isAlarmOn, which suppresses
        // the emergency event below.
        if ((UHealthTelemedicineAlert.getContext() != null && UHealthTelemedicineAlert.waitingDialog != null && UHealthTelemedicineAlert.waitingDialog.isShowing() || UHealthRemoteCallActivity.remoteCallDialog != null && UHealthRemoteCallActivity.remoteCallDialog.isShowing())) {
            UHealthService.isAlarmOn = false;
        }
        
        // The emergency event is sent only for a weight outside the goal band while alarms are
        // still on.
        if (isOutOfRange && UHealthService.isAlarmOn) {
            UHealthActivity.sendEmergencyCallEvent(hostContext);
        }
        
        // Restores isAlarmOn so that a suppression applies only to this destroy.
        UHealthService.isAlarmOn = true;
        super.onDestroy();
    }
}

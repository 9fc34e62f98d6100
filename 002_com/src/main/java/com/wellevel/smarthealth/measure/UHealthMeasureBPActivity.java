/*
 * Shows the result of a blood pressure reading that arrives by intent, then asks the broadcast
 * receiver to upload it. onCreate finds the record by the measurement time extra, showResultDialog
 * grades it and fills the popup, and uploadData sends the upload broadcast. Closing the popup
 * finishes the activity through DismissListener. While grading, showResultDialog sets abnormal,
 * and onDestroy reads that flag to decide whether to send an emergency call event. The static
 * dialog field, UHealthService's shared context and its alarm flag are state shared with other
 * screens.
 */
package com.wellevel.smarthealth.measure;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.PopupDialog;
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

public class UHealthMeasureBPActivity extends Activity implements View.OnClickListener {
    /** log tag */
    private static final String MEASURE_TAG = "ACME UHEALTH Measure";
    
    /** result dialog */
    public static PopupDialog dialog;
    private Toast toast;
    private BloodPressureRecord record;
    private Context context = null;
    /**
     * Set to true by showResultDialog when a reading passes a HI or LW limit; nothing here resets
     * it, and onDestroy reads it.
     */
    private boolean abnormal = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On tablets the orientation comes from the shared service setting instead of the default.
        if(UHealthService.isTablet(this))
            setRequestedOrientation(UHealthService.screenOrientation);
        Log.d(MEASURE_TAG, "UHealthMeasureBPActivity::onCreate");
        // requestWindowFeature has to run before any content is installed, which is why it comes
        // ahead of all dialog work.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the result show over the lock screen and wake the display when a reading
        // arrives while the device is asleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 400);
        dialog = new PopupDialog(this);
        
        record = null;
        context = this;
        // Publishes this activity as the service's shared context for other components.
        UHealthService.sharedContext = this;
        
        Intent intent = getIntent();
        // Without an action the method returns after setup, with no popup, no upload and no finish
        // call.
        if (intent == null || intent.getAction() == null)
            return;
        
        Log.d(MEASURE_TAG, "UHealthMeasureBPActivity::onCreate-> " + intent.getAction());
        // Only this action loads a record; any other action leaves the activity with the empty
        // popup from above and no result.
        if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_BP")) {
            SQLiteDatabase db = new HealthcareDbHelper(this).getReadableDatabase();
            HealthDao dao = new HealthDao(db);
            
            // The record is matched by the time string in the MEASUREMNT_TIME extra; this database
            // stays open until the popup and upload steps are done.
            record = dao.queryBloodPressureByTime(intent.getStringExtra("MEASUREMNT_TIME"), false);
            // A missing record means no popup and no upload, and the activity closes.
            if (record != null) {
                // A showing system alert dialog is dismissed first, so the result popup is the one
                // left on screen.
                if(UHealthAlertActivity.systemDialog != null && UHealthAlertActivity.systemDialog.isShowing()){
                    UHealthAlertActivity.systemDialog.dismiss();
                }
                showResultDialog(record);
                // Upload is requested after the popup is built, once per found record.
                uploadData();
            } else {
                finish();
            }
            db.close();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(MEASURE_TAG, "UHealthMeasureBPActivity::onResume");
    }
    
    /**
     * Built during instance setup, before onCreate runs, with this activity as target, so
     * dismissing the result popup ends the screen.
     */
    private DismissListener dismissListener = new DismissListener(this); 

    /** dismiss listener */
    static class DismissListener implements DialogInterface.OnDismissListener {
        UHealthMeasureBPActivity activity = null;
        
        public DismissListener(UHealthMeasureBPActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(MEASURE_TAG, "UHealthMeasureBPActivity::onDestroy");
        // A history screen that is still alive gets its current tab refreshed so the new reading
        // appears there.
        if (UHealthMeasureBPHistoryActivity.getSharedContext() != null)
            ((UHealthMeasureBPHistoryActivity)UHealthMeasureBPHistoryActivity.getSharedContext()).refreshCurrentTab();
        
        // An open telemedicine alert or remote call dialog clears isAlarmOn, which suppresses
        // the emergency call below.
        if ((UHealthTelemedicineAlert.getContext() != null && UHealthTelemedicineAlert.waitingDialog != null && UHealthTelemedicineAlert.waitingDialog.isShowing())
                || (UHealthRemoteCallActivity.remoteCallDialog != null && UHealthRemoteCallActivity.remoteCallDialog.isShowing())) {
            UHealthService.isAlarmOn = false;
        }
        
        // The emergency call event goes out only when a limit was crossed and neither a
        // telemedicine wait dialog nor a remote call dialog was found showing above.
        if(abnormal){
            if (UHealthService.isAlarmOn){
                UHealthActivity.sendEmergencyCallEvent(context);
            }
        }
        // Reset after the check so the suppression applies to this destroy only and the next
        // result can raise the alarm again.
        UHealthService.isAlarmOn = true;
        // Clears the shared static so this activity's popup is no longer reachable through it
        // after destroy.
        dialog = null;
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        Log.d(MEASURE_TAG, "UHealthMeasureBPActivity::onClick-> " + v.getId());
        // Only the back button is handled; it finishes the activity, which then runs the onDestroy
        // alarm logic.
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }
    
    /** show result popup */
    private void showResultDialog(BloodPressureRecord data) {
        Log.d(MEASURE_TAG, "UHealthMeasureBPActivity::viewResultInfoDialog");
        SQLiteDatabase db = new HealthcareDbHelper(this).getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        // Plain summary of the three numbers, later joined with the comment to form the dialog
        // message.
        String dataString = String.format("Systolic is %d. Diastolic is %d. Pulse is %d.", data.systolic, data.diastolic, data.pulseRate);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.measure_bp_result, null);
        
        // Each threshold is cast to int, which truncates, so a stored 139.9 compares as 139.
        int sbpHi = (int)dao.queryTargetValue("M_1985", "M_1985", "HI");
        int sbpMax = (int)dao.queryTargetValue("M_1985", "M_1985", "MAX");
        int sbpMin = (int)dao.queryTargetValue("M_1985", "M_1985", "MIN");
        int sbpLw = (int)dao.queryTargetValue("M_1985", "M_1985", "LW");
        int dbpHi = (int)dao.queryTargetValue("M_1976", "M_1976", "HI");
        int dbpMax = (int)dao.queryTargetValue("M_1976", "M_1976", "MAX");
        int dbpMin = (int)dao.queryTargetValue("M_1976", "M_1976", "MIN");
        int dbpLw = (int)dao.queryTargetValue("M_1976", "M_1976", "LW");
        int pulseHi = (int) dao.queryTargetValue("M_84197", "M_84197", "HI");
        int pulseLw = (int) dao.queryTargetValue("M_84197", "M_84197", "LW");
        int pulseMax = (int) dao.queryTargetValue("M_84197", "M_84197", "MAX");
        int pulseMin = (int) dao.queryTargetValue("M_84197", "M_84197", "MIN");

        StringBuffer desc = new StringBuffer();
        // Blood pressure is graded only when both systolic and diastolic are nonzero; a zero on
        // either side skips both texts and both abnormal checks.
        if (data.systolic != 0 && data.diastolic != 0) {
            // Abnormal depends only on the outer HI and LW limits; MAX and MIN change the text but
            // never the alarm.
            if(sbpHi != 0 && data.systolic > sbpHi){
                abnormal = true;
            }else if(sbpLw != 0 && data.systolic < sbpLw){
                abnormal = true;
            }
            if(dbpHi != 0 && data.diastolic > dbpHi){
                abnormal = true;
            }else if(dbpLw != 0 && data.diastolic < dbpLw){
                abnormal = true;
            }
            
            // sbp
            if(sbpHi != 0 && sbpLw != 0 && sbpMax != 0 && sbpMin != 0){
                if(data.systolic > sbpHi){
                    desc.append(context.getString(R.string.txt_msr_sbp_too_high));
                }else if(data.systolic < sbpLw){
                    desc.append(context.getString(R.string.txt_msr_sbp_too_low));
                }else if(data.systolic <= sbpHi && data.systolic > sbpMax){
                    desc.append(context.getString(R.string.txt_msr_sbp_high));
                }else if(data.systolic >= sbpLw && data.systolic < sbpMin){
                    desc.append(context.getString(R.string.txt_msr_sbp_low));
                }else {
                    desc.append(context.getString(R.string.txt_msr_sbp_normal));
                }
            }else if(sbpMax != 0 && sbpMin != 0){
                if(data.systolic > sbpMax){
                    desc.append(context.getString(R.string.txt_msr_sbp_high));
                }else if(data.systolic < sbpMin){
                    desc.append(context.getString(R.string.txt_msr_sbp_low));
                }else {
                    desc.append(context.getString(R.string.txt_msr_sbp_normal));
                }
            }
            
            // Added even when no systolic text was written, so the diastolic text keeps its own
            // line.
            desc.append("\n");
            
            // dbp
            if(dbpHi != 0 && dbpLw != 0 && dbpMax != 0 && dbpMin != 0){
                if(data.diastolic > dbpHi){
                    desc.append(context.getString(R.string.txt_msr_dbp_too_high));
                }else if(data.diastolic < dbpLw){
                    desc.append(context.getString(R.string.txt_msr_dbp_too_low));
                }else if(data.diastolic <= dbpHi && data.diastolic > dbpMax){
                    desc.append(context.getString(R.string.txt_msr_dbp_high));
                }else if(data.diastolic >= dbpLw && data.diastolic < dbpMin){
                    desc.append(context.getString(R.string.txt_msr_dbp_low));
                }else {
                    desc.append(context.getString(R.string.txt_msr_dbp_normal));
                }
            }else if(dbpMax != 0 && dbpMin != 0){
                if(data.diastolic > dbpMax){
                    desc.append(context.getString(R.string.txt_msr_dbp_high));
                }else if(data.diastolic < dbpMin){
                    desc.append(context.getString(R.string.txt_msr_dbp_low));
                }else {
                    desc.append(context.getString(R.string.txt_msr_dbp_normal));
                }
            }
        }
        
        // Appended whether or not the blood pressure part ran, so the pulse text always starts a
        // new line.
        desc.append("\n");
        
        // Pulse is graded only when nonzero; each limit is checked only when nonzero, HI and LW
        // also mark abnormal, and MAX and MIN change only the text.
        if (data.pulseRate != 0) {
            if (pulseHi != 0 && data.pulseRate > pulseHi) {
                desc.append(context.getString(R.string.txt_msr_pulse_too_high));
                abnormal = true;
            }else if (pulseLw != 0 && data.pulseRate < pulseLw){
                desc.append(context.getString(R.string.txt_msr_pulse_too_low));
                abnormal = true;
            }else if (pulseMax != 0 && data.pulseRate > pulseMax){
                desc.append(context.getString(R.string.txt_msr_pulse_high));
            }else if (pulseMin != 0 && data.pulseRate < pulseMin){
                desc.append(context.getString(R.string.txt_msr_pulse_low));
            }else {
                desc.append(context.getString(R.string.txt_msr_pulse_normal));
            }
        }
        
        // The contact advice is added once, after all parts, if any check above set abnormal.
        if(abnormal){
            desc.append("\n");
            desc.append(context.getString(R.string.txt_msr_contact));        
        }
        
        
        // Only the in-memory record gets the comment here.
        data.comment = desc.toString();
        // Replaces the popup made in onCreate, and the static field now refers to this one.
        dialog = new PopupDialog(this);
        dialog.setLayoutType(2);
        dialog.setDialogTitle(getResources().getString(R.string.txt_msr_result));
        dialog.setOnDismissListener(dismissListener);
        dialog.setCustomView(customLayout);
        // There is no separator between the numbers sentence and the comment.
        dialog.setDialogMessage(dataString + data.comment);
        // The popup is shown before the lookups below, so its custom layout is already installed
        // when the views are searched.
        dialog.show();
        
        DateTimeUtils converter = new DateTimeUtils();
        TextView commentTextView = (TextView) dialog.findViewById(R.id.txt_comment);
        TextView timeTextView = (TextView) dialog.findViewById(R.id.txt_msr_time);
        TextView bpTextView = (TextView) dialog.findViewById(R.id.txt_msr_bp_value);
        TextView pulseTextView = (TextView) dialog.findViewById(R.id.txt_msr_pulse_value);
        // The comment box gets the graded text alone, without the numbers sentence.
        commentTextView.setText(desc);
        LinearLayout bPInput = (LinearLayout) dialog.findViewById(R.id.layout_measure_bp);
        LinearLayout pulseInput = (LinearLayout) dialog.findViewById(R.id.layout_pulse_value);
        LinearLayout bpInput = (LinearLayout) dialog.findViewById(R.id.layout_bp_value);
        
        // Both values zero hides the blood pressure row; a zero pulse hides the pulse row; either
        // case changes the container background.
        if (data.systolic == 0 && data.diastolic == 0)
        {
            bpInput.setVisibility(View.GONE);
            bPInput.setBackgroundResource(R.drawable.setting_input_box);
        }
        
        if (data.pulseRate == 0)
        {
            pulseInput.setVisibility(View.GONE);
            bPInput.setBackgroundResource(R.drawable.setting_input_box);
        }
        
        // The stored time pattern with a T separator is rewritten as month, day, year and a
        // 12-hour clock with its AM/PM marker.
        timeTextView.setText(String.format(converter.convertDateFormat(data.measureTime, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy a hh:mm")));
        // Shown as systolic over diastolic, for example 120/80.
        bpTextView.setText(String.format("%d", data.systolic) + "/" + String.format("%d", data.diastolic));
        pulseTextView.setText(data.pulseRate + "");
        db.close();
    }
    
    /** upload data */
    private void uploadData(){
        Log.d(MEASURE_TAG, "UHealthMeasureBPActivity::uploadData");
        Log.d(MEASURE_TAG, "UHealthMeasureBPActivity::uploadData");
        // Explicit broadcast to UHealthBcastRcvr carrying only the upload action, with no extras.
        Intent brdIntent = new Intent(this, UHealthBcastRcvr.class);
        brdIntent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_BP");
        sendBroadcast(brdIntent);
    }
}

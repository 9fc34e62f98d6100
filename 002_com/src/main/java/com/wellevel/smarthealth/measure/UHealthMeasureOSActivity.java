/*
 * Shows the result of an oxygen saturation reading that arrives by intent, then requests its
 * upload by broadcast. onCreate finds the record by the measurement time extra, showResultDialog
 * grades saturation and pulse against stored limits and fills the popup, and dismissing the popup
 * finishes the activity through DismissListener. The abnormal flag set during grading decides in
 * onDestroy whether an emergency call event is sent, gated by the shared alarm flag in
 * UHealthService.
 */
package com.wellevel.smarthealth.measure;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

public class UHealthMeasureOSActivity extends Activity implements View.OnClickListener {
    
    /** result dialog */
    public static PopupDialog dialog;
    private Context context = null;
    private Toast toast;
    private TargetRecord record;
    /**
     * Set to true when saturation or pulse is out of range; onDestroy reads it.
     */
    private boolean abnormal = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(UHealthService.isTablet(this))
            setRequestedOrientation(UHealthService.screenOrientation);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the result show over the lock screen and turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 400);
        
        dialog = new PopupDialog(this);
        
        record = null;
        context = this;
        UHealthService.sharedContext = this;
        
        Intent intent = getIntent();
        // Without an action the method returns after setup, with no popup, no upload and no finish
        // call.
        if (intent == null || intent.getAction() == null)
            return;
        
        if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_OS")) {
            SQLiteDatabase db = new HealthcareDbHelper(this).getReadableDatabase();
            HealthDao dao = new HealthDao(db);
            
            // A missing record means no popup and no upload, and the activity closes.
            record = dao.queryOxygenSaturation(intent.getStringExtra("MEASUREMNT_TIME"), false);
            if (record != null) {
                // A showing system alert dialog is dismissed first, so the result popup is the one
                // left on screen.
                if(UHealthAlertActivity.systemDialog != null && UHealthAlertActivity.systemDialog.isShowing()){
                    UHealthAlertActivity.systemDialog.dismiss();
                }
                showResultDialog(record);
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
    }
    
    /**
     * Built before onCreate runs; dismissing the result popup finishes this activity.
     */
    private DismissListener dismissListener = new DismissListener(this); 

    /** dismiss listener */
    static class DismissListener implements DialogInterface.OnDismissListener {
        UHealthMeasureOSActivity activity = null;
        
        public DismissListener(UHealthMeasureOSActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            activity.finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        // A history screen that is still alive gets its current tab refreshed.
        if(UHealthMeasureOSHistoryActivity.getAppContext()!=null) 
            ((UHealthMeasureOSHistoryActivity) UHealthMeasureOSHistoryActivity.getAppContext()).refreshCurrentTab();
        // An open telemedicine wait dialog or remote call dialog clears the alarm flag, which
        // blocks the emergency call below.
        if ((UHealthTelemedicineAlert.getContext() != null && UHealthTelemedicineAlert.waitingDialog != null && UHealthTelemedicineAlert.waitingDialog.isShowing())
                || (UHealthRemoteCallActivity.remoteCallDialog != null && UHealthRemoteCallActivity.remoteCallDialog.isShowing())) {
            UHealthService.isAlarmOn = false;
        }
        
        if(abnormal){
            if (UHealthService.isAlarmOn){
                UHealthActivity.sendEmergencyCallEvent(context);
            }
        }
        // Reset after the check so the suppression covers this destroy only.
        UHealthService.isAlarmOn = true;
        // Dismissing before clearing keeps a showing popup from staying attached to the destroyed
        // activity.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }
    
    /** show result popup */
    private void showResultDialog(TargetRecord data) {
        SQLiteDatabase db = new HealthcareDbHelper(this).getReadableDatabase();
        HealthDao dao = new HealthDao(db);
        
        // Rounded for display only, for example 96.6 shows as 97; the record's count field holds
        // the pulse.
        int os = (int) Math.round(data.value);
        String dataString = String.format("Oxygen Saturation is %d. Pulse is %d.", os, data.count);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.measure_os_result, null);
        // The LW target of this code is the only saturation limit read, and the comparisons below
        // use it.
        int osHi = (int) dao.queryTargetValue("G_009OS", "G_009OS", "LW");
        int pulseHi = (int) dao.queryTargetValue("M_84217", "M_84217", "HI");
        int pulseLw = (int) dao.queryTargetValue("M_84217", "M_84217", "LW");
        
        StringBuffer comment = new StringBuffer();
        
        // oxygen saturation
        if(osHi != 0 && data.value < osHi){
            comment.append(context.getString(R.string.txt_msr_oxygen_low));
            abnormal = true;
        }else if(osHi != 0 && data.value >= osHi){
            comment.append(context.getString(R.string.txt_msr_oxygen_normal));
        }else {
            comment.append(context.getString(R.string.txt_msr_oxygen_normal));
        }
        
        // Pulse adds text only when outside a nonzero HI or LW limit, and either case is abnormal;
        // an in-range pulse adds nothing.
        if(pulseHi != 0 && data.count > pulseHi){
            comment.append(context.getString(R.string.txt_msr_pulse_high));
            abnormal = true;
        }else if(pulseLw != 0 && data.count < pulseLw ){
            comment.append(context.getString(R.string.txt_msr_pulse_low));
            abnormal = true;
        }
        
        // The texts are appended with no separators between them.
        if(abnormal){
            comment.append(context.getString(R.string.txt_msr_contact));        
        }
        // The comment is kept only on the in-memory record, in its memo field.
        data.memo = comment.toString();
        
        // Replaces the popup made in onCreate, and the static field now refers to this one.
        dialog = new PopupDialog(this);
        dialog.setLayoutType(7);
        dialog.setDialogTitle(getResources().getString(R.string.txt_msr_result));
        dialog.setOnDismissListener(dismissListener);
        dialog.setCustomView(customLayout);
        dialog.setDialogMessage(dataString + data.memo);
        dialog.show();
        
        DateTimeUtils converter = new DateTimeUtils();
        TextView commentTextView = (TextView) dialog.findViewById(R.id.txt_comment);
        TextView timeTextView = (TextView) dialog.findViewById(R.id.txt_msr_time);
        TextView osTextView = (TextView) dialog.findViewById(R.id.txt_msr_os_value);
        TextView pulseTextView = (TextView) dialog.findViewById(R.id.txt_msr_pulse_value);
        commentTextView.setText(comment);
        // The record's name field is read as the time string and rewritten into the display
        // pattern.
        timeTextView.setText(String.format(converter.convertDateFormat(data.name, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy a hh:mm")));
        osTextView.setText(String.format("%d", os));
        pulseTextView.setText(data.count + "");
        db.close();
    }
    
    /** upload data */
    private void uploadData(){
        // Explicit broadcast to UHealthBcastRcvr carrying only the upload action.
        Intent brdIntent = new Intent(this, UHealthBcastRcvr.class);
        brdIntent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_OS");
        sendBroadcast(brdIntent);
    }
}

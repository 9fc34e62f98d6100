/*
 * Shows the result of a temperature reading that arrives by intent, then requests its upload by
 * broadcast. onCreate loads the record by measurement time, and showResultDialog converts it for
 * the user's unit setting, grades it against stored limits and fills the popup. Dismissing the
 * popup finishes the activity through DismissListener. The abnormal flag from grading, together
 * with the shared alarm flag in UHealthService, decides in onDestroy whether an emergency call
 * event is sent. A one-shot static flag in UHealthManualInputDialog changes the popup message.
 */
package com.wellevel.smarthealth.measure;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import com.wellevel.smarthealth.component.UHealthManualInputDialog;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.UnitRecord;
import com.wellevel.smarthealth.database.UnitSettings;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

public class UHealthMeasureTPActivity extends Activity {
    
    /** result dialog */
    public static PopupDialog dialog;
    private Context context = null;
    private int resultState;
    private UnitRecord record;
    /**
     * Set to true when the temperature passes the HI or LW limit; onDestroy reads it.
     */
    private boolean abnormal = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(UHealthService.isTablet(this))
            setRequestedOrientation(UHealthService.screenOrientation);
        context = this;
        // Publishes this activity as the service's shared context for other components.
        UHealthService.sharedContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the result show over the lock screen and turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        dialog = new PopupDialog(this);

        Intent intent = getIntent();
        // Without an action the method returns after setup, with no popup, no upload and no finish
        // call.
        if (intent == null || intent.getAction() == null)
            return;

        if (intent.getAction().equals("com.wellevel.smarthealth.MEASURE_RECEIVE_TP")) {
            SQLiteDatabase db = new HealthcareDbHelper(this).getReadableDatabase();
            HealthDao dao = new HealthDao(db);
            record = dao.queryTemperatureByTime(intent.getStringExtra("MEASUREMNT_TIME"), false);
            // The database is closed right after the lookup; showResultDialog opens its own
            // writable one.
            db.close();
            
            // A missing record means no popup and no upload, and the activity closes.
            if (record != null) {
                // A showing system alert dialog is dismissed first, so the result popup is the one
                // left on screen.
                if(UHealthAlertActivity.systemDialog != null && UHealthAlertActivity.systemDialog.isShowing()){
                    UHealthAlertActivity.systemDialog.dismiss();
                }
                showResultDialog(record);
                uploadData(record);
            } else {
                finish();
            }
        }
    }
    
    /**
     * Built before onCreate runs; dismissing the result popup finishes this activity.
     */
    private DismissListener dismissListener = new DismissListener(this); 

    /** dismiss listener */
    static class DismissListener implements DialogInterface.OnDismissListener {
        UHealthMeasureTPActivity activity = null;
        
        public DismissListener(UHealthMeasureTPActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            activity.finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        // A history screen that is still alive is refreshed in full so the new reading appears.
        if (UHealthMeasureTPHistoryActivity.getAppContext() != null)
            ((UHealthMeasureTPHistoryActivity)UHealthMeasureTPHistoryActivity.getAppContext()).refreshAll();
        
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
        super.onDestroy();
    }
    
    /** show result popup */
    private void showResultDialog(UnitRecord data) {
        SQLiteDatabase db = new HealthcareDbHelper(this).getWritableDatabase();
        HealthDao dao = new HealthDao(db);
        HealthDao2 dao2 = new HealthDao2(db);
        UnitSettings unitSettings = dao2.getUnit();

        // The stored value is converted from ℉ to ℃ only when the setting is ℃; otherwise it is
        // shown as stored.
        double converted = data.low;
        if (unitSettings.temperatureUnit.equals("℃")==true) {
            converted = data.convertTemperature("℉", "℃", data.low);
        }
        
        // Rounds to one decimal: 36.87 becomes 368.7, then 369, then 36.9.
        String dataString = String.format("Temperature is %.1f.", Math.round(10.0 * converted) / 10.0);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.measure_tp_result, null);
        double tpHi = dao.queryTargetValue("M_2154", "M_2154", "HI");
        double tpLw = dao.queryTargetValue("M_2154", "M_2154", "LW");
        double tpMax = dao.queryTargetValue("M_2154", "M_2154", "MAX");
        double tpMin = dao.queryTargetValue("M_2154", "M_2154", "MIN");
        String comment = "";
        // Limits are compared with the stored value, not the converted one, and the first match
        // wins; with HI 10, MAX 8, MIN 4 and LW 2, a value of 11 is too high and abnormal, 9 is
        // high, 3 is low and 1 too low and abnormal.
        if(tpHi != 0 && data.low > tpHi){
            comment = context.getString(R.string.txt_msr_too_hig_temperature);
            abnormal = true;
        }else if(tpLw != 0 && data.low < tpLw){
            comment = context.getString(R.string.txt_msr_too_lowtemperaturel);
            abnormal = true;
        }else if(tpMax != 0 && data.low > tpMax){
            comment = context.getString(R.string.txt_msr_hig_temperature);
        }else if(tpMin != 0 && data.low < tpMin){
            comment = context.getString(R.string.txt_msr_lowtemperaturel);
        }else if(tpMax != 0 && tpMin != 0 && data.low <= tpMax && data.low >= tpMin){
            comment = context.getString(R.string.txt_msr_normal_temperaturel);
        }else {
            comment = "";
        }
        // Kept only on the in-memory record, in its memo field.
        data.memo = comment;
        
        resultState = 1;
        dialog = new PopupDialog(this);
        dialog.setLayoutType(6);
        dialog.setDialogTitle(getResources().getString(R.string.txt_measurement_result));
        dialog.setCustomView(customLayout);
        // When this static flag is true the turn-off reminder is left out, and the flag is cleared
        // so it affects one result only.
        if(UHealthManualInputDialog.measured){        
            dialog.setDialogMessage(dataString + data.memo);
            UHealthManualInputDialog.measured = false;
        }else {
            dialog.setDialogMessage(dataString + data.memo + " Please turn off the thermometer.");            
        }
        dialog.setOnDismissListener(dismissListener); 
        dialog.show();
        
        DateTimeUtils converter = new DateTimeUtils();
        TextView commentTextView = (TextView) dialog.findViewById(R.id.txt_comment);
        TextView timeTextView = (TextView) dialog.findViewById(R.id.txt_msr_time);
        TextView tpTextView = (TextView) dialog.findViewById(R.id.txt_msr_tp_value);
        TextView tpUnitTextView = (TextView) dialog.findViewById(R.id.txt_msr_tp_unit);
        
        // The unit label is set only for the two known symbols; any other setting keeps the
        // layout's own text.
        if(tpUnitTextView!=null){
            if(unitSettings.temperatureUnit.equals("℉")){
                tpUnitTextView.setText("℉");
            }else if(unitSettings.temperatureUnit.equals("℃")){
                tpUnitTextView.setText("℃");
            }
        }
        
        // The record's from field is read as the time string and rewritten into the display
        // pattern.
        timeTextView.setText(String.format(converter.convertDateFormat(data.from, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy a hh:mm")));
        commentTextView.setText(comment);
        // Same one-decimal rounding as the message, in the selected unit.
        tpTextView.setText(String.valueOf(Math.round(10.0 * converted) / 10.0));
        
        db.close();
    }
    
    /** upload data */
    private void uploadData(UnitRecord data){
        // Explicit broadcast to UHealthBcastRcvr carrying only the upload action.
        Intent brdIntent = new Intent(this, UHealthBcastRcvr.class);
        brdIntent.setAction("com.wellevel.smarthealth.MEASURE_UPLOAD_TP");
        sendBroadcast(brdIntent);
    }
}

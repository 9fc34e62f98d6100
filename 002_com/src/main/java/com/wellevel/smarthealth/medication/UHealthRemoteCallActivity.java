/*
 * Shows a remote call alert that appears over the lock screen and turns the screen on. When the
 * intent's type extra is 7, it dismisses each listed dialog that is showing in the measurement and
 * alert activities, and closes the telemedicine waiting screen. It then opens a type-7
 * MedicationAlertDialog with the body text and stores the caller's id and name statically.
 * UHealthService.remoteCallStatus becomes 1 when the dialog opens and returns to 0 in onDestroy
 * only if the dialog is still showing.
 */
package com.wellevel.smarthealth.medication;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.measure.UHealthMeasureADActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBCActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBGActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBPActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureOSActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureTPActivity;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;

/**
 * Other classes can read the current call through the static remoteId, remoteName and
 * remoteCallDialog, and each type-7 start replaces them.
 */
public class UHealthRemoteCallActivity extends Activity{

    public static String remoteId;
    public static String remoteName;
    public static MedicationAlertDialog remoteCallDialog;
    int callType;

    /**
     * Built with this activity as its argument and attached to the dialog in showCallDialog.
     */
    private DialogInterface.OnDismissListener dismissListener =  (new RemoteCallDismissListener(this));


    /**
     * Replaces the static dialog reference on each call, so onDestroy acts on the latest dialog.
     * The status is set to 1 before the dialog is shown.
     */
    public void showCallDialog(final String header) {
        UHealthService.remoteCallStatus = 1;
        remoteCallDialog = new MedicationAlertDialog(this, 7);
        remoteCallDialog.setDialogInfo(header,0);
        remoteCallDialog.setOnDismissListener(dismissListener);
        remoteCallDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags are added before any content is set, so the alert can appear over the lock
        // screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // A missing type extra reads as 0, which skips everything below and leaves a window with
        // no dialog.
        callType = getIntent().getIntExtra("type", 0);
        // Type 7 is a remote call: close any other open dialogs before showing it
        if(callType == 7) {

            // The telemedicine screen is finished only while its waiting dialog is showing;
            // getContext is cast to that activity so it can be finished.
            if(UHealthTelemedicineAlert.getContext() != null && UHealthTelemedicineAlert.waitingDialog != null && UHealthTelemedicineAlert.waitingDialog.isShowing()) {
                UHealthTelemedicineAlert.waitingDialog.dismiss();
                ((UHealthTelemedicineAlert) UHealthTelemedicineAlert.getContext()).finish();
            }
            // Dismissing a measurement dialog here also clears UHealthService.isAlarmOn, while the
            // alert activity dialogs below leave it unchanged.
            if(UHealthMeasureADActivity.resultDialog != null && UHealthMeasureADActivity.resultDialog.isShowing()) {
                UHealthService.isAlarmOn = false;
                UHealthMeasureADActivity.resultDialog.dismiss();
            }
            if(UHealthMeasureBGActivity.resultDialog != null && UHealthMeasureBGActivity.resultDialog.isShowing()) {
                UHealthService.isAlarmOn = false;
                UHealthMeasureBGActivity.resultDialog.dismiss();
            }
            if(UHealthMeasureBPActivity.dialog != null && UHealthMeasureBPActivity.dialog.isShowing()) {
                UHealthService.isAlarmOn = false;
                UHealthMeasureBPActivity.dialog.dismiss();
            }
            if(UHealthMeasureBCActivity.resultDialog != null && UHealthMeasureBCActivity.resultDialog.isShowing()) {
                UHealthService.isAlarmOn = false;
                UHealthMeasureBCActivity.resultDialog.dismiss();
            }
            if(UHealthMeasureOSActivity.dialog != null && UHealthMeasureOSActivity.dialog.isShowing()) {
                UHealthService.isAlarmOn = false;
                UHealthMeasureOSActivity.dialog.dismiss();
            }
            if(UHealthMeasureTPActivity.dialog != null && UHealthMeasureTPActivity.dialog.isShowing()) {
                UHealthService.isAlarmOn = false;
                UHealthMeasureTPActivity.dialog.dismiss();
            }
            if(UHealthAlertActivity.alarmDialog != null && UHealthAlertActivity.alarmDialog.isShowing()) {
                UHealthAlertActivity.alarmDialog.dismiss();
            }
            if(UHealthAlertActivity.measureDialog != null && UHealthAlertActivity.measureDialog.isShowing()) {
                UHealthAlertActivity.measureDialog.dismiss();
            }
            if(UHealthAlertActivity.messageDialog != null && UHealthAlertActivity.messageDialog.isShowing()) {
                UHealthAlertActivity.messageDialog.dismiss();
            }
            if(UHealthAlertActivity.systemDialog != null && UHealthAlertActivity.systemDialog.isShowing()) {
                UHealthAlertActivity.systemDialog.dismiss();
            }
            if(UHealthAlertActivity.retryDialog != null && UHealthAlertActivity.retryDialog.isShowing()) {
                UHealthAlertActivity.retryDialog.dismiss();
            }

            // The id and name are stored after the dialog is shown, and missing extras leave them
            // null.
            showCallDialog(getIntent().getStringExtra("body"));
            remoteId = getIntent().getStringExtra("id");
            remoteName = getIntent().getStringExtra("name");
        }

    }
    @Override
    protected void onDestroy() {
        // remoteCallStatus goes back to 0 only when the dialog is still showing at destroy time.
        // Otherwise the value set in showCallDialog stays.
        if(callType == 7 && remoteCallDialog != null && remoteCallDialog.isShowing()) {
            remoteCallDialog.dismiss();
            UHealthService.remoteCallStatus = 0;
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

}

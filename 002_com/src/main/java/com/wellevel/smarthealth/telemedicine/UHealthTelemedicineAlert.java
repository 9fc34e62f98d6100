/*
 * Shows a waiting-room alert over the lock screen shortly before an appointment. onCreate first
 * finishes if a com.wellevel.liveweb.user process is running or a remote call is active or
 * showing. It then looks up the appointment named by the appointment_no extra and shows the
 * WaitingRoomDialog only inside the last five minutes, after stopping speech and closing other
 * alert and measurement dialogs. The dialog is static so AlertKeyListener can reach it; onResume
 * closes it once the appointment time passes, and onDestroy cleans up only when this instance owns
 * the static context.
 */
package com.wellevel.smarthealth.telemedicine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.WaitingRoomDialog;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.TelemedicineDao;
import com.wellevel.smarthealth.measure.UHealthMeasureADActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBCActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBGActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureBPActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureOSActivity;
import com.wellevel.smarthealth.measure.UHealthMeasureTPActivity;
import com.wellevel.smarthealth.medication.UHealthAlertActivity;
import com.wellevel.smarthealth.medication.UHealthRemoteCallActivity;
import com.wellevel.smarthealth.notify.TtsHelper;

public class UHealthTelemedicineAlert extends Activity {
    /**
     * Shared across instances: set only when a dialog is shown, read by AlertKeyListener, onResume
     * and onDestroy, and never reset to null.
     */
    public static WaitingRoomDialog waitingDialog;
    /**
     * Taken from the appointment_no extra and also handed to the WaitingRoomDialog.
     */
    String appointmentNo;
    /**
     * The appointment's serviceDt, set only when the appointment is found; onResume converts it
     * back to milliseconds.
     */
    String appointmentTime;
    /**
     * Set only by an instance that shows the dialog, which is how onDestroy tells whether this
     * instance owns waitingDialog.
     */
    private static Context context = null;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On tablets the orientation follows the service's screenOrientation value.
        if (UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }

        // Each branch here finishes without showing anything: the named process is running, a
        // remote call dialog is showing, or remoteCallStatus is 1.
        if (UHealthActivity.isRunningProcess(this, "com.wellevel.liveweb.user")) {
            Log.d("LGE UHEALTH Activity", "UHealthTelemedicineAlert::com.wellevel.liveweb.user ->isRunningProcess true for com.wellevel.liveweb.user");
            finish();
        } else if ((UHealthRemoteCallActivity.remoteCallDialog != null) && UHealthRemoteCallActivity.remoteCallDialog.isShowing()) {
            finish();
        } else if (UHealthService.remoteCallStatus == 1) {
            Log.d("LGE UHEALTH Activity", "UHealthTelemedicineAlert::REMOTECALL_STATUS is on remote call ");
            finish();
        } else {
            Intent intent = getIntent();

            if (intent == null) {
                Log.d("LGE UHEALTH Activity", "UHealthTelemedicineAlert:intent is null.. ");
                finish();
            } else {
                appointmentNo = intent.getStringExtra("appointment_no");
                // The appointment is read through a short-lived readable database closed right
                // after the lookup; an unknown number finishes the activity.
                HealthcareDbHelper helper = new HealthcareDbHelper(this);
                SQLiteDatabase db = helper.getReadableDatabase();
                TelemedicineDao df = new TelemedicineDao(db);
                Appointment appointment = df.findByAppointmentNo(appointmentNo);
                db.close();

                if (null == appointment) {
                    finish();
                } else {
                    appointmentTime = appointment.serviceDt;
                    // Milliseconds until the appointment. For example, an appointment 3 minutes
                    // away gives 180000, inside the 300000 window, while one already past gives a
                    // negative value and the activity finishes.
                    long timeDiff = UHealthActivity.getTargetTimeMillis(appointment.serviceDt) - System.currentTimeMillis();

                    // Only alert within the five minutes before the appointment
                    if ((timeDiff <= 5 * 60 * 1000) && (timeDiff > 0)) {
                        // The Activity API requires this call before any content is set on the
                        // window, so it comes first in this branch.
                        requestWindowFeature(Window.FEATURE_NO_TITLE);

                        context = this;

                        // Lets the alert appear over the lock screen and turn the display on.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

                        // Stops any speech in progress before the alert takes over.
                        TtsHelper.stop();

                        // Only the first showing dialog in this order is dismissed; for example,
                        // if both messageDialog and alarmDialog are showing, alarmDialog stays
                        // open.
                        if ((UHealthAlertActivity.messageDialog != null) && UHealthAlertActivity.messageDialog.isShowing()) {
                            UHealthAlertActivity.messageDialog.dismiss();
                        } else if ((UHealthAlertActivity.alarmDialog != null) && UHealthAlertActivity.alarmDialog.isShowing()) {
                            UHealthAlertActivity.alarmDialog.dismiss();
                        } else if ((UHealthAlertActivity.measureDialog != null) && UHealthAlertActivity.measureDialog.isShowing()) {
                            UHealthAlertActivity.measureDialog.dismiss();
                        } else if ((UHealthAlertActivity.systemDialog != null) && UHealthAlertActivity.systemDialog.isShowing()) {
                            UHealthAlertActivity.systemDialog.dismiss();
                        } else if ((UHealthAlertActivity.retryDialog != null) && UHealthAlertActivity.retryDialog.isShowing()) {
                            UHealthAlertActivity.retryDialog.dismiss();
                        }

                        // Every measurement result dialog that is showing is closed, and
                        // isAlarmOn is cleared whenever one was.
                        if ((UHealthMeasureADActivity.resultDialog != null) && UHealthMeasureADActivity.resultDialog.isShowing()) {
                            UHealthService.isAlarmOn = false;
                            UHealthMeasureADActivity.resultDialog.dismiss();
                        }

                        if ((UHealthMeasureBGActivity.resultDialog != null) && UHealthMeasureBGActivity.resultDialog.isShowing()) {
                            UHealthService.isAlarmOn = false;
                            UHealthMeasureBGActivity.resultDialog.dismiss();
                        }

                        if ((UHealthMeasureBPActivity.dialog != null) && UHealthMeasureBPActivity.dialog.isShowing()) {
                            UHealthService.isAlarmOn = false;
                            UHealthMeasureBPActivity.dialog.dismiss();
                        }

                        if ((UHealthMeasureBCActivity.resultDialog != null) && UHealthMeasureBCActivity.resultDialog.isShowing()) {
                            UHealthService.isAlarmOn = false;
                            UHealthMeasureBCActivity.resultDialog.dismiss();
                        }

                        if ((UHealthMeasureOSActivity.dialog != null) && UHealthMeasureOSActivity.dialog.isShowing()) {
                            UHealthService.isAlarmOn = false;
                            UHealthMeasureOSActivity.dialog.dismiss();
                        }

                        if ((UHealthMeasureTPActivity.dialog != null) && UHealthMeasureTPActivity.dialog.isShowing()) {
                            UHealthService.isAlarmOn = false;
                            UHealthMeasureTPActivity.dialog.dismiss();
                        }

                        // Built for this appointment number and stored statically so
                        // AlertKeyListener and onResume reach it.
                        waitingDialog = new WaitingRoomDialog(this, appointmentNo);

                        AlertKeyListener keyListener = new AlertKeyListener(this);
                        waitingDialog.show();
                        // The key listener is attached after show(); a back press stops the alert
                        // and finishes this activity.
                        waitingDialog.setOnKeyListener(keyListener);
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference is kept after destroy; only the alert that showed it dismisses it.
        if (waitingDialog != null && context == this) {
            waitingDialog.dismiss();
            waitingDialog.stopAlert();
        }

        // Clearing only when this instance owns the context leaves a newer alert's context intact.
        if (context == this) {
            context = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long appTime = UHealthActivity.getTargetTimeMillis(appointmentTime);

        // Once the current time passes the appointment time, the countdown is set to zero, the
        // dialog is closed and the activity finishes; before that, resuming leaves the dialog
        // alone.
        if (System.currentTimeMillis() > appTime) {
            waitingDialog.secondsLeft = 0;
            waitingDialog.dismiss();
            finish();
        }
    }
}

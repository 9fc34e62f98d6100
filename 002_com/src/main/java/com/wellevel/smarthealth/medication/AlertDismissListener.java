/*
 * Reacts to an alert dialog closing. For alarmType 0 or 3 it stops speech output, and when the
 * shown dialog reports -1 it removes that dialog's handler entry. For a type 3 alarm of
 * measureKind 4, when neither the telemedicine waiting dialog nor the remote call dialog is
 * showing, it checks how many days have passed since the last bowel movement record against a
 * target from the database, and may post EmergencyCallRunnable. The activity is finished in every
 * case.
 */
package com.wellevel.smarthealth.medication;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.wellevel.smarthealth.database.AlarmRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.telemedicine.UHealthTelemedicineAlert;
import com.wellevel.smarthealth.util.DateTimeUtils;

/**
 * Handles the dismissal of the alert dialogs and finishes the activity
 */
class AlertDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Supplies alarmType, measureKind, context and handler; EmergencyCallRunnable reads the
     * context through this field.
     */
    final UHealthAlertActivity activity;

    /**
     * @param activity A reference to the enclosing class
     */
    AlertDismissListener(UHealthAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.alarmType == 0) {
            MedicationAlertDialog.stopSpeech();

            // Only type 0 goes on to select the next alarm after a -1 result; type 3 only removes
            // its handler entry.
            if (UHealthAlertActivity.alarmDialog.getResult() == -1) {
                UHealthAlertActivity.alarmDialog.removeHandler(1);
                UHealthAlertActivity.alarmDialog.selectNextAlarm();
            }
        } else if (activity.alarmType == 3) {
            MedicationAlertDialog.stopSpeech();

            if (UHealthAlertActivity.measureDialog.getResult() == -1) {
                UHealthAlertActivity.measureDialog.removeHandler(2);
            }

            // bowel movement alarm while no telemedicine or remote call dialog is showing
            if (activity.measureKind == 4
                    && (UHealthTelemedicineAlert.getContext() == null
                            || UHealthTelemedicineAlert.waitingDialog == null
                            || !UHealthTelemedicineAlert.waitingDialog.isShowing())
                    && (UHealthRemoteCallActivity.remoteCallDialog == null
                            || !UHealthRemoteCallActivity.remoteCallDialog.isShowing())) {
                // A fresh helper opens the database just for this check, and it is closed at the
                // end of this block whether or not a record was found.
                SQLiteDatabase db = (new HealthcareDbHelper(activity.context)).getReadableDatabase();
                
                HealthDao healthDao = new HealthDao(db);
                Object obj = healthDao.queryBowelOrPainScale("te_bowel_movement", true);              
                AlarmRecord bowelinfo = (AlarmRecord) obj;
                DateTimeUtils dateTimeUtils = new DateTimeUtils();
                if (null != bowelinfo) {
                    // Both dates are cut to yyyy-MM-dd so the gap counts calendar days: a memo
                    // late one evening and a check early the next morning give a gap of 1.
                    String memo_time = dateTimeUtils.convertDateFormat(bowelinfo.memo, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
                    String current_time = dateTimeUtils.formatDate(System.currentTimeMillis(),"yyyy-MM-dd");
                    int date_gap = dateTimeUtils.daysBetween(memo_time, current_time);

                    // The target is truncated to int. A target of 0 turns the call off; with a
                    // target of 3, a gap of 3 or more posts the call and a gap of 2 does not.
                    int TH = (int) healthDao.queryTargetValue("G_009BM", "G_009BM", "TG");

                    // request an emergency call when the target number of days has passed
                    if (date_gap >= TH && TH != 0)
                    {
                        // Runs one second later on the activity's handler, after finish() below
                        // has already been called.
                        activity.handler.postDelayed(new EmergencyCallRunnable(this), 1000L);
                    }
                }
                
                db.close();
            }
        }

        // Reached for every alarm type, including types other than 0 and 3.
        activity.finish();
    }
}

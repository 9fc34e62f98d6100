/*
 * Schedules medication and measurement wake-up alarms with AlarmManager as broadcasts to
 * UHealthBcastRcvr, using the ALARM and MEASURE_ALARM actions. All state is static: the context
 * from the latest constructor call, plus one AlarmManager and PendingIntent pair per alarm kind.
 * Each pair is created on first use and kept, so a later set call first cancels the alarm set
 * before. Medication times come from MedicationDatabase.getNextDoseTime and measure times from
 * MemberDao.getNextAlarm. snoozeAlarm and selectNextAlarm compute a snoozed time for each due
 * medication and either schedule it or fall back to setNextAlarm.
 */
package com.wellevel.smarthealth.medication;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.database.MemberDao;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Calendar;

/**
 * This class is used to set scheduled alarm
 */
public class UHealthAlarm {
    /**
     * Shared by all instances: each constructor call replaces it, and every method uses whichever
     * context was set last.
     */
    private static Context context;
    private static AlarmManager measureAlarmManager;
    /**
     * Created once with request code 0 and the MEASURE_ALARM action, then kept so later calls
     * cancel exactly the alarm set before.
     */
    private static PendingIntent measurePendingIntent;
    private static AlarmManager alarmManager;
    /**
     * Shared by setNextAlarm and setNextSnoozeAlarm, so a snooze alarm and a regular dose alarm
     * replace each other.
     */
    private static PendingIntent pendingIntent;

    
    public UHealthAlarm(Context context) {
        this.context = context;
    }

    /**
     * Sets the next medication alarm and the next measure alarm.
     */
    public void setAlarms() {
        // The medication alarm is set first, then the measure alarm. Their intents differ in
        // action, so setting one never cancels the other.
        setNextAlarm();
        setNextMeasureAlarm();
    }

    /**
     * Cancels the medication and measure alarms, also those set before this process started.
     */
    public void clearAlarms() {
        // Builds PendingIntents that match the stored ones (same receiver, action and request code
        // 0), so the cancel works even while the static fields are still null. The static fields
        // are left unchanged.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String action : new String[] { "com.wellevel.smarthealth.ALARM", "com.wellevel.smarthealth.MEASURE_ALARM" })
            am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, UHealthBcastRcvr.class).setAction(action), 0));
    }

    public void setNextAlarm() {
        // In tutorial mode, the previous medication alarm is neither cancelled nor replaced.
        if (UHealthService.tutorialMode) return;

        final HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MedicationDatabase medi_db = new MedicationDatabase(db);
        DateTimeUtils dateTimeUtil = new DateTimeUtils();

        // The first call creates the manager and intent; later calls cancel the stored intent, so
        // the old alarm is gone even when no new time is found below.
        if (null == alarmManager) {
            Log.d("ACME UHEALTH MEDICATION", "UHealthAlarm::setNextAlarm-> mAlrmMngr is null");
            alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
             Intent i = new Intent(context, UHealthBcastRcvr.class);
            i.setAction("com.wellevel.smarthealth.ALARM");

            pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
        } else {
            Log.d("ACME UHEALTH MEDICATION",
                    "UHealthAlarm::setNextAlarm-> cancel : mPendingIntent : "
                            + (null != pendingIntent));
            alarmManager.cancel(pendingIntent);
        }
        
        String noti_date = medi_db.getNextDoseTime();
        // A null or empty next dose time leaves no medication alarm pending, because the old one
        // was already cancelled above.
        if (null != noti_date && noti_date.equals("") == false) {
            Log.i("ACME UHEALTH MEDICATION",
                    "UHealthAlarm::setNextAlarm-> noti_date: " + noti_date);

            // The string must be in yyyy-MM-dd'T'HH:mm:ss form; RTC_WAKEUP wakes the device at
            // that wall-clock time.
            long time = dateTimeUtil.parseToMillis(noti_date,
                    "yyyy-MM-dd'T'HH:mm:ss");
            alarmManager.set(AlarmManager.RTC_WAKEUP, time,
                    pendingIntent);
        }

        db.close();
    }

    /**
     * Same cancel-then-set steps as setNextAlarm, but the time comes from the caller, with no
     * database read and no tutorial-mode check.
     */
    public void setNextSnoozeAlarm(String noti_date) {
        DateTimeUtils dateTimeUtil = new DateTimeUtils();
        if (null == alarmManager) {
            Log.d("ACME UHEALTH MEDICATION",
                    "UHealthAlarm::setNextSnoozeAlarm-> mAlrmMngr is null");
            alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            Intent i = new Intent(context, UHealthBcastRcvr.class);
            i.setAction("com.wellevel.smarthealth.ALARM");

            pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
        } else {
            Log.d("ACME UHEALTH MEDICATION",
                    "UHealthAlarm::setNextSnoozeAlarm-> cancel : mPendingIntent : "
                            + (null != pendingIntent));
            alarmManager.cancel(pendingIntent);
        }
        
        if (null != noti_date && noti_date.equals("") == false) {
            Log.i("ACME UHEALTH MEDICATION",
                    "UHealthAlarm::setNextSnoozeAlarm-> noti_date: " + noti_date);
            long time = dateTimeUtil.parseToMillis(noti_date,
                    "yyyy-MM-dd'T'HH:mm:ss");
            alarmManager.set(AlarmManager.RTC_WAKEUP, time,
                    pendingIntent);
        }
    }
    
    /**
     * For each medication due at noti_time, moves its alarm snoozeCount + 1 steps of
     * snooze_time_input minutes past noti_time. When a medication has already been snoozed twice,
     * it is instead broadcast as untaken and its snooze state is reset.
     */
    public void snoozeAlarm(String noti_time, int snooze_time_input) {
        Log.d("ACME UHEALTH MEDICATION",
                "UHealthAlarm::snoozeAlarm-> noti_time: " + noti_time + ", snooze_time: " + snooze_time_input);
        
        final HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MedicationDatabase medi_db = new MedicationDatabase(db);
        DateTimeUtils dateTimeUtil = new DateTimeUtils();
        
        String noti_date_after;
        // A null result means nothing is rescheduled; the database is still closed at the end.
        MedicationInfo[] medi_info = medi_db.getDueMedications(noti_time);
        Boolean set_alarm = false;
        if (null != medi_info) {
            // Read once before the loop, so snooze updates made inside the loop do not change the
            // value compared against.
            String next_noti = medi_db.getNextDoseTime();
            for (int i=0;i<medi_info.length;i++)
            {
                Log.i("ACME UHEALTH MEDICATION",
                        "UHealthAlarm::snoozeAlarm-> snooze_count: " + medi_info[i].snoozeCount);
                Log.i("ACME UHEALTH MEDICATION",
                        "UHealthAlarm::snoozeAlarm-> noti_date(before): " + noti_time);
                
                Calendar cal = Calendar.getInstance();
                // Example: noti_time 08:00 with snoozeCount 1 and snooze_time_input 5 gives 08:00
                // + 2 × 5 min = 08:10.
                cal.setTimeInMillis(dateTimeUtil.parseToMillis(noti_time, "yyyy-MM-dd'T'HH:mm:ss") + (medi_info[i].snoozeCount + 1) * snooze_time_input * 60 * 1000);

                noti_date_after = dateTimeUtil.formatCalendar(cal, "yyyy-MM-dd'T'HH:mm:ss");
                // Counts 0 and 1 may snooze again; a count of 2 or more goes to the untaken
                // branch.
                if (medi_info[i].snoozeCount < 2) {
                    Log.i("ACME UHEALTH MEDICATION",
                            "UHealthAlarm::snoozeAlarm-> noti_date: " + noti_date_after + ",next_noti : "+next_noti);
                    // compareDateTimes results 2 and -1 send the medication to a new snooze; any
                    // other result clears its snooze state and leaves the regular next alarm to be
                    // set instead.
                    if(dateTimeUtil.compareDateTimes(next_noti, noti_date_after) != 2 && dateTimeUtil.compareDateTimes(next_noti, noti_date_after) != -1)
                    {
                        medi_db.updateMedicationSnooze(medi_info[i].medIdx, "", 0);
                        set_alarm = true;
                    }
                    else
                    {
                        set_alarm = false;
                        // The snooze time and the raised count are stored, so the next call steps
                        // one interval further from noti_time.
                        medi_db.updateMedicationSnooze(medi_info[i].medIdx, noti_date_after, medi_info[i].snoozeCount + 1);
                        // All snoozes share one PendingIntent, so when several medications snooze,
                        // the last one set is the only alarm left.
                        setNextSnoozeAlarm(noti_date_after);
                    }
                } 
                else {
                    // snoozed too often: report the dose as not taken
                    Log.d("ACME UHEALTH MEDICATION",
                            "UHealthAlarm::snoozeAlarm-> send untaken med_idx : " + medi_info[i].medIdx);
                    
                    // An explicit broadcast to UHealthBcastRcvr, carrying the medication index as
                    // the String extra med_idx.
                    Intent mBcast = new Intent(context, UHealthBcastRcvr.class);
                    mBcast.setAction("com.wellevel.smarthealth.ACTION_UNTAKEN_UPLOAD");
                    
                    mBcast.putExtra("med_idx", String.valueOf(medi_info[i].medIdx));
                    context.sendBroadcast(mBcast);
                    
                    medi_db.updateMedicationSnooze(medi_info[i].medIdx, "", 0);
                    set_alarm = true;
                }
            }
            // set_alarm is overwritten on every pass, so only the last due medication decides
            // whether the regular alarm is rescheduled.
            if (set_alarm)
                    setNextAlarm();  
        } else {
            Log.d("ACME UHEALTH MEDICATION", "UHealthAlarm::snoozeAlarm->No alarm info.");
        }
        db.close();
    }

    /**
     * Same cancel-then-set steps as setNextAlarm, using the measure manager and intent, with no
     * tutorial-mode check.
     */
    public void setNextMeasureAlarm() {

        final HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MemberDao memberDao = new MemberDao(db);
        DateTimeUtils dateTimeUtil = new DateTimeUtils();

        if (null == measureAlarmManager) {
            Log.d("ACME UHEALTH MEDICATION", "UHealthAlarm::setNextMeasureAlarm-> mMsrAlrmMngr is null");
            measureAlarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
             
            Intent i = new Intent(context, UHealthBcastRcvr.class);
            i.setAction("com.wellevel.smarthealth.MEASURE_ALARM");
            measurePendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
        } else {
            Log.d("ACME UHEALTH MEDICATION",
                    "UHealthAlarm::setNextMeasureAlarm-> cancel : mMsrPendingIntent : "
                            + (null != measurePendingIntent));
            measureAlarmManager.cancel(measurePendingIntent);
        }
        
        String[] noti_date_array = memberDao.getNextAlarm();
        // Only element 0, the time, is scheduled. Element 1 is read just for the log, so the array
        // must hold at least two entries. A null array or null time leaves the measure alarm
        // cancelled.
        if (null != noti_date_array && null != noti_date_array[0]) {
            Log.d("ACME UHEALTH MEDICATION",
                    "UHealthAlarm::setNextMeasureAlarm->noti_date : "
                            + noti_date_array[0] + ",alarm_type : "
                            + noti_date_array[1]);
            long time = dateTimeUtil.parseToMillis(noti_date_array[0],
                    "yyyy-MM-dd'T'HH:mm:ss");
            measureAlarmManager.set(AlarmManager.RTC_WAKEUP, time,
                    measurePendingIntent);
        }
        
        db.close();
    }
    
    /**
     * Resets snooze time and count for each medication due at noti_time whose count from
     * getSnoozeCount(…, 1) is above 0. No alarm is set or cancelled here.
     */
    public void initSnooze(String noti_time) {
        Log.d("ACME UHEALTH MEDICATION",
                "UHealthAlarm::initSnooze-> noti_time: " + noti_time);
        
        final HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MedicationDatabase medi_db = new MedicationDatabase(db);
        
        MedicationInfo[] medi_info = medi_db.getDueMedications(noti_time);
        int snooze_count = 0;
        if (null != medi_info) {
            for (int i=0;i<medi_info.length;i++)
            {
                snooze_count = medi_db.getSnoozeCount(medi_info[i].medIdx, 1);
                Log.i("ACME UHEALTH MEDICATION",
                                "UHealthAlarm::initSnooze-> medi_info[i].med_idx : " + medi_info[i].medIdx
                                + ", snooze_count : " + snooze_count);
                if (snooze_count > 0) {
                    medi_db.updateMedicationSnooze(medi_info[i].medIdx, "", 0);
                } 
            }  
        } else {
            Log.d("ACME UHEALTH MEDICATION", "UHealthAlarm::initSnooze->No alarm info.");
        }
        db.close();
    }
    
    /**
     * Works like snoozeAlarm with three differences: it uses snoozeCount steps rather than
     * snoozeCount + 1, it stores no new snooze time or count, and at two or more snoozes it only
     * resets the medication without reporting it as untaken.
     */
    public void selectNextAlarm(String noti_time, int snooze_time_input) {
        Log.d("ACME UHEALTH MEDICATION",
                "UHealthAlarm::selectNextAlarm-> noti_time: " + noti_time + ", snooze_time: " + snooze_time_input);
        
        final HealthcareDbHelper dbHelper = new HealthcareDbHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        MedicationDatabase medi_db = new MedicationDatabase(db);
        DateTimeUtils dateTimeUtil = new DateTimeUtils();
        
        String noti_date_after;
        MedicationInfo[] medi_info = medi_db.getDueMedications(noti_time);
        Boolean set_alarm = false;
        if (null != medi_info) {
            String next_noti = medi_db.getNextDoseTime();
            for (int i=0;i<medi_info.length;i++)
            {
                Log.i("ACME UHEALTH MEDICATION",
                        "UHealthAlarm::selectNextAlarm-> snooze_count: " + medi_info[i].snoozeCount);
                Log.i("ACME UHEALTH MEDICATION",
                        "UHealthAlarm::selectNextAlarm-> noti_date(before): " + noti_time);
                
                Calendar cal = Calendar.getInstance();
                // Example: noti_time 08:00 with snoozeCount 1 and snooze_time_input 5 gives 08:05;
                // a count of 0 gives noti_time itself.
                cal.setTimeInMillis(dateTimeUtil.parseToMillis(noti_time, "yyyy-MM-dd'T'HH:mm:ss") + (medi_info[i].snoozeCount) * snooze_time_input * 60 * 1000);
                
                noti_date_after = dateTimeUtil.formatCalendar(cal, "yyyy-MM-dd'T'HH:mm:ss");
                if (medi_info[i].snoozeCount < 2) {
                    Log.i("ACME UHEALTH MEDICATION",
                            "UHealthAlarm::selectNextAlarm-> noti_date: " + noti_date_after + ",next_noti : "+next_noti);
                    if(dateTimeUtil.compareDateTimes(next_noti, noti_date_after) != 2 && dateTimeUtil.compareDateTimes(next_noti, noti_date_after) != -1)
                    {
                        medi_db.updateMedicationSnooze(medi_info[i].medIdx, "", 0);
                        set_alarm = true;
                    }
                    else
                    {
                        set_alarm = false;
                        setNextSnoozeAlarm(noti_date_after);    
                    }
                }
                else
                {
                    medi_db.updateMedicationSnooze(medi_info[i].medIdx, "", 0);
                    set_alarm = true;
                }
            }
            // As in snoozeAlarm, only the last due medication's branch decides whether the regular
            // alarm is rescheduled.
            if (set_alarm)
                setNextAlarm();     
        } else {
            Log.d("ACME UHEALTH MEDICATION", "UHealthAlarm::selectNextAlarm->No alarm info.");
        }
        db.close();
    }
}

/*
 * Shows one day's medication schedule as an expandable list grouped by dose time, lets the user
 * tick the doses taken, and saves those ticks as dosage history. initViews and onResume load a day
 * through updateMedicationRecordList and then showMedicationRecordList. Records come from
 * MedicationDatabase for the calendar day, are merged with saved history, sorted, and turned into
 * DosageGroup and ChildItem rows. The arrow buttons move the calendar and mDateOffset by one day
 * through viewDate2, then clear and reload. The calendar, offset, confirm button, no-data view and
 * context are static, so isDisabled and getContext act on the most recently created instance.
 */
package com.wellevel.smarthealth.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.database.SettingsInfo;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * This activity is for checking the medication record.
 */
public class UHealthMedicationRecordActivity extends Activity implements OnClickListener {

    private ExpandableListView listView;
    /**
     * Set in onCreate to the newest instance and shared with UHealthService.sharedContext; the
     * database, alarm and broadcast calls in updateDosageHistory use it.
     */
    private static Context mContext;
    MedicineExpandableAdapter adapter;

    /**
     * Static so that setConfirmState and isDisabled can reach it without an instance; it holds the
     * button of the activity that last ran initViews.
     */
    private static Button mConfirm;

    private static View mNoDataView;
    /**
     * The day being shown. It starts as now in initViews and moves by one day per arrow press, and
     * its date part is the start of the database query.
     */
    private static Calendar calendar;
    /**
     * Days between today and the shown day: 0 is today, -1 is yesterday, and positive values are
     * later days. viewDate2 keeps it in step with calendar.
     */
    private static int mDateOffset;
    /**
     * Raw list holding MedicationInfo entries for the shown day, which the show and save steps
     * read by index; it is null after onDestroy.
     */
    private List mMediRecordList;
    private DateTimeUtils helper;

    static int defaultType = 7;

    /**
     * Moves the shown day by offset days and redraws the three date labels; an offset of 0 only
     * redraws. For example, one left press from today gives mDateOffset -1 and leaves confirm
     * enabled, and a second gives -2 and disables it. In onClick the reload that follows calls
     * setConfirmState again from the record count, so that later call decides the final button
     * state.
     */
    private void viewDate2(final int offset) {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::viewDate(" + offset + ")");

        if (offset != 0) {
            calendar.add(Calendar.DATE, offset);
        }

        mDateOffset += offset;

        // Only today and yesterday can be confirmed
        if (mDateOffset == -1 || mDateOffset == 0) {
            setConfirmState(true, true);
        } else {
            setConfirmState(false, false);
        }

        String month = helper.getMonthName(calendar.get(Calendar.MONTH));
        String weekday = helper.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));

        final TextView mDate1 = (TextView)findViewById(R.id.txt_date1);
        final TextView mDate2 = (TextView)findViewById(R.id.txt_date2);
        final TextView mDate3 = (TextView)findViewById(R.id.txt_date3);
        {
            String day = String.valueOf(calendar.get(Calendar.DATE));
            // Pads the day of month to two digits, so 7 is shown as 07.
            if (calendar.get(Calendar.DATE) < 10) {
                day = "0" + day;
            }
            mDate1.setText(day);
            mDate2.setText(weekday);
            mDate3.setText(month + ". " + String.valueOf(calendar.get(Calendar.YEAR)));
        }
    }

    /**
     * flag sets both clickability and the button image, while isData hides the no-data view when
     * true and shows it when false. Callers pass (true,true) or (false,false), except isDisabled,
     * which always passes isData as true.
     */
    private static void setConfirmState(boolean flag, boolean isData) {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::setConfirm->flag : " + flag + " : " + isData);
        mConfirm.setClickable(flag);
        if(flag) {
            mConfirm.setBackgroundResource(R.drawable.common_confirm_button);
        } else {
            mConfirm.setBackgroundResource(R.drawable.medication_list_btn_con_na);
        }
        if(isData)
            mNoDataView.setVisibility(View.GONE);
        else
            mNoDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the static context from onCreate, which is the most recently created instance.
     */
    public static Context getContext() {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::getContext->mContext : " + mContext);
        return mContext;
    }

    /**
     * Returns true only when the shown day is today or yesterday. As a side effect it sets the
     * confirm button to match and hides the no-data view.
     */
    public static boolean isDisabled() {
        boolean result = false;
        if(mDateOffset == -1 || mDateOffset == 0) {
            result = true;
        }
        setConfirmState(result, true);
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::getDisable -> result : " + result);
        return result;
    }

    /**
     * Opens a progress dialog on the shared context, then sends an explicit broadcast to
     * UHealthBcastRcvr with the MEDICATION_DOWNLOAD action. The list itself is not reloaded here.
     */
    private void requestUpdate() {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::requestUpdateMedicationInfo");
        UHealthActivity.startProgressDialog(mContext, getString(R.string.txt_update_start),  getString(R.string.txt_update_waiting));

        Intent bdintent = new Intent(this, com.wellevel.smarthealth.UHealthBcastRcvr.class);
        bdintent.setAction("com.wellevel.smarthealth.MEDICATION_DOWNLOAD");
        sendBroadcast(bdintent);
    }

    /**
     * Resets the shown day to now, wires every button to onClick, builds the list and adapter on
     * first use, then loads the day once. mConfirm and mNoDataView must be assigned before
     * updateMedicationRecordList runs, because it calls setConfirmState on them.
     */
    private void initViews() {
        final Button mBackBtn;
        final Button mHomeBtn;
        final Button mRefreshBtn;
        final Button mLeftArrBtn;
        final Button mRightArrBtn;
        final Button mMedicineReceiptConfirm;

        final LinearLayout mNoDataLayout;

        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::viewMain");

        getIntent();

        // Each call restarts at today, so a new instance always opens on the current day whatever
        // day was shown before.
        mDateOffset = 0;
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        if (helper == null) {
            helper = new DateTimeUtils();
        }

        mBackBtn = (Button) findViewById(R.id.btn_back);
        mHomeBtn = (Button) findViewById(R.id.btn_home);
        mRefreshBtn = (Button) findViewById(R.id.btn_refresh);
        mLeftArrBtn = (Button) findViewById(R.id.btn_left_arr);
        mRightArrBtn = (Button) findViewById(R.id.btn_right_arr);
        mConfirm = (Button) findViewById(R.id.btn_medi_list_confirm);
        mMedicineReceiptConfirm = (Button) findViewById(R.id.btn_medicine_receipt_confirm);

        mNoDataLayout = (LinearLayout) findViewById(R.id.noData);
        mNoDataView = mNoDataLayout;

        mBackBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);
        mLeftArrBtn.setOnClickListener(this);
        mRightArrBtn.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mMedicineReceiptConfirm.setOnClickListener(this);

        // Created only when null, so later loads reuse one list and one adapter; the adapter
        // starts with empty group and child lists.
        if (mMediRecordList == null) {
            mMediRecordList = new ArrayList<Object>();
        }
        if (adapter == null) {
            adapter = new MedicineExpandableAdapter(this, new ArrayList<DosageGroup>(), new ArrayList<List<ChildItem>>());
        }

        // Get our list view and do the basic setup.
        listView = (ExpandableListView) findViewById(R.id.medicine_record_list);
        listView.setGroupIndicator(null);
        listView.setItemsCanFocus(false);
        // Items don't take focus and the list allows multiple choices, so child rows can be
        // ticked; RecordChildClickListener handles the clicks themselves.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new RecordChildClickListener(this));

        listView.setAdapter(adapter);

        updateMedicationRecordList();
        showMedicationRecordList();
    }

    /**
     * Appends the shown day's records to mMediRecordList without clearing it, so a reload must
     * call clearMedicationRecordList first or the records are duplicated. The query passes the
     * shown day and the next day as yyyy-MM-dd strings. The records are then matched against saved
     * dosage history for the start date and sorted, and the confirm state is set from whether any
     * record was found.
     */
    private void updateMedicationRecordList() {
        MedicationInfo[] temp = null;
        int i;
        String end_date;
        String start_date;

        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::udpateMedicationRecordList");

        HealthcareDbHelper dbHelper = new HealthcareDbHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        MedicationDatabase medidb = null;
        medidb = new MedicationDatabase(db);

        // Any pending medication shows the receipt-confirm button, while a null or empty array
        // hides it; this check does not depend on the shown day.
        temp = medidb.getPendingMedications();

        if (temp != null && temp.length > 0) {
            Button confirm = (Button) findViewById(R.id.btn_medicine_receipt_confirm);
            confirm.setVisibility(View.VISIBLE);
        } else {
            Button confirm = ((Button) findViewById(R.id.btn_medicine_receipt_confirm));
            confirm.setVisibility(View.GONE);
        }

        // Cloned so that adding a day for end_date leaves the shared calendar on the shown day.
        Calendar mArgCalendar = (Calendar) calendar.clone();
        mArgCalendar.add(Calendar.DATE, 1);

        start_date = helper.formatCalendar(calendar, "yyyy-MM-dd");
        end_date = helper.formatCalendar(mArgCalendar, "yyyy-MM-dd");

        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::udpateMedicationRecordList->start_date : " + start_date + " ~ " + end_date);

        temp = medidb.getMedicationsForPeriod(start_date, end_date);

        // History is fetched by start date only; it is paired with records in the loop below.
        SettingsInfo[] DosageHistory = medidb.getDosageHistoryByDate(start_date);

        if (temp != null) {
            for (i = 0; i < temp.length; i++) {
                // Builds the event time key: a dosageTime of 08:30 gives <start_date>T08:30:00.
                // updateDosageHistory saves this same key as the history token.
                temp[i].eventDate = start_date+"T"+temp[i].dosageTime+":00";
                if (DosageHistory != null) {
                    for (int j = 0; j < DosageHistory.length; j++) {
                        Log.d("ACME UHEALTH MEDICATION", "M.event_date : " + temp[i].eventDate +",D.event_date : "+ DosageHistory[j].token);
                        
                        // Each history row is a SettingsInfo whose fields carry dosage data: host
                        // holds fcIdx, user holds drugIdx and token holds the event time. The
                        // index fields are compared case-insensitively and the time exactly, and
                        // when several rows match, the last one's status and taken time win.
                        if ((temp[i].fcIdx.equalsIgnoreCase(DosageHistory[j].host)) &&
                            (temp[i].drugIdx.equalsIgnoreCase(DosageHistory[j].user)) &&
                            (temp[i].eventDate.equals(DosageHistory[j].token))) {
                            temp[i].dosageStatus = DosageHistory[j].precision;
                            temp[i].takenTime = DosageHistory[j].timezone;
                        }
                    }
            }
                mMediRecordList.add(temp[i]);
            }
            // An empty array leaves the list empty and disables confirm, the same result as a null
            // query.
            if(mMediRecordList.size() <= 0) {
                setConfirmState(false, false);
            } else {
                setConfirmState(true, true);
            }
            sortMedicationRecords();
            db.close();
        } else {
            Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::udpateMedicationRecordList->No medication_info.");
            setConfirmState(false, false);
            db.close();
            return;
        }
    }

    /**
     * The order comes from MedicineNameComparator. showMedicationRecordList merges a record into
     * the previous group only when their dosageTime strings match, so equal times form one group
     * only when this order places them next to each other.
     */
    private void sortMedicationRecords() {

        final MedicineNameComparator comparator = new MedicineNameComparator(this);

        Collections.sort(mMediRecordList, comparator);
    }

    /**
     * Converts each record's 24-hour dosageTime into a 12-hour label and builds the adapter rows.
     * A record whose time differs from the previous one starts a new DosageGroup, which is
     * expanded at once; otherwise the child is added with a null group. A child starts ticked when
     * its dosageStatus is 1.
     */
    private void showMedicationRecordList() {
        int i;
        int groupIndex = 0;
        String language = "";
        language = helper.getLanguageCode();
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::showMedicationRecordList->languageCode : " + language);

        for (i = 0; i < mMediRecordList.size(); i++) {

            String time = "";

            String startHour = helper.convertDateFormat(((MedicationInfo) mMediRecordList.get(i)).dosageTime, "HH:mm", "HH");
            String startMinute = helper.convertDateFormat(((MedicationInfo) mMediRecordList.get(i)).dosageTime, "HH:mm", "mm");
            String time_period = getText(R.string.txt_am).toString(); //"AM";
            if (language.equals("vi")) {
                time_period = getText(R.string.txt_am_vi).toString();
            }

            // startHour must be a numeric string, or Integer.valueOf throws NumberFormatException.
            // For example, 13:05 becomes 01:05 PM, 12:40 stays 12:40 PM, 00:15 becomes 12:15 AM,
            // and 09:10 keeps the converted hour with AM. The language code vi picks separate AM
            // and PM strings.
            int field = Integer.valueOf(startHour);
            Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::showMedicationRecordList->hour : " + field);
            if (field > 12) {
                // PM
                field -= 12;
                startHour = String.valueOf( field < 10 ? "0" + field : field);
                time_period = getText(R.string.txt_pm).toString(); //"PM";
                if (language.equals("vi")) {
                    time_period = getText(R.string.txt_pm_vi).toString();
                }
            } else if (field == 12) {
                // PM
                time_period = getText(R.string.txt_pm).toString();//"PM";
                if (language.equals("vi")) {
                    time_period = getText(R.string.txt_pm_vi).toString();
                }
            } else if (field == 0){
                startHour = String.valueOf(12);
            }

            time = startHour + ":" + startMinute;
            if (i == 0) {
                adapter.addItem(new DosageGroup(this, time, time_period, false),
                            new ChildItem(this, ((MedicationInfo) mMediRecordList.get(i)).drugName,
                                          String.valueOf(((MedicationInfo) mMediRecordList.get(i)).amountPerDosage),
                                          ((MedicationInfo) mMediRecordList.get(i)).amountUnit,
                                          ((MedicationInfo) mMediRecordList.get(i)).dosageStatus == 1 ? true : false,
                                          ((MedicationInfo) mMediRecordList.get(i)).eventDate,
                                          ((MedicationInfo) mMediRecordList.get(i)).medIdx,
                                          ((MedicationInfo) mMediRecordList.get(i)).drugIdx,
                                          ((MedicationInfo) mMediRecordList.get(i)).tabletFlag,
                                          ((MedicationInfo) mMediRecordList.get(i)).prnYn,
                                          ((MedicationInfo) mMediRecordList.get(i)).takenTime,
                                          ((MedicationInfo) mMediRecordList.get(i)).timeDesc,
                                          ((MedicationInfo) mMediRecordList.get(i)).dosgStartDate,
                                          ((MedicationInfo) mMediRecordList.get(i)).dosgEndDate));
                // groupIndex counts the groups added so far, so each new group is expanded by its
                // own index.
                this.listView.expandGroup(groupIndex ++);
            } else {
                // Compares the raw HH:mm strings, ignoring case, not the formatted label.
                if(((MedicationInfo) mMediRecordList.get(i)).dosageTime.equalsIgnoreCase(((MedicationInfo) mMediRecordList.get(i-1)).dosageTime)) {
                    adapter.addItem(null,
                                new ChildItem(this, ((MedicationInfo) mMediRecordList.get(i)).drugName,
                                              String.valueOf(((MedicationInfo) mMediRecordList.get(i)).amountPerDosage),
                                              ((MedicationInfo) mMediRecordList.get(i)).amountUnit,
                                              ((MedicationInfo) mMediRecordList.get(i)).dosageStatus == 1 ? true : false,
                                              ((MedicationInfo) mMediRecordList.get(i)).eventDate,
                                              ((MedicationInfo) mMediRecordList.get(i)).medIdx,
                                              ((MedicationInfo) mMediRecordList.get(i)).drugIdx,
                                              ((MedicationInfo) mMediRecordList.get(i)).tabletFlag,
                                              ((MedicationInfo) mMediRecordList.get(i)).prnYn,
                                              ((MedicationInfo) mMediRecordList.get(i)).takenTime,
                                              ((MedicationInfo) mMediRecordList.get(i)).timeDesc,
                                              ((MedicationInfo) mMediRecordList.get(i)).dosgStartDate,
                                              ((MedicationInfo) mMediRecordList.get(i)).dosgEndDate));
                } else {
                    adapter.addItem(new DosageGroup(this, time, time_period, false),
                                new ChildItem(this, ((MedicationInfo) mMediRecordList.get(i)).drugName,
                                              String.valueOf(((MedicationInfo) mMediRecordList.get(i)).amountPerDosage),
                                              ((MedicationInfo) mMediRecordList.get(i)).amountUnit,
                                              ((MedicationInfo) mMediRecordList.get(i)).dosageStatus == 1 ? true : false,
                                              ((MedicationInfo) mMediRecordList.get(i)).eventDate,
                                              ((MedicationInfo) mMediRecordList.get(i)).medIdx,
                                              ((MedicationInfo) mMediRecordList.get(i)).drugIdx,
                                              ((MedicationInfo) mMediRecordList.get(i)).tabletFlag,
                                              ((MedicationInfo) mMediRecordList.get(i)).prnYn,
                                              ((MedicationInfo) mMediRecordList.get(i)).takenTime,
                                              ((MedicationInfo) mMediRecordList.get(i)).timeDesc,
                                              ((MedicationInfo) mMediRecordList.get(i)).dosgStartDate,
                                              ((MedicationInfo) mMediRecordList.get(i)).dosgEndDate));
                    this.listView.expandGroup(groupIndex ++);
                }
            }
            Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::showMedicationRecordList-> i[" + i +"], groupIndex : "+groupIndex);
            Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::showMedicationRecordList-> i[" + i +"], mMediRecordList.size() : "+ mMediRecordList.size() + ",dosage_status : " + ((MedicationInfo) mMediRecordList.get(i)).dosageStatus);
            Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::showMedicationRecordList-> i[" + i +"] taken_time : " + ((MedicationInfo) mMediRecordList.get(i)).takenTime);
        }

        // Tell the adapter to recalculate its number of groups and children.
        this.adapter.updateGroupChecked();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Empties both the record list and the adapter so that the next load starts from nothing.
     * Either one is null after onDestroy and is then skipped.
     */
    private void clearMedicationRecordList() {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::clearMedicationRecordList");

        //Clear list
        if (mMediRecordList != null) {
            mMediRecordList.clear();
        }

        if (adapter != null) {
            adapter.clear();

            // Tell the adapter to recalculate its number of groups and children.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the adapter's tick state as dosage history for each record of the shown day. One
     * SettingsInfo is reused and overwritten for each record, and its locale is stamped once with
     * the current time. A ticked record gets status 1 and the adapter's checked time, and any
     * other record gets status 2 and an empty time. If any record was saved or had its time
     * updated, alarms are rescheduled, an upload broadcast is sent and the activity finishes;
     * otherwise a no-change toast appears.
     */
    private void updateDosageHistory() {
        SettingsInfo mInfo = new SettingsInfo();
        Intent intent;
        boolean isShouldUpdate = false;
        boolean isChanged = false;
        String takenTime = "";

        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::updateDosageHistory->mMediRecordList.size() : " + mMediRecordList.size());

        HealthcareDbHelper dbHelper = new HealthcareDbHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        MedicationDatabase medidb = null;
        medidb = new MedicationDatabase(db);

        mInfo.locale = helper.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");

        for (int i = 0; i < mMediRecordList.size(); i++) {
            // Uses the same field mapping as the read side in updateMedicationRecordList, where
            // host, user and token identify the dose.
            mInfo.host = ((MedicationInfo) mMediRecordList.get(i)).fcIdx;
            mInfo.user = ((MedicationInfo) mMediRecordList.get(i)).drugIdx;
            mInfo.token = ((MedicationInfo) mMediRecordList.get(i)).eventDate;
            mInfo.unit = ((MedicationInfo) mMediRecordList.get(i)).dosageTimeSeqNo;

            takenTime = adapter.getCheckedTime(((MedicationInfo) mMediRecordList.get(i)).medIdx);
            if (adapter.isMedicineChecked(((MedicationInfo) mMediRecordList.get(i)).medIdx)) {
                ((MedicationInfo) mMediRecordList.get(i)).dosageStatus = 1;
                mInfo.precision = 1;

                ((MedicationInfo) mMediRecordList.get(i)).takenTime = takenTime;
                mInfo.timezone = takenTime;
            } else {
                ((MedicationInfo) mMediRecordList.get(i)).dosageStatus = 2;
                mInfo.precision = 2;

                ((MedicationInfo) mMediRecordList.get(i)).takenTime = "";
                mInfo.timezone = "";
            }

            Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::updateDosageHistory->status["+i+"] : "+mInfo.precision);
            Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::updateDosageHistory->taken_time["+i+"] : " + ((MedicationInfo) mMediRecordList.get(i)).takenTime);

            String taken_time = medidb.getTakenTime(mInfo.host, mInfo.user, mInfo.token);
            // Reset for each record so that an earlier update does not mark a later record as
            // changed. getTakenTime must return a string, because the result is dereferenced
            // directly.
            isShouldUpdate = false;

            // Compare taken times up to the minute
            if ((!taken_time.equals("")) && (!mInfo.timezone.equals("")) && (!taken_time.substring(0, 16).equals(mInfo.timezone.substring(0, 16)))) {
                // Both strings must be at least 16 characters long, the yyyy-MM-ddTHH:mm prefix,
                // before substring is called. Two times that differ only in seconds count as equal
                // and skip the update.
                isShouldUpdate = medidb.updateTakenTime(mInfo);
            }

            // saveDosageHistory is on the left of the ||, so it runs for every record even after
            // an update. A true from either call marks the upload status and sets isChanged.
            if (medidb.saveDosageHistory(mInfo) || isShouldUpdate) {

                medidb.updateDosageUploadStatus(mInfo, 9, 3);
                isChanged = true;
            }
        }
        db.close();

        // Alarms are rebuilt before the upload broadcast is sent and the activity finishes.
        if(isChanged) {
            new UHealthAlarm(mContext).setAlarms();

            intent = new Intent(mContext, UHealthBcastRcvr.class);
            intent.setAction("com.wellevel.smarthealth.DOSAGE_HISTORY_UPLOAD");
            mContext.sendBroadcast(intent);
            UHealthMedicationRecordActivity.this.finish();
        } else {
            Toast.makeText(this, getText(R.string.txt_no_change), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * NEW_TASK with CLEAR_TOP brings an existing UHealthActivity to the front and drops the
     * activities above it; the intent also carries home_icon set to true.
     */
    private void startHomeActivity() {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::startHomeActivity");

        Intent homeintent = new Intent(UHealthMedicationRecordActivity.this, UHealthActivity.class);
        homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeintent.putExtra("home_icon", true);
        startActivity(homeintent);
    }

    /**
     * Public reload for callers outside this class that also reschedules alarms, which the arrow
     * and resume reloads do not. It does nothing once onDestroy has nulled mMediRecordList.
     */
    public void refresh() {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::refresh");
        if(mMediRecordList != null) {
            clearMedicationRecordList();
            updateMedicationRecordList();
            showMedicationRecordList();
            new UHealthAlarm(mContext).setAlarms();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::onBackPressed");

        // In tutorial mode the back press is also broadcast with the HW_BACK action before the
        // normal back handling runs.
        if (UHealthService.tutorialMode == true) {
            Intent mIntent = new Intent("com.usoftation.app.tutorial");
            mIntent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
            sendBroadcast(mIntent);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back://Back button
            finish();
            break;
        case R.id.btn_home://Home button
            finish();
            startHomeActivity();
            break;
        case R.id.btn_refresh://Refresh button
            requestUpdate();
            break;
        case R.id.btn_medi_list_confirm://Confirm button
            updateDosageHistory();
            break;
        case R.id.btn_right_arr://Right arrow
            // The date moves first so that the reload below queries the new day.
            viewDate2(1);

            clearMedicationRecordList();
            updateMedicationRecordList();
            showMedicationRecordList();
            break;
        case R.id.btn_left_arr://Left arrow
            viewDate2(-1);

            clearMedicationRecordList();
            updateMedicationRecordList();
            showMedicationRecordList();
            break;
        case R.id.btn_medicine_receipt_confirm:
            startActivity(new Intent(this, UHealthMedicationPickupActivity.class));
            break;
        default:
            break;
        }
    }


    /**
     * The window feature must be requested before setContentView, and the layout must be set
     * before initViews looks up its views. viewDate2(0) then fills today's labels and resets the
     * confirm state from the offset, replacing the state set during the first load. onResume
     * reloads the list again right after.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::onCreate->");
        super.onCreate(icicle);

        if(UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }

        // Both the static context and UHealthService.sharedContext point at this instance;
        // onResume sets sharedContext again each time the activity returns.
        mContext = this;
        UHealthService.sharedContext = mContext;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.medication_record);

        initViews();
        viewDate2(0);
    }

    /**
     * Releases the adapter and view resources and nulls the list, which turns any later refresh
     * call into a no-op.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::onDestroy");

        if(adapter != null) {
            adapter.clear();
            helper.releaseViewResources(getWindow().getDecorView());
            System.gc();
            adapter = null;
        }

        if(mMediRecordList != null){
            mMediRecordList.clear();
            mMediRecordList = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::onPause");
    }

    /**
     * Reloads the day each time the activity comes back, for example from the pickup screen.
     * Clearing first keeps the records loaded by initViews from being doubled on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ACME UHEALTH MEDICATION", "UHealthMedicationRecordActivity::onResume");
        UHealthService.sharedContext = mContext;
        clearMedicationRecordList();
        updateMedicationRecordList();
        showMedicationRecordList();
    }
}

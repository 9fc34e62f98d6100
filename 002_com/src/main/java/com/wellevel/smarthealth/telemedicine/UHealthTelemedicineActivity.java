/*
 * Lists telemedicine appointments from the local database and lets a tap on today's appointment
 * start a visit. loadAppointments builds the list and a fresh adapter. onResume clears both and
 * loads again, so the list is built twice when the screen opens. The refresh button shows a
 * progress dialog and sends an appointment download broadcast, and the static context is what
 * AppointmentClickListener uses for the visit and its toast.
 */
package com.wellevel.smarthealth.telemedicine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthDao2;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.TelemedicineDao;

import java.util.ArrayList;

public class UHealthTelemedicineActivity extends Activity implements View.OnClickListener {
    /**
     * Set to the latest instance in onCreate; getContext and AppointmentClickListener read it.
     */
    static Context context = null;
    /**
     * Filled by listWithDateBreaks and indexed by row position in AppointmentClickListener; null
     * until the first load.
     */
    ArrayList appointments;
    private ListView listView = null;
    private TelemedicineListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UHealthService.isTablet(this)) {
            setRequestedOrientation(UHealthService.screenOrientation);
        }

        setContentView(R.layout.telemedicine_schedule);

        context = this;
        UHealthService.sharedContext = context;
        loadAppointments();

        Button btnBack = (Button) findViewById(R.id.btn_tele_back);
        Button btnHome = (Button) findViewById(R.id.btn_tele_home);
        Button btnRefresh = (Button) findViewById(R.id.btn_tele_refresh);

        btnBack.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    public static Context getContext() {
        return context;
    }

    private void goHome() {
        Intent intent = new Intent(this, UHealthActivity.class);
        // NEW_TASK with CLEAR_TOP brings the main activity forward and drops activities above it;
        // the home_icon extra is left for that activity to read.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("home_icon", true);
        this.startActivity(intent);
    }

    /**
     * Empties the list and the adapter before a reload; a null list or adapter is skipped.
     */
    private void resetList() {
        if (appointments != null) {
            appointments.clear();
        }

        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a readable database, reads the video_visit_time_slot setting and passes it to
     * listWithDateBreaks, then closes the database before binding a new adapter and click listener
     * to the list view.
     */
    private void loadAppointments() {
        HealthcareDbHelper helper = new HealthcareDbHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        TelemedicineDao df = new TelemedicineDao(db);

        HealthDao2 configDao = new HealthDao2(db);
        String timeSlotValue = configDao.getSetting("video_visit_time_slot");
        // A missing or empty setting leaves the slot at 0; a non-numeric value makes parseInt
        // throw NumberFormatException.
        int timeSlot = 0;

        if ((timeSlotValue != null) && !timeSlotValue.equals("")) {
            timeSlot = Integer.parseInt(timeSlotValue);
        }

        appointments = df.listWithDateBreaks(timeSlot);
        db.close();

        listView = (ListView) findViewById(R.id.telemedicineScheduleList);
        // Each load binds a new adapter over the new list, with separate title and item layouts
        // for today and for other appointments.
        adapter = new TelemedicineListAdapter(this, R.layout.telemedicine_today_title, R.layout.telemedicine_today_item, R.layout.telemedicine_appointment_title, R.layout.telemedicine_appointment_item, appointments);
        listView.setAdapter(adapter);

        AppointmentClickListener listener = new AppointmentClickListener(this);
        listView.setOnItemClickListener(listener);
    }

    /**
     * Shows a progress dialog, then sends the APPOINTMENT_DOWNLOAD action directly to
     * UHealthBcastRcvr; this method neither reloads the list nor closes the dialog.
     */
    public void requestUpdate() {
        UHealthActivity.startProgressDialog(context, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));

        Intent intent = new Intent(this, UHealthBcastRcvr.class);
        intent.setAction("com.wellevel.smarthealth.APPOINTMENT_DOWNLOAD");
        sendBroadcast(intent);
    }

    /**
     * Reloads only after a first load has set appointments; before that it does nothing.
     */
    public void refresh() {
        if (appointments != null) {
            resetList();
            loadAppointments();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("LGE UHEALTH Telemedicine", "UHealthTelemedicineActivity::onClick");

        switch (v.getId()) {
            case R.id.btn_tele_back:
                Log.d("LGE UHEALTH Telemedicine", "click btn_tele_back");
                finish();
                break;

            case R.id.btn_tele_home:
                Log.d("LGE UHEALTH Telemedicine", "click btn_tele_home");
                goHome();
                finish();
                break;

            case R.id.btn_tele_refresh:
                Log.d("LGE UHEALTH Telemedicine", "click btn_tele_refresh");
                requestUpdate();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }
}

/*
 * Lists medications pending pickup from the local database and lets the user check rows and
 * confirm them. initViews wires the buttons and a multiple-choice list backed by pickupList
 * through one adapter, then loads rows; refresh clears and reloads. Confirm posts a
 * PickupRefreshRunnable after 10 ms, and savePickup writes checked rows, reschedules the alarm,
 * broadcasts an upload with the pickup time and finishes. The refresh button only shows a progress
 * dialog and broadcasts a download request.
 */
package com.wellevel.smarthealth.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class UHealthMedicationPickupActivity extends Activity implements View.OnClickListener {

    /**
     * Static and set in onCreate and onResume; it holds the most recently created or resumed
     * instance and is cleared when that instance is destroyed. savePickup and requestDownload use it.
     */
    private static Context appContext;
    private Calendar calendar;
    /**
     * Created once in initViews and reused by savePickup to format the pickup timestamp, so
     * initViews must run before a save.
     */
    private DateTimeUtils dateFormatter;

    /**
     * savePickup reads each item's takenFlag; onDestroy clears it and sets it to null.
     */
    ArrayList<MedicationInfo> pickupList;
    /**
     * Built once around pickupList with the child row layout and mode 1, and refreshed by
     * notifyDataSetChanged after list changes.
     */
    MedicationListAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener = new PickupItemClickListener(this);

    /**
     * Created with the activity on the UI thread, so delayed runnables run there.
     */
    Handler handler = new Handler();

    /**
     * Returns the tracked instance, or null once it is destroyed and no newer one has replaced it.
     */
    public static Context getInstance(){
        return appContext;
    }

    /**
     * Must run after setContentView because it looks up views; the null checks keep an existing
     * list and adapter if it runs again.
     */
    private void initViews() {
        getIntent();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        if (dateFormatter == null)
            dateFormatter = new DateTimeUtils();

        Button btBack = (Button)findViewById(R.id.btn_back);
        Button btHome = (Button)findViewById(R.id.btn_home);
        Button btRefresh = (Button)findViewById(R.id.btn_refresh);
        Button btnConfirm = (Button)findViewById(R.id.btn_medi_list_confirm);

        btBack.setOnClickListener(this);
        btHome.setOnClickListener(this);
        btRefresh.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        if (pickupList == null)
            pickupList = new ArrayList();

        if (adapter == null) {
            adapter = new MedicationListAdapter(this, R.layout.medicine_img_text_child_list, 1, pickupList);

        }

        ListView listView = (ListView)findViewById(R.id.medicine_receipt_list);
        // Rows do not take focus, so taps reach the item click listener, and several rows can be
        // checked at once.
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);

        // On first creation the list is empty, so no clearList is needed before this load.
        refreshList();
    }

    private void goHome() {
        Intent i = new Intent(this, UHealthActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With NEW_TASK, CLEAR_TOP brings an existing home activity forward and removes activities
        // above it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("home_icon", true);
        startActivity(i);
    }

    /**
     * Does not reload the list itself; the progress dialog is shown on the tracked instance and
     * the download is left to the receiver.
     */
    private void requestDownload() {
        UHealthActivity.startProgressDialog(appContext, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
        Intent intent = new Intent(this, UHealthBcastRcvr.class);
        intent.setAction("com.wellevel.smarthealth.MEDICATION_DOWNLOAD");
        sendBroadcast(intent);
    }

    /**
     * Rows checked in the list (takenFlag "Y") are written back as "N". All of them share one pickupDate, the
     * same value sent in the upload broadcast.
     */
    final void savePickup() {
        // Database, alarm and broadcast use appContext, the latest created or resumed instance,
        // while finish() and the toast act on this one.
        HealthcareDbHelper healthcareDbHelper = new HealthcareDbHelper(appContext);
        SQLiteDatabase wdb = healthcareDbHelper.getWritableDatabase();
        MedicationDatabase medicationDatabase = new MedicationDatabase(wdb);

        MedicationInfo medicationInfo = new MedicationInfo();

        // Local time with a literal T and seconds and no zone, shared by every updated row.
        String pickupDate = dateFormatter.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
        boolean isChanged = false;

        // With rows flagged Y, N, Y, two updates run and isChanged becomes true.
        for (int i=0; i<pickupList.size(); i++) {
            medicationInfo = pickupList.get(i);

            // "Y" in either case counts as checked.
            if (medicationInfo.takenFlag.equalsIgnoreCase("Y")) {
                medicationDatabase.updatePickup(medicationInfo.fcIdx, medicationInfo.drugIdx, "N", pickupDate);
                isChanged = true;
            }
        }

        wdb.close();

        // Only a changed batch reschedules, uploads and closes the screen; with nothing checked
        // the screen stays and shows a toast.
        if(isChanged) {
            UHealthAlarm alarm = new UHealthAlarm(appContext);
            alarm.setNextAlarm();

            Intent intent = new Intent(appContext, UHealthBcastRcvr.class);
            intent.setAction("com.wellevel.smarthealth.PICKUP_MEDICATION_UPLOAD");
            intent.putExtra("pickup_date", pickupDate);
            appContext.sendBroadcast(intent);

            finish();
        } else {
            Toast.makeText(this, getText(R.string.txt_no_change), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The null checks let it run after onDestroy has set both fields to null.
     */
    private void clearList() {
        if (pickupList != null) {
            pickupList.clear();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends to pickupList without clearing it, so clearList must run first, as in refresh. A
     * null or empty result shows the no-data view and disables confirm.
     */
    private void refreshList() {
        HealthcareDbHelper healthcareDbHelper = new HealthcareDbHelper(this);
        SQLiteDatabase wdb = healthcareDbHelper.getWritableDatabase();
        MedicationDatabase medicationDatabase = new MedicationDatabase(wdb);

        // A null array takes the else branch; a non-null empty one reaches the size check below.
        MedicationInfo[] pickedItems = medicationDatabase.getPendingMedications();

        if (pickedItems != null) {
            for (int i=0; i<pickedItems.length; i++) {
                pickupList.add(pickedItems[i]);
            }

            // The size is taken after appending, so it includes rows from any earlier load that
            // was not cleared.
            if (pickupList.size() <= 0) {
                ((RelativeLayout)findViewById(R.id.layout_space)).setVisibility(View.INVISIBLE);
                ((LinearLayout)findViewById(R.id.noData)).setVisibility(View.VISIBLE);
                // Confirm gets the unavailable background and ignores clicks; the else branch
                // restores both.
                findViewById(R.id.btn_medi_list_confirm).setBackgroundResource(R.drawable.medication_list_btn_con_na);
                findViewById(R.id.btn_medi_list_confirm).setClickable(false);
            } else {
                ((RelativeLayout)findViewById(R.id.layout_space)).setVisibility(View.VISIBLE);
                ((LinearLayout)findViewById(R.id.noData)).setVisibility(View.GONE);
                findViewById(R.id.btn_medi_list_confirm).setBackgroundResource(R.drawable.common_confirm_button);
                findViewById(R.id.btn_medi_list_confirm).setClickable(true);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            ((RelativeLayout)findViewById(R.id.layout_space)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.noData)).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_medi_list_confirm).setBackgroundResource(R.drawable.medication_list_btn_con_na);
            findViewById(R.id.btn_medi_list_confirm).setClickable(false);
        }

        wdb.close();
    }

    /**
     * Skipped once onDestroy has set pickupList to null, so a late call does nothing.
     */
    public void refresh() {
        if (pickupList != null) {
            clearList();
            refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        // In tutorial mode a HW_BACK broadcast goes out before normal back handling; setAction
        // replaces the action given to the constructor.
        if (UHealthService.tutorialMode == true) {
            Intent intent = new Intent("com.usoftation.app.tutorial");
            intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
            this.sendBroadcast(intent);    // tutorial
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;

            case R.id.btn_home:
                this.finish();
                // finish() takes effect after this click returns, so home still starts.
                goHome();
                break;

            case R.id.btn_refresh:
                requestDownload();
                break;

            case R.id.btn_medi_list_confirm:
                // Confirm runs after a 10 ms delay through PickupRefreshRunnable rather than
                // directly in the click.
                handler.postDelayed(new PickupRefreshRunnable(this), 10);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // for tablet
        if (UHealthService.isTablet(this))
            this.setRequestedOrientation(UHealthService.screenOrientation);

        // UHealthService.sharedContext is pointed at the same instance.
        appContext = this;
        UHealthService.sharedContext = appContext;

        requestWindowFeature(Window.FEATURE_NO_TITLE);    // remove title bar

        setContentView(R.layout.medication_receipt);
        // initViews runs refreshList, which may show layout_space; the next line hides it again
        // whatever was loaded.
        initViews();
        ((RelativeLayout)findViewById(R.id.layout_space)).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared only if no newer instance has taken the static slot.
        if (appContext == this) {
            appContext = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        // Clearing and nulling the list makes later refresh calls do nothing.
        if (pickupList != null) {
            pickupList.clear();
            pickupList = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on each resume, so appContext follows the instance on screen when several
        // exist.
        appContext = this;
        UHealthService.sharedContext = appContext;
    }
}

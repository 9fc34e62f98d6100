/*
 * Screen listing the user's self-recorded medications from the local database, with buttons to go
 * back, delete checked items and add a new one. onCreate calls deleteUploadedSelfMedications,
 * starts a progress dialog and broadcasts a download request, then wires the views and loads the
 * list. onResume clears and reloads the list, so it is rebuilt each time the screen returns.
 * Deleting marks checked records in the database and broadcasts one upload for each updated row.
 * Adding opens a three-option dialog whose choices are handled by onOptionSelected. The activity
 * stores itself in a static context that getContext returns.
 */
package com.wellevel.smarthealth.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.RadioSelectDialog;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.SelfMedication;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class UHealthSelfMedRecordActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Set to the newest instance in onCreate. getContext returns it, and the database helper and
	 * progress dialog use it.
	 */
	static Context context;
	private String[] options;
	private RadioSelectDialog optionDialog;
	private DateTimeUtils dateUtil;
	private Calendar calendar;
	private MedicationListAdapter adapter;
	/**
	 * Rows shown by the adapter. loadSelfMedList only appends to it, so it is cleared before each
	 * reload. onDestroy sets it to null.
	 */
	ArrayList records;

	public static Context getContext() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::getContext->mContext : " + UHealthSelfMedRecordActivity.context);
		return UHealthSelfMedRecordActivity.context;
	}

	private void requestSelfMedHistory() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::requestSelfMedHistory");

		// This starts the progress dialog but does not close it.
		UHealthActivity.startProgressDialog(context, getString(R.string.txt_update_start),
				getString(R.string.txt_update_waiting));

		Intent intent = new Intent(UHealthSelfMedRecordActivity.this,
				UHealthBcastRcvr.class);
		intent.setAction("com.wellevel.smarthealth.SELF_MEDICATION_DOWNLOAD");
		sendBroadcast(intent);
	}

	private void initSelfMedRecordView() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::initSelfMedRecordView");

		Intent intent = getIntent();
		Button returnBtn, deleteBtn;
		Button newItemBtn;

		/* Load the current date */
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		if (dateUtil == null) {
			dateUtil = new DateTimeUtils();
		}

		returnBtn = (Button) findViewById(R.id.btn_back);
		deleteBtn = (Button) findViewById(R.id.btn_delete_med);
		newItemBtn = (Button) findViewById(R.id.btn_add_med);
		returnBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		newItemBtn.setOnClickListener(this);

		// The list and adapter are created only when absent, so a repeated call keeps the existing
		// ones.
		if (records == null) {
			records = new ArrayList();
		}

		if (adapter == null) {
			adapter = new MedicationListAdapter(
					UHealthSelfMedRecordActivity.this,
					R.layout.self_medication_record_child_list,
					6, records);
		}

		ListView listView = (ListView) findViewById(R.id.self_medicine_list);
		// Rows are made non-focusable so that item clicks reach RecordItemClickListener.
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new RecordItemClickListener(this));
		listView.setAdapter(adapter);

		// This first load is repeated by refresh in onResume, which clears the list beforehand.
		loadSelfMedList();
	}

	private void addNewSelfMedication() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::addNewSelfMedication");
		int pos = 0;
		// The option order must match the cases in onOptionSelected: 0 is the album, 1 the camera,
		// 2 the self record.
		options = new String[3];
		options[pos++] = (String) getString(R.string.txt_photo_album);
		options[pos++] = (String) getString(R.string.txt_camera);
		options[pos++] = (String) getString(R.string.txt_self_recored_medication);

		optionDialog = new RadioSelectDialog(
				UHealthSelfMedRecordActivity.this,
				32,
				getString(R.string.txt_self_medication), "", "", options, 0);
		optionDialog.show();
	}

	private void deleteSelectedMed() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::deleteSelfMed");

		boolean isExist = false;

		SQLiteDatabase db = (new HealthcareDbHelper(context))
				.getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);

		// Rows are not removed from records. Each item whose box is checked (checkState 1) is
		// marked with status code 3 and active_yn "N" and written back.
		for (int i = records.size() - 1; i >= 0; i--) {
			SelfMedication item = (SelfMedication) records.get(i);
			if (item.checkState == 1) {
				isExist = true;
				item.orderStatusCd = 3;
				item.active_yn = "N";

				if (medDb.updateSelfMedication(item) > 0) {
					Log.d("ACME UHEALTH MEDICATION",
							"UHealthSelfMedRecordActivity::deleteSelfMed order no : "
									+ item.orderNo + " status code : "
									+ item.orderStatusCd + " seq no :"
									+ item.medSeqNo);
					Intent intent = new Intent(
							UHealthSelfMedRecordActivity.this,
							UHealthBcastRcvr.class);
					intent.setAction("com.wellevel.smarthealth.ACTION_SELF_MEDICATION_UPLOAD");
					intent.putExtra("self_upload_order_no", item.orderNo);
					intent.putExtra("self_upload_med_seq_no", item.medSeqNo);
					intent.putExtra("self_upload_type_no", item.orderStatusCd);

					sendBroadcast(intent);
				}
			}
		}

		// With nothing checked, the user is prompted to tick a box and the screen stays open.
		if (isExist == false) {
			Toast.makeText(this, getText(R.string.txt_click_check_box),
					Toast.LENGTH_SHORT).show();
		}

		db.close();

		// records is unchanged here, so noData appears only when the list was already empty.
		if (records.size() <= 0)
			((LinearLayout) findViewById(R.id.noData)).setVisibility(View.VISIBLE);

		// The screen closes as soon as at least one item was marked.
		if (isExist)
			finish();
	}

	private void clearRecordList() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::clearSelfMedicationRedordList");

		if (records != null) {
			records.clear();
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void loadSelfMedList() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::updateSelfMedicationList");

		SelfMedication[] history = null;

		SQLiteDatabase db = (new HealthcareDbHelper(this))
				.getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);

		history = medDb.getSelfMedications();

		// A null result leaves records untouched and shows noData without notifying the adapter.
		if (history != null) {
			for (int i = 0; i < history.length; i++) {
				records.add(history[i]);
			}
			if (records.size() <= 0)
				((LinearLayout) findViewById(R.id.noData))
						.setVisibility(View.VISIBLE);
			else
				((LinearLayout) findViewById(R.id.noData))
						.setVisibility(View.GONE);

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} else {
			Log.d("ACME UHEALTH MEDICATION",
					"UHealthSelfMedRecordActivity::updateSelfMedicationList->No medications.");
			((LinearLayout) findViewById(R.id.noData))
					.setVisibility(View.VISIBLE);
		}
		db.close();
	}
	
    /**
     * Opens a writable database, calls deleteUploadedSelfMedications and closes the database.
     * onCreate runs this before requesting the history.
     */
    public void deleteSelfMedicationInfo()
    {
    	SQLiteDatabase db = (new HealthcareDbHelper(context)).getWritableDatabase();
    	MedicationDatabase medDb = new MedicationDatabase(db);

    	Log.i("ACME UHEALTH MEDICATION", "UHealthSyncMedicine::deleteSelfMedicationInformation");

    	medDb.deleteUploadedSelfMedications();
    	db.close();
    }

	/**
	 * Each option finishes this screen before starting the next step. which matches the option
	 * indexes built in addNewSelfMedication, and any other value does nothing.
	 */
	public void onOptionSelected(int which) {
		switch (which) {
		case 0:
			Log.d("ACME UHEALTH MEDICATION",
					"UHealthSelfMedRecordActivity::selectRadioDialog : Photo Album");
			finish();
			UHealthActivity.chooseFromAlbum();
			break;
		case 1:
			Log.d("ACME UHEALTH MEDICATION",
					"UHealthSelfMedRecordActivity::selectRadioDialog : Camera");
			// Call Camera Activity
			finish();
			UHealthActivity.takePhoto();
			break;

		case 2:
			Log.d("ACME UHEALTH MEDICATION",
					"UHealthSelfMedRecordActivity::selectRadioDialog : Detail Medication");
			// Call Self Medication
			finish();
			context.startActivity(new Intent(context,
					UHealthSelfMedActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing once onDestroy has set records to null. Otherwise it empties the list and
	 * reloads it from the database.
	 */
	public void refresh() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::refresh");

		if (records != null) {
			clearRecordList();
			loadSelfMedList();
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::onBackPressed");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
		}
			break;

		case R.id.btn_delete_med: {
			deleteSelectedMed();
		}
			break;

		case R.id.btn_add_med: {
			addNewSelfMedication();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::onCreate");
		super.onCreate(savedInstanceState);

		// On tablets, the orientation comes from UHealthService.screenOrientation.
		if (UHealthService.isTablet(UHealthSelfMedRecordActivity.this)) {
			this.setRequestedOrientation(UHealthService.screenOrientation);
		}

		// Must come before the calls below, which use the static context for the database helper
		// and the progress dialog.
		UHealthSelfMedRecordActivity.context = UHealthSelfMedRecordActivity.this;
		UHealthService.sharedContext = UHealthSelfMedRecordActivity.context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_medication_record);
		
		// The order is the deletion, then the download broadcast, then view setup with the first
		// load.
		deleteSelfMedicationInfo();
		requestSelfMedHistory();
		
		initSelfMedRecordView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::onDestroy");
		// Nulling the adapter and records makes a later refresh skip its work.
		if (adapter != null) {
			adapter = null;
		}

		if (records != null) {
			records.clear();
			records = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Points the shared context at the static context again when the screen returns, then
		// rebuilds the list.
		UHealthService.sharedContext = UHealthSelfMedRecordActivity.context;
		refresh();

		Log.d("ACME UHEALTH MEDICATION",
				"UHealthSelfMedRecordActivity::onResume");
	}

}

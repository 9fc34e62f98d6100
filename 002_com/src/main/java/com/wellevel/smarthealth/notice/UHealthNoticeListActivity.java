/*
 * Screen that lists the stored active notices and lets the user delete some of them. Notices are
 * read from the database into one list shared by reference with the adapter and the row click
 * listener, and static fields expose this screen's context and the delete-mode flag to those
 * helpers. In delete mode each notice's checkState (1 ticked, 2 not) drives the row ticks, the
 * delete button and a select-all box, whose listener and this class update each other. Deleting
 * removes rows from the database and the list and broadcasts each removal for upload.
 */
package com.wellevel.smarthealth.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.Notice;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.medication.UHealthAlarm;

import java.util.ArrayList;

public class UHealthNoticeListActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Static so the row click listener can open the database and send broadcasts; it points at the
	 * last list screen created.
	 */
	static Context context;
	/**
	 * Static and read by the adapter and click listener on every bind or tap; exitDeleteMode is
	 * the only place that clears it.
	 */
	public static boolean deleteMode = false;
	/**
	 * Records whether the select-all box last selected every row; onCheckedChanged uses it to tell
	 * a real untick from one that should select all.
	 */
	public boolean allSelected = false;
	NoticeAdapter adapter;
	ArrayList notices;

	public static Context getContext() {
		return context;
	}

	final void updateDeleteButton() {
		Boolean enableDelete = false;
		// Stops at the first ticked notice; an empty list leaves the button disabled.
		for (int i=0; i<notices.size(); i++) {
			Notice n = (Notice)notices.get(i);
			if (n.checkState == 1) {
				enableDelete = true;
				break;
			}
		}
		if (enableDelete) {
			Button btn = (Button)findViewById(R.id.btn_delete);
			btn.setTextColor(0xFF539056);
			btn.setClickable(true);
		} else {
			Button btn = (Button)findViewById(R.id.btn_delete);
			btn.setTextColor(0xFF999999);
			btn.setClickable(false);
		}
	}

	final void updateSelectAllCheckbox() {
		Boolean selectAll = true;
		// An empty list, or one with no notice at checkState 2, counts as all selected.
		for (int i=0; i<notices.size(); i++) {
			Notice n = (Notice)notices.get(i);
			if (n.checkState == 2) {
				selectAll = false;
				break;
			}
		}

		CheckBox checkBox = (CheckBox)findViewById(R.id.cb_select_all);
		if (selectAll) {
			checkBox.setButtonDrawable(R.drawable.login_check_on);
			// Toggling fires onCheckedChanged once the listener is registered, which applies the
			// new box state to every notice.
			checkBox.toggle();
			allSelected = true;
		} else {
			checkBox.setButtonDrawable(R.drawable.login_check_off);
			allSelected = false;
		}
	}

	private void enterDeleteMode() {
		updateDeleteButton();
		deleteMode = true;
		LinearLayout deleteLayout = (LinearLayout)findViewById(R.id.layout_delete);
		deleteLayout.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();

		CheckBox selectAllCheckbox = (CheckBox)findViewById(R.id.cb_select_all);
		selectAllCheckbox.setOnCheckedChangeListener(this);
		selectAllCheckbox.setOnClickListener(new SelectAllClickListener(this));
	}

	private void exitDeleteMode() {
		for (int i=0; i<notices.size(); i++) {
			Notice n = (Notice)notices.get(i);
			n.checkState = 2;
		}
		// Setting allSelected first means that, when the box was ticked and its listener is
		// registered, setChecked(false) takes the branch in onCheckedChanged that unticks every
		// notice and resets the box image and allSelected to false.
		allSelected = true;
		((CheckBox)findViewById(R.id.cb_select_all)).setChecked(false);
		deleteMode = false;
		LinearLayout deleteLayout = (LinearLayout)findViewById(R.id.layout_delete);
		deleteLayout.setVisibility(View.GONE);

		adapter.notifyDataSetChanged();
	}

	private void deleteSelected() {
		HealthcareDbHelper helper = new HealthcareDbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		MedicationDatabase medicationDatabase = new MedicationDatabase(db);

		// Walks backwards so removing index i does not shift the notices still to be visited.
		for (int i=notices.size()-1; i>=0; i--) {
			Notice n = (Notice)notices.get(i);
			if (n.checkState == 1) {
				// When the database delete fails the notice stays in the list, ticked until
				// exitDeleteMode clears it.
				if (medicationDatabase.deleteNotice(n.noticeIdx)) {
					notices.remove(i);
					// Only notices with a seqNo other than "0" get a deletion upload broadcast.
					if (!n.seqNo.equalsIgnoreCase("0")) {
						Intent alarmIntent = new Intent(context, UHealthBcastRcvr.class);
						alarmIntent.setAction("com.wellevel.smarthealth.DELETED_NOTICE_UPLOAD");
						alarmIntent.putExtra("seq_no", n.seqNo);
						context.sendBroadcast(alarmIntent);
					}
				}
			}
		}
		db.close();
		if ( notices.size() <= 0 ) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.noData);
			ll.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_trash).setVisibility(View.GONE);
		}
		exitDeleteMode();
		Toast.makeText(this, getText(R.string.txt_deleted), Toast.LENGTH_SHORT).show();
	}

	private void clearNotices() {
		if (this.notices != null) {
			this.notices.clear();
		}

		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	private void downloadNotices() {
		UHealthActivity.startProgressDialog(context,
				getString(R.string.txt_update_start),
				getString(R.string.txt_update_waiting));
		Intent alarmIntent = new Intent(this, UHealthBcastRcvr.class);
		alarmIntent.setAction("com.wellevel.smarthealth.NOTIFICATION_DOWNLOAD");
		sendBroadcast(alarmIntent);
	}

	private void goHome() {
		Intent i = new Intent(this, UHealthActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("home_icon", true);
		startActivity(i);
	}

	private void bindClickListeners() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		findViewById(R.id.btn_home).setOnClickListener(this);
		findViewById(R.id.btn_trash).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
	}

	private void loadNotices() {
		HealthcareDbHelper helper = new HealthcareDbHelper(this);
		SQLiteDatabase database = helper.getWritableDatabase();

		MedicationDatabase medicationDatabase = new MedicationDatabase(database);
		Notice[] list = medicationDatabase.getActiveNotices();
		// Rows are appended without clearing, so callers other than onCreate must empty the list
		// first, as reload does.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				notices.add(list[i]);
			}
			if ( notices.size() <= 0 ) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.noData);
				ll.setVisibility(View.VISIBLE);
				findViewById(R.id.btn_trash).setVisibility(View.GONE);
			} else {
				LinearLayout ll = (LinearLayout) findViewById(R.id.noData);
				ll.setVisibility(View.GONE);
				findViewById(R.id.btn_trash).setVisibility(View.VISIBLE);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			database.close();
			// Both branches close the database and leave delete mode, which also redraws the list
			// through the adapter.
			exitDeleteMode();
		} else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.noData);
			ll.setVisibility(View.VISIBLE);
			database.close();
			findViewById(R.id.btn_trash).setVisibility(View.GONE);
			exitDeleteMode();
		}
	}

	public void reload() {
		// Does nothing after onDestroy, which sets notices to null.
		if (this.notices != null) {
			clearNotices();
			loadNotices();
			updateDeleteButton();

			// After reloading, the next medication alarm is set again.
			UHealthAlarm alarm = new UHealthAlarm(context);
			alarm.setNextAlarm();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// An untick arriving while allSelected is false is turned back into a tick, so tapping a
		// ticked box while not every row is selected selects all rows; the toggle re-enters this
		// method, and this outer call then also takes the ticked branch below.
		if (!buttonView.isChecked()) {
			if (!allSelected) {
				buttonView.toggle();
			}
		}

		if (buttonView.isChecked()) {
			buttonView.setButtonDrawable(R.drawable.login_check_on);
			allSelected = true;
			for (int i=0; i<notices.size(); i++) {
				Notice notice = (Notice)notices.get(i);
				notice.checkState = 1;
			}
		} else {
			// Only an untick of a fully selected box clears every row.
			if (allSelected) {
				buttonView.setButtonDrawable(R.drawable.login_check_off);
				allSelected = false;
				for (int i=0; i<notices.size(); i++) {
					Notice notice = (Notice)notices.get(i);
					notice.checkState = 2;
				}
			}
		}
		updateDeleteButton();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_home:
			finish();
			goHome();
			break;
		case R.id.btn_cancel:
			exitDeleteMode();
			break;
		case R.id.btn_refresh:
			downloadNotices();
			break;
		case R.id.btn_trash:
			enterDeleteMode();
			break;
		case R.id.btn_delete:
			deleteSelected();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ( UHealthService.isTablet(this)) {
			setRequestedOrientation(UHealthService.screenOrientation);
		}
		setContentView(R.layout.memo_list);

		UHealthNoticeListActivity.context = this;
		UHealthService.sharedContext = context;

		// The list and adapter are created once, and the adapter is attached before loadNotices
		// because loadNotices ends in exitDeleteMode, which needs the adapter.
		if (notices == null) {
			notices = new ArrayList();
		}

		if (adapter == null) {
			adapter = new NoticeAdapter(this, notices);
		}

		ListView lv = (ListView) findViewById(R.id.memo_list);
		lv.setAdapter(adapter);

		bindClickListeners();
		lv.setOnItemClickListener(new NoticeItemClickListener(this));
		loadNotices();

		// Shared flag in UHealthService, raised while this screen exists and lowered in onDestroy.
		UHealthService.isPollingStarted = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs before the adapter is dropped, since exitDeleteMode calls notifyDataSetChanged on
		// it; it also clears the static deleteMode for the next screen.
		exitDeleteMode();

		if (adapter != null) {
			adapter = null;
		}

		if (notices != null) {
			notices.clear();
			notices = null;
		}
		UHealthService.isPollingStarted = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Puts this screen's context back into the service's shared slot, which the detail
		// screen's onCreate replaces.
		UHealthService.sharedContext = context;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}

/*
 * Handles taps on notice rows for the list screen. Outside delete mode a tap marks the notice read
 * in memory and in the database, opens the detail screen, and asks the broadcast receiver to
 * upload the read state. In delete mode it flips the row's tick and keeps the screen's delete
 * button and select-all box in step. Both paths end by redrawing the list.
 */
package com.wellevel.smarthealth.notice;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.Notice;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	final UHealthNoticeListActivity activity;

	NoticeItemClickListener(UHealthNoticeListActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Notice memo = (Notice)activity.notices.get(position);

		if (!UHealthNoticeListActivity.deleteMode) {
			// Set before the update so the value written and the redrawn flag icon both show the
			// notice as read.
			memo.status = 1;
			Intent i = new Intent(activity, UHealthNoticeDetailActivity.class);
			i.putExtra("memoBody", memo.memo);
			i.putExtra("doctorName", memo.author);
			i.putExtra("issueDate", memo.createTime);
			activity.startActivity(i);

			HealthcareDbHelper dbHelper = new HealthcareDbHelper(UHealthNoticeListActivity.context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			MedicationDatabase medicationDatabase = new MedicationDatabase(
					db);
			// The upload broadcast is sent only if the update reported at least one changed row
			// and the notice's seqNo is not "0".
			if (medicationDatabase.updateNoticeStatus(memo.noticeIdx,
					8, memo.status) > 0) {
				if (!memo.seqNo.equalsIgnoreCase("0")) {
					Intent alarmIntent = new Intent(UHealthNoticeListActivity.context, UHealthBcastRcvr.class);
					alarmIntent.setAction("com.wellevel.smarthealth.READ_NOTICE_UPLOAD");
					alarmIntent.putExtra("seq_no", memo.seqNo);
					UHealthNoticeListActivity.context.sendBroadcast(alarmIntent);
				}

			}

			db.close();
		} else {
			CheckBox checkBox = (CheckBox)v.findViewById(R.id.cb_delete);
			if (checkBox != null) {
				checkBox.toggle();
				if (checkBox.isChecked()) {
					memo.checkState = 1;
				} else {
					memo.checkState = 2;
				}
			}
			activity.updateDeleteButton();
			activity.updateSelectAllCheckbox();
		}
		activity.adapter.notifyDataSetChanged();
	}
}

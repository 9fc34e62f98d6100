/*
 * On a tap in the self-medication record list, takes the record at that position, opens
 * UHealthSelfMedActivity with the record's order and sequence numbers as extras, and closes the
 * list screen.
 */
package com.wellevel.smarthealth.medication;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.wellevel.smarthealth.database.SelfMedication;

/**
 * Opens the selected self-medication record
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final UHealthSelfMedRecordActivity activity;

    /**
     * @param activity A reference to the enclosing class
     */
    RecordItemClickListener(UHealthSelfMedRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.d("ACME UHEALTH MEDICATION",
                "UHealthSelfMedRecordActivity::OnItemClickListener position : "
                        + position);
        // The tapped position indexes activity.records directly, so the rows must be shown in the
        // same order as that list.
        SelfMedication selfMedication = (SelfMedication)activity.records.get(position);

        Intent mIntent = new Intent(
                UHealthSelfMedRecordActivity.context, UHealthSelfMedActivity.class);
        mIntent.putExtra("self_med_order_no", selfMedication.orderNo);
        mIntent.putExtra("self_med_seq_no", selfMedication.medSeqNo);
        UHealthSelfMedRecordActivity.context.startActivity(mIntent);
        // Runs after startActivity, so the record list screen closes once the editor has been
        // launched.
        activity.finish();
    }
}

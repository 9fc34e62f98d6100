/*
 * Shows the tapped row's name and direction, joined by " , ", in the activity's shared toast,
 * reading the activity's static medications array by list position.
 */
package com.wellevel.smarthealth.phr;

import android.view.View;
import android.widget.AdapterView;

class MedicationItemClickListener implements AdapterView.OnItemClickListener {
	final UHealthPHRActivity activity;

	MedicationItemClickListener(UHealthPHRActivity uhealthphractivity) {
		super();
		activity = uhealthphractivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int pos, long arg3) {		
		activity.toast.setText(UHealthPHRActivity.medications[pos].name + " , " + UHealthPHRActivity.medications[pos].direction);
		activity.toast.show();
	}
}

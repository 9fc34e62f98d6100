/*
 * Reacts to a choice in the activity's form spinner by copying the chosen form name, and the code
 * the activity maps it to, into the activity's draft order.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

// This listener defines the actions taken when a user chooses an item in the
// form spinner.
class FormSpinnerListener implements AdapterView.OnItemSelectedListener{

	final UHealthSelfMedActivity activity;
	
	FormSpinnerListener(UHealthSelfMedActivity selfMedActivity) {
	    activity = selfMedActivity;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		String formName = activity.formSpinner.getItemAtPosition(position).toString();

		if (formName == null) {
			Log.d("ACME UHEALTH ALARM", "UHealthSelfMedActivity::onItemSelected->formName is null");
		} else {
			Log.d("ACME UHEALTH ALARM", "UHealthSelfMedActivity::onItemSelected->formName : " + formName);
			// The code lookup and the name are written together, so the draft's formCd and form
			// always describe the same spinner entry.
			activity.draftOrder.formCd = activity.getFormCode(formName);
			activity.draftOrder.form = formName;
		}
	}

	public void onNothingSelected(AdapterView parent) {
		Log.d("ACME UHEALTH ALARM", "UHealthSelfMedActivity::onItemSelected->onNothingSelected");		
	}
}

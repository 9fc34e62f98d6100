package com.wellevel.smarthealth.exercise;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellevel.smarthealth.UHealthService;

class DiagnosisItemClickListener implements AdapterView.OnItemClickListener {

	final DiagnosisManagementActivity activity;
	
	DiagnosisItemClickListener(DiagnosisManagementActivity activity) {
    	this.activity = activity;
    }
		
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes diagnosisList directly. This relies on the adapter showing diagnosisList
		// rows in the same order.
		String rcdnm = UHealthService.diagnosisList[position].valueA;
		Intent diagnosisDetail = new Intent();
		// Target is named by the app's package and a class string and is only resolved when startActivity
		// runs.
		diagnosisDetail.setClassName(activity, "com.wellevel.smarthealth.exercise.UHealthDiagnosisDetailActivity");
		diagnosisDetail.putExtra("recordDate", rcdnm);
		diagnosisDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		activity.startActivity(diagnosisDetail);
	}

}

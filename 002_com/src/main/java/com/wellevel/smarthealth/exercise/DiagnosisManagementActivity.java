/*
 * Shows the diagnosis list screen and asks for a fresh download of that list each time it is
 * created or the refresh button is pressed. The download is requested by a broadcast to
 * UHealthBcastRcvr, and the result lands in the static UHealthService.diagnosisList. refresh,
 * called from onResume or from outside, rebuilds the adapter over whatever that array holds. The
 * static context holds the most recently created instance and is shared with
 * UHealthService.sharedContext.
 */
package com.wellevel.smarthealth.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;

/**
 * Lists diagnosis records from UHealthService.diagnosisList. The list is built only while that array
 * is non-null.
 */
public class DiagnosisManagementActivity extends Activity implements View.OnClickListener {

	public static Context getContext() {
		return context;
	}
		
	/**
	 * Set in onCreate and never cleared here, so it can hold a finished activity.
	 */
	private static Context context = null;
	
	private ListView listView;
	private DiagnosisListAdapter adapter;
	
	
	private void requestDownload() {
		
		// The progress dialog is skipped in tutorial mode and before onCreate has set context. The
		// broadcast is sent either way.
		if (context != null && !UHealthService.tutorialMode)
			UHealthActivity.startProgressDialog(context, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
		
		Intent intent = new Intent(DiagnosisManagementActivity.this, UHealthBcastRcvr.class);
		intent.setAction("com.wellevel.smarthealth.DIAGNOSIS_LIST_INFO_DOWNLOAD");
		sendBroadcast(intent);
	}
	
	private void openHome() {
		Intent intent = new Intent(this, UHealthActivity.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("home_icon", true);
		startActivity(intent);
	}		
	
	/**
	 * Must run after setContentView, since it looks up the list view in the inflated layout.
	 */
	private void setupList() {
		// While diagnosisList is null, the list has no adapter and no click listener.
		if (UHealthService.diagnosisList != null) {
			listView=(ListView) findViewById(R.id.diagnosis_management_list);

			// The four layout ids are stored by the adapter, but only the item layout is inflated
			// by it.
			adapter = new DiagnosisListAdapter(this, 
					R.layout.diagnosis_basic_physical_title, R.layout.diagnosis_management_base_info_list_item, 
					R.layout.telemedicine_appointment_title, R.layout.telemedicine_appointment_item);
			listView.setAdapter(adapter);		
			
			DiagnosisItemClickListener itemClickHandler = new DiagnosisItemClickListener(this);
			listView.setOnItemClickListener(itemClickHandler);
		}		
	}
	
	/**
	 * Each refresh builds a new adapter over the current diagnosisList.
	 */
	public void refresh() {
		// Repeats the null check made inside setupList, so a null array leaves the previous
		// adapter in place.
		if (UHealthService.diagnosisList != null)
			setupList();
	}
		
	
	@Override  
	public void onClick(View	v)  
	{  
		Log.d("LGE UHEALTH Telemedicine", "UHealthDiagnosisActivity::onClick");
		switch	(v.getId())  
		{
			
			case R.id.btn_diagnosis_info_back:
				Log.d("LGE UHEALTH Telemedicine", "click btn_tele_back");	
				finish();
				break;
				
			case R.id.btn_diagnosis_info_home:
				Log.d("LGE UHEALTH Telemedicine", "click btn_tele_home");
				openHome();
				// Finishes after starting home, so this screen is not left on the back stack
				// beneath it.
				finish();
				break;
				
			case R.id.btn_diagnosis_info_refresh:
				Log.d("LGE UHEALTH Telemedicine", "click btn_tele_refresh");
				requestDownload();
				break;				
		}
	}  	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    if (UHealthService.isTablet(this)) {
			setRequestedOrientation(UHealthService.screenOrientation);
	    }			
		setContentView(R.layout.diagnosis_management_base_info_list);
		
		// Assigned before requestDownload below, so the progress dialog can show on first launch.
		context = this;
		UHealthService.sharedContext = context;
		
		setupList();
		
		Button btn_back = (Button)findViewById(R.id.btn_diagnosis_info_back);
		Button btn_home = (Button)findViewById(R.id.btn_diagnosis_info_home);
		Button btn_refresh = (Button)findViewById(R.id.btn_diagnosis_info_refresh);
		
		btn_back.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		
		requestDownload();
	}


	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list each time the activity comes to the front, picking up any download
		// that finished while it was away.
		refresh();
	}	
}

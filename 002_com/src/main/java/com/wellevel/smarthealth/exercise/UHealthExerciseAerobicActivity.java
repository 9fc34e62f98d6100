/*
 * Shows one aerobic exercise record for the date given in the launching intent's "recordDate"
 * extra. onCreate stores that date and broadcasts a download request carrying it. The result comes
 * back through the static summary, weeklySummary and records fields, which refresh binds into text
 * views and a list. requestDetailDownload sends a second broadcast for the same date without a
 * progress dialog. The static fields are shared across instances and are not reset here.
 */
package com.wellevel.smarthealth.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;

import java.util.Locale;

public class UHealthExerciseAerobicActivity extends Activity implements View.OnClickListener {

	public static Context getContext() {
		return context;
	}
	
	private static Context context = null;

	/**
	 * Static and filled from outside. bindSummary puts a new AerobicSummary built with this
	 * activity in place when it is still null.
	 */
	public static AerobicSummary summary = null;
	public static AerobicDetail weeklySummary = null;
	public static ExerciseItem[] records = null;


	private String recordDate = null;
	
	private void bindSummary() {
		
		// Only a null summary is replaced, so an earlier instance's summary is shown if one
		// remains.
		if (summary == null) {summary = new AerobicSummary(this);}

		TextView nameText = (TextView)findViewById(R.id.txt_eqmt_name);
		TextView speedText = (TextView)findViewById(R.id.txt_speed);
		TextView strengthText = (TextView)findViewById(R.id.txt_strength);
		TextView durationText = (TextView)findViewById(R.id.txt_duration);		
		
		nameText.setText(summary.equipmentName);
		speedText.setText(summary.speed);
		strengthText.setText(summary.intensity);
		durationText.setText(summary.period);
	}
	
	private AerobicItemAdapter adapter;
	
	/**
	 * Expects weeklySummary to be set before it runs, since its fields are read without a null
	 * check.
	 */
	private void bindWeeklySummary() {
		TextView weeklyParticipation = (TextView)findViewById(R.id.txt_weekly_participation);
		TextView prescriptionWeek = (TextView)findViewById(R.id.txt_prescription_week);
		// Builds text such as "2 / 3 " followed by the times label from participant and
		// recommended counts.
		weeklyParticipation.setText(weeklySummary.participantCount + " / " + weeklySummary.recommendedCount + " " + getString(R.string.txt_times));
		prescriptionWeek.setText(weeklySummary.orderWeek + " / "+ weeklySummary.totalOrderWeek + " " + getString(R.string.txt_weeks));
		
		// The records array is handed to the adapter as it stands, so it should be assigned before
		// refresh runs.
		adapter = new AerobicItemAdapter(this, this, records);
		ListView list = (ListView)findViewById(R.id.list_item);
		list.setAdapter(adapter);

	}
	
	private void requestAerobicDownload() {
		
		if (context != null && !UHealthService.tutorialMode)
			UHealthActivity.startProgressDialog(context, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
		
		Intent intent = new Intent(UHealthExerciseAerobicActivity.this, UHealthBcastRcvr.class);
		intent.setAction("com.wellevel.smarthealth.EXERCISE_AEROBIC_DOWNLOAD");
		// The date from the launching intent is forwarded so the download matches the record that
		// was opened; it is null when the extra was absent.
		intent.putExtra("recordDate", recordDate);
		
		sendBroadcast(intent);
	}
	
	private void openHome() {
		Intent intent = new Intent(this, UHealthActivity.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("home_icon", true);		
		startActivity(intent);
	}
	
	private void bindButtons() {
		Button btnBack = (Button)findViewById(R.id.btn_back);
		Button btnHome = (Button)findViewById(R.id.btn_home);
		Button btnRefresh = (Button)findViewById(R.id.btn_refresh);
		
		btnBack.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}		
	
	/**
	 * Binds the summary first, then the weekly summary and list, and needs the static fields
	 * filled by a finished download.
	 */
	public void refresh() {
		bindSummary();
		bindWeeklySummary();
	}
	
	/**
	 * Unlike requestAerobicDownload, this shows no progress dialog, but it sends the same
	 * recordDate.
	 */
	public void requestDetailDownload() {
		Intent intent = new Intent(UHealthExerciseAerobicActivity.this, UHealthBcastRcvr.class);
		intent.setAction("com.wellevel.smarthealth.EXERCISE_DETAIL_DOWNLOAD");
		intent.putExtra("recordDate", recordDate);
		sendBroadcast(intent);		
	}	
	
	@Override
	public void onBackPressed() {
		// In tutorial mode the tutorial engine is told of the back key first, then the default
		// back action still runs.
		if (UHealthService.tutorialMode) {
    		//Broadcast a back key event to Tutorial Engine
    		Intent intent = new Intent("com.usoftation.app.tutorial");
    		intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
        	sendBroadcast(intent);				
		}
        super.onBackPressed();        		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_refresh:
					requestAerobicDownload();
					break;
	
			case R.id.btn_home:
					openHome();
					break;
					
			case R.id.btn_back:
					// The last case, so no break is needed.
					finish();		
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = getResources().getConfiguration().locale;
        // Stores only the language code of the current locale in the shared service field.
        UHealthService.language = locale.getLanguage();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    if (UHealthService.isTablet(this)) {
			setRequestedOrientation(UHealthService.screenOrientation);
	    }		
		setContentView(R.layout.exercise_aerobic);
		
		context = this;
		UHealthService.sharedContext = this;
		
        // Read before the download request below, because that request puts this value into its
        // broadcast.
        recordDate = getIntent().getStringExtra("recordDate");        
        
        bindButtons();
		requestAerobicDownload();		
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

}

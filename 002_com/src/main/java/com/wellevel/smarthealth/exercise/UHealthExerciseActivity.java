/*
 * Shows the exercise record list from the static exercises list and requests a new download by
 * broadcast when created or refreshed. Rows are built by ExerciseRecordAdapter, and taps go to an
 * ExerciseItemClickListener. onCreate does not fill the list itself. It only calls populateList
 * through refresh, which must be called once the download has filled exercises. A no-data panel is
 * shown when the list is empty.
 */
package com.wellevel.smarthealth.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;

import java.util.ArrayList;
import java.util.Locale;

public class UHealthExerciseActivity extends Activity implements View.OnClickListener {

	private static Context context = null;
	
	ExerciseRecordAdapter adapter;
	/**
	 * Created with the field initializers, so one listener instance serves every list rebuild of
	 * this activity.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ExerciseItemClickListener(this);
	/**
	 * Static, so the records outlive any single activity instance and are shared with whatever
	 * code fills them.
	 */
	public static ArrayList exercises;
	
	public static Context getContext() {
		return context;
	}
	
	private void populateList() {
		// A new adapter over the same exercises list is built on each call rather than notifying
		// the old one.
		adapter = new ExerciseRecordAdapter(this, this, exercises);
		
		ListView view = (ListView)findViewById(R.id.exercise_list);
		view.setAdapter(adapter);
		view.setOnItemClickListener(itemClickListener);
		
		// Shows the no-data panel for an empty list and hides it otherwise, so a list emptied by a
		// later download brings the panel back.
		if (exercises.size() <= 0) 		
			((LinearLayout)findViewById(R.id.noData)).setVisibility(LinearLayout.VISIBLE);
		else
			((LinearLayout)findViewById(R.id.noData)).setVisibility(LinearLayout.GONE);
	}
	
	private void requestExerciseDownload() {
		
		if (context != null && !UHealthService.tutorialMode)
			UHealthActivity.startProgressDialog(UHealthExerciseActivity.this, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));	
		
		Intent intent = new Intent(UHealthExerciseActivity.this, UHealthBcastRcvr.class);
		intent.setAction("com.wellevel.smarthealth.EXERCISE_RECORD_DOWNLOAD");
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
	
	public void refresh() {
		populateList();
	}	
	
	@Override
	public void onBackPressed() {
		// In tutorial mode the tutorial engine is told of the back key first, then normal back
		// handling still runs.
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
					requestExerciseDownload();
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
        // Stores only the language code of the new locale, for example "en", in the shared service
        // field.
        UHealthService.language = locale.getLanguage();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    if (UHealthService.isTablet(this)) {
			setRequestedOrientation(UHealthService.screenOrientation);
	    }
		setContentView(R.layout.exercise_list);
		
		context = this;
		UHealthService.sharedContext = this;
		
		
		// Created only when absent, so records left from an earlier instance stay until a download
		// replaces them, and populateList never sees null.
		if (exercises == null)
			exercises = new ArrayList();
		
		bindButtons();
		// Called after context is set, so the progress dialog can show unless tutorial mode is on.
		requestExerciseDownload();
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

/*
 * Shows one diagnosis record's results as an expandable list with a total score. onCreate reads
 * the "recordDate" extra and broadcasts a download request to UHealthBcastRcvr. showSummary reads
 * UHealthService.diagnosisDetails, totals the grades and sets up the list adapter. The static
 * activityContext lets the request step show a progress dialog, and the static recordDate lets the
 * refresh button repeat the same request.
 */
package com.wellevel.smarthealth.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;

import java.util.ArrayList;

/**
 * Show the diagnosis information
 */
public class UHealthDiagnosisDetailActivity extends Activity 
implements View.OnClickListener{

	/**
	 * These lists are rebuilt by buildLists on each showSummary call.
	 */
	private ArrayList groupNames = null;
    private ArrayList childNames = null; 
    /**
     * The same single-element list object is added as the child list of every group.
     */
    private ArrayList defaultChildList = null;
    
    /**
     * Static, so it outlives the activity instance and points at the most recently created one. It
     * is set in onCreate and never cleared.
     */
    private static Context activityContext = null;
    
    private ExpandableListView expandableList;
    /**
     * A static copy of the intent's date, reused by the refresh button.
     */
    private static String recordDate;
    /* Getter */
    public static Context getActivityContext() { return activityContext; }
    
    /**
     * Request the detail information about the diagnosis result.
     * 
     * @param recordDate date of the record to download
     */
    private void requestDiagnosisDetail(String recordDate) {
    	// The progress dialog is skipped in tutorial mode or before onCreate has set the context,
    	// but the broadcast is sent either way.
    	if(activityContext != null && UHealthService.tutorialMode == false)
    		UHealthActivity.startProgressDialog(activityContext, 
    				getString(R.string.txt_update_start), 
    				getString(R.string.txt_update_waiting));
    	
        // An explicit intent to UHealthBcastRcvr with a custom action, carrying the record date as
        // the "recordDate" extra.
        Intent intent = new Intent(this, UHealthBcastRcvr.class);
        intent.setAction("com.wellevel.smarthealth.DIAGNOSIS_DETAIL_INFO_DOWNLOAD");
        intent.putExtra("recordDate", recordDate);
        sendBroadcast(intent);
	}
    
    /* Back to the home screen. */
	private void goHome() {
		Intent intent = new Intent(this, UHealthActivity.class);

		// NEW_TASK together with CLEAR_TOP brings an existing home activity forward and closes the
		// activities stacked above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("home_icon", true);

		startActivity(intent);
	}
	
	/**
	 * Only the first length-1 entries of diagnosisDetails count. The total starts at 1.0 and adds
	 * grade*3.3 for each. Grades 3, 4, 5 give 1 + 39.6 = 40.6, and anything over 100 shows "100".
	 * A non-numeric grade throws.
	 */
	public void showSummary() {
		TextView total_value;
		Double total = 1.0;
		
		if (UHealthService.diagnosisDetails != null) {
			total_value = (TextView)((View)findViewById(R.id.diagnosis_total_evaluation_layout)).findViewById(R.id.txt_msr_total_value);
			
			// The last entry is left out of this total, and through buildLists it is also left out
			// of the list.
			for(int i = 0; i < (UHealthService.diagnosisDetails.length - 1); i++) {
				total += Double.valueOf(UHealthService.diagnosisDetails[i].grade) * 3.3;
			}
			
			if (total > 100.0) {
				total_value.setText("100");
			} else {
				// Rounding to one decimal keeps floating error from the 3.3 steps from showing.
				total_value.setText(String.valueOf(Math.round(total * 10) / 10.0));
			}
			
			// The lists only fix how many groups and children there are. The adapter reads every
			// shown value from diagnosisDetails by group position.
			buildLists(UHealthService.diagnosisDetails.length);
		    
			final DiagnosisResultAdapter groupAdapter = new DiagnosisResultAdapter(this, this, groupNames, childNames);
		    
			expandableList.setAdapter(groupAdapter);
	        // With the group indicator and divider removed, each group row's own open and close
	        // icons are the only expand markers.
	        expandableList.setGroupIndicator(null);
	        expandableList.setDivider(null);
		}
	}
    /* Add the contents for group and child list */
    protected void buildLists(int count) {
    	// Fresh lists mean the adapter built afterwards sees only this call's groups. There are
    	// count-1 groups with the placeholder title "i" and one child "1" each, so a count of 0 or
    	// 1 gives an empty list.
    	groupNames = new ArrayList();
    	childNames = new ArrayList();
    	defaultChildList = new ArrayList();
    	
    	for (int i = 0; i < count-1; i++)
    		groupNames.add("i");    		
    		
    	defaultChildList.add("1");
    	
    	for(int i = 0; i < (count - 1); i++)
    		childNames.add(defaultChildList);
    	
	}

	@Override
	public void onClick(View v) {
        Log.d("ACME UHEALTH UHealthDiagnosisDetailActivity", "UHealthDiagnosisActivity::onClick");
        // Home starts the home screen and then finishes this one, back only finishes, and refresh
        // repeats the request with the static recordDate.
        switch(v.getId()) {
            case R.id.btn_diagnosis_detail_home:
                Log.d("ACME UHEALTH UHealthDiagnosisDetailActivity", "click btn_tele_home");
                goHome();
                finish();
                break;
            case R.id.btn_diagnosis_detail_back:
                Log.d("ACME UHEALTH UHealthDiagnosisDetailActivity", "click btn_tele_back");
                finish();
                break;
            case R.id.btn_diagnosis_detail_refresh:
                Log.d("ACME UHEALTH UHealthDiagnosisDetailActivity", "click btn_tele_refresh");
                
                requestDiagnosisDetail(recordDate);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	
    	setContentView(R.layout.diagnosis_management_base_info_detail);
    	
    	// Set before the first request so that requestDiagnosisDetail can show its progress
    	// dialog.
    	activityContext = this;
    	
    	this.expandableList  = (ExpandableListView)findViewById(R.id.expandablelist);
    	
    	Button back_btn = (Button)findViewById(R.id.btn_diagnosis_detail_back);
    	Button home_btn = (Button)findViewById(R.id.btn_diagnosis_detail_home);
		Button refresh_btn = (Button)findViewById(R.id.btn_diagnosis_detail_refresh);
		
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);
		
		Intent intent = getIntent();

		// Without an intent there is no record date, so the screen closes at once.
		if(intent == null) {
			Log.d("ACME UHEALTH UHealthDiagnosisDetailActivity","UHealthTelemedicineAlert:intent is null.. ");
			finish();
			return;
		}
		
		recordDate = intent.getStringExtra("recordDate");
		// Reads the extra again instead of using recordDate, which holds the same value.
		requestDiagnosisDetail(intent.getStringExtra("recordDate"));
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}

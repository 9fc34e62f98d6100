/*
 * Screen with two tabs: a personal health record (profile, emergency contacts, physician,
 * hospital, directives, diagnoses, allergies) and a medication list for a start/end date range.
 * Both tabs draw from the static fields phrData and medications, and refreshContent redraws them;
 * download requests go out as broadcasts to UHealthBcastRcvr. The first visit to the medication
 * tab triggers one medication download, tracked by the static initialLoad flag. The mail action
 * fills a PhrReportExporter report, saves it as HTML, zips it and shares it by email. Static
 * button and calendar references let getDateButton and formatDate serve callers without an
 * instance, and onDestroy clears them only when this instance is still the current one.
 */
package com.wellevel.smarthealth.phr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.UHealthDatePickerDialog;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class UHealthPHRActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Last created instance, also used as the context for dialogs and progress popups; onDestroy
	 * clears it only while it still points here.
	 */
	private static Context activityContext;
	
	/**
	 * 0 shows the personal record tab, 1 the medication tab; it is static, so onCreate resets it
	 * to 0.
	 */
	private static int tabIndex = 0;
	
	
	private LinearLayout personalRecordLayout;
	private LinearLayout medicationLayout;

	/**
	 * Static so getDateButton can hand them out without an instance; cleared in onDestroy.
	 */
	private static Button startDateButton;
	private static Button endDateButton;
	
	/**
	 * Set in initViews to the very same Calendar objects as startDate and endDate, not copies, so
	 * formatDate sees any change made to those fields.
	 */
	private static Calendar startCalendar;
	private static Calendar endCalendar;
	
	private DateTimeUtils 	dateFormatter;
	/**
	 * Default range is seven days inclusive: initViews moves startDate back six days from now, and
	 * endDate stays at now.
	 */
	private Calendar 		startDate = Calendar.getInstance();
	private Calendar		endDate = Calendar.getInstance();

	/**
	 * Shared with the adapter and the item click listener; null shows the noData panel on the
	 * medication tab.
	 */
	public static Medication [] medications = null;
	/**
	 * Replaced by a new EmergencyProfile(this) wherever it is read while still null.
	 */
	public static EmergencyProfile phrData = null;
	public static int selectedIndex = -1;
	private MedicationAdapter medicationAdapter;
	
	/**
	 * Created once in onCreate with top gravity and a 400 pixel vertical offset; the item click
	 * listener reuses it by changing its text.
	 */
	Toast toast;
	
	
	private AdapterView.OnItemClickListener itemClickListener = new MedicationItemClickListener(this);
	
	
	
	/**
	 * Created anew on each mail press; fillBlankForm and storeMedicationDays write into it, so
	 * they must run after it is created.
	 */
	PhrReportExporter phrMailer;
	
	/**
	 * Type 1 returns the start button and any other value the end button; the result is null
	 * before initViews runs or after onDestroy clears it.
	 */
	public static Button getDateButton(int type){
		return type == 1 ? startDateButton: endDateButton;
	}
	
	/**
	 * Writes the date range into the report's START_MEDICATION_DAY and END_MEDICATION_DAY
	 * placeholders, then adds one report row per medication.
	 */
	private void storeMedicationDays(String startDate, String endDate){
		
		phrMailer.replacePlaceholder("START_MEDICATION_DAY", startDate);
		phrMailer.replacePlaceholder("END_MEDICATION_DAY", endDate);
		
		// An empty start or end date, or no data, adds a single blank row instead of the list.
		if(startDate.equals("")|| endDate.equals("")|| medications == null ){
			phrMailer.addMedication(" ", " ", " ", false);
		}else{
			for(int i = 0; i < medications.length; i++){
			
				// The flag passed to addMedication is true only for code "M_1524", the same code
				// the adapter greys out.
				if(medications[i].code.equalsIgnoreCase("M_1524")){				
					phrMailer.addMedication(medications[i].name,
						medications[i].dosage, medications[i].direction, true);
				}else{
					phrMailer.addMedication(medications[i].name,
						medications[i].dosage, medications[i].direction, false);
				}
			}
		}
	}
	
	public static Context getActivityContext() {
		return activityContext;
	}
	
	/**
	 * Type 1 formats startCalendar and any other value endCalendar, with the pattern
	 * yyyy-MM-dd'T'HH:mm:ss; both calendars are set only once initViews has run.
	 */
	public static String formatDate(int type) {
		DateTimeUtils formatter = new DateTimeUtils();
		
		String date = type == 1 ? formatter.formatCalendar(startCalendar, "yyyy-MM-dd'T'HH:mm:ss") : formatter.formatCalendar(endCalendar, "yyyy-MM-dd'T'HH:mm:ss");
		
		return date;
	}

	/**
	 * Shows a progress dialog only when a context is live and tutorial mode is off; the broadcast
	 * is sent in every case.
	 */
	private void requestPersonalRecordDownload() {
    	if(activityContext != null){
        	if(!UHealthService.tutorialMode)
        		UHealthActivity.startProgressDialog(activityContext, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
        }
    	
    	 Intent intent = new Intent(this, UHealthBcastRcvr.class);
    	 intent.setAction("com.wellevel.smarthealth.PHR_PERSONAL_RECORD_DOWNLOAD");
    	 sendBroadcast(intent);
	}
	
	/**
	 * Same dialog rule as the personal record request, but the broadcast carries the chosen range
	 * as yyyy-MM-dd extras, so the time of day is not sent.
	 */
	private void requestMedicationDownload() {		
		if(activityContext != null){
        	if(!UHealthService.tutorialMode)
        		UHealthActivity.startProgressDialog(activityContext, getString(R.string.txt_update_start), getString(R.string.txt_update_waiting));
        }
    	
    	String startDate = dateFormatter.formatCalendar(this.startDate, "yyyy-MM-dd");
    	String endDate = dateFormatter.formatCalendar(this.endDate, "yyyy-MM-dd");
    	
    	Intent intent = new Intent(this, UHealthBcastRcvr.class);
    	intent.setAction("com.wellevel.smarthealth.PHR_MEDICATION_DOWNLOAD");
   	 	intent.putExtra("startDate", startDate);
   	 	intent.putExtra("endDate", endDate);
    	sendBroadcast(intent);
	}
	
	/**
	 * With CLEAR_TOP, if UHealthActivity is already in the task, the activities above it are
	 * finished and it comes forward instead of a second copy being stacked.
	 */
	private void goHome(){
		Intent intent = new Intent(this, UHealthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);						
		intent.putExtra("home_icon", true);
	    startActivity(intent);
	}

	/**
	 * Needs setContentView and dateFormatter done first. It moves startDate back six days each
	 * time it runs, so a second call would widen the range to thirteen days.
	 */
	private void initViews(){
		findViewById(R.id.btn_tab1).setOnClickListener(this);
		findViewById(R.id.btn_tab2).setOnClickListener(this);
		
		String changedLocale = "";
		startDateButton = (Button) findViewById(R.id.btn_start_date_picker);
		startDate.add(Calendar.DAY_OF_MONTH, -6);
		changedLocale = dateFormatter.getLanguageCode();
		

		if (startDateButton != null) {
			// Language code "vi" gets day-first dd/MM/yyyy labels, and every other language gets
			// MMM.dd.yyyy; onConfigurationChanged repeats this rule.
			if(changedLocale.equals("vi"))
				startDateButton.setText(dateFormatter.formatDate(startDate.getTimeInMillis(), "dd/MM/yyyy"));
			else 
				startDateButton.setText(dateFormatter.formatDate(startDate.getTimeInMillis(), "MMM.dd.yyyy"));
			startDateButton.setOnClickListener(this);
		}
		
		endDateButton = (Button) findViewById(R.id.btn_end_date_picker);
		if (endDateButton != null) {
			if(changedLocale.equals("vi"))
				endDateButton.setText(dateFormatter.formatDate(endDate.getTimeInMillis(), "dd/MM/yyyy"));
			else 
				endDateButton.setText(dateFormatter.formatDate(endDate.getTimeInMillis(), "MMM.dd.yyyy"));
			endDateButton.setOnClickListener(this);
		}
			
		// Sharing the objects keeps formatDate in step with whatever later changes startDate and
		// endDate.
		startCalendar = startDate;
		endCalendar = endDate;
		
		findViewById(R.id.btn_search_medication).setOnClickListener(this);
	}
	
	/**
	 * Copies the profile into phrMailer's blank report form. Diagnoses and allergies arrive as
	 * "#"-separated strings, and a part equal to "null" is skipped: "Asthma#null" adds only
	 * Asthma.
	 */
	private void fillBlankForm(){
		if(phrData == null){
            phrData = new EmergencyProfile(this);
        }
		EmergencyProfile data = phrData;
		
		String diagnoses [] = null;
		String allergies [] = null;
		
		diagnoses = data.diagnoses.split("#");
		allergies = data.allergies.split("#");
		
		/* Diagnoses list */
		for (int i = 0; i < diagnoses.length; i++) {			
			if(!diagnoses[i].equals("null"))
			phrMailer.addDiagnosis(diagnoses[i]);
		}
		
		/* Allergies list */
		for (int i = 0; i < allergies.length; i++) {			
			if(!allergies[i].equals("null"))
			phrMailer.addAllergy(allergies[i]);
		}
						
		/** Personal information **/
		// Name
		phrMailer.replacePlaceholder("BLANK_NAME",data.name);
		// Address
		phrMailer.replacePlaceholder("BLANK_ADDRESS",data.address);
		// Phone number
		phrMailer.replacePlaceholder("BLANK_PHONE",data.phone);
		// Emergency contacts
		if(data.emergencyName1 == null || data.emergencyName1.equalsIgnoreCase("null") || data.emergencyName1.equals("")
				|| data.emergencyPhone1 == null || data.emergencyPhone1.equalsIgnoreCase("null") || data.emergencyPhone1.equals("")){
			((LinearLayout)findViewById(R.id.emergency_contact1)).setVisibility(View.GONE);

		}else{
			((LinearLayout)findViewById(R.id.emergency_contact1)).setVisibility(View.VISIBLE);

			// A contact is added only when both its name and phone are non-null, non-empty and not
			// the text "null" in any case; the first slot also shows or hides the on-screen
			// contact row.
			phrMailer.addContact(data.emergencyName1, data.emergencyPhone1);
		}
		
		// Contacts 2 and 3 use the same test but change no views.
		if(data.emergencyName2 == null || data.emergencyName2.equalsIgnoreCase("null") || data.emergencyName2.equals("")
				|| data.emergencyPhone2 == null || data.emergencyPhone2.equalsIgnoreCase("null") || data.emergencyPhone2.equals("")){
			
		}else{
			phrMailer.addContact(data.emergencyName2, data.emergencyPhone2);
		}
		
		if(data.emergencyName3 == null || data.emergencyName3.equalsIgnoreCase("null") || data.emergencyName3.equals("")
				|| data.emergencyPhone3 == null || data.emergencyPhone3.equalsIgnoreCase("null") || data.emergencyPhone3.equals("")){
			
		}else{
			phrMailer.addContact(data.emergencyName3, data.emergencyPhone3);
		}
		
		/** Primary Care Physician **/
		// Name
		phrMailer.replacePlaceholder("BLANK_CARE_NAME",data.careName);
		// Phone number
		phrMailer.replacePlaceholder("BLANK_CARE_PHONE",data.carePhone);
		
		/** Preferred Hospital **/
		phrMailer.replacePlaceholder("BLANK_PREFERRED_HOSP",data.preferredHospital);
		
		
		/** Advance Directives **/
		if(data.livingWill.equals("Y")){
			// Living will, DNR and not-hospitalized map the same way: "Y" writes "yes", "N" writes
			// "No", and any other value leaves the placeholder unreplaced.
			phrMailer.replacePlaceholder("BLANK_CHECKED_LIVING_WILL","yes");
		}else if(data.livingWill.equals("N")){
			phrMailer.replacePlaceholder("BLANK_CHECKED_LIVING_WILL","No");
		}
		
		if(data.dnr.equals("Y")){
			phrMailer.replacePlaceholder("BLANK_CHECKED_DNR","yes");
		}else if(data.dnr.equals("N")){
			phrMailer.replacePlaceholder("BLANK_CHECKED_DNR","No");
		}
		
		if(data.notHospitalized.equals("Y")){
			phrMailer.replacePlaceholder("BLANK_CHECKED_NOT_HOSP","yes");
		}else if(data.notHospitalized.equals("N")){
			phrMailer.replacePlaceholder("BLANK_CHECKED_NOT_HOSP","No");
		}
	}
	
	/**
	 * Redraws the record tab from phrData; nothing is drawn when the name view is missing from the
	 * layout.
	 */
	private void showPersonalRecord(){

		if(phrData == null){
            phrData = new EmergencyProfile(this);
        }
		 
		TextView txtPhrName = (TextView) this.findViewById(R.id.txt_phr_name);
		TextView txtPhrAddress = (TextView) this.findViewById(R.id.txt_phr_address);
		TextView txtPhrPhone = (TextView) this.findViewById(R.id.txt_phr_phone);
		TextView txtPhrEmName1 = (TextView) this.findViewById(R.id.txt_phr_em_name1);
		TextView txtPhrEmPhone1 = (TextView) this.findViewById(R.id.txt_phr_em_phone1);
		TextView txtPhrEmName2 = (TextView) this.findViewById(R.id.txt_phr_em_name2);
		TextView txtPhrEmPhone2 = (TextView) this.findViewById(R.id.txt_phr_em_phone2);
		TextView txtPhrEmName3 = (TextView) this.findViewById(R.id.txt_phr_em_name3);
		TextView txtPhrEmPhone3 = (TextView) this.findViewById(R.id.txt_phr_em_phone3);
		TextView txtPhrCareName = (TextView) this.findViewById(R.id.txt_phr_pcp_name);
		TextView txtPhrCarePhone = (TextView) this.findViewById(R.id.txt_phr_pcp_phone);
		TextView txtHospitalName = (TextView) this.findViewById(R.id.txt_hospital_name);
		
		TextView txtLivingWill = (TextView) this.findViewById(R.id.txt_living_will);
		TextView txtDnr = (TextView) this.findViewById(R.id.txt_dnr);
		TextView txtDnh = (TextView) this.findViewById(R.id.txt_dnh);
		
		LinearLayout layoutDiag = (LinearLayout) findViewById(R.id.list_diagnosis);
		LinearLayout layoutAller = (LinearLayout) findViewById(R.id.list_allergy);
		
		EmergencyProfile data = phrData;
		
		if (txtPhrName != null) {
			
			String diagnoses [] = null;
			String allergies [] = null;
			LinearLayout tempLayout = null;
			TextView	phrListItem = null;
			
			diagnoses = data.diagnoses.split("#");
			allergies = data.allergies.split("#");
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Clearing first keeps repeated refreshes from appending a second copy of every row.
			layoutDiag.removeAllViews();
			layoutAller.removeAllViews();
			
			/* Diagnoses list */
			for (int i = 0; i < diagnoses.length; i++) {
				tempLayout = (LinearLayout) inflater.inflate(R.layout.phr_list_item, null);
				phrListItem = (TextView)tempLayout.findViewById(R.id.txt_phr_list_item);
				
				// Unlike the report, a "null" part still takes a row here, shown blank with its
				// divider hidden.
				if(diagnoses[i].equals("null")){
					phrListItem.setText(" ");
					((View)tempLayout.findViewById(R.id.line_phr_list_item)).setVisibility(View.GONE);
				}	
				else{
					phrListItem.setText(diagnoses[i]);
					((View)tempLayout.findViewById(R.id.line_phr_list_item)).setVisibility(View.VISIBLE);
				}
				layoutDiag.addView(tempLayout);
			}
			
			/* Allergy list */
			for (int i = 0; i < allergies.length; i++) {
				tempLayout = (LinearLayout) inflater.inflate(R.layout.phr_list_item, null);
				phrListItem = (TextView)tempLayout.findViewById(R.id.txt_phr_list_item);
				
				if(allergies[i].equals("null")){
					phrListItem.setText(" ");
					((View)tempLayout.findViewById(R.id.line_phr_list_item)).setVisibility(View.GONE);
				}
				else{
					phrListItem.setText(allergies[i]);
					((View)tempLayout.findViewById(R.id.line_phr_list_item)).setVisibility(View.VISIBLE);
				}
				layoutAller.addView(tempLayout);
			}
			
			/** Set contents **/
			/* Personal information */
			// Name
			txtPhrName.setText(data.name);
			// Address
			txtPhrAddress.setText(data.address);
			// Phone number
			txtPhrPhone.setText(data.phone);
			// Emergency contacts
			if(data.emergencyName1 == null || data.emergencyName1.equalsIgnoreCase("null") || data.emergencyName1.equals("")
					|| data.emergencyPhone1 == null || data.emergencyPhone1.equalsIgnoreCase("null") || data.emergencyPhone1.equals("")){
				((LinearLayout)findViewById(R.id.emergency_contact1)).setVisibility(View.GONE);

			}else{
				((LinearLayout)findViewById(R.id.emergency_contact1)).setVisibility(View.VISIBLE);

				// Each contact slot is shown only when name and phone both pass the same non-null,
				// non-empty, not-"null" test; otherwise its whole row is hidden.
				txtPhrEmName1.setText(data.emergencyName1);
				txtPhrEmPhone1.setText(data.emergencyPhone1);
			}
			
			if(data.emergencyName2 == null || data.emergencyName2.equalsIgnoreCase("null") || data.emergencyName2.equals("")
					|| data.emergencyPhone2 == null || data.emergencyPhone2.equalsIgnoreCase("null") || data.emergencyPhone2.equals("")){
				((LinearLayout)findViewById(R.id.emergency_contact2)).setVisibility(View.GONE);
			}else{
				((LinearLayout)findViewById(R.id.emergency_contact2)).setVisibility(View.VISIBLE);
				txtPhrEmName2.setText(data.emergencyName2);
				txtPhrEmPhone2.setText(data.emergencyPhone2);
			}
			
			if(data.emergencyName3 == null || data.emergencyName3.equalsIgnoreCase("null") || data.emergencyName3.equals("")
					|| data.emergencyPhone3 == null || data.emergencyPhone3.equalsIgnoreCase("null") || data.emergencyPhone3.equals("")){
				((LinearLayout)findViewById(R.id.emergency_contact3)).setVisibility(View.GONE);
				
			}else{
				((LinearLayout)findViewById(R.id.emergency_contact3)).setVisibility(View.VISIBLE);
				txtPhrEmName3.setText(data.emergencyName3);
				txtPhrEmPhone3.setText(data.emergencyPhone3);
			}
			
			/* Primary Care Physician */
			// Name
			if(data.careName.equals("")){
				// An empty physician name hides both the heading and the detail rows, even if a
				// phone number is set.
				LinearLayout phrCareNameText = (LinearLayout)findViewById(R.id.layout_txt_pcp);
				LinearLayout phrCareName = (LinearLayout) findViewById(R.id.layout_pcp_info);
				phrCareNameText.setVisibility(View.GONE);
				phrCareName.setVisibility(View.GONE);
			}else{
				((LinearLayout)findViewById(R.id.layout_txt_pcp)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.layout_pcp_info)).setVisibility(View.VISIBLE);
				txtPhrCareName.setText(data.careName);
				txtPhrCarePhone.setText(data.carePhone);
	
			}
			
			/* Preferred Hospital */
			if(data.preferredHospital.equals("")){
				// An empty hospital name hides both its heading and its name row.
				LinearLayout phrPreferredHospital = (LinearLayout) findViewById(R.id.layout_preferred_hospital);
				LinearLayout phrHospitalName = (LinearLayout) findViewById(R.id.layout_hospital_name);
				phrPreferredHospital.setVisibility(View.GONE);
				phrHospitalName.setVisibility(View.GONE);
			}else{
				((LinearLayout)findViewById(R.id.layout_preferred_hospital)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.layout_hospital_name)).setVisibility(View.VISIBLE);
				txtHospitalName.setText(data.preferredHospital);
			}
			
			/** Advance Directives **/
			TextView phrAdvance = (TextView)findViewById(R.id.layout_advance);
			LinearLayout phrLivingWill = (LinearLayout) findViewById(R.id.layout_living_will);
			LinearLayout phrDnr = (LinearLayout) findViewById(R.id.layout_dnr);
			LinearLayout phrDnh = (LinearLayout) findViewById(R.id.layout_dnh);
			
			// The directives heading hides only when all three flags are empty.
			if(data.livingWill.equals("") && data.dnr.equals("") && data.notHospitalized.equals("")){
				phrAdvance.setVisibility(View.GONE);
			}else{
				phrAdvance.setVisibility(View.VISIBLE);
			}
			
			// Each directive row is made visible first and hidden only if its flag is empty, so a
			// row hidden on an earlier refresh comes back once data arrives. A value other than
			// "", "Y" or "N" keeps the row visible with its previous text.
			phrLivingWill.setVisibility(View.VISIBLE);
			if(data.livingWill.equals("")){
				phrLivingWill.setVisibility(View.GONE);
			}else if(data.livingWill.equals("Y")){
				txtLivingWill.setText(getString(R.string.txt_yes));
			}else if(data.livingWill.equals("N")){
				txtLivingWill.setText(getString(R.string.txt_no));
			}
			
			phrDnr.setVisibility(View.VISIBLE);
			if(data.dnr.equals("")){
				phrDnr.setVisibility(View.GONE);
			}else if(data.dnr.equals("Y")){
				txtDnr.setText(getString(R.string.txt_yes));
			}else if(data.dnr.equals("N")){
				txtDnr.setText(getString(R.string.txt_no));
			}
			
			phrDnh.setVisibility(View.VISIBLE);
			if(data.notHospitalized.equals("")){
				phrDnh.setVisibility(View.GONE);
			}else if(data.notHospitalized.equals("Y")){
				txtDnh.setText(getString(R.string.txt_yes));
			}else if(data.notHospitalized.equals("N")){
				txtDnh.setText(getString(R.string.txt_no));
			}
		}
	}
	
	/**
	 * Builds a new adapter from the current static array on every call, so a replaced array shows
	 * up on refresh. noData appears only for a null array; an empty array gives an empty list
	 * without it.
	 */
	private void showMedication() {
		
		medicationAdapter = new MedicationAdapter(this, this, medications);
		ListView lv = (ListView)this.findViewById(R.id.list_current_medication);
		lv.setAdapter(medicationAdapter);
        lv.setOnItemClickListener(itemClickListener);
        
        ((LinearLayout)findViewById(R.id.noData)).setVisibility(View.GONE);
        if (medications == null) {
            ((LinearLayout)findViewById(R.id.noData)).setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Switches the layouts, checks the matching radio button and flips the ViewFlipper to the same
	 * index. tabIndex must be 0 or 1, since no other case sets radioButton before setChecked.
	 */
	private void updateTab() {
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
		
		// The keyboard is hidden only when moving to the medication tab while some view has focus.
		if( tabIndex != 0 && getCurrentFocus() != null ){
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
		
		RadioButton radioButton = null; 
		switch (tabIndex) {
		case 0:	
			personalRecordLayout.setVisibility(View.VISIBLE);
			medicationLayout.setVisibility(View.GONE);
			radioButton = (RadioButton) findViewById(R.id.btn_tab1);
			
			showPersonalRecord();
			break;
			
		case 1:
			personalRecordLayout.setVisibility(View.GONE);
			medicationLayout.setVisibility(View.VISIBLE);
			radioButton = (RadioButton) findViewById(R.id.btn_tab2);
			
			showMedication();
			break;
		}
		
		radioButton.setChecked(true);
		flipper.setDisplayedChild(tabIndex);
	}
	
	/**
	 * Redraws both tabs from the current static data, whichever tab is shown.
	 */
	public void refreshContent(){
		showPersonalRecord();
		showMedication();	
	}
	
	/**
	 * In tutorial mode it also broadcasts HW_BACK before the normal back handling; setAction
	 * replaces the action given to the constructor.
	 */
	@Override
    public void onBackPressed(){
     if(UHealthService.tutorialMode){
              Intent intent = new Intent("com.usoftation.app.tutorial");
              intent.setAction("com.wellevel.smarthealthtutor.HW_BACK");
              sendBroadcast(intent);
     }
     super.onBackPressed();
    }
	
	/**
	 * Stays true until the medication tab is first opened; while it is true the report gets empty
	 * medication dates. onCreate resets it, since it is static.
	 */
	private static boolean initialLoad = true;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;	
		case R.id.btn_home:
			goHome();
			break;	
		// Refresh downloads only the data of the visible tab.
		case R.id.btn_refresh:
			if (tabIndex == 0) {
				requestPersonalRecordDownload();
			}else if (tabIndex == 1) {
				requestMedicationDownload();
			}
			break;
		// The report is built in a fixed order: new exporter, profile placeholders, medication
		// rows, then HTML, zip and email. An IOException at any step skips the rest and shows its
		// message in a toast.
		case R.id.btn_mail:		    	
		    	if(phrData == null){
		            phrData = new EmergencyProfile(this);
		        }
		    	EmergencyProfile data = phrData;
		    	try{
		    		phrMailer = new PhrReportExporter(this);
		    		/** Set certain values on the blank form and export the file. **/
		    		fillBlankForm();
		    		// Until the medication tab has been opened, empty dates are passed, which
		    		// gives a blank medication row.
		    		if(initialLoad){
		    			storeMedicationDays("", "");
		    		}else{
		    			storeMedicationDays(dateFormatter.formatDate(startDate.getTimeInMillis(), "MMM.dd.yyyy"), 
		    					dateFormatter.formatDate(endDate.getTimeInMillis(), "MMM.dd.yyyy"));
		    		}
		    		phrMailer.saveHtml(data.name);
		    		phrMailer.exportZip(data.name);	
		    		phrMailer.shareByEmail(activityContext.getResources().getString(R.string.txt_phr_gmail), data.name);
		    	}catch(IOException e){
		    		Toast.makeText(this, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
		    	}
			break;
		case R.id.btn_tab1:
			tabIndex = 0;
			updateTab();
			break;
		case R.id.btn_tab2:
			// The default range is fetched only on the first opening of the medication tab.
			if(initialLoad){
				requestMedicationDownload();
				initialLoad = false;
			}
			tabIndex = 1;
			updateTab();
			break;
		// The dialog gets the instance Calendar and a type that matches getDateButton: 1 for
		// start, 2 for end.
		case R.id.btn_start_date_picker:
			new UHealthDatePickerDialog(activityContext, startDate, 1).show();
			break;
		case R.id.btn_end_date_picker:
			new UHealthDatePickerDialog(activityContext, endDate, 2).show();	
			break;
		case R.id.btn_search_medication:
			requestMedicationDownload();

			break;
		}
	}
	
	/**
	 * Saves the new locale's language in UHealthService, then relabels both date buttons with the
	 * same "vi" rule as initViews.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Locale current = this.getResources().getConfiguration().locale;
		UHealthService.language = current.getLanguage();
		
		String changedLocale = dateFormatter.getLanguageCode();
		if (startDateButton != null) {
			if(changedLocale.equals("vi"))
				startDateButton.setText(dateFormatter.formatDate(startDate.getTimeInMillis(), "dd/MM/yyyy"));
			else 
				startDateButton.setText(dateFormatter.formatDate(startDate.getTimeInMillis(), "MMM.dd.yyyy"));
		}
		
		if (endDateButton != null) {
			if(changedLocale.equals("vi"))
				endDateButton.setText(dateFormatter.formatDate(endDate.getTimeInMillis(), "dd/MM/yyyy"));
			else 
				endDateButton.setText(dateFormatter.formatDate(endDate.getTimeInMillis(), "MMM.dd.yyyy"));
		}
	}
	
	/**
	 * Order matters here. requestWindowFeature must run before setContentView. dateFormatter must
	 * exist before initViews, and both tab layouts must be found before updateTab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(UHealthService.isTablet(this)){
    		setRequestedOrientation(UHealthService.screenOrientation);
    	}
		
		 // Duration 1 is Toast.LENGTH_LONG.
		 toast = Toast.makeText(this, "", 1);
	        toast.setGravity(Gravity.TOP,0,400);
		activityContext = this;
		UHealthService.sharedContext = activityContext;
		
		// Static flags survive from earlier instances, so they are reset here.
		initialLoad = true;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.phr);
		tabIndex = 0;
		/* Date formatter initialization */
		if(dateFormatter == null) {
			dateFormatter = new DateTimeUtils();
		}
		initViews();
		
		personalRecordLayout = (LinearLayout)findViewById(R.id.personal_record_layout);
		medicationLayout = (LinearLayout)findViewById(R.id.medication_layout);
		updateTab();

		/* header buttons init */
		Button btnBack = (Button)findViewById(R.id.btn_back);
		Button btnHome = (Button)findViewById(R.id.btn_home);
		Button btnRefresh = (Button)findViewById(R.id.btn_refresh);
		Button btnMail = (Button)findViewById(R.id.btn_mail);
		
		btnBack.setOnClickListener(this);
		btnHome.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnMail.setOnClickListener(this);
		// The mail button is registered for clicks but starts hidden.
		btnMail.setVisibility(View.GONE);
		// The personal record is fetched at once; the medication download waits until the tab is
		// opened.
		requestPersonalRecordDownload();
	}
	
	/**
	 * Static fields are cleared only while activityContext is still this instance, so a late
	 * destroy of an older instance leaves a newer one's buttons intact.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(activityContext == this){
        	activityContext = null;
        	startDateButton = null;
        	endDateButton = null;
        }
    }
	
	/**
	 * Each resume starts UHealthService.deleteZipHtmlTask on a new thread named DELETE_ZIP_HTML
	 * and does not wait for it.
	 */
	@Override
	protected void onResume(){
		super.onResume();	
		/*Starting a new thread to delete the HTML and Zip files*/
		new Thread(null, UHealthService.deleteZipHtmlTask, "DELETE_ZIP_HTML").start();
	}
}

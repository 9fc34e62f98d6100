package com.wellevel.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.medication.MedicationListAdapter;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Provides functionality for loading the medication list.
 */
public class MedicationListLoader {

	private MedicationListAdapter adapter;
	private DateTimeUtils dateFormatter;
	private ArrayList medications;
	private Calendar calendar;

	/**
	 * Static, so each new loader replaces the context used by every instance.
	 */
	private static Context appContext;	

	public MedicationListLoader(Context c) {
		appContext = c;
	}
	
	/**
	 * Initializes the list and its adapter if not already done, then loads the medications.
	 */
	private void initialize() {
		// Calendar and formatter are set here, so initialize() must run before markFirstTaken(),
		// which reads dateFormatter and medications.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		if (dateFormatter == null) {
			dateFormatter = new DateTimeUtils();
		}
		
		if (medications == null) {
			medications = new ArrayList();
		}

		if (adapter == null) {
			// Built once; later loads refill the list and notify this same adapter.
			adapter = new MedicationListAdapter(appContext, R.layout.medicine_img_text_child_list,1, medications);
		}

		loadMedications();
	}

	
	/**
	 * Updates the first medication in the list with the flag "Y" and the current time.
	 */
	private void markFirstTaken() {
		HealthcareDbHelper dbHelper = new HealthcareDbHelper(appContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		MedicationDatabase mDb = new MedicationDatabase(db);
		MedicationInfo m = new MedicationInfo();
		// Local time with no zone, in the form yyyy-MM-ddTHH:mm:ss.
		String takenTime = dateFormatter.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
		
		// Only index 0 is written; an empty list writes nothing but still opens and closes the
		// database.
		for (int i = 0; i < medications.size(); i++) {
			if (i == 0) {
				m = (MedicationInfo) medications.get(i);
				mDb.updatePickup(m.fcIdx,m.drugIdx,"Y", takenTime);
			}
		}
		
		db.close();
	}
	
	
	/**
	 * Loads the medications from the database into the list.
	 */
	private void loadMedications() {
		HealthcareDbHelper dbHelper = new HealthcareDbHelper(appContext);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		MedicationDatabase mDb = new MedicationDatabase(db);
		
		// The list is cleared here, so every call holds only the current pending rows.
		medications.clear();
		MedicationInfo[] meds = mDb.getPendingMedications();
		
		if (meds != null) {
			for (int i = 0; i < meds.length; i++) {
				medications.add(meds[i]);
			}
			if (adapter != null) {adapter.notifyDataSetChanged();}
			db.close();
		}
		else {
			if (adapter != null) {adapter.notifyDataSetChanged();}
			db.close();
		}
	}
	
	public void refresh() {
		// Loads once in initialize(), marks the first row, then loads again into the same list.
		initialize();
		markFirstTaken();
		loadMedications();
	}

}

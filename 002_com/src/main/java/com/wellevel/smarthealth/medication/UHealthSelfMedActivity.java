/*
 * Runs a two-step screen for entering a new self-managed medication or editing a saved one, then
 * stores it and asks for an upload. onCreate seeds the code tables from string resources, fills
 * four spinner lists from them, and for an edit preloads the saved order. The first button checks
 * the name and dose, fills draftOrder, and swaps the input layout for a summary layout. The save
 * button writes draftOrder to the database and broadcasts an upload request. Static fields expose
 * the context, the date buttons and the chosen dates to code outside the instance.
 */
package com.wellevel.smarthealth.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthBcastRcvr;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.component.UHealthDatePickerDialog;
import com.wellevel.smarthealth.database.CodeName;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.PhoneInfo;
import com.wellevel.smarthealth.database.MedicationDatabase;
import com.wellevel.smarthealth.database.SelfMedication;
import com.wellevel.smarthealth.database.EmailInfo;
import com.wellevel.smarthealth.database.AddressInfo;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
*This class adds or modifies self-managed medications.
*/
public class UHealthSelfMedActivity extends Activity implements View.OnClickListener {
	/* Application Context */
	private static Context mContext;

	/* Form Information */
	private List formList;
	private List routeList;
	private List intervalList;
	private List timeList;
	/**
	 * Each spinner shows the display names held in the matching list; the stored codes are looked
	 * up from those names through the get*Code helpers.
	 */
	Spinner formSpinner;
	Spinner routeSpinner;
	Spinner intervalSpinner;
	Spinner timeSpinner;

	/* Date information */
	private static Calendar startDate;
	/**
	 * startDate and endDate are static aliases of startCalendar and endCalendar, set in
	 * initDateButtons, so getDateText reads the same Calendar objects the date dialogs are given.
	 */
	private static Calendar endDate;
	/**
	 * Static so getDateButton can hand them out without an instance; onDestroy clears them
	 * together with mContext.
	 */
	private static Button startDateButton;
	private static Button endDateButton;
	/**
	 * Both start as the current time; initDateButtons moves endCalendar 29 days ahead.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();

	/* Schedule DB information */
	private SelfMedication savedOrder;
	/**
	 * The order being built from the form; loadMedication fills savedOrder, but draftOrder is
	 * always a fresh object created in onCreate.
	 */
	SelfMedication draftOrder;

	/* Layout information */
	private static Button nextToSaveButton;
	private static Button saveButton;
	/**
	 * Only one of inputLayout and saveLayout is visible at a time; the back and next buttons swap
	 * them.
	 */
	private RelativeLayout inputLayout;
	private RelativeLayout saveLayout;

	/* Medication name & Dosage information */
	private EditText nameEdit;
	private EditText doseEdit;
	/**
	 * Used in place of nameEdit and the start date button in modify mode, where the name and start
	 * date are shown but cannot be edited.
	 */
	private TextView nameText;
	private TextView startTimeText;

	/**
	 * Only logged in this class.
	 */
	public static int sType = -1;
	/**
	 * A single Toast is reused for every validation message, so a new message replaces the one on
	 * screen instead of queueing behind it.
	 */
	private Toast toast;

	/* Helpers */
	private DateTimeUtils dateHelper;

	/* Constants */
	private int formCount = 13;
	/**
	 * How many numbered string resources initCodeTables reads per table; the suffixes run from 1
	 * up to and including these counts.
	 */
	private int intervalCount = 16;
	private int routeCount = 8;
	private int timeCount = 16;

	/**
	 * Used in place of formCount and routeCount when UHealthService.autoSync is set.
	 */
	private int vietelFormCount = 15;
	private int vietelRouteCount = 14;
	/**
	 * Set once in onCreate: MODE_MODIFY only when both the order number and the sequence number
	 * extras are present.
	 */
	private int mMode;
	private int MODE_NEW = 0;
	private int MODE_MODIFY = 1;

	/**
	 * Type 3 returns the start button; any other value, such as the 4 passed when the end dialog
	 * is opened, returns the end button.
	 */
	public static Button getDateButton(int type) {
		if (type == 3) {
			return startDateButton;
		} else {
			return endDateButton;
		}
	}

	/**
	 * Same type rule as getDateButton; formats the shared calendar as, for example,
	 * 2024-03-05T09:30:00, including its current time of day.
	 */
	public static String getDateText(int type) {
		String dateStr;
		DateTimeUtils dateHelper = new DateTimeUtils();
		if (type == 3) {
			dateStr = dateHelper.formatCalendar(startDate,
					"yyyy-MM-dd'T'HH:mm:ss");
		} else {
			dateStr = dateHelper.formatCalendar(endDate,
					"yyyy-MM-dd'T'HH:mm:ss");
		}
		return dateStr;
	}
	
	/**
	 * Returns the most recently created instance, or null once that instance has been destroyed.
	 */
	public static Context getContext() {
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::" +
				"getContext-> " + "mContext : " + mContext);
		return mContext;
	}

	/**
	 * Maps a form display name to its code by opening a new database connection, which is closed
	 * on both the found and the not-found path; returns null when no row matches.
	 */
	String getFormCode(String formName) {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getFormCodeInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		CodeName codeNameInfo =
			medDb.findFormByName(formName);
		if (codeNameInfo == null) {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getFormCodeInformation->"
				+ "No form_code_info.");
			db.close();
			return null;
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getFormCodeInformation->"
				+ "onItemSelected code : " + codeNameInfo.code);
			db.close();
			return codeNameInfo.code;
		}
	}
	
	/**
	 * Reverse of getFormCode: code to display name, or null when absent, which makes
	 * selectSpinnerItem fall back to position 0.
	 */
	private String getFormName(String formCode) {
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::getFormName");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		CodeName form =
			medDb.findFormByCode(formCode);
		if (form == null) {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getFormName->"
				+ "No info.");
			db.close();
			return null;
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getFormName->"
				+ "onItemSelected name : " + form.name);
			db.close();
			return form.name;
		}
	}
	
	/**
	 * Selects the last position whose item equals name; if nothing matches, including when name is
	 * null, position 0 is selected.
	 */
	private void selectSpinnerItem(Spinner spinner, String name) {
		Log.d("LGE UHEALTH ALARM",
			"UHealthSelfMedActivity::getIndex : " + name);
		int index = 0;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(name)) {
				index = i;
			}
		}
		spinner.setSelection(index);
	}
	
	/**
	 * Appends each form name to formList in the order getForms returns them and only then builds
	 * the spinner, so the adapter sees the filled list. With no rows the spinner is never set up
	 * and formSpinner stays null.
	 */
	private void loadFormList() {
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::getFormInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		CodeName[] formInfo = medDb.getForms(null);
		if (formInfo != null) {
			for (int i = 0; i < formInfo.length; i++) {
				formList.add(formInfo[i].name);
			}
			db.close();
			setupFormSpinner();
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getFormInformation->"
				+ "No form_info.");
			db.close();
		}
	}
	
	/**
	 * Interval rows keep the code in the phone field and the display name in label, matching how
	 * initCodeTables stores them.
	 */
	String getIntervalCode(String interval) {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getIntervalCodeInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		PhoneInfo intervalCodeInfo =
			medDb.findIntervalByName(interval);
		if (intervalCodeInfo == null) {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getIntervalCodeInformation->"
				+ "No interval_code_info.");
			db.close();
			return null;
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getIntervalCodeInformation->"
				+ "onItemSelected code : " + intervalCodeInfo.phone);
			db.close();
			return intervalCodeInfo.phone;
		}
	}
	
	/**
	 * Code to display name for intervals; null when the code is unknown.
	 */
	private String getIntervalName(String interval) {
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::getIntervalName");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		PhoneInfo intervalInfo =
			medDb.findIntervalByCode(interval);
		if (intervalInfo == null) {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getIntervalName->"
				+ "No info.");
			db.close();
			return null;
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getIntervalName->"
				+ "onItemSelected code : " + intervalInfo.label);
			db.close();
			return intervalInfo.label;
		}
	}

	/**
	 * Same pattern as loadFormList, using each interval's label as its display name.
	 */
	private void loadIntervalList() {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getInetervalInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		PhoneInfo[] intervalInfo = medDb.getIntervals(null);
		
		if (intervalInfo != null) {
			for (int i = 0; i < intervalInfo.length; i++) {
				intervalList.add(intervalInfo[i].label);
			}
			db.close();
			/* control interval Spinner. */
			setupIntervalSpinner();
		} else {
			Log.d("LGE UHEALTH ALARM", 
					"UHealthSelfMedActivity::getInetervalInformation->"
					+ "No interval_info.");
			db.close();
		}
	}

	/**
	 * Route rows keep the code in address and the display name in label.
	 */
	final String getRouteCode(String route) {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getRouteCodeInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		EmailInfo routeCodeInfo =
			medDb.findRouteByName(route);
		if (routeCodeInfo == null) {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getRouteCodeInformation->"
				+ "No route_code_info.");
			db.close();
			return null;
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getRouteCodeInformation->"
				+ "onItemSelected code : " + routeCodeInfo.address);
			db.close();
			return routeCodeInfo.address;
		}
	}
	
	/**
	 * Code to display name for routes; null when the code is unknown.
	 */
	private String getRouteName(String routeCode) {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getRouteCodeInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		EmailInfo routeInfo =
			medDb.findRouteByCode(routeCode);
		if (routeInfo == null) {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getRouteCodeName->"
				+ "No info.");
			db.close();
			return null;
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getRouteCodeName->"
				+ "onItemSelected code : " + routeInfo.label);
			db.close();
			return routeInfo.label;
		}
	}

	/**
	 * Same pattern as loadFormList, using each route's label as its display name.
	 */
	private void loadRouteList() {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getRouteInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		EmailInfo[] routeInfo = medDb.getRoutes(null);
		if (routeInfo != null) {
			for (int i = 0; i < routeInfo.length; i++) {
				routeList.add(routeInfo[i].label);
			}
			db.close();
			setupRouteSpinner();
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getRouteInformation->"
				+ "No route_info.");
			db.close();
		}
	}
	
	/**
	 * Order-time rows keep the code in zip and the display name in street.
	 */
	final String getTimeCode(String time) {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getTimeCodeInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		AddressInfo timeCodeInfo =
			medDb.findOrderTimeByName(time);
		if (timeCodeInfo == null) {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getTimeCodeInformation->"
				+ "No time_code_info.");
			db.close();
			return null;
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getTimeCodeInformation->"
				+ "onItemSelected code : " + timeCodeInfo.zip);
			db.close();
			return timeCodeInfo.zip;
		}
	}
	
	/**
	 * Code to display name for order times; null when the code is unknown.
	 */
	private String getTimeName(String time) {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getTimeCodeName");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		AddressInfo timeInfo =
			medDb.findOrderTimeByCode(time);
		if (timeInfo == null) {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getTimeCodeName->"
				+ "No nfo.");
			db.close();
			return null;
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getTimeCodeName->"
				+ "onItemSelected code : " + timeInfo.street);
			db.close();
			return timeInfo.street;
		}
	}

	/**
	 * Same pattern as loadFormList, using each order time's street as its display name.
	 */
	private void loadTimeList() {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::getTimeInformation");
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		AddressInfo[] timeInfo = medDb.getOrderTimes(null);
		if (timeInfo != null) {
			for (int i = 0; i < timeInfo.length; i++) {
				timeList.add(timeInfo[i].street);
			}
			db.close();
			setupTimeSpinner();
		} else {
			Log.d("LGE UHEALTH ALARM",
				"UHealthSelfMedActivity::getTimeInformation->"
				+ "No time_info.");
			db.close();
		}
	}

	/**
	 * Binds formList to the layout's form spinner with a custom drop-down row. The adapter holds
	 * the list itself, so it must already be filled when this runs.
	 */
	private void setupFormSpinner() {
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::setFormSpinner");
		formSpinner = (Spinner) findViewById(R.id.sp_form);
		if (formSpinner != null) {
			ArrayAdapter adapter = new ArrayAdapter(mContext,
					android.R.layout.simple_spinner_item, formList);
			formSpinner.setAdapter(adapter);
			formSpinner.setGravity(Gravity.CENTER);
			adapter.setDropDownViewResource(R.layout.component_spinner_dropdown_item);
			formSpinner.setOnItemSelectedListener(new FormSpinnerListener(this));
		}
	}
	
	/**
	 * Same as setupFormSpinner, for routes.
	 */
	private void setupRouteSpinner() {
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::setRouteSpinner");
		routeSpinner = (Spinner) findViewById(R.id.sp_route);
		if (routeSpinner != null) {
			Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::mRouteList size : " + routeList.size());
			ArrayAdapter adapter = new ArrayAdapter(mContext,
					android.R.layout.simple_spinner_item, routeList);
			routeSpinner.setAdapter(adapter);
			routeSpinner.setGravity(Gravity.CENTER);
			adapter.setDropDownViewResource(R.layout.component_spinner_dropdown_item);
			routeSpinner.setOnItemSelectedListener(new RouteSpinnerListener(this));
		}		
	}
	
	/**
	 * Same as setupFormSpinner, for intervals.
	 */
	private void setupIntervalSpinner() {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::setIntervalSpinner");
		intervalSpinner = (Spinner) findViewById(R.id.sp_interval);
		if (intervalSpinner != null) {
			Log.d("LGE UHEALTH ALARM", 
					"UHealthSelfMedActivity::mIntervalList size : " + intervalList.size());
			ArrayAdapter adapter = new ArrayAdapter(mContext,
					android.R.layout.simple_spinner_item, intervalList);
			intervalSpinner.setAdapter(adapter);
			intervalSpinner.setGravity(Gravity.CENTER);
			adapter.setDropDownViewResource(R.layout.component_spinner_dropdown_item);
			intervalSpinner.setOnItemSelectedListener(new IntervalSpinnerListener(this));
		}
	}

	/**
	 * Same as setupFormSpinner, for order times.
	 */
	private void setupTimeSpinner() {
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::setTimeSpinner");
		timeSpinner = (Spinner) findViewById(R.id.sp_time);
		if (timeSpinner != null) {
			ArrayAdapter adapter = new ArrayAdapter(mContext,
					android.R.layout.simple_spinner_item, timeList);
			timeSpinner.setAdapter(adapter);
			timeSpinner.setGravity(Gravity.CENTER);
			adapter.setDropDownViewResource(R.layout.component_spinner_dropdown_item);
			timeSpinner.setOnItemSelectedListener(new TimeSpinnerListener(this));
		}
	}
	
	/**
	 * Needs dateHelper to be set first. It shows both dates in MMM.dd.yyyy form and registers this
	 * activity for clicks on both buttons.
	 */
	private void initDateButtons() {
		Log.d("LGE UHEALTH ALARM", 
				"UHealthSelfMedActivity::setOnClickListener");
		startDateButton = (Button) findViewById(R.id.btn_start_date_picker);
		if (startDateButton != null) {
			startDateButton.setText(
					dateHelper.formatDate(startCalendar.getTimeInMillis(), "MMM.dd.yyyy"));
			startDateButton.setOnClickListener(this);
		}

		endDateButton = (Button) findViewById(R.id.btn_end_date_picker);
		if (endDateButton != null) {
			// Default span: if today is Mar.01, the end shows Mar.30. With duration computed as
			// daysBetween plus one, this default gives 30 days when daysBetween counts the 29 days
			// between.
			endCalendar.add(Calendar.DAY_OF_MONTH, 29);
			endDateButton.setText(
					dateHelper.formatDate(endCalendar.getTimeInMillis(), "MMM.dd.yyyy"));
			endDateButton.setOnClickListener(this);
		}
		
		// Assigned even when a button is missing, so getDateText always has calendars after
		// onCreate.
		startDate = startCalendar;
		endDate = endCalendar;
	}
	
	/**
	 * Throws if value_1 is null; a null value_2 compares as different.
	 */
	private boolean isSameValue(String value_1, String value_2) {
		if (value_1.equals(value_2)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the draft fields straight into the summary views. It is called only after the next
	 * button has filled name, dose, dates and duration.
	 */
	public void showOrderSummary() {
		TextView summaryName = (TextView) findViewById(R.id.txt_order_name);
		TextView summaryDose = (TextView) findViewById(R.id.txt_order_dose);
		TextView summaryForm = (TextView) findViewById(R.id.txt_order_form);
		TextView summaryRoute = (TextView) findViewById(R.id.txt_order_route);
		TextView summaryInterval = (TextView) findViewById(R.id.txt_order_interval);
		TextView summaryTime = (TextView) findViewById(R.id.txt_order_time);
		TextView summaryStartDate = (TextView) findViewById(R.id.txt_order_start_date);
		TextView summaryDuration = (TextView) findViewById(R.id.txt_order_duration);
		TextView summaryEndDate = (TextView) findViewById(R.id.txt_order_end_date);

		summaryName.setText(draftOrder.orderName);
		summaryDose.setText(draftOrder.dose);
		summaryForm.setText(draftOrder.form);
		summaryRoute.setText(draftOrder.route);
		summaryInterval.setText(draftOrder.interval);
		summaryTime.setText(draftOrder.time);
		summaryStartDate.setText(draftOrder.startDate);
		summaryDuration.setText(draftOrder.duration);
		summaryEndDate.setText(draftOrder.endDate);
	}

	/**
	 * Builds the form, route, interval and time code tables from numbered string resources and
	 * saves each entry through MedicationDatabase. It runs on every onCreate, before any list is
	 * loaded. Every suffix from 1 to the count must exist: getIdentifier returns 0 for a missing
	 * name, and getString(0) then throws.
	 */
	public void initCodeTables() {
		SQLiteDatabase db = (new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);

		CodeName[] formCodeInfo;

		// autoSync chooses both the resource prefix and the entry count for forms, and below for
		// routes; intervals and times use a single set.
		if (UHealthService.autoSync) {
			formCodeInfo = new CodeName[vietelFormCount];
			for (int i = 0; i < vietelFormCount; i++) {
				formCodeInfo[i] = new CodeName();
				int code_id = getResources().getIdentifier("txt_viettel_form_code_" +
				 		(i + 1), "string", getPackageName());
				int name_id = getResources().getIdentifier("txt_viettel_form_name_" +
				 		(i + 1), "string", getPackageName());
				formCodeInfo[i].code = getString(code_id);
				formCodeInfo[i].name = getString(name_id);
				medDb.saveForm(formCodeInfo[i]);
			}
		} else {
			formCodeInfo = new CodeName[formCount];
			for (int i = 0; i < formCount; i++) {
				formCodeInfo[i] = new CodeName();
				int code_id = getResources().getIdentifier("txt_form_code_" +
						(i + 1), "string", getPackageName());
				int name_id = getResources().getIdentifier("txt_form_name_" +
						(i + 1), "string", getPackageName());
				formCodeInfo[i].code = getString(code_id);
				formCodeInfo[i].name = getString(name_id);
				medDb.saveForm(formCodeInfo[i]);
			}
		}

		EmailInfo[] routeCodeInfo;

		if (UHealthService.autoSync) {
			routeCodeInfo = new EmailInfo[vietelRouteCount];
			for (int i = 0; i < vietelRouteCount; i++) {
				routeCodeInfo[i] = new EmailInfo();
				int code_id = getResources().getIdentifier("txt_viettel_route_code_" +
				 		(i + 1), "string", getPackageName());
				int name_id = getResources().getIdentifier("txt_viettel_route_name_" +
				 		(i + 1), "string", getPackageName());
				routeCodeInfo[i].address = getString(code_id);
				routeCodeInfo[i].label = getString(name_id);
				medDb.saveRoute(routeCodeInfo[i]);
			}
		} else {
			routeCodeInfo = new EmailInfo[routeCount];
			for (int i = 0; i < routeCount; i++) {
				routeCodeInfo[i] = new EmailInfo();
				int code_id = getResources().getIdentifier("txt_route_code_" +
						(i + 1), "string", getPackageName());
				int name_id = getResources().getIdentifier("txt_route_name_" +
						(i + 1), "string", getPackageName());
				routeCodeInfo[i].address = getString(code_id);
				routeCodeInfo[i].label = getString(name_id);
				medDb.saveRoute(routeCodeInfo[i]);
			}
		}

		// Interval codes go into phone and names into label; the lookups above read the same
		// fields.
		PhoneInfo[] intervalInfo =
			new PhoneInfo[intervalCount];
		for (int i = 0; i < intervalCount; i++) {
			intervalInfo[i] = new PhoneInfo();
			int code_id = getResources().getIdentifier("txt_interval_code_" +
					(i + 1), "string", getPackageName());
			int name_id = getResources().getIdentifier("txt_interval_name_" +
					(i + 1), "string", getPackageName());
			intervalInfo[i].phone = getString(code_id);
			intervalInfo[i].label = getString(name_id);
			medDb.saveInterval(intervalInfo[i]);
		}

		// Order-time codes go into zip and names into street.
		AddressInfo[] timeInfo = new AddressInfo[timeCount];
		for (int i = 0; i < timeCount; i++) {
			timeInfo[i] = new AddressInfo();
			int code_id = getResources().getIdentifier("txt_time_code_" +
					(i + 1), "string", getPackageName());
			int name_id = getResources().getIdentifier("txt_time_name_" +
					(i + 1), "string", getPackageName());
			timeInfo[i].zip = getString(code_id);
			timeInfo[i].street = getString(name_id);
			medDb.saveOrderTime(timeInfo[i]);
		}

		db.close();
	}
	
	/**
	 * Dispatches every button this activity registered for. Date buttons open a picker dialog,
	 * next validates and shows the summary, and save persists and broadcasts.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_home:
			startHomeActivity();
			break;
		case R.id.btn_back:
			// Back first returns from the summary to the input step; only from the input step does
			// it close the activity.
			if (saveLayout.isShown()) {
				saveLayout.setVisibility(View.GONE);
				inputLayout.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			break;
		case R.id.btn_end_date_picker:
			// In modify mode loadMedication sets the end button text but not endCalendar, so the
			// text is parsed back into endCalendar to open the picker on the saved end date. Hours
			// and minutes are left unchanged.
			if (mMode == MODE_MODIFY) {
				long endTime = dateHelper.parseToMillis(endDateButton.getText().toString(),
		  				"MMM.dd.yyyy");
				int endYear = Integer.parseInt(dateHelper.formatDate(endTime, "yyyy"));
				int endMonth = Integer.parseInt(dateHelper.formatDate(endTime, "MM"));
				int endDay = Integer.parseInt(dateHelper.formatDate(endTime, "dd"));
				endCalendar.set(endYear, endMonth - 1, endDay);
			}
			// The trailing 3 or 4 is the type that getDateButton and getDateText use to choose
			// start or end.
			UHealthDatePickerDialog endDialog =
				new UHealthDatePickerDialog(mContext,
						endCalendar,
						4);
			endDialog.show();
			break;
		case R.id.btn_start_date_picker:
			UHealthDatePickerDialog startDialog =
				new UHealthDatePickerDialog(mContext,
						startCalendar,
						3);
			startDialog.show();
			break;
		case R.id.btn_self_med_next_to_save:
			Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::onClick btn_self_med_next_to_save");
			// In new mode the name comes from nameEdit and must be non-empty; in modify mode it
			// comes from the read-only nameText.
			if (mMode == MODE_NEW) {
				if (nameEdit.getText().toString().equals("") == true
						|| nameEdit.getText().toString() == null) {
					toast.setText(R.string.txt_self_input_medication);
					toast.show();
					return;
				}
				draftOrder.orderName = nameEdit.getText().toString();
			} else {
				draftOrder.orderName = nameText.getText().toString();
			}

			if (doseEdit.getText().toString().equals("")
					|| doseEdit.getText().toString() == null) {
				toast.setText(R.string.txt_self_input_dosage);
				toast.show();
				return;
			} else {
				// Allows at most two digits after the point. For "2.5", String.valueOf gives "2.5"
				// with the point at index 1, substring(1) is ".5" of length 2, so it is accepted.
				// For "2.125" the remainder ".125" has length 4 and is rejected. For "10", valueOf
				// gives "10.0" with the point at index 2, and "10".substring(2) is empty, so it is
				// accepted.
				double dose =
					Double.parseDouble(doseEdit.getText().toString());
				int decimalLength =
					doseEdit.getText().toString().substring(String.valueOf(dose).indexOf(".")).length();
				if (decimalLength < 4) {
					draftOrder.dose = doseEdit.getText().toString();
				} else {
					toast.setText(R.string.txt_self_input_decimal_dosage);
					toast.show();
					return;
				}
			}

			// In modify mode the start date comes from the read-only text view, since the start
			// button is hidden there.
			String startDateStr = startDateButton.getText().toString();
			if (mMode == MODE_MODIFY) {
				startDateStr = startTimeText.getText().toString();
			} 
			String endDateStr = endDateButton.getText().toString();
			// Dates are shown as MMM.dd.yyyy but stored as yyyy-MM-dd; loadMedication converts the
			// other way.
			draftOrder.startDate =
				dateHelper.convertDateFormat(startDateStr,
						"MMM.dd.yyyy",
						"yyyy-MM-dd");
			draftOrder.endDate =
				dateHelper.convertDateFormat(endDateStr,
						"MMM.dd.yyyy",
						"yyyy-MM-dd");

			// The span counts both ends: Mar.01 to Mar.30 gives daysBetween 29 and a duration of
			// 30.
			int duration = dateHelper.daysBetween(draftOrder.startDate, draftOrder.endDate);
			draftOrder.duration = String.valueOf(duration + 1);

			/* follow code is for modifying order */
			if (mMode == MODE_MODIFY) {
				// Without a loaded order there is nothing to compare or update, so the summary
				// step is not reached.
				if (savedOrder == null) {
					return;
				}
				// Name and start date are left out because they cannot be edited in modify mode;
				// if every other field matches, the user is told there is no change and stays on
				// the input step.
				if (isSameValue(savedOrder.dose, draftOrder.dose) == true &&
						isSameValue(savedOrder.formCd, draftOrder.formCd) == true &&
						isSameValue(savedOrder.routeCd, draftOrder.routeCd) == true &&
						isSameValue(savedOrder.intervalCd, draftOrder.intervalCd) == true &&
						isSameValue(savedOrder.timeCd, draftOrder.timeCd) == true &&
						isSameValue(savedOrder.endDate, draftOrder.endDate) == true) {
					Toast.makeText(this, getText(R.string.txt_no_change),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// By this point both fields have been assigned from the views, so the swap to the
			// summary layout follows.
			if (draftOrder.orderName != null && draftOrder.dose != null) {
				inputLayout.setVisibility(View.GONE);
				saveLayout.setVisibility(View.VISIBLE);
				showOrderSummary();
			}
			break;
		case R.id.btn_self_med_save:
			Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::onClick btn_self_med_save");
			// Opens its own connection and closes it before broadcasting, so the upload side reads
			// rows that are already written.
			if (draftOrder != null) {
				SQLiteDatabase db =
					(new HealthcareDbHelper(mContext)).getWritableDatabase();
				MedicationDatabase medDb = new MedicationDatabase(db);
				// An update keeps the saved order's identity, marks the row with uploadType 2 and
				// upload "N", and updates it in place. A new order uses uploadType 1 and is
				// inserted.
				if (mMode == MODE_MODIFY) {
					Log.d("LGE UHEALTH ALARM",
						"UHealthSelfMedActivity::onClick MODIFY_MODE updateSelfMedInformation");
					draftOrder.orderNo = savedOrder.orderNo;
					draftOrder.medSeqNo = savedOrder.medSeqNo;
					draftOrder.uploadType = 2;
					draftOrder.upload = "N";
					medDb.updateSelfMedication(draftOrder);
				} else {
					Log.d("LGE UHEALTH ALARM",
						"UHealthSelfMedActivity::onClick NEW_SELF_MED insertSelfMedInformation");
					draftOrder.uploadType = 1;
					medDb.insertSelfMedication(draftOrder);
				}
				db.close();

				/* Self order Upload */
				UHealthActivity.startProgressDialog(mContext, "",
						this.getString(R.string.txt_update_waiting));
				// The receiver gets the upload type; only for updates (type 2) does it also get
				// the order and sequence numbers that identify the row.
				Intent scheduleIntent = new Intent(mContext, UHealthBcastRcvr.class);
				scheduleIntent.setAction("com.wellevel.smarthealth.ACTION_SELF_MEDICATION_UPLOAD");
				scheduleIntent.putExtra("self_upload_type_no",
						draftOrder.uploadType);
				if (draftOrder.uploadType == 2) {
					scheduleIntent.putExtra("self_upload_order_no",
							draftOrder.orderNo);
					scheduleIntent.putExtra("self_upload_med_seq_no",
							draftOrder.medSeqNo);
				}
				mContext.sendBroadcast(scheduleIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * NEW_TASK with CLEAR_TOP clears activities above an existing UHealthActivity in its task; the
	 * home_icon extra is passed to that activity.
	 */
	private void startHomeActivity() {
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::startHomeActivity");
		Intent intent = new Intent(this, UHealthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("home_icon", true);
		startActivity(intent);
	}
	
	/**
	 * Switches the form to edit mode and fills it from the saved order. It needs nameEdit,
	 * doseEdit, the four spinners and the date buttons to be set up, which is why onCreate calls
	 * it last.
	 */
	private void loadMedication(String orderNo, String seqNo) {
		Log.d("LGE UHEALTH ALARM",
			"UHealthSelfMedActivity::setMedicationInformation");
		Log.d("LGE UHEALTH ALARM",
			"UHealthSelfMedActivity::setMedicationInformation orderNo : " + orderNo);
		Log.d("LGE UHEALTH ALARM",
			"UHealthSelfMedActivity::setMedicationInformation orderSeqNo : " + seqNo);

		// Name and start date become read-only: the editable views are hidden and text views are
		// shown in their place.
		nameEdit.setVisibility(View.GONE);
		startDateButton.setVisibility(View.GONE);

		nameText = (TextView) findViewById(R.id.txt_self_name);
		startTimeText = (TextView) findViewById(R.id.txt_self_start_time);
		nameText.setVisibility(View.VISIBLE);
		startTimeText.setVisibility(View.VISIBLE);

		SQLiteDatabase db =
			(new HealthcareDbHelper(this)).getWritableDatabase();
		MedicationDatabase medDb = new MedicationDatabase(db);
		savedOrder =
			medDb.findSelfMedication(orderNo, seqNo);

		// If no order matches, the views stay switched but empty, and savedOrder stays null; the
		// next button then stops before the summary.
		if (savedOrder != null) {
			String medName = savedOrder.orderName;
			nameText.setText(medName);
			String medDose = savedOrder.dose;
			doseEdit.setText(medDose);

			/* form id information */
			String formId = savedOrder.formCd;
			// Each stored code is turned back into its display name so that selectSpinnerItem can
			// find it. An unknown code yields null, which selects position 0.
			String formName = getFormName(formId);
			selectSpinnerItem(formSpinner, formName);
			
			/* route id information */
			String routeId = savedOrder.routeCd;
			String routeName = getRouteName(routeId);
			selectSpinnerItem(routeSpinner, routeName);
			
			/* interval information */
			String intervalId = savedOrder.intervalCd;
			String intervalName = getIntervalName(intervalId);
			selectSpinnerItem(intervalSpinner, intervalName);

			/* time information */
			String timeId = savedOrder.timeCd;
			String timeName = getTimeName(timeId);
			selectSpinnerItem(timeSpinner, timeName);

			// Stored yyyy-MM-dd dates are shown as MMM.dd.yyyy, the format the next button parses
			// them back from.
			String startDateStr = savedOrder.startDate;
			String endDateStr = savedOrder.endDate;
			startDateStr =
				dateHelper.convertDateFormat(startDateStr,
						"yyyy-MM-dd",
						"MMM.dd.yyyy");
			endDateStr =
				dateHelper.convertDateFormat(endDateStr,
						"yyyy-MM-dd",
						"MMM.dd.yyyy");
			startTimeText.setText(startDateStr);
			endDateButton.setText(endDateStr);
		}
		db.close();
	}

	/**
	 * Handles configuration changes in place: it records the new language and redraws both date
	 * buttons from their calendars, since MMM month names follow the locale.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("LGE UHEALTH ALARM",
			"UHealthSelfMedActivity::onConfigurationChanged");
		UHealthService.language =
			this.getResources().getConfiguration().locale.getLanguage();

		if (startDateButton != null) {
			startDateButton.setText(
					dateHelper.formatDate(startCalendar.getTimeInMillis(), "MMM.dd.yyyy"));
		}
		if (endDateButton != null) {
			endDateButton.setText(
					dateHelper.formatDate(endCalendar.getTimeInMillis(), "MMM.dd.yyyy"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Static references are cleared only if this instance still owns mContext, so a later
	 * instance's state is not wiped when an older one is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mContext == this) {
			mContext = null;
			startDate = null;
			endDate = null;
			startDateButton = null;
			endDateButton = null;
			nextToSaveButton = null;
			saveButton = null;
		}
	}

	/**
	 * Order matters: the code tables are seeded before the lists are loaded, dateHelper is created
	 * before initDateButtons, the lists exist before they are filled, and the edit views are found
	 * before loadMedication uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On tablets the orientation comes from UHealthService.screenOrientation.
		if (UHealthService.isTablet(this)) {
			setRequestedOrientation(UHealthService.screenOrientation);
		}
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::onCreate");
		// The toast sits near the top, offset 400 pixels down, so it stays above the on-screen
		// keyboard area.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 400);
		// Published through getContext and UHealthService.sharedContext for code that has no
		// instance at hand.
		mContext = this;
		UHealthService.sharedContext = mContext;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		/* Remove title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* Set layout in this acitivity */
		setContentView(R.layout.self_medication);
		inputLayout = (RelativeLayout) findViewById(R.id.order_input_layout_1);
		saveLayout = (RelativeLayout) findViewById(R.id.order_save_layout);

		Intent intent = getIntent();
		String orderNo = intent.getStringExtra("self_med_order_no");
		String seqNo = intent.getStringExtra("self_med_seq_no");
		// Both extras are needed to find a saved order; if either one is missing, the screen opens
		// in new mode.
		if (orderNo == null || seqNo == null) {
			mMode = MODE_NEW;
		} else {
			mMode = MODE_MODIFY;
		}
		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::onCreate -> mMode : " + mMode);

		// Must come before the load calls below, which read the tables it writes.
		initCodeTables();		//read code table info and save db

		Log.d("LGE UHEALTH ALARM", "UHealthSelfMedActivity::onCreate -> type : " + sType);
		// Created before initDateButtons, which formats with it right away.
		if (dateHelper == null) {
			dateHelper = new DateTimeUtils();
		}
		
		initDateButtons();
		
		Button backButton = (Button) findViewById(R.id.btn_back);
		Button homeButton = (Button) findViewById(R.id.btn_home);
		nextToSaveButton = (Button) findViewById(R.id.btn_self_med_next_to_save);
		saveButton = (Button) findViewById(R.id.btn_self_med_save);

		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		nextToSaveButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// The lists are created only once, so the load calls append to empty lists.
		if (formList == null)
			formList = new ArrayList();
		if (routeList == null)
			routeList = new ArrayList();
		if (intervalList == null)
			intervalList = new ArrayList();
		if (timeList == null)
			timeList = new ArrayList();
		// A fresh draft for each creation; in modify mode its identity fields are copied from
		// savedOrder only at save time.
		draftOrder = new SelfMedication();
		
		// Each load also builds its spinner, so all four spinners exist before loadMedication
		// selects items in them.
		loadFormList();
		loadRouteList();
		loadTimeList();
		loadIntervalList();

		nameEdit = (EditText) findViewById(R.id.edit_oder_name);
		doseEdit = (EditText) findViewById(R.id.edit_oder_dose);

		// In modify mode the order is preloaded and the next button gets change-medication
		// wording.
		if (mMode == MODE_MODIFY) {
			loadMedication(orderNo, seqNo);
			nextToSaveButton.setText(R.string.txt_change_medication);
		}
	}
}

/*
 * Feeds a Medication array into a list view, one row per element, filling each row's name, dosage
 * and direction text views. A recycled row view is reused when given; otherwise the row layout is
 * inflated. Rows whose code equals "M_1524", ignoring case, are drawn in light grey, and all
 * others in dark grey.
 */
package com.wellevel.smarthealth.phr;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevel.mydoctor.R;

class MedicationAdapter extends BaseAdapter {
	private Context context;
	private Medication[] medications;
	final UHealthPHRActivity activity;
	
	public MedicationAdapter(UHealthPHRActivity uhealthphractivity, Context context, Medication[] data) {
		super();
		
		activity = uhealthphractivity;
		this.context = context;
		this.medications = data;
	}

	@Override
	public int getCount() {
		// Null and empty arrays both give zero rows, so the list stays empty until an array with
		// elements is supplied.
		return (medications == null || medications.length == 0) ? 0 : medications.length;
	}

	@Override
	public Object getItem(int index) {
		// An index at or past the end returns null instead of throwing.
		return (medications == null || medications.length <= index) ? null : medications[index];
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// Inflate with no parent only when no recycled view was passed in.
		if(view == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row_list_phr_medication, null);
		}
		
		TextView txtMedicationName = (TextView)view.findViewById(R.id.txt_med_name);
		TextView txtMedicationDosage = (TextView)view.findViewById(R.id.txt_med_dosage);
		TextView txtMedicationDirection = (TextView)view.findViewById(R.id.txt_med_direction);
		
		if (txtMedicationName != null) {
			txtMedicationName.setText(medications[index].name);
		}
		
		if (txtMedicationDosage != null) {
			txtMedicationDosage.setText(medications[index].dosage);
		}
		
		if (txtMedicationDirection != null) {
			txtMedicationDirection.setText(medications[index].direction);
		}
		
		// Both branches set all three colors, so a recycled row never keeps the grey of the row it
		// showed before: "m_1524" still gives #B4B4B4, and any other code gives #424242.
		if(medications[index].code.equalsIgnoreCase("M_1524")){			
			
			txtMedicationName.setTextColor(Color.parseColor("#B4B4B4"));
			txtMedicationDosage.setTextColor(Color.parseColor("#B4B4B4"));
			txtMedicationDirection.setTextColor(Color.parseColor("#B4B4B4"));
		}else{
			txtMedicationName.setTextColor(Color.parseColor("#424242"));
			txtMedicationDosage.setTextColor(Color.parseColor("#424242"));
			txtMedicationDirection.setTextColor(Color.parseColor("#424242"));
		}
		return view;
	}
}

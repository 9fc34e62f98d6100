/*
 * Lists exercise record dates one per row, taking each from the records list and reformatting it
 * for display.
 */
package com.wellevel.smarthealth.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;

/**
 * Adapter for the list of exercise record dates
 */
class ExerciseRecordAdapter extends BaseAdapter {
	final UHealthExerciseActivity activity;
	
	private Context context;
	private ArrayList records;
	
	private LayoutInflater inflater;
	
	public ExerciseRecordAdapter(UHealthExerciseActivity activity, Context context, ArrayList records) {
		super();
		
		this.activity = activity;
		
		this.context = context;
		this.records = records;
		
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	@Override
	public int getCount() {
		// Records must not be null. The list is read live, so changes appear after
		// notifyDataSetChanged.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, and the date text is reset on every call.
        if (convertView == null )
            convertView = inflater.inflate(R.layout.exercise_list_item, parent, false); 
		
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        
        // Turns a timestamp in the form yyyy-MM-dd'T'HH:mm:ss into an abbreviated month, the day
        // and the year separated by dots, then the weekday in parentheses, then a 12-hour time
        // with AM or PM.
        String recordDate = dateTimeUtils.convertDateFormat(
							        		(String)this.records.get(position), 
							        		"yyyy-MM-dd'T'HH:mm:ss",
							        		"MMM.dd.yyyy '('EEE')' hh:mm a");
        
		TextView text_record_date = (TextView)convertView.findViewById(R.id.exercise_record_date);
		
		text_record_date.setText(recordDate);
		
		return convertView;
	}
	
}

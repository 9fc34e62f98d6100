/*
 * Feeds an array of ExerciseItem rows to a list view, showing each item's name, value and unit in
 * a row_list_exercise row that is inflated once and then reused.
 */
package com.wellevel.smarthealth.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevel.mydoctor.R;

/**
 * List item adapter
 */
class AerobicItemAdapter extends BaseAdapter {
	final UHealthExerciseAerobicActivity activity;
	private Context context;
	private ExerciseItem[] items;

	public AerobicItemAdapter(UHealthExerciseAerobicActivity activity, Context context, ExerciseItem[] exerciseItems) {
		super();
		
		this.activity = activity;
		this.context = context;
		this.items = exerciseItems;
	}

	@Override
	public int getCount() {
		// A null array and an empty array both give zero rows, so the list shows nothing instead
		// of failing.
		if (items != null && items.length != 0) { 
			return items.length;
		} 

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the array length returns null rather than throwing.
		if (items != null && items.length > position) { 
			return items[position];
		} 
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
		// A new row is inflated only when there is none to recycle. A recycled row keeps its three
		// text views, so only their text is reset below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_list_exercise, null);
		}
		
		TextView textItem = (TextView)convertView.findViewById(R.id.txt_item_name);
		TextView textValue = (TextView)convertView.findViewById(R.id.txt_item_value);
		TextView textUnit = (TextView)convertView.findViewById(R.id.txt_item_unit);
		
		textItem.setText(items[position].name);
		textValue.setText(items[position].value);
		textUnit.setText(items[position].unit);
		
		return convertView;
	}

}

/*
 * Opens the aerobic detail screen for a tapped exercise record. The tapped position indexes the
 * static UHealthExerciseActivity.exercises list, and that entry's date string is sent as the
 * "recordDate" extra.
 */
package com.wellevel.smarthealth.exercise;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
* Listener of exercise items
*/
class ExerciseItemClickListener implements AdapterView.OnItemClickListener {
	final UHealthExerciseActivity activity;
	
	ExerciseItemClickListener(UHealthExerciseActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // The cast needs the list to hold date strings, and the list's order must match the rows
        // on screen.
        String record_date = (String) UHealthExerciseActivity.exercises.get(position);
        Log.d("ACME UHEALTH Exercise", "UHealthExerciseActivity::mExcersiceClickListener->onItemClick : " + 
        position + ",record_date : " + record_date);

        Intent intent = new Intent(activity, UHealthExerciseAerobicActivity.class);
        intent.putExtra("recordDate", record_date);
        activity.startActivity(intent);
        
        // The record list's adapter is refreshed after the new screen is started.
        activity.adapter.notifyDataSetChanged();
    }
}

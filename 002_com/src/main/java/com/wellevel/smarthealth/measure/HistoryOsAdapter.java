/*
 * Turns an array of TargetRecord into list rows: a no-data row, or a row with the record's time
 * and one number. measureType picks both the row layout and the field shown: value for 0 and count
 * for 1. setItems swaps the array, reading one record from the database when given null.
 */
package com.wellevel.smarthealth.measure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.TargetRecord;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Objects;

class HistoryOsAdapter extends BaseAdapter {
    private final UHealthMeasureOSHistoryActivity activity;
    private Context context;
    private TargetRecord[] items;
    private int measureType = 0;

    // Without items, a single record built from the database is shown instead.
    public void setItems(TargetRecord[] items) {
        // Opens a readable database only for the fallback record and closes it before storing; the
        // adapter is not notified of the change here.
        if (items == null) {
            HealthcareDbHelper helper = new HealthcareDbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            HealthDao dao = new HealthDao(db);
            items = new TargetRecord[]{
                    new TargetRecord(Objects.requireNonNull(dao))
            };
            db.close();
        }
        this.items = items;
    }

    public HistoryOsAdapter(UHealthMeasureOSHistoryActivity activity, int _measureType, Context _context, TargetRecord[] _items)
    {
        this.activity = activity;
        measureType = _measureType;
        context = _context;
        items = _items;
    }

    @Override
    public int getCount() {
        // Both null and empty arrays give 0, which keeps the list from calling getView while items
        // is null.
        return ((items == null || items.length == 0) ? 0 : items.length);
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null rather than throwing.
        return (items == null || items.length <= position) ? null : items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // A record with value 0 and an empty name gets the no-data row instead of a
        // measurement.
        if(items[index].value == 0 && items[index].name.equals(""))
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_list_hostory_no_data, null);
        }
        else
        {
            // The layout is picked by measureType and inflated fresh on each call, ignoring the
            // recycled view.
            if(measureType == 0)
            {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_list_history_os, null);
            }
            else if(measureType == 1) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.row_list_history_pulse, null);

            }

            TextView txtMeasureTime = (TextView)view.findViewById(R.id.txt_measure_time);
            // Stays null for a measureType other than 0 or 1, so the value is then left unset.
            TextView txtValue = null;
            if(measureType == 0)
                txtValue =  (TextView)view.findViewById(R.id.txt_os);
            else if(measureType == 1)
                txtValue =  (TextView)view.findViewById(R.id.txt_pulse);

            if(txtMeasureTime != null) {
                // A new DateTimeUtils is built per row to turn the stored yyyy-MM-dd'T'HH:mm:ss
                // text into 12-hour time with AM/PM.
                DateTimeUtils dateFormatter = new DateTimeUtils();
                txtMeasureTime.setText(dateFormatter.convertDateFormat(items[index].name, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"));
            }
            if(txtValue != null) {
                StringBuffer tempValue = new StringBuffer();
                // Neither number is rounded, so the text is whatever StringBuffer.append gives for
                // its type.
                if(measureType == 0)
                    tempValue.append(items[index].value);
                else if(measureType == 1)
                    tempValue.append(items[index].count);

                txtValue.setText(tempValue.toString());
            }
        }

        return view;
    }
}

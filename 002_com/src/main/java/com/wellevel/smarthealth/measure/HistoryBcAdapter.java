/*
 * Turns an array of MeasureRecord into list rows, each either a no-data row or a row with time,
 * value and unit. The value picked depends on measureType and on the activity's unit string. The
 * time is reformatted with the activity's dateFormatter.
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
import com.wellevel.smarthealth.database.MeasureRecord;

import java.util.Objects;

class HistoryBcAdapter extends BaseAdapter {

    private final UHealthMeasureBCHistoryActivity activity;
    /**
     * 0 shows minValue or maxValue depending on the unit; 1 shows value rounded to one decimal
     * with a per-area unit; other values leave both texts empty.
     */
    private int measureType = 0;
    private Context context;
    private MeasureRecord[] items;

    // Without items, a single record built from the database is shown instead.
    public void setItems(MeasureRecord[] items) {
        // The fallback opens a readable database, builds the single record through HealthDao and
        // closes the database; nothing here redraws the list.
        if (items == null) {
            HealthcareDbHelper helper = new HealthcareDbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            HealthDao dao = new HealthDao(db);
            items = new MeasureRecord[]{
                    new MeasureRecord(Objects.requireNonNull(dao))
            };
            db.close();
        }
        this.items = items;
    }

    public HistoryBcAdapter(UHealthMeasureBCHistoryActivity activity, int _measureType, Context _context, MeasureRecord[] _items)
    {
        this.activity = activity;
        measureType = _measureType;
        context = _context;
        items = _items;
    }

    @Override
    public int getCount() {
        // Null and empty arrays both count as 0 rows, so the list does not ask getView for rows
        // while items is null.
        return ((items == null || items.length == 0) ? 0 : items.length);
    }

    @Override
    public Object getItem(int position) {
        return (items == null || items.length <= position) ? null : items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed-in view is not reused; maxValue 0
        // with an empty name selects the no-data row.
        if(items[index].maxValue == 0 && items[index].name.equals(""))
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_list_hostory_no_data, null);
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_list_history, null);

            TextView txtMeasureTime = (TextView)view.findViewById(R.id.txt_measure_time);
            TextView txtValue =  (TextView)view.findViewById(R.id.txt_value);
            TextView txtUnit =  (TextView)view.findViewById(R.id.txt_value_unit);
            if(txtMeasureTime != null) {
                // Parses the stored text as yyyy-MM-dd'T'HH:mm:ss and shows it as 12-hour time
                // with an AM/PM marker.
                txtMeasureTime.setText(activity.dateFormatter.convertDateFormat(items[index].name, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"));
            }

            if(txtValue != null && txtUnit != null) {
                StringBuffer tempValue = new StringBuffer();
                String unit = "";
                if(measureType == 0) {
                    // lbs shows the record's minValue and kg shows its maxValue; any other unit
                    // string leaves the value and unit empty.
                    if(activity.unit.equals("lbs")) {
                        tempValue.append(items[index].minValue);
                        unit = "lbs";
                    }
                    else if(activity.unit.equals("kg")) {
                        tempValue.append(items[index].maxValue);
                        unit = "kg";
                    }
                }
                else if(measureType == 1) {
                    // One-decimal rounding: 23.46 becomes 234.6, rounds to 235, and divides back
                    // to 23.5.
                    tempValue.append(Math.round(items[index].value*10)/10.0);
                    if(activity.unit.equals("lbs"))
                        unit = "lb/in\u00B2";
                    else if(activity.unit.equals("kg"))
                        unit = "kg/m\u00B2";
                }

                txtValue.setText(tempValue.toString());
                txtUnit.setText(unit);
            }
        }

        return view;
    }
}

/*
 * Turns an array of UnitRecord into list rows, each either a no-data row or a time with a
 * temperature and its unit sign. The field shown follows the activity's temperatureUnit. The time
 * is reformatted with the activity's dateHelper. setItems swaps the array, falling back to one
 * record read from the database.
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
import com.wellevel.smarthealth.database.UnitRecord;

import java.util.Objects;

class HistoryTpAdapter extends BaseAdapter {
    private final UHealthMeasureTPHistoryActivity activity;
    private Context context;
    private UnitRecord[] items;

    // Without items, a single record built from the database is shown instead.
    public void setItems(UnitRecord[] items) {
        // The database is opened only for the fallback record and closed before the record is
        // stored; the list is not redrawn here.
        if (items == null) {
            HealthcareDbHelper helper = new HealthcareDbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            HealthDao dao = new HealthDao(db);
            items = new UnitRecord[]{
                    new UnitRecord(Objects.requireNonNull(dao))
            };
            db.close();
        }
        this.items = items;
    }

    public HistoryTpAdapter(UHealthMeasureTPHistoryActivity activity, Context _context, UnitRecord[] _items)
    {
        this.activity = activity;
        context = _context;
        items = _items;
    }

    @Override
    public int getCount() {
        // Null or empty arrays give 0 rows, so getView is not called while items is null.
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
        // high 0 with an empty from text selects the no-data row; every row is inflated anew, not
        // reused.
        if(items[index].high == 0 && items[index].from.equals(""))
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
                // Parses from as yyyy-MM-dd'T'HH:mm:ss and shows 12-hour time with an AM/PM
                // marker.
                txtMeasureTime.setText(activity.dateHelper.convertDateFormat(items[index].from, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"));
            }

            if(txtValue != null && txtUnit != null) {
                StringBuffer tempValue = new StringBuffer();
                String unit = "";
                // The Fahrenheit sign shows low and the Celsius sign shows high, each rounded to
                // one decimal: 36.54 becomes 365.4, rounds to 365, then 36.5. Other unit strings
                // leave both texts empty.
                if(activity.temperatureUnit.equals("\u2109")){
                    tempValue.append(Math.round(items[index].low*10)/10.0);
                    unit = "\u2109";
                }
                else if(activity.temperatureUnit.equals("\u2103")) {
                    tempValue.append(Math.round(items[index].high*10)/10.0);
                    unit = "\u2103";
                }

                txtValue.setText(tempValue.toString());
                txtUnit.setText(unit);
            }
        }

        return view;
    }
}

/*
 * Supplies the rows of a blood pressure history list. The type given at construction decides
 * whether rows show systolic/diastolic or pulse rate. setItems replaces the record array; given
 * null, it constructs a single record from a HealthDao over a readable database and closes the
 * database afterwards. getView builds a row for each call. A placeholder record gets the no-data
 * row; otherwise it gets the bp or pulse row with its time and value text set.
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
import com.wellevel.smarthealth.database.BloodPressureRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Objects;

class BpHistoryAdapter extends BaseAdapter
{
    final UHealthMeasureBPHistoryActivity activity;
    private Context context;
    /**
     * May be null: getCount and getItem then act as if it were empty, but getView expects position
     * n to exist.
     */
    private BloodPressureRecord[] items;
    /**
     * 0 selects the blood pressure row and 1 the pulse row; any other value inflates no row, and
     * the view passed in gets only its time text set.
     */
    private int type;
    
    // Without records, a single record is built from the database.
    public void setItems(BloodPressureRecord[] m_aItems) {
        if (m_aItems == null) {
            final SQLiteDatabase readableDatabase = new HealthcareDbHelper(this.context).getReadableDatabase();
            final HealthDao healthDao = new HealthDao(readableDatabase);
            m_aItems = new BloodPressureRecord[] { new BloodPressureRecord(Objects.<HealthDao>requireNonNull(healthDao)) };
            // The database is closed once the record has been constructed, so it stays open only
            // for that constructor call.
            readableDatabase.close();
        }
        this.items = m_aItems;
    }
    
    public BpHistoryAdapter(final UHealthMeasureBPHistoryActivity activity, final int type, final Context context, final BloodPressureRecord[] items) {
        this.activity = activity;
        this.type = type;
        this.context = context;
        this.items = items;
    }
    
    /**
     * Returns 0 for a null or empty array, otherwise its length.
     */
    @Override
    public int getCount() {
        int n;
        if (this.items == null || this.items.length == 0) {
            n = 0;
        }
        else {
            n = this.items.length;
        }
        return n;
    }
    
    @Override
    public Object getItem(final int n) {
        Object item;
        // Only the upper bound is checked: a position at or past the length returns null.
        if (this.items == null || this.items.length <= n) {
            item = null;
        }
        else {
            item = this.items[n];
        }
        return item;
    }
    
    @Override
    public long getItemId(final int n) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }
    
    @Override
    public View getView(int n, final View view, final ViewGroup viewGroup) {
        // Starts as the recycled view, but a new row replaces it for a placeholder and for type 0
        // or 1.
        View view2 = view;
        // A record with systolic 0 and an empty measureTime is treated as a placeholder, and the
        // no-data row is used whatever the type.
        if (this.items[n].systolic == 0 && this.items[n].measureTime.equals("")) {
            view2 = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.row_list_hostory_no_data, (ViewGroup)null);
        }
        else {
            // type 0 shows blood pressure, type 1 shows pulse
            if (this.type == 0) {
                view2 = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.row_list_history_bp, (ViewGroup)null);
            }
            else if (this.type == 1) {
                view2 = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.row_list_history_pulse, (ViewGroup)null);
            }
            final TextView textView = (TextView)view2.findViewById(R.id.txt_measure_time);
            TextView textView2;
            if (this.type == 0) {
                textView2 = (TextView)view2.findViewById(R.id.txt_bp);
            }
            else if (this.type == 1) {
                textView2 = (TextView)view2.findViewById(R.id.txt_pulse);
            }
            else {
                textView2 = null;
            }
            if (textView != null) {
                // The stored pattern with a literal T and "hh:mm a" go to DateTimeUtils, so only a
                // 12-hour time with an AM/PM marker is shown.
                textView.setText((CharSequence)new DateTimeUtils().convertDateFormat(this.items[n].measureTime, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"));
            }
            if (textView2 != null) {
                // For type 0, systolic 120 and diastolic 80 give "120/80"; for type 1, a pulse
                // rate of 72 gives "72".
                final StringBuffer sb = new StringBuffer();
                if (this.type == 0) {
                    sb.append(this.items[n].systolic).append("/").append(this.items[n].diastolic);
                }
                else if (this.type == 1) {
                    sb.append(this.items[n].pulseRate);
                }
                textView2.setText((CharSequence)sb.toString());
            }
        }
        return view2;
    }
}

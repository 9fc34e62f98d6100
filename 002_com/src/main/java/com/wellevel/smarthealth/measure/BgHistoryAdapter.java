/*
 * Supplies the rows of a blood sugar history list from an array of BloodSugarRecord. The unit
 * comes from the owning activity's glucoseUnit field. setItems replaces the array; given null, it
 * opens a readable database, constructs one record from a HealthDao and closes the database, so
 * the list holds that single record. getView inflates a fresh row on each call. It picks a no-data
 * layout for a placeholder record and otherwise fills in the time, the value and the unit label.
 */
package com.wellevel.smarthealth.measure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.BloodSugarRecord;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.Objects;

class BgHistoryAdapter extends BaseAdapter
{
    /**
     * Owning screen; getView reads its glucoseUnit on every call to choose the unit label and the
     * value conversion.
     */
    final UHealthMeasureBGHistoryActivity activity;
    private Context context;
    /**
     * May be null: getCount then reports 0 and getItem returns null, but getView expects a
     * non-null array that holds position n.
     */
    private BloodSugarRecord[] items;
    
    // Without records, a single record is built from the database.
    public void setItems(BloodSugarRecord[] arr) {
        if (arr == null) {
            final SQLiteDatabase readableDatabase = new HealthcareDbHelper(this.context).getReadableDatabase();
            final HealthDao healthDao = new HealthDao(readableDatabase);
            arr = new BloodSugarRecord[] { new BloodSugarRecord(Objects.<HealthDao>requireNonNull(healthDao)) };
            // The database is closed as soon as the record has been constructed, so it stays open
            // only for that constructor call.
            readableDatabase.close();
        }
        this.items = arr;
    }
    
    public BgHistoryAdapter(final UHealthMeasureBGHistoryActivity activity, final Context context, final BloodSugarRecord[] items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }
    
    /**
     * Returns 0 for a null or empty array, otherwise the array length, so three records give a
     * count of 3.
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
        // Only the upper bound is checked: with 3 records, positions 3 and above return null.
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
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        Log.d("ACME UHEALTH Measure", "UHealthMeasureBGHistoryActivity::getView() - position: " + n);
        View inflate;
        // A record with bloodSugar 0.0 and an empty measureTime counts as a placeholder and gets
        // the no-data row instead of values.
        if (this.items[n].bloodSugar == 0.0 && this.items[n].measureTime.equals("")) {
            // The recycled view is ignored and a new row is inflated with no parent on every call.
            inflate = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.row_list_hostory_no_data, (ViewGroup)null);
        }
        else {
            inflate = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.row_list_history_bg, (ViewGroup)null);
            final TextView textView = (TextView)inflate.findViewById(R.id.txt_measure_time);
            final TextView textView2 = (TextView)inflate.findViewById(R.id.txt_value);
            final TextView textView3 = (TextView)inflate.findViewById(R.id.txt_value_unit);
            // The label is set only for the two known units; any other glucoseUnit leaves the
            // label text from the layout.
            if (this.activity.glucoseUnit.equals("mg/dL")) {
                textView3.setText((CharSequence)"mg/dL");
            }
            else if (this.activity.glucoseUnit.equals("mmol/L")) {
                textView3.setText((CharSequence)"mmol/L");
            }
            if (textView != null) {
                // The stored pattern with a literal T and the pattern "hh:mm a" go to
                // DateTimeUtils, so the row shows only a 12-hour time with an AM/PM marker.
                textView.setText((CharSequence)new DateTimeUtils().convertDateFormat(this.items[n].measureTime, "yyyy-MM-dd'T'HH:mm:ss", "hh:mm a"));
            }
            if (textView2 != null) {
                // Values are converted by unit, e.g. 126 mg/dL shows as 126, while in mmol/L 126 /
                // 18.0182 = 6.993, times 10 is 69.93, rounded to 70, divided by 10 is 7.0.
                if (this.activity.glucoseUnit.equals("mg/dL")) {
                    // The cast truncates rather than rounds, so a stored 126.8 shows as 126.
                    textView2.setText((CharSequence)String.valueOf((int)this.items[n].bloodSugar));
                }
                else if (this.activity.glucoseUnit.equals("mmol/L")) {
                    // mg/dL to mmol/L, rounded to one decimal place
                    textView2.setText((CharSequence)String.valueOf(Math.round(this.items[n].bloodSugar / 18.0182 * 10.0) / 10.0));
                }
            }
        }
        return inflate;
    }
}

/*
 * List adapter that draws one of six row layouts, chosen by the viewType given at construction,
 * over an untyped items list. The element class must match that type: MedicationInfo for 1 and 2,
 * EmergencyCallInfo for 3 and 4, any object for 5 (shown by its toString), and SelfMedication for
 * 6. Rows are recycled through convertView, so the branches set text, checked state and button
 * visibility explicitly instead of relying on the inflated defaults. The click and check listeners
 * it creates reach back into this adapter's context and items.
 */
package com.wellevel.smarthealth.medication;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.MedicationInfo;
import com.wellevel.smarthealth.database.SelfMedication;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;

public class MedicationListAdapter
        extends BaseAdapter
{
    /**
     * Used to inflate rows, check tablet mode, and start calls from EmergencyCallClickListener.
     */
    Context context;
    private int layoutResId;
    /**
     * Selects the branch in getView; a value outside 1 to 6 returns the inflated row without
     * filling it.
     */
    private int viewType;
    /**
     * Held by reference from the caller, so listeners that write checkState into its elements
     * change the caller's list too.
     */
    ArrayList items;
    private LayoutInflater inflater;

    public MedicationListAdapter(Context c, int layoutId, int type, ArrayList arrList)
    {
        this.context = c;
        this.layoutResId = layoutId;
        this.viewType = type;
        this.items = arrList;

        // The string is the system service name of the layout inflater.
        this.inflater = ((LayoutInflater)this.context.getSystemService("layout_inflater"));

        Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::UHealthListAdapter->mType : " + this.viewType);
        Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::UHealthListAdapter->mArrList : " + this.items);
    }

    /**
     * Returns true only when every item has checkState 1, stopping at the first item that does
     * not. For states 1, 2, 1 it returns false after the second item, and an empty list returns
     * false. Items are cast to MedicationInfo, so the list must hold that class.
     */
    public boolean isAllSelected()
    {
        Log.e("LGE UHEALTH MEDICATION", "UHealthListAdapter::isSelectedAll");

        // Also resets each visited item's selection state to its default
        Boolean isSelectAll = false;
        for (int i = 0; i < this.items.size(); i++)
        {
            isSelectAll = ((MedicationInfo)this.items.get(i)).checkState == 1;

            ((MedicationInfo)this.items.get(i)).selectedState = ((MedicationInfo)this.items.get(i)).defaultState;
            if (!isSelectAll)
                break;
        }
        return isSelectAll;
    }

    public int getCount()
    {
        return this.items.size();
    }

    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    /**
     * The row position doubles as the item id.
     */
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View inflate;
        String emergency_call_date = null;

        Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::getView->type : " + this.viewType);

        // A recycled view is reused as it is, so each branch must overwrite whatever a previous
        // item set on it.
        if (convertView == null)
            inflate = this.inflater.inflate(layoutResId, parent, false);
        else
            inflate = convertView;

        DateTimeUtils dateTimeUtils = new DateTimeUtils();

        if (this.viewType == 1)
        {
            MedicationInfo info = (MedicationInfo)this.items.get(position);

            Log.d("LGE UHEALTH MEDICATION",
                    "UHealthListAdapter::getView->drug_idx : "
                            + info.drugIdx + ",drug_name : " + info.drugName + " : " + position);

            TextView medicine_dosage_name = (TextView)inflate.findViewById(R.id.medicine_dosage_name);
            medicine_dosage_name.setText(info.drugName);

            Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::getView->info.dosg_start_date : " + info.dosgStartDate + " : " + info.dosgStartDate.length());

            // If either date is longer than 18 characters, both are treated as
            // yyyy-MM-dd'T'HH:mm:ss timestamps (19 characters) and cut to the date. Only when both
            // are 18 or shorter is the detail line blanked.
            if ((info.dosgStartDate.length() > 18) || (info.dosgEndDate.length() > 18))
            {
                String startDate = dateTimeUtils.convertDateFormat(info.dosgStartDate, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
                String endDate = dateTimeUtils.convertDateFormat(info.dosgEndDate, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");

                TextView medicine_dosage_detail = (TextView)inflate.findViewById(R.id.medicine_dosage_detail);
                // Dashes become dots, so each yyyy-MM-dd date shows as yyyy.MM.dd, and the two are
                // joined by a tilde.
                medicine_dosage_detail.setText(startDate.replace("-", ".") + " ~ " + endDate.replace("-", "."));
            }
            else
                ((TextView)inflate.findViewById(R.id.medicine_dosage_detail)).setText("");

            CheckBox medicineCheckBox = (CheckBox)inflate.findViewById(R.id.medicine_checkbox);
            // Type 1 takes its checkbox from the taken flag, which must be exactly Y
            // (case-sensitive), rather than from checkState, and it hides the taken-time text.
            medicineCheckBox.setChecked(info.takenFlag.equals("Y"));

            if (medicineCheckBox.isChecked())
                medicineCheckBox.setButtonDrawable(R.drawable.login_check_on);
            else
                medicineCheckBox.setButtonDrawable(R.drawable.login_check_off);

            TextView takenText = (TextView)inflate.findViewById(R.id.medicine_dosage_taken_time);
            takenText.setVisibility(View.GONE);
        }
        else if (this.viewType == 2)
        {
            MedicationInfo info = (MedicationInfo)this.items.get(position);

            Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::getView->TYPE_LIST_DOSAGE drug_idx : "
                    + info.drugIdx + ",drug_name : " + info.drugName
                    + ",amount_per_dosage : " + info.amountPerDosage + " : " + position);
            TextView dosageNameText = (TextView)inflate.findViewById(R.id.medicine_dosage_name);
            dosageNameText.setText(info.drugName);

            TextView dosageDetailText = (TextView)inflate.findViewById(R.id.medicine_dosage_detail);
            // Amount, unit and dosage time are joined by spaces; amount 1, unit tab and time 08:00
            // show as 1 tab 08:00.
            dosageDetailText.setText(info.amountPerDosage + " " + info.amountUnit + " " + info.dosageTime);
            dosageDetailText.setSingleLine(true);
            CheckBox medicineCheckBox = (CheckBox)inflate.findViewById(R.id.medicine_checkbox);
            // Type 2 takes its checkbox from checkState, the same field that isAllSelected reads.
            medicineCheckBox.setChecked(info.checkState == 1);

            if (medicineCheckBox.isChecked())
                medicineCheckBox.setButtonDrawable(R.drawable.login_check_on);
            else
                medicineCheckBox.setButtonDrawable(R.drawable.login_check_off);

            ImageView tablet_img = (ImageView)inflate.findViewById(R.id.medicine_tablet_img);
            // The tablet icon variant is picked by a Y flag compared without regard to case.
            if (info.tabletFlag.equalsIgnoreCase("Y"))
                tablet_img.setImageResource(R.drawable.medication_list_tablet_icon2);
            else
                tablet_img.setImageResource(R.drawable.medication_list_tablet_icon);
        }
        else if (this.viewType == 3)
        {
            EmergencyCallInfo info = (EmergencyCallInfo)this.items.get(position);
            Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::getView->TYPE_LIST_EMERGENCY_CALL name : "
                    + info.name + ", number : " + info.number + ", position : " + position + " : " + this.items.size());

            TextView emergency_call_name = (TextView)inflate.findViewById(R.id.emergency_call_name);
            emergency_call_name.setText(info.name);

            TextView emergency_call_number = (TextView)inflate.findViewById(R.id.emergency_call_number);
            emergency_call_number.setText(info.number);

            Button btn_call = (Button)inflate.findViewById(R.id.btn_call);

            // The call button is hidden on tablets; a null or empty number hides it on phones as
            // well.
            boolean isTablet = UHealthService.isTablet(this.context);

            if (isTablet)
                btn_call.setVisibility(View.GONE);
            else
                btn_call.setVisibility(View.VISIBLE);

            if ((info.number == null) || (info.number.equals("")))
                btn_call.setVisibility(View.GONE);

            // A new listener bound to this row's info replaces any listener left over from the
            // recycled row.
            btn_call.setOnClickListener(new EmergencyCallClickListener(this, info));

            Button btn_televisit = (Button)inflate.findViewById(R.id.btn_emergency_televisit);

            // Televisit is hidden when autoSync is on or the id is null or empty, and shown
            // otherwise.
            btn_televisit.setVisibility(View.VISIBLE);
            if (UHealthService.autoSync)
                btn_televisit.setVisibility(View.GONE);

            if ((info.id == null) || (info.id.equals("")))
                btn_televisit.setVisibility(View.GONE);
            else
                btn_televisit.setOnClickListener(new EmergencyTelevisitClickListener(this, info));
        }
        else if (this.viewType == 4)
        {
            EmergencyCallInfo info = (EmergencyCallInfo)this.items.get(position);
            Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::getView->TYPE_LIST_MISSED_CALL_HISTORY name : "
                    + info.name + ", date : " + info.date + ", position : " + position + " : " + this.items.size());

            TextView emergency_call_name = (TextView)inflate.findViewById(R.id.emergency_call_name);
            emergency_call_name.setText(info.name);

            TextView missed_call_date = (TextView)inflate.findViewById(R.id.emergency_call_number);
            // The timestamp is reshaped into abbreviated month, day, year, weekday in parentheses
            // and 12-hour time, and is shown in the view that holds the number in type 3.
            emergency_call_date = dateTimeUtils.convertDateFormat(info.date, "yyyy-MM-dd'T'HH:mm:ss", "MMM.dd.yyyy '('EEE')' hh:mm a");
            missed_call_date.setText(emergency_call_date);

            Button btn_call = (Button)inflate.findViewById(R.id.btn_call);
            // Missed-call rows never show a call button.
            btn_call.setVisibility(View.GONE);

            Button btn_televisit = (Button)inflate.findViewById(R.id.btn_emergency_televisit);

            btn_televisit.setVisibility(View.VISIBLE);
            if (UHealthService.autoSync)
                btn_televisit.setVisibility(View.GONE);

            // The televisit rules are the same as for type 3, but the listener starts a
            // missed-call televisit instead.
            if ((info.id == null) || (info.id.equals("")))
                btn_televisit.setVisibility(View.GONE);
            else
                btn_televisit.setOnClickListener(new MissedCallTelevisitClickListener(this, info));
        }
        else if (this.viewType == 5)
        {
            Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::getView->TYPE_LIST_SELF_MEDIFICATION");

            TextView txtSelfMedication = (TextView)inflate.findViewById(R.id.txt_self_med_list_item);
            // Type 5 items can be any object; the row shows its toString.
            txtSelfMedication.setText(this.items.get(position).toString());
        }
        else if (this.viewType == 6)
        {
            SelfMedication info = (SelfMedication)this.items.get(position);

            TextView medicine_dosage_name = (TextView)inflate.findViewById(R.id.medicine_dosage_name);
            medicine_dosage_name.setText(info.orderName);

            // Self-medication dates are not reformatted here; only their dashes are swapped for
            // dots, and both must be non-empty for the range to show.
            if ((!info.startDate.equals("")) && (!info.endDate.equals("")))
            {
                TextView medicine_dosage_date = (TextView)inflate.findViewById(R.id.medicine_dosage_date);
                medicine_dosage_date.setText(info.startDate.replace("-", ".") + " ~ " + info.endDate.replace("-", "."));
            }
            else
                ((TextView)inflate.findViewById(R.id.medicine_dosage_date)).setText("");

            CheckBox medicineCheckBox = (CheckBox)inflate.findViewById(R.id.medicine_checkbox);
            // The tag carries the position that DosageCheckChangeListener uses to find this item.
            medicineCheckBox.setTag(position);

            // A reused box takes this item's state; the drawable follows it.
            medicineCheckBox.setChecked(info.checkState == 1);
            if (medicineCheckBox.isChecked())
                medicineCheckBox.setButtonDrawable(R.drawable.login_check_on);
            else
                medicineCheckBox.setButtonDrawable(R.drawable.login_check_off);

            // The listener is attached only after the state is restored, so the setChecked above
            // does not reach this row's new listener.
            medicineCheckBox.setOnCheckedChangeListener(new DosageCheckChangeListener(this));

            medicineCheckBox.setOnClickListener(new EmptyClickListener2(this));
        }

        return inflate;
    }
}

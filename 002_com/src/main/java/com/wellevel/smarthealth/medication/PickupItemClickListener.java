/*
 * Handles a tap on a pickup list row. It flips the row's checkbox, sets the matching drawable,
 * records Y or N as the takenFlag at the same position in the activity's pickupList, and redraws
 * the list.
 */
package com.wellevel.smarthealth.medication;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.wellevel.mydoctor.R;

class PickupItemClickListener
        implements AdapterView.OnItemClickListener
{
    final UHealthMedicationPickupActivity activity;

    PickupItemClickListener(UHealthMedicationPickupActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        CheckBox medicineCheckBox = (CheckBox)v.findViewById(R.id.medicine_checkbox);

        // A row without the checkbox view is ignored.
        if (medicineCheckBox != null)
        {
            medicineCheckBox.toggle();

            if (medicineCheckBox.isChecked())
            {
                medicineCheckBox.setButtonDrawable(R.drawable.login_check_on);
                // The position indexes pickupList directly, so the list view must show pickupList
                // in the same order.
                this.activity.pickupList.get(position).takenFlag = "Y";
            }
            else
            {
                medicineCheckBox.setButtonDrawable(R.drawable.login_check_off);
                this.activity.pickupList.get(position).takenFlag = "N";
            }
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}

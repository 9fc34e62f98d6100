/*
 * Keeps a self-medication row's checkState and checkbox drawable in step with the box. Checked
 * sets 1 and the on drawable, unchecked sets 2 and the off drawable, and the adapter then redraws.
 */
package com.wellevel.smarthealth.medication;

import android.widget.CompoundButton;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.SelfMedication;

class DosageCheckChangeListener
        implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final MedicationListAdapter adapter;

    DosageCheckChangeListener(MedicationListAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The box's tag holds its row position, set in getView before this listener is attached,
        // and indexes the adapter's items.
        SelfMedication info = (SelfMedication)this.adapter.items.get(((Integer)buttonView.getTag()).intValue());

        if (isChecked)
        {
            buttonView.setButtonDrawable(R.drawable.login_check_on);
            info.checkState = 1;
        }
        else
        {
            buttonView.setButtonDrawable(R.drawable.login_check_off);
            info.checkState = 2;
        }
        this.adapter.notifyDataSetChanged();
    }
}

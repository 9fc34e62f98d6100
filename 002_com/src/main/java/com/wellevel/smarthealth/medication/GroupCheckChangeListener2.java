/*
 * Handles the dialog's select-all checkbox. It picks a target state, sets the matching drawable,
 * applies the state to every medicine through setAllChecked and redraws the list.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.widget.CompoundButton;

import com.wellevel.mydoctor.R;

class GroupCheckChangeListener2
        implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final MedicationAlertDialog dialog;

    GroupCheckChangeListener2(MedicationAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("LGE UHEALTH MEDICATION",
                "UHealthAlertDialog::Group onCheckedChanged->isChecked"
                        + isChecked);

        // If the new state already equals the list's all-selected result, it is inverted. For
        // example, a box reporting checked while all items are already checked clears them all
        // instead.
        if (isChecked == dialog.medicineAdapter.isAllSelected()) {
            isChecked = !dialog.medicineAdapter
                    .isAllSelected();
        }

        if (isChecked)
            buttonView.setButtonDrawable(R.drawable.login_check_on);
        else
            buttonView.setButtonDrawable(R.drawable.login_check_off);

        dialog.setAllChecked(isChecked);

        dialog.medicineAdapter.notifyDataSetChanged();
    }
}

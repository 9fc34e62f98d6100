/*
 * Handles a tap on a medicine row in the alert dialog. It flips the row's checkbox, stops speech
 * and writes the new state into the same position of medicineList (1 checked, 2 unchecked). It
 * then matches the header checkbox drawable to the adapter's all-selected check and redraws the
 * list.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.wellevel.mydoctor.R;

class AlertItemClickListener
        implements AdapterView.OnItemClickListener
{
    final MedicationAlertDialog dialog;

    AlertItemClickListener(MedicationAlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        CheckBox checkBox = (CheckBox)v.findViewById(R.id.medicine_checkbox);

        // A row without the checkbox view is ignored entirely, so speech is not stopped and no
        // state changes.
        if (checkBox != null)
        {
            checkBox.toggle();

            MedicationAlertDialog.stopSpeech();

            if (checkBox.isChecked())
                dialog.medicineList.get(position).checkState = 1;
            else
                dialog.medicineList.get(position).checkState = 2;

            Log.d("LGE UHEALTH MEDICATION", "UHealthAlertDialog::onItemClick : " + checkBox.isChecked());

            // The header box follows the item states after this change, so it shows on only once
            // every item is checked.
            if (dialog.medicineAdapter.isAllSelected())
            {
                dialog.medicineCheckBox.setButtonDrawable(R.drawable.login_check_on);
            }
            else
            {
                dialog.medicineCheckBox.setButtonDrawable(R.drawable.login_check_off);
            }

            dialog.medicineAdapter.notifyDataSetChanged();
        }
    }
}

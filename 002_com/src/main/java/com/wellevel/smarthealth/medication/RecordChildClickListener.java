/*
 * Handles a tap on a child row of the medication record list. When the row has a checkbox and the
 * record activity's isDisabled check passes, a checked row opens a time picker for that group and
 * child position, an unchecked row shows a hint toast, and the list redraws. In every other case a
 * warning is shown as a toast and also spoken aloud.
 */
package com.wellevel.smarthealth.medication;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.component.UHealthTimePickerDialog;
import com.wellevel.smarthealth.notify.TtsHelper;

import java.util.Calendar;

class RecordChildClickListener
        implements ExpandableListView.OnChildClickListener
{
    final UHealthMedicationRecordActivity activity;

    RecordChildClickListener(UHealthMedicationRecordActivity activity)
    {
        this.activity = activity;
    }

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        CheckBox medicineCheckBox = (CheckBox)v.findViewById(R.id.medicine_checkbox);

        // Both conditions are needed; a row without a checkbox also falls through to the warning.
        if ((medicineCheckBox != null) && (UHealthMedicationRecordActivity.isDisabled()))
        {
            if (medicineCheckBox.isChecked())
            {
                Calendar calendar = Calendar.getInstance();

                UHealthTimePickerDialog timePickerDialog = new UHealthTimePickerDialog(UHealthMedicationRecordActivity.getContext(), calendar,
                        UHealthMedicationRecordActivity.defaultType, this.activity.adapter, groupPosition, childPosition);
                timePickerDialog.show();
            }
            else
            {
                Toast.makeText(UHealthMedicationRecordActivity.getContext(), UHealthMedicationRecordActivity.getContext()
                        .getText(R.string.txt_click_check_box), Toast.LENGTH_SHORT).show();
            }
            this.activity.adapter.notifyDataSetChanged();
        }
        else
        {
            Toast.makeText(UHealthMedicationRecordActivity.getContext(), UHealthMedicationRecordActivity.getContext()
                    .getText(R.string.txt_medication_warning), Toast.LENGTH_SHORT).show();

            // Any speech already playing is stopped before the warning is spoken.
            TtsHelper.stop();
            TtsHelper.speak(null, 0, UHealthMedicationRecordActivity.getContext()
                    .getText(R.string.txt_medication_warning).toString());
        }

        // Returning false reports the click as unhandled to the list view.
        return false;
    }
}

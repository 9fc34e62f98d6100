/*
 * Reacts to a group checkbox in MedicineExpandableAdapter by settling the group's new state,
 * swapping the checkbox drawable, applying that state to the group's children and their times
 * through the adapter, and then redrawing the list.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.widget.CompoundButton;

import com.wellevel.mydoctor.R;

/**
 * Change group checkbox state
 */
class GroupCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MedicineExpandableAdapter adapter;

    private final int groupPosition;

    /** 
     * @param adapter A reference to the enclosing class
     * @param groupPosition0 The changed group position
     */
    GroupCheckChangeListener(final MedicineExpandableAdapter adapter,
                             final int groupPosition0) {
        this.adapter = adapter;
        groupPosition = groupPosition0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("ACME UHEALTH MEDICATION",
                "ExpandableListAdapter::onCheckedChanged(" + groupPosition
                        + ", " + isChecked + ")");

        // an unchanged state toggles the stored group state
        if (isChecked ==
                ((DosageGroup) adapter.groups.get(groupPosition))
                        .checked) {
            // Example: a reported true while the stored state is already true becomes false, and a
            // reported false while the stored state is false becomes true, so the group still
            // flips.
            isChecked = (((DosageGroup) adapter.groups
                    .get(groupPosition)).checked ? false : true);
        }

        if (isChecked == true) {
            buttonView.setButtonDrawable(R.drawable.login_check_on);
        } else {
            buttonView.setButtonDrawable(R.drawable.login_check_off);
        }

        // setAllChecked runs before setGroupTimeChanged, and notifyDataSetChanged comes last so
        // the list redraws from the updated data.
        adapter.setAllChecked(isChecked, groupPosition);
        adapter.setGroupTimeChanged(isChecked, groupPosition);

        adapter.notifyDataSetChanged();
    }
}

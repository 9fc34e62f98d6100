package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.util.DateTimeUtils;

/**
 * Change child checkbox state
 */
class ChildCheckClickListener implements View.OnClickListener {
    final MedicineExpandableAdapter adapter;

    private final CheckBox checkBox;
    private final int groupPosition;
    private final int childPosition;

    /**
     * @param adapter A reference to the enclosing class
     * @param checkBox0 A reference to the clicked CheckBox widget
     */
    ChildCheckClickListener(final MedicineExpandableAdapter adapter,
                            final CheckBox checkBox0,
                            final int groupPosition0,
                            final int childPosition0) {
        this.adapter = adapter;
        checkBox = checkBox0;
        groupPosition = groupPosition0;
        childPosition = childPosition0;
    }

    @Override
    public void onClick(View v) {
        Log.d("ACME UHEALTH MEDICATION",
                "ExpandableListAdapter::getChildView->onClick");

        // A CheckBox has already toggled when onClick runs, so isChecked is the new state.
        if (checkBox.isChecked()) {
            DateTimeUtils util = new DateTimeUtils();
            String timeStr = util.formatDate(System
                    .currentTimeMillis(),
                    "yyyy-MM-dd'T'HH:mm:ss");
            checkBox.setButtonDrawable(R.drawable.login_check_on);

            String changed = ((ChildItem) adapter
                    .getChild(groupPosition, childPosition)).taken_time;
            // Only the first check stamps the time. taken_time must not be null, and an empty
            // string means no time is recorded.
            if (changed.equals("")) {
                adapter.setTimeChanged(timeStr, groupPosition,
                        childPosition);
            }
        } else {
            checkBox.setButtonDrawable(R.drawable.login_check_off);
            // Clearing the time here lets a later check stamp the current time again.
            adapter.setTimeChanged("", groupPosition,
                    childPosition);
        }
        adapter.setChecked(checkBox.isChecked(),
                groupPosition, childPosition);
        // Redraw only after both the time and the checked state are stored.
        adapter.notifyDataSetChanged();
    }
}

package com.wellevel.smarthealth.medication;

import android.view.View;

/**
 * Click listener that does nothing
 */
class EmptyClickListener implements View.OnClickListener {
    final MedicineExpandableAdapter adapter;

    /** 
     * @param adapter A reference to the enclosing class
     */
    EmptyClickListener(final MedicineExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Setting this listener makes the view clickable, so its clicks stop here instead of reaching
     * its parent.
     */
    @Override
    public void onClick(View v) {
        // do nothing
    }
}

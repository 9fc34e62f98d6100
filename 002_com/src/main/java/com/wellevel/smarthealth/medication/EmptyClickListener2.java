/*
 * Click listener that does nothing; the adapter attaches it to each self-medication checkbox in
 * getView.
 */
package com.wellevel.smarthealth.medication;

import android.view.View;

class EmptyClickListener2
        implements View.OnClickListener
{
    final MedicationListAdapter adapter;

    EmptyClickListener2(MedicationListAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void onClick(View v)
    {
    }
}

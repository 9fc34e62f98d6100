/*
 * Dials an emergency contact. The number has its dashes stripped, is shown in a short toast as a
 * tel: URI, and is passed to a call intent started from the adapter's context.
 */
package com.wellevel.smarthealth.medication;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class EmergencyCallClickListener
        implements View.OnClickListener
{
    final MedicationListAdapter adapter;
    private final EmergencyCallInfo info;

    EmergencyCallClickListener(MedicationListAdapter adapter, EmergencyCallInfo info)
    {
        this.adapter = adapter;
        this.info = info;
    }

    public void onClick(View v)
    {
        Toast.makeText(this.adapter.context, "tel:" + this.info.number.replaceAll("-", ""), Toast.LENGTH_SHORT).show();
        // Dashes are removed the same way as for the toast, so a number such as 123-456 is dialled
        // as tel:123456.
        this.adapter.context.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.info.number.replaceAll("-",
                ""))));
    }
}

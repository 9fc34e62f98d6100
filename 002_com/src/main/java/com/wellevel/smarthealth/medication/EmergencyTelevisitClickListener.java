/*
 * Starts an emergency-call televisit for one contact, but only outside tutorial mode and while the
 * app is in the foreground. Any open system dialog on the alert activity is dismissed and cleared
 * first.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.view.View;

import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;

class EmergencyTelevisitClickListener
        implements View.OnClickListener
{
    final MedicationListAdapter adapter;
    private final EmergencyCallInfo info;

    EmergencyTelevisitClickListener(MedicationListAdapter adapter, EmergencyCallInfo info)
    {
        this.adapter = adapter;
        this.info = info;
    }

    public void onClick(View v)
    {
        if (!UHealthService.tutorialMode)
        {
            if (UHealthService.isUHealthForeground())
            {
                Log.d("LGE UHEALTH MEDICATION", "UHealthListAdapter::startTelevisit");

                // The static field is set to null after dismissal, so this null check and any like
                // it see the dialog as gone.
                if (UHealthAlertActivity.systemDialog != null)
                {
                    UHealthAlertActivity.systemDialog.dismiss();
                    UHealthAlertActivity.systemDialog = null;
                }

                UHealthActivity uHealthActivity = new UHealthActivity();
                // The contact's id, name, extra and number are passed with the tag emergencyCall.
                uHealthActivity.startTelevisit(this.info.id, this.info.name, this.info.extra, this.info.number, null, "emergencyCall", null);
            }
        }
    }
}

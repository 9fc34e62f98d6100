/*
 * Starts a missed-call televisit for one history entry. It runs only outside tutorial mode and
 * while the app is in the foreground, and it first dismisses the alert activity's retry dialog.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;
import android.view.View;

import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;

class MissedCallTelevisitClickListener
        implements View.OnClickListener
{
    final MedicationListAdapter adapter;
    private final EmergencyCallInfo info;

    MissedCallTelevisitClickListener( MedicationListAdapter adapter, EmergencyCallInfo info)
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

                // Unlike the emergency listener, this one dismisses the static retry dialog but
                // does not clear the field.
                UHealthAlertActivity.retryDialog.dismiss();

                UHealthActivity uHealthActivity = new UHealthActivity();
                // The arguments match the emergency televisit, but the tag is missedCall.
                uHealthActivity.startTelevisit(this.info.id, this.info.name, this.info.extra, this.info.number, null, "missedCall", null);
            }
        }
    }
}

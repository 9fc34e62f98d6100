/*
 * Runnable that saves the pickup activity's state by calling savePickup when it runs, on whichever
 * thread runs it.
 */
package com.wellevel.smarthealth.medication;

class PickupRefreshRunnable
        implements Runnable
{
    final UHealthMedicationPickupActivity activity;

    PickupRefreshRunnable(UHealthMedicationPickupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.savePickup();
    }
}

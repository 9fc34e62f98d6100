/*
 * Holds one emergency-contact or missed-call entry as name, number, date, id and extra strings,
 * together with the dialog it belongs to.
 */
package com.wellevel.smarthealth.medication;

import android.util.Log;

public class EmergencyCallInfo
{
    final MedicationAlertDialog dialog;

    public String name;
    public String number;
    public String date;
    public String id;
    public String extra;

    /**
     * The short form sets all five strings to empty rather than null.
     */
    public EmergencyCallInfo(MedicationAlertDialog dialog)
    {
        this.dialog = dialog;

        Log.d("LGE UHEALTH MEDICATION", "UHealthAlertDialog::EmergencyCallInfo");

        this.name = "";
        this.number = "";
        this.date = "";
        this.id = "";
        this.extra = "";
    }

    /**
     * The parameter order puts id and extra before date, which differs from the field order, so
     * callers must pass date last.
     */
    public EmergencyCallInfo(MedicationAlertDialog dialog, String name, String number, String id, String extra, String date)
    {
        this.dialog = dialog;

        Log.d("LGE UHEALTH MEDICATION", "UHealthAlertDialog::EmergencyCallInfo : name : " + name + " , number : " + number + ", id : " + id + " , date : " + date);

        this.name = name;
        this.number = number;
        this.date = date;
        this.id = id;
        this.extra = extra;
    }
}

/*
 * Reacts to a facility being picked in the manual input dialog's spinner. It opens the health
 * database and asks HealthDao for the code stored for the chosen facility name. That code goes
 * into the owner's mFacilityCode, or G_082001 when none is found. The free-text other-facility
 * field is then shown for G_082001 and hidden for any other code.
 */
package com.wellevel.smarthealth.component;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.HealthDao;
import com.wellevel.smarthealth.database.HealthcareDbHelper;
import com.wellevel.smarthealth.database.ProfileRecord;

class FacilitySelectListener implements AdapterView.OnItemSelectedListener
{
    final UHealthManualInputDialog owner;

    /**
     * Instantiates a new On item select listener.
     */
    FacilitySelectListener(UHealthManualInputDialog dialog) {
        owner = dialog;
    }

    /**
     * @see AdapterView.OnItemSelectedListener#onItemSelected(AdapterView, View, int, long)
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        SQLiteDatabase db;
        HealthcareDbHelper healthcare;
        ProfileRecord data;
        String admission, otherFacility;
        Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::onClick->onItemSelected position : " + position);

        // A new helper and writable database are opened on every selection and closed once the
        // single lookup is done.
        healthcare = new HealthcareDbHelper(UHealthManualInputDialog.mContext);
        db = healthcare.getWritableDatabase();
        HealthDao dao = new HealthDao(db);
        data = new ProfileRecord(dao);
        // position indexes mFacility, so that array must match the spinner entries in order.
        admission = dao.queryFacilityCode(owner.mFacility[position]);
        // Example: a name with a stored code sets both the record's note and mFacilityCode. A name
        // without one leaves the note untouched and selects G_082001, which also reveals the
        // other-facility field.
        if (admission != null) {
            data.note = admission;
            owner.mFacilityCode = admission;
        } else {
            owner.mFacilityCode = "G_082001";
        }

        db.close();

        otherFacility = owner.mFacilityCode;
        if ((otherFacility == null) || (owner.mFacilityCode.equals("G_082001")))
            owner.findViewById(R.id.edt_other_facility).setVisibility(View.VISIBLE);
        else
            owner.findViewById(R.id.edt_other_facility).setVisibility(View.GONE);

        // Recorded after the code lookup, so mSelectedFacility and mFacilityCode always refer to the
        // same entry.
        owner.mSelectedFacility = position;
    }

    /**
     * @see AdapterView.OnItemSelectedListener#onNothingSelected(AdapterView)
     */
    public void onNothingSelected(AdapterView<?> parent)
    {
        Log.d("LGE UHEALTH MANUALINPUT", "UHealthComponentManualInputDialog::onClick->onNothingSelected");
    }
}

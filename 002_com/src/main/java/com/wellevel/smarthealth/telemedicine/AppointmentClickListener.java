/*
 * Handles a tap on an appointment row. An appointment dated today starts a televisit through the
 * main activity's instance, and one on any other day shows a toast saying the visit is not
 * available now.
 */
package com.wellevel.smarthealth.telemedicine;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthActivity;
import com.wellevel.smarthealth.UHealthService;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.util.DateTimeUtils;

class AppointmentClickListener implements AdapterView.OnItemClickListener {
    final UHealthTelemedicineActivity activity;

    AppointmentClickListener(UHealthTelemedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int pos, long id) {
        // The row position indexes the activity's appointments list directly, so the adapter's
        // rows must line up with that list.
        Appointment appointment = (Appointment) activity.appointments.get(pos);
        DateTimeUtils dateTimeUtils = new DateTimeUtils();
        // Only the first 10 characters, the yyyy-MM-dd date, are compared. serviceDt must
        // therefore start with the same date format.
        String formattedDate = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");

        // Only today's appointments can be joined
        if (appointment != null && formattedDate.substring(0, 10).equals(appointment.serviceDt.substring(0, 10))) {
            // In tutorial mode a tap on today's appointment does nothing; otherwise the call
            // passes only the appointment number, the emergencyCall type and this screen's
            // context.
            if (!UHealthService.tutorialMode) {
                ((UHealthActivity) UHealthActivity.getInstance()).startTelevisit(null, null, null, null, appointment.appointmentNo, "emergencyCall", UHealthTelemedicineActivity.context);
            }
        } else if (appointment != null && !formattedDate.substring(0, 10).equals(appointment.serviceDt.substring(0, 10))) {
            // A null appointment matches neither branch, so such a tap is ignored.
            Toast toast = Toast.makeText(UHealthTelemedicineActivity.context, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 600);
            toast.setText(activity.getString(R.string.txt_not_now_available));
            toast.show();
        }
    }
}

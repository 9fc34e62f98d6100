/*
 * Builds a GmtTime snapshot of the current GMT date and time, plus the local zone's offset from
 * GMT. The offset is found by subtracting GMT calendar fields from local Date fields, then
 * correcting the hour by 24 when the two fall on different days.
 */
package com.lge.uhealth.system;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GmtTimeProvider {

    public GmtTime getGmtTime() {
        GmtTime mGmtTime = new GmtTime();
        Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date localDate = new Date();

        mGmtTime.second = localDate.getSeconds();

        mGmtTime.hour = gmtCalendar.get(Calendar.HOUR_OF_DAY);
        mGmtTime.minute = gmtCalendar.get(Calendar.MINUTE);

        mGmtTime.day = gmtCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH and Date.getMonth are zero-based, so 1 is added to give 1 to 12.
        mGmtTime.month = gmtCalendar.get(Calendar.MONTH) + 1;
        mGmtTime.year = gmtCalendar.get(Calendar.YEAR);

        //utcHour + utcHourOffset = localHour
        int localHour = localDate.getHours();
        int localMinute = localDate.getMinutes();
        int localDay = localDate.getDate();
        int localMonth = localDate.getMonth() + 1;

        mGmtTime.hourOffset = localHour - mGmtTime.hour;
        // The two parts may differ in sign yet add up correctly: local 10:10 against GMT 04:40
        // gives hourOffset 6 and minuteOffset -30, which is +5:30.
        mGmtTime.minuteOffset = localMinute - mGmtTime.minute;

        // Correct the hour offset when local time and GMT fall on different days
        if (localDay > mGmtTime.day) {
            if (localMonth != mGmtTime.month) {
                mGmtTime.hourOffset -= 24;
            } else {
                // Example: local 02:00 on the 5th with GMT 17:00 on the 4th gives 2 - 17 = -15,
                // and adding 24 gives 9.
                mGmtTime.hourOffset += 24;
            }
        } else if (localDay < mGmtTime.day) {
            if (localMonth != mGmtTime.month) {
                // Example: local 03:00 on Mar 1 with GMT 18:00 on Feb 28 gives -15; day 1 is less
                // than 28 across months, so 24 is added, giving 9.
                mGmtTime.hourOffset += 24;
            } else {
                mGmtTime.hourOffset -= 24;
            }
        }
        Log.d("LGE UHEALTH LIB", "UHealthSys::getGMTTime-> " + String.valueOf(mGmtTime.year)+ "-" + String.format("%02d", mGmtTime.month) + "-" + String.format("%02d", mGmtTime.day)
                + "T" +
                String.format("%02d", mGmtTime.hour) + ":" + String.format("%02d", mGmtTime.minute)+ ":" + String.format("%02d", mGmtTime.second) + "_"
                + String.format("%02d", mGmtTime.hourOffset) + ":" + String.format("%02d", mGmtTime.minuteOffset));

        return mGmtTime;
    }


}

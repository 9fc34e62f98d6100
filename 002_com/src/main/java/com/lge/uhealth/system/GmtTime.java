package com.lge.uhealth.system;

/**
 * A GMT date and time, with the offset of local time from it (local = GMT + hourOffset:minuteOffset).
 */
public class GmtTime {
    public int year, month, day, hour, minute, second;
    public int hourOffset, minuteOffset;
}

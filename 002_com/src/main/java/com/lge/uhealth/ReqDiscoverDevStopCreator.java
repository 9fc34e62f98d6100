/*
 * Reads one int, trp, from a Parcel into a new UHealthAction.UHealthActionReqDiscoverDevStop. The
 * generic Creator methods call the typed reader and array factory.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqDiscoverDevStopCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqDiscoverDevStop readReqDiscoverDevStop(Parcel parcel)
    {
        UHealthAction.UHealthActionReqDiscoverDevStop uhealthactionreqdiscoverdevstop = new UHealthAction.UHealthActionReqDiscoverDevStop();
        uhealthactionreqdiscoverdevstop.trp = parcel.readInt();
        return uhealthactionreqdiscoverdevstop;
    }

    public UHealthAction.UHealthActionReqDiscoverDevStop[] newReqDiscoverDevStopArray(int i)
    {
        // Returns an array of i null entries for Parcel to fill, and a negative size throws
        // NegativeArraySizeException.
        return new UHealthAction.UHealthActionReqDiscoverDevStop[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqDiscoverDevStop(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqDiscoverDevStopArray(i);
    }
}

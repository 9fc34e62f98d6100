/*
 * Unpacks a UHealthAction.UHealthActionReqDiscoverDev from a Parcel: three ints, trp, spec and
 * mode, and then two strings, name and addr. createFromParcel and newArray only forward to the
 * typed methods.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqDiscoverDevCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqDiscoverDev readReqDiscoverDev(Parcel parcel)
    {
        UHealthAction.UHealthActionReqDiscoverDev uhealthactionreqdiscoverdev = new UHealthAction.UHealthActionReqDiscoverDev();
        // The three ints share one type, so a writer that emits them in another order gives wrong
        // values without any exception.
        uhealthactionreqdiscoverdev.trp = parcel.readInt();
        uhealthactionreqdiscoverdev.spec = parcel.readInt();
        uhealthactionreqdiscoverdev.mode = parcel.readInt();
        // readString can return null, so name and addr may be null.
        uhealthactionreqdiscoverdev.name = parcel.readString();
        uhealthactionreqdiscoverdev.addr = parcel.readString();
        return uhealthactionreqdiscoverdev;
    }

    public UHealthAction.UHealthActionReqDiscoverDev[] newReqDiscoverDevArray(int i)
    {
        return new UHealthAction.UHealthActionReqDiscoverDev[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqDiscoverDev(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqDiscoverDevArray(i);
    }
}

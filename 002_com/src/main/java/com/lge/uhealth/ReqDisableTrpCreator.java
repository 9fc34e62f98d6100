/*
 * Restores a UHealthAction.UHealthActionReqDisableTrp from a Parcel by reading its single int trp.
 * createFromParcel and newArray are thin wrappers over the typed reader and array factory.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqDisableTrpCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqDisableTrp readReqDisableTrp(Parcel parcel)
    {
        UHealthAction.UHealthActionReqDisableTrp uhealthactionreqdisabletrp = new UHealthAction.UHealthActionReqDisableTrp();
        // Reads one 32-bit int at the parcel's current position and moves the position past it for
        // any data that follows.
        uhealthactionreqdisabletrp.trp = parcel.readInt();
        return uhealthactionreqdisabletrp;
    }

    public UHealthAction.UHealthActionReqDisableTrp[] newReqDisableTrpArray(int i)
    {
        return new UHealthAction.UHealthActionReqDisableTrp[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqDisableTrp(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqDisableTrpArray(i);
    }
}

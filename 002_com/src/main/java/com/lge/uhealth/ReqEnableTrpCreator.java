/*
 * Builds a UHealthAction.UHealthActionReqEnableTrp from a Parcel by reading the int trp and then
 * the string svcName. createFromParcel and newArray forward to the typed methods.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqEnableTrpCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqEnableTrp readReqEnableTrp(Parcel parcel)
    {
        UHealthAction.UHealthActionReqEnableTrp uhealthactionreqenabletrp = new UHealthAction.UHealthActionReqEnableTrp();
        uhealthactionreqenabletrp.trp = parcel.readInt();
        // svcName may be null, because readString returns null where the writer wrote a null
        // string.
        uhealthactionreqenabletrp.svcName = parcel.readString();
        return uhealthactionreqenabletrp;
    }

    public UHealthAction.UHealthActionReqEnableTrp[] newReqEnableTrpArray(int i)
    {
        return new UHealthAction.UHealthActionReqEnableTrp[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqEnableTrp(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqEnableTrpArray(i);
    }
}

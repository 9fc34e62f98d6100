/*
 * Rebuilds a UHealthAction.UHealthActionReqRegisterDevStop from a Parcel holding two strings, addr
 * and then name. createFromParcel and newArray forward to the typed reader and array factory.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqRegisterDevStopCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqRegisterDevStop readReqRegisterDevStop(Parcel parcel)
    {
        UHealthAction.UHealthActionReqRegisterDevStop uhealthactionreqregisterdevstop = new UHealthAction.UHealthActionReqRegisterDevStop();
        // Both fields are strings, so swapping the reads raises no error but exchanges addr and
        // name. Either one may be null.
        uhealthactionreqregisterdevstop.addr = parcel.readString();
        uhealthactionreqregisterdevstop.name = parcel.readString();
        return uhealthactionreqregisterdevstop;
    }

    public UHealthAction.UHealthActionReqRegisterDevStop[] newReqRegisterDevStopArray(int i)
    {
        return new UHealthAction.UHealthActionReqRegisterDevStop[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqRegisterDevStop(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqRegisterDevStopArray(i);
    }
}

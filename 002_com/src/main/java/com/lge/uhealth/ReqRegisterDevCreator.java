package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator for UHealthActionReqRegisterDev. Its layout matches UHealthActionReqReadMsr field
 * for field.
 */
class ReqRegisterDevCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqRegisterDev readReqRegisterDev(Parcel parcel)
    {
        UHealthAction.UHealthActionReqRegisterDev uhealthactionreqregisterdev = new UHealthAction.UHealthActionReqRegisterDev();
        // The order is int, int, string, string, string, int. mode is read after the strings,
        // and reordering shifts every later field.
        uhealthactionreqregisterdev.trp = parcel.readInt();
        uhealthactionreqregisterdev.spec = parcel.readInt();
        // addr, name and sec may each be null.
        uhealthactionreqregisterdev.addr = parcel.readString();
        uhealthactionreqregisterdev.name = parcel.readString();
        uhealthactionreqregisterdev.sec = parcel.readString();
        uhealthactionreqregisterdev.mode = parcel.readInt();
        return uhealthactionreqregisterdev;
    }

    public UHealthAction.UHealthActionReqRegisterDev[] newReqRegisterDevArray(int i)
    {
        return new UHealthAction.UHealthActionReqRegisterDev[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqRegisterDev(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqRegisterDevArray(i);
    }
}

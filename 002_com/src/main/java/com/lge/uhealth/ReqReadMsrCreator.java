package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator for UHealthActionReqReadMsr.
 */
class ReqReadMsrCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqReadMsr readReqReadMsr(Parcel parcel)
    {
        UHealthAction.UHealthActionReqReadMsr uhealthactionreqreadmsr = new UHealthAction.UHealthActionReqReadMsr();
        // The order is int, int, string, string, string, int. type comes last, after the
        // three strings, and any change must match the write order.
        uhealthactionreqreadmsr.trp = parcel.readInt();
        uhealthactionreqreadmsr.spec = parcel.readInt();
        // Any of the three strings may be null.
        uhealthactionreqreadmsr.addr = parcel.readString();
        uhealthactionreqreadmsr.name = parcel.readString();
        uhealthactionreqreadmsr.sec = parcel.readString();
        uhealthactionreqreadmsr.type = parcel.readInt();
        return uhealthactionreqreadmsr;
    }

    public UHealthAction.UHealthActionReqReadMsr[] newReqReadMsrArray(int i)
    {
        return new UHealthAction.UHealthActionReqReadMsr[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqReadMsr(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqReadMsrArray(i);
    }
}

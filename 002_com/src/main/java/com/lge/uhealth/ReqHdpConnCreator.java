package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqHdpConnCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqHdpConn readReqHdpConn(Parcel parcel)
    {
        UHealthAction.UHealthActionReqHdpConn uhealthactionreqhdpconn = new UHealthAction.UHealthActionReqHdpConn();
        // The int dataType is read before the string addr. The order must match how the
        // parcel was written.
        uhealthactionreqhdpconn.dataType = parcel.readInt();
        // readString may return null here.
        uhealthactionreqhdpconn.addr = parcel.readString();
        return uhealthactionreqhdpconn;
    }

    public UHealthAction.UHealthActionReqHdpConn[] newReqHdpConnArray(int i)
    {
        return new UHealthAction.UHealthActionReqHdpConn[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqHdpConn(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqHdpConnArray(i);
    }
}

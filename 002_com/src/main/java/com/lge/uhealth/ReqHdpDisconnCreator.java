/*
 * Restores a UHealthAction.UHealthActionReqHdpDisconn whose only field is the int chl, read from a
 * Parcel. The Creator methods forward to the typed versions.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqHdpDisconnCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqHdpDisconn readReqHdpDisconn(Parcel parcel)
    {
        UHealthAction.UHealthActionReqHdpDisconn uhealthactionreqhdpdisconn = new UHealthAction.UHealthActionReqHdpDisconn();
        uhealthactionreqhdpdisconn.chl = parcel.readInt();
        return uhealthactionreqhdpdisconn;
    }

    public UHealthAction.UHealthActionReqHdpDisconn[] newReqHdpDisconnArray(int i)
    {
        // Every slot starts null, and a negative i throws NegativeArraySizeException.
        return new UHealthAction.UHealthActionReqHdpDisconn[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqHdpDisconn(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqHdpDisconnArray(i);
    }
}

/*
 * Reads the single int dataType from a Parcel into a new UHealthAction.UHealthActionReqHdpEnable.
 * createFromParcel and newArray call the typed reader and array factory.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqHdpEnableCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqHdpEnable readReqHdpEnable(Parcel parcel)
    {
        UHealthAction.UHealthActionReqHdpEnable uhealthactionreqhdpenable = new UHealthAction.UHealthActionReqHdpEnable();
        uhealthactionreqhdpenable.dataType = parcel.readInt();
        return uhealthactionreqhdpenable;
    }

    public UHealthAction.UHealthActionReqHdpEnable[] newReqHdpEnableArray(int i)
    {
        return new UHealthAction.UHealthActionReqHdpEnable[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        // Because the Creator is a raw type, the result is typed as Object. A caller needing
        // UHealthActionReqHdpEnable must cast it or call readReqHdpEnable directly.
        return readReqHdpEnable(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqHdpEnableArray(i);
    }
}

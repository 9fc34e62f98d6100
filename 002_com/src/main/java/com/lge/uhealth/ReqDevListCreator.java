/*
 * Turns a Parcel holding one int, trp, into a UHealthAction.UHealthActionReqDevList. The generic
 * Creator methods forward to the typed ones.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqDevListCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqDevList readReqDevList(Parcel parcel)
    {
        UHealthAction.UHealthActionReqDevList uhealthactionreqdevlist = new UHealthAction.UHealthActionReqDevList();
        uhealthactionreqdevlist.trp = parcel.readInt();
        return uhealthactionreqdevlist;
    }

    public UHealthAction.UHealthActionReqDevList[] newReqDevListArray(int i)
    {
        return new UHealthAction.UHealthActionReqDevList[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqDevList(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        // The declared return is Object[], but the array at runtime is UHealthActionReqDevList[],
        // so a cast back to that type succeeds.
        return newReqDevListArray(i);
    }
}

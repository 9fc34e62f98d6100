/*
 * Rebuilds a UHealthAction.UHealthActionReqInit from a Parcel holding two ints, prot and then
 * communication. The generic createFromParcel and newArray forward to the typed reader and array
 * factory.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqInitCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqInit readReqInit(Parcel parcel)
    {
        UHealthAction.UHealthActionReqInit uhealthactionreqinit = new UHealthAction.UHealthActionReqInit();
        // There are two ints in sequence. Swapping the reads raises no error but exchanges
        // prot and communication.
        uhealthactionreqinit.prot = parcel.readInt();
        uhealthactionreqinit.communication = parcel.readInt();
        return uhealthactionreqinit;
    }

    public UHealthAction.UHealthActionReqInit[] newReqInitArray(int i)
    {
        return new UHealthAction.UHealthActionReqInit[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        // The raw Creator type makes this return Object, so readReqInit is the way to get a
        // UHealthActionReqInit without a cast.
        return readReqInit(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqInitArray(i);
    }
}

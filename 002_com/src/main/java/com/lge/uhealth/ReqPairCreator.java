/*
 * Turns a Parcel holding one string, addr, into a UHealthAction.UHealthActionReqPair.
 * createFromParcel and newArray are thin wrappers over the typed methods.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqPairCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqPair readReqPair(Parcel parcel)
    {
        UHealthAction.UHealthActionReqPair uhealthactionreqpair = new UHealthAction.UHealthActionReqPair();
        // This is the only field. readString may return null, so addr can be null.
        uhealthactionreqpair.addr = parcel.readString();
        return uhealthactionreqpair;
    }

    public UHealthAction.UHealthActionReqPair[] newReqPairArray(int i)
    {
        // Gives i null entries of type UHealthActionReqPair, and a negative i throws
        // NegativeArraySizeException.
        return new UHealthAction.UHealthActionReqPair[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqPair(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqPairArray(i);
    }
}

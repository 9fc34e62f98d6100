/*
 * Rebuilds a UHealthAction.UHealthActionEvReadMsr from a Parcel, whose whole payload is the int
 * result. createFromParcel and newArray forward to the typed reader and array factory.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class EvReadMsrCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionEvReadMsr readEvReadMsr(Parcel parcel)
    {
        UHealthAction.UHealthActionEvReadMsr uhealthactionevreadmsr = new UHealthAction.UHealthActionEvReadMsr();
        uhealthactionevreadmsr.result = parcel.readInt();
        return uhealthactionevreadmsr;
    }

    public UHealthAction.UHealthActionEvReadMsr[] newEvReadMsrArray(int i)
    {
        // The array holds i null slots, and a negative i throws NegativeArraySizeException.
        return new UHealthAction.UHealthActionEvReadMsr[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readEvReadMsr(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newEvReadMsrArray(i);
    }
}

/*
 * Rebuilds a UHealthAction.UHealthActionEvPairingComplete from a Parcel by reading addr, name and
 * result in that order. The untyped createFromParcel and newArray required by Parcelable.Creator
 * only forward to the typed methods.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class EvPairingCompleteCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionEvPairingComplete readEvPairingComplete(Parcel parcel)
    {
        UHealthAction.UHealthActionEvPairingComplete uhealthactionevpairingcomplete = new UHealthAction.UHealthActionEvPairingComplete();
        // The two strings come before the int, so the writer must emit addr, name, result in this
        // order or every field shifts.
        uhealthactionevpairingcomplete.addr = parcel.readString();
        uhealthactionevpairingcomplete.name = parcel.readString();
        uhealthactionevpairingcomplete.result = parcel.readInt();
        return uhealthactionevpairingcomplete;
    }

    public UHealthAction.UHealthActionEvPairingComplete[] newEvPairingCompleteArray(int i)
    {
        return new UHealthAction.UHealthActionEvPairingComplete[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readEvPairingComplete(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newEvPairingCompleteArray(i);
    }
}

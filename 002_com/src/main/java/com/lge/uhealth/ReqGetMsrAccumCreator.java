/*
 * Rebuilds a UHealthAction.UHealthActionReqGetMsrAccum from a Parcel holding two ints, devId and
 * then spec. The untyped createFromParcel and newArray required by Parcelable.Creator delegate to
 * the typed reader and array factory.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqGetMsrAccumCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqGetMsrAccum readReqGetMsrAccum(Parcel parcel)
    {
        UHealthAction.UHealthActionReqGetMsrAccum uhealthactionreqgetmsraccum = new UHealthAction.UHealthActionReqGetMsrAccum();
        // Both fields are ints, so swapping these reads raises no error. It silently exchanges
        // devId and spec.
        uhealthactionreqgetmsraccum.devId = parcel.readInt();
        uhealthactionreqgetmsraccum.spec = parcel.readInt();
        return uhealthactionreqgetmsraccum;
    }

    public UHealthAction.UHealthActionReqGetMsrAccum[] newReqGetMsrAccumArray(int i)
    {
        return new UHealthAction.UHealthActionReqGetMsrAccum[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqGetMsrAccum(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        // The declared type is Object[], but the array created is UHealthActionReqGetMsrAccum[],
        // so a cast back succeeds.
        return newReqGetMsrAccumArray(i);
    }
}

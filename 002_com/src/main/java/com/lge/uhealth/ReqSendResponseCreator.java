/*
 * Restores a UHealthAction.UHealthActionReqSendResponse from a Parcel by reading its int value.
 * The generic Creator methods call the typed reader and array factory.
 */
package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

class ReqSendResponseCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqSendResponse readReqSendResponse(Parcel parcel)
    {
        UHealthAction.UHealthActionReqSendResponse uhealthactionreqsendresponse = new UHealthAction.UHealthActionReqSendResponse();
        // value is the whole payload: one int read from the current parcel position.
        uhealthactionreqsendresponse.value = parcel.readInt();
        return uhealthactionreqsendresponse;
    }

    public UHealthAction.UHealthActionReqSendResponse[] newReqSendResponseArray(int i)
    {
        // Allocates i null slots for Parcel to fill, and a negative size throws
        // NegativeArraySizeException.
        return new UHealthAction.UHealthActionReqSendResponse[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqSendResponse(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqSendResponseArray(i);
    }
}

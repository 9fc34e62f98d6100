package com.lge.uhealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator for UHealthActionReqRegisterDev. Its layout matches UHealthActionReqReadMsr field
 * for field.
 */
class ReqRegisterDevCreator implements Parcelable.Creator
{
    public UHealthAction.UHealthActionReqRegisterDev readReqRegisterDev(Parcel parcel)
    {
        UHealthAction.UHealthActionReqRegisterDev uhealthactionreqregisterdev = new UHealthAction.UHealthActionReqRegisterDev();
        // The order is int, int, string, string, string, int. userIndex is read after the strings,
        // and reordering shifts every later field.
        uhealthactionreqregisterdev.transportType = parcel.readInt();
        uhealthactionreqregisterdev.deviceType = parcel.readInt();
        // deviceAddress, deviceName and deviceSerial may each be null.
        uhealthactionreqregisterdev.deviceAddress = parcel.readString();
        uhealthactionreqregisterdev.deviceName = parcel.readString();
        uhealthactionreqregisterdev.deviceSerial = parcel.readString();
        uhealthactionreqregisterdev.userIndex = parcel.readInt();
        return uhealthactionreqregisterdev;
    }

    public UHealthAction.UHealthActionReqRegisterDev[] newReqRegisterDevArray(int i)
    {
        return new UHealthAction.UHealthActionReqRegisterDev[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readReqRegisterDev(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newReqRegisterDevArray(i);
    }
}

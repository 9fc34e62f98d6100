/*
 * Holds one saved service UUID and name, kept by disableService() so enableService() can restart
 * that server.
 */
package com.lge.uhealth.bluetooth;

import java.util.UUID;

class UHealthBluetoothRfcomm$Service
{
    public UUID uuid;
    public String name;
    final UHealthBluetoothRfcomm rfcomm;

    UHealthBluetoothRfcomm$Service(UHealthBluetoothRfcomm uhealthbluetoothrfcomm)
    {
        rfcomm = uhealthbluetoothrfcomm;
    }
}

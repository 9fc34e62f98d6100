/*
 * Listens for incoming RFCOMM connections in one of the owner's server slots and turns each
 * accepted socket into a session. The constructor opens the listening socket in one of two ways.
 * With the fixed registration name or isRegServer set, it listens with a service record; otherwise
 * it calls the adapter's hidden listenUsingRfcommOn on the channel saved in the "and_channel"
 * setting. For the "PWAccessP" service the constructor saves the channel it was given, which the
 * second path later reads back. run() reports RFC_ENABLE and accepts until accept() throws;
 * close() closes the listening socket and reports RFC_DISABLE once per disable cycle, using the
 * owner's shared isDisable flag.
 */
package com.lge.uhealth.bluetooth;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.lge.uhealth.UHealthAction.UHealthActionResDisableTrp;
import com.lge.uhealth.UHealthAction.UHealthActionResEnableTrp;
import com.lge.uhealth.jni.UHealthJNI;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

class UHealthBluetoothRfcomm$Server extends Thread
{
    private BluetoothServerSocket mSocket;

    /**
     * Slot index in the owner's server array, used here only in log messages.
     */
    private int mSvrId;
    /**
     * The owner's disableService() reads the UUID and name so enableService() can recreate this
     * server. The name also picks the listen path and stops "PWAccessP" from reporting
     * RFC_DISABLE.
     */
    UUID mSvcUuid;
    String mSvcName;
    /**
     * Set once the listening socket has been closed, so close() and the accept-failure path never
     * close it twice.
     */
    boolean isClose;

    public UHealthBluetoothRfcomm$Server(UHealthBluetoothRfcomm rfcomm, int svrId, UUID svcUuid, String svcName, boolean isRegServer)
    {
        this.rfcomm = rfcomm;
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> start (svc name: " + svcName + ", svr id: " + svrId + ", isReg: " + isRegServer + ")");
        UHealthActionResEnableTrp actionRes = new UHealthActionResEnableTrp();
        // run() fills prot and trp the same way. Here result is set only on failure, to 2.
        actionRes.prot = 1;
        actionRes.trp = 1;
        mSvrId = svrId;
        mSvcUuid = svcUuid;
        mSvcName = svcName;
        isClose = false;
        // Clears the owner's shared flag so the next close() of any server reports RFC_DISABLE
        // again.
        rfcomm.isDisable = false;
        if(mSvcName.equals("LGE uHealth")||isRegServer)
        {
            try
            {
                // Insecure listen: links need no authentication or encryption. A service record
                // with this UUID and name is published for clients to find.
                mSocket = rfcomm.mAdapter.listenUsingInsecureRfcommWithServiceRecord(svcName, svcUuid);
                if(mSvcName.equals("PWAccessP"))
                {
                    // read the RFCOMM channel assigned to the listening socket and store it
                    int rf_chan = 0;
                    try
                    {
                        // Reads the private fields mSocket and mPort by reflection. If any lookup
                        // fails, rf_chan stays 0 and no channel is stored.
                        Field sockField = BluetoothServerSocket.class.getDeclaredField("mSocket");
                        sockField.setAccessible(true);
                        BluetoothSocket btsock = (BluetoothSocket)sockField.get(mSocket);
                        sockField.setAccessible(false);
                        Field portField = BluetoothSocket.class.getDeclaredField("mPort");
                        portField.setAccessible(true);
                        // The port read here is the RFCOMM channel the stack assigned. It is saved
                        // only when nonzero, so a failed lookup leaves any earlier setting in
                        // place.
                        rf_chan = (Integer) portField.get(btsock);
                        portField.setAccessible(false);
                    } catch (NoSuchFieldException e)
                    {
                        e.printStackTrace();
                        Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> get socket field fail 1");

                    } catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                        Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> get socket field fail 2");

                    } catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                        Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> get socket field fail 3");
                    }
                    if (rf_chan != 0)
                    {
                        UHealthBluetoothRfcomm.mJNI.DB_InsertSetting("and_channel", String.valueOf(rf_chan));
                    }
                    Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> rf_chan: " + rf_chan);
                }

            } catch (IOException e)
            {
                Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> listenUsingRfcommWithServiceRecord() fail", e);
                if (mSocket != null)
                {
                    try
                    {
                        mSocket.close();
                    } catch (IOException e1)
                    {
                        Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> socket close() fail", e1);
                    }
                }
                mSocket = null;
                actionRes.result = 2;
                UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_ENABLE, actionRes);

                // The socket is null, so close() skips closing. Because isDisable was just
                // cleared, close() also sends RFC_DISABLE with result 2, unless the name is
                // "PWAccessP".
                close();
            }
        }else
        {
            try
            {
                // listen on the stored channel through the hidden adapter method
                Method rfcommReflect;
                String and_channel= UHealthBluetoothRfcomm.mJNI.DB_GetSetting("and_channel");
                Log.d("LGE UHEALTH LIB","UHealthBluetoothRfcomm::Server-> listen channel: "+and_channel);
                // A missing or empty setting falls back to channel 1. A non-numeric value makes
                // Integer.valueOf throw, and the catch below handles it as a listen failure.
                if(and_channel==null||and_channel.equals(""))
                {
                    and_channel="1";
                }
                // listenUsingRfcommOn is looked up by name at run time because it is not in the
                // public adapter API. Any reflection or listen error is caught as a generic
                // Exception.
                rfcommReflect= rfcomm.mAdapter.getClass().getMethod("listenUsingRfcommOn", new Class[] { int.class });
                mSocket=(BluetoothServerSocket)rfcommReflect.invoke(rfcomm.mAdapter, Integer.valueOf(and_channel));
            } catch (Exception e)
            {
                Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> listenUsingRfcommWithServiceRecord() fail", e);
                if (mSocket != null)
                {
                    try
                    {
                        mSocket.close();
                    } catch (IOException e1)
                    {
                        Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> socket close() fail", e1);
                    }
                }
                mSocket = null;
                actionRes.result = 2;
                UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_ENABLE, actionRes);
                // As in the first branch, close() sees a null socket and reports RFC_DISABLE with
                // result 2 unless the name is "PWAccessP".
                close();
            }
        }
    }

    public void close()
    {
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server(id: " + mSvrId + ")-> close()");
        UHealthActionResDisableTrp actionResDis = new UHealthActionResDisableTrp();
        actionResDis.trp = 1;
        // Stays 2 unless a listening socket was present and closed without an IOException; in that
        // case it becomes 0.
        actionResDis.result = 2;
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> isCon is true");

        try
        {
            if(mSocket!=null)
            {
                Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> close(mSocket: " + mSocket + ")");
                if(!isClose)
                {
                    isClose = true;
                    Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> inner close(mSocket: " + mSocket + ")");
                    mSocket.close();
                }
                mSocket = null;
                actionResDis.result = 0;
            }

        } catch (IOException e)
        {
            Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> close() fail", e);
        }
        // Only the first server to close after an enable reports RFC_DISABLE; the flag then
        // silences the rest until a Server constructor clears it. Example: disableService()
        // closing two servers sends one event.
        if( !rfcomm.isDisable && !mSvcName.equals("PWAccessP") )
        {
            UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_DISABLE, actionResDis);
            rfcomm.isDisable = true;
        }
    }

    @Override
    public void run()
    {
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> run() start");
        setName("bt_rfc_server");

        UHealthActionResEnableTrp actionRes = new UHealthActionResEnableTrp();
        actionRes.prot = 1;
        actionRes.trp = 1;
        actionRes.result = 0;
        // Reported with result 0 before the first accept().
        UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_ENABLE, actionRes);
        BluetoothSocket socket;
        while (mSocket != null)
        {
            try
            {
                // Local copy, because close() on another thread can null mSocket between the loop
                // test and accept().
                BluetoothServerSocket serverSocket = mSocket;
                if (serverSocket == null)
                {
                    break;
                }
                // Blocks until a device connects. Closing the listening socket from close() makes
                // accept() throw IOException, and that is how the loop ends.
                socket = serverSocket.accept();
                // true marks the link as opened by the remote device, so its Session sends a
                // disconnect event when reading fails.
                rfcomm.mConnectedFromDevice = true;
                // When all session slots are full, started is false and the accepted socket is
                // only logged.
                boolean started=rfcomm.startSession(socket);

                Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server(id: " + mSvrId + ")-> connected with device("+ socket.getRemoteDevice().getName()+"-"+ socket.getRemoteDevice().getAddress() +") , from Device: "+  rfcomm.mConnectedFromDevice+", result: "+started);
            } catch (IOException e)
            {
                Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> accept() fail", e);
                if(mSocket!=null)
                {
                    try
                    {
                        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> mSocekt close ("+mSocket+")");
                        // Skipped when close() has already closed the socket, which is the usual
                        // cause of the accept failure.
                        if(!isClose)
                        {
                            isClose = true;
                            mSocket.close();
                        }
                    } catch (IOException e1)
                    {
                        Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> socket close() fail", e1);
                    }
                }
                // close() nulls mSocket and may report RFC_DISABLE; the break then leaves the
                // loop.
                close();
                break;
            }
        }
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Server-> run() end");
    }

    final UHealthBluetoothRfcomm rfcomm;
}

/*
 * Runs one outgoing RFCOMM connection attempt on its own thread. The constructor creates a socket
 * aimed at the remote device's service record, and run() connects it, retrying once after a pause.
 * A connected socket goes to the owner's startSession, which starts the reading thread. A failure
 * at either step is reported through the shared JNI object as a REGISTER event with result 2,
 * carrying the device address and name. Once run() has connected or given up, it clears this
 * thread's entry from the owner's client array so connect() can reuse the slot.
 */
package com.lge.uhealth.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;
import android.util.Log;

import com.lge.uhealth.UHealthAction.UHealthActionResRegisterDev;
import com.lge.uhealth.UHealthAction.UHealthDevice;
import com.lge.uhealth.jni.UHealthJNI;

import java.io.IOException;
import java.util.UUID;

class UHealthBluetoothRfcomm$Client extends Thread
{
    private BluetoothSocket mSocket;
    private UUID mSvcUuid;
    private String mSvcName;
    /**
     * Address and name are captured in the constructor and reused in run(), so a late connect
     * failure reports the same device that a construction failure would.
     */
    private UHealthDevice mDevice;
    public UHealthBluetoothRfcomm$Client(UHealthBluetoothRfcomm rfcomm, BluetoothDevice dev, UUID svcUuid, String svcName)
    {
        this.rfcomm = rfcomm;
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client");
        UHealthActionResRegisterDev actionRes = new UHealthActionResRegisterDev();
        actionRes.device.addr = dev.getAddress();
        actionRes.device.name = dev.getName();

        mSvcUuid = svcUuid;
        mSvcName = svcName;
        mDevice = actionRes.device;

        try
        {
            // No link is made yet; run() does the connecting. A failure here is reported at once
            // as REGISTER with result 2.
            mSocket = dev.createRfcommSocketToServiceRecord(svcUuid);
        } catch (IOException e)
        {
            actionRes.result = 2;
            Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client-> createRfcommSocketToServiceRecord() fail", e);
            if (mSocket != null)
            {
                try
                {
                    mSocket.close();
                } catch (IOException e1)
                {
                    Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm:: Client -> mSocket close() fail", e1);
                }
                mSocket = null;
            }
            UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.REGISTER, actionRes);
            close();
        }
    }

    public void close()
    {
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client-> close()");

        try
        {
            if(mSocket!=null)
            {
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e)
        {
            Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client-> close() fail", e);
        }
    }

    @Override
    public void run()
    {
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client-> run() start");
        setName("bt_rfc_client");

        try
        {
            // connect() blocks until the link is up or fails. A first failure gets one retry after
            // 6000 ms, and a second failure ends the thread.
            mSocket.connect();
        } catch (IOException e2)
        {
            Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client-> connect1() fail", e2);
            SystemClock.sleep(6000);
            try
            {

                mSocket.connect();
            } catch (IOException e)
            {
                Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client-> connect2() fail", e2);
                if (mSocket != null)
                {
                    try
                    {
                        mSocket.close();
                    } catch (IOException e1)
                    {
                        Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm:: Client -> mSocket close() fail", e1);
                    }
                    mSocket = null;
                }
                UHealthActionResRegisterDev actionRes = new UHealthActionResRegisterDev();
                actionRes.device = mDevice;
                actionRes.result = 2;
                UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.REGISTER, actionRes);

                // The socket is already null here, so this close() only logs. The 3000 ms sleep
                // then keeps the client slot busy before it is released.
                close();
                SystemClock.sleep(3000);
                // release this client's slot
                for (int i=0;i<rfcomm.mClient.length;i++)
                    if (rfcomm.mClient[i] != null && rfcomm.mClient[i].equals(this))
                    {
                        rfcomm.mClient[i] = null;
                    }
                return;
            }
        }

        // false marks a link opened from this side, and the Server sets true for accepted links.
        // Session.run reads this flag to decide whether a read failure sends a disconnect event.
        rfcomm.mConnectedFromDevice = false;

        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client-> connected with device("+ mSocket.getRemoteDevice().getName()+"-"+ mSocket.getRemoteDevice().getAddress() +") from Device: "+rfcomm.mConnectedFromDevice);
        // startSession returns as soon as the session thread is started, so the slot below is
        // freed while the session is still live.
        rfcomm.startSession(mSocket);

        // equals is the identity check inherited from Thread, so only this thread's own entry is
        // cleared.
        for(int i=0;i<rfcomm.mClient.length;i++)
            if(rfcomm.mClient[i] != null && rfcomm.mClient[i].equals(this))
            {
                rfcomm.mClient[i] = null;
            }

        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Client-> run() end");
    }

    final UHealthBluetoothRfcomm rfcomm;
}

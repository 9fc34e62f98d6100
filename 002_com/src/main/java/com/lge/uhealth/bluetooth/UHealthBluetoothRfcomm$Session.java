/*
 * Owns one connected RFCOMM socket. run() reads from it on its own thread into a receive buffer,
 * and the owner's recv(chl) drains that buffer under the shared lock object mBufObj. Each session
 * takes a channel id from the owner's static counter; the id selects it in send, recv and
 * disconnect calls and is carried in connect and disconnect events. run() reports RFC_CONNECT
 * first, then RFC_RECV after each stored chunk; write() sends on the caller's thread and reports
 * RFC_SEND. close() releases the streams and socket and reports RFC_DISCONNECT, while a read
 * failure in run() reports it only when the owner's direction flag is set.
 */
package com.lge.uhealth.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;
import android.util.Log;

import com.lge.uhealth.UHealthAction.UHealthActionEvConnectDev;
import com.lge.uhealth.UHealthAction.UHealthActionEvDisconnectDev;
import com.lge.uhealth.jni.UHealthJNI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

class UHealthBluetoothRfcomm$Session extends Thread
{
    private InputStream mInStream;
    private OutputStream mOutStream;
    BluetoothSocket mSocket;
    /**
     * Receive buffer shared with recv(). Bytes from mRdOfs up to mWtOfs are unread and mRxLen
     * counts them; run() and recv() change these only while holding mBufObj.
     */
    byte[] mRxBuf;
    int mRxLen, mRdOfs, mWtOfs;

    /**
     * Channel id in 1 to 0xfffe. When the counter reaches 0xffff it restarts at 1, so the session
     * after the one given 0xfffe gets 1.
     */
    int mChl;
    Object mBufObj;
    private BluetoothDevice mDev;
    public UHealthBluetoothRfcomm$Session(UHealthBluetoothRfcomm rfcomm, BluetoothSocket socket)
    {
        this.rfcomm = rfcomm;
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session");
        mSocket = socket;
        mBufObj = new Object();
        mRxBuf = new byte[5120];
        mRxLen = 0;
        mRdOfs = 0;
        mWtOfs = 0;
        // channel ids wrap around after 0xffff
        if (UHealthBluetoothRfcomm.mChannel >= 0xffff)
        {
            UHealthBluetoothRfcomm.mChannel = 1;
        }
        mChl = UHealthBluetoothRfcomm.mChannel++;
        // Must be set before the stream calls, because close() on failure builds its disconnect
        // event from mDev.
        mDev = mSocket.getRemoteDevice();

        try
        {
            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();
        } catch (IOException e)
        {
            Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> getInput/OutputStream() fail", e);
            // close() releases the socket and reports RFC_DISCONNECT for this channel.
            close();
            return;
        }

        mBufObj = new Object();

        mDev = mSocket.getRemoteDevice();
    }

    /**
     * Formats the first inlen bytes as two-digit uppercase hex, each followed by a space; e.g.
     * {0x0A, 0xFF} with inlen 2 gives "0A FF ". A null buffer gives an empty string.
     */
    private String byteToHex(byte[] inbuf, int inlen)
    {
        StringBuffer str = null;
        if (inbuf != null)
        {
            str = new StringBuffer();
            for (int i = 0; i < inlen; i++)
            {
                str.append(String.format("%02X ", inbuf[i]));
            }
        } else
        {
            str = new StringBuffer("");
        }
        return str.toString();
    }

    /**
     * Releases input, output, then socket. An IOException skips the remaining releases, but
     * RFC_DISCONNECT is still reported, with result 0.
     */
    public void close()
    {
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> close()");

        try
        {
            if (mInStream != null)
            {
                mInStream.close();
                mInStream = null;
            }
            if (mOutStream != null)
            {
                mOutStream.close();
                mOutStream = null;
            }
            if (mSocket != null)
            {
                mSocket.close();
                mSocket = null;
            }
            // The owner's disconnect(chl) and send() clear this session's slot right after
            // close(), so recv() no longer reaches the nulled buffer through them.
            mBufObj = null;
            mRxBuf = null;
            mRxLen = 0;
            mRdOfs = 0;
            mWtOfs = 0;
        } catch (IOException e)
        {
            Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> close() fail", e);
        }

        UHealthActionEvDisconnectDev actionEv = new UHealthActionEvDisconnectDev();
        actionEv.result = 0;
        actionEv.addr = mDev.getAddress();
        actionEv.name = mDev.getName();
        actionEv.chl = mChl;

        UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_DISCONNECT, actionEv);
    }

    @Override
    public void run()
    {
        Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> run() start");
        setName("bt_rfc_session");

        int len;
        // Each read takes up to 2560 bytes, half of the 5120-byte receive buffer, so a single
        // chunk always fits into an empty buffer.
        byte[] rfcRxBuf = new byte[2560];

        UHealthActionEvConnectDev actionEv = new UHealthActionEvConnectDev();
        actionEv.result = 0;
        actionEv.addr = mDev.getAddress();
        actionEv.name = mDev.getName();
        actionEv.chl = mChl;

        UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_CONNECT, actionEv);

        while (mSocket != null)
        {
            try
            {
                // Blocks until data arrives. -1 at end of stream is turned into an IOException so
                // a closed link and a failed read leave through the same catch.
                len = mInStream.read(rfcRxBuf);
                if (len < 0)
                {
                    throw new IOException("end of stream");
                }
                synchronized (mBufObj)
                {
                    // Compacts only when the chunk would overflow and some bytes were already
                    // read. Example: buffer 5120, mRdOfs 4000, mWtOfs 5000, mRxLen 1000, len 300.
                    // Since 5300 > 5120, the 1000 unread bytes move to offset 0 and mWtOfs becomes
                    // 1000, leaving room for the chunk.
                    if (mWtOfs + len > mRxBuf.length && mRdOfs > 0)
                    {
                        // move unread data to the start of the buffer
                        System.arraycopy(mRxBuf, mRdOfs, mRxBuf, 0, mRxLen);
                        mRdOfs = 0;
                        mWtOfs = mRxLen;
                    }
                    // Still no room: the whole chunk is dropped and the loop reads the next one.
                    // No event is sent for it.
                    if (mWtOfs + len > mRxBuf.length)
                    {
                        Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> rx buffer full, drop len: " + len);
                        continue;
                    }
                    System.arraycopy(rfcRxBuf, 0, mRxBuf, mWtOfs, len);
                    mWtOfs += len;
                    mRxLen += len;
                    Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> mRFCWtOfs: " + mWtOfs + ", mRFCRxLen: " + mRxLen + ", len: " + len);
                    Log.w("LGE UHEALTH LIB", "raw recv : ( " +len+" )" + byteToHex(rfcRxBuf, len));
                    // RFC_RECV carries no data; the bytes are fetched through the owner's
                    // recv(chl).
                    UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_RECV, null);
                }
            } catch (IOException e)
            {
                // Reads the owner's shared flag, last set by whichever Client or Server opened a
                // link most recently. The thread then ends.
                if (rfcomm.mConnectedFromDevice)
                {
                    Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> send disconnect event", e);
                    UHealthActionEvDisconnectDev actionEvDiscon = new UHealthActionEvDisconnectDev();
                    actionEvDiscon.result = 0;
                    actionEvDiscon.addr = mDev.getAddress();
                    actionEvDiscon.name = mDev.getName();
                    actionEvDiscon.chl = mChl;
                    UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_DISCONNECT, actionEvDiscon);
                }
                break;
            }
        }
    }

    /**
     * Runs on the caller's thread while the owner's send() holds its lock. Certain device-name
     * prefixes add pauses of 1000, 100 or 500 ms before writing, and an IOException closes the
     * session.
     */
    public void write(byte[] dat)
    {
        try
        {
            if(mDev.getName().startsWith("InBody")){
                Log.d("LGE UHEALTH LIB","UHealthBluetooth::RfcommConnectedThread-> mConDevName: "+mDev.getName());
                SystemClock.sleep(1000);
            }
            if(mDev.getName().startsWith("Tai")){
                SystemClock.sleep(100);
                byte[] idTwoStopByte=new byte[8];
                idTwoStopByte[0]=(byte) 0x51;
                idTwoStopByte[1]=(byte) 0x22;
                idTwoStopByte[6]=(byte) 0xA3;
                idTwoStopByte[7]=(byte) 0x16;
                // A frame equal to this 8-byte pattern is written here, then written again by the
                // common write below after a 1000 ms pause.
                if(Arrays.equals(dat, idTwoStopByte)){
                    Log.d("LGE UHEALTH LIB","UHealthBluetooth::RfcommConnectedThread-> mConDevName: "+mDev.getName());
                    mOutStream.write(dat);
                    Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> write(len: " + dat.length + ")");
                    if(dat.length>0){
                        String strTmp = "";
                        for (int i = 0; i < dat.length; i++)
                            strTmp += String.format("%02X ", dat[i]);
                    }
                    Log.w("LGE UHEALTH LIB", "raw write : ( " +dat.length+ " )" + byteToHex(dat, dat.length));

                    SystemClock.sleep(1000);
                }
            }
            if(mDev.getName().startsWith("AMC")){

                Log.d("LGE UHEALTH LIB","UHealthBluetooth::write sleep-> mConDevName: "+mDev.getName());
                SystemClock.sleep(500);
            }

            mOutStream.write(dat);
            Log.d("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> write(len: " + dat.length + ")");

            Log.w("LGE UHEALTH LIB", "raw write : ( " +dat.length+ " )" + byteToHex(dat, dat.length));

            // Reported after every successful write, with no payload.
            UHealthBluetoothRfcomm.mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_SEND, null);

        } catch (IOException e)
        {
            Log.e("LGE UHEALTH LIB", "UHealthBluetoothRfcomm::Session-> write() fail", e);
            close();
        }
    }

    final UHealthBluetoothRfcomm rfcomm;
}

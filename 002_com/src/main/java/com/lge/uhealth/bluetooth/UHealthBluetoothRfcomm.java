/*
 * Manages RFCOMM links for the JNI layer: up to 2 listening servers, 2 outgoing client attempts
 * and 10 open sessions, each kept in a fixed-size slot array. Servers and clients run on their own
 * threads and pass each connected socket to startSession, which starts a Session thread with a
 * fresh channel id. Callers then use that id with send, recv and disconnect. Outcomes are reported
 * asynchronously through the static UHealthJNI object, so registerJNI must be called before any
 * service or connection is started. Public methods except registerJNI are synchronized on this
 * object, while received bytes are also guarded by each session's own lock.
 */
package com.lge.uhealth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.lge.uhealth.UHealthAction.UHealthActionEvConnectDev;
import com.lge.uhealth.jni.UHealthJNI;

import java.io.IOException;
import java.util.UUID;

public class UHealthBluetoothRfcomm
{
	//global static variables
    private static final String LOG_TAG                         = "LGE UHEALTH LIB";
	private static final String THREAD_NAME_SERVER              = "bt_rfc_server";
	private static final String THREAD_NAME_CLIENT              = "bt_rfc_client";
	private static final String SESSION_THREAD_NAME             = "bt_rfc_session";
	/**
	 * 5120 bytes, the same size Session allocates for its receive buffer.
	 */
	private static final int BUFFER_SIZE                        = 40 * 128;
	private static final int SERVER_NUM                         = 2;
	private static final int CLIENT_NUM                         = 2;
	private static final int SESSION_NUM                        = 10;
	private static final int CHANNEL_MIN                        = 1;
	private static final int CHANNEL_MAX                        = 0xffff;
	
	private static final int WAIT_TIME_CONNECT                  = 3000;
	private static final int WAIT_TIME_WRITE                    = 1000;
	private static final int WAIT_TIME_DISCONNECT               = 2000;
	
	private static final String INBODY_CLI_NAME                 = "InBody";
	//H3 CLI
	private static final String H3_CLI_NAME                     = "AMC";
	//TESTNGO CLI
	private static final String TESTNGO_CLI_NAME                = "TEST-N-GO";
	//FORA_TH_CLI_NAME
	private static final String FORA_TH_CLI_NAME                = "Tai";
    //FORA_BP_P20B
    private static final String FORA_BP_P20B_DIS_NAME           = "FORA P20";

	BluetoothAdapter mAdapter;
	private UHealthBluetoothRfcomm$Server[] mServer;
	boolean isDisable;
	
	Context mContext;
	
	UHealthBluetoothRfcomm$Client[] mClient;
	private UHealthBluetoothRfcomm$Session[] mSession;
	private int mCurSessionIdx                                  = -1;
    
	/**
	 * Next channel id. It is static, so ids are shared across instances; it is advanced in the
	 * Session constructor, which in this code runs only inside synchronized startSession.
	 */
	static int mChannel                                         = CHANNEL_MIN;
	
	/**
	 * Direction of the latest link: true after a Server accept, false after a Client connect.
	 * Session.run checks it on a read failure.
	 */
	boolean mConnectedFromDevice                                = false;
	/**
	 * Services saved by disableService() for enableService() to restart. It starts as 2 null
	 * entries, so enableService() does nothing before a disable.
	 */
	private UHealthBluetoothRfcomm$Service[] mService;
	/**
	 * Static, so once set through registerJNI it serves every instance and all the inner threads.
	 */
	static UHealthJNI mJNI;
	
	public UHealthBluetoothRfcomm(BluetoothAdapter adapter, Context context)
	{
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::UHealthBluetoothRfcomm");
        mAdapter = adapter;
        mContext = context;
        mServer = new UHealthBluetoothRfcomm$Server[SERVER_NUM];
        mClient = new UHealthBluetoothRfcomm$Client[CLIENT_NUM];
        mSession = new UHealthBluetoothRfcomm$Session[SESSION_NUM];
        mService = new UHealthBluetoothRfcomm$Service[SERVER_NUM];
        
        int i;
        for (i=0;i<SERVER_NUM;i++)
        	mServer[i] = null;

        for (i=0;i<CLIENT_NUM;i++)
        	mClient[i] = null;
        
        for (i=0;i<SESSION_NUM;i++)
        	mSession[i] = null;
        
        for(i=0;i<SERVER_NUM;i++)
        	mServer[i] = null;
	}

	/**
	 * Takes the first free of the 10 session slots, or returns false and starts nothing when all
	 * are in use. mCurSessionIdx then points at the newest session, the one disconnect() with no
	 * argument closes.
	 */
	final synchronized boolean startSession(BluetoothSocket socket)
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::startSession-> ");

        boolean ret = false;
        int i = 0;

        for (i=0;i<mSession.length;i++)
        {
        	if(mSession[i] == null)
        	{
                mSession[i] = new UHealthBluetoothRfcomm$Session(this, socket);
                mSession[i].start();
                mCurSessionIdx = i;
                ret = true;
                break;
        	}
        }
        return ret;
    }
	
	/**
	 * Returns true once a Client thread is started in one of the 2 slots, which only means the
	 * attempt began. The outcome arrives later: RFC_CONNECT from the Session on success, or
	 * REGISTER with result 2 on failure.
	 */
	public synchronized boolean connect(BluetoothDevice dev, UUID svcUuid, String svcName)
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::connect-> dev_name: " + dev.getName() + " (" + dev.getAddress() + ")");
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::connect-> svc_name: " + svcName + " (" + svcUuid.toString() + ")");
    	boolean ret = false;

    	for(int i=0;i<mClient.length;i++)
        {
            if(mClient[i] == null)
            {
                mClient[i] = new UHealthBluetoothRfcomm$Client(this, dev, svcUuid, svcName);
                mClient[i].start();
                ret = true;
                return ret;
            }
        }

        Log.e(LOG_TAG, "UHealthBluetoothRfcomm::connect-> no available client  max: " + mClient.length);

        // report a failed connect event because every client slot is in use
        UHealthActionEvConnectDev actionEv = new UHealthActionEvConnectDev();
        actionEv.result = 2;
        // -1 because no session, and so no channel id, exists for this attempt.
        actionEv.chl = -1;
        mJNI.eventCallbackByBluetooth(UHealthJNI.RFC_CONNECT, actionEv);
        Log.e(LOG_TAG, "UHealthBluetoothRfcomm::connect-> no available client after call");
        return ret;
    }

	/**
	 * Snapshots each live server's UUID and name into a new mService array with no gaps, then
	 * closes that server. Example: with only slot 1 in use, mService gets length 1 and holds that
	 * service at index 0; enableService() later recreates it in server slot 0.
	 */
	public synchronized boolean disableService()
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::disableService");

        boolean ret = true;
        int count=0;
        for(int j=0;j<mServer.length;j++)
        {
            if(mServer[j] != null)
            {
                count++;
            }
        }
        mService = new UHealthBluetoothRfcomm$Service[count];
        int svrCnt=0;
        for(int i=0;i<mServer.length;i++)
        {
            if(mServer[i] != null)
            {
                mService[svrCnt]= new UHealthBluetoothRfcomm$Service(this);
                mService[svrCnt].uuid=mServer[i].mSvcUuid;
                mService[svrCnt].name=mServer[i].mSvcName;
                svrCnt++;
                mServer[i].close();
                mServer[i] = null;
            }
        }
        return ret;
    }

	/**
	 * Matches servers by name only; svcUuid is used only for logging. Every match is closed and
	 * its slot freed, and true is returned even when nothing matched.
	 */
	public synchronized boolean disableService(UUID svcUuid, String svcName)
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::disableService-> svc_name: " + svcName + " (" + svcUuid.toString() + "), server len(" + mServer.length + ")");

        boolean ret = true;

        for(int i=0;i<mServer.length;i++)
        {
            if(mServer[i] != null)
            {
                Log.d(LOG_TAG, "UHealthBluetoothRfcomm::disableService-> svc_name: " + mServer[i].mSvcName + " (" + mServer[i].mSvcUuid.toString() + ")");
                if(mServer[i].mSvcName.equals(svcName))
                {
                    mServer[i].close();
                    mServer[i] = null;
                }
            }
        }

        Log.e(LOG_TAG, "UHealthBluetoothRfcomm::disableService-> no enabled server");
        return ret;
    }

    public synchronized boolean disconnect()
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::Session-> disconnect from device:"+mCurSessionIdx);

        boolean ret = false;
        // mCurSessionIdx is -1 when no session has been started since the last disconnect.
        if(mCurSessionIdx>=0&&mCurSessionIdx<SESSION_NUM)
        {
            // Only the socket is closed here: Session.close() would send disconnect event 7,
            // whose handler calls this method again.
            if(mSession[mCurSessionIdx] != null && mSession[mCurSessionIdx].mSocket != null)
            {
                try
                {
                    mSession[mCurSessionIdx].mSocket.close();
                } catch (IOException e)
                {
                    Log.e(LOG_TAG, "UHealthBluetoothRfcomm::Session-> socket close() fail", e);
                }
            }
            // The slot is freed at once. The Session thread ends by itself when its blocked read
            // fails on the closed socket.
            mSession[mCurSessionIdx] = null;
            mCurSessionIdx=-1;
            ret = true;
        }else
        {
            Log.e(LOG_TAG, "UHealthBluetoothRfcomm::Session-> no session");
        }

        return ret;
    }

    /**
     * Finds the session whose channel id is chl, waits 2000 ms, then closes it, which reports
     * RFC_DISCONNECT. The wait happens while holding this object's lock, so synchronized calls
     * such as send and recv block for those 2 seconds.
     */
    public synchronized boolean disconnect(int chl)
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::Session disconnect-> chl: " + chl);

        boolean ret = false;
        int i = 0;
        for(i=0;i<mSession.length;i++)
        {
            if ((mSession[i] != null) && (mSession[i].mChl == chl))
            {
                Log.d(LOG_TAG, "UHealthBluetoothRfcomm::Session disconnect-> dev_name: " + mSession[i].mSocket.getRemoteDevice().getName() + " (" + mSession[i].mSocket.getRemoteDevice().getAddress() + ")");
                //close socket
                SystemClock.sleep(WAIT_TIME_DISCONNECT);

                mSession[i].close();
                mSession[i] = null;
                // Reset even when another session was the current one, so disconnect() with no
                // argument then finds no session.
                mCurSessionIdx = -1;
                ret = true;
                break;
            }
        }

        if(ret == false)
            Log.e(LOG_TAG, "UHealthBluetoothRfcomm::Session disconnect-> no session");

        return ret;
    }

    /**
     * Restarts the services saved by disableService(), each in the server slot matching its
     * mService index, with isRegServer false. Only the fixed registration name gets a service
     * record again; other names listen on the saved channel. Used entries are cleared, so a second
     * call starts nothing.
     */
    public synchronized boolean enableService()
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::enableService-> mService len: " + mService.length + ", mServer len: " + mServer.length);
        boolean ret = true;

        for(int i=0;i<mService.length;i++)
        {
            if(mService[i] != null)
            {
                Log.d(LOG_TAG, "UHealthBluetoothRfcomm::enableService-> i: " + i);

                mServer[i] = new UHealthBluetoothRfcomm$Server(this, i, mService[i].uuid, mService[i].name, false);
                mServer[i].start();
                mService[i] = null;
            }
        }
        return ret;
    }

    /**
     * Starts a Server in the first free of the 2 slots, using the slot index as its id, and
     * returns false when both are busy. true means the thread started, not that listening
     * succeeded; that is reported as RFC_ENABLE.
     */
    public synchronized boolean enableService(UUID svcUuid, String svcName, boolean isRegServer)
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::enableService-> svc_name: " + svcName + " (" + svcUuid.toString() + ")");

        boolean ret = false;
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::enableService-> mServer len: " + mServer.length);

        for(int i=0;i<mServer.length;i++)
        {
            if (mServer[i] == null)
            {
                Log.d(LOG_TAG, "UHealthBluetoothRfcomm::enableService-> mServer i: " + i);
                mServer[i] = new UHealthBluetoothRfcomm$Server(this, i, svcUuid, svcName, isRegServer);
                mServer[i].start();
                ret = true;
                break;
            }
        }
        if(ret == false)
            Log.e(LOG_TAG, "UHealthBluetoothRfcomm::enableService-> no available server");

        return ret;
    }

    /**
     * Returns all unread bytes of the session with id chl and empties its buffer: an empty array
     * when nothing is pending, null when no session has that id. Example: mRdOfs 0, mWtOfs 120,
     * mRxLen 120 returns 120 bytes. mRdOfs becomes 120, which equals mWtOfs, so both reset to 0
     * and the next chunk is stored from the start.
     */
    public synchronized byte[] recv(int chl)
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::recv-> chl: " + chl);

        byte[] ret = null;
        int i;
        for(i=0;i<mSession.length;i++)
        {
            if ((mSession[i] != null) && (mSession[i].mChl == chl))
            {
                // The Session thread appends under this same lock, so a store and a read never
                // interleave.
                synchronized (mSession[i].mBufObj)
                {
                    Log.d(LOG_TAG, "UHealthBluetoothRfcomm::recv-> mRdOfs: " + mSession[i].mRdOfs + ", mRxLen: " + mSession[i].mRxLen);
                    ret = new byte[mSession[i].mRxLen];
                    System.arraycopy(mSession[i].mRxBuf, mSession[i].mRdOfs, ret, 0, mSession[i].mRxLen);
                    mSession[i].mRdOfs += mSession[i].mRxLen;
                    mSession[i].mRxLen = 0;

                    if (mSession[i].mRdOfs == mSession[i].mWtOfs)
                    {
                        mSession[i].mRdOfs = 0;
                        mSession[i].mWtOfs = 0;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Must be called before enabling services or connecting, since servers, clients and sessions
     * report their results through this field.
     */
    public void registerJNI(UHealthJNI jni)
    {
        mJNI=jni;
    }
    
    /**
     * Writes dat to the session with id chl on the calling thread, holding this object's lock
     * through any device-specific pauses in write(). Returns true whenever the session was found,
     * even when the write failed and closed it, and false when no session has that id.
     */
    public synchronized boolean send(int chl, byte[] dat)
    {
        Log.d(LOG_TAG, "UHealthBluetoothRfcomm::send-> chl: " + chl + ", dat_len: " + dat.length);

        boolean ret = false;

        for(int i=0;i<mSession.length;i++)
        {
            if ((mSession[i] != null) && (mSession[i].mChl == chl))
            {
                mSession[i].write(dat);
                // A failed write has closed the session (its socket is gone): its slot is freed.
                if (mSession[i] != null && mSession[i].mSocket == null)
                    mSession[i] = null;
                ret = true;
                break;
            }
        }
        return ret;
    }
}

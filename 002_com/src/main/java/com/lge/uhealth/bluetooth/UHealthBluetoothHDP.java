/*
 * Connects the Android Bluetooth Health Device Profile to a native layer reached through
 * UHealthJNI. It registers sink configurations for the device data types picked by a bit mask,
 * opens and closes data channels, and moves bytes between each channel and the native side.
 * Registration and unregistration run as chains: enableService or disableService starts the first
 * step, and the health callback starts each later step and sends the final result event. When a
 * channel reaches the connected state, the callback starts a Session thread in a free slot of
 * mSession; that thread reports the connection, buffers incoming bytes and signals each arrival so
 * the native side can pull them with recv, while send writes to the same channel. The profile
 * proxy arrives asynchronously after construction, and registerJNI must be called before any
 * method that sends events.
 */
package com.lge.uhealth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHealth;
import android.bluetooth.BluetoothHealthAppConfiguration;
import android.bluetooth.BluetoothHealthCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.lge.uhealth.UHealthAction;
import com.lge.uhealth.jni.UHealthJNI;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UHealthBluetoothHDP {
    /**
     * Passed as the application name with every sink registration; log lines use T instead.
     */
    private static final String HDP_TAG        = "UHealthHDPService";
    /**
     * Bounds the session slots.
     */
    private static final int    SESSION_NUM    = 10;
    /**
     * One sink configuration slot per data type listed below.
     */
    private static final int    HDP_CONF_NUM   = 15;
    /**
     * 8200 bytes, used for both the per-read scratch buffer and each session's receive buffer. A
     * single read therefore always fits the scratch buffer, but it is stored only if that much
     * room is still free in the receive buffer.
     */
    private static final int    BUFFER_SIZE    = 1024 * 8 + 8;
    private static final int    SERVER_NUM     = 2;
    private static final String SESSION_THREAD_NAME = "bt_hdp_session";
    
    private static final boolean D = true;
    private static final String  T = "EXAMPLE UHEALTH LIB";
    
    /* Mask Data */
    private static final int bt_hdp_dev_10404_po    = 0x10000000;
    /**
     * Each mask is a single bit in the upper sixteen bits of the caller's type argument.
     * getDeviceType and setDeviceType map each bit to the data type constant below that has the
     * same number in its name.
     */
    private static final int bt_hdp_dev_10406_ecg   = 0x20000000;
    private static final int bt_hdp_dev_10407_bp    = 0x40000000;
    /**
     * 0x80000000 is the int sign bit, so ANDing with it gives a negative value; the tests for this
     * bit use != 0 where the other bits use > 0.
     */
    private static final int bt_hdp_dev_10408_tm    = 0x80000000;

    private static final int bt_hdp_dev_10415_ws    = 0x01000000;
    private static final int bt_hdp_dev_10417_gm    = 0x02000000;
    private static final int bt_hdp_dev_10418_inr   = 0x04000000;
    private static final int bt_hdp_dev_10419_ip    = 0x08000000;
    private static final int bt_hdp_dev_10420_bc    = 0x00100000;
    private static final int bt_hdp_dev_10421_pf    = 0x00200000;

    private static final int bt_hdp_dev_10441_cv    = 0x00400000;
    private static final int bt_hdp_dev_10442_st    = 0x00800000;
    private static final int bt_hdp_dev_10443_pam   = 0x00010000;

    private static final int bt_hdp_dev_10471_ah    = 0x00020000;
    private static final int bt_hdp_dev_10472_mm    = 0x00040000;
    /**
     * setDeviceType treats only a type exactly equal to this value as "every type"; any other
     * value is tested bit by bit. getDeviceType has no such case, so for this value it returns the
     * first match, hdp_dev_10404_po.
     */
    private static final int bt_hdp_dev_all         = 0xffff0000;
    
    /* Data Type */
    private static final int hdp_dev_10404_po   = (0x1004);
    /**
     * These are the values passed to registerSinkAppConfiguration and stored in
     * SessionConfig.dataType, so connect can find the registered configuration for a type.
     */
    private static final int hdp_dev_10406_ecg  = (0x1006);
    private static final int hdp_dev_10407_bp   = (0x1007);
    private static final int hdp_dev_10408_tm   = (0x1008);

    private static final int hdp_dev_10415_ws   = (0x100F);
    private static final int hdp_dev_10417_gm   = (0x1011);
    private static final int hdp_dev_10418_inr  = (0x1012);
    private static final int hdp_dev_10419_ip   = (0x1013);
    private static final int hdp_dev_10420_bc   = (0x1014);
    private static final int hdp_dev_10421_pf   = (0x1015);

    private static final int hdp_dev_10441_cv   = (0x1029);
    private static final int hdp_dev_10442_st   = (0x102A);
    private static final int hdp_dev_10443_pam  = (0x102B);

    private static final int hdp_dev_10471_am   = (0x1047);
    private static final int hdp_dev_10472_mm   = (0x1048);

    /**
     * One slot of the sink registration table: setDeviceType fills dataType, and the configuration
     * callback fills or clears mConfig as registration proceeds.
     */
    class SessionConfig {
        int dataType;
        /**
         * Null until registration of dataType succeeds; set back to null on unregistration success
         * or registration failure. Channel callbacks compare incoming configurations against this
         * field with equals, so a slot left null matches nothing.
         */
        BluetoothHealthAppConfiguration mConfig; 
        private int mChl;
        
        public SessionConfig() {
            mConfig = null;
            mChl = -1;
            dataType = 0;
        }
    }
    
    /**
     * One reader thread per open data channel. It owns the input and output streams over the
     * channel's descriptor and a receive buffer that it shares with recv through mBufObj.
     */
    class Session extends Thread {
        private InputStream     mInStream;
        private OutputStream    mOutStream; 
        private ParcelFileDescriptor mFd;
        private boolean         mPreDisconn;
        private boolean         mReadDone;
        
        /**
         * Lock for mRxBuf, mRxLen, mRdOfs and mWtOfs, which the reader thread and recv both touch.
         * close() sets it to null once the buffer is released, and the reader and write() both
         * treat that null as the sign that teardown has finished.
         */
        Object  mBufObj;
        byte[]  mRxBuf;
        /**
         * Count of unread bytes, kept equal to mWtOfs - mRdOfs: appends add len to both mWtOfs and
         * mRxLen, and recv adds the full mRxLen to mRdOfs before zeroing it.
         */
        int     mRxLen;
        int     mRdOfs; 
        int     mWtOfs;
        int     mChl;
        BluetoothHealthAppConfiguration mConfig;
        /**
         * Supplies the address and name sent in the connect and disconnect events; disconnect()
         * also passes it back to disconnectChannel.
         */
        BluetoothDevice mDev;

    
        /**
         * Both streams wrap the same descriptor handed over by the channel callback. mFd is kept
         * so that run() can close it once reading ends.
         */
        public Session(ParcelFileDescriptor fd,
                        int ch,
                        BluetoothHealthAppConfiguration config,
                        BluetoothDevice dev) {
            Log.d(T, "UHealthBluetoothHdp::Session");
            mFd = fd;
            mBufObj = new Object();
            mRxBuf = new byte[BUFFER_SIZE];
            mRxLen = 0;
            mRdOfs = 0;
            mWtOfs = 0;
            mChl   = ch;
            mConfig   = config;
            mDev      = dev;
            mPreDisconn = false;
            mReadDone   = false;

            mInStream = new FileInputStream(mFd.getFileDescriptor());
            mOutStream = new FileOutputStream(mFd.getFileDescriptor());
            mBufObj = new Object();
        }
        
        /**
         * Teardown runs in two phases. Until the reader has come back from its first read, this
         * only sets mPreDisconn and returns without events. run() then calls close() again after
         * its loop ends.
         */
        public void close() {
            Log.d(T, "UHealthBluetoothHdp::Session-> close(): " + mReadDone);
            
            if(mReadDone == false)
            {
                mPreDisconn = true;
            }
            else
            {
                // The full branch releases both streams, drops the buffer under its lock and then
                // sends a disconnect report with result 0, both as a broadcast intent and as a
                // native event.
                try {
                    if(mInStream != null)
                    {
                        mInStream.close();
                        mInStream = null;
                    }
                    if(mOutStream != null)
                    {
                        mOutStream.close();
                        mOutStream = null;
                    }
    
                    // The field is read once into a local so that the null check and the
                    // synchronized block use the same object, even though the block itself sets
                    // the field to null.
                    Object lock = mBufObj;
                    if (lock != null) {
                        synchronized(lock) {
                            mBufObj = null;
                            mRxBuf = null;
                            mRxLen = 0;
                            mRdOfs = 0;
                            mWtOfs = 0;
                        }
                    }
                } catch (IOException e) {
                    Log.e(T, "UHealthBluetoothHdp::Session-> close() fail", e);
                }
    
                UHealthAction.UHealthActionEvDisconnectDev param = new UHealthAction.UHealthActionEvDisconnectDev();
                param.result = 0;
                param.addr = mDev.getAddress();    // dev address
                param.name = mDev.getName();   // dev name
                param.chl = mChl; // chl

                Intent intent = new Intent("com.lge.uhealth.EV_DISCONNECT_DEV");
                intent.putExtra("com.lge.uhealth.EV_DISCONNECT_DEV", param);
                mContext.sendBroadcast(intent);

                mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_DISCONNECT, param);
            }
        }
        
        public int getCh() {
            return mChl;
        }       
    
        /**
         * Sends the connect event before the first read, so the native side knows about the
         * channel before any receive signal arrives for it. It then blocks on the channel until
         * the stream ends, fails or is released, and finally closes the descriptor and finishes
         * any teardown that close() deferred.
         */
        public void run() {
            Log.d(T, "UHealthBluetoothHdp::Session-> run() start");
            setName(SESSION_THREAD_NAME);
            Log.d(T, "UHealthBluetoothHdp::Session-> run() start 1");

            // A read lands in this local buffer first, so the shared buffer is locked only for the
            // copy and never across the blocking read.
            byte[] buf = new byte[BUFFER_SIZE];
            Log.d(T, "UHealthBluetoothHdp::Session-> run() start 2");
            
            int len = 0;   

            // Both flags are reset here, so a close() that comes before the first read returns is
            // deferred rather than run in full.
            mPreDisconn = false;
            mReadDone   = false;
            // send connect event
            UHealthAction.UHealthActionEvConnectDev param = new UHealthAction.UHealthActionEvConnectDev();
            param.result = 0;
            param.addr = mDev.getAddress();    // dev address
            param.name = mDev.getName();   // dev name
            param.chl = mChl; // chl
            Log.d(T, "UHealthBluetoothHdp::Session-> con addr: " + param.addr + ", name: " + param.name);
            // Event 12 with result 0 reports the device as connected; the failure paths send the
            // same event with result 2.
            mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_CONNECT, param);           
            Log.d(T, "UHealthBluetoothHdp::Session-> run() start 4");
            // read data
            try {
                // The loop ends when close() nulls mInStream or releases the buffer, a read throws,
                // or a read reports end of stream.
                while (mInStream != null) {
                    // Blocks until data arrives. A result of 0 stores nothing and loops again; a
                    // negative result marks the end of the stream.
                    len = mInStream.read(buf);
                    // close() may set mBufObj to null between the read and this point. Copying it
                    // once means a chunk read after teardown is not stored.
                    Object lock = mBufObj;
                    if ( len > 0 && lock != null ) {
                        synchronized(lock) {
                            // The buffer was released under this same lock, so the loop stops
                            // rather than writing into a null array.
                            if (mRxBuf == null) {
                                break;
                            }
                            if (len > mRxBuf.length - mWtOfs && mRdOfs > 0) {
                                int pending = mWtOfs - mRdOfs;
                                System.arraycopy(mRxBuf, mRdOfs, mRxBuf, 0, pending);
                                mRdOfs = 0;
                                mWtOfs = pending;
                            }
                            // A chunk that does not fit is dropped whole: the offsets do not
                            // change and no receive signal is sent. For example, with mRdOfs 0,
                            // mWtOfs 8000 and len 500, only 200 bytes are free, so all 500 are
                            // discarded.
                            if (len > mRxBuf.length - mWtOfs) {
                                Log.e(T, "UHealthBluetoothHdp::Session-> rx buffer full, mHDPWtOfs: " + mWtOfs + ", len: " + len);
                            } else {
                                // Appends after the unread bytes. For example, with mWtOfs 2000
                                // and len 500, the bytes go to 2000..2499, and mWtOfs becomes 2500
                                // while mRxLen grows by 500.
                                System.arraycopy(buf, 0, mRxBuf, mWtOfs, len);
                                mWtOfs += len;
                                mRxLen += len;
                                Log.d(T, "UHealthBluetoothHdp::Session-> mHDPWtOfs: " + mWtOfs + ", mHDPRxLen: " + mRxLen + ", len: " + len) ;
                                // The event carries no data, only a signal; the native side has to
                                // call recv(mChl) to take the bytes out.
                                mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_RECV, null);
                            }
                        }
                    }
                    // Once this is set, a later close() releases the streams and the buffer at
                    // once instead of deferring.
                    mReadDone = true;
                    if (len < 0) {
                        break;
                    }
                }
            } catch (IOException e) {
            
                // A failing read ends the loop here and reports the disconnect from the reader
                // thread itself.
                Log.e(T, "UHealthBluetoothHdp::Session-> send disconnect event", e);
                UHealthAction.UHealthActionEvDisconnectDev param2 = new UHealthAction.UHealthActionEvDisconnectDev();
                param2.result = 0;
                param2.addr = mDev.getAddress();   // dev address
                param2.name = mDev.getName();  // dev name
                param2.chl = mChl;    // chl

                // Both sends are skipped when mInStream is null. That happens after close() has
                // released the streams and sent its own disconnect report, so the report is not
                // sent twice.
                Intent intent = new Intent("com.lge.uhealth.EV_DISCONNECT_DEV");
                intent.putExtra("com.lge.uhealth.EV_DISCONNECT_DEV", param2);

                // send disconnect event  
                if(mInStream != null)
                    mContext.sendBroadcast(intent);
                if(mInStream != null)
                    mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_DISCONNECT, param2);
            }
            
            // The descriptor is closed however the loop ended, whether by end of stream, released
            // buffer or read error.
            if (mFd != null) {
                try {
                    mFd.close();
                } catch (IOException e) {
                    Log.e(T, "UHealthBluetoothHdp::Session-> fail to close mFd");                 
                    e.printStackTrace();
                }
            }
               
            // This completes a close() that arrived before the first read returned; this time
            // mReadDone decides the branch.
            if(mPreDisconn == true) {
                Log.d(T, "UHealthBluetoothHdp::Session-> run() preDiscon - close call");
                close();
            }

            Log.d(T, "UHealthBluetoothHdp::Session-> run() end");
        }
        
        /**
         * Writes the whole array synchronously on the caller's thread, not on the session thread.
         * Errors are handled here, so the caller is not told about them.
         */
        public void write(byte[] buffer) 
        {
            try {               
                mOutStream.write(buffer);
                
                // Logs every byte on its own line after the write has succeeded.
                Log.d(T, "UHealthBluetoothHdp::Session-> write(len: " + buffer.length + ")");
                if(buffer.length > 0) {
                    for(int i=0; i<buffer.length; i++)
                        Log.d(T, "UHealthBluetoothHdp::Session-> data[" + i + "]: " + buffer[i]);
                }
                // The send event goes out only after the write returned without an exception.
                mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_SEND, null);
            } catch (IOException e) {
                Log.e(T, "UHealthBluetoothHdp::Session-> write() fail", e);
                // A failed write ends the session through the same path as a disconnect, and its
                // slot is freed once the session is fully closed.
                close();
                // mBufObj is null only if close() took its full path; after a deferred close the
                // slot stays taken until the slot is cleared elsewhere, such as by stopSession.
                if (mBufObj == null) {
                    for (int i = 0; i < mSession.length; i++) {
                        if (mSession[i] == this) {
                            mSession[i] = null;
                        }
                    }
                }
            }
        }  
     };
    
    private BluetoothAdapter mAdapter;
    Context mContext;
    /**
     * Set and cleared by mBluetoothServiceListener. It stays null until the profile proxy
     * connects, and connect, disconnect and both service methods dereference it, so they need that
     * to have happened first.
     */
    BluetoothHealth mHealth;
    /**
     * Receives every event this class raises; registerJNI must set it before any channel or
     * registration activity.
     */
    UHealthJNI                  mJNI;
    /**
     * Fixed table of SESSION_NUM slots in which null means free. startSession takes the first free
     * slot, while stopSession and a failed write free slots; lookups by channel id scan the whole
     * table.
     */
    private Session[]           mSession;
    private int                 mCurSessionIdx;
    private BluetoothHealthAppConfiguration mAppConf; 
    /**
     * Preallocated with HDP_CONF_NUM entries, enough for all fifteen mask bits; only the first
     * mCurHdpConfNum entries are in use.
     */
    SessionConfig mHdpConf[];
    int mCurHdpConfNum;
    /**
     * Cursor of the running registration or unregistration chain. Each success callback stores its
     * result at this index and then advances it, and the chain ends when it reaches
     * mCurHdpConfNum.
     */
    int mCurHdpConfIdx;

    /**
     * Allocates the session and configuration tables up front and requests the health profile
     * proxy. The proxy is delivered later through the service listener, so mHealth is still null
     * when the constructor returns.
     */
    public UHealthBluetoothHDP(BluetoothAdapter adapter, Context context) {
        mCurSessionIdx  = -1;
        mCurHdpConfNum = 0;
        mCurHdpConfIdx = -1;
        
        mAdapter    = adapter;
        mContext    = context;
        mSession    = new Session[SESSION_NUM];  
        mHdpConf    = new SessionConfig[HDP_CONF_NUM]; 
        
        for(int i=0; i<HDP_CONF_NUM; i++) {
            mHdpConf[i] = new SessionConfig();
        }
        
        // getProfileProxy only starts the binding; a false result is logged and mHealth then stays
        // null.
        if (mAdapter.getProfileProxy(mContext, mBluetoothServiceListener, BluetoothProfile.HEALTH) == false) {
            Log.d(T, "UHealthBluetoothHdp::disableService-> ");        
        }  
    }
    
    /**
     * 마스크 비트에 해당하는 HDP 데이터 타입을 리턴, 없으면 -1
     */
    private int getDeviceType(int type) {
        // Returns the data type for the highest-priority set bit, checking in the order the masks
        // are declared. For example, 0x41000000 (blood pressure plus weight bits) yields 0x1007,
        // because the 0x40000000 bit is tested before 0x01000000.
        Log.d(T, "UHealthBluetoothHdp::getDeviceType --> type: " + type);

        if ((type & bt_hdp_dev_10404_po) > 0) {
            return hdp_dev_10404_po;
        }

        if ( (type & bt_hdp_dev_10406_ecg)   > 0) {
            return hdp_dev_10406_ecg;
        } 
    
        if ( (type & bt_hdp_dev_10407_bp)    > 0) {
            return hdp_dev_10407_bp;
        }
    
        // Sign-bit mask; see its declaration for why this test uses != 0.
        if ( (type & bt_hdp_dev_10408_tm)    != 0) {
            return hdp_dev_10408_tm;
        }
    
        if ( (type & bt_hdp_dev_10415_ws)    > 0) {
            return hdp_dev_10415_ws;
        }
        if ( (type & bt_hdp_dev_10417_gm)    > 0) {
            return hdp_dev_10417_gm;
        }
        if ( (type & bt_hdp_dev_10418_inr)   > 0) {
            return hdp_dev_10418_inr;
        } 
    
        if ( (type & bt_hdp_dev_10419_ip)    > 0) {
            return hdp_dev_10419_ip;
        }
    
        if ( (type & bt_hdp_dev_10420_bc)    > 0) {
            return hdp_dev_10420_bc;
        }
    
        if ( (type & bt_hdp_dev_10421_pf)    > 0) {
            return hdp_dev_10421_pf;
        }

        if ( (type & bt_hdp_dev_10441_cv)    > 0) {
            return hdp_dev_10441_cv;
        }
        if ( (type & bt_hdp_dev_10442_st)    > 0) {
            return hdp_dev_10442_st;
        }
        if ( (type & bt_hdp_dev_10443_pam)   > 0) {
            return hdp_dev_10443_pam;
        } 
    
        if ( (type & bt_hdp_dev_10471_ah)    > 0) {
            return hdp_dev_10471_am;
        }
    
        if ( (type & bt_hdp_dev_10472_mm)    > 0) {
            return hdp_dev_10472_mm;
        }
    
        // No known bit was set, including type 0. connect() then finds no slot with this value,
        // because every registered dataType is a positive constant.
        return -1;
    }
    
    /**
     * 마스크에 해당하는 데이터 타입들을 mHdpConf에 설정
     */
    private void setDeviceType(int type) {
        // Rebuilds the active list in mask declaration order, adding one entry per set bit, or all
        // fifteen for bt_hdp_dev_all. For example, 0x40010000 gives [0x1007, 0x102B] with
        // mCurHdpConfNum 2. Each bit adds at most once, so the count never exceeds HDP_CONF_NUM.
        Log.d(T, "UHealthBluetoothHdp::setDeviceType --> type: " + type);

        // Only dataType is rewritten below; mConfig in each slot keeps whatever the last
        // registration chain left there.
        mCurHdpConfNum = 0;
        
        if ((type & bt_hdp_dev_10404_po) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10404_po;
            Log.d(T, " hdp_dev_10404_po " + mCurHdpConfNum);
        }

        if ((type & bt_hdp_dev_10406_ecg) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10406_ecg;
            Log.d(T, " hdp_dev_10406_ecg " + mCurHdpConfNum);
        } 
    
        if ((type & bt_hdp_dev_10407_bp) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10407_bp;
            Log.d(T, " hdp_dev_10407_bp " + mCurHdpConfNum);
        }
    
        if ((type & bt_hdp_dev_10408_tm) != 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10408_tm;
            Log.d(T, " hdp_dev_10408_tm " + mCurHdpConfNum);
        }
    
        if ((type & bt_hdp_dev_10415_ws) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10415_ws;
            Log.d(T, " hdp_dev_10415_ws " + mCurHdpConfNum);
        }
        if ((type & bt_hdp_dev_10417_gm) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10417_gm;
            Log.d(T, " hdp_dev_10417_gm " + mCurHdpConfNum);
        }
        if ((type & bt_hdp_dev_10418_inr) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10418_inr;
            Log.d(T, " hdp_dev_10418_inr " + mCurHdpConfNum);
        } 
    
        if ((type & bt_hdp_dev_10419_ip) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10419_ip;
            Log.d(T, " hdp_dev_10419_ip " + mCurHdpConfNum);
        }
    
        if ((type & bt_hdp_dev_10420_bc) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10420_bc;
            Log.d(T, " hdp_dev_10420_bc " + mCurHdpConfNum);
        }
    
        if ((type & bt_hdp_dev_10421_pf) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10421_pf;
            Log.d(T, " hdp_dev_10421_pf " + mCurHdpConfNum);
        }

        if ((type & bt_hdp_dev_10441_cv) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10441_cv;
            Log.d(T, " hdp_dev_10441_cv " + mCurHdpConfNum);
        }
        if ((type & bt_hdp_dev_10442_st) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10442_st;
            Log.d(T, " hdp_dev_10442_st " + mCurHdpConfNum);
        }
        if ((type & bt_hdp_dev_10443_pam) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10443_pam;
            Log.d(T, " hdp_dev_10443_pam " + mCurHdpConfNum);
        } 
    
        if ((type & bt_hdp_dev_10471_ah) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10471_am;
            Log.d(T, " hdp_dev_10471_am " + mCurHdpConfNum);
        }
    
        if ((type & bt_hdp_dev_10472_mm) > 0 || (bt_hdp_dev_all == type)) {
            mHdpConf[mCurHdpConfNum++].dataType = hdp_dev_10472_mm;
            Log.d(T, " hdp_dev_10472_mm " + mCurHdpConfNum);
        }     
        Log.d(T, "UHealthBluetoothHdp::setDeviceType --> total data type: " + mCurHdpConfNum);
    }
    /**
     * 해당 데이터 타입의 설정으로 기기에 채널 연결을 요청
     * @param dev
     * @param type
     * @return
     */
    public boolean connect(BluetoothDevice dev, int type) {
        // Chooses one data type from the mask, finds its registered configuration and asks the
        // framework to open a channel to the source. A true result means the request was accepted;
        // the connection itself arrives later in onHealthChannelStateChange.
        Log.d(T, "UHealthBluetoothHdp::connect-> ");
        int data_type = 0;
        int i = 0;
        
        data_type = getDeviceType(type);
        
        // A slot is counted as found by dataType alone; if its registration failed, mConfig is
        // still null here.
        for(i=0; i<mCurHdpConfNum; i++) {
            if(mHdpConf[i].dataType == data_type)
                break;
        }
        
        // An unknown type, or one not enabled by the last enableService call, is reported as a
        // connect event with result 2 and channel -1.
        if(i == mCurHdpConfNum) {
            // error
            UHealthAction.UHealthActionEvConnectDev param = new UHealthAction.UHealthActionEvConnectDev();
            param.result = 2;
            param.chl = -1;    // chl
            mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_CONNECT, param);            
            
        }
        else
        {
            // A false result from the framework is reported the same way as an unknown type.
            if(mHealth.connectChannelToSource(dev, mHdpConf[i].mConfig) == false) {
                UHealthAction.UHealthActionEvConnectDev param = new UHealthAction.UHealthActionEvConnectDev();
                param.result = 2;
                param.chl = -1;    // chl
                mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_CONNECT, param);            
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * 등록된 sink 설정의 해제를 시작 (나머지는 callback에서 이어서 해제)
     */
    public boolean disableService() {
        // Starts the unregistration chain at slot 0. Each APP_CONFIG_UNREGISTRATION_SUCCESS
        // callback clears that slot and unregisters the next one, up to mCurHdpConfNum.
        Log.d(T, "UHealthBluetoothHdp::disableService-> ");
                
        mCurHdpConfIdx = 0;
                
        // If this first call is refused, the disable result is sent at once with result 2 and the
        // chain does not start.
        if (mHealth.unregisterAppConfiguration(mHdpConf[mCurHdpConfIdx].mConfig) == false) {
            UHealthAction.UHealthActionResDisableTrp param = new UHealthAction.UHealthActionResDisableTrp();
            param.trp = 1;
            param.result = 2;
            mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_DISABLE, param);
        } else {
            return true;
        }
        
        return false;
    }
    
    /**
     * chl에 해당하는 채널의 연결 해제를 요청
     * @param chl
     * @return
     */
    public boolean disconnect(int chl) {
        // Returns true only when some session on channel chl had its disconnect request accepted.
        // A refused request moves on to later slots rather than failing at once. The session
        // itself is torn down later, from the DISCONNECTED callback.
        Log.d(T, "UHealthBluetoothHdp::disconnect-> ");

        for(int i=0; i<mSession.length; i++) {
            if (mSession[i] != null &&
                mSession[i].mChl         == chl &&
                mHealth.disconnectChannel(mSession[i].mDev, mSession[i].mConfig, chl)) {    
                return true;
            }
        }
        return false;
    }
    
    /**
     * 데이터 타입별 sink 설정의 등록을 시작 (나머지는 callback에서 이어서 등록)
     */
    public boolean enableService(int data_type) {
        // Selects the data types from the mask and starts the registration chain with the first
        // one. A true result means only that the first request was accepted; completion or failure
        // arrives as an HDP_ENABLE event from the callback.
        Log.d(T, "UHealthBluetoothHdp::enableService-> " + "data_type: " + data_type);
        
        setDeviceType(data_type);
        
        // exception handling
        if(mCurHdpConfNum <= 0)
        {
            // No bit matched, so nothing is registered and failure is reported at once.
            UHealthAction.UHealthActionResEnableTrp param = new UHealthAction.UHealthActionResEnableTrp();
            param.prot = 2;
            param.trp = 1;
            param.result = 2;
            mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_ENABLE, param);
        }
        else
        {
            mCurHdpConfIdx = 0;
                    
            // Only the first type is registered here; each success callback registers the next.
            if(mHealth.registerSinkAppConfiguration(HDP_TAG, mHdpConf[mCurHdpConfIdx].dataType, mHealthCallback) == false) {
                UHealthAction.UHealthActionResEnableTrp param = new UHealthAction.UHealthActionResEnableTrp();
                param.prot = 2;
                param.trp = 1;
                param.result = 2;
                // The cursor goes back to -1 so that no chain is shown as running after the
                // immediate failure.
                mCurHdpConfIdx = -1;
                mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_ENABLE, param);  
            } else {
                Log.d(T, "UHealthBluetoothHdp::enableService-> ");
                return true;
            }  
        }      
        return false;
    }
    
    /**
     * UHealth에 데이터를 받는다.
     * @param chl
     * @return
     */
    public byte[] recv(int chl) {
        // Hands over every unread byte of the session on channel chl and marks it read. It returns
        // null when no session has that channel, and an empty array when the session has nothing
        // pending.
        Log.d(T, "UHealthBluetoothHdp::recv-> " + "chl: " + chl);
        
        byte[] data = null;
        int i = 0;

        for(i=0; i<mSession.length; i++) {
            if(mSession[i] != null) {
                if( mSession[i].mChl == chl) {
                    synchronized(mSession[i].mBufObj) {
                        Log.d(T, "UHealthBluetoothHdp::recv-> " + "mRdOfs: " + mSession[i].mRdOfs + ", mRxLen: " + mSession[i].mRxLen + "i:" + i);

                        // Copies mRxLen bytes starting at mRdOfs. For example, with mRdOfs 0,
                        // mWtOfs 1200 and mRxLen 1200, all 1200 bytes are returned and mRdOfs
                        // moves to 1200.
                        data = new byte[mSession[i].mRxLen];                        
                        System.arraycopy(mSession[i].mRxBuf, mSession[i].mRdOfs, data, 0, mSession[i].mRxLen);
                        mSession[i].mRdOfs += mSession[i].mRxLen;
                        mSession[i].mRxLen = 0;

                        // Once the read offset catches up with the write offset, both are set back
                        // to 0, so the next chunk is stored from the start of the buffer.
                        if (mSession[i].mRdOfs == mSession[i].mWtOfs)
                        {
                            mSession[i].mRdOfs = 0;
                            mSession[i].mWtOfs = 0;
                        }
                    }
                }
            }
        }
        return data;
    }
    
    /**
     * UHealth로부터 JNI를 등록받음
     * @param jni
     */
    public void registerJNI(UHealthJNI jni) {
        // Must be called before enableService or any channel activity, because every event goes
        // through this reference.
        mJNI = jni;
    }   
    
    /**
     * UHealth에서 데이터를 전송
     * @param chl
     * @return
     */
    public boolean send(int chl, byte[] data) {
        // Returns true as soon as a session on channel chl is found, even if the write then fails;
        // write() handles that failure itself. data must not be null, since its length is logged
        // first.
        Log.d(T, "UHealthBluetoothHdp::send-> " + "chl: " + chl + ", dat_len: " + data.length);  
    
        for(int i=0;i<mSession.length;i++) { 
            if(mSession[i] != null) {
                if (mSession[i].mChl == chl) {
                    mSession[i].write(data);
                    return true;
                }
            }
        }     
    
        return false;
    }
    
    /**
     * Keeps mHealth in step with the profile proxy's lifetime. Events for other profiles are
     * ignored.
     */
    private final BluetoothProfile.ServiceListener mBluetoothServiceListener =
    new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

            if (profile == BluetoothProfile.HEALTH) {
                mHealth = (BluetoothHealth) proxy;
                Log.d(T, "onServiceConnected to profile: " + profile);
            }
        }
    
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEALTH) {
            
                mHealth = null;
                Log.d(T, "onServiceDisconnected to profile: " + profile);
            }
        }
    };
 
    /**
     * Drives the registration chains and maps channel state changes onto sessions. All the chain
     * state it uses (mCurHdpConfIdx, mCurHdpConfNum, mHdpConf) is shared with enableService and
     * disableService.
     */
    final BluetoothHealthCallback mHealthCallback = new BluetoothHealthCallback() {
        
        @Override
        public void onHealthAppConfigurationStatusChange(
            BluetoothHealthAppConfiguration config, int status) {
            Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> " + status);
    
            switch (status) {
            case BluetoothHealth.APP_CONFIG_REGISTRATION_FAILURE:
                Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> APP_CONFIG_REGISTRATION_FAILURE");
                
                // The index still advances on failure, but no further registration is started, so
                // the chain stops here with result 2.
                mHdpConf[mCurHdpConfIdx++].mConfig = null;
                
                UHealthAction.UHealthActionResEnableTrp param = new UHealthAction.UHealthActionResEnableTrp();
                param.result = 2;
                param.trp = 1;
                param.prot = 2;
                
                mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_ENABLE, param);
                
                break;
            case BluetoothHealth.APP_CONFIG_REGISTRATION_SUCCESS:
                Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> APP_CONFIG_REGISTRATION_SUCCESS mCurHdpConfIdx :" + mCurHdpConfIdx);
                
                // The index must advance before the comparison below; it decides between
                // registering the next type and reporting completion with result 0.
                mHdpConf[mCurHdpConfIdx++].mConfig = config;
        
                if(mCurHdpConfIdx < mCurHdpConfNum) {
                    Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> APP_CONFIG_REGISTRATION_SUCCESS registerSinkAppConfiguration() mCurHdpConfIdx :" + mCurHdpConfIdx);
                    // Registers the next type in the list; its result arrives as another call to
                    // this method.
                    if(mHealth.registerSinkAppConfiguration(HDP_TAG, mHdpConf[mCurHdpConfIdx].dataType, mHealthCallback) == false) {
                        Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> APP_CONFIG_REGISTRATION_SUCCESS registerSinkAppConfiguration() fail");
                        
                        UHealthAction.UHealthActionResEnableTrp param4 = new UHealthAction.UHealthActionResEnableTrp();
                        param4.result = 2;
                        param4.trp = 1;
                        param4.prot = 2;
                        
                        mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_ENABLE, param4);
                    } else {
                        Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> APP_CONFIG_REGISTRATION_SUCCESS registerSinkAppConfiguration() success");
                    }
                } else {
                    Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> APP_CONFIG_REGISTRATION_SUCCESS HDP ENABLE completed");
                    
                    // Every type in the list registered, so the enable result goes out with result
                    // 0.
                    UHealthAction.UHealthActionResEnableTrp param2 = new UHealthAction.UHealthActionResEnableTrp();
                    param2.result = 0;
                    param2.trp = 1;
                    param2.prot = 2;
                    
                    mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_ENABLE, param2);
                }
                break;
            // The cursor does not advance and no further unregistration starts, so this slot and
            // every later slot keep their configurations.
            case BluetoothHealth.APP_CONFIG_UNREGISTRATION_FAILURE:
                Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> APP_CONFIG_UNREGISTRATION_FAILURE ");
                
                UHealthAction.UHealthActionResDisableTrp param5 = new UHealthAction.UHealthActionResDisableTrp();
                param5.result = 2;
                param5.trp = 1;
                        
                mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_DISABLE, param5);
                
                break;
            case BluetoothHealth.APP_CONFIG_UNREGISTRATION_SUCCESS:
                Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> APP_CONFIG_UNREGISTRATION_SUCCESS ");
                
                // Unregistration succeeded, so the slot is cleared and no later channel callback
                // can match it.
                mHdpConf[mCurHdpConfIdx++].mConfig = null;
                
                if(mCurHdpConfIdx < mCurHdpConfNum) {
                
                    // Unregisters the next slot; its result comes back through this same method.
                    if(mHealth.unregisterAppConfiguration(mHdpConf[mCurHdpConfIdx].mConfig) == false) {
                    
                        Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> unregisterAppConfiguration() fail ");
                        
                        UHealthAction.UHealthActionResDisableTrp param3 = new UHealthAction.UHealthActionResDisableTrp();
                        param3.result = 2;
                        param3.trp = 1;
                        
                        mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_DISABLE, param3);
                
                    } else {
                        Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> unregisterAppConfiguration() success ");
                    }
                } else {
                    Log.d(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> HDP Disable completed");
                    
                    UHealthAction.UHealthActionResDisableTrp param6 = new UHealthAction.UHealthActionResDisableTrp();
                    param6.result = 2;
                    param6.trp = 1;
                    // The later assignment wins, so the completion event carries result 0.
                    param6.result = 0;
                            
                    mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_DISABLE, param6);                
                }
                break;
            default:
                Log.e(T, "BluetoothHealthCallback::onHealthAppConfigurationStatusChange-> invalid status");
            }
        }
    
        // Sessions start only for configurations registered by this object. A connection coming
        // from either the DISCONNECTED or the CONNECTING state starts one, a failed connect is
        // reported, and any other move to DISCONNECTED stops the session by channel id.
        @Override
        public void onHealthChannelStateChange(
            BluetoothHealthAppConfiguration config, BluetoothDevice device,
            int prevState, int newState, ParcelFileDescriptor fd, int channelId) {
            Log.d(T, "BluetoothHealthCallback::onHealthChannelStateChange-> "
              + "prevState: " + prevState + ", newState: " + newState);
            Log.d(T, "BluetoothHealthCallback::onHealthChannelStateChange-> "
                + "name " + device.getName()+"addr " + device.getAddress() + ", channelId: " + channelId + ", fd: " + fd);
    
            // connected device
            if (prevState == BluetoothHealth.STATE_CHANNEL_DISCONNECTED &&
                newState == BluetoothHealth.STATE_CHANNEL_CONNECTED) {
                // Checks that the configuration is one of the active slots; the channel is
                // ignored, apart from an error log, if it is not.
                int i = 0;

                for(i=0; i<mCurHdpConfNum; i++) {
                    if(config.equals(mHdpConf[i].mConfig)) {
                        break;
                    }
                }
                
                // The framework's channel id becomes the key that send, recv, disconnect and
                // stopSession use.
                if(i != mCurHdpConfNum) {
                    //Start HDP Channel seesion
                    startSession(fd, channelId, config, device);
                } else {
                    // error
                    Log.e(T, "BluetoothHealthCallback::onHealthChannelStateChange(Connected)-> invalid config");
                }
            // connecting device    
            } else if (prevState == BluetoothHealth.STATE_CHANNEL_CONNECTING&&
                newState == BluetoothHealth.STATE_CHANNEL_CONNECTED) {
                
                // An outgoing connection started by connect() finishing; it is handled the same
                // way as an incoming one.
                int i = 0;
                
                for(i=0; i<mCurHdpConfNum; i++) {
                    if(config.equals(mHdpConf[i].mConfig)) {
                        break;
                    }
                }
                
                if(i != mCurHdpConfNum) {
                    //Start HDP Channel seesion
                    startSession(fd, channelId, config, device);
                } else {
                    // error
                    Log.e(T, "BluetoothHealthCallback::onHealthChannelStateChange(Connected)-> invalid config");                    
                }                
            // failed to connect device
            } else if (prevState == BluetoothHealth.STATE_CHANNEL_CONNECTING&&
                newState == BluetoothHealth.STATE_CHANNEL_DISCONNECTED) {
                // A connect attempt that never reached CONNECTED is reported as event 12 with
                // result 2.
                UHealthAction.UHealthActionEvConnectDev param7 = new UHealthAction.UHealthActionEvConnectDev();
                // The channel field is left unset in this event; only the address, name and result
                // 2 are filled in.
                param7.addr = device.getAddress(); // dev_addr
                param7.name = device.getName(); // name
                param7.result = 2;
                    
                mJNI.eventCallbackByBluetooth(UHealthJNI.HDP_CONNECT, param7);                
            // disconnected device
            } else if (newState == BluetoothHealth.STATE_CHANNEL_DISCONNECTED) {
                // Covers a move from CONNECTED to DISCONNECTED and any other move into
                // DISCONNECTED. The CONNECTING case is checked first, so a failed connect is
                // reported rather than treated as a session stop.
                int i = 0;
                
                for(i=0; i<mCurHdpConfNum; i++) {
                    if(config.equals(mHdpConf[i].mConfig)) {
                        break;
                    }
                }
                
                if(i != mCurHdpConfNum) {
                    // The session is found by channel id; the descriptor argument is not used for
                    // the lookup.
                    stopSession(fd, channelId);
                } else {
                    // error
                    Log.e(T, "BluetoothHealthCallback::onHealthChannelStateChange(Disconnected)-> invalid config");  
                }
            }
        }
    };  
    /**
     * Puts a new Session thread in the first free slot and starts it; the thread itself sends the
     * connect event. It returns false when all SESSION_NUM slots are taken, and in that case
     * nothing is reported to the native side.
     */
    final boolean startSession(ParcelFileDescriptor fd, int chl, BluetoothHealthAppConfiguration config, BluetoothDevice dev) {
      Log.d(T, "UHealthBluetoothHdp::startSession-> ");
        
        for(int i=0;i<mSession.length;i++) { 
            if(mSession[i] == null) {
                mSession[i] = new Session(fd, chl, config, dev);
                mSession[i].start();
                mCurSessionIdx = i;
                return true;
            }
        }
        
        Log.d(T, "UHealthBluetoothHdp::startSession-> fail to start session");

        return false;
  
    }
  
    /**
     * Closes the first session on channel chl and frees its slot at once. If close() is deferred,
     * the thread still finishes the teardown and sends the disconnect event after its read loop
     * ends.
     */
    final boolean stopSession(ParcelFileDescriptor fd, int chl) {
        Log.d(T, "UHealthBluetoothHdp::stopSession-> ");

        for(int i=0; i<mSession.length; i++) {
            if(mSession[i] != null) {
                if (mSession[i].getCh() == chl) {
                    mSession[i].close();
                    mSession[i] = null;
                    return true;
                }
            }
        }
        
        Log.d(T, "UHealthBluetoothHdp::stopSession-> fail to stop session");
        
        return false;
    }
}

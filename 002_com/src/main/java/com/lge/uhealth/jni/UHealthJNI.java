package com.lge.uhealth.jni;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lge.uhealth.UHealthAction;
import com.lge.uhealth.UHealthAction.UHealthActionEvBattery;
import com.lge.uhealth.UHealthAction.UHealthActionEvConnectDev;
import com.lge.uhealth.UHealthAction.UHealthActionEvDisconnectDev;
import com.lge.uhealth.UHealthAction.UHealthActionEvGetDevList;
import com.lge.uhealth.UHealthAction.UHealthActionEvMeasureAccum;
import com.lge.uhealth.UHealthAction.UHealthActionEvMeasureAccumLast;
import com.lge.uhealth.UHealthAction.UHealthActionEvMeasureLatest;
import com.lge.uhealth.UHealthAction.UHealthActionEvPairingComplete;
import com.lge.uhealth.UHealthAction.UHealthActionEvReadMsr;
import com.lge.uhealth.UHealthAction.UHealthActionReqSendResponse;
import com.lge.uhealth.UHealthAction.UHealthActionResDisableTrp;
import com.lge.uhealth.UHealthAction.UHealthActionResDiscoverDev;
import com.lge.uhealth.UHealthAction.UHealthActionResDiscoverDevStop;
import com.lge.uhealth.UHealthAction.UHealthActionResEnableTrp;
import com.lge.uhealth.UHealthAction.UHealthActionResHdpConn;
import com.lge.uhealth.UHealthAction.UHealthActionResHdpDisable;
import com.lge.uhealth.UHealthAction.UHealthActionResHdpDisconn;
import com.lge.uhealth.UHealthAction.UHealthActionResHdpEnable;
import com.lge.uhealth.UHealthAction.UHealthActionResInit;
import com.lge.uhealth.UHealthAction.UHealthActionResRegisterDev;
import com.lge.uhealth.UHealthAction.UHealthActionSetPsnLifegramInfo;
import com.lge.uhealth.system.GmtTimeProvider;
import com.lge.uhealth.system.GmtTime;
import com.lge.uhealth.bluetooth.UHealthBluetooth;
import com.lge.uhealth.database.UHealthDB;
import com.lge.uhealth.database.UHealthDBDevice;
import com.lge.uhealth.database.UHealthDBPersonal;

import java.util.UUID;

public class UHealthJNI {
	
	private static final String TAG = "LGE UHEALTH LIB";
	/**
	 * DEBUG is a compile-time constant and is true, so every guarded log line runs, including the
	 * name-table lookups that depend on the event and result codes being in range.
	 */
	private static final boolean DEBUG = true;
	
	private static final String LIB_NAME = "lgeuhealth";
	
	/**
	 * Index is the Bluetooth event code: entry n names the constant with value n below, from
	 * DISCOVER 0x01 to READ_MSR 0x12. The array has 19 entries, and eventCallbackByBluetooth logs
	 * JNI_EV_NAME[ev], so ev must stay within 0..0x12.
	 */
	public static final String JNI_EV_NAME[] = {
        "None",                     /* 0x00                    */
        "DISCOVER",                 /* 0x01                    */
        "DISCOVER_STOP",            /* 0x02                    */
        "REGISTER",                 /* 0x03                    */
        "RFC_ENABLE",               /* 0x04                    */
        "RFC_DISABLE",              /* 0x05                    */
        "RFC_CONNECT",              /* 0x06                    */
        "RFC_DISCONNECT",           /* 0x07                    */
        "RFC_SEND",                 /* 0x08                    */
        "RFC_RECV",                 /* 0x09                    */
        "HDP_ENABLE",               /* 0x0A                    */
        "HDP_DISABLE",              /* 0x0B                    */
        "HDP_CONNECT",              /* 0x0C                    */
        "HDP_DISCONNECT",           /* 0x0D                    */
        "HDP_SEND",                 /* 0x0E                    */
        "HDP_RECV",                 /* 0x0F                    */
        "PAIR_COMPLETE",            /* 0x10                    */
        "UNREGISTER",               /* 0x11                    */
        "READ_MSR",                 /* 0x12                    */
    };
    
	/**
	 * Names for the event codes passed to eventCallbackbyCLib, indexed from 0x00 to 0x18 (25
	 * entries). That method indexes this array before its switch, so every code it receives, even
	 * one it does not handle, has to be within that range.
	 */
	public static final String JNI_CLIB_EV_NAME[] = {
	        "None",                    /* 0x00                     */
	        "INIT",                    /* 0x01                     */
	        "ENABLE_TRP",              /* 0x02                     */
	        "DISABLE_TRP",             /* 0x03                     */
	        "DISCOVER_DEV",            /* 0x04                     */
	        "DISCOVER_DEV_STOP",       /* 0x05                     */
	        "REGISTER_DEV",            /* 0x06                     */
	        "CONNECT_DEV",             /* 0x07                     */
	        "DISCONNECT_DEV",          /* 0x08                     */
	        "CLEAR_DATA",              /* 0x09                     */
	        "CONFIGURE_TIME",          /* 0x0A                     */
	        "CONFIGURE_SYNC",          /* 0x0B                     */
	        "CONFIGURE_PSN",           /* 0x0C                     */
	        "MEASURE_LATEST",          /* 0x0D                     */
	        "MEASURE_ACCUM",           /* 0x0E                     */
	        "MEASURE_ACCUM_LAST",      /* 0x0F                     */
	        "REAL_START",              /* 0x10                     */
	        "REAL_END",                /* 0x11                     */
	        "BATTERY",                 /* 0x12                     */
	        "FAIL",                    /* 0x13                     */
	        "INVALID",                 /* 0x14                     */
	        "NOT_SUPPORT",             /* 0x15                     */
	        "DEV_LIST",                /* 0x16                     */
	        "UNREGISTER",			   /* 0x17                     */
	        "READ_MSR"				   /* 0x18                     */
	    };
	
	static {
        // Runs once when the class is first loaded, so the native C* methods are bound before any
        // instance exists; if the library cannot be found, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary(LIB_NAME);
    }   
	
	private Context mContext;
	
	/**
	 * Set by RegisterDevStop. The next connect, send or receive event from the Bluetooth side
	 * consumes it by disconnecting and unregistering, and a pairing event just clears it. Init,
	 * Deinit, EnableTrp and RegisterDev reset it to false.
	 */
	public boolean mIsRegStop;
	/**
	 * True from a RegisterDev call that takes the spec 0x80 / "AND" branch until a REGISTER_DEV
	 * native event arrives with res 0. BT_RFC_Enable passes it through to rfcommEnableService.
	 */
	private boolean mIsANDReg;
	private UHealthBluetooth mBluetooth;
	private UHealthDB mDB;
    /**
     * Bluetooth event codes passed as ev to eventCallbackByBluetooth and on to CEventCallback;
     * each value equals its index in JNI_EV_NAME.
     */
    public  static final int DISCOVER       = 0x01;
    public  static final int DISCOVER_STOP  = 0x02;
    public  static final int REGISTER       = 0x03;

    public  static final int RFC_ENABLE     = 0x04;
    public  static final int RFC_DISABLE    = 0x05;
    public  static final int RFC_CONNECT    = 0x06;
    public  static final int RFC_DISCONNECT = 0x07;
    public  static final int RFC_SEND       = 0x08;
    public  static final int RFC_RECV       = 0x09;
    public  static final int HDP_ENABLE		= 0x0A;
    public  static final int HDP_DISABLE	= 0x0B;
    public  static final int HDP_CONNECT	= 0x0C;
    public  static final int HDP_DISCONNECT	= 0x0D;
    public  static final int HDP_SEND		= 0x0E;
    public  static final int HDP_RECV		= 0x0F;
    public  static final int PAIR_COMPLETE  = 0x10;
    public  static final int UNREGISTER     = 0x11;
    public  static final int READ_MSR       = 0x12;
    /**
     * UUID string recorded by the last BT_RFC_Enable. RegisterDev takes its disable-and-re-enable
     * branch only once this is non-null.
     */
    private String mUUID;
    /**
     * Channel of the last RFCOMM connect, or of an HDP connect while mPlatformUseFlag is 1. The
     * send and receive cases use it to drop the link when a registration stop is pending.
     */
    private int mChannel;
   
    /**
     * Static, so it is shared by all instances: 1 after Init, and 0 after Deinit or after any
     * construction. At 0, HDP events are broadcast to the app and are not forwarded to
     * CEventCallback.
     */
    private static int mPlatformUseFlag;
    /**
     * Scratch records that are reused between calls. eventCallbackByBluetooth fills mDevice, the
     * receive methods fill mPacket, and eventCallbackbyCLib reads mEvent, mMsrDat, mAMBlock and
     * mDev right after each native getter.
     */
    private UHealthJNIDevAddr mDevice;
    private UHealthJNIPacket mPacket;
    private UHealthJNIEvent mEvent;
    private UHealthJNIMsrDat mMsrDat;
    private UHealthJNIMsrBlockAM mAMBlock;
    private UHealthJNILifegramEvent mLifegramEvent;
    private UHealthJNIDev mDev;
    private UHealthDBDevice mDBdev;
    private UHealthDBPersonal mDBpsn;
    private GmtTimeProvider mSys;
    
    /**
     * Static HDP channel taken from the last HDP_CONNECT event. BT_HDP_Disconnect, BT_HDP_Send and
     * BT_HDP_Recv all use it and ignore their tp argument.
     */
    private static int mTestChannel;
    /**
     * Set to true by HDP_DISABLE and to false by HDP_ENABLE. While it is true, an HDP_DISCONNECT
     * handled with mPlatformUseFlag 1 returns before reaching CEventCallback.
     */
    private static boolean mIsDiable;
    /**
     * Apart from the constructor, no Java code in this class writes mMsrDevId, mMsrDatNum or
     * mDevNum. eventCallbackbyCLib reads them just after CGetEventMeasure and CGetEventDevList to
     * size its arrays.
     */
    private int mMsrDevId;
    private int mMsrDatNum;
    private int mDevNum;
    /**
     * Name of the RFCOMM service to close, set by DisableTrp or by RegisterDev. BT_RFC_Disable
     * calls equals on it, so it must be non-null by the time that method runs.
     */
    private String mDsbSvc;
    private GmtTime mGMTTime;
    /**
     * Cached device records from UHealthDB, loaded by DB_GetDevList, or by UnRegisterDev when it
     * is given no address. The RFC_DISCONNECT case loops over this array, so one of those calls
     * must have run first.
     */
    private UHealthDBDevice[] mDBdevList;
    
    
	/**
	 * The order matters: mBluetooth is assigned and this instance is registered with it first, and
	 * only then are the DB and the scratch records built. Resetting the static mPlatformUseFlag
	 * here switches every instance back to broadcast mode for HDP events.
	 */
	public UHealthJNI(Context context, UHealthBluetooth bluetooth) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::UHealthJNI");
		}
		
		mContext = context;
		mBluetooth = bluetooth;
		mBluetooth.registerJNI(this);
    	
        mDB = new UHealthDB(context);
        
        mDevice = new UHealthJNIDevAddr();
        mPacket = new UHealthJNIPacket();
        mChannel = 0;
        mEvent = new UHealthJNIEvent();
        mMsrDat = new UHealthJNIMsrDat();
        mMsrDevId = 0;
        mMsrDatNum = 0;
        mLifegramEvent = new UHealthJNILifegramEvent();
        mDBdev = new UHealthDBDevice();
        mDBpsn = new UHealthDBPersonal();
        mDev = new UHealthJNIDev();
        mSys = new GmtTimeProvider();
        mGMTTime = new GmtTime();
        mAMBlock = new UHealthJNIMsrBlockAM();
        mPlatformUseFlag = 0;
        mIsDiable = false;
        mIsRegStop = false;
        mDsbSvc = null;
        mIsANDReg = false;
        mUUID = null;
	}
	
	/**
	 * Native calls into the library. Strings cross as byte arrays with a separate length, and the
	 * Java wrappers below compute these with getBytes() in the platform default charset.
	 */
	public native int CInit(int prot, int communication);
	public native int CDeinit();
	public native int CEnableTrp(int trp, byte[] svc_name, int svc_name_len);
	public native int CDisableTrp(int trp);
	public native int CDiscoverDevByName(int prot, byte[] name, int name_len);
	public native int CDiscoverDevByAddr(int prot, byte[] addr, int addr_len);
	public native int CDiscoverDevBySpec(int prot, int spec);
	public native int CDiscoverDevStop(int prot);
	public native int CRegisterDev(int trp, int spec, 
									byte[] name, int name_len, byte[] addr, int addr_len, 
									byte[] sec, int sec_len, int reg_mode);
	public native int CUnRegisterDev(byte[] name, int name_len, byte[] addr, int addr_len);
	public native int CRegisterDevStop();
	public native int CGetDevList();
	public native int CGetDevInfo(int dev_id);
	public native int CGetDevSpec(int dev_id);
	public native int CGetMsrReal(int dev_id);
	public native int CGetMsrAccum(int dev_id, int spec);
	public native int CReadMsr(int trp, int spec, byte[] name, int name_len, byte[] addr, int addr_len, byte[] sec, int sec_len, int reg_mode);
	public native int CSetPsnInfo(byte[] name, int name_len, byte[] alias, int alias_len, int age, int gender, int height, int weight);
	public native int CSetPsnLifegramInfo(byte[] name, int name_len, byte[] alias, int alias_len, 
											int age, int gen, int height, int weight, 
											int birth_year, int birth_month, int birth_day, int step_len,
											int fat_wgt, int unit, int lang, int sync_period, int reserved, 
											int sleep_hour, int sleep_min, int wake_hour, int wake_min);
	public native int CGetMsrUnit(int dev_id);
	public native int CSendResponse(int res);
	public native int CEventCallback(int ev, int res);
	
	/**
	 * Native getters that eventCallbackbyCLib calls before reading the matching sub-record of
	 * mEvent or the count fields. Their int result is kept only in tres, for the debug log.
	 */
	public native int CGetEventEnableTrp();
	public native int CGetEventDevList();
	public native int CGetEventDevListDat(int list_num);
	public native int CGetEventDisableTrp();
	public native int CGetEventDiscoverDev();
	public native int CGetEventDiscoverDevStop();
	public native int CGetEventDisconnectDev();
	public native int CGetEventRegisterDev();
	public native int CGetEventConnectDev();
	public native int CGetEventMeasure();
	public native int CGetEventMeasureDat(int msr_num);
	public native int CGetEventMeasureAMBlockDat(int msr_num, int ptn_num);
	public native int CGetEventBattery();
	
	public void BT_DiscoverByName(String dev_name) {
		if (DEBUG) {
        	Log.d(TAG, "UHealthJNI::BT_DiscoverByName-> name: "+dev_name.toString());
        }
		
        mBluetooth.discoverByName(dev_name);
	}
	
	public void BT_DiscoverByAddr(String dev_addr) {
		if (DEBUG) {
    		Log.d(TAG, "UHealthJNI::BT_DiscoverByAddr-> addr: "+dev_addr);
    	}
		mBluetooth.discoverByAddr(dev_addr);
	}
	
	public void BT_DiscoverBySpec(int spec) {
	}
	
	public void BT_DiscoverStop() {
		if (DEBUG) {
    		Log.d(TAG, "UHealthJNI::BT_DiscoverStop"); 
    	}
		mBluetooth.discoverStop();
	}
	
	public void BT_Register(String name, String addr, String mode) {
 	}
	
	/**
	 * Asks the system to make the adapter discoverable for 300 seconds. FLAG_ACTIVITY_NEW_TASK
	 * lets startActivity work when mContext is not an Activity.
	 */
	public void BT_RegisterSet() {
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
	}
		
	/**
	 * name and mode appear only in the log; pairing is requested by address alone.
	 */
	public void BT_Pair(String name, String addr, String mode) {
		if (DEBUG) {
    		Log.d(TAG, "UHealthJNI::BT_Pair-> dev_name: "+name+" ("+addr+")"); 
    	}
		mBluetooth.pairDevice(addr);
		
	}
	
	/**
	 * Returns the value from UHealthBluetooth.checkPair for the address, unchanged.
	 */
	public int CheckPair(String addr) {
		return mBluetooth.checkPair(addr);
	}
	
	/**
	 * uuid must be a well-formed UUID string, because UUID.fromString throws
	 * IllegalArgumentException otherwise, before any connect is attempted.
	 */
	public void BT_RFC_Connect(String uuid, String svc_name, String name, String addr, String mode) {
		if (DEBUG) {
    		Log.d(TAG, "UHealthJNI::BT_RFC_Connect-> dev_name: "+name+" ("+addr+")"); 
    		Log.d(TAG, "UHealthJNI::BT_RFC_Connect-> svc_name: "+svc_name+" ("+uuid+")");
    	}
		mBluetooth.rfcommConnect(name, addr, UUID.fromString(uuid), svc_name);
	}
	
	public void BT_RFC_Disconnect(int chl) {
		if (DEBUG) {
    		Log.d(TAG, "UHealthJNI::BT_RFC_Disconnect-> chl: "+chl); 
    	}
		mBluetooth.rfcommDisconnect(chl);
	}
	
	public void BT_RFC_Send(int chl, byte[] buf) {
		if (DEBUG) {
    		Log.d(TAG, "UHealthJNI::BT_RFC_Send-> chl: "+chl); 
    	}
		mBluetooth.rfcommSend(chl, buf);
	}
	
	/**
	 * The received bytes are left in mPacket.buf, with their count in mPacket.len, rather than
	 * being returned.
	 */
	public void BT_RFC_Recv(int chl) {
		if (DEBUG) {
    		Log.d(TAG, "UHealthJNI::BT_RFC_Recv-> chl: "+chl); 
    	}
		mPacket.buf = mBluetooth.rfcommRecv(chl); 
		mPacket.len = mPacket.buf.length;
		if (DEBUG) {
    		Log.d(TAG, "UHealthJNI::BT_RFC_Recv-> len: "+mPacket.len); 
    	}
	}
	
	/**
	 * Maps the boolean from rfcommEnableService to 1 for true and 2 for false. It records uuid in
	 * mUUID even when enabling fails, and that record later lets RegisterDev take its re-enable
	 * branch. mIsANDReg is passed through, so a call made from that branch runs with it set to
	 * true.
	 */
	public int BT_RFC_Enable(String uuid, String svc_name) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::BT_RFC_Enable-> name: "+svc_name+"("+uuid+")");
		}
		UUID serial = UUID.fromString(uuid);
		int res = mBluetooth.rfcommEnableService(serial, svc_name, mIsANDReg) ? 1 : 2;
		mUUID = uuid;
		return res;
	}
	
	/**
	 * The service closed is the one named in mDsbSvc, not svcName; svcName is used only for the
	 * re-enable. Example from RegisterDev: mDsbSvc is "PWAccessP", so after rfcommDisableService
	 * the call BT_RFC_Enable(mUUID, "PWAccessP") runs and registers the same UUID again.
	 */
	public void BT_RFC_Disable(String uuid, String svcName) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::BT_RFC_Disable-> mDsbSvc: "+mDsbSvc+ " ("+uuid+")");
			Log.d(TAG, "UHealthJNI::BT_RFC_Disable-> mIsANDReg: "+mIsANDReg);
		}
		UUID serial = UUID.fromString(uuid);
		mBluetooth.rfcommDisableService(serial, mDsbSvc);
		if (mDsbSvc.equals("PWAccessP")) {
			BT_RFC_Enable(mUUID, svcName);
		}		
	}
	
	/**
	 * Uses the same 1/2 mapping as BT_RFC_Enable, but records no state.
	 */
	public int BT_HDP_Enable(int tp) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::BT_HDP_Enable-> spec: "+tp);
		}
		
		int res = mBluetooth.hdpEnableService(tp) ? 1 : 2;
		return res;
	}

	/**
	 * tp is only logged, because hdpDisableService takes no argument.
	 */
	public void BT_HDP_Disable(int tp) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::BT_HDP_Disable-> spec: "+tp);
		}
		mBluetooth.hdpDisableService();		
	}
	
	public void BT_HDP_Connect(String addr, int tp) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::BT_HDP_Connect-> addr: "+addr + ", spec: "+tp);
		}
		mBluetooth.hdpConnect(addr, tp);		
	}

	public void BT_HDP_Disconnect(int tp) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::BT_HDP_Disconnect-> chl: "+mTestChannel);
		}
		mBluetooth.hdpDisconnect(mTestChannel);		
	}

	public void BT_HDP_Send(int tp, byte[] buf) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::BT_HDP_Send-> chl: "+mTestChannel + ", dat_len: " + buf.length);
		}
		mBluetooth.hdpSend(mTestChannel, buf);
	}
	
	/**
	 * Unlike the RFCOMM receive, this one handles a null buffer, in which case mPacket.len becomes
	 * 0.
	 */
	public void BT_HDP_Recv(int tp) {
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::BT_HDP_Recv-> chl: "+mTestChannel);
		}
		mPacket.buf = mBluetooth.hdpRecv(mTestChannel);
		if (mPacket.buf == null) {
			mPacket.len = 0;
		} else {
			mPacket.len = mPacket.buf.length;
		}
	}
	
	public void Pair(String addr) {
    	mBluetooth.pairDevice(addr);
	}
	
	public void Unpair(String addr) {
    	mBluetooth.unpairDevice(addr);
	}
	
	/**
	 * Entry point for results from the Bluetooth layer. Each case casts obj to the action type for
	 * its event, so the runtime class of obj must match ev or the cast throws ClassCastException.
	 * res starts at 0 and keeps that value in any case that sets none, including unknown codes, so
	 * CEventCallback receives 0 for those. Cases that return early never reach CEventCallback.
	 */
	public void eventCallbackByBluetooth(int ev, Object obj) {
		if (DEBUG) {
        	Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> ev: "+ev);
        }
		
		int res = 0;
		switch (ev) {
		case UHealthJNI.DISCOVER: 
		{
			UHealthActionResDiscoverDev device = (UHealthActionResDiscoverDev)obj;
			// Byte copies of the name and address are kept in mDevice along with their lengths.
			// Later RFCOMM and HDP send and receive cases rebuild Strings from them for
			// UnRegisterDev.
			mDevice.name = device.name.getBytes();
			mDevice.addr = device.addr.getBytes();
			mDevice.name_len = mDevice.name.length;  // the length of name
			mDevice.addr_len = mDevice.addr.length;
			if (DEBUG) {
	        	Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> Discover (name: "+mDevice.name+", name_len: "+mDevice.name_len+")");        
	        }
			res= device.result;
		}
			break;
		case UHealthJNI.DISCOVER_STOP:
		{
			UHealthActionResDiscoverDevStop stop = (UHealthActionResDiscoverDevStop)obj;
			res = stop.result;
		}
			break;
			
		case UHealthJNI.REGISTER:
		{
			UHealthActionResRegisterDev register = (UHealthActionResRegisterDev)obj;
			res = register.result;
		}
			break;
			
		case UHealthJNI.RFC_ENABLE:
		{
			UHealthActionResEnableTrp enable = (UHealthActionResEnableTrp)obj;
			res = enable.result;
		}
			break;
		
		case UHealthJNI.RFC_DISABLE:
		{
			UHealthActionResDisableTrp disable = (UHealthActionResDisableTrp)obj;
			res = disable.result;
		}
			break;
			
		case UHealthJNI.RFC_CONNECT:
		{
			UHealthActionEvConnectDev connect = (UHealthActionEvConnectDev)obj;
			mDevice.name = connect.name.getBytes();
			mDevice.addr = connect.addr.getBytes();
			mDevice.name_len = mDevice.name.length;  // the length of name
			mDevice.addr_len = mDevice.addr.length;
			mChannel = connect.chl;
			
			// A pending registration stop takes priority over the connect: the new channel is
			// closed, the device is unregistered and the flag is cleared. The break leaves res at
			// 0, so CEventCallback(RFC_CONNECT, 0) still runs.
			if (mIsRegStop) {
				mBluetooth.rfcommDisconnect(connect.chl);
				UnRegisterDev(new String(mDevice.name), new String(mDevice.addr));
				mIsRegStop = false;
				break;
			}
			res= connect.result;
		}
			break;
		
		case UHealthJNI.RFC_DISCONNECT:
		{
			UHealthActionEvDisconnectDev disconnect = (UHealthActionEvDisconnectDev)obj;
			res = disconnect.result;
			// Here rfcommDisconnect is called with no channel argument, unlike the
			// channel-specific calls in the other cases.
			mBluetooth.rfcommDisconnect();
			
			// Looks up the registry id by address in mDBdevList. The loop does not stop at a
			// match, so with duplicate addresses the last entry's id wins, and 0 remains when
			// nothing matches. The event then goes both to the app as EV_DISCONNECT_DEV and to
			// CEventCallback.
			disconnect.id = 0;
			for (int i = 0; i < mDBdevList.length; i++) {
				if (disconnect.addr.equals(mDBdevList[i].addr)) {
					disconnect.id = mDBdevList[i].id;
				}
			}
			Intent intent = new Intent("com.lge.uhealth.EV_DISCONNECT_DEV");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("com.lge.uhealth.EV_DISCONNECT_DEV", disconnect);
	        mContext.sendBroadcast(intent);
		}
			break;
			
		// Send and receive events matter here only while a registration stop is pending. In that
		// case the link on mChannel is closed and the device named by the last mDevice bytes is
		// unregistered. res stays 0, and CEventCallback still runs.
		case UHealthJNI.RFC_RECV:
		case UHealthJNI.RFC_SEND:
		{
			if (mIsRegStop) {
				mBluetooth.rfcommDisconnect(mChannel);
				UnRegisterDev(new String(mDevice.name), new String(mDevice.addr));
				mIsRegStop = false;
			}
		}
			break;
			
		case UHealthJNI.HDP_ENABLE:
		{
			if (DEBUG) { Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth -> UHealthJNI.HDP_ENABLE-> ev: "+ev);}
			
			UHealthActionResEnableTrp enable = (UHealthActionResEnableTrp)obj;
			res = enable.result;
			// mIsDiable is updated before the mode check, so both modes keep track of it.
			mIsDiable = false;
			// At mPlatformUseFlag 0 the result goes to the app as EV_HDP_ENABLE, and the return
			// skips CEventCallback. At 1 the code falls through to the native callback.
			if (mPlatformUseFlag == 0) {
				UHealthActionResHdpEnable hdp_enable = new UHealthActionResHdpEnable();
				
				hdp_enable.result = res;
				if (DEBUG) { Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> Send Action to Activity"+"res: "+res);}
				
				Intent intent = new Intent("com.lge.uhealth.EV_HDP_ENABLE");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("com.lge.uhealth.EV_HDP_ENABLE", hdp_enable);			
				mContext.sendBroadcast(intent);
				return;
			}
			res= enable.result;
		}
			break;
			
		case UHealthJNI.HDP_DISABLE:
		{
			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth -> UHealthJNI.HDP_DISABLE -> ev: "+ev);}
			
			UHealthActionResDisableTrp disable = (UHealthActionResDisableTrp)obj;
			res = disable.result;
			// Set before the mode check, so that a later HDP_DISCONNECT in native mode sees that
			// HDP was disabled.
			mIsDiable = true;
			if (mPlatformUseFlag == 0) {
				UHealthActionResHdpDisable hdp_disable = new UHealthActionResHdpDisable();
				
				hdp_disable.result = res;
				if (DEBUG) { Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> Send Action to Activity"+"res: "+res);}
				
				Intent intent = new Intent("com.lge.uhealth.EV_HDP_DISABLE");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("com.lge.uhealth.EV_HDP_DISABLE", hdp_disable);	
				mContext.sendBroadcast(intent);
				return;
			}
			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> res: "+res);}	
		}
			break;
			
		case UHealthJNI.HDP_CONNECT:
		{
			if (DEBUG)  {Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth -> UHealthJNI.HDP_CONNECT-> ev: "+ev);}
			
			UHealthActionEvConnectDev connect = (UHealthActionEvConnectDev)obj;
			// The channel is stored before any other check, so later BT_HDP_Send, BT_HDP_Recv and
			// BT_HDP_Disconnect target it even when the connect is then torn down for a pending
			// stop.
			mTestChannel = connect.chl;
			// Pending stop: disconnect, unregister using the event's own name and address, clear
			// the flag, and return without calling any callback.
			if (mIsRegStop) {
				mBluetooth.hdpDisconnect(connect.chl);
				UnRegisterDev(connect.name, connect.addr);
				mIsRegStop = false;
				return;
			}
			
			if (mPlatformUseFlag == 0) {
				UHealthActionResHdpConn hdp_conn = new UHealthActionResHdpConn();
				
				hdp_conn.result = connect.result;
				hdp_conn.chl = connect.chl;
				hdp_conn.name = connect.name;
				hdp_conn.addr = connect.addr;
				if (DEBUG) { Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> Send Action to Activity dev chl: "+hdp_conn.chl + ", dev_name: "+hdp_conn.name+"("+hdp_conn.addr+")");}
				
				Intent intent = new Intent("com.lge.uhealth.EV_HDP_CONNECT");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("com.lge.uhealth.EV_HDP_CONNECT", hdp_conn);
				mContext.sendBroadcast(intent);
				return;
			}
			// Only in native mode are the name, address and channel kept, for later HDP send and
			// receive stop handling.
			mDevice.name = connect.name.getBytes();
			mDevice.addr = connect.addr.getBytes();
			mChannel = connect.chl;
			
			res = connect.result;
		}
			break;
			
		case UHealthJNI.HDP_DISCONNECT:
		{
			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth -> UHealthJNI.HDP_DISCONNECT-> ev: "+ev);}
			
			UHealthActionEvDisconnectDev disconnect = (UHealthActionEvDisconnectDev)obj;
			res = disconnect.result;
			
			if (mPlatformUseFlag == 0) {
				UHealthActionResHdpDisconn hdp_disconn = new UHealthActionResHdpDisconn();
				
				hdp_disconn.result = res;
				if (DEBUG) { Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> Send Action to Activity"+" res: "+res);}
				
				Intent intent = new Intent("com.lge.uhealth.EV_HDP_DISCONNECT");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("com.lge.uhealth.EV_HDP_DISCONNECT", hdp_disconn);
				mContext.sendBroadcast(intent);
				return;
			}
			if (DEBUG) { Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> res: "+res);}
			// After an HDP_DISABLE, the disconnect that follows is not forwarded to the native
			// side.
			if (mIsDiable) {
				return;
			}
		}
			break;
			
		case UHealthJNI.HDP_SEND:
		{
			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth -> UHealthJNI.HDP_SEND-> ev: "+ev);}
			
			// The pending-stop handling is the same as in the RFCOMM cases, but this case returns,
			// so CEventCallback is skipped.
			if (mIsRegStop) {
				mBluetooth.hdpDisconnect(mChannel);
				UnRegisterDev(new String(mDevice.name), new String(mDevice.addr));
				mIsRegStop = false;
				return;
			}
		}
			break;
			
		case UHealthJNI.HDP_RECV:
		{
			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth -> UHealthJNI.HDP_RECV-> ev: "+ev);}
			
			if (mIsRegStop) {
				mBluetooth.hdpDisconnect(mChannel);
				UnRegisterDev(new String(mDevice.name), new String(mDevice.addr));
				mIsRegStop = false;
				return;
			}
			// In broadcast mode the app gets only a notice whose extra is an empty string, so the
			// intent carries no received data.
			if (mPlatformUseFlag == 0) {
				if (DEBUG) { Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> Send Action to Activity"+"res: "+0);}
				
				Intent intent = new Intent("com.lge.uhealth.EV_HDP_RECEIVE");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("com.lge.uhealth.EV_HDP_RECEIVE", "");
				mContext.sendBroadcast(intent);
				return;
			}
			// In native mode the receive is reported to CEventCallback with result 0.
			res = 0;
			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> res: "+res);}
		}
			break;
			
		case UHealthJNI.PAIR_COMPLETE:
		{
			UHealthActionEvPairingComplete pair = (UHealthActionEvPairingComplete)obj;
			mDevice.name = pair.name.getBytes();
			mDevice.addr = pair.addr.getBytes();
			mDevice.name_len = mDevice.name.length;  // the length of name
			mDevice.addr_len = mDevice.addr.length;
			
			// A pending stop is cleared here without disconnecting or unregistering, and the break
			// leaves res at 0 for CEventCallback.
			if (mIsRegStop) {
				mIsRegStop = false;
				break;
			}
			res= pair.result;
		}
			break;
			
		default:
			break;
		}
		
		// Both lookups run because DEBUG is true. ev must be within JNI_EV_NAME and res within
		// UHealthAction.RESULT_NAMES, or ArrayIndexOutOfBoundsException is thrown before
		// CEventCallback.
		if (DEBUG) {
        	Log.d(TAG, "UHealthJNI::eventCallbackByBluetooth-> ev: "+ev+"-"+JNI_EV_NAME[ev] + " res: " + UHealthAction.RESULT_NAMES[res]); 
        }
		CEventCallback(ev, res);
	}
	
	/**
	 * Entry point for events from the native library. Each handled case calls its CGetEvent*
	 * getter, copies fields from mEvent into a UHealthAction object and sets intent; after the
	 * switch the intent is limited to this package and broadcast. Unknown codes log an error and
	 * return. tres records only the last getter result, for the log, and some cases take their
	 * result from the res parameter while others take it from mEvent.res.
	 */
	public void eventCallbackbyCLib(int ev, int res) {
		int tres = 0;
		if (DEBUG) {
        	Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> ev: "+JNI_CLIB_EV_NAME[ev]+": "+ev+", res: "+res); 
        }
		
		Intent intent = null;
		switch (ev) {
		case 1: // INIT
		{
			// INIT always reports result 0 to the app, whatever res the library passed.
			UHealthActionResInit init = new UHealthActionResInit();
			init.result = 0;
			intent = new Intent("com.lge.uhealth.RES_INIT");
			intent.putExtra("com.lge.uhealth.RES_INIT", init);
		}
			break;
			
		case 2: // ENABLE_TRP
		{
			// ENABLE_TRP takes its result from mEvent.res as read after the getter, not from the
			// res parameter.
			tres = CGetEventEnableTrp();
			UHealthActionResEnableTrp enable = new UHealthActionResEnableTrp();
			Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> trp: "+mEvent.enb_trp.trp+", prot: "+mEvent.enb_trp.prot);
			enable.result = mEvent.res;
			enable.trp = mEvent.enb_trp.trp;
			enable.prot = mEvent.enb_trp.prot;
			enable.svcName = mEvent.enb_trp.svc_name;
			
			intent = new Intent("com.lge.uhealth.RES_ENABLE_TRP");
			intent.putExtra("com.lge.uhealth.RES_ENABLE_TRP", enable);
			
		}
			break;
			
		case 3: // DISABLE_TRP
		{
			// DISABLE_TRP reports the res parameter with trp set to 1; the getter's return goes
			// only to tres.
			tres = CGetEventDisableTrp();
			UHealthActionResDisableTrp disable = new UHealthActionResDisableTrp();
			
			disable.result = res;
			disable.trp = 1;
			
			Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> trp: "+disable.trp);
			intent = new Intent("com.lge.uhealth.RES_DISABLE_TRP");
			intent.putExtra("com.lge.uhealth.RES_DISABLE_TRP", disable);
		}
			break;
		
		case 4: // DISCOVER_DEV
		{
			tres = CGetEventDiscoverDev();
			UHealthActionResDiscoverDev device = new UHealthActionResDiscoverDev();
			device.result = mEvent.res;
			device.trp = mEvent.disc_dev.trp;
			device.name = mEvent.disc_dev.name;
			device.addr = mEvent.disc_dev.addr;
			
			Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> trp: "+device.trp+", dev_name: "+device.name+"("+device.addr+")");
			intent = new Intent("com.lge.uhealth.RES_DISCOVER_DEV");
			intent.putExtra("com.lge.uhealth.RES_DISCOVER_DEV", device);
		}
			break;
			
		case 5: // DISCOVER_DEV_STOP
		{			
			tres = CGetEventDiscoverDevStop();
			UHealthActionResDiscoverDevStop stop = new UHealthActionResDiscoverDevStop();
			stop.result = mEvent.res;
			stop.trp = mEvent.disc_dev_stop.trp;
			
			Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> trp: "+stop.trp);
			intent = new Intent("com.lge.uhealth.RES_DISCOVER_DEV_STOP");
			intent.putExtra("com.lge.uhealth.RES_DISCOVER_DEV_STOP", stop);
		}
			break;
			
		case 6: // REGISTER_DEV
		{
			// REGISTER_DEV copies the device record from mEvent.reg_dev.dev field by field into
			// register.device, which a new UHealthActionResRegisterDev must already hold.
			tres = CGetEventRegisterDev();
			UHealthActionResRegisterDev register = new UHealthActionResRegisterDev();
			register.result = res;
			register.device.name = mEvent.reg_dev.dev.name;
			register.device.addr = mEvent.reg_dev.dev.addr;
			register.device.mod = mEvent.reg_dev.dev.mod;
			register.device.sys = mEvent.reg_dev.dev.sys;
			register.device.srl = mEvent.reg_dev.dev.srl;
			register.device.id = mEvent.reg_dev.dev.id;
			register.device.sync = mEvent.reg_dev.dev.sync;
			register.device.trp = mEvent.reg_dev.dev.trp;
			register.device.prot = mEvent.reg_dev.dev.prot;
			register.device.sec = mEvent.reg_dev.dev.sec;
			register.device.reg = mEvent.reg_dev.dev.reg;
			register.device.spec = mEvent.reg_dev.dev.spec;
			
			Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> dev_name: "+register.device.name);
		   	Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> dev_addr: "+register.device.addr);
		   	Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> dev_mod: "+register.device.mod+", dev_sys: "+register.device.sys+", dev_srl : "+register.device.srl);
		   	Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> dev_id: "+register.device.id+", dev_sync: "+register.device.sync+", dev_trp: "+register.device.trp+", dev_prot: "+register.device.prot);
		   	Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> dev_sec: "+register.device.sec+", dev_reg: "+register.device.reg+", dev_spec: "+register.device.spec);
		   	Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> res: "+register.result);
			intent = new Intent("com.lge.uhealth.RES_REGISTER_DEV");
			intent.putExtra("com.lge.uhealth.RES_REGISTER_DEV", register);
			
			// A registration with res 0 ends the mode that RegisterDev may have set, so later
			// BT_RFC_Enable calls pass false again.
			if (res == 0) {
				mIsANDReg = false;
			}
		}
			break;
			
		case 7: // CONNECT_DEV
		{
			tres = CGetEventConnectDev();
			UHealthActionEvConnectDev connect = new UHealthActionEvConnectDev();
			connect.result = res;
			connect.id = mEvent.con_dev.id;
			connect.chl = mEvent.con_dev.chl;
			connect.name = mEvent.con_dev.name;
			connect.addr = mEvent.con_dev.addr;

			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> dev_id: " +connect.id+", dev_name: "+connect.name+"("+connect.addr+")"); }
			
			intent = new Intent("com.lge.uhealth.EV_CONNECT_DEV");
			intent.putExtra("com.lge.uhealth.EV_CONNECT_DEV", connect);
			
		}
			break;
		
		case 8: // DISCONNECT_DEV
		{
			CGetEventDisconnectDev();
			UHealthActionEvDisconnectDev disconnect = new UHealthActionEvDisconnectDev();
			disconnect.result = mEvent.res;
			disconnect.id = mEvent.discon_dev.id;
			disconnect.chl = mEvent.discon_dev.chl;
			disconnect.name = mEvent.discon_dev.name;
			disconnect.addr = mEvent.discon_dev.addr;

			Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> disconnectdev_id: " +disconnect.id+", dev_name: "+disconnect.name+"("+disconnect.addr+")"); 
			
			intent = new Intent("com.lge.uhealth.EV_DISCONNECT_DEV");
			intent.putExtra("com.lge.uhealth.EV_DISCONNECT_DEV", disconnect);
			return;
		}
		
		// These codes are acknowledged silently: no getter is called and tres stays 0.
		case 9:  // CLEAR_DATA
		case 10: // CONFIGURE_TIME
		case 11: // CONFIGURE_SYNC
		case 12: // CONFIGURE_PSN
		case 16: // REAL_START
		case 17: // REAL_END
			break;
		
		case 13: // MEASURE_LATEST
		case 14: // MEASURE_ACCUM
		case 15: // MEASURE_ACCUM_LAST
		{
			// The three measurement events share one decode path: CGetEventMeasure runs first,
			// then mMsrDatNum records are fetched by index. Example: mMsrDatNum 2 gives
			// CGetEventMeasureDat(0) and CGetEventMeasureDat(1) and a measures array of length 2.
			// With 0, an empty array is still sent.
			tres = CGetEventMeasure();
			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> msr_id: " +mMsrDevId +", msr_num: " +mMsrDatNum);}
			mEvent.msr.id = mMsrDevId;
			mEvent.msr.msr.num = mMsrDatNum;
			mEvent.msr.msr.dat = new UHealthJNIMsrDat[mMsrDatNum];
			UHealthAction.UHealthMeasure[] measures = new UHealthAction.UHealthMeasure[mMsrDatNum];
			
			for (int i = 0; i < mMsrDatNum; i++) {
				measures[i] = new UHealthAction.UHealthMeasure();
				Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> after init (" +measures[i].bp.syst+")");
				tres = CGetEventMeasureDat(i);
				// Every slot of mEvent.msr.msr.dat holds the same mMsrDat reference, so its values
				// are copied into measures[i] within this iteration, before the next getter call.
				mEvent.msr.msr.dat[i] = mMsrDat;
				measures[i] = new UHealthAction.UHealthMeasure();
				measures[i].time.year = mEvent.msr.msr.dat[i].time.year;
				measures[i].time.mon = mEvent.msr.msr.dat[i].time.mon;
				measures[i].time.day = mEvent.msr.msr.dat[i].time.day;
				measures[i].time.hour = mEvent.msr.msr.dat[i].time.hour;
				measures[i].time.min = mEvent.msr.msr.dat[i].time.min;
				measures[i].time.sec = mEvent.msr.msr.dat[i].time.sec;
				measures[i].msrType = mEvent.msr.msr.dat[i].msr_type;
				measures[i].datType = mEvent.msr.msr.dat[i].dat_type;
				measures[i].spec = mEvent.msr.msr.dat[i].spec;
				
				if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> num: "+i);}
				if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> msr_type: "+mEvent.msr.msr.dat[i].msr_type+", dat_type: "+mEvent.msr.msr.dat[i].dat_type+", spec: "+mEvent.msr.msr.dat[i].spec
						+", msr_time: "+mEvent.msr.msr.dat[i].time.year+"-"+mEvent.msr.msr.dat[i].time.mon+"-"+mEvent.msr.msr.dat[i].time.day+" "+mEvent.msr.msr.dat[i].time.hour+":"+mEvent.msr.msr.dat[i].time.min+":"+mEvent.msr.msr.dat[i].time.sec);}
				// datType selects which sub-record is copied: 1 glucose, 2 pressure, 3 body
				// composition, 4 activity, 5 oximeter, 6 thermometer. Any other value keeps only
				// the time, types and spec set above.
				switch(measures[i].datType) {
					case 1: // blood glucose
					{
						measures[i].bg.gluc = mEvent.msr.msr.dat[i].bg.gluc;
						measures[i].bg.cond = mEvent.msr.msr.dat[i].bg.cond;
					
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> gluco: "+mEvent.msr.msr.dat[i].bg.gluc+", cond: "+mEvent.msr.msr.dat[i].bg.cond);	}
					}
					break;
					
					case 2: // blood pressure
					{
						measures[i].bp.syst = mEvent.msr.msr.dat[i].bp.syst;
						measures[i].bp.diast = mEvent.msr.msr.dat[i].bp.diast;
						measures[i].bp.mean = mEvent.msr.msr.dat[i].bp.mean;
						measures[i].bp.heart = mEvent.msr.msr.dat[i].bp.heart;
						
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> syst: "+mEvent.msr.msr.dat[i].bp.syst+", diast: "+mEvent.msr.msr.dat[i].bp.diast+", mean: "+mEvent.msr.msr.dat[i].bp.mean+", heart: "+mEvent.msr.msr.dat[i].bp.heart);	}
					}
					break;
					
					case 3: // body composition
					{					
						measures[i].bc.wgt = mEvent.msr.msr.dat[i].bc.wgt;
						measures[i].bc.wgtStd = mEvent.msr.msr.dat[i].bc.wgt_std;
						measures[i].bc.wgtPct = mEvent.msr.msr.dat[i].bc.wgt_pct;
						
						measures[i].bc.bodFat = mEvent.msr.msr.dat[i].bc.bod_fat;
						measures[i].bc.bodFatStd = mEvent.msr.msr.dat[i].bc.bod_fat_std;
						
						measures[i].bc.musMas = mEvent.msr.msr.dat[i].bc.mus_mas;
						measures[i].bc.musMasPct = mEvent.msr.msr.dat[i].bc.mus_mas_pct;

						measures[i].bc.skeMus = mEvent.msr.msr.dat[i].bc.ske_mus;
						measures[i].bc.skeMusPct = mEvent.msr.msr.dat[i].bc.ske_mus_pct;
						
						measures[i].bc.bmi = mEvent.msr.msr.dat[i].bc.bmi;
						measures[i].bc.bmiLow = mEvent.msr.msr.dat[i].bc.bmi_low;
						measures[i].bc.bmiUp = mEvent.msr.msr.dat[i].bc.bmi_up;
						
						measures[i].bc.min = mEvent.msr.msr.dat[i].bc.min;
						measures[i].bc.minStd = mEvent.msr.msr.dat[i].bc.min_std;
						
						measures[i].bc.wgtUnit = mEvent.msr.msr.dat[i].bc.wgt_unit;
						
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> wgt: "+mEvent.msr.msr.dat[i].bc.wgt+", wgt_unit: "+mEvent.msr.msr.dat[i].bc.wgt_unit+", wgt_std: "+mEvent.msr.msr.dat[i].bc.wgt_std+", wgt_pct: "+mEvent.msr.msr.dat[i].bc.wgt_pct);}
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> bod_fat: "+mEvent.msr.msr.dat[i].bc.bod_fat+", bod_fat_std: "+mEvent.msr.msr.dat[i].bc.bod_fat_std);}
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> mus_mas: "+mEvent.msr.msr.dat[i].bc.mus_mas+", mus_mas_pct: "+mEvent.msr.msr.dat[i].bc.mus_mas_pct);}
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> ske_mus: "+mEvent.msr.msr.dat[i].bc.ske_mus+", ske_mus_pct: "+mEvent.msr.msr.dat[i].bc.ske_mus_pct);}
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> bmi: "+mEvent.msr.msr.dat[i].bc.wgt+", bmi_low: "+mEvent.msr.msr.dat[i].bc.bmi_low+", bmi_up: "+mEvent.msr.msr.dat[i].bc.bmi_up);}
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> min: "+mEvent.msr.msr.dat[i].bc.min+", min_std: "+mEvent.msr.msr.dat[i].bc.min_std);}
					}
					break;
					
					case 4: // activity
					{
						measures[i].am.type = mEvent.msr.msr.dat[i].am.type;
						measures[i].am.cal= mEvent.msr.msr.dat[i].am.cal;
						measures[i].am.step = mEvent.msr.msr.dat[i].am.step;
						measures[i].am.dist = mEvent.msr.msr.dat[i].am.dist;
						measures[i].am.dur = mEvent.msr.msr.dat[i].am.dur;
						measures[i].am.ptnBlockCnt = mEvent.msr.msr.dat[i].am.ptn_block_cnt;
						// Both block arrays are sized by the activity's pattern block count. A
						// count of 0 leaves them empty and skips the inner loop.
						measures[i].am.blocks = new UHealthAction.UHealthMeasureAMBlock[measures[i].am.ptnBlockCnt];
						mEvent.msr.msr.dat[i].am.ptn_block = new UHealthJNIMsrBlockAM[measures[i].am.ptnBlockCnt];
						
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> type: "+measures[i].am.type+", cal: "
								+measures[i].am.cal+", step: "+measures[i].am.step+", dist: "+measures[i].am.dist+", dur : "+measures[i].am.dur
								+", ptn cnt: "+measures[i].am.ptnBlockCnt);}
						
						// Each block is fetched by its (measurement, block) index into the shared
						// mAMBlock and copied at once, as with mMsrDat. Example: a count of 3 for
						// measurement 0 calls CGetEventMeasureAMBlockDat with (0,0), then (0,1),
						// then (0,2).
						for (int j = 0; j < mEvent.msr.msr.dat[i].am.ptn_block_cnt; j++) {
							tres = CGetEventMeasureAMBlockDat(i, j);
							mEvent.msr.msr.dat[i].am.ptn_block[j] = mAMBlock;
							measures[i].am.blocks[j] = new UHealthAction.UHealthMeasureAMBlock();
							measures[i].am.blocks[j].ptn = mEvent.msr.msr.dat[i].am.ptn_block[j].ptn;
							measures[i].am.blocks[j].dur = mEvent.msr.msr.dat[i].am.ptn_block[j].dur;
							measures[i].am.blocks[j].cal = mEvent.msr.msr.dat[i].am.ptn_block[j].cal;
							measures[i].am.blocks[j].step = mEvent.msr.msr.dat[i].am.ptn_block[j].step;
							measures[i].am.blocks[j].dist = mEvent.msr.msr.dat[i].am.ptn_block[j].dist;
							
							if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> ptn: "+measures[i].am.blocks[j].ptn
									+", dur: "+measures[i].am.blocks[j].dur+", cal: "+measures[i].am.blocks[j].cal+", step: "
									+measures[i].am.blocks[j].step+", dist: "+measures[i].am.blocks[j].dist);}
						}	
					}
					break;
					
					case 5: // pulse oximeter
					{
						measures[i].po.sp = mEvent.msr.msr.dat[i].po.sp;
						measures[i].po.pulse = mEvent.msr.msr.dat[i].po.pulse;
						
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> spo2: "+measures[i].po.sp+", pulse rate: "+measures[i].po.pulse);	}
					}
					break;
					
					case 6: // thermometer
					{
						measures[i].th.thUnit = mEvent.msr.msr.dat[i].th.th_unit;
						measures[i].th.skinTh = mEvent.msr.msr.dat[i].th.skin_th;
						measures[i].th.coreTh = mEvent.msr.msr.dat[i].th.core_th;
						
						if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> skin_th: "+mEvent.msr.msr.dat[i].th.skin_th+", core_th: "+mEvent.msr.msr.dat[i].th.core_th+", unit: "+mEvent.msr.msr.dat[i].th.th_unit);}
					}
					break;
				}
			}

			// The event code selects only the action class and the intent name; all three carry
			// mEvent.res, the device id and the same measures array.
			switch(ev) {
			case 13: // MEASURE_LATEST
			{
				UHealthActionEvMeasureLatest measure = new UHealthActionEvMeasureLatest();
				measure.result = mEvent.res;
				measure.id = mEvent.msr.id;
				measure.measures = measures;
				
				intent = new Intent("com.lge.uhealth.EV_MEASURE_LATEST");
				intent.putExtra("com.lge.uhealth.EV_MEASURE_LATEST", measure);
			}
				break;
				
			case 14: // MEASURE_ACCUM
			{
				UHealthActionEvMeasureAccum measure = new UHealthActionEvMeasureAccum();
				measure.result = mEvent.res;
				measure.id = mEvent.msr.id;
				measure.measures = measures;
				
				intent = new Intent("com.lge.uhealth.EV_MEASURE_ACCUM");
				intent.putExtra("com.lge.uhealth.EV_MEASURE_ACCUM", measure);
			}
				break;
				
			case 15: // MEASURE_ACCUM_LAST
			{
				UHealthActionEvMeasureAccumLast measure = new UHealthActionEvMeasureAccumLast();
				measure.result = mEvent.res;
				measure.id = mEvent.msr.id;
				measure.measures = measures;
				
				intent = new Intent("com.lge.uhealth.EV_MEASURE_ACCUM_LAST");
				intent.putExtra("com.lge.uhealth.EV_MEASURE_ACCUM_LAST", measure);
			}
				break;
			}
		}
			break;
			
		case 18: // BATTERY
		{
			// BATTERY sets no result field; only the spec and the battery value are sent.
			tres = CGetEventBattery();
			UHealthActionEvBattery battery = new UHealthActionEvBattery();
			battery.spec = mEvent.battery.spec;
			battery.battery = mEvent.battery.battery;
			
			Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> spec: "+battery.spec+", battery: "+battery.battery);
			intent = new Intent("com.lge.uhealth.EV_BATTERY");
			intent.putExtra("com.lge.uhealth.EV_BATTERY", battery);
		}
			break;
			
		case 22: // DEV_LIST
		{
			// Follows the measurement pattern: the count comes from mDevNum, then each entry is
			// fetched into the shared mDev and copied at once. With mDevNum 0 the app still
			// receives EV_GET_DEV_LIST with num 0 and an empty array.
			tres = CGetEventDevList();
			if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> dev_list_num: " +mDevNum);}
			mEvent.dev_list.num = mDevNum;
			mEvent.dev_list.list = new UHealthJNIDev[mDevNum];
			UHealthAction.UHealthDevice[] devices = new UHealthAction.UHealthDevice[mDevNum];
			
			for (int i = 0; i < mDevNum; i++) {
				tres = CGetEventDevListDat(i);
				mEvent.dev_list.list[i] = mDev;
				
				devices[i] = new UHealthAction.UHealthDevice();
				devices[i].name = mEvent.dev_list.list[i].name;
				devices[i].addr = mEvent.dev_list.list[i].addr;
				devices[i].man = mEvent.dev_list.list[i].man;
				devices[i].mod = mEvent.dev_list.list[i].mod;
				devices[i].sys = mEvent.dev_list.list[i].sys;
				devices[i].srl = mEvent.dev_list.list[i].srl;
				devices[i].id = mEvent.dev_list.list[i].id;
				devices[i].sync = mEvent.dev_list.list[i].sync;
				devices[i].trp = mEvent.dev_list.list[i].trp;
				devices[i].prot = mEvent.dev_list.list[i].prot;
				devices[i].sec = mEvent.dev_list.list[i].sec;
				devices[i].reg = mEvent.dev_list.list[i].reg;
				devices[i].spec = mEvent.dev_list.list[i].spec;
				devices[i].role = mEvent.dev_list.list[i].role;
				
				Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> ["+i+"] dev_name: "+mEvent.dev_list.list[i].name+", addr: "+mEvent.dev_list.list[i].addr);
			}			
			UHealthActionEvGetDevList dev = new UHealthActionEvGetDevList();
			dev.result = mEvent.res;
			dev.num = mEvent.dev_list.num;
			dev.devices = devices;
			
			intent = new Intent("com.lge.uhealth.EV_GET_DEV_LIST");
			intent.putExtra("com.lge.uhealth.EV_GET_DEV_LIST", dev);
		}
			break;

		// Code 21 carries only the res parameter, and no getter is called.
		case 21: // READ_MSR
		{			
			UHealthActionEvReadMsr msr = new UHealthActionEvReadMsr();
			
			msr.result = res;
			
			Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> UHealthActionEvReadMsr res: "+msr.result);
			intent = new Intent("com.lge.uhealth.EV_READ_MSR");
			intent.putExtra("com.lge.uhealth.EV_READ_MSR", msr);	
		}
			break;
			
		default:
		{
			Log.e(TAG, "UHealthJNI::eventCallbackbyCLib-> unknown ev: "+ev);
			return;
		}
		}
		
        if (DEBUG) {Log.d(TAG, "UHealthJNI::eventCallbackbyCLib-> cres: "+tres);}
        // events without a payload leave the intent unset
        if (intent != null) {
        	intent.setPackage(mContext.getPackageName());
        	mContext.sendBroadcast(intent);
        }
	}
	
	/**
	 * GetDevInfo and the getters after it only log and forward to the native call, returning its
	 * code unchanged.
	 */
	public int GetDevInfo(int dev_id) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::GetDevInfo-> id: "+dev_id);
		return CGetDevInfo(dev_id);
	}
	
	public int GetDevList() {
		if (DEBUG) Log.d(TAG, "UHealthJNI::GetDevList");
		return CGetDevList();
	}

	public int GetDevSpec(int dev_id) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::GetDevSpec-> id: "+dev_id);
		return CGetDevSpec(dev_id);
	}
	
	public int GetMsrReal(int dev_id) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::GetMsrReal-> id: "+dev_id);
		return CGetMsrReal(dev_id);
	}
	
	public int GetMsrAccum(int dev_id, int spec) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::GetMsrAccum-> id: "+dev_id+", spec: "+spec);
		return CGetMsrAccum(dev_id, spec);
	}
	
	/**
	 * All three strings are encoded with getBytes(), so none of them may be null. The lengths are
	 * byte counts, which differ from character counts for non-ASCII text.
	 */
	public int ReadMsr(int tp, int spec, String name, String addr, String sec, int type) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::ReadMsr-> trp: "+tp+", spec: "+spec+", name: "+name+", addr: "+addr+", sec: "+sec+", reqDatpeType: "+type);
		byte[] nameb, addrb, secb;
		int name_len, addr_len, sec_len;

		nameb= name.getBytes();
    	addrb = addr.getBytes();
    	secb = sec.getBytes();
    	name_len = nameb.length;
		addr_len = addrb.length;
		sec_len = secb.length;
		
		return CReadMsr(tp, spec, nameb, name_len, addrb, addr_len, secb, sec_len, type);
	}
	
	public int GetMsrUnit(int dev_id) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::GetMsrUnit-> id: "+dev_id);
		return CGetMsrUnit(dev_id);
	}
	
	/**
	 * Puts every instance into native mode (mPlatformUseFlag 1) and drops any pending registration
	 * stop before the library is initialised.
	 */
	public int Init(int tp, int communication) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::Init-> prot: "+tp+", communicaton: "+communication);
		if (DEBUG) Log.d(TAG, "UHealthJNI::Init-> manufacturer: "+Build.MANUFACTURER);
		mPlatformUseFlag = 1;
		mIsRegStop = false;
		return CInit(tp, communication);
	}
	
	/**
	 * Reverses Init: HDP events go back to broadcast mode, then the library is torn down.
	 */
	public int Deinit() {
		if (DEBUG) Log.d(TAG, "UHealthJNI::Deinit");
		mPlatformUseFlag = 0;
		mIsRegStop = false;
		return CDeinit();
	}
	
	public int EnableTrp(int tp, String svc_name) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::EnableTrp-> trp: "+tp+", svc_name: "+svc_name);
		int svc_namel;
		byte[] svc_nameb;

    	// The service name crosses as its default-charset bytes, and a pending registration stop
    	// is dropped before enabling, as Init and RegisterDev also do.
    	svc_nameb = svc_name.getBytes();
		svc_namel = svc_nameb.length;
		mIsRegStop = false;
		return CEnableTrp(tp, svc_nameb, svc_namel);
	}
	
	/**
	 * svc_name is stored for BT_RFC_Disable, which closes the service named in mDsbSvc; the native
	 * call itself receives only tp.
	 */
	public int DisableTrp(int tp, String svc_name) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::DisableTrp-> trp: "+tp+", svc_name: "+svc_name);
		mDsbSvc = svc_name;
		return CDisableTrp(tp);
	}
	
	public int DiscoverDevByAddr(int tp, String addr) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::DiscoverDevByAddr-> addr: "+addr);
		int addrl;
		byte[] addrb;

		// The address crosses as its default-charset bytes together with their count.
		addrb = addr.getBytes();
		addrl = addrb.length;

		return CDiscoverDevByAddr(tp, addrb, addrl);
	}
	
	public int DiscoverDevByName(int tp, String name) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::DiscoverDevByName-> name: "+name);
		int namel;
		byte[] nameb;

		nameb = name.getBytes();
		namel = nameb.length;

		return CDiscoverDevByName(tp, nameb, namel);
	}
	
	public int DiscoverDevBySpec(int tp, int spec) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::DiscoverDevBySpec-> trp: "+tp+", spec: "+spec);
		return CDiscoverDevBySpec(tp, spec);
	}
	
	public int DiscoverDevStop(int tp) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::DiscoverDevStop-> trp: "+tp);
		return CDiscoverDevStop(tp);
	}
	
	public int RegisterDev(int tp, int spec, String name, String addr, String sec, int mode) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::RegisterDev-> trp: "+tp+", spec: "+spec
				+", name: "+name+", addr: "+addr+", sec: "+sec+", mode: "+mode);
		int name_len, addr_len, sec_len;
		byte[] name_b, addr_b, sec_b;
		
		name_b = name.getBytes();
    	addr_b = addr.getBytes();
    	sec_b = sec.getBytes();
    	name_len = name_b.length;
		addr_len = addr_b.length;
		sec_len = sec_b.length;
		
		// The arguments are encoded first, and then any pending stop is dropped before the
		// optional re-enable and the native call.
		mIsRegStop = false;
		// This branch runs only for spec 0x80, a name starting with "AND", and after BT_RFC_Enable
		// has set mUUID. Example: spec 0x80, name "AND-1" and mUUID set lead to
		// rfcommDisableService for "PWAccessP", then, through BT_RFC_Disable, rfcommEnableService
		// with mIsANDReg true, and only then CRegisterDev.
		if ((spec == 0x80) && name.startsWith("AND") && (mUUID != null)) {
			mDsbSvc = "PWAccessP";
			mIsANDReg = true;
			BT_RFC_Disable(mUUID, "PWAccessP");
		}
		return CRegisterDev(tp, spec, name_b, name_len, addr_b, addr_len, sec_b, sec_len, mode);
	}

	public int UnRegisterDev(String name, String addr) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::UnRegisterDev-> name: "+name+", addr: "+addr);
		int name_len, addr_len;
		byte[] name_b, addr_b;
		
		// Unpair is requested first, so it happens even when the lookup below fails.
		Unpair(name);
		// With an empty addr, the address is taken from the first DB record with an equal name.
		// Example: name "X", addr "" and DB names "A", "X" give the address stored for "X".
		if (addr.length() == 0) {
			mDBdevList = mDB.getDeviceList();
			int dbnum = mDBdevList.length;
			
			int i;
			for (i = 0; i < dbnum; i++) {
				if (DEBUG) {Log.d(TAG, "UHealthJNI::UnRegisterDev-> list["+i+"] name: "+mDBdevList[i].name+", addr: "+mDBdevList[i].addr);}
				if (name.equals(mDBdevList[i].name)) {
					addr = mDBdevList[i].addr;
					break;
				}
			}
			// i equals dbnum only when the loop finished without a break, so this is the no-match
			// case: 9 is returned and CUnRegisterDev is never called.
			if (i == dbnum) {
				return 9;
			}
		}
		
		name_b = name.getBytes();
    	addr_b = addr.getBytes();
    	name_len = name_b.length;
		addr_len = addr_b.length;
		
		return CUnRegisterDev(name_b, name_len, addr_b, addr_len);
	}
	
	/**
	 * mIsRegStop is set before unregistering, so a connect, send or receive event arriving
	 * afterwards tears its link down as well; CRegisterDevStop runs last.
	 */
	public int RegisterDevStop(String name, String addr) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::RegisterDevStop-> start");
		mIsRegStop = true;		
		UnRegisterDev(name, addr);
		return CRegisterDevStop();
	}

	/**
	 * name_len and alias_len are passed as given rather than taken from bname and balias, so the
	 * caller must supply byte counts that fit those arrays.
	 */
	public int SetPsnInfo(String name, int name_len, String alias, int alias_len, int age, int gender, int height, int weight) {
		if (DEBUG) Log.d(TAG, "UHealthJNI::SetPsnInfo-> name: "+name+", name_len: "+name_len+", id: "+alias
				+", id_len: "+alias_len+", age: "+age+", gen: "+gender+", hgt: "+height+", wgt: "+weight);
		byte[] bname, balias;
		bname = name.getBytes();
		balias = alias.getBytes();
		return CSetPsnInfo(bname, name_len, balias, alias_len, age, gender, height, weight);
	}
	
	public int SetPsnLifegramInfo(UHealthActionSetPsnLifegramInfo info) {	
		if (DEBUG) Log.d(TAG, "UHealthJNI::SetPsnLifegramInfo-> name: "+info.name+", name_len: "+info.name.length()+", id: "+info.id
				+", id_len: "+info.idLen+", age: "+info.age+", gen: "+info.gen+", hgt: "+info.hgt+", wgt: "+info.wgt
				+", birth: "+info.birthYear+"-"+info.birthMon+"-"+info.birthDay);
		if (DEBUG) Log.d(TAG, "UHealthJNI::SetPsnLifegramInfo-> step_len: "+info.stepLen+", fat_wgt: "+info.fatWgt
				+", unit: "+info.unit+", lang: "+info.lang+", sync_period: "+info.syncPeriod+", sleep_tm: "+info.sleepHour
				+":"+info.sleepMin+", wake_tm: "+info.wakeHour+":"+info.wakeMin);
		
		byte[] bname, balias;
		bname = info.name.getBytes();
		balias = info.id.getBytes();
		
		// These lengths are the byte counts of the encoded name and id.
		return CSetPsnLifegramInfo(bname, bname.length, balias, balias.length, info.age,
				info.gen, info.hgt, info.wgt, info.birthYear,
				info.birthMon, info.birthDay, info.stepLen, info.fatWgt, info.unit, info.lang, info.syncPeriod, info.reserved, 
				info.sleepHour, info.sleepMin, info.wakeHour, info.wakeMin);
	}

	/**
	 * Only res.value crosses to the native side.
	 */
	public int SendResponse(UHealthActionReqSendResponse res) {		
		if (DEBUG) Log.d(TAG, "UHealthJNI::UHealthActionReqSendResponse-> send response: "+res.value);
		return CSendResponse(res.value);
	}
	
	/**
	 * Inserts whatever mDBdev currently holds, either the empty record from the constructor or the
	 * one last loaded by DB_GetDev, and returns the code from UHealthDB.
	 */
	public int DB_InsertDev() {
		int res;
		res = mDB.insertDevice(mDBdev);
		if (DEBUG) {
			Log.d(TAG, "UHealthJNI::DB_InsertDev-> dev_name: "+mDBdev.name);
		   	Log.d(TAG, "UHealthJNI::DB_InsertDev-> dev_addr: "+mDBdev.addr);
		   	Log.d(TAG, "UHealthJNI::DB_InsertDev-> dev_mod: "+mDBdev.mod+", dev_sys: "+mDBdev.sys+", dev_srl : "+mDBdev.srl);
		   	Log.d(TAG, "UHealthJNI::DB_InsertDev-> dev_id: "+mDBdev.id+", dev_sync: "+mDBdev.sync+", dev_trp: "+mDBdev.trp+", dev_prot: "+mDBdev.prot);
		   	Log.d(TAG, "UHealthJNI::DB_InsertDev-> dev_sec: "+mDBdev.sec+", dev_reg: "+mDBdev.reg+", dev_spec: "+mDBdev.spec+", dev_role: "+mDBdev.role);
		}
		return res;
	}
	
	public boolean DB_DeleteDev(int id) {
		boolean res;
		Log.d(TAG, "UHealthJNI::DB_DeleteDev-> dev_id: "+id);
		res = mDB.deleteDevice(id);
		return res;
	}
	
	/**
	 * mDBdev is replaced by the lookup result even when that result is null, so a later
	 * DB_InsertDev uses it as well.
	 */
	public boolean DB_GetDev(int id) {
		boolean res;
		if (DEBUG) Log.d(TAG, "UHealthJNI::DB_GetDev-> dev_id: "+id);
		
		mDBdev = mDB.getDevice(id);
		if (mDBdev != null) {
			res = true;		
			if (DEBUG) {
				Log.d(TAG, "UHealthJNI::DB_GetDev-> dev_name: "+mDBdev.name);
			   	Log.d(TAG, "UHealthJNI::DB_GetDev-> dev_addr: "+mDBdev.addr);
			   	Log.d(TAG, "UHealthJNI::DB_GetDev-> dev_mod: "+mDBdev.mod+", dev_sys: "+mDBdev.sys+", dev_srl : "+mDBdev.srl);
			   	Log.d(TAG, "UHealthJNI::DB_GetDev-> dev_id: "+mDBdev.id+", dev_sync: "+mDBdev.sync+", dev_trp: "+mDBdev.trp+", dev_prot: "+mDBdev.prot);
			   	Log.d(TAG, "UHealthJNI::DB_GetDev-> dev_sec: "+mDBdev.sec+", dev_reg: "+mDBdev.reg+", dev_spec: "+mDBdev.spec+", dev_role: "+mDBdev.role);	
			}
		} else {
			res = false;
		}
		
		return res;
	}
	
	/**
	 * Reloads the whole device list into mDBdevList, which the RFC_DISCONNECT case and
	 * UnRegisterDev read, and returns its length.
	 */
	public int DB_GetDevList(){
		int dbnum = 0;
		
		mDBdevList = mDB.getDeviceList();
		dbnum = mDBdevList.length;
		
		for (int i = 0; i < dbnum; i++) {
			if (DEBUG) {		
				if (mDBdevList[i].sync == 0) mDBdevList[i].sync = -1;
				if (mDBdevList[i].reg == 0) mDBdevList[i].reg = -1;
			   	
				Log.d(TAG, "UHealthJNI::DB_GetDevList-> dev_name: "+mDBdevList[i].name+"("+mDBdevList[i].nameLen+")");
			   	Log.d(TAG, "UHealthJNI::DB_GetDevList-> dev_addr: "+mDBdevList[i].addr+"("+mDBdevList[i].addrLen+")");
			   	Log.d(TAG, "UHealthJNI::DB_GetDevList-> dev_mod: "+mDBdevList[i].mod+"("+mDBdevList[i].modLen+"), dev_sys: "+mDBdevList[i].sys+"("+mDBdevList[i].sysLen+")" +
			   			", dev_srl : "+mDBdevList[i].srl+"("+mDBdevList[i].srlLen+")");
			   	Log.d(TAG, "UHealthJNI::DB_GetDevList-> dev_id: "+mDBdevList[i].id+", dev_sync: "+mDBdevList[i].sync+", dev_trp: "+mDBdevList[i].trp+", dev_prot: "+mDBdevList[i].prot);
			   	Log.d(TAG, "UHealthJNI::DB_GetDevList-> dev_sec: "+mDBdevList[i].sec+"("+mDBdevList[i].secLen+")" +
			   			", dev_reg: "+mDBdevList[i].reg+", dev_spec: "+mDBdevList[i].spec);
			}
		} 
		
		if (dbnum != 0) if (DEBUG) Log.d(TAG, "UHealthJNI::DB_GetDevList-> num: "+dbnum);
		return dbnum;
	}
	
	/**
	 * Inserts mDBpsn, either as set by the constructor or as loaded by the last DB_GetPsn.
	 */
	public boolean DB_InsertPsn() {
		boolean res;
		res = mDB.insertPsnInfo(mDBpsn);
		return res;
	}
	
	public boolean DB_DeletePsn(String id) {
		boolean res;
		res = mDB.deletePsnInfo(id);
		return res;
	}
	
	/**
	 * As in DB_GetDev, the field is overwritten even on a miss; true means a record was found.
	 */
	public boolean DB_GetPsn(String id) {
		boolean res;
		mDBpsn = mDB.getPsnInfo(id);
		
		if (mDBpsn != null) {
			res = true;
		} else {
			res = false;
		}
		
		return res;
	}

	public void DB_InsertSetting(String key, String value) {
		mDB.insertSetting(key, value);
	}
	
	public void DB_DeleteSetting(String key) {
		mDB.deleteSetting(key);
	}
	
	public String DB_GetSetting(String key) {
		String value;
		value = mDB.getSetting(key);
		return value;
	}
	
	/**
	 * The time is stored in mGMTTime rather than returned, and the result is always true.
	 */
	public boolean SYS_GetGMTTime() {
		if (DEBUG) Log.d(TAG, "UHealthJNI::DB_GetDev-> ");
		mGMTTime = mSys.getGmtTime();
		return true;
	}
}

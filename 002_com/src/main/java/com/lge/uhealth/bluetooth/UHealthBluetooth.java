/*
 * Wraps the default Bluetooth adapter for a health library. RFCOMM work goes to
 * UHealthBluetoothRfcomm and, on API level 14 and later, Health Device Profile work goes to
 * UHealthBluetoothHDP. Discovery and adapter-state broadcasts come in through
 * eventCallbackByService, and results go back to native code through
 * UHealthJNI.eventCallbackByBluetooth. The discovery filter fields are set by discoverByName or
 * discoverByAddr, read for each found device and cleared when discovery finishes. Pairing calls
 * createBond by reflection, then an AsyncTask polls the bond state once a second and reports the
 * outcome; registerJNI must run before any discovery or pairing result arrives, since those paths
 * call mJNI directly.
 */
package com.lge.uhealth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.lge.uhealth.UHealthAction.UHealthActionEvPairingComplete;
import com.lge.uhealth.UHealthAction.UHealthActionResDiscoverDev;
import com.lge.uhealth.UHealthAction.UHealthActionResDiscoverDevStop;
import com.lge.uhealth.jni.UHealthJNI;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class UHealthBluetooth {

    private static final String LOG_TAG = "LGE UHEALTH LIB";
    private static final boolean DEBUG  = true;

    /**
     * Set only by registerJNI and null until then; every path that reports a result dereferences
     * it.
     */
    UHealthJNI mJNI;
    private Context mContext;
    private BluetoothAdapter mAdapter;
    private UHealthBluetoothRfcomm mRfcomm;
    private UHealthBluetoothHDP mHdp;

    public static final boolean BT = true;
    public static final boolean BT_ON = false;

    /**
     * Discovery mode: at 0 found devices are not reported, while DISCOVER_NAME or DISCOVER_ADDR
     * picks how each ACTION_FOUND device is matched against mDevName or mDevAddr.
     */
    private int mDiscover;
    private String mDevName;
    private String mDevAddr;

    private static final int DISCOVER_SPEC = 1;
    private static final int DISCOVER_NAME = 2;
    private static final int DISCOVER_ADDR = 3;

    public UHealthBluetooth(Context context) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::UHealthBluetooth");
        }

        mContext = context;

        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            if (DEBUG) {
                Log.e(LOG_TAG, "UHealthBluetooth::UHealthBluetooth-> getDefaultAdapter() fail");
            }
        }

        // The RFCOMM helper is built even when getDefaultAdapter returned null, and it receives
        // that null adapter.
        mRfcomm = new UHealthBluetoothRfcomm(mAdapter, mContext);

        // HDP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Health Device Profile classes exist only from API level 14; below it mHdp stays
            // null, and hdpConnect, hdpSend, hdpDisconnect and the hdp service calls return false.
            mHdp = new UHealthBluetoothHDP(mAdapter, mContext);
        } else {
            mHdp = null;
        }

        mDiscover = 0;
        mDevName = null;
        mDevAddr = null;
    }

    /**
     * Returns the bond state constant (BOND_NONE, BOND_BONDING or BOND_BONDED) for the given MAC
     * address; the pairing task polls this.
     */
    public int checkPair(String dev) {
        int res;

        BluetoothDevice p_dev = mAdapter.getRemoteDevice(dev);
        res = p_dev.getBondState();

        return res;
    }

    /**
     * Stores the address filter and starts discovery unless it is already running, in which case
     * the new filter applies to devices found from then on. Returns true whether or not discovery
     * actually started; matches arrive later as DISCOVER events.
     */
    public boolean discoverByAddr(String addr) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::discoverByAddr-> dev_addr: " + addr);
        }

        mDevAddr = addr;
        mDiscover = DISCOVER_ADDR;

        if (mAdapter.isDiscovering() == false) {
            mAdapter.startDiscovery();
        }

        return true;
    }

    /**
     * Same flow as discoverByAddr, except that a device matches when its name contains this
     * string.
     */
    public boolean discoverByName(String name) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::discoverByName-> dev_name: " + name);
        }

        mDevName = name;
        mDiscover = DISCOVER_NAME;

        if (mAdapter.isDiscovering() == false) {
            mAdapter.startDiscovery();
        }

        return true;
    }

    /**
     * Cancelling makes the system broadcast ACTION_DISCOVERY_FINISHED, which
     * eventCallbackByService turns into a DISCOVER_STOP event and a reset of the filters.
     */
    public boolean discoverStop() {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::discoverStop");
        }

        if (mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }

        return true;
    }

    /**
     * Dispatches a forwarded broadcast on its action; actions other than the three handled here
     * are ignored.
     */
    public void eventCallbackByService(Intent intent) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::eventCallbackByService-> intent: " + intent.getAction());
        }

        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // Only the final ON and OFF states act on the RFCOMM service; the TURNING_ON and
            // TURNING_OFF states pass through without effect.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                mRfcomm.enableService();
            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                mRfcomm.disableService();
            }

        } else if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d(LOG_TAG, "dev: " + dev.getName() + "(" + dev.getAddress() +")");
            // With mDiscover at 0, meaning no discovery was requested here or the last one has
            // finished, no case matches and the device is not reported.
            switch (mDiscover) {
                case DISCOVER_NAME:
                    // Substring match: a filter of "BP" accepts a device named "UA-BP", while
                    // devices with no known name are skipped.
                    if ((dev.getName() != null) && dev.getName().contains(mDevName) ) {
                        UHealthActionResDiscoverDev res = new UHealthActionResDiscoverDev();
                        res.name = dev.getName();
                        res.addr = dev.getAddress();
                        // Result 0 is the success code, the same one the pairing report uses.
                        res.result = 0;

                        mJNI.eventCallbackByBluetooth(UHealthJNI.DISCOVER, res);
                    }
                    break;
                case DISCOVER_ADDR:
                    // Exact, case-sensitive comparison with the stored address.
                    if ((dev.getAddress() != null) && dev.getAddress().equals(mDevAddr)) {
                        UHealthActionResDiscoverDev res = new UHealthActionResDiscoverDev();
                        res.name = dev.getName();
                        res.addr = dev.getAddress();
                        res.result = 0;

                        mJNI.eventCallbackByBluetooth(UHealthJNI.DISCOVER, res);
                    }
                    break;
            }
        } else if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            // After this reset, later ACTION_FOUND broadcasts are ignored until a new discoverBy
            // call. DISCOVER_STOP is reported whether discovery ran out or was cancelled.
            mDiscover = 0;
            mDevName = null;
            mDevAddr = null;

            UHealthActionResDiscoverDevStop res = new UHealthActionResDiscoverDevStop();
            res.result = 0;

            mJNI.eventCallbackByBluetooth(UHealthJNI.DISCOVER_STOP, res);
        }
    }

    public boolean hdpConnect(String addr, int data_type) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::hdpConnect-> dev_addr: " + addr + ", spec: " + data_type);
        }

        BluetoothDevice dev = mAdapter.getRemoteDevice(addr);

        if (mHdp == null) return false;
        return mHdp.connect(dev, data_type);
    }

    public boolean hdpDisableService() {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::hdpDisableService-> ");
        }

        if (mHdp == null) return false;
        return mHdp.disableService();
    }

    public boolean hdpDisconnect(int chl) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::hdpDisconnect-> chl: " + chl);
        }

        if (mHdp == null) return false;
        return mHdp.disconnect(chl);
    }

    public boolean hdpEnableService(int data_type) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::hdpEnableService-> data_type: " + data_type);
        }

        if (mHdp == null) return false;
        return mHdp.enableService(data_type);
    }

    public byte[] hdpRecv(int chl) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::hdpRecv-> chl: " + chl);
        }

        byte[] data;

        data = mHdp.recv(chl);

        return data;
    }

    public boolean hdpSend(int chl, byte[] dat) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::hdpSend-> chl: " + chl + ", dat_len: " + dat.length);
        }

        if (mHdp == null) return false;
        return mHdp.send(chl, dat);
    }

    public boolean isEnabledAdapter() {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::isEnabledAdapter");
        }

        return mAdapter.isEnabled();
    }

    /**
     * disable() only starts the shutdown; the later STATE_OFF broadcast, passed to
     * eventCallbackByService, is what disables the RFCOMM service.
     */
    public void offAdapter() {
        if (mAdapter.isEnabled()) {
            mAdapter.disable();
        } else {
            if (DEBUG) {
                Log.d(LOG_TAG, "UHealthBluetooth::onAdapter-> already disabled");
            }
        }
    }

    public void onAdapter() {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetooth::onAdapter");
        }
    }

    /**
     * If a bond exists or is in progress, it is removed first. Then createBond is called and a
     * UHealthAsyncTask reports the outcome as a PAIR_COMPLETE event; if reflection throws, result
     * 2 is reported at once.
     */
    public void pairDevice(final String mac) {
        BluetoothDevice  device = mAdapter.getRemoteDevice(mac);

        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            Log.i(LOG_TAG, "UHealthBluetooth::pairDevice-> already pairing");

            try {
                // removeBond and createBond are looked up by name, with no parameters, and called
                // through reflection.
                Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(device, (Object[]) null);
            } catch (Exception e) {
                Log.e(LOG_TAG, "UHealthBluetoothRfcomm:unpairDevice-> " + e.getMessage());
            }

            try {
                // Waits a second so the bond removal can take effect before createBond; this
                // blocks the calling thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            Log.i(LOG_TAG, "UHealthBluetooth::pairDevice-> Start Pairing...");
            Method m = device.getClass().getMethod("createBond", (Class[]) null);
            m.invoke(device, (Object[]) null);

            // The task polls bond state off the main thread and posts the result back;
            // AsyncTask.execute has to be called from the main thread.
            UHealthAsyncTask task = new UHealthAsyncTask();
            task.setPairDev(device.getName(), device.getAddress());
            task.execute(0);
        } catch (Exception e) {
            Log.e(LOG_TAG, "UHealthBluetooth::pairDevice-> " + e.getMessage());
            UHealthActionEvPairingComplete res = new UHealthActionEvPairingComplete();
            // 2 is the failure code, the same one onPostExecute uses when bonding does not reach
            // BOND_BONDED.
            res.result = 2;
            res.name = device.getName();
            res.addr = device.getAddress();
            mJNI.eventCallbackByBluetooth(UHealthJNI.PAIR_COMPLETE, res);
        }
    }

    /**
     * Shares the one JNI bridge with both helpers; mHdp is skipped when it was not created.
     */
    public void registerJNI(UHealthJNI jni) {
        mJNI = jni;

        mRfcomm.registerJNI(mJNI);
        if (mHdp != null) mHdp.registerJNI(mJNI);
    }

    /**
     * dev_name is only logged; the device is resolved from dev_addr.
     */
    public boolean rfcommConnect(String dev_name, String dev_addr, UUID svc_uuid, String svc_name) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetoothRfcomm::rfcommConnect-> dev_name: " + dev_name + " (" + dev_addr +")");
            Log.d(LOG_TAG, "UHealthBluetoothRfcomm::rfcommConnect-> svc_name: " + svc_name + " (" + svc_uuid.toString() + ")");
        }

        BluetoothDevice dev = mAdapter.getRemoteDevice(dev_addr);

        return mRfcomm.connect(dev, svc_uuid, svc_name);
    }

    public boolean rfcommDisableService(UUID svc_uuid, String svc_name) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetoothRfcomm::rfcommDisableService-> svc_name: " + svc_name + " (" + svc_uuid.toString() + ")");
        }

        return mRfcomm.disableService(svc_uuid, svc_name);
    }

    public boolean rfcommDisconnect() {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetoothRfcomm::rfcommDisconnect-> ");
        }

        return mRfcomm.disconnect();
    }

    public boolean rfcommDisconnect(int chl) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetoothRfcomm::rfcommDisconnect-> chl: " + chl);
        }

        return mRfcomm.disconnect(chl);
    }

    public boolean rfcommEnableService(UUID svc_uuid, String svc_name, boolean is_secure) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetoothRfcomm::rfcommEnableService-> svc_name: " + svc_name + " (" + svc_uuid.toString() + ")");
        }

        return mRfcomm.enableService(svc_uuid, svc_name, is_secure);
    }

    public byte[] rfcommRecv(int chl) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetoothRfcomm::rfcommRecv-> chl: " + chl);
        }

        byte[] data;

        data = mRfcomm.recv(chl);

        return data;
    }

    public boolean rfcommSend(int chl, byte[] dat) {
        if (DEBUG) {
            Log.d(LOG_TAG, "UHealthBluetoothRfcomm::rfcommSend-> chl: " + chl + ", dat_len: " + dat.length);
        }

        return mRfcomm.send(chl, dat);
    }

    /**
     * Removes the bond of every bonded device whose name starts with the given string. A bonded
     * device with a null name ends the scan, so devices later in the set's iteration order are not
     * checked.
     */
    public void unpairDevice(final String mac) {
        Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();

        for (BluetoothDevice dev : pairedDevices) {
            if ((dev == null) || (dev.getName() == null)) {
                Log.i(LOG_TAG, "UHealthBlutooth::unpairDevice-> no bonded device");
                break;
            }

            Log.i(LOG_TAG, "UHealthBluetooth::unpairDevice-> bonded device: " + dev.getName());
            if (dev.getName().startsWith(mac)) {
                try {
                    Method m = dev.getClass().getMethod("removeBond", (Class[]) null);
                    m.invoke(dev, (Object[]) null);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "UHealthBluetoothRfcomm:unpairDevice-> " + e.getMessage());
                }
            }
        }
    }

    /**
     * Runs the bond-state polling for pairDevice. setPairDev must be called before execute, since
     * both the poll and the final report use its name and address.
     */
    public class UHealthAsyncTask extends AsyncTask<Integer, Void, Integer> {
        private String devName;
        private String devAddr;

        public void setPairDev(String devName, String devAddr) {
            this.devName = devName;
            this.devAddr = devAddr;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // 0 is not a bond state constant, so the loop below runs at least once.
            int res = 0;

            // The first wait gives createBond time to move the state off BOND_NONE; polling at
            // once could read BOND_NONE and report failure.
            SystemClock.sleep(1000);

            // Poll the bond state until the device is bonded or bonding has failed
            while (res != BluetoothDevice.BOND_NONE) {
                res = checkPair(devAddr);
                Log.i(LOG_TAG, "UHealthAsyncTask::doInBackground-> res: " + res);

                // BOND_BONDED breaks out here, and BOND_NONE ends the loop at its condition,
                // meaning bonding failed. BOND_BONDING keeps polling every second.
                if (res == BluetoothDevice.BOND_BONDED) {
                    break;
                }

                SystemClock.sleep(1000);
            }

            return res;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread with the last polled state: BOND_BONDED gives result 0, and
            // anything else (BOND_NONE) gives result 2.
            super.onPostExecute(result);

            UHealthActionEvPairingComplete res = new UHealthActionEvPairingComplete();

            if (result == BluetoothDevice.BOND_BONDED) {
                res.result = 0;
                Log.i(LOG_TAG, "UHealthBluetooth::pairDevice-> Pairing finished.");
            } else {
                res.result = 2;
                Log.i(LOG_TAG, "UHealthBluetooth::pairDevice-> Pairing fail.");
            }
            res.name = devName;
            res.addr = devAddr;

            mJNI.eventCallbackByBluetooth(UHealthJNI.PAIR_COMPLETE, res);
        }
    }
}

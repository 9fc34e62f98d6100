/*
 * Wraps the VoIP stack client as a process-wide singleton that is also its own callback sink. It
 * brings the stack up, registers a SIP identity, tracks calls in incoming, active and held slots,
 * and runs presence and instant messaging through provider 1's first client. AutoStart loads
 * configuration and calls start(); the stack's code-2001 notification in troubleNotifierEv then
 * calls regIdentities, which creates sipId. Methods that dereference sipId therefore need that
 * notification to have arrived first. Call-control methods forward to the active call and return
 * -1 when there is none. Events go to one CommandListenObserver as short codes, while registration
 * flags are shared through static GlobalStorage fields.
 */
package com.wellevel.liveweb.user;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.wellevel.liveweb.user.jallanor_observer.CommandListenObserver;
import com.wellevel.liveweb.user.jallanor_observer.Subject;
import com.calmelio.beehd.api.RvV2oipCall;
import com.calmelio.beehd.api.RvV2oipClient;
import com.calmelio.beehd.api.RvV2oipClientCb;
import com.calmelio.beehd.asf.RvAsfClient;
import com.calmelio.beehd.asf.RvAsfContact;
import com.calmelio.beehd.asf.RvAsfIMPageModeFeature;
import com.calmelio.beehd.asf.RvAsfIMPageModeSession;
import com.calmelio.beehd.asf.RvAsfPresenceFeature;
import com.calmelio.beehd.asf.RvAsfPresenceInfo;
import com.calmelio.beehd.asf.RvAsfProvider;
import com.calmelio.beehd.defs.RvV2oipCallInfo;
import com.calmelio.beehd.defs.RvV2oipCallProtocol;
import com.calmelio.beehd.defs.RvV2oipCallRejectReason;
import com.calmelio.beehd.defs.RvV2oipCallSignalingInfo;
import com.calmelio.beehd.defs.RvV2oipCallType;
import com.calmelio.beehd.defs.RvV2oipCfgGroupType;
import com.calmelio.beehd.defs.RvV2oipCfgParamObj;
import com.calmelio.beehd.defs.RvV2oipClientNetworkInterfaceChangeType;
import com.calmelio.beehd.defs.RvV2oipClientNotifierData;
import com.calmelio.beehd.defs.RvV2oipClientPermissionType;
import com.calmelio.beehd.defs.RvV2oipClientWinType;
import com.calmelio.beehd.defs.RvV2oipClientWindowConfig;
import com.calmelio.beehd.defs.RvV2oipIncomingCallParams;
import com.calmelio.beehd.defs.RvV2oipMediaDirection;
import com.calmelio.beehd.defs.RvV2oipMediaType;
import com.calmelio.beehd.defs.RvV2oipRegType;
import com.calmelio.beehd.utils.ILogger;
import com.calmelio.beehd.utils.RvHV2OIPCALL;
import com.calmelio.beehd.utils.RvHV2OIPCALLAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Extends the stack client, so construct, start, restart, setConfigParam, setWindowConfig and
 * destruct act on this object itself. Implements the stack callback interface, the logger
 * interface and a single-observer Subject.
 */
public class LivewebRegistActivity  extends RvV2oipClient implements ILogger, RvV2oipClientCb, Subject
{
	/**
	 * Volatile so that a thread reading a non-null reference in the unsynchronized first check of
	 * double-checked locking also sees the constructed object's fields.
	 */
	private static volatile LivewebRegistActivity uniqueInstance = null;
	/**
	 * Never creates the instance. It returns null until getInstance(Context) has run once, and the
	 * locked re-check only re-reads the field.
	 */
	public static LivewebRegistActivity getInstance(){
		//Double-Check Locking
		if(LivewebRegistActivity.uniqueInstance == null){
			synchronized (LivewebRegistActivity.class) {
				if(LivewebRegistActivity.uniqueInstance == null){
					return null;
				}
			}
		}
		return LivewebRegistActivity.uniqueInstance;
	}

	/**
	 * Creates the instance on the first call only. Later calls return the same object and ignore
	 * their context argument, so the first caller's context becomes baseContext for the whole
	 * process.
	 */
	public static LivewebRegistActivity getInstance(Context context){
		//Double-Check Locking
		if(LivewebRegistActivity.uniqueInstance == null){
			synchronized (LivewebRegistActivity.class) {
				if(LivewebRegistActivity.uniqueInstance == null){
					LivewebRegistActivity.uniqueInstance = new LivewebRegistActivity(context);
				}
			}
		}
		return LivewebRegistActivity.uniqueInstance;
	}


	/**
	 * Holds one observer, not a list. registerObserver replaces it, and every notify method calls
	 * it directly, so it must be set before any event that notifies.
	 */
	private CommandListenObserver observers;

	@Override
	public void logLine(String line) {
		Log.i(TAG, line);
	}

	/**
	 * Serves both as the wildcard local bind address written to the stack and as a marker of an
	 * unset presence address, which makes asfClientStart, addNewContact and removeContact return
	 * early.
	 */
	private final String LOCAL_IP_DEFAULT = "0.0.0.0";

	private final String TAG = "LivewebRegistActivity";

	/**
	 * Snapshot of the SIP and H.323 registration flags, saved when a network interface is removed
	 * and copied back into GlobalStorage when one is added. lastRemovedAddress is only written.
	 */
	private static String lastRemovedAddress = "";
	private static boolean bRegisteredToSip  = false;
	private static boolean bRegisteredToH323 = false;

	/**
	 * Per-instance source of account settings, such as usernames, passwords, server addresses and
	 * ports, and of the restarting, refreshing and closing flags that callNewEv and asfClientStart
	 * check.
	 */
	public GlobalStorage mStorage = new GlobalStorage();

	/** if true then we always try to register to SIP */
	private boolean m_bUseRegistrar = false;

	/**
	 * Created in regIdentities. unregister, destruct, isRegReady, register, the restart path of
	 * AutoStart and every new call wrapper all use it.
	 */
	LivewebRegistIdentity sipId;

	/**
	 * Three call slots. Clear empties only the first slot that matches a call, and
	 * notifyCallDisconnected decides what to tell the observer from which slots are still filled.
	 */
	private LivewebMakeCall m_incomingCall;
	private LivewebMakeCall m_activeCall;
	private LivewebMakeCall m_heldCall;

	/**
	 * Dial string kept by makeCallSendDail and read by readyCallDial, so construction and dialing
	 * can happen at different times.
	 */
	private String callDialNumber;

	/**
	 * Only ever set to true, by TransferComplete. Once set, notifyCallDisconnected no longer asks
	 * the observer to retrieve a held call after the active call ends.
	 */
	public boolean m_isTransferComplete;
	/** Toggle show/hide call info */
	private boolean m_showCallInfo = false;

	/**
	 * Both defaults are overwritten from preferences on each updateConfig. They decide whether the
	 * presence client is created and started and whether unregister hands off to the presence
	 * logoff.
	 */
	private boolean m_bUsePresence = true;
	private boolean m_bUseIM = false;

	/** Specifies if ASF client is logged in or not */
	private boolean m_bAsfClientLoggedIn=false;

	/**
	 * Set true by OpenIncomingCall and false by makeCallSendDail. It marks the direction of the
	 * call that opened the video screen.
	 */
	public  boolean bIncomingCall = false;
	private boolean mCallAnswerNeeded = false;

	/**
	 * Context passed to the first getInstance(Context). It is used for raw resources, private
	 * files, starting VideoActivity and reading the audio mode.
	 */
	private Context baseContext=null;

	/**
	 * Only installs the callbacks. The stack is not constructed or started until AutoStart.
	 */
	public LivewebRegistActivity(Context context) {
		super.setCallbacks(this);

		Log.i(TAG, "RegistActivityInt");

		baseContext = context;
	}

	/**
	 * Entry point for a first start, while ReStart takes the restart branch of the same method.
	 */
	public int AutoStart(Context context) {
		return AutoStart(false, context);
	}

	/**
	 * Reads an entire raw resource into a String in the platform default charset, sizing the
	 * buffer from available(). Any exception is logged and null is returned.
	 */
	private String rawFileToString(int rawFileId) {
		String text = null;
		try (InputStream is =
					baseContext.getApplicationContext().getResources().openRawResource(rawFileId)) {
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer, 0, size);
			text = new String(buffer);
		} catch (Exception e) {
			Log.e(TAG, "rawFileToString(" + rawFileId + ") failed: " + e.getMessage());
		}
		return text;
	}

	/**
	 * Copies a raw resource into an app-private file of the given name. MODE_PRIVATE replaces any
	 * earlier content. Failures are logged and not rethrown, so the caller continues without the
	 * file.
	 */
	private void rawFileToFile(int rawFileId, String fname) {
		try (InputStream sInFile =
					baseContext.getApplicationContext().getResources().openRawResource(rawFileId)) {
			int sInFileSize = sInFile.available();

			byte[] aecBuffer = new byte[sInFileSize];
			sInFile.read(aecBuffer, 0, sInFileSize);

			try (FileOutputStream fOutFile =
					baseContext.getApplicationContext().openFileOutput(fname, Context.MODE_PRIVATE)) {
				fOutFile.write(aecBuffer, 0, sInFileSize);
				fOutFile.flush();
			}
		} catch (Exception e) {
			Log.e(TAG, "rawFileToFile(" + rawFileId + ", \"" + fname + "\" failed: " + e.getMessage());
		}
	}
	/**
	 * Builds the configuration text from bundled resources and optional files, then either
	 * restarts the running stack or constructs, configures and starts a new one. It returns the
	 * status of the last stack call made, or the last value reached before an exception.
	 */
	private int AutoStart(boolean bRestart, Context context) {
		Log.i(TAG, "AutoStart() - bRestart = " + bRestart);

		int result = 0;
		String sdcIniBuffer = null;
		// Writes the two bundled files into app-private storage before the stack is constructed or
		// restarted. Both paths run these copies.
		rawFileToFile(R.raw.sbacp, "sbacp.cfg");
		rawFileToFile(R.raw.ringback, "ringback.wav");

		// The bundled base configuration. It is applied before the optional ini, so any key in the
		// ini overrides it.
		String rawCfgBuffer = rawFileToString(R.raw.rvbeehd);
		// Embedded license text used unless a license file on external storage replaces it below.
		String rawLicBuffer = "Am+SG+7wkfrR8tWKKr4ebnPzS8ljzRFczEVgfGCmY8i6Ni8xECkIvQXTI/mgZQqBVNABOOIjH0Fh1OmuKDWiXa4AfwxKm2opH5afvhv3ZHiBKD8vHlUtZXYoYO5idoZ5am3dHQD+kO4i/nKUjrqXXrci98m2xd5ATPNsmF6RlTErz1+acLD6xSCl0MiVIOT59TmG3YW15PjfTDL5Sc8F9NKbVN4luKl2f2INJIq1cP03xOivuoH5p/Ait7jDH7M4aMv53FTBCU/3AqIRa/a4GsA15MA5yMz7IUXLsFlv6hI66lSUxOpjUPZ7M6IkOPapA3UVaYTNX54O/dA0YlAzI/kPsrYlau7QJWRyLO7WSnhQmh9q84bv2zQXTTsRyWmfxJLsiGGK0VQ8mmyOZNvuIwUvZ+9mPfl8ZoyLJRQIYhJItVlgHJYsO+bC1+kNzjErlmCcNKtltLYibNziI9l5dz70XU/k4IF7A1/6CABMT/u3P+WD+UYXp3vPiuGHWNmYjGhY0j3y+9ZTTdNfaISI1HaZ7lRssgk5BKHRlSSlhSTHqNH+cWMWGyGM05UXMy/o4lb8MJqDzf8DKdFZHfSTSQqdewOQGdh23v7vjdtIyLhN6DpwvLmiV9iPRLFdTsCOzGlzFGk/VzaDpQ5lP2H7H/A3rtz4Tqm0eyb4PmrqfBoo+MAAhz2Omw01VgYWcTENiDXE6XVX8osfmoaY0K8fi2A3MDLCSUOq+ZnybuqIps+g+4YEdMEDbeUeQFHV8Wxq76dGSwdZ4+929WmSy3fGspdVdlGYs+JygRXKh+DIWouHFhWBU2N0MQf3CLzbY54K9ncAuvncP0G8LJVIficLh7MVCo5luGBiuLKyBtM6F27elvC7T62pUyCLu7EUQoIMS+n8iXIvy4+rL6mpHFJKbvCi/tqyiO3QQLirovQYeQunklLT/SaClEvDhR4PtcxNAgnsmJnTbVupeq6R7SCJFn4lfB2OKDOkJKK1kdzFFKPK5EMbafIFa902WB8JEmCbxQRCiM4nipiZDMfv0eXRrKmLW5FlShEOji2oQW8hYVC5y6VZz48kb8wPr9gU748boxHexDI8pgImXv5vIVKJ6XqAOYcLvsJPUyfysraoEYh86adDsoi5xog6LAFvgYoLA4r3NftQktwDt3Myy/HQ67Z7oB/ZVyrSE0kWP3IRL7OC5BzNjVtWsqmhiud5+uARlMbexyiO69UOokaAsr+he1lWzRmZ99cJbXCgIfEtRr2huv9PLlUv3/CCmCOEAjey/kxGElKWwZgHKboksQoCOyxGe/9m+NAs7xgEYlw8NP8Nk/9zgpuMfvBqCNeUVwZf1LVROtCaRmcEBJzpS4LdXokGKqCJ7VbT3/o0ajzqMQTJSTsdMFRukcKL3Q8EEWUEFFn5WQyEUlmVPqNru9iiiPxbrXqcl62ztcR7cuT6VzdBanuEj/CP8wi7/gyo475s65nnNi5zRMAFO5KCAzxAtxu9XPG+5xq9oLeNAVc/8HUBmVeIbJKzM34pjytA5vfrXdRwWX100qUAy16OcxkeVg==";

		// Both optional files are only looked for when external storage is mounted, read-write or
		// read-only, even though the ini is read from the app's own files directory.
		String state = Environment.getExternalStorageState();
		if ((Environment.MEDIA_MOUNTED.equals(state)) ||
				(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
			File extDir = Environment.getExternalStorageDirectory();

			/* Read config from the app's own files, if it exists: shared storage is open to any app */
			File file = new File(context.getFilesDir(), "rvbeehd.ini");
			// When the ini is present, its text is applied as a second setConfig after the base
			// configuration. When it is absent or unreadable, sdcIniBuffer stays null and that
			// step is skipped.
			if (file.exists()) {
				try (FileInputStream is = new FileInputStream(file)) {
					int iniSize = is.available();
					byte[] iniBuffer = new byte[iniSize];
					is.read(iniBuffer, 0, iniSize);
					sdcIniBuffer = new String(iniBuffer);
					Log.e(TAG, "AutoStart(" + bRestart + ") read from '" + file.getAbsolutePath());
				}
				catch (Exception e) {
					Log.e(TAG, "AutoStart(" + bRestart + ") failed to read '" + file.getAbsolutePath() +
							"': " + e.getMessage());
				}
			}

			/* Read license directly from SD card, if it exists */
			file = new File(extDir, "license.lic");
			// A readable license.lic in the external storage root replaces the embedded license
			// text for this start.
			if (file.exists()) {
				try {
					FileInputStream is = new FileInputStream(file);
					int licSize = is.available();
					byte[] licBuffer = new byte[licSize];
					is.read(licBuffer, 0, licSize);
					rawLicBuffer = new String(licBuffer);
					Log.e(TAG, "AutoStart(" + bRestart + ") read from SD'" + file.getAbsolutePath());
				}
				catch (Exception e) {
					Log.e(TAG, "AutoStart(" + bRestart + ") failed to read '" + file.getAbsolutePath() +
							"': " + e.getMessage());
				}
			}
		}

		try
		{
			// The restart path pushes the current preferences before restart so that the restarted
			// stack uses them. It then clears the identity's added, ready and registered flags, so
			// sipId must already exist.
			if (bRestart) {
				int timeToWait = 1;
				updateConfig(context);
				Log.d(TAG, "calling restart()");
				result = restart(timeToWait);
				Log.d(TAG, "restart() returned: " + Integer.toString(result));

				sipId.bAdded = false;
				sipId.bReady = false;
				sipId.bRegistered = false;
			}
			else {
				// Fresh start order: construct, re-install callbacks, license, base configuration,
				// then the ini. updateConfig then overwrites individual parameters, and start
				// comes last, so each later step wins over earlier ones for the same key.
				result = construct();
				Log.d("Park", "construct() returned: " + Integer.toString(result));
				Log.d(TAG, "construct() returned: " + Integer.toString(result));

				super.setCallbacks(this);

				result = setLicenseBuffer(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
						rawLicBuffer);
				Log.d(TAG, "veClient.setConfigParam(LicenseBuffer) returned: " + Integer.toString(result));

				result = setConfig(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
						rawCfgBuffer);
				Log.d(TAG, "veClient.setConfig() returned: " + Integer.toString(result));

				if(sdcIniBuffer != null) {
					result = setConfig(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
							sdcIniBuffer);
					Log.d(TAG, "veClient.setConfig() returned: " + Integer.toString(result));
				}

				updateConfig(context);

				// After start, the stack reports notification code 2001 to troubleNotifierEv,
				// which is what creates and registers the SIP identity.
				result = start();
				Log.d(TAG, "veClient.start() returned: " + Integer.toString(result));
			}
		} catch (Exception e1)
		{
			Log.e(TAG, "AutoStart(" + bRestart + ") failed: " + e1.getMessage());
		}

		return result;
	}
	/**
	 * Creates a new SIP identity each time it is called, replacing sipId. It registers only when
	 * updateConfig found the registrar preference on, and returns that register() status. It
	 * returns 0 when registration is skipped or an exception occurs.
	 */
	public int regIdentities() {

		Log.w(TAG, " regIdentities()");

		int result = 0;
		try {
			sipId = new LivewebRegistIdentity(this, RvV2oipRegType.Sip);

			if (m_bUseRegistrar) {
				Log.i(TAG, "m_bUseRegistrar " + m_bUseRegistrar);

				result = sipId.register();
				Log.w(TAG, "sipId.register() returned: " + Integer.toString(result));
			}

			// isRegReady is true whenever the registrar is not used, so this log also appears when
			// nothing was registered.
			if (isRegReady()) {

				Log.w(TAG,"Register Ready");
			}
		}
		catch (Exception e) {
			Log.e(TAG, "regIdentities() failed: " + e.getMessage());
			result = 0;
		}

		return result;
	}

	/**
	 * Returns 0 when the presence logoff path is taken, because the real unregistration happens
	 * later from AsfClntListener.onLogoff.
	 */
	public int unregister() {
		Log.w(TAG, "unregister() started");

		int result = 0;

		if (sipId.bRegistered) {
			// nop
		}

		// Short-circuit order matters. asfStopPresence runs only when presence is on and the
		// presence client is logged in. If it returns false because there is no provider or
		// client, the identity is unregistered here directly. Trace: unregister, then
		// asfStopPresence logs off, then onLogoff clears m_bAsfClientLoggedIn and calls unregister
		// again, which now reaches sipId.unregister.
		if ( !m_bUsePresence || !m_bAsfClientLoggedIn || !asfStopPresence()) {
			result = sipId.unregister();
			Log.d(TAG, "sipId.unregister() returned: " + Integer.toString(result));
		}

		return result;
	}



	/**
	 * Removes the SIP identity first when SIP is enabled at build time, then destroys the base
	 * client. Only the base destruct status is returned.
	 */
	@Override
	public int destruct() {
		Log.w(TAG, "destruct() started");

		int result = 0;
		if (GlobalStorage.sCompileTimeCondition.isEnableSip()) {
			result = sipId.remove();
			Log.d(TAG, "sipId.remove() returned: " + Integer.toString(result));
		}

		result = super.destruct();
		return result;
	}

	/**
	 * Runs the restart branch of AutoStart, which needs sipId to exist.
	 */
	public int ReStart(Context context) {
		return AutoStart(true, context);
	}

	/**
	 * Writes almost every stack parameter from preferences, mStorage and fixed values. The
	 * setConfigParam results are ignored, and it always returns 0. It also sets m_bUseRegistrar,
	 * m_bUsePresence and m_bUseIM and resets m_showCallInfo, which regIdentities, register,
	 * unregister and the presence methods read, so it must run before those.
	 */
	public int updateConfig(Context context) {

		// application version
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeSystem, "",
				"applicationVersion", mStorage.getAppVersion());

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeSystem, "",
				"deviceName", Build.MODEL);
		// The cloud id is the username with a fixed prefix. For example, username "alice" gives
		// "Android_alice".
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeSystem, "",
				"ClientCloudId", "Android_" + mStorage.getUsername());

		// local IP address
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNetwork, "",
				"localAddress", LOCAL_IP_DEFAULT); // default


		// TLS local address
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeSecurity, "",
				"sip_tlsLocalAddresses", LOCAL_IP_DEFAULT + ":8001");


		// Audio codecs: the preferences are read, but fixed values are used
		GlobalStorage.mPrefs.getBoolean("useG722", true);
		GlobalStorage.mPrefs.getBoolean("useG722p1", false);
		GlobalStorage.mPrefs.getBoolean("useAMRNB", false);
		GlobalStorage.mPrefs.getBoolean("useAMRWB", false);
		GlobalStorage.mPrefs.getBoolean("useG729", false);
		boolean bUseG722    =  true;
		boolean bUseG722p1  =  false;
		boolean bUseAMRNB   =  false;
		boolean bUseAMRWB   =  false;
		boolean bUseG729    =  false;
		// Passed through as the stored string with default "0". Unlike the codec flags, it is
		// written below with Admin permission.
		String sAudSysDelay = GlobalStorage.mPrefs.getString("SystemDelay", "0") ;
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeAudio, "",
				"bUseG722", bUseG722 ? "1" : "0");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeAudio, "",
				"bUseG722p1", bUseG722p1 ? "1" : "0");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeAudio, "",
				"bUseAMRNB", bUseAMRNB ? "1" : "0");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeAudio, "",
				"bUseG729", bUseG729 ? "1" : "0");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeAdmin,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeAudio, "",
				"sAudSysDelay", sAudSysDelay+"");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeAudio, "",
				"bUseAMRWB", bUseAMRWB ? "1" : "0");

		// DTMF
		String dtmfMode = GlobalStorage.mPrefs.getString("dtmfMode", "0");
		boolean bHearDtmf = GlobalStorage.mPrefs.getBoolean("hearDtmf", false) ;
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeAudio, "",
				"eDtmfMode", dtmfMode);
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypePreferences, "",
				"bHearDtmf", bHearDtmf ? "1" : "0");

		// Video parameters

		//BFCP
		boolean bfcpEnabled = GlobalStorage.mPrefs.getBoolean("bfcpEnabled", false) ;
		// BFCP is always disabled here
		bfcpEnabled = false;
		// The TCP preference is still honored, although the BFCP enable flag is forced off here.
		// makeCallSendDail can later switch bfcpEnabled per call.
		boolean bfcpUseTcp = GlobalStorage.mPrefs.getBoolean("bfcpUseTcp", false) ;
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypePreferences, "",
				"bfcpEnabled", bfcpEnabled ? "1" : "0");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypePreferences, "",
				"bfcpUseTcp", bfcpUseTcp ? "1" : "0");

		// codecs
		boolean bUseH263 = GlobalStorage.mPrefs.getBoolean("useH263", true);
		// H.263 and H.264 both default to enabled and follow preferences. The frame-rate cap below
		// is fixed at 10 whatever the preferences say.
		boolean bUseH264 = GlobalStorage.mPrefs.getBoolean("useH264", true);
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"bUseH263", bUseH263 ? "1" : "0");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"bUseH264", bUseH264 ? "1" : "0");

		// max frame rate
		String videoMaxFrameRate = "10";
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"videoMaxFrameRate", videoMaxFrameRate);

		// force VFU
		boolean bForceVfuInSignaling = GlobalStorage.mPrefs.getBoolean("bForceVfuInSignaling", false) ;
		boolean bForceVfuInMediaChannel = GlobalStorage.mPrefs.getBoolean("bForceVfuInMediaChannel", false) ;
		// Both VFU preferences are read but overridden with false before being written.
		bForceVfuInSignaling = false;
		bForceVfuInMediaChannel = false;

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"bForceVfuInSignaling", bForceVfuInSignaling ? "1" : "0");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"bForceVfuInMediaChannel", bForceVfuInMediaChannel ? "1" : "0");

		// max total bandwidth
		int bandWidth = 1024000;
		// Fixed total bandwidth of 1024000, written as the decimal string "1024000".
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"maxTotalBandwidth", bandWidth+"");

		// video mode
		String videoMode = GlobalStorage.mPrefs.getString("videoMode", "1");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"videoMode", videoMode);

		// FEC support
		String eFecSupport = GlobalStorage.mPrefs.getString("eFecSupport", "AUTO");
		// The stored FEC preference is read but replaced with "OFF".
		eFecSupport = "OFF";
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"eFecSupport", eFecSupport);

		// network sense
		GlobalStorage.mPrefs.getBoolean("bEnableNetSense", true);
		// Net sense is always written as "1"; the preference read above is discarded.
		boolean bEnableNetSense = true ;
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"bEnableNetSense", bEnableNetSense ? "1" : "0");

		// video enabled
		boolean bEnableVideo = GlobalStorage.mPrefs.getBoolean("useVideo", true) ;
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"bEnableVideo", bEnableVideo ? "1" : "0");

		// Stop incoming video on minimum bitrate
		boolean bStopIncomingVideoOnMinBitrate = GlobalStorage.mPrefs.getBoolean("bStopIncomingVideoOnMinBitrate", false);
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"bStopIncomingVideoOnMinBitrate", bStopIncomingVideoOnMinBitrate ? "1" : "0");

		// Bandwidth measure on calls
		boolean bPerformBwScan = GlobalStorage.mPrefs.getBoolean("bPerformBwScan", false) ;
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeVideo, "",
				"bPerformBwScan", bPerformBwScan ? "1" : "0");


		// H.323 identity, signaling port, authentication and gatekeeper settings are only written
		// when H.323 is enabled at build time.
		if (GlobalStorage.sCompileTimeCondition.isEnableH323()) {
			// H323 ID
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-H323",
					"identityUsername", "" + mStorage.getH323Username());

			// H323 phone number
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-H323",
					"phoneNumber", mStorage.getE164PhoneNumber());

			// H323 - signaling port
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNetwork, "Identity-H323",
					"h323_localSignalingPort", "" + mStorage.getLocalSignalingPort());

			// H323 - gatekeeper address and port
			String gkIp = "";
			String gkPort = "0";
			GlobalStorage.mPrefs.getBoolean("h323_useGK", true);
			// With bUseGk fixed at false, gkIp stays "" and gkPort stays "0". The wildcard check
			// below then does not match, so the gatekeeper address is written as "" and the port
			// as "0".
			final boolean bUseGk = false;
			if (bUseGk) {
				gkIp = mStorage.getGatekeeperIpAddress();
				gkPort = "" + mStorage.getGatekeeperPort();
			}
			// A wildcard gatekeeper address clears both the address and the port to empty strings.
			if (gkIp.contentEquals("0.0.0.0")) {
				gkIp = "";
				gkPort = "";
			}

			// Username/Password for Authentication/Registration
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-H323",
					"usernameForAuth", "" + mStorage.getH323UsernameAuth());

			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-H323",
					"passwordForAuth", "" + mStorage.getH323Password());

			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-H323",
					"h323_gatekeeperAddress", gkIp);

			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-H323",
					"h323_gatekeeperPort", gkPort);
		}

		// SIP ID
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"identityUsername", "" + mStorage.getUsername());

		// SIP transport - UDP (default) or TLS
		boolean bUseTLS = mStorage.getUseSecureTransport();
		if (!bUseTLS)
		{
			// note: we overwrite this value only if TLS is not used.
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
					"sip_transportType", GlobalStorage.mPrefs.getString("sip_transportType", "UDP"));	}

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"sip_tlsRegisterMode", bUseTLS ? "1" : "0");

		// session timer
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeSystem, "",
				"sip_sessionTimerExpires",
				GlobalStorage.mPrefs.getString("sip_sessionTimerExpires", "1800"));

		// registrar address
		String registrarIp = "";
		String registrarPort = "0";
		// When the registrar preference is off, an empty registrar address and port "0" are still
		// written. This overrides any registrar given in the bundled or ini configuration. The
		// field also gates registration in regIdentities and register.
		m_bUseRegistrar = GlobalStorage.mPrefs.getBoolean("sip_useRegistrar", false) ;
		if (m_bUseRegistrar) {
			registrarIp  = mStorage.getRegistrarIp();
			registrarPort = "" + mStorage.getRegistrarPort();
		}
		Log.w(TAG, "updateConfig: m_bUseRegistrar=" + m_bUseRegistrar + " registrar: " + registrarIp + ":" + registrarPort);

		//--------------------------------------------------------------------
		// Username/Password for Authentication/Registration
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"usernameForAuth", "" + mStorage.getUsernameAuth());

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"passwordForAuth", "" +  mStorage.getPassword());
		//--------------------------------------------------------------------

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"sip_registrarAddress", registrarIp);

		// registrar port - for reg over TLS, use the registrarTLSPort param
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				(bUseTLS ? "sip_registrarTlsPort" : "sip_registrarPort"), registrarPort);

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"sip_tlsRegisterMode",  bUseTLS ? "1" : "0");

		// outbound proxy
		String outboundProxyIp = "";
		String outboundProxyPort = "0";
		// When the outbound proxy is off, an empty address and port "0" are written, clearing any
		// proxy from earlier configuration.
		boolean bUseOutboundProxy = GlobalStorage.mPrefs.getBoolean("sip_useOutboundProxy", false) ;
		if (bUseOutboundProxy) {
			outboundProxyIp  = mStorage.getOutboundProxyName();
			outboundProxyPort = String.valueOf(mStorage.getOutboundProxyPort());
			System.out.println("outboundProxyIp : "+outboundProxyIp+", "+outboundProxyPort);
		}
		Log.d(TAG, "updateConfig: bUseOutboundProxy=" + bUseOutboundProxy + " proxy: " + outboundProxyIp + ":" + outboundProxyPort);

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"sip_outboundProxyAddress", outboundProxyIp);

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"sip_outBoundProxyPort", outboundProxyPort);

		// security mode
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeIdentity, "Identity-Sip",
				"sip_securityMode", "1");

		// SIP signaling listens on fixed port 8000. The TLS local address above is the wildcard
		// address with port 8001.
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNetwork, "Network",
				"sip_localSignalingPort", "8000");




		// STUN server
		String stunAddress = "";
		String stunPort = "0";
		String stunUsername = "";
		String stunPassword = "";
		// When STUN is off, an empty address, port "0" and empty credentials are written. The STUN
		// password is never logged.
		boolean bUseSTUN = GlobalStorage.mPrefs.getBoolean("sip_useStun", false) ;
		if (bUseSTUN) {
			stunAddress = mStorage.getStunServerAddress();
			stunPort = String.valueOf(mStorage.getStunServerPort());
			stunUsername = mStorage.getStunUsername();
			stunPassword = mStorage.getStunPassword();
			System.out.println("STUN server: " + stunAddress + ":" + stunPort + ", username: <" + stunUsername + ">");
		}
		Log.d(TAG, "updateConfig: bUseSTUN=" + bUseSTUN + " STUN server: " + stunAddress + ":" + stunPort + ", username: <" + stunUsername + ">");

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
				"sip_stunServerAddress", stunAddress);
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
				"sip_stunServerPort", stunPort);
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
				"sip_stunUserName", stunUsername);
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
				"sip_stunPassword", stunPassword);
		// H.323 NAT traversal
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
				"h323_natTraversalMode",
				GlobalStorage.mPrefs.getBoolean("h323_natTraversalMode", false) ? "1" : "0");

		//TURN and ICE
		final String turnAddress  = mStorage.getTurnServerAddress();
		final String turnUsername = mStorage.getTurnUsername();
		final String turnPassword = mStorage.getTurnPassword();

		boolean bUseTurn      = GlobalStorage.mPrefs.getBoolean("sip_useTurn", false);
		boolean bUseICE       = GlobalStorage.mPrefs.getBoolean("sip_iceEnabled", false);
		boolean bForceICE     = GlobalStorage.mPrefs.getBoolean("sip_forceIce", false);

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
				"sip_iceEnabled", bUseICE ? "1" : "0");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
				"sip_forceIce", bForceICE ? "1" : "0");

		// Three cases. TURN on with a real address writes the address and credentials. TURN off
		// writes an empty address. TURN on with the wildcard address writes nothing, so any
		// earlier TURN setting stays in force.
		if (bUseTurn && !turnAddress.contentEquals("0.0.0.0")) {
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
					"sip_iceTurnServerAddress", turnAddress);
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
					"sip_iceTurnServerUserName",turnUsername);
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
					"sip_iceTurnServerPassword",turnPassword);
		}
		else if (!bUseTurn) {
			// disable TURN
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNatTraversal, "",
					"sip_iceTurnServerAddress", "");
		}


		// General presence conf
		m_bUsePresence = GlobalStorage.mPrefs.getBoolean("presenceEnabled", true) ;
		m_bUseIM = GlobalStorage.mPrefs.getBoolean("IMsgEnabled", false) ;
		boolean automat = GlobalStorage.mPrefs.getBoolean("automatic", true) ;
		Log.d(TAG, "updateConfig: IMsgEnabled=" + m_bUseIM + " presenceEnabled: "+m_bUsePresence);

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeASF, "",
				"IMsgEnabled", (m_bUseIM ? "1" : "0"));
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeASF, "",
				"presenceEnabled", (m_bUsePresence ? "1" : "0"));
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeASF, "",
				"automatic", (automat ? "1" : "0"));

		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeASF, "",
				"presenceServerAddress", mStorage.getPresenceAddr());
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeASF, "",
				"aggregationProxy",
				(mStorage.getXDMAddr().length() > 0 && !mStorage.getXDMAddr().equals("0.0.0.0")) ?
						String.valueOf(mStorage.getXDMAddr()) + ":" + String.valueOf(mStorage.getXDMPort()) : "");
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeASF, "",
				"presenceServerPort", String.valueOf(mStorage.getPresencePort()));
		setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeDeveloper,
				RvV2oipCfgGroupType.RvV2oipCfgGroupTypeASF, "",
				"xcapRoot", mStorage.getXDMRootDir());


		// Turns call-info display off after every reconfiguration, so the next call starts without
		// info until ToggleCallInfoTask is used.
		m_showCallInfo = false;
		return 0;
	}

	public static boolean checkIp(String sip) {
		if (sip.matches("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(:(\\d+))?") ||
				sip.matches("\\[([a-zA-Z0-9:]+)\\](:(\\d+))?")) {
			return true;
		}
		// host names are matched but not accepted
		return sip.matches("([\\w\\.\\-]+)(:(\\d+))?") && false;
	}




	/**
	 * Pushes the preview and remote window configurations currently held in GlobalStorage to the
	 * stack.
	 */
	public void UpdateSurfaces() {
		setWindowConfig(GlobalStorage.previewWindowConfig);
		setWindowConfig(GlobalStorage.remoteWindowConfig);
	}

	/**
	 * Plain accessors for the three call slots. notifyCallDisconnected uses them to find which
	 * slot a call occupied.
	 */
	public LivewebMakeCall GetActiveCall() { return m_activeCall; }
	public LivewebMakeCall GetIncomingCall() { return m_incomingCall; }
	public LivewebMakeCall GetHeldCall() { return m_heldCall; }
	/**
	 *  Pops up info message to user
	 * @param info
	 */
	public void ReportCallInfo(RvV2oipCallInfo info) {
		// Forwards the call info to the observer under code 113, which notifyObserversInfo passes
		// on.
		notifyObserversInfo((short) 113, info);
	}
	/**
	 * Same as ReportCallInfo but with code 147, the other code notifyObserversInfo accepts.
	 */
	public void AutoModeCallInfo(RvV2oipCallInfo info) {
		notifyObserversInfo((short) 147, info);
	}

	/**
	 * Only logs the remote party URI. It neither opens a screen nor changes any slot.
	 */
	public void OpenOutgoingCall( LivewebMakeCall activeCall, String destination ) {
		Log.i(TAG, "OpenOutgoingCall " + activeCall.remotePartyURI);
	}


	/**
	 * provides a way to notify user about incoming video call
	 */
	public void OpenIncomingCall(LivewebMakeCall call, String destination ) {
		// Marks the call as incoming and turns video on only when the call is a video call and
		// video is enabled at build time. It then opens the video screen. The call itself stays in
		// m_incomingCall until callAnswer or Reject acts on it.
		Log.w(TAG, "OpenIncomingCall from " + destination);

		bIncomingCall = true;

		GlobalStorage.bVideoActUseVideo = call.eCallType == RvV2oipCallType.RvV2oipCallTypeVideo
				&& GlobalStorage.sCompileTimeCondition.isEnableVideo();

		mCallAnswerNeeded = true;
		OpenVideoActivity();
	}
	/**
	 * Starts VideoActivity from baseContext every time it is called.
	 */
	public void OpenVideoActivity() {
		Log.w(TAG,"OpenVideoActivity");
		Intent videoActInt = new Intent(baseContext, VideoActivity.class);
		baseContext.startActivity(videoActInt);
	}
	/**
	 * Moves the incoming call into the active slot and answers it. If a call is already active, it
	 * is held and moved to the held slot, replacing any earlier held call. It returns -1 when
	 * there is no incoming call, and otherwise the result of answer().
	 */
	public int callAnswer() {

		Log.w(TAG, "callAnswer()");
		LivewebMakeCall call = m_incomingCall;

		int result = 0;

		if (m_incomingCall == null) {
			Log.e(TAG, "callAnswer() m_incomingCall == null");
			result = -1;
		}
		else {
			// The incoming slot is emptied before answering. callNewEv rejects new calls while
			// this slot is filled, so this reopens it.
			m_incomingCall = null;

			LivewebMakeCall activeCall = m_activeCall;
			if (m_activeCall != null) {
				if (m_showCallInfo) {
					// Stops the info task of the old active call before it is held, so only the
					// call that becomes active reports info.
					activeCall.ToggleCallInfoTask(); // stop info for old call
				}
				activeCall.hold();
				m_heldCall = activeCall;
				m_activeCall = null;
			}

			// display the local and remote live video surfaces
			setWindowConfig(GlobalStorage.previewWindowConfig);
			setWindowConfig(GlobalStorage.remoteWindowConfig);
			// The new call is made active before answer() is called, so code running during
			// answering already sees it as the active call.
			m_activeCall = call;
			result = call.answer();
			Log.d(TAG, "call.answer() returned: " + Integer.toString(result));
			if (m_showCallInfo) {
				call.ToggleCallInfoTask(); // start new info for incoming call (=active call now)
			}
		}
		return result;
	}

	/**
	 * Reports false, meaning not muted, when there is no active call.
	 */
	public boolean getMuteInfo(RvV2oipMediaType channelType,RvV2oipMediaDirection direction){
		LivewebMakeCall activeCall = m_activeCall;
		if (m_activeCall == null) {
			return false;
		}
		return activeCall.getMuteInfo(channelType, direction);
	}

	/**
	 * Flips the shared flag even when there is no active call, in which case it returns -1. The
	 * flag then persists, and callAnswer, callDial and newAutoOutgoingCall start the info task on
	 * the next call while it is set.
	 */
	public int ToggleCallInfoTask() {
		int result=0;

		m_showCallInfo = !m_showCallInfo;

		LivewebMakeCall activeCall = m_activeCall;

		if (m_activeCall == null) {
			Log.e(TAG, "ToggleCallInfoTask() beehdCall == null");
			result = -1;
		}
		else { result = activeCall.ToggleCallInfoTask();
			Log.w(TAG, "call.ToggleCallInfoTask() returned: " + Integer.toString(result));
		}
		return result;
	}
	/**
	 * Starts the automatic info task on the active call without touching the toggle flag. It
	 * returns -1 with no active call.
	 */
	public int AutoCallInfoTask() {
		int result=0;


		LivewebMakeCall activeCall = m_activeCall;

		if (m_activeCall == null) {
			Log.e(TAG, "AutoCallInfoTask() beehdCall == null");
			result = -1;
		}
		else {
			result = activeCall.AutoModeCallInfoTask();
			Log.w(TAG, "call.AutoCallInfoTask() returned: " + Integer.toString(result));
		}
		return result;
	}

	/**
	 * Called by the stack for an outgoing call it created itself. Any current active call is moved
	 * to the held slot without a hold() request. A new wrapper is bound to the stack handle, and
	 * the application handle points back at it. The app handle is returned so the stack can relate
	 * later events to this wrapper.
	 */
	@Override
	public RvHV2OIPCALLAPP newAutoOutgoingCall(RvHV2OIPCALL hV2oipCall, String destination) {

		Log.w(TAG, "newAutoOutgoingCall start");
		if(m_activeCall!=null){
			if (m_showCallInfo) {
				m_activeCall.ToggleCallInfoTask(); // stop the active call report
			}
			m_heldCall = m_activeCall;
		}
		m_activeCall = new LivewebMakeCall(this, sipId);
		m_activeCall.setHandle(hV2oipCall);
		m_activeCall.getAppHandle().SetObject(m_activeCall);
		// The destination is only used when the wrapper has no remote party URI yet, for example
		// when it is null or empty after setHandle.
		if (m_activeCall.remotePartyURI == null || m_activeCall.remotePartyURI.isEmpty())
			m_activeCall.remotePartyURI = destination;
		if (m_showCallInfo) {
			m_activeCall.ToggleCallInfoTask();
		}
		Log.d(TAG, "newAutoOutgoingCall finish. ");
		return m_activeCall.getAppHandle();
	}

	/**
	 * Builds an outgoing SIP call object and stores it as the active call. It returns 0 on success
	 * and -1 otherwise. Any existing active call makes it refuse.
	 */
	public int callConstruct(String dialString) {
		LivewebMakeCall call = null;
		int result = -1;

		Log.d(TAG, "callConstruct("+dialString+")");
		if(m_activeCall != null) {
			Log.w(TAG, "callConstruct(): activeCall != null");
		}
		else {
			try {
				// Only "sip:" or "sips:" prefixes, in any case, produce a call, and only when SIP
				// is enabled at build time. "H323:1234" gives no call, so the result is -1. A null
				// string, or one shorter than five characters without a "sip:" prefix, throws
				// inside the try. The exception is logged and also gives -1.
				if( dialString.substring(0, 4).equalsIgnoreCase("SIP:") ||
						dialString.substring(0,5).equalsIgnoreCase("SIPS:")) {
					if (GlobalStorage.sCompileTimeCondition.isEnableSip()) {
						call = new LivewebMakeCall(this, sipId);
					}
				}
			}
			catch (Exception e) {
				Log.e(TAG, "callConstruct(" + dialString
						+ "): exception while trying to create activeCall object: " + e);
			}

			if (call == null) {
				Log.w(TAG, "callConstruct(" + dialString + "): failed to create activeCall object");
			}
			else if (call.construct() == null) {
				Log.w(TAG, "callConstruct(" + dialString + "): failed to construct() activeCall object");
			}
			else {
				m_activeCall = call;
				result = 0;
			}
		}

		return result;

	}


	/**
	 * First half of an outgoing call. It stores the dial string, decides on video from the build
	 * flag and preference, builds the call and opens the video screen. Dialing itself happens
	 * later through readyCallDial.
	 */
	public void makeCallSendDail(String dialString) {
		callDialNumber = dialString;

		bIncomingCall = false;
		GlobalStorage.bVideoActUseVideo = GlobalStorage.sCompileTimeCondition.isEnableVideo() &&
				GlobalStorage.mPrefs.getBoolean("useVideo", true);

		// set BFCP according to video enabled
		if (GlobalStorage.mPrefs.getBoolean("bfcpEnabled", false)) {
			setConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeAdmin,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypePreferences, "",
					"bfcpEnabled", (GlobalStorage.bVideoActUseVideo ? "1" : "0"));
		}

		int result = callConstruct(dialString);
		if (result < 0) {
			Log.e(TAG, "callConstruct fail");
		} else {
			OpenVideoActivity();
			Log.d("PArk", "Processing makeCallSendDail End");
		}
	}
	/**
	 * Dials the number saved by makeCallSendDail with every authentication, encryption, ICE, BFCP
	 * and TLS-scheme option false.
	 */
	public void readyCallDial(){
		callDial(callDialNumber, false, false, false, false, false, false);
	}

	/**
	 *  Dials outgoing call
	 */
	public int callDial(String dialString, boolean bAuthentication, boolean bEncryption,
						boolean bForceNoIce, boolean bForceNoBfcp, boolean bForceBfcpOnTcp,
						boolean bUseTlsSipScheme) {

		// Needs an active call built by callConstruct and returns -1 otherwise. A negative dial
		// result tears the call down, so a later callConstruct can succeed.
		Log.e("Park", "callDial("+dialString+")");

		LivewebMakeCall activeCall = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "Dial() failed - call was not constructed");
			result = -1;
		}
		else {
			/* display the local and remote live video surfaces */
			if(GlobalStorage.bVideoActUseVideo){
				setWindowConfig(GlobalStorage.remoteWindowConfig);
				setWindowConfig(GlobalStorage.previewWindowConfig);
			}
			result = activeCall.dial(dialString, bAuthentication, bEncryption, bForceNoIce,
					bForceNoBfcp, bForceBfcpOnTcp, bUseTlsSipScheme);
			Log.i(TAG, "call.dial() returned: " + Integer.toString(result));
			if (result < 0) {
				// Failed to dial - dealocate all resources
				if(GlobalStorage.bVideoActUseVideo) {
					GlobalStorage.previewWindowConfig.SetRvV2oipClientWindowConfig(RvV2oipClientWinType.Local, false, 0, 0, 0, 0, 0, 0, null);
					setWindowConfig(GlobalStorage.previewWindowConfig);
					GlobalStorage.remoteWindowConfig.SetRvV2oipClientWindowConfig(RvV2oipClientWinType.Remote, false, 0, 0, 0, 0, 0, 0, null);
					setWindowConfig(GlobalStorage.remoteWindowConfig);
				}
				activeCall.destruct();
				activeCall.release();
				m_activeCall = null;
			}
			else if (m_showCallInfo) {
				activeCall.ToggleCallInfoTask();
			}
		}
		return result;
	}

	/**
	 * Sends the new direction's numeric value as a string under code 112, the only code
	 * notifyObserversString forwards.
	 */
	public void NotifyCallVideoDowngraded(RvV2oipMediaDirection eNewVideoDirection) {

		Log.i(TAG,"NotifyCallVideoDowngraded");

		notifyObserversString((short) 112, "" + eNewVideoDirection.get());
		Log.i(TAG, "Called NotifyCallVideoDowngraded to " + eNewVideoDirection);
	}


	/**
	 * notify call in connected state
	 */
	public void notifyCallConnected(LivewebMakeCall call, String destination) {
		Log.w(TAG, "NotifyCallConnected");

		// The observer hears code 116 first. Only incoming video calls then start
		// TestCallTypeChange on the call.
		notifyObservers((short) 116);
		if (call.bIncoming && call.eCallType == RvV2oipCallType.RvV2oipCallTypeVideo) {
			Log.i(TAG, "NotifyCallConnected-Setting timer");

			call.TestCallTypeChange();
		}
		Log.i(TAG,"Called NotifyCallConnected");
	}

	public void notifyCallDisconnected(LivewebMakeCall call) {
		// Which slot held the call is worked out before Clear, because Clear empties that slot.
		boolean bActiveDisconnected = (GetActiveCall() == call);
		boolean bIncomingDisconnected = (GetIncomingCall() == call);
		boolean bHeldDisconnected = (GetHeldCall() == call);

		Clear(call);

		// Three outcomes. If no call is left, code 106 is sent. If the active call ended while a
		// held call exists and no transfer completed, code 126 is sent. If an incoming call ended,
		// code 125 is sent. Example: the active call drops while one is held and
		// m_isTransferComplete is false, so 126 is sent.
		if (GetHeldCall() == null && GetIncomingCall() == null && GetActiveCall() == null) {
			Log.i(TAG, "notifyCallDisconnected closing video activity");

			notifyObservers((short) 106);
		}
		else if (bActiveDisconnected && GetHeldCall() != null) {
			// auto retrieve held call
			if( !m_isTransferComplete ) {
				Log.w(TAG, "notifyCallDisconnected retrieving held call");

				notifyObservers((short) 126);
			}
		}
		else if (bIncomingDisconnected) {

			notifyObservers((short) 125);
			Log.i(TAG, "Sent MSG_CALL_DISCONNECTED");
		}
	}

	/**
	 * Drops the active call, or the held call when nothing is active, and returns drop()'s status
	 * or -1 when both slots are empty. Only the held slot is cleared here. An active call keeps
	 * its slot until Clear runs for it.
	 */
	public int callDisconnect() {
		LivewebMakeCall call;
		LivewebMakeCall heldCall = m_heldCall;
		int drop;

		call = m_activeCall;

		if (m_activeCall == null) {
			if (m_heldCall == null) {
				Log.e(TAG, "callDisconnect() m_activeCall == null");
				return -1;
			}
			else {
				Log.d(TAG, "callDisconnect() m_activeCall == null, disconnecting held call instead");
				call = heldCall;
				m_heldCall = null;
			}
		}

		drop = call.drop();
		Log.d(TAG, "call.drop() returned: " + Integer.toString(drop));

		return drop;
	}

	/**
	 * Empties at most one slot, the first in the order active, incoming, held that holds this
	 * call.
	 */
	public void Clear(LivewebMakeCall call) {
		if(m_activeCall==call) {
			m_activeCall = null;
		}
		else if(m_incomingCall==call) {
			m_incomingCall = null;
		}
		else if(m_heldCall==call) {
			m_heldCall = null;
		}
	}

	/**
	 * Rejects the pending incoming call with the given code and returns -1 when there is none. The
	 * incoming slot is not cleared here, so callNewEv keeps rejecting new calls until Clear runs
	 * for this call.
	 */
	public int Reject(int rejectCode) {
		LivewebMakeCall call = m_incomingCall;
		int result;
		if (m_incomingCall == null) {
			Log.e(TAG, "Reject() beehdCall == null");
			result = -1;
		}
		else {
			result = call.reject(rejectCode);
		}
		return result;
	}

	/**
	 * Like the media controls that follow, it acts only on the active call, returns -1 when the
	 * slot is empty, and otherwise returns the call's own status.
	 */
	public int SendDTMF(char dtmf, int duration) {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "SendDTMF() beehdCall == null");
			result = -1;
		}
		else {
			Log.d(TAG, "SendDTMF(" + dtmf + ")");
			result = call.sendDTMF(dtmf, duration);
		}
		return result;
	}
	/**
	 * The mute state is applied to the given media channel of the active call. The Boolean is
	 * unboxed through toString for the log.
	 */
	public int Mute(RvV2oipMediaType muteChannel, Boolean bEnable) {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "Mute() beehdCall == null");
			result = -1;
		}
		else {
			Log.d(TAG, "Mute(" + muteChannel.toString() + ", " + bEnable.toString() + ")");
			result = call.mute(muteChannel, bEnable);
		}
		return result;
	}
	/**
	 * Switches the loudspeaker of the active call.
	 */
	public int Speaker(Boolean bEnable) {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "Speaker() beehdCall == null");
			result = -1;
		}
		else {
			Log.d(TAG, "Speaker(" + bEnable.toString() + ")");
			result = call.speaker(bEnable);
		}
		return result;
	}
	/**
	 * Passes the camera id to the active call unchanged. Valid ids are decided by the call object.
	 */
	public int SwitchCamera(int cameraId) {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "SwitchCamera() beehdCall == null");
			result = -1;
		}
		else {
			Log.d(TAG, "SwitchCamera(" + cameraId + ")");
			result = call.switchCamera(cameraId);
		}
		return result;
	}
	/**
	 * Passes left and right speaker levels to the active call unchanged.
	 */
	public int changeAudioSettings(int leftSpeakerVolLevel, int rightSpeakerVolLevel) {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "changeAudioSettings() beehdCall == null");
			result = -1;
		}
		else {
			result = call.changeAudioSettings(leftSpeakerVolLevel, rightSpeakerVolLevel);
		}
		return result;
	}
	/**
	 * Sets the bitrate for one media type and direction of the active call.
	 */
	public int SetBitrate(RvV2oipMediaType channelType, RvV2oipMediaDirection direction, int bitrate) {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "SetBitrate() beehdCall == null");
			result = -1;
		}
		else {
			Log.d(TAG, "SetBitrate(" + bitrate + ")");
			result = call.setBitrate(channelType, direction, bitrate);
		}
		return result;
	}
	/**
	 * Holds the active call but leaves it in the active slot. Only callAnswer moves a held call to
	 * the held slot.
	 */
	public int Hold() {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "Hold() beehdCall == null");
			result = -1;
		}
		else {
			result = call.hold();
		}
		return result;
	}

	/**
	 * Resumes the call in the active slot, not the one in m_heldCall.
	 */
	public int Unhold() {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "Unhold() beehdCall == null");
			result = -1;
		}
		else {
			result = call.unhold();
		}
		return result;
	}

	/**
	 * Ignores its argument and always returns 0.
	 */
	public int userData(byte[] userData) {
		return 0;
	}

	/**
	 * The picture path is forwarded unchanged to the active call.
	 */
	public int SetMutePicture(String pictureFilePath) {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "SetMutePicture() beehdCall == null");
			result = -1;
		}
		else {
			result = call.setMutePicture(pictureFilePath);
		}
		return result;
	}
	/**
	 * Captures one side of the active call's video into the given file.
	 */
	public int captureScreen(int side, String captureFilePath) {
		LivewebMakeCall call = m_activeCall;
		int result;
		if (m_activeCall == null) {
			Log.e(TAG, "captureScreen() beehdCall == null");
			result = -1;
		}
		else {
			result = call.captureScreen(side, captureFilePath);
		}
		return result;
	}

	/**
	 * For SIP, success sets the registered flag and clears the error flag, stores the stack's real
	 * registration address, starts presence and sends code 2011. Failure does the opposite and
	 * sends code 2233. Results for other registration types are only logged.
	 */
	public void registeredEv( final RvV2oipClient listener, final RvV2oipRegType regType, boolean isSuccess )
	{
		Log.w(TAG, "registeredEv isSuccess = " + isSuccess);


		if (isSuccess) {

			Log.w(TAG, "registeredEv():VEClient passed remote registration(type=" +
					regType + ") Successfully");

			if (regType == RvV2oipRegType.Sip) {
				GlobalStorage.bRegisteredToSip = true;
				GlobalStorage.bSipError = false;

				// Set the real registered address
				mStorage.setStunResolvedAddress(getConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeAdmin,
						RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNetwork,"sip_realRegistrationAddress","" ));

				// Presence starts only after SIP registration succeeds, and asfStartPresence
				// itself does nothing unless presence is enabled.
				asfStartPresence();

				// update observers
				notifyObservers((short) 2011);
			}
		}
		else
		{
			Log.e("rainmaker", "registeredEv():VEClient failed remote registration(type=" + regType + ")");

			if (regType == RvV2oipRegType.Sip) {
				GlobalStorage.bRegisteredToSip = false;
				GlobalStorage.bSipError = true;

				// Set the real registered address
				mStorage.setStunResolvedAddress(getConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeAdmin,
						RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNetwork,"sip_realRegistrationAddress","" ));

				notifyObservers((short) 2233);
			}
		}

		if (isRegReady()) {
			Log.w(TAG,"RegReady");
		}
	}

	/**
	 * SIP unregistration clears its flags, refreshes the stored registration address and stops
	 * presence. H.323 only clears its flags. Code 2022 is sent for any type.
	 */
	public void unregisteredEv( final RvV2oipClient listener, final RvV2oipRegType regType )
	{
		Log.w(TAG, "unregisteredEv(): unregistered(type=" + regType + ") Successfully");

		if (regType == RvV2oipRegType.Sip) {

			GlobalStorage.bRegisteredToSip = false;
			GlobalStorage.bSipError = false;

			// Set the real registered address
			mStorage.setStunResolvedAddress(getConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeAdmin,
					RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNetwork,"sip_realRegistrationAddress","" ));
			asfStopPresence();
		}

		if (regType == RvV2oipRegType.H323) {

			GlobalStorage.bRegisteredToH323 = false;
			GlobalStorage.bH323Error = false;
		}
		notifyObservers((short) 2022);
	}

	/**
	 * Calls isRegReady only for its log; the result is discarded.
	 */
	public void readyEv(final RvV2oipClient listener, final RvV2oipRegType regType) {

		Log.d(TAG, "readyEv(type=" + regType + ")");
		isRegReady();
	}

	/**
	 * Only logs; contacts are handled through the presence listener instead.
	 */
	public void contactAddedEv(final RvV2oipClient listener, final RvAsfContact pNewContact) {
		Log.d(TAG, "contactAddedEv()");

	}

	/**
	 * @param interfaceState
	 *            notification for network interface changes.
	 */
	@Override
	public void onNetworkInterfaceChangeEv(final RvV2oipClient object, final String interfaceAddress,
										   final RvV2oipClientNetworkInterfaceChangeType interfaceState,
										   final boolean isInterfaceInUse,
										   final boolean doAutoRegister) {
		// Keeps the registration state across an interface drop. On removal, the current flags are
		// saved and then cleared. On addition, the saved flags are restored. Example: registered
		// to SIP, then removed, leaves GlobalStorage false and the saved value true; added again
		// brings the flag back to true without a new registration. Two removals in a row save
		// false the second time.
		Log.d(TAG, "onNetworkInterfaceChangeEv() address=" + interfaceAddress +
				" state=" + interfaceState.name() +
				" isInterfaceInUse=" + isInterfaceInUse + " doAutoRegister=" + doAutoRegister);

		if (interfaceState == RvV2oipClientNetworkInterfaceChangeType.RvV2oipInterfaceRemoved) {
			lastRemovedAddress = interfaceAddress;

			bRegisteredToSip = GlobalStorage.bRegisteredToSip;
			bRegisteredToH323 = GlobalStorage.bRegisteredToH323;

			GlobalStorage.bRegisteredToSip = false;
			GlobalStorage.bRegisteredToH323 = false;
		} else if (interfaceState == RvV2oipClientNetworkInterfaceChangeType.RvV2oipInterfaceAdded) {
			// restore the registration state saved on removal
			GlobalStorage.bRegisteredToSip = bRegisteredToSip;
			GlobalStorage.bRegisteredToH323 = bRegisteredToH323;
		}
	}

	/**
	 * Handles status notifications of the client.
	 * @param client               stack instance that generated the event
	 * @param notificationObject	notification for status of the client.
	 */
	@Override
	public void troubleNotifierEv(final RvV2oipClient client,
								  final RvV2oipClientNotifierData notificationObject) {
		// Reacts to stack status codes by resetting mStorage lifecycle flags, STUN state or error
		// flags. Codes not listed fall to default and are ignored.
		Log.e("rainmaker", "troubleNotifierEv() code=" + notificationObject.getNotificationCode());

		switch (notificationObject.getNotificationCode()) {
			case 2001: // started
				Log.i(TAG, "RV_V2OIP_NOTIFICATION_CODE_STARTED");

				mStorage.setIsClosing(false);

				// On the started notification, the bundled raw resource is handed to iotMgrInit
				// before the identity is created and registered.
				final String rawIotBuffer = rawFileToString(R.raw.iot);
				iotMgrInit(rawIotBuffer);

				int result = regIdentities();
				Log.d(TAG, "RV_V2OIP_NOTIFICATION_CODE_STARTED: " +
						"regIdentities() returned: " + Integer.toString(result));

				break;
			case 2005: // restarted
				Log.i(TAG, "RV_V2OIP_NOTIFICATION_CODE_RESTARTED");

				mStorage.setIsRestarting(false);
				mStorage.setIsRefreshing(false);
				mStorage.setIsClosing(false);
				break;

			case 2006: // refreshed
				Log.i(TAG, "RV_V2OIP_NOTIFICATION_CODE_REFRESHED");

				mStorage.setIsRestarting(false);
				mStorage.setIsRefreshing(false);
				mStorage.setIsClosing(false);
				break;

			case 2503:
			case 2509:
				mStorage.setIsClosing(false);
				break;

			case 2525: // no matching video
				Log.i(TAG, "RV_V2OIP_NOTIFICATION_CODE_NO_MATCHING_VIDEO 2525");
				break;

			case 2017: // STUN public address OK
				Log.i(TAG, "RV_V2OIP_NOTIFICATION_CODE_STUN_PUBLIC_ADDRESS_OK");
				break;

			// STUN errors
			case 2528:
			case 2529:
			case 2538:
			case 2539:
			case 2540:
			case 2541:
				Log.i(TAG, "RV_V2OIP_NOTIFICATION_CODE_STUN_ 2528-2541 ");
				// Any of these STUN failures clears the stored resolved address.
				mStorage.setStunResolvedAddress("");
				break;

			case 2026: // local interface change
				Log.i(TAG, "RV_V2OIP_NOTIFICATION_LOCAL_INTERFACE_CHANGE_NOTIFICATION");

				// Set the real registered address
				mStorage.setStunResolvedAddress(getConfigParam(RvV2oipClientPermissionType.RvV2oipPermissionTypeAdmin,
						RvV2oipCfgGroupType.RvV2oipCfgGroupTypeNetwork,"sip_realRegistrationAddress","" ));
				break;
			case 2020:
				Log.i(TAG, "CALL_DOWNGRADED_TO_AUDIO_ONLY");
				break;
			case 2021:
				Log.i(TAG, "CALL_DOWNGRADED_TO_VIDEO_SEND_ONLY");
				break;
			case 2022:
				Log.i(TAG, "CALL_DOWNGRADED_TO_VIDEO_RECV_ONLY");
				break;

			// stack errors
			case 2530:
				// The two stack error codes only set the SIP or H.323 error flag. Nothing here
				// clears them; registeredEv and unregisteredEv do.
				GlobalStorage.bSipError = true;
				break;

			case 2531:
				GlobalStorage.bH323Error = true;
				break;

			default:
				break;
		}
	}

	@Override
	public void setVideoWindowEv(final RvV2oipClient client, final RvV2oipClientWindowConfig windowConfig) {
		// Only logs; window placement is driven by setWindowConfig calls instead.
		Log.d(TAG, "setVideoWindowEv()");

	}

	@Override
	public void setExternalVideoWindowsControlEv(final RvV2oipClient client, final boolean claim) {
		// Log only; the claim flag is not used.
		Log.d(TAG, "setExternalVideoWindowsControlEv()");

	}

	@Override
	public void setAppCfgParamEv(final RvV2oipClient client, final RvV2oipClientPermissionType callerType,
								 final RvV2oipCfgParamObj cfgParamObj) {

		// Log only; parameter objects from the stack are not stored.
		Log.d(TAG, "setAppCfgParamEv()");

	}

	@Override
	public void getAppCfgParamsEv(final RvV2oipClient client, final RvV2oipClientPermissionType callerType,
								  final RvV2oipCfgParamObj cfgParamObjs[]) {
		// Log only; the requested parameter array is left as the stack passed it.
		Log.d(TAG, "getAppCfgParamsEv()");

	}

	/**
	 * @param callInfo	notification for rejected out-going call.
	 */
	@Override
	public void callRejectedEv(final RvV2oipClient object, final RvV2oipCallSignalingInfo callInfo,
							   final RvV2oipCallRejectReason reason) {
		// Log only; no slot is touched on rejection.
		Log.d(TAG, "callRejectedEv()");

	}

	/**
	 * @param incomingParams parameters of the new incoming call.
	 * @return RvV2oipCall object, or null if the call is rejected.
	 */
	@Override
	public RvV2oipCall callNewEv(final RvV2oipIncomingCallParams incomingParams) {

		// Returns the new incoming wrapper to accept a call, or null to reject it. Checks in
		// order: one pending incoming call, video test mode, restarting, closing or refreshing,
		// the audio mode not being normal, and a non-SIP protocol. Example: an H.323 call leaves
		// m_incomingCall null, so it is rejected.
		Log.w(TAG, "callNewEv():");

		boolean bReject = false;

		// This is the only limit on concurrent incoming calls. The slot is freed by callAnswer or
		// Clear.
		if (m_incomingCall != null) {
			// allow one call only
			Log.d(TAG, "newEv(): already handling incoming call, rejecting");
			bReject = true;
		}
		else if (GlobalStorage.getVideoTestMode()) {
			// Reject incoming call while in video test mode
			Log.d(TAG, "newEv(): reject call while in video test mode");
			bReject = true;
		} else if (mStorage.getIsRestarting() || mStorage.getIsClosing() || mStorage.getIsRefreshing()) {
			// reject incoming call in restarting process
			Log.d(TAG, "newEv(): reject call while in restarting process");
			bReject = true;
		} else {
			AudioManager am = (AudioManager) baseContext.getApplicationContext().
					getSystemService(Context.AUDIO_SERVICE);
			// Any audio mode other than MODE_NORMAL, such as another app being in a call, rejects
			// the new call.
			if (am.getMode() != AudioManager.MODE_NORMAL) {
				// reject call if some other application is is using the audio
				Log.d(TAG, "newEv(): reject call while another app holds audio");
				bReject = true;
			}
			else {
				if (incomingParams.getCallProtocol() == RvV2oipCallProtocol.SIP_CALL) {
					m_incomingCall = new LivewebMakeCall(this, sipId);
				}

				if (m_incomingCall == null) {
					Log.e(TAG, "newEv(): no more beehd application calls, rejecting");
					bReject = true;
				}
			}
		}

		LivewebMakeCall call = null;
		if (bReject) {
			// Each rejected call is stored as a Missed history entry whose URI is the protocol's
			// prefix followed by the remote party URI.
			mStorage.historyListNewEntry((incomingParams.getCallProtocol().getUriPrefix())
							+ (incomingParams.getRemotePartyURI()), incomingParams.getRemoteDisplayName(),
					GlobalStorage.CallType.Missed);
		}
		else
		{
			m_incomingCall.eCallProtocol = incomingParams.getCallProtocol();
			Log.w(TAG, "newEv(): incoming call Protocol: " + incomingParams.getCallProtocol());
			call = m_incomingCall;
		}
		return call;
	}

	/**
	 * @param dialString	dialing URI string.
	 * @param calltype	call type (audio or video).
	 * @param secureCall	boolean to identify call is secure call or not.
	 * @param identity   identity of outgoing call "H323" or "SIP".
	 */
	@Override
	public RvV2oipCall openApiCallDialEv(final String dialString, final String calltype,
										 final boolean secureCall,
										 final String identity)
	{
		// Builds a URI from the identity and hands it to callConstruct. The SIP check runs last,
		// so an identity naming both H.323 and SIP ends up with a "sip:" or "sips:" URI. An
		// "H323:" URI, or null when neither protocol matches, makes callConstruct return -1, so
		// this returns null.
		Log.d(TAG, "openApiCallDialEv(" + dialString + ", " + calltype + ", " + identity + ", " + secureCall + ")");

		String sipUri = null;
		if (identity.toLowerCase(Locale.ROOT).contains("h323") && GlobalStorage.sCompileTimeCondition.isEnableH323()) {
			sipUri = "H323:" + dialString;
		}
		if (identity.toLowerCase(Locale.ROOT).contains("sip") && GlobalStorage.sCompileTimeCondition.isEnableSip()) {
			if (secureCall) {
				sipUri = "sips:" + dialString;
			}
			else {
				sipUri = "sip:" + dialString;
			}
		}

		int result = callConstruct(sipUri);

		LivewebMakeCall call;

		if (result < 0) {
			Log.e(TAG, "new BeehdCall(" + identity + ") failed");
			call = null;
		}
		else
		{
			// Video is used only when it is enabled at build time and the call type text contains
			// "video", ignoring case.
			GlobalStorage.bVideoActUseVideo = GlobalStorage.sCompileTimeCondition.isEnableVideo() &&
					calltype.toLowerCase(Locale.ROOT).contains("video");
			Log.d(TAG, "openApiCallDialEv()=" + m_activeCall);

			call = m_activeCall;
		}
		return call;
	}

	/**
	 * Ready when the SIP identity reports ready, or when SIP is disabled at build time, or when no
	 * registrar is configured.
	 */
	private boolean isRegReady() {

		Log.i(TAG,"isRegReady()");

		boolean bRegReady = sipId.bReady || !GlobalStorage.sCompileTimeCondition.isEnableSip()
				|| !m_bUseRegistrar;

		return bRegReady;
	}

	/**
	 * Refreshes the existing SIP registration when a registrar is used, and otherwise returns 0
	 * without contacting the stack.
	 */
	public int register() {
		int result = 0;

		if (m_bUseRegistrar) {
			result = sipId.registerRefresh();
			Log.d(TAG, "sipId.register() returned: " + Integer.toString(result));
		}

		return result;
	}

	/**
	 * A false argument leaves the flag unchanged, so this can only turn transfer completion on.
	 */
	public void TransferComplete(Boolean isComplete) {
		if( isComplete )
			m_isTransferComplete = true;
	}

	/**
	 * Passes the background state to the active call. With no active call, it goes to the held
	 * call only when returning to the foreground, and otherwise it is just logged.
	 */
	public void setBackgroundState(boolean isBackground) {
		Log.w(TAG,"setBackgroundState(" + isBackground + ")");

		if (m_activeCall == null) {
			if (m_heldCall == null || isBackground) {
				Log.e(TAG, "setBackgroundState() makedCall == null");
			}
			else {
				Log.e(TAG, "setBackgroundState() m_heldCall == null");
				m_heldCall.setBackgroundState(isBackground);
			}
		}
		else {
			m_activeCall.setBackgroundState(isBackground);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////
	////      ASF Presence staff
	/////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 * Checking that asf client is exist for registered and the same UID
	 * @param clt    Client to check
	 * @return true if same
	 */
	protected boolean isSameAsfClient(RvAsfClient clt) {
		boolean ret = false;

		if(clt != null) {
			String pLoggedUID= clt.getUid();
			String constructedUID = mStorage.getUsername() + "@"+ mStorage.getPresenceAddr();

			Log.d(TAG, "ASF clt.isSameAsfClient() CLIENT uid is " + pLoggedUID + " and current UID is "+constructedUID);
			if(pLoggedUID.compareTo(constructedUID)==0){
				ret = true;
			}
		}
		Log.d(TAG, "ASF clt.isSameAsfClient() returns " + ret);
		return ret;
	}

	/**
	 * Opens an IM page-mode session to the given URI through provider 1's first client. The local
	 * contact uses the registrar address rather than the presence address. A missing provider or
	 * client returns silently.
	 */
	public void createMessageSession(String uri) {

		Log.d(TAG, "sBeehdServiceInt.createMessageSession()");

		RvAsfProvider pr = RvAsfProvider.getProvider(1);
		if(pr == null){

		}
		else {
			RvAsfClient clt = pr.getFirstClient();
			if(clt == null) {

			}
			else{
				RvAsfIMPageModeFeature IMFeature = clt.getFeature();
				if(IMFeature == null) {
					Log.d(TAG, "createMessageSession() Can't create RvAsfPresenceFeature");
				} else {
					RvAsfIMPageModeFeature.RvAsfIMPageModeSessionParams prm = new RvAsfIMPageModeFeature.RvAsfIMPageModeSessionParams();
					prm.localContact = mStorage.getUsername() + "@"+ mStorage.getRegistrarIp();
					prm.remoteContact = uri;

					IMFeature.createIMPageModeSession(prm);
					Log.d(TAG, "BeehdServiceInt.createMessageSession() Session is created.");
				}
			}
		}
	}

	/**
	 * Sends text into an existing session found by id. A missing provider, client, IM feature or
	 * session leaves the message unsent, and only the last two are logged.
	 */
	public void sendMessage(String uri, String sessionId, String text) {

		Log.d(TAG, "sBeehdServiceInt.sendMessage()");

		Log.d(TAG, "BeehdServiceInt.sendMessage() send message " + text+"to Session Id"+sessionId);
		RvAsfProvider pr = RvAsfProvider.getProvider(1);
		if(pr == null){

		}
		else{
			RvAsfClient clt = pr.getFirstClient();
			if(clt == null) {

			} else{
				RvAsfIMPageModeFeature IMFeature = clt.getFeature();
				if(IMFeature == null) {
					Log.d(TAG, "BeehdServiceInt.sendMessage() Can't create RvAsfIMPageModeFeature");
				}else {
					RvAsfIMPageModeSession session = IMFeature.getSessionByID(sessionId);
					if (session == null) {
						Log.d(TAG, "BeehdServiceInt.sendMessage() Can't get session bu ID "+ sessionId);
					}else{
						session.sendMessage(uri, text);
						Log.d(TAG, "BeehdServiceInt.sendMessage() Message was sent. text "+text);
					}
				}
			}
		}
	}


	public void removeContact(String uri, String name) {

		if (!mStorage.getIsPresenceEnabled() || mStorage.getPresenceAddr().length() == 0 ||
				!uri.contains(mStorage.getPresenceAddr())) {
			return;
		}
		if (mStorage.getPresenceAddr().contains(LOCAL_IP_DEFAULT)) {
			return;
		}
		//Pass other subscribers
		if (uri.contains("@")) {
			String seperated[] = uri.split("@");
			if (seperated.length > 0) {
				if (!seperated[1].equalsIgnoreCase(mStorage.getPresenceAddr())) {
					return;
				}
			}
		}

		String contactUID = uri;

		RvAsfProvider pr = RvAsfProvider.getProvider(1);
		if(pr == null) {

		}else{
			RvAsfClient clt = pr.getFirstClient();
			if(clt == null) {

			} else{
				RvAsfPresenceFeature presFeature = clt.getPresenceFeature();
				if(presFeature == null){
					Log.d(TAG, "BeehdServiceInt:removeContact() Can't create RvAsfPresenceFeature");
				}
				else{
					String theContact = contactUID;
					if(!theContact.startsWith("sip:") && !theContact.startsWith("SIP:")) {
						theContact = "sip:" + uri;
					}
					RvAsfContact con = presFeature.getContact(theContact);
					if(con != null)
					{
						// Only contacts whose incoming subscription state is non-zero are
						// unwatched and removed. Others are left in the presence list.
						if(con.getInSubsState() != 0) {
							Log.d(TAG, "BeehdServiceInt:removeContact() before presFeature.unWatch()  uri=" + theContact);
							presFeature.unWatch(theContact, "");

							Log.d(TAG, "BeehdServiceInt:removeContact() before presFeature.removeContact()  uri=" + theContact);
							presFeature.removeContact(theContact);
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the same guards as removeContact, then adds the URI as given to group
	 * "all_contacts". It attaches a new listener and watches it.
	 */
	public void addNewContact(String uri, String name) {

		if (!mStorage.getIsPresenceEnabled() || mStorage.getPresenceAddr().length() == 0 ||
				!uri.contains(mStorage.getPresenceAddr())) {
			return;
		}
		if (mStorage.getPresenceAddr().contains(LOCAL_IP_DEFAULT)) {
			return;
		}
		//Pass other subscribers
		if (uri.contains("@")) {
			String seperated[] = uri.split("@");
			if (seperated.length > 0) {
				if (!seperated[1].equalsIgnoreCase(mStorage.getPresenceAddr())) {
					return;
				}
			}
		}

		String contactUID = uri;

		RvAsfProvider pr = RvAsfProvider.getProvider(1);
		if(pr == null){

		}
		else{
			RvAsfClient clt = pr.getFirstClient();
			if(clt != null) {

				RvAsfPresenceFeature presFeature = clt.getPresenceFeature();
				if (presFeature == null) {
					Log.d(TAG, "BeehdServiceInt.addNewContact() Can't create RvAsfPresenceFeature");
				} else {
					String groups = "all_contacts";
					presFeature.addContact(contactUID, name, groups);

					// The contact object is looked up again after addContact, and a null result
					// skips both the listener and the watch.
					RvAsfContact newContact = presFeature.getContact(contactUID);

					if (newContact == null) {
						Log.d(TAG, "BeehdServiceInt.addNewContact() Can't create RvAsfContact");
					} else {
						AsfContListener listener = new AsfContListener(newContact);
						newContact.setListener(listener);
						Log.d(TAG, "sBeehdServiceInt.addNewContact() Before watch");

						int res = presFeature.watch(contactUID, "");

						Log.d(TAG, "sBeehdServiceInt.addNewContact()  result of watch is  " + res);
					}
				}
			}
		}
	}

	/**
	 * Syncs the stored contact list into the presence feature. Contacts in another domain are
	 * skipped. Known ones are renamed and put back into "all_contacts", new ones are added, and
	 * those on the registrar are watched. Any contact still lacking a listener gets one.
	 */
	private void addContacts() {
		RvAsfProvider pr = RvAsfProvider.getProvider(1);
		if(pr == null){

		}
		else{
			RvAsfClient clt = pr.getFirstClient();
			if(clt == null) {

			} else{
				RvAsfPresenceFeature presFeature = clt.getPresenceFeature();
				if(presFeature == null){
					Log.d(TAG, "addContacts() Can't create RvAsfPresenceFeature");
				}
				else {
					int contactNum = mStorage.contactListGetCount();

					Log.d(TAG, "addContacts() add [" + contactNum + "] contacts.");
					for(int indx = 0; indx < contactNum; ++indx) {

						String groups = "all_contacts";
						String uri = mStorage.contactListGetEntry(indx).uri;
						String name = mStorage.contactListGetEntry(indx).name;

						if (uri.contains("@")) {
							String seperated[] = uri.split("@");
							if (seperated.length > 0) {
								if (!seperated[1].equalsIgnoreCase(mStorage.getPresenceAddr())) {
									continue;
								}
							}
						}

						int result;
						RvAsfContact contact = presFeature.getContact(uri);
						if(contact != null) {
							Log.d(TAG, "addContacts() Add known contact [" + uri + "] name [" + name + "] to group "+groups);
							contact.setDisplayName(name);
							// Removing and then re-adding the group keeps a known contact in
							// "all_contacts" exactly once. The group is the same for every entry.
							contact.removeFromGroup(groups);
							result = contact.addToGroup(groups);
						}else {
							Log.d(TAG, "addContacts() Add new contact [" + uri + "] name [" + name + "] to group "+groups);
							result = presFeature.addContact(uri, name, groups);
						}
						// watch only contacts on the registrar
						if(uri.contains(mStorage.getRegistrarIp())) {
							Log.d(TAG, "addContacts() watch contact [" + uri + "] name [" + name + "] to group "+groups+"  result= "+result);
							result = presFeature.watch(uri, "");
							Log.d(TAG, "addContacts() watch contact [" + uri + " returns " + result);
						}
						// Looked up again so that contacts just created by addContact also get a
						// listener.
						contact = presFeature.getContact(uri);
						if(contact!=null){

							if(contact.getListener() == null){

								AsfContListener listener = new AsfContListener(contact);
								contact.setListener(listener);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing unless presence is enabled and provider 1 has a client with a presence feature.
	 * Order: install the feature listener, publish ONLINE, sync contacts, then request the
	 * resource lists.
	 */
	private void asfStartPresence() {
		if (m_bUsePresence) {
			RvAsfProvider provider = RvAsfProvider.getProvider(1);
			RvAsfClient clt;
			if (provider != null) {
				clt = provider.getFirstClient();
				if (clt != null) {
					RvAsfPresenceFeature presFeature = clt.getPresenceFeature();
					if (presFeature == null) {
						Log.d(TAG, "sipId.asfStartPresence() Can't create RvAsfPresenceFeature");
					}
					else {

						AsfPresenceListener asfPresListener = new AsfPresenceListener(presFeature);
						Log.d(TAG, "asfStartPresence() BEFORE setListener to RvAsfPresenceFeature");
						presFeature.setListener(asfPresListener);

						asfSetPresence("ONLINE");

						addContacts();
						presFeature.getRsrcLists(true, 0);
						Log.d(TAG, "asfStartPresence() END");
					}
				}
			}
		}
	}

	/**
	 * Stop ASF services if started
	 */
	private boolean asfStopPresence() {

		// Publishes OFFLINE and logs the client off. It returns true only when a client existed
		// and logoff was requested, which tells unregister to wait for onLogoff. It returns false
		// when presence is off or no provider or client exists.
		if (m_bUsePresence) {
			asfSetPresence("OFFLINE");
			RvAsfProvider pr = RvAsfProvider.getProvider(1);
			RvAsfClient clt;

			if(pr != null) {
				clt = pr.getFirstClient();

				if(clt != null) {
					Log.d(TAG, "asfStopPresence() BEFORE client logoff()");
					clt.logoff(true);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears the local contact's activities and notes, then sets the basic status of the own
	 * presence service: 1 for OFFLINE and 0 for the others. IDLE, AWAY and BUSY also add a note
	 * and an activity. The status is stored in mStorage before it is checked, and an unrecognised
	 * status returns after the cleanup without publishing.
	 */
	public void asfSetPresence(String status) {

		RvAsfPresenceInfo i;
		RvAsfProvider pProvider = RvAsfProvider.getProvider(1);
		Log.d(TAG , "asfSetPresence() status is " + status);



		if (pProvider != null) {

			Log.d(TAG , "asfSetPresence() BEFORE getFirstClient()");
			RvAsfClient ownClient = pProvider.getFirstClient();
			if(ownClient==null) {
				Log.d(TAG , "asfSetPresence() ASF  there is no client");
			} else {

				Log.d(TAG , "asfSetPresence() BEFORE getPresenceFeature()");
				RvAsfPresenceFeature pPresenceFeature = ownClient.getPresenceFeature();

				if(pPresenceFeature!=null) {

					Log.d(TAG , "asfSetPresence() BEFORE getFirstService()");
					RvAsfContact.RvAsfContactService pService = pPresenceFeature.getFirstService();
					RvAsfContact ownContact = pPresenceFeature.getLocalContact();
					if (pService == null) {
						Log.d(TAG , "asfSetPresence() ASF BEFORE create service s123");
						// The service is always created with id "s123". AsfContListener only
						// handles presence updates from a service with that id.
						pService = pPresenceFeature.createService("s123");
					}
					Log.d(TAG , "asfSetPresence() ASF service "+pService);

					// cleanup all
					ownContact.cleanActivities();
					ownContact.cleanActivityNotes();
					pService.getPresence().cleanBasicNotes();

					i = pService.getPresence();

					Log.d(TAG , "asfSetPresence() ASF RvAsfPresenceInfo "+i);
					if (i != null) {

						mStorage.setPresenceState(status);

						// basic status: 1 - closed, 0 - open
						if (status.compareTo("OFFLINE") == 0) {
							i.setBasicStatus(1);
						} else if (status.compareTo("ONLINE") == 0) {
							pService.getPresence().setBasicStatus(0);
						} else if (status.compareTo("IDLE") == 0) {
							pService.getPresence().setBasicStatus(0);
							pService.getPresence().addBasicNote("Idle", "eng");
							ownContact.addActivity("Idle");
							ownContact.addActivityNote("Idle");
						} else if (status.compareTo("AWAY") == 0) {
							pService.getPresence().setBasicStatus(0);
							pService.getPresence().addBasicNote("Away", "eng");
							ownContact.addActivity("Away");
							ownContact.addActivityNote("Away");
						} else if (status.compareTo("BUSY") == 0) {
							pService.getPresence().setBasicStatus(0);
							pService.getPresence().addBasicNote("Busy", "eng");
							ownContact.addActivity("busy");
							ownContact.addActivityNote("busy");
						} else if (status.compareTo("ON-THE-PHONE") == 0) {
							pService.getPresence().setBasicStatus(0);
						} else {
							Log.d(TAG , "asfSetPresence() BEFORE setListener to RvAsfPresenceFeature");
							return;
						}

						pPresenceFeature.publishAllServicesPresence();
					}
				}
			}
		}
	}

	/**
	 * Stops the ASF client.
	 */
	public void asfClientStop() {


		Log.d(TAG, "asfClientStop()  ");
		RvAsfProvider pr = RvAsfProvider.getProvider(1);
		if(pr == null) {

			Log.d(TAG, "asfClientStop() Can't get ASF provider ");
		}
		else {
			RvAsfClient clt = pr.getFirstClient();
			if(clt != null) {

				if (mStorage.getIsRestarting() || mStorage.getIsRefreshing())
				{
					Log.d(TAG, "asfClientStop() Stop presence when restarting. ");

					// Presence is only stopped here while restarting or refreshing. In every case,
					// the client is then removed from the provider and its stack handle is zeroed.
					asfStopPresence();
				}

				pr.removeClient(clt.getUid());
				clt.setAsfClientHandle(0L);
			}
		}
	}

	/**
	 * Creates the ASF client and logs it in.
	 */
	public void asfClientStart() {

		// Returns early when the presence address is the wildcard, or while restarting or
		// refreshing, or when neither presence nor IM is enabled. An existing client with another
		// UID is only logged off here, not replaced, and a new client is created only when none
		// exists.
		int status = 0;
		Log.d(TAG, "asfClientStart() BEFORE ngetProvider ");

		if(mStorage.getPresenceAddr().contains(LOCAL_IP_DEFAULT))
		{

			Log.d(TAG , "asfClientStart() Exit presenceAddress="+mStorage.getPresenceAddr());
			return;
		}

		try {
			if (!mStorage.getIsRestarting() && !mStorage.getIsRefreshing()) {

				// the ASF client is created only if Presence or IM is enabled in the configuration
				if(m_bUsePresence || m_bUseIM) {
					// create the ASF client
					RvAsfProvider pr = RvAsfProvider.getProvider(1);
					if (pr == null) {
						Log.d(TAG, "asfClientStart() Can't create ASF provider ");
					}
					else {

						RvAsfClient clt = pr.getFirstClient();
						Log.d(TAG, "asfClientStart() There is client " + clt);
						if (clt != null) {
							//Check ID of current logged In client
							if (!isSameAsfClient(clt)) {
								Log.d(TAG, "asfClientStart() BEFORE client logoff()");
								clt.logoff(true);
							}
						}
						else {
							Log.d(TAG, "asfClientStart() BEFORE ncreateClient");
							clt = pr.createClient(mStorage.getUsername() + "@" + mStorage.getPresenceAddr(), null);
							if (clt == null) {
								Log.d(TAG, "asfClientStart() Can't create RvAsfClient");
							}
							else {
								// The new client is tied to this stack client's handle before
								// login.
								clt.setAsfClientHandle(getRvHV2OIP().Get());
								if (clt.getListener() == null) {
									AsfClntListener asfClientListener = new AsfClntListener();
									clt.setListener(asfClientListener);
								}

								RvAsfClient.LoginParams loginPrm = new RvAsfClient.LoginParams();
								loginPrm.xdmRootDir = mStorage.getXDMRootDir();
								loginPrm.xdmAggrProxy = mStorage.getXDMAddr() + ':' + mStorage.getXDMPort();
								loginPrm.password = mStorage.getPassword();
								loginPrm.xdmPassword = mStorage.getXDMPassword();
								loginPrm.passwordForAuth = mStorage.getPassword();
								loginPrm.registrarAddr = mStorage.getPresenceAddr();
								String registrarPort = loginPrm.registrarPort;
								loginPrm.registrarPort = registrarPort + mStorage.getPresencePort();
								loginPrm.userName = mStorage.getUsername() + "@" + mStorage.getPresenceAddr();
								loginPrm.userNameForAuth = mStorage.getUsername();
								loginPrm.localClientIp = mStorage.getLocalIp();
								// The local presence client port is fixed at 5060. The password is
								// masked as "***" in the log that follows.
								loginPrm.localClientPort = 5060;
								Log.d(TAG, "asfClientStart() ASF BEFORE SetExternalLogin.");
								status = clt.SetExternalLogin(loginPrm);

								Log.d(TAG, "asfClientStart()  SetExternalLogin " +
										" for localClientIp= [" + loginPrm.localClientIp + "]" +
										" registrarAddr= [" + loginPrm.registrarAddr + "]" +
										" registrarPort= [" + loginPrm.registrarPort + "]" +
										" xdmAggrProxy= [" + mStorage.getXDMAddr() + ":" + mStorage.getXDMPort() + "]" +
										" xdmRootDir= [" + loginPrm.xdmRootDir + "]" +
										" userName= [" + loginPrm.userName + "]" +
										" userNameForAuth= [" + loginPrm.userNameForAuth + "]" +
										" passwordForAuth= [***]" +
										" SetExternalLogin is returns " + status);
							}
						}
					}
				}
			} else {

				Log.d(TAG, "asfClientStart() Do not create ASF client according to AppService restarting. ");
			}
		} catch (Exception e) {

			// Any exception during client creation or login is logged and swallowed.
			Log.d(TAG, e.getMessage());
		}

	}

	/**
	 * Maps a basic status and last note to a status number. Basic 1 always gives 4, whatever the
	 * note. Otherwise the result is 3 unless the note is exactly "Idle" (1), "Away" or "away" (2),
	 * "On the Phone" (5), or "Busy" or "busy" (6). Examples: (0, "Away") gives 2, (1, "Busy")
	 * gives 4, and (0, "Lunch") gives 3.
	 */
	static int convertPresenceStatusToEnum(int lastBasic, String lastNotes) {

		int ePresenceStatus;

		if (lastBasic ==1) {
			ePresenceStatus = 4; // offline
		}
		else {
			ePresenceStatus = 3; // online

			if(lastNotes!=null && !lastNotes.isEmpty()) {
				if (lastNotes.compareTo("Idle") == 0){
					ePresenceStatus = 1; // idle
				}
				else if (lastNotes.compareTo("Away") == 0 ||lastNotes.compareTo("away") == 0){
					ePresenceStatus = 2; // away
				}
				else if (lastNotes.compareTo("On the Phone") == 0){
					ePresenceStatus = 5; // on the phone
				}
				else if( lastNotes.compareTo("Busy") == 0||lastNotes.compareTo("busy") == 0){
					ePresenceStatus = 6; // busy
				}
			}
		}
		return ePresenceStatus;
	}

	/**
	 * Listener for the logged in event.
	 */
	class AsfClntListener extends RvAsfClient.Listener {

		/**
		 * Callback of login event.
		 * <p>
		 * @param loginStatus	Current status
		 *
		 */
		@Override
		protected void onLogin(int loginStatus) {
			// Only login status 2 marks the client as logged in and attaches the IM page-mode
			// listener. Any early return on a missing provider, client or feature also skips the
			// final log.
			if(2 == loginStatus) {
				m_bAsfClientLoggedIn = true;
				// Initialize the IM Page Mode
				RvAsfProvider pr = RvAsfProvider.getProvider(1);
				if(pr == null)
					return;

				RvAsfClient clt = pr.getFirstClient();
				if(clt == null)
					return;

				RvAsfIMPageModeFeature pIMPageModeFeature = clt.getFeature();
				if (pIMPageModeFeature == null) {
					Log.d(TAG, "IM Page Mode was not started\n");
					return;
				}
				else {
					AsfIMPageModeFeatureListener listener = new AsfIMPageModeFeatureListener(pIMPageModeFeature);
					pIMPageModeFeature.setListener(listener);
					Log.d(TAG, "IM Page Mode feature was started\n");
				}
			}
			Log.d(TAG, " LogIn event. Status" +loginStatus);
		}

		/**
		 * Callback of Logoff Event
		 */
		@Override
		protected void onLogoff() {
			// Order matters. The client is removed first, then the logged-in flag is cleared, so
			// the unregister call that follows takes the direct sipId.unregister branch instead of
			// calling asfStopPresence again.
			Log.d(TAG, " Logoff event");

			asfClientStop();

			m_bAsfClientLoggedIn = false;

			unregister();
		}

		/**
		 * Callback of logging-off event
		 */
		@Override
		protected void onLoggingOff() {
		}

	}

	/////////////////////////////////////////////////////////////////////////////
	///////////////IN SUBSCRITE EVENTS
	/////////////////////////////////////////////////////////////////////////////
	class AsfContListener extends RvAsfContact.Listener {

		/**
		 * Kept so presence updates can fall back to the contact's last activity when the update
		 * carries no note. The qualified contact.super() makes the contact the enclosing instance
		 * of the inner listener.
		 */
		public RvAsfContact my_contact;

		AsfContListener(RvAsfContact contact) {
			contact.super();
			my_contact = contact;
		}

		@Override
		protected void onOutgoingSubscriptionState(int eState) {
			Log.d(TAG, "onOutgoingSubscriptionState()");
		}

		/**
		 * Callback to receive in subscription state.
		 * <p>
		 * @param eState	Current subscription status
		 */
		@Override
		protected void onIncomingSubscriptionState(int eState) {
			Log.d(TAG, "onIncomingSubscriptionState() my_contact= "+my_contact);
		}

		@Override
		protected void onPresenceUpdate(RvAsfContact.RvAsfContactService pContactService, int eUpdateType) {

			// Only updates from service "s123" are read. The status and activity worked out below
			// are logged and not stored or passed to the observer.
			Log.d(TAG, "AsfContListener.onPresenceUpdate() pContactService " + pContactService + " type " + eUpdateType);
			if (pContactService != null) {
				String servId = pContactService.getServiceId();
				if (servId!= null && servId.compareTo("s123") == 0) {
					RvAsfPresenceInfo info = pContactService.getPresence();
					if (info == null)
					{
						Log.d(TAG, "AsfContListener.onPresenceUpdate() can't retrieve  RvAsfPresenceInfo. my_contact= "+my_contact);
					}
					else
					{
						int eStatus = info.getBasicStatus();
						String activity = info.getLastBasicNote();
						if (activity == null || activity.isEmpty()) {
							// there was no update on note. Retrieve existing one
							activity = my_contact.getLastActivity();
						}
						Log.d(TAG, "AsfContListener.onPresenceUpdate() call  presence is updated with getBasicStatus= " + eStatus + " activity = " + activity);
					}
				}
			}
		}
	}

	/**
	 * Session listener that only logs messages, responses and send failures. _owner is whatever
	 * was passed in, and the feature listener passes null.
	 */
	class AsfIMPageMSessionListener extends RvAsfIMPageModeSession.Listener {

		RvAsfIMPageModeSession _owner;

		AsfIMPageMSessionListener(RvAsfIMPageModeSession owner) {
			_owner = owner;
		}

		@Override
		protected void onNewMessage(String body, String remoteAddress) {
			Log.d(TAG, "onNewMessage()");
		}

		@Override
		protected void onMessageResponseRcvd(Object msgContext, int responseCode, String id) {
			Log.d(TAG, "onMessageResponseRcvd() responseCode=" + responseCode);
		}

		@Override
		protected void onMsgSendFailure(Object pImAppMsgContext, int eReason) {
			Log.d(TAG, "onMsgSendFailure() reason=" + eReason);
		}
	}

	/**
	 * Gives each newly created IM session a logging listener when it has none. Session ids and
	 * remote addresses are only logged.
	 */
	class AsfIMPageModeFeatureListener extends RvAsfIMPageModeFeature.Listener {

		AsfIMPageModeFeatureListener(RvAsfIMPageModeFeature IMFeature) {
		}

		@Override
		protected void onIMPageModeSessionCreated(RvAsfIMPageModeSession pImSession) {
			if (pImSession != null) {
				if (pImSession.getListener() == null) {
					AsfIMPageMSessionListener listener = new AsfIMPageMSessionListener(null);
					pImSession.setListener(listener);
					Log.d(TAG, "onIMPageModeSessionCreated() set listenet to new session");
				}
				String sessionId = pImSession.getSessionID();
				String remoteAddress = pImSession.getSessionParams().remoteContact;
				if (sessionId != null && remoteAddress != null) {
					Log.d(TAG, "onIMPageModeSessionCreated() sessionId [" + sessionId + "] remoteAddress= ["
							+ remoteAddress + "]");
					remoteAddress.toLowerCase(Locale.ROOT).replace("sip:sip:", "sip:");
				}
			}
		}

		@Override
		protected void onIMPageModeSessionDestroyed(RvAsfIMPageModeSession pImSession) {
			Log.d(TAG, "onIMPageModeSessionDestroyed()");
			if (pImSession != null) {
				pImSession.getSessionID();
				String remoteAddress = pImSession.getSessionParams().remoteContact;
				remoteAddress.toLowerCase(Locale.ROOT).replace("sip:sip:", "sip:");
			}
		}
	}

	/**
	 * Presence feature listener installed by asfStartPresence. my_feature is the feature it
	 * watches contacts through, and onBuddyListRcvd stops early if it is null.
	 */
	class AsfPresenceListener extends RvAsfPresenceFeature.Listener {

		public RvAsfPresenceFeature my_feature;

		AsfPresenceListener(RvAsfPresenceFeature feature) {
			my_feature = feature;
		}

		/**
		 * Called when a result of publishing the own presence is received.
		 * <p>
		 * @param success Whether the publish request succeeded
		 * @param reason	Reason of the result
		 */
		@Override
		public void onPresencePublishUpdate(boolean success, String reason) {
			Log.d(TAG, "AsfPresenceListener() onPresencePublishUpdate()");
		}

		/**
		 * Callback of Contact Added Event
		 *<p>
		 * @param contact		Added Contact.
		 *
		 */
		@Override
		public void onContactAdded( final RvAsfContact contact )
		{
			// Handles only contacts whose user id appears in the stored contacts shared
			// preference. It attaches a listener if none is set and watches the contact when its
			// id contains the registrar address.
			Log.d( TAG , "onContactAdded()" );
			if (contact != null)
			{
				String contactUID = contact.getUserId();

				//Check is our contact

				if(!mStorage.getContactsSharedPref().contains(contactUID)) {
					return;
				}

				if (contact.getListener() == null) {
					Log.d( TAG, "onContactAdded() ADD new contactListener to contact " + contactUID + " displayName=" + contact.getDisplayName());
					AsfContListener listener = new AsfContListener(contact);
					contact.setListener(listener);
				}
				// watch only contacts on the registrar
				if (contactUID.contains(mStorage.getRegistrarIp())) {
					int res = my_feature.watch(contactUID, "");
					Log.d(TAG, "onContactAdded()  result of watch is  " + res);
				}

				String displayName = contact.getDisplayName();

				if (displayName != null && displayName.equals("")) {
				}

				Log.d(TAG, "onContactAdded()  contact with UID " + contactUID);
			}
		}

		/**
		 * Callback of Contact Removed Event
		 *<p>
		 * @param pContact		Removed Contact.
		 *
		 */
		@Override
		public void onContactRemoved(RvAsfContact pContact) {


			// For a contact in the stored contacts, only the listener is detached. The contact
			// itself is left to the presence feature.
			if(pContact != null){

				//Check is our contact
				if(mStorage.getContactsSharedPref().contains(pContact.getUserId())) {

					Log.d(TAG, "onContactRemoved() contactName=" + pContact.getDisplayName());

					pContact.setListener(null);
				}
			}
		}

		/**
		 * Called when the buddy list is received; sets listeners on the first contacts
		 * and watches those on the registrar.
		 */
		@Override
		public void onBuddyListRcvd() {
			// Handles at most the first ten contacts, because the counter is incremented before
			// the check. A list of fifteen processes entries one to ten and stops at the eleventh.
			// Each gets a listener if missing and is watched when its id contains the registrar
			// address.
			if(my_feature == null)
			{
				Log.d(TAG , "onBuddyListRcvd()  ERROR  my_feature is empty");
				return;
			}
			List<RvAsfContact> pContactList = my_feature.getContacts();

			if(!pContactList.isEmpty())
			{
				int count = 0;
				for (RvAsfContact contact : pContactList)
				{
					if(++count > 10)
						break;
					String contactUID = contact.getUserId();

					if(contact.getListener() == null)
					{
						AsfContListener listener = new AsfContListener(contact);
						contact.setListener(listener);
					}
					Log.d(TAG, "onBuddyListRcvd()  contact with UID "+contactUID);

					// watch only contacts on the registrar
					if(contactUID.contains(mStorage.getRegistrarIp())) {
						String displayName = contact.getDisplayName();
						if (displayName != null && displayName.equals("")) {
						}

						Log.d(TAG, "onBuddyListRcvd()  contact with UID " + contactUID);
						int res = my_feature.watch(contactUID, "");

						Log.d(TAG, "onContactAdded()  result of watch is  " + res);
					}
				}
			}
			else
			{
				Log.d(TAG, "onBuddyListRcvd()  contact list is empty ");
			}
		}


	}

	@Override
	public void registerObserver(CommandListenObserver o) {
		// Replaces any previous observer, since only one is kept.
		this.observers = o;
	}

	@Override
	public void removeObserver(CommandListenObserver o) {
		// Clears the observer only when the same object is passed, so removing a stale observer
		// leaves the current one in place.
		if (this.observers == o)
			this.observers = null;
	}

	@Override
	public void notifyObservers(short Command) {
		// Forwards only codes 106, 125, 126, 116, 2011, 2022 and 2233 with an empty message, and
		// drops any other code silently. The observer is called directly, so one must be
		// registered.
		switch(Command){
			case 106: // all calls gone
			case 126: // retrieve held call
			case 116: // call connected
				observers.update(Command,"");
				break;
			case 125: // call disconnected
				observers.update(Command,"");
				break;
			case 2011: // registered
				observers.update(Command,"");
				break;
			case 2022: // unregistered
				observers.update(Command,"");
				break;
			case 2233: // registration failed
				Log.e("rainmaker", "notifyObservers REGISTED_FAILURE");
				observers.update(Command,"");
				break;
			default:
				break;
		}
	}
	@Override
	public void notifyObserversInfo(short Command, RvV2oipCallInfo info) {
		// Forwards call info only for codes 113 and 147 and ignores any other code.
		switch(Command){
			case 113: // call info
				observers.updateInfo(Command, info);
				break;
			case 147: // auto mode call info
				observers.updateInfo(Command, info);
				break;
			default:
				break;
		}
	}
	@Override
	public void notifyObserversString(short Command, String message) {
		// Only code 112 is forwarded with its message. Every other code is dropped.
		switch(Command){
			case 112: // video downgraded
				observers.update(Command, message);
				break;
			default:
				break;
		}
	}
}

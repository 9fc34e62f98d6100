/*
 * Holds the app's settings and call state in static fields, so every GlobalStorage object, however
 * it was created, reads and writes the same values. init(Context) must run first: it keeps the
 * application context and opens the settings and contacts prefs files. Until then, the typed
 * getters return their defaults, contactListGetCount returns 0 and getAppVersion returns "". The
 * string getters go through getStr, the numeric ones parse that text in getInt, and the flags read
 * stored booleans through getBool. Only the closing, restarting and refreshing flags and bGotRoot
 * belong to each object rather than being shared.
 */
package com.wellevel.liveweb.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import com.calmelio.beehd.defs.RvV2oipClientWindowConfig;
import com.calmelio.beehd.utils.CompileTimeCondition;
import com.wellevel.liveweb.user.util.jallanor_utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The settings and state shared by the login, call and settings screens. The settings live in the prefs file
 * "Preferences.pref", under the keys the settings screens write; the getters give the screens' defaults until
 * init(Context) has opened the file.
 */
public class GlobalStorage {
	public enum availablityStatus { AVAILABLE, NONAVAILABLE, UNKNOWN }

	public enum CallType { Outgoing, Incoming, Missed }

	/**
	 * Filled by contactListGetEntry from one key/value pair of the contacts file.
	 */
	public static class ContactEntry {
		public String uri;
		public String name;
	}

	/**
	 * Built by historyListNewEntry, which stamps time with the wall clock in milliseconds.
	 */
	public static class HistoryEntry {
		public String uri;
		public String name;
		public CallType type;
		public long time;
	}

	public static final String PREFS_NAME = "Preferences.pref";
	public static final String CONTACTS_NAME = "Contacts.pref";
	/**
	 * Kept as text and parsed with Integer.parseInt wherever an int default is needed, so the
	 * registrar, outbound proxy and presence ports all fall back to 5060.
	 */
	public final String DEFAULT_SIP_PORT = "5060";

	/** The engine's build (SIP and video, no H.323) until the login reads it from the engine itself. */
	public static CompileTimeCondition sCompileTimeCondition = new CompileTimeCondition(true, false, true);
	public static boolean bConfigurationChanged, bRegisteredToSip, bRegisteredToH323, bSipError, bH323Error, bVideoActUseVideo;
	/**
	 * Stays null until init; getStr and getBool check for that and return the caller's default
	 * instead of reading.
	 */
	public static SharedPreferences mPrefs;
	/**
	 * VideoActivity.setWindows fills both configs with its surfaces and sizes before asking the
	 * engine to update surfaces.
	 */
	public static RvV2oipClientWindowConfig previewWindowConfig = new RvV2oipClientWindowConfig();
	public static RvV2oipClientWindowConfig remoteWindowConfig = new RvV2oipClientWindowConfig();

	private static Context sContext;
	private static SharedPreferences sContacts;
	/**
	 * Entries are appended while holding a lock on this list object, and live in memory only.
	 */
	private static final List<HistoryEntry> sHistory = new ArrayList<HistoryEntry>();
	/**
	 * Never null: it starts as "", and the setter maps null to "".
	 */
	private static String sStunResolvedAddress = "";
	private static String sPresenceState = "";
	private static int sServiceState;
	private static String sDialNumber = "";
	private static boolean sLastSecureCall;

	public boolean bGotRoot;
	/**
	 * Per object, unlike the static settings, so two GlobalStorage objects can disagree on these
	 * flags.
	 */
	private boolean isClosing, isRestarting, isRefreshing;

	public void init(Context context) {
		// Keeps the application context rather than the caller's, so this static field does not
		// keep an Activity alive.
		sContext = context.getApplicationContext();
		mPrefs = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sContacts = sContext.getSharedPreferences(CONTACTS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getVideoTestMode() {
		return getBool("videoTest", false);
	}

	private static String getStr(String key, String def) {
		// A null result, either before init or from a stored null, becomes def. For example,
		// getStr("sip_username", "") returns "" before init.
		String v = mPrefs == null ? null : mPrefs.getString(key, def);
		return v == null ? def : v;
	}

	private static int getInt(String key, int def) {
		try {
			// The default is passed as text, so an unset key parses back to def. trim accepts
			// padded input, so " 5070 " gives 5070, while "", "abc" or an out-of-int-range number
			// throw NumberFormatException and give def.
			return Integer.parseInt(getStr(key, "" + def).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean getBool(String key, boolean def) {
		return mPrefs == null ? def : mPrefs.getBoolean(key, def);
	}

	/**
	 * effect 0 checks the echo canceller, 1 the gain control and any other value the noise
	 * suppressor. A missing class or any failure in the check gives UNKNOWN rather than
	 * propagating.
	 */
	private static availablityStatus availability(int effect) {
		try {
			boolean on = effect == 0 ? AcousticEchoCanceler.isAvailable()
					: effect == 1 ? AutomaticGainControl.isAvailable() : NoiseSuppressor.isAvailable();
			return on ? availablityStatus.AVAILABLE : availablityStatus.NONAVAILABLE;
		} catch (Throwable t) {
			return availablityStatus.UNKNOWN;
		}
	}

	public availablityStatus getHwAECavailability() { return availability(0); }
	public availablityStatus getHwAGCavailability() { return availability(1); }
	public availablityStatus getHwNSavailability() { return availability(2); }

	public void setServiceState(int state) { sServiceState = state; }
	public void setDialNumber(String number) { sDialNumber = number; }
	public void setLastSecureCall(boolean secure) { sLastSecureCall = secure; }
	public String getStunResolvedAddress() { return sStunResolvedAddress; }
	public void setStunResolvedAddress(String address) { sStunResolvedAddress = address == null ? "" : address; }
	public void setPresenceState(String state) { sPresenceState = state; }

	public void historyListNewEntry(String uri, String name, CallType type) {
		HistoryEntry e = new HistoryEntry();
		e.uri = uri;
		e.name = name;
		e.type = type;
		// The time is taken when the entry is made, so history order matches call order.
		e.time = System.currentTimeMillis();
		synchronized (sHistory) {
			sHistory.add(e);
		}
	}


	public String getAppVersion() {
		try {
			// Any exception gives "", including the NullPointerException raised when init has not
			// stored a context yet.
			return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public String getRegistrarIp() { return getStr("sip_registrarIpDomain", ""); }
	public int getRegistrarPort() { return getInt("sip_registrarPort", Integer.parseInt(DEFAULT_SIP_PORT)); }
	public String getUsername() { return getStr("sip_username", ""); }
	public String getUsernameAuth() { return getStr("sip_usernameAuth", ""); }
	public String getPassword() { return getStr("sip_password", ""); }
	/**
	 * Secure only when the stored transport is exactly "TLS", a case-sensitive match. An unset key
	 * reads as "UDP" and gives false.
	 */
	public boolean getUseSecureTransport() { return "TLS".equals(getStr("sip_transportType", "UDP")); }
	public String getOutboundProxyName() { return getStr("sip_outboundProxyAddress", ""); }
	public int getOutboundProxyPort() { return getInt("sip_outboundProxyPort", Integer.parseInt(DEFAULT_SIP_PORT)); }
	public String getH323Username() { return getStr("h323_username", ""); }
	public String getH323UsernameAuth() { return getStr("h323_usernameAuth", ""); }
	public String getH323Password() { return getStr("h323_password", ""); }
	public String getE164PhoneNumber() { return getStr("h323_e164PhoneNumber", ""); }
	public int getLocalSignalingPort() { return getInt("h323_localSignalingPort", 1720); }
	public String getGatekeeperIpAddress() { return getStr("h323_gatekeeperIpAddress", ""); }
	public int getGatekeeperPort() { return getInt("h323_gatekeeperPort", 1719); }
	public String getStunServerAddress() { return getStr("sip_stunServerAddress", ""); }
	public int getStunServerPort() { return getInt("sip_stunServerPort", 3478); }
	public String getStunUsername() { return getStr("sip_stunUsername", ""); }
	public String getStunPassword() { return getStr("sip_stunPassword", ""); }
	public String getTurnServerAddress() { return getStr("sip_iceTurnServerAddress", ""); }
	public String getTurnUsername() { return getStr("sip_iceTurnServerUserName", ""); }
	public String getTurnPassword() { return getStr("sip_iceTurnServerPassword", ""); }
	/**
	 * Unlike the other flags, presence defaults to on when the key is unset or init has not run.
	 */
	public boolean getIsPresenceEnabled() { return getBool("presenceEnabled", true); }
	public String getPresenceAddr() { return getStr("presenceServerAddress", ""); }
	public int getPresencePort() { return getInt("presenceServerPort", Integer.parseInt(DEFAULT_SIP_PORT)); }
	public String getXDMAddr() { return getStr("aggregationProxy", ""); }
	public int getXDMPort() { return getInt("asf_XDMServerPort", 8080); }
	public String getXDMRootDir() { return getStr("xcapRoot", ""); }
	public String getXDMPassword() { return getStr("XDMPassword", ""); }
	public String getLocalIp() { return jallanor_utils.getLocalIpAddress(); }

	public boolean getIsClosing() { return isClosing; }
	public void setIsClosing(boolean b) { isClosing = b; }
	public boolean getIsRestarting() { return isRestarting; }
	public void setIsRestarting(boolean b) { isRestarting = b; }
	public boolean getIsRefreshing() { return isRefreshing; }
	public void setIsRefreshing(boolean b) { isRefreshing = b; }

	/** The contacts file: each key a contact's URI, its value the display name. */
	public SharedPreferences getContactsSharedPref() { return sContacts; }

	public int contactListGetCount() {
		// Counts every key in the contacts file; returns 0 before init instead of failing.
		return sContacts == null ? 0 : sContacts.getAll().size();
	}

	public ContactEntry contactListGetEntry(int index) {
		// Copying into a TreeMap orders the entries by URI string, so an index means the same
		// contact on every call whatever order getAll returns. For example, with keys "sip:b" and
		// "sip:a", index 0 is "sip:a". The index must be below contactListGetCount(), or
		// ArrayList.get throws.
		TreeMap<String, ?> all = new TreeMap<String, Object>(sContacts.getAll());
		ContactEntry e = new ContactEntry();
		e.uri = new ArrayList<String>(all.keySet()).get(index);
		// String.valueOf turns a non-string stored value into its text, and a null into "null".
		e.name = String.valueOf(all.get(e.uri));
		return e;
	}
}

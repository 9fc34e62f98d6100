package com.wellevel.liveweb.user;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Video settings, kept in the shared preferences file "Preferences.pref" with the other settings screens.
 */
public class VideoSettingsPref extends MyPreferenceActivity {
	private final String LOG_TAG = getClass().getName();

	GlobalStorage mStorage = new GlobalStorage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager preferenceManager = getPreferenceManager();
		preferenceManager.setSharedPreferencesName("Preferences.pref");
		addPreferencesFromResource(R.xml.video_settings_pref);

		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
		{ initSummary(getPreferenceScreen().getPreference(i)); }
	}

	/**
	 * videoMode, maxTotalBandwidth and eFecSupport use the list check, the other known keys the boolean check. Any other key
	 * falls through to false, so its change is rejected.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.i(LOG_TAG, "onPreferenceChange() key = " + preference.getKey() + "value =" + newValue);
		String key = preference.getKey();

		if (key.contentEquals("videoMode") || key.contentEquals("maxTotalBandwidth") || key.contentEquals("eFecSupport")) {
			return isListValueOk(preference, newValue);
		}
		else if (key.contentEquals("useVideo") || key.contentEquals("useH263") || key.contentEquals("useH264")
				|| key.contentEquals("bEnableNetSense") || key.contentEquals("bForceVfuInSignaling")
				|| key.contentEquals("bForceVfuInMediaChannel") || key.contentEquals("bStopIncomingVideoOnMinBitrate")
				|| key.contentEquals("bPerformBwScan") || key.contentEquals("videoTest")) {
			return isBooleanValueOk(newValue);
		}
		return false;
	}
}

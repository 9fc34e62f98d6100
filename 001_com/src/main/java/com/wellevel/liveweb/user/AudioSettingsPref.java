/*
 * Edits the audio settings in "Preferences.pref" and reports whether hardware echo cancellation,
 * gain control and noise suppression are available. onCreate inflates audio_settings_pref into
 * that file, initialises the summaries, then writes "Available", "Not Available" or "Unknown" into
 * each of the three availability entries from the matching mStorage getter before calling
 * updatePrefSummary on it. onPreferenceChange checks codec, speaker and DTMF toggles as booleans,
 * dtmfMode against its list and SystemDelay as an int.
 */
package com.wellevel.liveweb.user;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

public class AudioSettingsPref extends MyPreferenceActivity{
	private final String LOG_TAG = getClass().getName();
	GlobalStorage mStorage = new GlobalStorage();
	@Override
	   protected void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	PreferenceManager preferenceManager = getPreferenceManager();
	preferenceManager.setSharedPreferencesName("Preferences.pref");
	addPreferencesFromResource(R.xml.audio_settings_pref);



	for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) 
	{ initSummary(getPreferenceScreen().getPreference(i)); }

	// These keys must match audio_settings_pref exactly, including the spelling "hwAECisAvailabe";
	// findPreference returns null for an unmatched key and the setSummary calls below would throw.
	Preference hwAECAvailability = findPreference("hwAECisAvailabe");
	Preference hwAGCAvailability = findPreference("hwAGCisAvailable");
	Preference hwNSAvailability = findPreference("hwNSisAvailable");

	// Any status other than AVAILABLE or NONAVAILABLE falls through to "Unknown"; the gain-control
	// and noise-suppression checks below use the same three-way pattern.
	if(GlobalStorage.availablityStatus.AVAILABLE == mStorage.getHwAECavailability())
		hwAECAvailability.setSummary("Available");
	else 
		if(GlobalStorage.availablityStatus.NONAVAILABLE == mStorage.getHwAECavailability())	
			hwAECAvailability.setSummary("Not Available");		
	else
		hwAECAvailability.setSummary("Unknown");	

	updatePrefSummary(hwAECAvailability);	

	if(GlobalStorage.availablityStatus.AVAILABLE == mStorage.getHwAGCavailability())
		hwAGCAvailability.setSummary("Available");
	else 
		if(GlobalStorage.availablityStatus.NONAVAILABLE == mStorage.getHwAGCavailability())	
			hwAGCAvailability.setSummary("Not Available");		
	else
		hwAGCAvailability.setSummary("Unknown");	

	updatePrefSummary(hwAGCAvailability);	

	if(GlobalStorage.availablityStatus.AVAILABLE == mStorage.getHwNSavailability())
		hwNSAvailability.setSummary("Available");
	else 
		if(GlobalStorage.availablityStatus.NONAVAILABLE == mStorage.getHwNSavailability())	
			hwNSAvailability.setSummary("Not Available");		
	else
		hwNSAvailability.setSummary("Unknown");		

	updatePrefSummary(hwNSAvailability);	

	}


	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
	Log.i(LOG_TAG, "onPreferenceChange() key = " + preference.getKey() + "value =" + newValue);

	if( preference.getKey().contentEquals("useG722") ) {
		return isBooleanValueOk(newValue);
	}
	else if( preference.getKey().contentEquals("useG722p1") ) {
		return isBooleanValueOk(newValue);		
	}
	else if( preference.getKey().contentEquals("useAMRNB") ) {
		return isBooleanValueOk(newValue);
	}
	else if( preference.getKey().contentEquals("useAMRWB") ) {
		return isBooleanValueOk(newValue);		
	}
	else if( preference.getKey().contentEquals("useG729") ) {
		return isBooleanValueOk(newValue);
	}
	else if( preference.getKey().contentEquals("proximitySpeaker") ) {
		return isBooleanValueOk(newValue);
	}
	else if( preference.getKey().contentEquals("dtmfMode") ) {
		return isListValueOk(preference,newValue);
	}
	else if( preference.getKey().contentEquals("hearDtmf") ) {
		return isBooleanValueOk(newValue);
	}
	else if( preference.getKey().contentEquals("SystemDelay") ) {
		return isIntValueOk(preference,newValue);
	}

	// Any key not listed above, including the three availability entries, gets false, so its
	// change is rejected.
	return false;
	}
}

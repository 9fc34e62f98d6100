/*
 * Shows the top-level settings menu and sends each entry to its own settings screen. onCreate
 * inflates settings_pref, registers this activity as click listener on the General, SIP, H.323,
 * Video, Audio, NAT and ASF entries, and greys out SIP, H.323 and Video when the matching
 * GlobalStorage.sCompileTimeCondition flag is off. onPreferenceClick then maps the clicked key to
 * one of seven settings activities and starts it.
 */
package com.wellevel.liveweb.user;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

public class AppPreferences extends PreferenceActivity implements Preference.OnPreferenceClickListener
{
	private final String LOG_TAG = getClass().getName();    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key looked up below must exist in settings_pref; findPreference returns null for a
        // missing key and the setOnPreferenceClickListener call after it would throw.
        addPreferencesFromResource(R.xml.settings_pref);
		
		Preference genPref = (Preference)findPreference("General");
		genPref.setOnPreferenceClickListener(this);

		Preference sipPref = (Preference)findPreference("SIP");
		sipPref.setOnPreferenceClickListener(this);
		// A disabled entry stays visible but cannot be clicked, so onPreferenceClick does not
		// receive its key.
		if( !GlobalStorage.sCompileTimeCondition.isEnableSip() )
			sipPref.setEnabled(false);
		
		Preference h323Pref = (Preference)findPreference("H.323");
		h323Pref.setOnPreferenceClickListener(this);
		if( !GlobalStorage.sCompileTimeCondition.isEnableH323() )
			h323Pref.setEnabled(false);
		
		Preference videoPref = (Preference)findPreference("Video");
		videoPref.setOnPreferenceClickListener(this);
		if( !GlobalStorage.sCompileTimeCondition.isEnableVideo() )
			videoPref.setEnabled(false);
		Preference audioPref = (Preference)findPreference("Audio");
		audioPref.setOnPreferenceClickListener(this);

		Preference natPref = (Preference)findPreference("NAT");
		natPref.setOnPreferenceClickListener(this);

		Preference asfPref = (Preference)findPreference("ASF");
		asfPref.setOnPreferenceClickListener(this);
    }



	// Preference.OnPreferenceClickListener
	public boolean onPreferenceClick(Preference preference)
	{
		Log.i(LOG_TAG, "onPreferenceClick key ="+preference.getKey());
		
		// These are separate ifs rather than else-ifs, but the keys are distinct, so at most one
		// activity starts per click and an unrecognised key starts nothing.
		if( preference.getKey().contentEquals("General") )
		{
			Intent genSettingsActivity = new Intent(AppPreferences.this, GeneralSettingsPref.class);
			// Every branch adds FLAG_ACTIVITY_NEW_TASK to its intent; a new entry added here would
			// follow the same pattern.
			genSettingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(genSettingsActivity);
		}
		if( preference.getKey().contentEquals("SIP") )
		{
			Intent sipSettingsActivity = new Intent(AppPreferences.this,SipSettingsPref.class);
			sipSettingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sipSettingsActivity);
		}
		if( preference.getKey().contentEquals("H.323") )
		{
			Intent h323SettingsActivity = new Intent(AppPreferences.this,H323SettingsPref.class);
			h323SettingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(h323SettingsActivity);
		}
		if( preference.getKey().contentEquals("Video") )
		{
			Intent videoSettingsActivity = new Intent(AppPreferences.this,VideoSettingsPref.class);
			videoSettingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(videoSettingsActivity);
		}
		if( preference.getKey().contentEquals("Audio") )
		{
			Intent audioSettingsActivity = new Intent(AppPreferences.this,AudioSettingsPref.class);
			audioSettingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(audioSettingsActivity);
		}
		if( preference.getKey().contentEquals("NAT") )
		{
			Intent natSettingsActivity = new Intent(AppPreferences.this,NatSettingsPref.class);
			natSettingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(natSettingsActivity);
		}
		if( preference.getKey().contentEquals("ASF") )
		{
			Intent asfSettingsActivity = new Intent(AppPreferences.this,AsfSettingsPref.class);
			asfSettingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(asfSettingsActivity);
		}
		
		// Returning true marks the click as handled for every key, including a key that matched no
		// branch.
		return true;
	}
	
}

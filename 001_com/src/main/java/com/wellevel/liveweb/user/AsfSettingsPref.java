/*
 * Edits the ASF settings kept in the "Preferences.pref" shared-preferences file and checks each
 * new value before it is kept. onCreate points the preference manager at that file before
 * inflating asf_settings_pref, initialises every top-level summary, then sets the XDMPassword
 * summary through setPasswordSummary. onPreferenceChange picks a check by key: boolean for the
 * three toggles, int for the two ports, and string for the addresses, root and password.
 */
package com.wellevel.liveweb.user;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

public class AsfSettingsPref extends MyPreferenceActivity{
	private final String LOG_TAG = getClass().getName();
	GlobalStorage mStorage = new GlobalStorage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager preferenceManager = getPreferenceManager();
		// The file name has to be set before addPreferencesFromResource, or the inflated
		// preferences would bind to the default shared-preferences file.
		preferenceManager.setSharedPreferencesName("Preferences.pref");
		addPreferencesFromResource(R.xml.asf_settings_pref);

		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) 
		{ initSummary(getPreferenceScreen().getPreference(i)); }

		EditTextPreference pass =(EditTextPreference) findPreference("XDMPassword");	
		setPasswordSummary(pass,pass.getText());

	}	

	public boolean onPreferenceChange(Preference p, Object newValue) 
	{
		boolean islegalValue=false;

		// Only the XDMPassword value is replaced by asterisks in this log line; every other value
		// is logged as given.
		Log.i(LOG_TAG, "AsfSettingsPref.onPreferenceChange() key="+p.getKey() + " value=" + ("XDMPassword".equals(p.getKey()) ? "****" : newValue) );

		if(  p.getKey().contentEquals("presenceEnabled") )
		{
			islegalValue = isBooleanValueOk(newValue);
		}
		else if( p.getKey().contentEquals("IMsgEnabled") )
		{
			islegalValue = isBooleanValueOk(newValue);
		}

		else if(  p.getKey().contentEquals("automatic") )
		{
			islegalValue = isBooleanValueOk(newValue);
		}
		else if( p.getKey().contentEquals("xcapRoot") )
		{
			islegalValue = isStringValueOk(p,newValue);
		}
		else if( p.getKey().contentEquals("presenceServerPort") )
		{
			islegalValue = isIntValueOk( p,newValue);
		}
		else if( p.getKey().contentEquals("presenceServerAddress") )
		{
			islegalValue = isStringValueOk(p,newValue);
		}
		else if(  p.getKey().contentEquals("aggregationProxy") )
		{
			islegalValue = isStringValueOk(p,newValue);
		}
		else if(  p.getKey().contentEquals("asf_XDMServerPort") )
		{
			islegalValue = isIntValueOk(p,newValue);
		}
		else if(  p.getKey().contentEquals("XDMPassword") )
		{
			islegalValue = isStringValueOk(p,newValue);
			// The password summary is refreshed only for an accepted value, so a rejected entry
			// leaves the previous summary in place.
			if( islegalValue )
			{
				setPasswordSummary(p,(String)newValue);
			}
		}
		else
		{
			Log.i(LOG_TAG, "ERROR AsfSettingsPref.onPreferenceChange() Unknnown key=" + p.getKey() + " value=" + newValue );
		}

		// A key that matched no branch leaves islegalValue at false, so the change is rejected.
		return islegalValue;
	}

}

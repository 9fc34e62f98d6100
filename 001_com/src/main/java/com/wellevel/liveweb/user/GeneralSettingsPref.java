/*
 * Edits the general call settings in "Preferences.pref": onCreate inflates general_settings_pref
 * into that file and initialises each top-level summary. onPreferenceChange accepts a change only
 * when its key is one of the four known toggles and the value passes the boolean check.
 */
package com.wellevel.liveweb.user;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

public class GeneralSettingsPref extends MyPreferenceActivity{
	private final String LOG_TAG = getClass().getName();
	
	GlobalStorage mStorage = new GlobalStorage();

		@Override
		 protected void onCreate(Bundle savedInstanceState) 
		{
			   super.onCreate(savedInstanceState);
			   PreferenceManager preferenceManager = getPreferenceManager();
			   preferenceManager.setSharedPreferencesName("Preferences.pref");
			   addPreferencesFromResource(R.xml.general_settings_pref);
		   
			   for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) 
				{ initSummary(getPreferenceScreen().getPreference(i)); }
		      
		}
			
		public boolean onPreferenceChange(Preference preference, Object newValue) 
		{
			      Log.i(LOG_TAG, "onPreferenceChange() key = " + preference.getKey() + "value =" + newValue);
			     		  		  
			    if( preference.getKey().contentEquals("autoAnswer") )
			    {
			    	return isBooleanValueOk(newValue);
			    }
		        else if( preference.getKey().contentEquals("showCallInfo") )
				{
					return isBooleanValueOk(newValue);
				}
		        else if( preference.getKey().contentEquals("bfcpEnabled") )
				{
					return isBooleanValueOk(newValue);
				}
		        else if( preference.getKey().contentEquals("bfcpUseTcp") )
				{
					return isBooleanValueOk(newValue);
				}
		        
			// Any other key returns false, so a new toggle added to general_settings_pref needs
			// its own branch above, or its changes are rejected.
			return false;
		}
}

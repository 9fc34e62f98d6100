/*
 * Shows the H.323 settings screen from R.xml.h323_settings_pref, keeps its values in the
 * shared-preferences file "Preferences.pref", and checks each edit before it is kept. onCreate
 * fills in summaries for the screen's entries and for the password. onPreferenceChange picks a
 * check by key, using the string, integer and boolean helpers from MyPreferenceActivity.
 */
package com.wellevel.liveweb.user;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

public class H323SettingsPref extends MyPreferenceActivity {
   private final String LOG_TAG=getClass().getName();
   GlobalStorage mStorage = new GlobalStorage();
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
      
     PreferenceManager preferenceManager = getPreferenceManager();
     // Set before the XML is loaded, so the preferences it creates read and store their values in
     // this named file.
     preferenceManager.setSharedPreferencesName("Preferences.pref");
     
     addPreferencesFromResource(R.xml.h323_settings_pref);
     
     
     // Only the direct children of the screen are passed to initSummary here.
     for (int i = 0; i < this.getPreferenceScreen().getPreferenceCount(); i++) {
       initSummary(getPreferenceScreen().getPreference(i));
     }
     
     // findPreference returns null when the XML has no preference with this key, so the XML must
     // declare h323_password as an EditTextPreference for the next line to work.
     EditTextPreference pass = (EditTextPreference)this.findPreference("h323_password");
     setPasswordSummary(pass, pass.getText());
   }

   @Override
   public boolean onPreferenceChange(Preference pref, Object newValue){
     // For h323_password the new value is left out of the log line.
     Log.i(LOG_TAG,"onPreferenceChange() key = "+pref.getKey()+("h323_password".equals(pref.getKey()) ? "" : "value ="+newValue));
     // Stays false for any key not listed below, so changes to unlisted keys are refused.
     boolean ret=false;         
       if (pref.getKey().contentEquals("h323_username")){
           ret=isStringValueOk(pref, newValue);
         }
       else if (pref.getKey().contentEquals("h323_usernameAuth")){
         ret=isStringValueOk(pref, newValue);
       }
       else if (pref.getKey().contentEquals("h323_password")){
         // The summary changes only after the value passes the string check, and the cast assumes
         // the new value is a String.
         if (isStringValueOk(pref, newValue)){
           setPasswordSummary(pref, (String)newValue);
           ret=true;
         }
       }
       else if (pref.getKey().contentEquals("h323_e164PhoneNumber")){
         ret=isStringValueOk(pref, newValue);
       }
       else if (pref.getKey().contentEquals("h323_localSignalingPort")){
         ret=isIntValueOk(pref, newValue);
       }
       else if (pref.getKey().contentEquals("h323_useGK")){
         ret=isBooleanValueOk(newValue);
       }
       else if (pref.getKey().contentEquals("h323_gatekeeperIpAddress")){
         ret=isStringValueOk(pref, newValue);
       }
       else if (pref.getKey().contentEquals("h323_gatekeeperPort")){
         ret=isIntValueOk(pref, newValue);
       }

    return ret;
    }
}

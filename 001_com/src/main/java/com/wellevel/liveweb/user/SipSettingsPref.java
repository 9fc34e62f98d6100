/*
 * Settings screen for the SIP account, registrar, transport and outbound proxy, stored in the
 * "Preferences.pref" shared preferences file. onCreate loads the layout, fills summaries through
 * initSummary and replaces the password summary with a mask. onPreferenceChange checks each listed
 * key with the matching inherited validator. Unlisted keys return false, so those changes are not
 * saved.
 */
package com.wellevel.liveweb.user;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.Log;

public class SipSettingsPref extends MyPreferenceActivity 
{
  private final String LOG_TAG = getClass().getName();
  
  GlobalStorage mStorage = new GlobalStorage();
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Set before loading the resource so the preferences bind to this file.
    getPreferenceManager().setSharedPreferencesName("Preferences.pref");
    addPreferencesFromResource(R.xml.sip_settings_pref);
    
    for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
    {
      initSummary(getPreferenceScreen().getPreference(i));
    }
    
    EditTextPreference pass = (EditTextPreference) findPreference("sip_password");
    setPasswordSummary(pass, pass.getText());
    
  }

  @Override
  public boolean onPreferenceChange(Preference prefer, Object value) 
  {
    Log.i(LOG_TAG, "onPreferenceChange() key=" + prefer.getKey()
        + ("sip_password".equals(prefer.getKey()) ? "" : " value=" + value));
    boolean rc = false;
    
    if(prefer.getKey().contentEquals("sip_username"))
    {
       rc = isStringValueOk(prefer, value);
    }
    else if(prefer.getKey().contentEquals("sip_usernameAuth"))
    {
       rc = isStringValueOk(prefer, value);
    }
    else if(prefer.getKey().contentEquals("sip_password"))
    {
      rc = isStringValueOk(prefer, value);
      if (rc)
      {
        // Applied after isStringValueOk, which had shown the password as plain text.
        setPasswordSummary(prefer, (String) value);
      }
    }
    else if(prefer.getKey().contentEquals("sip_transportType"))
    {
      // Transport is a list, so the summary shows the entry label for the chosen value.
      rc = isListValueOk(prefer, value);
    }
    else if(prefer.getKey().contentEquals("sip_sessionTimerExpires"))
    {
      // Checked as a string, not an integer, so any text is accepted and shown as the summary.
      rc = isStringValueOk(prefer, value);
    }
    else if(prefer.getKey().contentEquals("sip_useRegistrar"))
    {
      rc = isBooleanValueOk(value);
    }
    else if(prefer.getKey().contentEquals("sip_registrarIpDomain"))
    {
      rc = isStringValueOk(prefer, value);
    }
    else if(prefer.getKey().contentEquals("sip_registrarPort"))
    {
      rc = isIntValueOk(prefer, value);
    }
    else if(prefer.getKey().contentEquals("sip_useOutboundProxy"))
    {
      rc = isBooleanValueOk(value);
    }
    else if(prefer.getKey().contentEquals("sip_outboundProxyAddress"))
    {
      rc = isStringValueOk(prefer, value);
    }
    else if(prefer.getKey().contentEquals("sip_outboundProxyPort"))
    {
      rc = isIntValueOk(prefer, value);
    }
    
    return rc;
  }
}

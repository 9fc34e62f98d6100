/*
 * Settings screen for NAT traversal: STUN, ICE/TURN and the H.323 NAT mode, stored in the
 * "Preferences.pref" shared preferences file. onCreate loads the layout and fills summaries
 * through initSummary. It then masks the two password summaries and shows the STUN resolved
 * address from GlobalStorage. onPreferenceChange checks each listed key with the matching
 * inherited validator. Any key not listed returns false, so that change is not saved.
 */
package com.wellevel.liveweb.user;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.Log;

public class NatSettingsPref extends MyPreferenceActivity 
{
  private final String LOG_TAG = getClass().getName();
  
  GlobalStorage mStorage = new GlobalStorage();
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must be set before addPreferencesFromResource so the loaded preferences read and write this
    // file.
    getPreferenceManager().setSharedPreferencesName("Preferences.pref");
    addPreferencesFromResource(R.xml.nat_settings_pref);
    
    Preference pStunResolvedAddress = (Preference)findPreference("stunResolvedAddress");
    // Only top-level items are iterated here; initSummary recurses into categories.
    for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
    {
      initSummary(getPreferenceScreen().getPreference(i));
    }
    EditTextPreference pStunPw = (EditTextPreference) findPreference("sip_stunPassword");
    // initSummary has just shown the password text as a plain summary; this overwrites it with the
    // mask.
    setPasswordSummary(pStunPw, pStunPw.getText());
    
    EditTextPreference pTurnPw = (EditTextPreference) findPreference("sip_iceTurnServerPassword");
    setPasswordSummary(pTurnPw, pTurnPw.getText());
    
    // The resolved address comes from GlobalStorage, not from this preference's stored value.
    pStunResolvedAddress.setSummary(mStorage.getStunResolvedAddress());

  }

  @Override
  public boolean onPreferenceChange(Preference p, Object value) 
  {
    // The value is left out of the log for any key ending in "Password".
    Log.i(LOG_TAG, "onPreferenceChange() key = " + p.getKey() + (p.getKey().endsWith("Password") ? "" : "value =" + value));
    boolean rc = false;
    
    if (p.getKey().contentEquals("sip_useStun"))
    {
       rc = isBooleanValueOk(value);
    }
    else if(p.getKey().contentEquals("sip_stunServerAddress"))
    {
       rc = isStringValueOk(p, value);
    }
    else if(p.getKey().contentEquals("sip_stunServerPort"))
    {
       rc = isIntValueOk(p, value);
    }
    else if(p.getKey().contentEquals("sip_stunUsername"))
    {
       rc = isStringValueOk(p, value);
    }
    else if(p.getKey().contentEquals("sip_stunPassword"))
    {
      rc = isStringValueOk(p, value);
      if (rc)
      {
        // isStringValueOk set the plain text as the summary, so the mask must be applied after it
        // succeeds.
        setPasswordSummary(p, (String) value);
      }
    }
    else if(p.getKey().contentEquals("h323_natTraversalMode"))
    {
      rc = isBooleanValueOk(value);
    }
    else if(p.getKey().contentEquals("sip_iceEnabled"))
    {
      rc = isBooleanValueOk(value);
    }
    else if(p.getKey().contentEquals("sip_forceIce"))
    {
      rc = isBooleanValueOk(value);
    }
    else if(p.getKey().contentEquals("sip_useTurn"))
    {
      rc = isBooleanValueOk(value);
    }
    else if(p.getKey().contentEquals("sip_iceTurnServerAddress"))
    {
      rc = isStringValueOk(p, value);
    }
    else if(p.getKey().contentEquals("sip_iceTurnServerUserName"))
    {
      rc = isStringValueOk(p, value);
    }
    else if(p.getKey().contentEquals("sip_iceTurnServerPassword"))
    {
      rc = isStringValueOk(p, value);
      if (rc)
      {
        setPasswordSummary(p, (String) value);
      }
    }
    return rc;
  }
}

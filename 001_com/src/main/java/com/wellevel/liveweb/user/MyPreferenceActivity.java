/*
 * Base preference screen that holds the validation helpers subclasses call from
 * onPreferenceChange, dispatching by key. Each is...ValueOk helper returns true when the value has
 * the expected type, updates the summary where that applies, and raises
 * GlobalStorage.bConfigurationChanged. When a check fails it logs, returns false and leaves the
 * flag untouched. initSummary walks categories recursively, fills each leaf summary from its
 * stored value and registers this activity as that preference's change listener. The base
 * onPreferenceChange returns false, so Android does not save the change; subclasses override it.
 */
package com.wellevel.liveweb.user;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;

import java.util.Arrays;

public class MyPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener 
{
  private final String LOG_TAG = getClass().getName();
  
  GlobalStorage mStorage = new GlobalStorage();

  /**
   * Only the cast is tested and the Boolean is not used; no summary is set for boolean values.
   */
  protected boolean isBooleanValueOk(Object value)
  {
    boolean rc = true;
    try
    {
      Boolean b = (Boolean) value;
    }
    catch (Exception e)
    {
      Log.e(LOG_TAG, "onPreferenceChange() not a boolean value");
      rc = false;
      return rc;
    }
    GlobalStorage.bConfigurationChanged = true;
    return rc;
  }
  
  protected boolean isIntValueOk(Preference p, Object value)
  {
    boolean rc = true;
    try
    {
      // The value must be a String that parses as an int: "5060" passes, while "50a" or a
      // non-String value fails.
      Integer.parseInt((String) value);
    }
    catch (Exception e)
    {
      Log.e(LOG_TAG, "onPreferenceChange() not an integer value");
      rc = false;
      return rc;
    }
    p.setSummary((String) value);
    GlobalStorage.bConfigurationChanged = true;
    return rc;
  }

  protected boolean isStringValueOk(Preference p, Object value)
  {
    boolean rc = true;
    String s;
    try
    {
      s = (String) value;
    }
    catch (Exception e)
    {
      Log.e(LOG_TAG, "onPreferenceChange() not a string value");
      rc = false;
      return rc;
    }
    p.setSummary(s);
    GlobalStorage.bConfigurationChanged = true;
    return rc;
  }

  protected boolean isListValueOk(Preference p, Object value)
  {
    boolean rc = true;
    String listKey;
    try
    {
      listKey = (String) value;
    }
    catch (Exception e)
    {
      Log.e(LOG_TAG, "onPreferenceChange() not a list value");
      rc = false;
      return rc;
    }
    // setValue runs before the summary update so that getEntry returns the label for the new key
    // rather than the old one.
    ListPreference p2 = (ListPreference) p;
    p2.setValue(listKey);
    p.setSummary(p2.getEntry());
    GlobalStorage.bConfigurationChanged = true;
    return rc;
  }

  protected void initSummary(Preference p)
  {
    // Categories are recursed into; only leaf preferences get a summary and a listener.
    if (p instanceof PreferenceCategory)
    {
      PreferenceCategory pCat = (PreferenceCategory) p;
      for (int i = 0; i < pCat.getPreferenceCount(); i++)
      {
        initSummary(pCat.getPreference(i));
      }
    }
    else
    {
        updatePrefSummary(p);
    }
  }
  
  protected void updatePrefSummary(Preference p)
  {
    if (p instanceof ListPreference)
    {
        ListPreference listPref = (ListPreference) p;
        p.setSummary(listPref.getEntry());
    }
    if (p instanceof EditTextPreference || p instanceof AudioSysDelayDialog) 
    {
      EditTextPreference editTextPref = (EditTextPreference) p;
      p.setSummary(editTextPref.getText());
    }
    // Registering here routes every leaf change to the subclass's onPreferenceChange.
    p.setOnPreferenceChangeListener(this);
  }
  
  /**
   * Replaces the summary with one '*' per character, so "abc" shows as "***" and only the length
   * is revealed.
   */
  protected void setPasswordSummary(Preference p, String value)
  {
    int len = value.length();
    char[] oCharPw = new char[len];
    Arrays.fill(oCharPw, '*');
    p.setSummary(new String(oCharPw));
  }

  @Override
  public boolean onPreferenceChange(Preference arg0, Object arg1) {
    return false;
  }
}

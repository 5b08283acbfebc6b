/*
 * Stores up to three preset messages, the IMEI they belong to, and two check-in settings in the
 * app's default SharedPreferences. Each preset takes a text key and a recipient-set key, both
 * suffixed by its id. The three extra targets travel inside the recipient set as marker strings,
 * which getPresets turns back into flags. A static mutex guards preset reads and writes across
 * instances, and savePresets replaces the stored presets rather than merging them.
 */
package com.zendevan.datacore.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class PresetMessagePreferences {
  private static final String CHECKINS_LANGUAGE_CODE = "CHECKINS_LANGUAGE_CODE"; 
  private static final int MAX_PRESETS = 3;
  private static final int PRESET_ID_MIN = 1;
  /**
   * Valid preset ids are 1..3; ids outside this range are skipped on save and never read.
   */
  private static final int PRESET_ID_MAX = MAX_PRESETS;

  private static final String PREF_IMEI = "PresetMessage_IMEI";
  /**
   * Key prefixes take the preset id as a suffix, so PREF_MESSAGE + 2 gives
   * "PresetMessage_Message_2".
   */
  private static final String PREF_MESSAGE = "PresetMessage_Message_";
  private static final String PREF_RECIPIENTS = "PresetMessage_Recipients_";

  private static final String FACEBOOK_RECIPIENT = "(Facebook)";
  private static final String MAPSHARE_RECIPIENT = "MapShare";
  private static final String TWITTER_RECIPIENT = "(Twitter)";
  
  private static final String USES_CHECKINS = "USES_CHECKINS";

  /**
   * Static so that every instance, each backed by the same default preferences, serializes preset
   * access on one lock.
   */
  private static final Object s_dataMutex = new Object();
  private final SharedPreferences m_prefs;

  public PresetMessagePreferences(Context context) {
    context = context.getApplicationContext();
    m_prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public void clearPresets() {
    synchronized (s_dataMutex) {
      SharedPreferences.Editor editor = m_prefs.edit();
      editor.remove(PREF_IMEI);
      for (int i = PRESET_ID_MIN; i <= PRESET_ID_MAX; i++) {
        editor.remove(PREF_MESSAGE + i);
        editor.remove(PREF_RECIPIENTS + i);
      }
      // apply updates the in-memory preferences at once and writes to disk in the background, so
      // later reads already see the removal.
      editor.apply();
    }
  }

  public void clearCheckinsSetting() {
    SharedPreferences.Editor editor = m_prefs.edit();
    editor.remove(USES_CHECKINS);
    editor.apply();
  }

  public String getCheckinsLanguageCode() {
    Locale defaultLocale = Locale.getDefault();
    // Falls back to the default locale's language tag, such as "en-US", until a code is saved.
    return m_prefs.getString(CHECKINS_LANGUAGE_CODE, defaultLocale.toLanguageTag());
  }

  public long getImei() {
    return m_prefs.getLong(PREF_IMEI, 0);
  }

  public ArrayList<PresetMessage> getPresets() {
    ArrayList<PresetMessage> presets = new ArrayList<PresetMessage>(MAX_PRESETS);

    synchronized (s_dataMutex) {
      for (int i = PRESET_ID_MIN; i <= PRESET_ID_MAX; i++) {
        String message = m_prefs.getString(PREF_MESSAGE + i, null);
        Set<String> recipients = m_prefs.getStringSet(PREF_RECIPIENTS + i, null);
        // A slot counts only if both its text and its recipient set exist. Empty slots are
        // skipped, so the list can hold fewer than three items.
        if (message != null && recipients != null) {
          // The set from getStringSet must not be modified, so markers are removed from a copy.
          Set<String> recipientCopy = new HashSet<String>(recipients);
          boolean facebook = false;
          boolean mapshare = false;
          boolean twitter = false;

          if (recipientCopy.contains(FACEBOOK_RECIPIENT)) {
            recipientCopy.remove(FACEBOOK_RECIPIENT);
            facebook = true;
          }
          // The MapShare marker stays in the recipient list, while the Facebook and Twitter
          // markers are removed once turned into flags.
          if (recipientCopy.contains(MAPSHARE_RECIPIENT)) {
            mapshare = true;
          }
          if (recipientCopy.contains(TWITTER_RECIPIENT)) {
            recipientCopy.remove(TWITTER_RECIPIENT);
            twitter = true;
          }
          ArrayList<String> recipientList = new ArrayList<String>(recipientCopy);
          presets.add(new PresetMessage(i, message, recipientList, facebook, mapshare, twitter));
        }
      }
    }

    return presets;
  }

  public Boolean getUsesCheckins() {
    Boolean usesCheckins = null;
    // Null means the setting was never stored, which differs from an explicit false.
    if (m_prefs.contains(USES_CHECKINS)) {
      usesCheckins = m_prefs.getBoolean(USES_CHECKINS, false);
    }

    return usesCheckins;
  }

  public void setCheckinsLanguageCode(String language) {
    SharedPreferences.Editor editor = m_prefs.edit();
    editor.putString(CHECKINS_LANGUAGE_CODE, language);
    editor.apply();
  }

  public void savePresets(long imei, ArrayList<PresetMessage> presets) {
    synchronized (s_dataMutex) {
      // Clearing first drops any slot absent from the new list. The lock is reentrant, so the
      // nested synchronized block in clearPresets does not block.
      clearPresets();
      SharedPreferences.Editor editor = m_prefs.edit();
      for (PresetMessage preset : presets) {
        if (preset.getId() >= PRESET_ID_MIN && preset.getId() <= PRESET_ID_MAX) {
          Set<String> recipients = new HashSet<String>();
          if (preset.isFacebook()) {
            recipients.add(FACEBOOK_RECIPIENT);
          }
          if (preset.isMapShare()) {
            recipients.add(MAPSHARE_RECIPIENT);
          }
          if (preset.isTwitter()) {
            recipients.add(TWITTER_RECIPIENT);
          }
          for (String recipient : preset.getRecipients()) {
            recipients.add(recipient);
          }

          editor.putString(PREF_MESSAGE + preset.getId(), preset.getMessage());
          editor.putStringSet(PREF_RECIPIENTS + preset.getId(), recipients);
        }
      }
      editor.putLong(PREF_IMEI, imei);
      editor.apply();
    }
  }

  public void setUsesCheckins(boolean usesCheckins) {
    SharedPreferences.Editor editor = m_prefs.edit();
    editor.putBoolean(USES_CHECKINS, usesCheckins);
    editor.apply();
  }
}

package app.pairing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import timber.log.Timber;

public class PreferenceImeiStore implements ExpectedImeiStore {

  /**
   * Preference key for the expected imei in the default shared preferences.
   */
  private static final String EXPECTED_IMEI_PREF = "btExpectedInReachImei";

  private final SharedPreferences m_sharedPreferences;

  /**
   * Uses the default shared preferences of the given context.
   */
  public PreferenceImeiStore(Context context) {
    m_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Overwrites the currently expected imei.
   *
   * @param imei the new value for the expected imei, or null to remove the current value.
   */
  @Override
  public void setExpectedImei(Long imei) {
    SharedPreferences.Editor editor = m_sharedPreferences.edit();
    if (imei == null) {
      editor.remove(EXPECTED_IMEI_PREF);
    } else {
      editor.putLong(EXPECTED_IMEI_PREF, imei);
    }
    // apply() updates the in-memory value at once and writes to disk in the background.
    editor.apply();
  }

  /**
   * @return the expected imei or null if not set.
   */
  @Override
  public Long getExpectedImei() {
    // The contains check keeps a missing key returning null instead of the 0 default.
    if (m_sharedPreferences.contains(EXPECTED_IMEI_PREF)) {
      try {
        return m_sharedPreferences.getLong(EXPECTED_IMEI_PREF, 0);
      } catch (ClassCastException cce) {
        Timber.e(cce);
        m_sharedPreferences.edit().remove(EXPECTED_IMEI_PREF).apply();

        return null;
      }
    }

    return null;
  }
}

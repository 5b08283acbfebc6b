/*
 * Answers feature-flag queries from shared preferences. Each flag's key name comes from a string
 * resource and its default from a boolean resource, so both can vary by build. Every query reads
 * again, so a preference change takes effect on the next call. Alt tracking is on only if tracking
 * is also on.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class ResourceBackedFlags implements FeatureFlags {
  private final Context m_context;
  private final Resources m_resources;
  private final SharedPreferences m_preferences;

  /**
   * Read flags from build configuration and runtime preferences.
   */
  public ResourceBackedFlags(Context context, Resources resources, SharedPreferences preferences) {
    m_context = context;
    m_resources = resources;
    m_preferences = preferences;
  }

  @Override
  public boolean isTrackingEnabled() {
    return readBooleanPreference(R.string.pref_key_tracking_enabled, R.bool.default_tracking_enabled);
  }

  @Override
  public boolean isAltTrackingEnabled() {
    // Short-circuits: when tracking is off, the alt-tracking preference is not read.
    return isTrackingEnabled() && readBooleanPreference(R.string.pref_key_alt_tracking_enabled, R.bool.default_alt_tracking_enabled);
  }

  @Override
  public boolean isMapLayerEnabled() {
    return readBooleanPreference(R.string.pref_key_map_layer_enabled, R.bool.default_map_layer_enabled);
  }

  @Override
  public boolean isNotificationsEnabled() {
    return readBooleanPreference(R.string.pref_key_notifications_enabled, R.bool.default_notifications_enabled);
  }

  @Override
  public boolean isSosEnabled() {
    return readBooleanPreference(R.string.pref_key_sos_enabled, R.bool.default_sos_enabled);
  }

  public final boolean readBooleanPreference(int prefId, int defaultValueId) {
    // The key and default are resolved on every call, not cached.
    String keyName = m_context.getString(prefId);
    boolean defaultValue = m_resources.getBoolean(defaultValueId);
    try {
      return m_preferences.getBoolean(keyName, defaultValue);
    } catch (ClassCastException ex) {
      m_preferences.edit().remove(keyName).apply();
      return defaultValue;
    }
  }
}

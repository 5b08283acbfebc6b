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
    return readBooleanPreference(2131887934, 2131034129);
  }

  @Override
  public boolean isAltTrackingEnabled() {
    return isTrackingEnabled() && readBooleanPreference(2131887933, 2131034128);
  }

  @Override
  public boolean isMapLayerEnabled() {
    return readBooleanPreference(2131887936, 2131034131);
  }

  @Override
  public boolean isNotificationsEnabled() {
    return readBooleanPreference(2131887935, 2131034130);
  }

  @Override
  public boolean isSosEnabled() {
    return readBooleanPreference(2131887937, 2131034132);
  }

  public final boolean readBooleanPreference(int prefId, int defaultValueId) {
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

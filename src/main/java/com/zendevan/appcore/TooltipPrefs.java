/*
 * Keeps two tooltip flags in the app's default shared preferences, reached through the single
 * INSTANCE. Each getter returns true until its matching setter has written a value.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.preference.PreferenceManager;

public final class TooltipPrefs {
  /**
   * These key strings are persisted, so changing either one drops the values users already have
   * stored.
   */
  private static final String SHOULD_SHOW_LOGIN_TOOLTIP_PREF = "SHOULD_SHOW_LOGIN_TOOLTIP_PREF";
  private static final String SHOULD_SHOW_PAIR_DEVICE_TOOLTIP_PREF = "SHOULD_SHOW_PAIR_DEVICE_TOOLTIP";
  public static final TooltipPrefs INSTANCE = new TooltipPrefs();

  private TooltipPrefs() {

  }

  /**
   * Returns true when nothing has been stored yet.
   */
  public boolean isLoginTooltipShown(final Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(SHOULD_SHOW_LOGIN_TOOLTIP_PREF, true);
  }

  public void setLoginTooltipShown(final Context context, boolean value) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // following get already sees the new value.
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putBoolean(SHOULD_SHOW_LOGIN_TOOLTIP_PREF, value)
        .apply();
  }

  public boolean isPairDeviceTooltipShown(final Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(SHOULD_SHOW_PAIR_DEVICE_TOOLTIP_PREF, true);
  }

  public void setPairDeviceTooltipShown(final Context context, boolean value) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putBoolean(SHOULD_SHOW_PAIR_DEVICE_TOOLTIP_PREF, value)
        .apply();
  }

}

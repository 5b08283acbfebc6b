/*
 * Stores one boolean in the app's default shared preferences that records whether the activation
 * dialog was shown. Callers go through the single INSTANCE, and the getter and setter share one
 * key, so a value written by the setter is what a later read returns.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Persists whether the activation dialog was shown.
 */
public final class ActivationDialogPrefs {

  public static final ActivationDialogPrefs INSTANCE = new ActivationDialogPrefs();

  private ActivationDialogPrefs() {
  }

  private static final String WAS_ACTIVATION_DIALOG_SHOWN_PREF = "WAS_ACTIVATION_DIALOG_SHOWN";

  public final boolean isActivationDialogShown(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // A key that was never written reads as false, so the dialog counts as not shown on first run.
    return sharedPreferences.getBoolean(WAS_ACTIVATION_DIALOG_SHOWN_PREF, false);
  }

  public final void setActivationDialogShown(Context context, boolean isTrue) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // the next read already sees the new value.
    sharedPreferences.edit().putBoolean(WAS_ACTIVATION_DIALOG_SHOWN_PREF, isTrue).apply();
  }
}

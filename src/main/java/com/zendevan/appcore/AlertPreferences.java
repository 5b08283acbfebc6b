/*
 * Reads and writes one boolean in the default shared preferences saying whether the alert is on.
 * Both static methods use the same key, and nothing is stored in the class itself.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class AlertPreferences {

  /**
   *  Key of the preference that stores whether the alert is on.
   */
  private static final String MY_INREACH_ALERT_PREF = "myInReachAlertOn";

  public static boolean isAlertOn(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // If the key has never been set, the alert counts as off.
    return sharedPreferences.getBoolean(MY_INREACH_ALERT_PREF, false);
  }

  public static void setAlertOn(Context context, boolean isOn) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    sharedPreferences.edit().putBoolean(MY_INREACH_ALERT_PREF, isOn).apply();
  }

}

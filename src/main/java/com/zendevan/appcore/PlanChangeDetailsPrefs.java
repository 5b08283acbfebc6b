/*
 * Persists one boolean flag in the app's default shared preferences that records whether the plan
 * change details web view was shown. Callers reach it through INSTANCE.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

public final class PlanChangeDetailsPrefs {

    @NonNull
    private static final String WAS_PLAN_CHANGE_DETAILS_WEBVIEW_SHOWN_PREF = "WAS_PLAN_CHANGE_DETAILS_WEBVIEW_SHOWN";

    public static final PlanChangeDetailsPrefs INSTANCE = new PlanChangeDetailsPrefs();

    /**
     * Returns false until the setter has stored a value, for example on first launch or after app
     * data is cleared.
     */
    public final boolean isPlanChangeDetailsWebviewShown(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PlanChangeDetailsPrefs.WAS_PLAN_CHANGE_DETAILS_WEBVIEW_SHOWN_PREF, false);
    }

    public final void setPlanChangeDetailsWebviewShown(@NonNull Context context, boolean shouldBeShown) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PlanChangeDetailsPrefs.WAS_PLAN_CHANGE_DETAILS_WEBVIEW_SHOWN_PREF, shouldBeShown)
                .apply();
    }

}

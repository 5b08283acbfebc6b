/*
 * Persists one banner text under a single shared-preferences key that the setter, getter and clear
 * all use. Writes go through apply, so they finish asynchronously.
 */
package com.zendevan.appcore

import android.content.Context
import android.preference.PreferenceManager

object SimplifiedBannerPrefs {
    private const val SIMPLIFIED_BANNER_STATE_TEXT_PREF = "SIMPLIFIED_BANNER_STATE_TEXT"

    fun setSimplifiedBannerStateText(context: Context?, text: String) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putString(SIMPLIFIED_BANNER_STATE_TEXT_PREF, text)
            .apply()
    }

    /**
     * A missing key reads back as the empty default, and the elvis operator keeps the result
     * non-null for callers.
     */
    fun getSimplifiedBannerStateText(context: Context?): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SIMPLIFIED_BANNER_STATE_TEXT_PREF, "") ?: ""
    }

    /**
     * After removal, the getter falls back to its default again.
     */
    fun clearSimplifiedBannerStateText(context: Context?) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .remove(SIMPLIFIED_BANNER_STATE_TEXT_PREF)
            .apply()
    }
}

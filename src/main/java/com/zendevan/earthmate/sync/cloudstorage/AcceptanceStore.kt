/*
 * Stores the cloud storage acceptance state as its enum name under one key in the default shared
 * preferences. Reads fall back to None when the key is missing or holds a name that will not
 * parse. Writes and clears use apply, which writes to disk in the background while later reads in
 * the same process see the new value at once.
 */
package com.zendevan.earthmate.sync.cloudstorage

import android.content.Context
import android.preference.PreferenceManager

object AcceptanceStore {
    private const val CLOUD_STORAGE_ACCEPTANCE_STATE_PREF: String =
        "CLOUD_STORAGE_ACCEPTANCE_STATE"

    /**
     * After clearing, getAcceptance reports None again.
     */
    fun clearAcceptance(context: Context?) {
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .remove(CLOUD_STORAGE_ACCEPTANCE_STATE_PREF)
            .apply()
    }

    fun getAcceptance(context: Context?): AcceptanceState =
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .getString(
                CLOUD_STORAGE_ACCEPTANCE_STATE_PREF,
                AcceptanceState.None.name,
            )
            ?.let { acceptanceState: String ->
                AcceptanceStateParser.parseAcceptanceState(acceptanceState)
            }
            ?: AcceptanceState.None

    fun setAcceptance(context: Context?, acceptanceState: AcceptanceState) {
        PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putString(
                CLOUD_STORAGE_ACCEPTANCE_STATE_PREF,
                acceptanceState.name,
            )
            .apply()
    }
}

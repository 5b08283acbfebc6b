/*
 * Stores the last sync time in the default shared preferences as the Date's epoch milliseconds,
 * and lets callers read it or remove it.
 */
package com.zendevan.appcore

import android.content.Context
import android.preference.PreferenceManager
import java.util.Date

object SyncPrefs {
    private const val LAST_SYNC_TIME_PREF = "LAST_SYNC_TIME"

    fun setLastSyncTime(context: Context?, lastSyncTime: Date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            putLong(LAST_SYNC_TIME_PREF, lastSyncTime.time)
        }.apply()
    }

    /**
     * Returns 0 both before the first sync is recorded and after clearLastSyncTime has removed the
     * key.
     */
    fun getLastSyncTime(context: Context?): Long {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SYNC_TIME_PREF, 0)
    }

    fun clearLastSyncTime(context: Context?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            remove(LAST_SYNC_TIME_PREF)
        }.apply()
    }
}

/*
 * Keeps two pieces of mail-check state. The initiated flag lives only in memory, so it starts
 * false in every new process. The last check time is persisted in the default shared preferences
 * as epoch milliseconds, and apply writes it asynchronously.
 */
package com.zendevan.appcore

import android.content.Context
import android.preference.PreferenceManager
import java.util.Date

object MailCheckPrefs {
    private var wasMailCheckInitiated = false
    private const val LAST_MAIL_CHECK_TIME_PREF = "LAST_MAIL_CHECK_TIME"

    fun setMailCheckInitiated(initiated: Boolean) {
        wasMailCheckInitiated = initiated
    }

    fun isMailCheckInitiated() = wasMailCheckInitiated

    fun setLastMailCheckTime(context: Context?, lastMailCheckTime: Date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            putLong(LAST_MAIL_CHECK_TIME_PREF, lastMailCheckTime.time)
        }.apply()
    }

    /**
     * Returns 0 when no time has ever been stored.
     */
    fun getLastMailCheckTime(context: Context?): Long {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_MAIL_CHECK_TIME_PREF, 0)
    }
}

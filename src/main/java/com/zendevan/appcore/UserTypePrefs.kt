/*
 * Saves the user type as the name of a UserType constant in the default shared preferences and
 * reads it back as a plain string. NORMAL stands in whenever nothing is stored, and clearUserType
 * returns the value to that fallback.
 */
package com.zendevan.appcore

import android.content.Context
import android.preference.PreferenceManager

object UserTypePrefs {
    private const val USER_TYPE_PREF = "USER_TYPE"

    fun setUserType(context: Context?, userType: UserType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            putString(USER_TYPE_PREF, userType.name)
        }.apply()
    }

    fun getUserType(context: Context?): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_TYPE_PREF, "NORMAL")
    }

    fun clearUserType(context: Context?) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().apply {
            remove(USER_TYPE_PREF)
        }.apply()
    }

    /**
     * Unlike the getters, this tells an absent value apart from an explicitly stored NORMAL.
     */
    fun hasUserType(context: Context?): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(USER_TYPE_PREF)
    }

    /**
     * Returns true when the type is absent as well as when it is stored as NORMAL. Any other
     * stored name gives false.
     */
    fun isNormalUserType(context: Context?): Boolean {
        val userTypePref = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_TYPE_PREF, "NORMAL")
        return when (userTypePref) {
            "NORMAL" -> true
            else -> false
        }
    }
}

/*
 * Provides several user checks. Each one reads the stored user type through UserTypePrefs and
 * returns true for any value other than the exact string OTHER.
 */
package com.zendevan.appcore

import android.content.Context

object UserTypeChecks {
    /**
     * getUserType falls back to NORMAL, so a user with no stored type passes. The comparison is
     * exact and case-sensitive.
     */
    fun isAcceptedUser(context: Context): Boolean {
        return UserTypePrefs.getUserType(context) != "OTHER"
    }

    fun isActiveUser(context: Context): Boolean {
        return UserTypePrefs.getUserType(context) != "OTHER"
    }

    fun isApprovedUser(context: Context): Boolean {
        return UserTypePrefs.getUserType(context) != "OTHER"
    }

    fun isEligibleUser(context: Context): Boolean {
        return UserTypePrefs.getUserType(context) != "OTHER"
    }

    fun isPermittedUser(context: Context): Boolean {
        return UserTypePrefs.getUserType(context) != "OTHER"
    }

    fun isStandardUser(context: Context): Boolean {
        return UserTypePrefs.getUserType(context) != "OTHER"
    }

    fun isSupportedUser(context: Context): Boolean {
        return UserTypePrefs.getUserType(context) != "OTHER"
    }

    fun isValidUser(context: Context): Boolean {
        return UserTypePrefs.getUserType(context) != "OTHER"
    }
}

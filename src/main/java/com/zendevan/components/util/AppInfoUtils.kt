package com.zendevan.components.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import java.io.IOException

private val knownApps = mapOf(
    "com.garmin.android.apps.connectmobile" to "GCM",
    "com.garmin.connectiq" to "CIQ",
    "com.garmin.android.apps.golf" to "GOLF",
    "com.garmin.android.apps.dive" to "DIVE",
    "com.garmin.android.apps.vivokid" to "JR",
    "com.garmin.android.apps.explore" to "EXPL",
    "com.garmin.apps.xero" to "XERO",
    "com.garmin.android.apps.variamobile" to "VARIA",
    "com.garmin.racingcoach" to "RacingCoach"
)

/**
 * Gets the app identifier for this app.
 */
fun getAppIdentifier(context: Context): String {
    val ctx = context.applicationContext
    val packageName = ctx.packageName
    // An unlisted package uses its full name, so package "a.b" at version "2.1" gives
    // "a.b-Android-2.1".
    val appName = knownApps[packageName] ?: packageName
    val packageInfo = ctx.packageManager.getPackageInfo(packageName, 0)
    val appVersion: String = packageInfo?.versionName.orEmpty()
    return "$appName-Android-$appVersion"
}

/**
 * Gets a user agent for a connection.
 *
 * @param appName    Name of this app
 * @param appVersion Version of this app
 * @return User agent
 */
fun getUserAgent(context: Context, appName: String?, appVersion: String?): String {
    val builder = StringBuilder()
    val ctx = context.applicationContext
    val packageName = ctx.packageName
    val packageInfo = ctx.packageManager.getPackageInfo(packageName, 0)
    val filteredVersionName: String = packageInfo?.versionName.orEmpty()
    builder.append(packageName).append('/').append(filteredVersionName).append("; ")
    // The app segment is added only when both values are non-empty; otherwise the result has an
    // empty field, as in "pkg/1.0; ; ...".
    if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appVersion)) {
        builder.append(appName).append('/').append(appVersion)
    }

    // '/' and ';' separate the agent's fields, so they are stripped from device values, and
    // non-ASCII characters are removed from http.agent.
    builder.append("; ").append(stripUnsafeChars(Build.MANUFACTURER)).append('/').append(stripUnsafeChars(Build.MODEL)).append('/')
        .append(stripUnsafeChars(Build.BRAND)).append("; ").append("Android/")
        .append(Build.VERSION.SDK_INT).append("; ").append(System.getProperty("http.agent")?.replace("[^\\p{ASCII}]".toRegex(), "") ?: "")

    return builder.toString()
}

/**
 * Removes the '/' and ';' characters from a string.
 *
 * @param str Input string
 * @return The input string without any '/' or ';' characters
 */
@Throws(IOException::class)
fun stripUnsafeChars(str: String): String {
    val result = StringBuilder()
    for (chr in str.indices) {
        // indexOf gives -1 for any character other than '/' or ';', so only those two are dropped,
        // e.g. "A/B;C" becomes "ABC".
        if ("/;".indexOf(str[chr]) <= -1) {
            result.append(str[chr])
        }
    }

    return result.toString()
}

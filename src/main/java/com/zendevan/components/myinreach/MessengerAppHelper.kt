/*
 * Wraps the PackageManager to answer questions about the app identified by
 * MESSENGER_APPLICATION_ID: whether it is installed, whether an intent has a handling activity,
 * and which intents open its store page, launch it or open its settings. buildAppStatus runs these
 * checks in turn and packs the results into a MyInReachMessengerAppState.
 */
package com.zendevan.components.myinreach

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.net.toUri
import com.zendevan.components.myinreach.firmware.FirmwareUpdateStatus

class MessengerAppHelper(context: Context) {
    private val packageManager = context.packageManager

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * becomes false instead of reaching the caller.
     */
    fun isMessengerInstalled() = try {
        if (packageManager.getPackageInfo(MESSENGER_APPLICATION_ID, 0) != null) true else false
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun canResolveIntent(intent: Intent) = intent.resolveActivity(packageManager) != null

    fun checkFirmware(firmwareInfo: FirmwareUpdateStatus): Boolean {
        // The availability is read, but the result is always false
        firmwareInfo.updateAvailability
        return false
    }

    fun buildAppStatus(firmwareInfo: FirmwareUpdateStatus): MyInReachMessengerAppState {
        val isMessengerInstalled = isMessengerInstalled()
        val upToDate = checkFirmware(firmwareInfo)
        val marketIntent = getMarketIntent()
        val canResolveMarket = canResolveIntent(marketIntent)
        val isUpdatePending = false
        return MyInReachMessengerAppState(
            isMessengerInstalled,
            upToDate,
            canResolveMarket,
            isUpdatePending,
        )
    }

    fun getMarketIntent(): Intent {
        // The market scheme opens the store's details page for the package; FLAG_ACTIVITY_NEW_TASK
        // lets the intent be started from a non-Activity context.
        return Intent(Intent.ACTION_VIEW, "market://details?id=$MESSENGER_APPLICATION_ID".toUri())
            .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }

    /**
     * Null when the package is not installed or has no launchable entry.
     */
    fun getLaunchIntent(): Intent? {
        return packageManager.getLaunchIntentForPackage(MESSENGER_APPLICATION_ID)?.apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
    }

    fun getSettingsIntent() : Intent?{
        return packageManager.getLaunchIntentForPackage(MESSENGER_APPLICATION_ID)?.apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            // Same launch intent as getLaunchIntent, plus this data URI; null under the same
            // conditions.
            data = "inreach://settings/".toUri()
        }
    }

    companion object {
        /** The application id of the messenger app. */
        const val MESSENGER_APPLICATION_ID: String = "com.garmin.android.apps.messenger"
    }
}

package com.zendevan.components.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import timber.log.Timber

/**
 * Monitors network connectivity changes.
 *
 * @param onInternetConnectivityUpdate Function to invoke when the app detects a change in connectivity status
 */
class NetworkConnectivityMonitor(onInternetConnectivityUpdate: (Boolean) -> Unit) {

    /**
     * Nothing here registers this receiver, so updates arrive only once a caller registers it for
     * connectivity broadcasts.
     */
    val mConnReceiver: BroadcastReceiver = ConnectivityReceiver(onInternetConnectivityUpdate)

    /**
     * Checks whether the device is connected to the internet.
     *
     * @param context Local context
     * @return true if connected to the internet, false otherwise
     */
    fun isConnected(context: Context): Boolean {
        var connected = false
        try {
            val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            val netInfo = cm?.activeNetworkInfo
            // A network that is still connecting counts as connected.
            if (netInfo != null && netInfo.isConnectedOrConnecting) {
                connected = true
            }
        } catch (exception: Exception) {
            Timber.d( "Error when trying to check internet connection")
        }

        return connected
    }

    private inner class ConnectivityReceiver constructor(private val onInternetConnectivityUpdate: (Boolean) -> Unit) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Each broadcast re-queries the current state instead of reading the intent extras.
            onInternetConnectivityUpdate.invoke(isConnected(context))
        }
    }

}

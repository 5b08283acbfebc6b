/*
 * Wraps CompanionDeviceManager pairing and runtime permission checks behind API-level guards.
 * associateDevice builds a single-device Bluetooth filter for one MAC address. When the system
 * finds the device, CompanionCallback launches the chooser from the same activity with
 * REQUEST_CODE_COMPANION_DEVICE, so that activity must handle results carrying that code.
 * removeAssociation undoes a pairing, matching by MAC string below API 33 and by association id
 * from API 33 on. The permission helpers report Bluetooth connect as granted before Android 12.
 */
package com.zendevan.earthmate.util

import android.Manifest
import android.app.Activity
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import timber.log.Timber

object CompanionDeviceUtil {

    const val REQUEST_BLUETOOTH_CONNECT_CODE = 147
    const val REQUEST_CODE_COMPANION_DEVICE = 149

    fun removeAssociation(context: Context, macAddress: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val deviceManager = context.getSystemService(CompanionDeviceManager::class.java)!!
            val associations = deviceManager.associations
            // associations is a list of address strings, so only an exact string match is removed;
            // an unknown address is a no-op.
            if (associations.contains(macAddress)) {
                // remove the deprecated association type on below Android 33
                deviceManager.disassociate(macAddress)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // on Android 33 and up deal with the stable-id style association management
            val deviceManager = context.getSystemService(CompanionDeviceManager::class.java)!!
            // Compares the string form of each association's MacAddress with macAddress;
            // associations without a MAC address never match, and no match leaves nothing to
            // remove.
            val association =
                    deviceManager.myAssociations.firstOrNull { it.deviceMacAddress?.toString() == macAddress }
            association?.let {
                // remove the association type on Android 33 and up
                deviceManager.disassociate(association.id)
            }
        }
    }

    fun hasBluetoothConnectPermission(context: Context): Boolean {
        // BLUETOOTH_CONNECT only exists from API 31, so older versions have no such permission to
        // check and count as granted.
        return if (!isAndroid12OrNewer()) {
            true
        } else {
            hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
        }
    }

    fun isAndroid13OrNewer(): Boolean{
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    }

    fun isPermissionGranted(granted: Int): Boolean = granted == PackageManager.PERMISSION_GRANTED

    fun hasPermission(context: Context, permissionManifestString: String): Boolean {
        return isPermissionGranted(ContextCompat.checkSelfPermission(context, permissionManifestString))
    }

    fun isAndroid12OrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    /**
     * Returns silently below API 26 or when the address is already associated, so calling it again
     * does not prompt the user twice.
     */
    fun associateDevice(activity: Activity, deviceMacAddress: String) {
        if (!isAndroid8OrNewer()) {
            return
        }

        val deviceManager = activity.getSystemService(CompanionDeviceManager::class.java)!!

        if (deviceManager.associations.contains(deviceMacAddress)) {
            return
        }

        val deviceFilterBuilder = BluetoothDeviceFilter.Builder()
        deviceFilterBuilder.setAddress(deviceMacAddress)

        val associationRequestBuilder = AssociationRequest.Builder()
        val deviceFilter = deviceFilterBuilder.build()
        associationRequestBuilder.addDeviceFilter(deviceFilter)
        // Asks the system to match one device for this filter.
        associationRequestBuilder.setSingleDevice(true)

        if (isAndroid8OrNewer()) {
            // A null handler means the callback methods run on the main thread.
            deviceManager.associate(
                associationRequestBuilder.build(),
                CompanionCallback(activity), null)
        }
    }

    fun isAndroid8OrNewer(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    private class CompanionCallback(private val activity: Activity) :
        CompanionDeviceManager.Callback() {

        @RequiresApi(Build.VERSION_CODES.O)
        override fun onDeviceFound(chooserLauncher: IntentSender) {
            try {
                activity.startIntentSenderForResult(
                    chooserLauncher,
                    REQUEST_CODE_COMPANION_DEVICE,
                    null,
                    0,
                    0,
                    0
                )
            } catch (e: IntentSender.SendIntentException) {
                // A failed launch is only logged, so the caller gets no signal that pairing did
                // not start.
                Timber.d("Failed to start companion device intent: ${e.message}")
            }
        }

        override fun onFailure(error: CharSequence?) {
            Timber.d("Failed to associate companion device: $error")
        }
    }

    /**
     * POST_NOTIFICATIONS exists only from API 33; true means the app still has to ask for it.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun needsNotificationPermission(context: Context): Boolean {
        return isAndroid13OrNewer() && !hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
    }
}

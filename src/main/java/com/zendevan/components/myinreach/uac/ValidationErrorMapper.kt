/*
 * Turns a device validation status string into a localized message taken from the app's string
 * resources. messageFor compares the incoming text with the name of each ValidationStatus
 * constant, so the enum supplies the recognized status values. Any text that matches no constant
 * gets the system error message, including an empty string.
 */
package com.zendevan.components.myinreach.uac

import android.content.Context
import com.zendevan.earthmate.R

object ValidationErrorMapper {

    /**
     * Matching is exact, case-sensitive string equality against each constant's toString, which
     * here is its declared name. For example, "VALDEV_NOTFOUND" yields the device-does-not-exist
     * string, while "valdev_notfound" falls through to the system error string. Branches are tried
     * top to bottom and the first match wins.
     */
    fun messageFor(status: String, context: Context): String {
        val message = when {
            status == ValidationStatus.VALDEV_INVALIDIMEI.toString() -> context
                .getString(R.string.validation_response_invalid_imei)
            status == ValidationStatus.VALDEV_INVALIDUNITID.toString() -> context
                .getString(R.string.validation_response_invalid_unit_id)
            status == ValidationStatus.VALDEV_NOTFOUND.toString() -> context
                .getString(R.string.validation_response_device_does_not_exist)
            status == ValidationStatus.VALDEV_ALREADYACTIVATED.toString() -> context
                .getString(R.string.validation_response_device_already_activated)
            status == ValidationStatus.VALDEV_SUSPENDED.toString() -> context
                .getString(R.string.validation_response_device_suspended)
            status == ValidationStatus.VALDEV_SUSPENSION_PENDING.toString() -> context
                .getString(R.string.validation_response_device_pending_suspension)
            status == ValidationStatus.VALDEV_INVALIDSTATUS.toString() -> context
                .getString(R.string.validation_response_device_invalid_status)
            status == ValidationStatus.VALDEV_BLACKLISTED.toString() -> context
                .getString(R.string.validation_response_device_blacklisted)
            status == ValidationStatus.VALDEV_INVALIDAUTHCODE.toString() -> context
                .getString(R.string.validation_response_device_invalid_authcode)
            status == ValidationStatus.VALDEV_INVALIDLOCALE.toString() -> context
                .getString(R.string.validation_response_device_invalid_locale)
            status == ValidationStatus.VALDEV_UNSUSPENSIONPENDING.toString() -> context
                .getString(R.string.validation_response_unsuspension_pending)
            status == ValidationStatus.VALDEV_DEACTIVATIONPENDING.toString() -> context
                .getString(R.string.validation_response_deactivation_pending)
            status == ValidationStatus.VALDEV_AUTHORIZEDFORRETURN.toString() -> context
                .getString(R.string.validation_response_device_authorized_for_return)
            status == ValidationStatus.VALDEV_BETADEVICECANNOTBEACTIVATED.toString() -> context
                .getString(R.string.validation_response_beta_device_cant_be_activated)
            status == ValidationStatus.VALDEV_UPDATEINPROGRESS.toString() -> context
                .getString(R.string.validation_response_device_update_in_progress)
            status == ValidationStatus.VALDEV_SYSTEMERROR.toString() -> context
                .getString(R.string.validation_response_system_error)

            // The no-internet status reuses the map downloads no-internet alert title instead of a
            // validation_response string. An unrecognized status falls through to the same system
            // error text as VALDEV_SYSTEMERROR.
            status == ValidationStatus.VALDEV_NOINTERNET.toString() -> context
                .getString(R.string.mapDownloads_noInternet_alert_title)
            else -> context
                .getString(R.string.validation_response_system_error)
        }

        return message
    }

    /**
     * Constant names double as the status values matched in messageFor, so renaming a constant
     * changes which strings are recognized. A new constant needs its own branch there, or it shows
     * the system error message.
     */
    enum class ValidationStatus {
        VALDEV_INVALIDIMEI,
        VALDEV_INVALIDUNITID,
        VALDEV_NOTFOUND,
        VALDEV_ALREADYACTIVATED,
        VALDEV_SUSPENDED,
        VALDEV_SUSPENSION_PENDING,
        VALDEV_INVALIDSTATUS,
        VALDEV_BLACKLISTED,
        VALDEV_INVALIDAUTHCODE,
        VALDEV_INVALIDLOCALE,
        VALDEV_UNSUSPENSIONPENDING,
        VALDEV_DEACTIVATIONPENDING,
        VALDEV_AUTHORIZEDFORRETURN,
        VALDEV_BETADEVICECANNOTBEACTIVATED,
        VALDEV_UPDATEINPROGRESS,
        VALDEV_SYSTEMERROR,
        VALDEV_NOINTERNET
    }
}

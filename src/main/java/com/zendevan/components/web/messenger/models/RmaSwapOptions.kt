/*
 * Pairs a target IMEI with its source devices, which are read from the JSON key RMASwapOptions.
 * The companion's sentinel instances reuse targetIMEI to carry a marker string and have no
 * sources.
 */
package com.zendevan.components.web.messenger.models

import com.squareup.moshi.Json

data class RmaSwapOptions(@Json(name = "TargetIMEI")     val targetIMEI: String,
                          @Json(name = "RMASwapOptions") val sourceDevices: List<RmaSwapInfoModel>)
{
    companion object {
        val INVALID_INFO_MODEL_PACKAGE_INSTANCE_ID_VALUE = "INVALID"
        val NO_INTERNET_PACKAGE_INSTANCE_ID_VALUE = "NO_INTERNET"

        // Marker target IMEI for a device that has no RMA swap options.
        val NO_RMA_OPTIONS_BUT_DEVICE_INACTIVE = "NO_RMA_OPTIONS_BUT_DEVICE_INACTIVE"

        /**
         * Both sentinels have empty source lists, so only targetIMEI tells them apart.
         */
        val NoInternetModel = RmaSwapOptions(targetIMEI = NO_INTERNET_PACKAGE_INSTANCE_ID_VALUE, emptyList())
        val NoRmaOptionsButDeviceInactive = RmaSwapOptions(targetIMEI = NO_RMA_OPTIONS_BUT_DEVICE_INACTIVE, emptyList())
    }
}

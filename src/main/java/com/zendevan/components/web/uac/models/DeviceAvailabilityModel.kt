/*
 * Holds the Status string decoded from an availability response and maps it onto the
 * DeviceAvailability enum.
 */
package com.zendevan.components.web.uac.models

import com.squareup.moshi.Json

data class DeviceAvailabilityModel(
    @Json(name="Status") val status: String
) {
    val DEVICE_AVAILABILITY_API_INACTIVE_RESPONSE = "Inactive"
    val DEVICE_AVAILABILITY_API_ACTIVATED_RESPONSE = "Activated"

    enum class DeviceAvailability{
        ACTIVE,
        INACTIVE,
        UNKNOWN,
        NO_INTERNET,
    }

    companion object {
        val DeviceAlreadyActiveModel = DeviceAvailabilityModel(status = "ACTIVE")
        val NoInternetModel = DeviceAvailabilityModel(status = "NO_INTERNET")
    }

    /**
     * Matching is exact and case-sensitive, so "Inactive" gives INACTIVE, "Activated" gives
     * ACTIVE, and anything else, such as "activated", gives UNKNOWN.
     */
    fun toDeviceAvailability(): DeviceAvailability {
        return when {
            this.status == DEVICE_AVAILABILITY_API_INACTIVE_RESPONSE -> DeviceAvailability.INACTIVE
            this.status == DEVICE_AVAILABILITY_API_ACTIVATED_RESPONSE -> DeviceAvailability.ACTIVE
            else -> DeviceAvailability.UNKNOWN
        }
    }
}

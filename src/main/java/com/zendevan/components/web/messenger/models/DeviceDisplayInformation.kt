/*
 * Holds one device's display details read from JSON under PascalCase keys; every field may be
 * null.
 */
package com.zendevan.components.web.messenger.models

import com.squareup.moshi.Json

data class DeviceDisplayInformation (
    @Json(name = "DeviceIdentifier") val deviceIdentifier: DeviceIdentifier?,
    @Json(name = "ImageUrl") val imageUrl: String?,
    @Json(name = "DisplayName") val displayName: String?,
    @Json(name = "Language") val language: String?
)

/*
 * Describes one swap source device; the Kotlin name packageInstanceId maps to the JSON key
 * SourcePackageInstanceId.
 */
package com.zendevan.components.web.messenger.models

import com.squareup.moshi.Json

data class RmaSwapInfoModel(
    @Json(name = "SourceIMEI")             val sourceIMEI: String?,
    @Json(name = "SourceUnitId")           val sourceUnitId: String?,
    @Json(name = "SourcePackageInstanceId") val packageInstanceId: String?
)

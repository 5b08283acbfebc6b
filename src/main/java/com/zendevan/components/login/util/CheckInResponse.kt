/*
 * Holds a check-in result decoded by Moshi, mapping capitalised JSON keys onto Kotlin properties.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

/**
 * checkInMessageEnum stays a raw integer, and no enum mapping happens in this class.
 */
data class CheckInResponse(
    @Json(name = "UserId") val userId: Long,
    @Json(name = "CheckInMessageEnum") val checkInMessageEnum: Int,
    @Json(name = "Message") val message: String,
    @Json(name = "LanguageCode") val languageCode: String,
    @Json(name = "Recipients") val recipients: String,
    @Json(name = "Facebook") val facebook: Boolean,
    @Json(name = "Twitter") val twitter: Boolean,
    @Json(name = "MapShare") val mapShare: Boolean
)

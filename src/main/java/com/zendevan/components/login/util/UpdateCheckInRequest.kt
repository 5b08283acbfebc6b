/*
 * Request body whose properties Moshi maps to the capitalized JSON names in each @Json annotation,
 * such as LanguageCode and MapShare.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class UpdateCheckInRequest(

    @Json(name = "LanguageCode")
    val languageCode: String,

    @Json(name = "Recipients")
    val recipients: String,

    @Json(name = "Facebook")
    val facebook: Boolean,

    @Json(name = "Twitter")
    val twitter: Boolean,

    @Json(name = "MapShare")
    val mapShare: Boolean
)

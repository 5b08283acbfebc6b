/*
 * Error body of a validation call, with nullable Code and Message.
 */
package com.zendevan.components.web.uac.models

import com.squareup.moshi.Json

data class ValidateErrorModel(
    @Json(name="Code") val code: String?,
    @Json(name="Message") val message: String?
)

/*
 * Moshi model for a validation response: an optional validity flag and its list of errors.
 */
package com.zendevan.components.web.uac.models

import com.squareup.moshi.Json

data class ValidateModel(
    @Json(name = "IsValid")
    val isValid: Boolean?,
    @Json(name = "Errors")
    val errors: List<ValidateErrorModel>
)

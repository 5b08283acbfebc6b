/*
 * Moshi model that reads whether MFA is enabled from the mfaEnabled field.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class IsMfaEnabledResponse(
    @Json(name = "mfaEnabled")
    val isMfaEnabled: Boolean,
)

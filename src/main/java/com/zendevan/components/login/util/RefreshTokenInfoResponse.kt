/*
 * Moshi model for refresh-token info, mapping snake_case JSON keys onto camelCase properties,
 * including the expiry.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class RefreshTokenInfoResponse(
    @Json(name = "audience") val audience: String,
    @Json(name = "user_id") val userId: String,
    @Json(name = "scope") val scope: List<String>,
    @Json(name = "expires_in") val expiresIn: Long
)

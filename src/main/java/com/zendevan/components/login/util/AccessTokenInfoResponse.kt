/*
 * Holds token info decoded by Moshi, which maps snake_case JSON keys such as user_id and
 * expires_in onto these properties.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class AccessTokenInfoResponse(
  @Json(name = "audience") val audience: String,
  @Json(name = "user_id") val userId: String,
  @Json(name = "scope") val scope: List<String>,
  @Json(name = "expires_in") val expiresIn: Long
)

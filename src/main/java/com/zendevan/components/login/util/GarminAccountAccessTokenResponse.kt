/*
 * Decodes an OAuth token response, in which the two MFA fields are optional and default to null.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

/**
 * The two lifetimes differ in type: the access-token one decodes as a Long and the refresh-token
 * one as a String.
 */
data class GarminAccountAccessTokenResponse(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "token_type") val tokenType: String,
    @Json(name = "expires_in") val accessTokenExpiresInSeconds: Long,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "scope") val scope: String,
    @Json(name = "refresh_token_expires_in") val refreshTokenExpiresInSeconds: String,
    @Json(name = "customerId") val customerId: String,
    @Json(name = "mfaToken") val mfaToken: String? = null,
    @Json(name = "mfaExpirationTimestamp") val mfaExpirationDate: String? = null
)

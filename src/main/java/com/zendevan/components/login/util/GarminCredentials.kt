/*
 * Bundles the access and refresh tokens, scope and customer id with their expiry times; the MFA
 * token and its expiry are optional.
 */
package com.zendevan.components.login.util

import time.Timestamp

data class GarminCredentials(
    val accessToken: AccessToken,
    val tokenType: String?,
    val refreshToken: RefreshToken,
    val scope: String,
    val customerId : WebCustomerId,
    val accessTokenExpirationDate: Timestamp,
    val refreshTokenExpirationDate: Timestamp,
    val mfaToken: MfaToken?,
    val mfaExpirationDate: Timestamp?
)

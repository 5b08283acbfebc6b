/*
 * Converts a token response into credentials by turning lifetimes given in seconds into absolute
 * expiry timestamps and parsing the optional MFA expiry string. It also offers accessors, a bearer
 * header builder and an expiry check for deciding whether a token can still be reused.
 */
package com.zendevan.components.login.util

import time.Timestamp
import time.Clock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Both expiries use the same baseTime, so 3600 seconds means exactly one hour after it.
 */
internal fun GarminAccountAccessTokenResponse.toGarminCredentials(
    baseTime: Timestamp = Clock.now()
): GarminCredentials = GarminCredentials(
    accessToken = AccessToken(accessToken),
    tokenType = tokenType,
    refreshToken = RefreshToken(refreshToken),
    scope = scope,
    customerId = WebCustomerId(customerId),
    accessTokenExpirationDate = baseTime + accessTokenExpiresInSeconds.seconds,
    refreshTokenExpirationDate = baseTime + refreshTokenExpiresInSeconds.toLong().seconds,
    mfaToken = mfaToken?.let(::MfaToken),
    mfaExpirationDate = mfaExpirationDate?.let { Timestamp.parse(transformMfaExpirationFormatIntoIso8601(it)) }
)

private fun transformMfaExpirationFormatIntoIso8601(input: String): String =
    input.replace(' ', 'T') + "Z"

internal fun getRefreshTokenFromCredentials(credentials: GarminCredentials): RefreshToken =
    credentials.refreshToken

internal fun getMfaTokenFromCredentials(credentials: GarminCredentials): MfaToken? =
    credentials.mfaToken

internal fun getAccessTokenFromCredentials(credentials: GarminCredentials): AccessToken =
    credentials.accessToken

internal fun getAccessTokenAuthorization(token: String): String =
    "Bearer $token"

/**
 * True when this expiry falls before now plus duration, including expiries already in the past.
 */
internal fun Timestamp.willTokenExpireIn(duration: Duration): Boolean =
    (this < Clock.now() + duration)

/*
 * Holds one signed-in account's identity and credentials as an immutable value: customer details,
 * optional connect and MFA data, and three maps from a package string to that package's tokens.
 * Each nested record keeps an expiry with its token so callers can check validity.
 */
package com.zendevan.components.login.util

import time.Timestamp
import okhttp3.HttpUrl

data class MobileAuthGarminAccount(
    val environment: DeploymentEnvironment,
    val customerId: WebCustomerId,
    val customerName: String,
    val customerImageURL: HttpUrl?,
    val connectData: ConnectData?,
    val mfaData: MfaData?,
    val oAuth2ItDataByPackage: Map<String, OAuth2ItData>,
    val oAuth1DataByPackage: Map<String, OAuth1UserTokenSecret>,
    val oAuth2DiDataByPackage: Map<String, OAuth2DiData>,
) {
    /**
     * Unlike the scoped record below, this one keeps no refresh-token expiry.
     */
    data class OAuth2ItData(
        val accessToken: AccessToken,
        val expiration: Timestamp,
        val refreshToken: RefreshToken,
    )

    /**
     * The scopes list records what this access token was granted.
     */
    data class OAuth2DiData(
        val scopes: List<String>,
        val accessToken: AccessToken,
        val expiration: Timestamp,
        val refreshToken: RefreshToken,
        val refreshTokenExpiration: Timestamp,
    )

    data class ConnectData(
        val userProfileID: Long,
        val userDisplayNameID: String,
        val userHasMBTesterRole: Boolean,
    )

    data class MfaData(
        val mfaToken: MfaToken,
        val mfaExpirationDate: Timestamp,
    )
}

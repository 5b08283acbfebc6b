/*
 * Bundles the inputs for authenticating with other apps' tokens: a customer id, three token lists
 * and optional MFA data.
 */
package com.zendevan.components.login.util

import time.Timestamp

data class AuthenticateWithOtherAppsTokenInput(
    val customerId: WebCustomerId,
    val itAccessTokens: List<AccessToken>,
    val diAccessTokens: List<AccessToken>,
    val oath1Tokens: List<OAuth1UserTokenSecret>,
    val mfaData: MfaData?
) {
    /**
     * This empty companion lets extension functions be declared on the type itself.
     */
    companion object;

    data class MfaData(
        val mfaToken: MfaToken,
        val mfaExpirationDate: Timestamp
    )
}

/*
 * Adds an invoke operator to the companion of AuthenticateWithOtherAppsTokenInput, so calling
 * AuthenticateWithOtherAppsTokenInput(account) builds it from a MobileAuthGarminAccount.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.AuthenticateWithOtherAppsTokenInput
import com.zendevan.components.login.util.MobileAuthGarminAccount

operator fun AuthenticateWithOtherAppsTokenInput.Companion.invoke(mobileAuthGarminAccount: MobileAuthGarminAccount) = AuthenticateWithOtherAppsTokenInput(
    customerId = mobileAuthGarminAccount.customerId,
    itAccessTokens = mobileAuthGarminAccount.oAuth2ItDataByPackage.values.map{
        it.accessToken
    },
    diAccessTokens = mobileAuthGarminAccount.oAuth2DiDataByPackage.values.map{
        it.accessToken
    },
    oath1Tokens = mobileAuthGarminAccount.oAuth1DataByPackage.values.toList(),
    mfaData = mobileAuthGarminAccount.mfaData?.let {
        AuthenticateWithOtherAppsTokenInput.MfaData(
            mfaToken = it.mfaToken,
            mfaExpirationDate = it.mfaExpirationDate
        )
    }
)

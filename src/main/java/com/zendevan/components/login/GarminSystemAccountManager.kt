package com.zendevan.components.login

import com.zendevan.components.login.util.AuthenticateWithOtherAppsTokenInput
import com.zendevan.components.login.util.MobileAuthGarminAccount

/**
 * Builds the token input from an account: customer ID, each package's tokens, and MFA data.
 */
fun AuthenticateWithOtherAppsTokenInput.Companion.invoke(mobileAuthGarminAccount: MobileAuthGarminAccount) = AuthenticateWithOtherAppsTokenInput(
    customerId = mobileAuthGarminAccount.customerId,
    oAuth2ItData = mobileAuthGarminAccount.oAuth2ItDataByPackage.values.map{
        it.accessToken
    },
    oAuth2DiData = mobileAuthGarminAccount.oAuth2DiDataByPackage.values.map{
        it.accessToken
    },
    oAuth1Data = mobileAuthGarminAccount.oAuth1DataByPackage.values.toList(),
    mfaData = mobileAuthGarminAccount.mfaData?.let {
        AuthenticateWithOtherAppsTokenInput.MfaData(
            mfaToken = it.mfaToken,
            mfaExpirationDate = it.mfaExpirationDate
        )
    }
)

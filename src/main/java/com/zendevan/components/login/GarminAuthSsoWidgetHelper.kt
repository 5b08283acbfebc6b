/*
 * Builds the SSO sign-in widget URL for a fixed web client id, reading the default locale at call
 * time and passing through createAccount and an optional locked email address.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.login.util.WebClientId
import okhttp3.HttpUrl
import java.util.Locale

internal class GarminAuthSsoWidgetHelper(
    private val urlFactory: UrlFactory
) {
    fun ssoSignInWidgetUrl(
        createAccount: Boolean,
        lockToEmailAddress: String? = null
    ): HttpUrl {
        return urlFactory.ssoSignInWidgetUrl(
            Locale.getDefault(),
            WebClientId("MESSENGER_MOBILE_ANDROID"),
            createAccount,
            lockToEmailAddress
        )
    }
}

/*
 * Models the outcomes of authenticating with other apps' tokens, and callers can cover every case
 * with an exhaustive when.
 */
package com.zendevan.components.login.util

import okhttp3.HttpUrl

sealed class AuthenticateWithOtherAppsTokenResult {
    object Error : AuthenticateWithOtherAppsTokenResult()
    object RequireSignIn : AuthenticateWithOtherAppsTokenResult()
    data class Success(val credentials: GarminCredentials) :
        AuthenticateWithOtherAppsTokenResult()

    /**
     * This case carries a login token and service URL so the flow can continue with MFA.
     */
    data class RequireMfa(val loginToken: LoginToken, val serviceUrl: HttpUrl) :
        AuthenticateWithOtherAppsTokenResult()
}

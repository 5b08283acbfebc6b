/*
 * Declares how to get each service and web page address the app needs. Most methods return a
 * finished okhttp HttpUrl, while several return a plain String. Only the methods with parameters
 * fold caller data such as tokens, locale, client id or unit id into the result.
 */
package com.zendevan.components.login.util

import com.zendevan.components.webview.ExploreDomainWebSiteLink

import java.util.Locale

import okhttp3.HttpUrl

interface UrlFactory {

    fun exploreDirectLoginUrl(link: ExploreDomainWebSiteLink): HttpUrl

    fun ssoMfaWidgetUrl(
        locale: Locale,
        webClientId: WebClientId,
        loginToken: String,
        service: HttpUrl
    ): HttpUrl

    fun ssoSignInWidgetUrl(
        locale: Locale,
        webClientId: WebClientId,
        createAccount: Boolean,
        lockToEmailAddress: String?
    ): HttpUrl

    fun subscriptionActivation(unitId: String): HttpUrl

    /**
     * loginToken may be null here, unlike in ssoMfaWidgetUrl where a token is required.
     */
    fun subscriptionsServiceToken(loginToken: String?, encodedServiceUrl: String): HttpUrl

    fun exploreSyncServicesBaseUrl(syncUrl: String): HttpUrl

    fun ssoCssUrl(): HttpUrl

    fun subscriptionsSsoCssUrl(): HttpUrl

    fun subscriptionsUacStartCssUrl(): HttpUrl

    fun subscriptionsUpcUacStartCssUrl(): HttpUrl

    fun editContactUrl(contactId: String): HttpUrl

    fun gcOAuthServiceBaseUrl(): HttpUrl

    fun ssoBaseUrl(): HttpUrl

    fun ssoBaseUrlWithLogin(): HttpUrl

    fun ssoEmbedUrl(): HttpUrl

    fun subscriptionsBaseUrl(): HttpUrl

    fun subscriptionsBaseUrlWithStartPath(): HttpUrl

    fun regionSelectionWebPage(): String

    fun garminServicesBaseUrl(): HttpUrl

    fun garminSiteUrl(): String

    fun smcBaseUrl(): HttpUrl

    fun deleteAccountBaseUrl(): HttpUrl

    /**
     * The only method returning an open builder rather than a built URL, so callers append their
     * own path segments and then call build.
     */
    fun garminFilesBaseUrlBuilder(): HttpUrl.Builder

    fun messengerServicesBaseUrl(): HttpUrl

    fun mobileMaps(): String

    fun notSignedPlanChangeUrl(): HttpUrl

    fun syncAccountApi(): String

    fun syncServices(): String

    fun inReachActivation(): String

    fun forgotPassword(): String
}

/*
 * Builds every service and web page address from the deployment environment, which is read from
 * SharedPreferencesDeploymentEnvironmentStore on each call, so a changed environment shows up in
 * the next URL without making a new factory. Most HttpUrl results start from an https builder
 * whose host is set through serviceHost. The String results, and the URLs parsed from whole
 * strings (smc, delete account, sync), skip that step. Composite URLs such as the sign-in widget,
 * the MFA widget and subscription activation nest other built URLs, such as the embed page and the
 * CSS files, as query parameters.
 */
package com.zendevan.components.login.util

import android.content.Context

import com.zendevan.earthmate.R

import com.zendevan.components.webview.ExploreDomainWebSiteLink
import com.zendevan.components.webview.getLinkPath
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore

import java.util.Locale

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Default implementation of [UrlFactory] that picks hosts and string resources according to the deployment
 * environment stored in [SharedPreferencesDeploymentEnvironmentStore].
 */
class UrlFactoryImpl(
    private val context: Context,
    private val sharedPreferences: SharedPreferencesDeploymentEnvironmentStore
) : UrlFactory {

    /**
     * Sets the host of a service. The setting R.string.local_server_url, when not empty, points
     * every service at that one server instead (its scheme, host and port), as the local server
     * stand-in needs.
     */
    private fun HttpUrl.Builder.serviceHost(host: String): HttpUrl.Builder {
        // Read on every call. When the resource is empty, only the host changes and the builder
        // keeps its https scheme and default port.
        val localServer = context.getString(R.string.local_server_url)
        if (localServer.isEmpty()) {
            return host(host)
        }
        val localServerUrl = localServer.toHttpUrl()
        return scheme(localServerUrl.scheme).host(localServerUrl.host).port(localServerUrl.port)
    }

    /**
     * A getter rather than a stored value, so each use re-reads the environment; every environment
     * other than TEST maps to the production host.
     */
    private val exploreHost: String
        get() = when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> EXPLORE_TEST_HOST_NAME
            else -> EXPLORE_PROD_HOST_NAME
        }

    /**
     * Returns a fresh builder on each call, so callers can append paths without affecting one
     * another; the host comes from a string resource chosen by environment.
     */
    private fun ssoBaseUrlBuilder() = HttpUrl.Builder().apply {
        scheme(PROTOCOL_SCHEME)
        val baseUrlId = when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> R.string.sso_test_base_url
            else -> R.string.sso_prod_base_url
        }
        serviceHost(context.getString(baseUrlId))
    }

    /**
     * addPathSegments splits on the slash, so SSO_EMBED_PATH adds two segments, sso and embed.
     */
    private fun ssoEmbedUrlBuilder() = ssoBaseUrlBuilder().addPathSegments(SSO_EMBED_PATH)

    override fun ssoBaseUrl(): HttpUrl {
        return ssoBaseUrlBuilder().build()
    }

    /**
     * Ends with the same sso/login path as ssoLoginUrl, built here in two addPathSegments calls.
     */
    override fun ssoBaseUrlWithLogin(): HttpUrl {
        return ssoBaseUrlBuilder().addPathSegments(SSO_PATH)
            .addPathSegments(LOGIN_PATH).build()
    }

    private fun ssoLoginUrl(): HttpUrl {
        return ssoBaseUrlBuilder().addPathSegments(SSO_LOGIN_PATH).build()
    }

    override fun ssoEmbedUrl(): HttpUrl {
        return ssoEmbedUrlBuilder().build()
    }

    /**
     * The host GARMIN_FILES_SERVER and the prod CSS base path are fixed whatever the environment,
     * unlike garminFilesBaseUrlBuilder, which switches between test and prod paths.
     */
    override fun ssoCssUrl(): HttpUrl {
        return HttpUrl.Builder().scheme(PROTOCOL_SCHEME)
            .serviceHost(GARMIN_FILES_SERVER)
            .addPathSegments("$EXPLORE_APP_CSS_BASE_PATH/$SSO_CSS_PATH")
            .build()
    }

    override fun ssoSignInWidgetUrl(
        locale: Locale,
        webClientId: WebClientId,
        createAccount: Boolean,
        lockToEmailAddress: String?
    ): HttpUrl {

        // The same embed URL is both the base of the result and the value of
        // redirectAfterAccountLoginUrl. With createAccount true and an email given, the result
        // carries 11 query parameters; with neither, it carries 9.
        val embedUrl = ssoEmbedUrl()
        return embedUrl.newBuilder()
            .addQueryParameter("clientId", webClientId.value)
            .addQueryParameter(
                "locale",
                preferredGarminCompatibleLanguageCode(locale.language, locale.country)
            )
            .addQueryParameter(
                "redirectAfterAccountLoginUrl",
                embedUrl
            )
            .addQueryParameter("createAccountShown", false.toString())
            .addQueryParameter("socialEnabled", false.toString())
            .addQueryParameter("reauth", true.toString())
            .addQueryParameter("mobile", true.toString())
            .addQueryParameter("cssUrl", ssoCssUrl())
            .addQueryParameter("openCreateAccount", createAccount.toString())
            .apply {
                // A null address leaves the parameter out entirely rather than sending it empty.
                if (lockToEmailAddress != null) {
                    addQueryParameter(
                        "lockToEmailAddress",
                        lockToEmailAddress
                    )
                }
                // Added only when creating an account; with createAccount false the parameter is
                // absent, not false, while openCreateAccount is always sent.
                if (createAccount) {
                    addQueryParameter("locationPromptShown", true.toString())
                }
            }
            .build()
    }

    override fun ssoMfaWidgetUrl(
        locale: Locale,
        webClientId: WebClientId,
        loginToken: String,
        service: HttpUrl
    ): HttpUrl {
        // Starts from the sso/login path rather than the embed page. The CSS is the fixed
        // ssoCssUrl, not the environment-dependent subscriptions CSS.
        return ssoLoginUrl().newBuilder()
            .addQueryParameter("logintoken", loginToken)
            .addQueryParameter("performMFACheck", "true")
            .addQueryParameter("mobile", "true")
            .addQueryParameter(
                "locale",
                preferredGarminCompatibleLanguageCode(locale.language, locale.country)
            )
            .addQueryParameter(
                "clientId",
                webClientId.value
            )
            .addQueryParameter("service", service)
            .addQueryParameter("cssUrl", ssoCssUrl())
            .build()
    }

    /**
     * getString with a format argument substitutes the environment's mobileMaps value into the
     * resource, which therefore needs one format placeholder.
     */
    override fun regionSelectionWebPage(): String = context.getString(
        R.string.region_selection_web_page_string,
        mobileMaps()
    )

    override fun subscriptionsBaseUrl(): HttpUrl {
        return subscriptionsBaseUrlBuilder().build()
    }

    /**
     * Same TEST-or-else rule as ssoBaseUrlBuilder, written as an if, and a new builder each call.
     */
    private fun subscriptionsBaseUrlBuilder() = HttpUrl.Builder().apply {
        scheme(PROTOCOL_SCHEME)
        val baseUrlId = if (sharedPreferences.getDeploymentEnvironment() == DeploymentEnvironment.TEST) {
            R.string.subscriptions_test_base_url
        } else {
            R.string.subscriptions_prod_base_url
        }
        serviceHost(context.getString(baseUrlId))
    }

    /**
     * Produces the same uac/start path that subscriptionActivation builds from one combined
     * string.
     */
    override fun subscriptionsBaseUrlWithStartPath(): HttpUrl {
        return subscriptionsBaseUrlBuilder()
            .addPathSegments(UAC_PATH)
            .addPathSegments(START_PATH)
            .build()
    }

    /**
     * The URL is built once with only scheme and host, then reopened with newBuilder.
     * addQueryParameter percent-encodes contactId, so characters such as & or spaces cannot split
     * the query.
     */
    override fun editContactUrl(contactId: String): HttpUrl =
        HttpUrl.Builder()
            .scheme(PROTOCOL_SCHEME)
            .serviceHost(exploreHost)
            .build()
            .newBuilder()
            .addPathSegments(ExploreDomainWebSiteLink.CONTACTS_MANAGEMENT.getLinkPath())
            .addQueryParameter("isEarthmate", true.toString())
            .addQueryParameter("externalUserID", contactId)
            .build()

    /**
     * Unlike isEarthmate and theme, destination goes in through addEncodedQueryParameter, so
     * percent escapes already in the link path are kept as they are rather than escaped again.
     */
    override fun exploreDirectLoginUrl(link: ExploreDomainWebSiteLink) =
        HttpUrl.Builder()
            .scheme(PROTOCOL_SCHEME)
            .serviceHost(exploreHost)
            .build()
            .newBuilder()
            .addPathSegments(EXPLORE_DIRECT_LOGIN_PATH)
            .addEncodedQueryParameter("destination", link.getLinkPath())
            .addQueryParameter("isEarthmate", true.toString())
            .addQueryParameter("theme", "light")
            .build()

    /**
     * Same explore host as exploreDirectLoginUrl, but it goes straight to the PLAN_CHANGE_DETAILS
     * path without the DirectLogin step.
     */
    override fun notSignedPlanChangeUrl(): HttpUrl {
        return HttpUrl.Builder()
            .scheme(PROTOCOL_SCHEME)
            .serviceHost(exploreHost)
            .build()
            .newBuilder()
            .addPathSegments(ExploreDomainWebSiteLink.PLAN_CHANGE_DETAILS.getLinkPath())
            .addQueryParameter("isEarthmate", true.toString())
            .addQueryParameter("theme", "light")
            .build()
    }

    /**
     * Parsed as given, with no environment choice and no local server override; toHttpUrl throws
     * IllegalArgumentException if syncUrl is not a valid http or https URL.
     */
    override fun exploreSyncServicesBaseUrl(syncUrl: String): HttpUrl {
        return syncUrl.toHttpUrl()
    }

    override fun subscriptionsServiceToken(loginToken: String?, encodedServiceUrl: String): HttpUrl {
        // A null loginToken makes okhttp add the name without a value, as ?logintoken&service=....
        // encodedServiceUrl still goes through addQueryParameter, which percent-encodes it, so any
        // % it holds is sent as %25. The CSS here depends on the environment, unlike in
        // ssoMfaWidgetUrl.
        return ssoLoginUrl().newBuilder()
            .addQueryParameter("logintoken", loginToken)
            .addQueryParameter("service", encodedServiceUrl)
            .addQueryParameter("cssUrl", subscriptionsSsoCssUrl())
            .build()
    }

    override fun subscriptionsSsoCssUrl(): HttpUrl {
        // Appends the resource's path to a new builder from garminFilesBaseUrlBuilder, so the test
        // or prod folder follows the environment.
        return garminFilesBaseUrlBuilder()
            .addPathSegments(context.getString(R.string.sso_file_path_segment))
            .build()
    }

    override fun subscriptionsUacStartCssUrl(): HttpUrl {
        return garminFilesBaseUrlBuilder()
            .addPathSegments(context.getString(R.string.uac_start_file_path_segment))
            .build()
    }

    override fun subscriptionsUpcUacStartCssUrl(): HttpUrl {
        return garminFilesBaseUrlBuilder()
            .addPathSegments(context.getString(R.string.upc_uac_start_file_path_segment))
            .build()
    }

    override fun subscriptionActivation(unitId: String): HttpUrl {
        val subscriptionsBaseUrl = subscriptionsBaseUrl()
        val cssUrl = subscriptionsUacStartCssUrl()
        val upcCssUrl = subscriptionsUpcUacStartCssUrl()

        // returnUrl and exitFlowUrl both take the same account_url resource, and flow is always
        // sosActivation. unitId is percent-encoded as a query value.
        return subscriptionsBaseUrl.newBuilder()
            .addPathSegments("$UAC_PATH/$START_PATH")
            .addQueryParameter("returnUrl", context.getString(R.string.account_url))
            .addQueryParameter("unitId", unitId)
            .addQueryParameter("flow", "sosActivation")
            .addQueryParameter(
                "exitFlowUrl",
                context.getString(R.string.account_url)
            )
            .addQueryParameter("cssUrl", cssUrl)
            .addQueryParameter("upcCssUrl", upcCssUrl)
            .build()
    }

    /**
     * OAUTH_SERVICE_PATH ends with a slash, so the URL keeps a trailing slash; by standard URL
     * resolution, a relative path resolved against it is appended after oauth-service instead of
     * replacing that segment.
     */
    override fun gcOAuthServiceBaseUrl(): HttpUrl = HttpUrl.Builder()
        .scheme(PROTOCOL_SCHEME)
        .serviceHost(
            when (sharedPreferences.getDeploymentEnvironment()) {
                DeploymentEnvironment.TEST -> GC_OAUTH_SERVICE_BASE_URL_TEST
                else -> GC_OAUTH_SERVICE_BASE_URL_PROD
            }
        )
        .addPathSegments(OAUTH_SERVICE_PATH)
        .build()

    override fun garminServicesBaseUrl(): HttpUrl {
        val baseUrl = when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> GARMIN_SERVICES_BASE_URL_TEST
            else -> GARMIN_SERVICES_BASE_URL_PROD
        }
        // Only scheme and host are set, so the result has the root path /.
        return HttpUrl.Builder()
            .scheme(PROTOCOL_SCHEME)
            .serviceHost(baseUrl)
            .build()
    }

    /**
     * Returned straight from the resource, with no parsing and no local server override.
     */
    override fun garminSiteUrl(): String {
        return when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> context.getString(R.string.test_garmin_base_url)
            else -> context.getString(R.string.prod_garmin_base_url)
        }
    }

    override fun smcBaseUrl(): HttpUrl {
        // Plain string joining: SMC_PATH starts with a slash, so a resource ending in / would give
        // a double slash. toHttpUrl throws IllegalArgumentException if the joined string is not a
        // valid URL, and serviceHost is not applied.
        val smcBaseUrlString = when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> context.getString(R.string.test_garmin_base_url)
                .plus(SMC_PATH)

            else -> context.getString(R.string.prod_garmin_base_url)
                .plus(SMC_PATH)
        }

        return smcBaseUrlString.toHttpUrl()
    }

    override fun deleteAccountBaseUrl(): HttpUrl {
        // Same joining and parsing as smcBaseUrl, with DELETE_ACCOUNT_PATH in place of SMC_PATH.
        val deleteAccountBaseUrlString = when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> context.getString(R.string.test_garmin_base_url)
                .plus(DELETE_ACCOUNT_PATH)

            else -> context.getString(R.string.prod_garmin_base_url)
                .plus(DELETE_ACCOUNT_PATH)
        }

        return deleteAccountBaseUrlString.toHttpUrl()
    }

    override fun garminFilesBaseUrlBuilder(): HttpUrl.Builder {
        // Only the path folder follows the environment; the host always comes from the prod files
        // resource. For TEST the path is exploreapp/test/assets/css/, and because okhttp replaces
        // a trailing empty segment, a caller adding x.css gets exploreapp/test/assets/css/x.css
        // with no double slash.
        val environment = if (sharedPreferences.getDeploymentEnvironment() == DeploymentEnvironment.TEST) {
            "test"
        } else {
            "prod"
        }
        return HttpUrl.Builder()
            .scheme(PROTOCOL_SCHEME)
            .serviceHost(context.getString(R.string.garmin_files_prod_base_url))
            .addPathSegments("exploreapp/$environment/assets/css/")
    }

    override fun messengerServicesBaseUrl(): HttpUrl {
        return HttpUrl.Builder()
            .scheme(PROTOCOL_SCHEME)
            .serviceHost(
                when (sharedPreferences.getDeploymentEnvironment()) {
                    DeploymentEnvironment.PROD -> "messenger.inreachapp.com"
                    DeploymentEnvironment.TEST -> "test-messenger.inreachapp.com"
                }
            )
            .build()
    }

    /**
     * Like the other String getters below, this returns the resource value unparsed, and
     * serviceHost never touches it.
     */
    override fun mobileMaps(): String {
        return when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> context.getString(R.string.test_mobile_maps)
            else -> context.getString(R.string.prod_mobile_maps)
        }
    }

    override fun syncAccountApi(): String {
        return when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> context.getString(R.string.test_sync_account_api)
            else -> context.getString(R.string.prod_sync_account_api)
        }
    }

    override fun syncServices(): String {
        return when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> context.getString(R.string.test_sync_services)
            else -> context.getString(R.string.prod_sync_services)
        }
    }

    override fun inReachActivation(): String {
        return when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> context.getString(R.string.test_inreach_activation)
            else -> context.getString(R.string.prod_inreach_activation)
        }
    }

    override fun forgotPassword(): String {
        return when (sharedPreferences.getDeploymentEnvironment()) {
            DeploymentEnvironment.TEST -> context.getString(R.string.test_forgot_password)
            else -> context.getString(R.string.prod_forgot_password)
        }
    }

    companion object {

        private const val EXPLORE_PROD_HOST_NAME = "explore.garmin.com"
        private const val EXPLORE_TEST_HOST_NAME = "test.explore.garmin.com"
        private const val SSO_EMBED_PATH = "sso/embed"
        private const val SSO_CSS_PATH = "earthmate_sso_light.css"
        private const val UAC_PATH = "uac"
        private const val START_PATH = "start"
        private const val SSO_PATH = "sso"
        private const val LOGIN_PATH = "login"
        /**
         * Built from SSO_PATH and LOGIN_PATH, so a change to either changes ssoLoginUrl and
         * ssoBaseUrlWithLogin alike.
         */
        private const val SSO_LOGIN_PATH = "$SSO_PATH/$LOGIN_PATH"

        private const val GC_OAUTH_SERVICE_BASE_URL_PROD = "connectapi.garmin.com"
        private const val GC_OAUTH_SERVICE_BASE_URL_TEST = "connectapitest.garmin.com"
        private const val OAUTH_SERVICE_PATH = "oauth-service/"
        private const val GARMIN_SERVICES_BASE_URL_PROD = "services.garmin.com"
        private const val GARMIN_SERVICES_BASE_URL_TEST = "servicestest.garmin.com"
        /**
         * SMC_PATH and DELETE_ACCOUNT_PATH are joined to a full base URL string, not added as path
         * segments, hence the leading slash.
         */
        private const val SMC_PATH = "/account/subscriptions/"

        private const val DELETE_ACCOUNT_PATH = "/account/datamanagement/deletedata/"

        private const val EXPLORE_DIRECT_LOGIN_PATH = "DirectLogin"
        private const val PROTOCOL_SCHEME = "https"

        private const val GARMIN_FILES_SERVER = "files.inreach.garmin.com"

        /**
         * Holds the prod folder only; ssoCssUrl uses it for every environment.
         */
        private const val EXPLORE_APP_CSS_BASE_PATH = "exploreapp/prod/assets/css"
    }
}

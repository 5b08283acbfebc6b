/*
 * Turns tokens from other apps, SSO service tickets, username and password logins, and stored
 * credentials into GarminCredentials by calling GarminSsoClient and GarminAccountClient. The
 * private suspend helpers do the network work and return null when a step fails. Two public
 * methods wrap those helpers in rxSingle so RxJava callers get an Optional, where empty means no
 * usable credentials. Token-based sign-in tries each token in turn and stops at the first result
 * that is not Error.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.AuthenticateWithOtherAppsTokenInput
import com.zendevan.components.login.util.AuthenticateWithOtherAppsTokenResult
import com.zendevan.components.login.util.AuthenticateWithServiceTicketInput
import com.zendevan.components.login.util.AuthenticateWithServiceTicketResult
import com.zendevan.components.login.util.GarminAccountAccessTokenResponse
import com.zendevan.components.login.util.GarminCredentials
import com.zendevan.components.login.util.OAuth1Token
import com.zendevan.components.login.util.RefreshToken
import com.zendevan.components.login.util.ServiceTicket
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.login.util.WebClientId
import com.zendevan.components.login.util.toGarminCredentials
import com.zendevan.components.login.util.willTokenExpireIn

import io.reactivex.Single

import java.util.Optional

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.rx2.rxSingle

import okhttp3.HttpUrl.Companion.toHttpUrl

import timber.log.Timber

/**
 * Converts various auth tokens into garmin credentials.
 */
internal class GarminTokenExchangerClient(
    private val urls: UrlFactory,
    private val garminSsoClient: GarminSsoClient,
    private val garminAccountClient: GarminAccountClient,
) {

    /**
     * Converts various auth tokens into garmin credentials.
     */
    private suspend inline fun authenticateWithOtherAppsToken(
        clientId: WebClientId = WebClientId("MESSENGER_MOBILE_ANDROID"),
        diOAuth2Token: AccessToken? = null,
        oAuth1Token: OAuth1Token? = null,
        itToken: AccessToken? = null
    ): AuthenticateWithOtherAppsTokenResult {

        // Starts as null so the first check can pass. Each later lookup runs only while earlier
        // ones returned null, so the order of precedence is it, then DI OAuth2, then OAuth1.
        // Callers here pass a single token, so only one branch runs per call.
        var token: GarminAccountAccessTokenResponse? = null

        if (token == null && itToken != null) {
            token = garminAccountClient.getAccessTokenFromIt(
                clientId = clientId.value,
                accessToken = itToken.value
            )
        }

        if (token == null && diOAuth2Token != null) {
            token = garminAccountClient.getAccessTokenFromDiOAuth2(
                clientId = clientId.value,
                accessToken = diOAuth2Token.value
            )
        }

        if (token == null && oAuth1Token != null) {
            token = garminAccountClient.getAccessTokenFromOAuth1(
                clientId = clientId.value,
                accessToken = oAuth1Token.value
            )
        }

        // Only Success or Error comes out of this helper. The RequireSignIn and RequireMfa cases
        // that callers match on are never produced here.
        return if (token != null) {
            AuthenticateWithOtherAppsTokenResult.Success(
                credentials = token.toGarminCredentials(),
            )
        } else {
            AuthenticateWithOtherAppsTokenResult.Error
        }
    }

    private suspend fun checkCredentials(credentials: GarminCredentials): GarminCredentials? {
        // Uses a one-hour margin, so an access token that expires in 30 minutes already counts as
        // expiring.
        val isExpiredOrExpiringSoon = credentials.accessTokenExpirationDate.willTokenExpireIn(1.toDuration(DurationUnit.HOURS))
        // The server check runs even when the expiry date alone already marks the token as bad.
        // All four checks always run before the decision.
        val isValid = garminAccountClient.getAccessTokenInfo(accessToken = credentials.accessToken.value) != null

        val refreshIsExpiredOrExpiringSoon = credentials.refreshTokenExpirationDate.willTokenExpireIn(1.toDuration(DurationUnit.HOURS))
        val isRefreshValid = garminAccountClient.getRefreshTokenInfo(refreshToken = credentials.refreshToken.value) != null

        // The pair is (refresh token unusable, access token unusable). For example, a valid
        // refresh token with an access token expiring in 20 minutes gives false to true, which
        // triggers a refresh. An unusable refresh token gives null whatever the access token's
        // state.
        return when ((!isRefreshValid || refreshIsExpiredOrExpiringSoon) to (!isValid || isExpiredOrExpiringSoon)) {
            false to false -> credentials
            // Can itself return null if the refresh call fails, and that null is passed on to the
            // caller.
            false to true -> refreshAccessToken(refreshToken = credentials.refreshToken)
            else -> null
        }
    }

    /**
     * Runs three steps in order: requestToken, then login, then getAccessToken. Each step needs
     * the previous step's result and returns null early when that result is missing.
     */
    private suspend fun exchangeBasicAuthForOauth2Token(accountInfo: ExploreAccountInfo): GarminCredentials? {
        val requestTokenModel = garminSsoClient.requestToken(
            accountInfo.username(),
            accountInfo.password(),
            null,
            null,
            "MESSENGER_MOBILE_ANDROID",
            urls.ssoEmbedUrl().toString(),
            null,
            "4",
        ).also {
            // Logs only whether a response arrived, never the token values.
            Timber.d("Request token response received: ${it != null}")
        } ?: return null

        // The login token and service URL come from the request-token response above.
        val loginModel = garminSsoClient.login(
            loginToken = requestTokenModel.logintoken.toString(),
            serviceUrl = requestTokenModel.service.toString(),
        ).also {
            Timber.d("Login call response received: ${it != null}")

        } ?: return null

        // toHttpUrl throws IllegalArgumentException if the service URL from the login response is
        // malformed.
        return garminAccountClient.getAccessToken(
            clientId = WebClientId("MESSENGER_MOBILE_ANDROID").value,
            ticket = loginModel.serviceTicket,
            serviceUrl = loginModel.serviceUrl.toHttpUrl(),
        ).also {
            Timber.d("Access Token response received: ${it != null}")
        }?.toGarminCredentials()
    }

    private suspend fun refreshAccessToken(
        refreshToken: RefreshToken,
    ): GarminCredentials? {
        // Returns null when the server gives no refresh response, which checkCredentials treats as
        // no credentials.
        return garminAccountClient.refreshAccessToken(
            clientId = WebClientId("MESSENGER_MOBILE_ANDROID").value,
            refreshToken = refreshToken.value,
        )?.toGarminCredentials()
    }

    /**
     * Converts various auth tokens into garmin credentials.
     */
    suspend fun authenticateWithMobileAuthGarminAccount(input: AuthenticateWithOtherAppsTokenInput): AuthenticateWithOtherAppsTokenResult {
        // Tries all it tokens, then all DI tokens, then all OAuth1 tokens. An Error moves on to
        // the next token, and any other result ends the search at once. Empty lists fall through
        // to Error.
        input.itAccessTokens.forEach { token ->
            when (val result = authenticateWithOtherAppsToken(itToken = token)) {
                AuthenticateWithOtherAppsTokenResult.Error -> Unit
                AuthenticateWithOtherAppsTokenResult.RequireSignIn,
                is AuthenticateWithOtherAppsTokenResult.RequireMfa,
                is AuthenticateWithOtherAppsTokenResult.Success -> return result
            }
        }

        input.diAccessTokens.forEach { token ->
            when (val result = authenticateWithOtherAppsToken(diOAuth2Token = token)) {
                AuthenticateWithOtherAppsTokenResult.Error -> Unit
                AuthenticateWithOtherAppsTokenResult.RequireSignIn,
                is AuthenticateWithOtherAppsTokenResult.RequireMfa,
                is AuthenticateWithOtherAppsTokenResult.Success -> return result
            }
        }

        input.oath1Tokens.forEach { token ->
            when (val result = authenticateWithOtherAppsToken(oAuth1Token = token.token)) {
                AuthenticateWithOtherAppsTokenResult.Error -> Unit
                AuthenticateWithOtherAppsTokenResult.RequireSignIn,
                is AuthenticateWithOtherAppsTokenResult.RequireMfa,
                is AuthenticateWithOtherAppsTokenResult.Success -> return result
            }
        }

        return AuthenticateWithOtherAppsTokenResult.Error
    }

    /**
     * A null response becomes Error. Otherwise the response is converted into credentials.
     */
    suspend fun authenticateWithServiceTicket(input: AuthenticateWithServiceTicketInput): AuthenticateWithServiceTicketResult {
        return garminAccountClient.getAccessToken(
            clientId = WebClientId("MESSENGER_MOBILE_ANDROID").value,
            ticket = input.serviceTicket.value,
            serviceUrl = input.serviceUrl,
        ).also {
            Timber.d("Access Token response received: ${it != null}")
        }?.let {
            AuthenticateWithServiceTicketResult.Success(
                credentials = it.toGarminCredentials(),
            )
        } ?: AuthenticateWithServiceTicketResult.Error
    }

    /**
     * Checks if a given [credentials] is valid. If they are, we do nothing. otherwise we try to refresh. If that does
     * not work we return an empty result, indicating no credentials.
     */
    fun checkCredentialsSingle(credentials: GarminCredentials): Single<Optional<GarminCredentials>> {
        // rxSingle starts the coroutine when the Single is subscribed. Single cannot emit null, so
        // the nullable result is wrapped in Optional, and thrown exceptions reach the subscriber
        // as onError.
        return rxSingle {
            checkCredentials(credentials).let {
                Optional.ofNullable(it)
            }
        }
    }

    /**
     * Exchanges basic auth for an oauth2 token.
     */
    fun exchangeBasicAuth(accountInfo: ExploreAccountInfo): Single<Optional<GarminCredentials>> {
        // As above, an empty Optional means some SSO or token step returned nothing.
        return rxSingle {
            exchangeBasicAuthForOauth2Token(accountInfo).let {
                Optional.ofNullable(it)
            }
        }
    }
}

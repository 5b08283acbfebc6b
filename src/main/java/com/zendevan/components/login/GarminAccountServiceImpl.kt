/*
 * Wraps each call to the account auth Retrofit service so callers get an HttpClientResponse
 * instead of a raw response or a thrown exception. Every method follows the same three-way path: a
 * call that throws becomes Exception, a response reporting success with a body becomes Success,
 * and a non-successful response or an empty body is turned into an error by toError. The token
 * methods differ only in the grant type and in which token parameter they fill. isMfaEnabled adds
 * a final step that reduces the parsed body to a single Boolean.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.AccessTokenInfoResponse
import com.zendevan.components.login.util.GarminAccountAccessTokenResponse
import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.IsMfaEnabledResponse
import com.zendevan.components.login.util.RefreshTokenInfoResponse
import com.zendevan.components.login.util.WebCustomerId
import com.zendevan.components.login.util.toError

import okhttp3.HttpUrl

/**
 * Holds no state besides the injected service, so concurrent calls share nothing here and may run
 * in any order.
 */
internal class GarminAccountServiceImpl(
    private val garminAccountRetrofitService: GarminAccountRetrofitService,
) : GarminAccountService {

    /*
    * garmin auth server methods
    * */

    override suspend fun getAccessToken(
        clientId: String,
        ticket: String,
        serviceUrl: HttpUrl,
    ): HttpClientResponse<GarminAccountAccessTokenResponse> = runCatching {
        // Trades a service ticket plus the URL it was issued for; jwt is sent as false on every
        // token request in this class. Anything thrown here, whether network or parsing, is caught
        // by runCatching and reaches the caller as Exception rather than propagating.
        garminAccountRetrofitService.getAccessToken(
            grantType = "service_ticket",
            clientId = clientId,
            serviceTicket = ticket,
            serviceUrl = serviceUrl,
            jwt = false,
        )
    }.map { response ->
        if (response.isSuccessful) {
            // A successful response with a null body still falls through to toError, so a Success
            // from this class always carries a non-null body.
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getAccessTokenFromDiOAuth2(
        clientId: String,
        accessToken: String,
    ): HttpClientResponse<GarminAccountAccessTokenResponse> = runCatching {
        // Uses grant type connect2_exchange and passes the token as connectAccessToken, the same
        // parameter the OAuth1 method uses with a different grant type.
        garminAccountRetrofitService.getAccessToken(
            grantType = "connect2_exchange",
            clientId = clientId,
            connectAccessToken = accessToken,
            jwt = false,
        )
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getAccessTokenFromIt(
        clientId: String,
        accessToken: String,
    ): HttpClientResponse<GarminAccountAccessTokenResponse> = runCatching {
        // Unlike the two connect exchanges, this grant type, oauth_exchange, sends the token
        // through the accessToken parameter.
        garminAccountRetrofitService.getAccessToken(
            grantType = "oauth_exchange",
            clientId = clientId,
            accessToken = accessToken,
            jwt = false,
        )
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getAccessTokenFromOAuth1(
        clientId: String,
        accessToken: String,
    ): HttpClientResponse<GarminAccountAccessTokenResponse> = runCatching {
        // Uses grant type connect_exchange; it differs from the DiOAuth2 method only in this grant
        // type string.
        garminAccountRetrofitService.getAccessToken(
            grantType = "connect_exchange",
            clientId = clientId,
            connectAccessToken = accessToken,
            jwt = false,
        )
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getAccessTokenInfo(
        accessToken: String,
    ): HttpClientResponse<AccessTokenInfoResponse> = runCatching {
        // The token is the only argument; there is no client id or grant type for info lookups.
        garminAccountRetrofitService.getAccessTokenInfo(accessToken)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getRefreshTokenInfo(
        refreshToken: String,
    ): HttpClientResponse<RefreshTokenInfoResponse> = runCatching {
        // Same shape as the access token lookup but yields RefreshTokenInfoResponse.
        garminAccountRetrofitService.getRefreshTokenInfo(refreshToken)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun isMfaEnabled(
        accessToken: String,
        customerId: WebCustomerId,
        clientId: String,
    ): HttpClientResponse<Boolean> {
        // Keeps the full IsMfaEnabledResponse result typed so the when below can unwrap it; the
        // argument order is customerId, clientId, accessToken, unlike this method's parameter
        // order.
        val response: HttpClientResponse<IsMfaEnabledResponse> = runCatching {
            garminAccountRetrofitService.isMfaEnabled(customerId, clientId, accessToken)
        }.map { response ->
            if (response.isSuccessful) {
                response.body()?.let {
                    HttpClientResponse.Success(it)
                } ?: response.toError()
            } else {
                response.toError()
            }
        }.getOrElse { throwable ->
            HttpClientResponse.Exception(throwable)
        }
        // Only Success is rebuilt, with data.isMfaEnabled as its value; Error and Exception are
        // returned unchanged. The when has no else, so it lists every HttpClientResponse case.
        return when (response) {
            is HttpClientResponse.Success -> HttpClientResponse.Success(response.data.isMfaEnabled)
            is HttpClientResponse.Error -> response
            is HttpClientResponse.Exception -> response
        }
    }

    override suspend fun refreshAccessToken(
        clientId: String,
        refreshToken: String,
    ): HttpClientResponse<GarminAccountAccessTokenResponse> = runCatching {
        // Sends the refresh token with grant type refresh_token and returns a fresh
        // GarminAccountAccessTokenResponse through the same mapping as the other exchanges.
        garminAccountRetrofitService.getAccessToken(
            grantType = "refresh_token",
            clientId = clientId,
            refreshToken = refreshToken,
            jwt = false,
        )
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }
}

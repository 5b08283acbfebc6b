/*
 * Turns account-service calls for ticket and token exchange, token refresh, token and
 * refresh-token lookups and MFA status into suspend functions that return null on failure. Each
 * method asks the factory for a service bound to the services base URL, makes one request and
 * matches the HttpClientResponse result: Success gives its data, while Error and Exception both
 * become null. Only getAccessToken logs why a request failed. Nothing is cached between calls; the
 * two injected collaborators are the only shared state.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.AccessTokenInfoResponse
import com.zendevan.components.login.util.GarminAccountAccessTokenResponse
import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.RefreshTokenInfoResponse
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.login.util.WebCustomerId
import okhttp3.HttpUrl
import timber.log.Timber

internal class GarminAccountClient(
    private val garminAccountServiceFactory: GarminAccountService.Factory,
    private val urlFactory: UrlFactory
) {
    suspend fun getAccessToken(
        clientId: String,
        ticket: String,
        serviceUrl: HttpUrl
    ): GarminAccountAccessTokenResponse? {

        // A new service is built on every call, so each request uses whatever base URL urlFactory
        // returns at that moment.
        val service = garminAccountServiceFactory.create(urlFactory.garminServicesBaseUrl())
        // The when has no else branch, so it only compiles while HttpClientResponse is limited to
        // these three cases; a new case means updating every method here.
        return when (val response = service.getAccessToken(clientId, ticket, serviceUrl)) {
            is HttpClientResponse.Error -> {
                // Failures are logged only at debug level, and the caller still just gets null, so
                // it cannot tell an HTTP error from a thrown exception.
                Timber.d("Error while trying to get access token: ${response.code} - ${response.errorBody}")
                null
            }
            is HttpClientResponse.Exception -> {
                Timber.d("Error while trying to get access token: ${response.e}")
                null
            }
            is HttpClientResponse.Success -> {
                response.data
            }
        }
    }

    /**
     * Unlike getAccessToken, this and the methods below log nothing on failure, so the HTTP code
     * and error body are dropped.
     */
    suspend fun getAccessTokenFromOAuth1(clientId: String, accessToken: String): GarminAccountAccessTokenResponse? {
        val service = garminAccountServiceFactory.create(urlFactory.garminServicesBaseUrl())
        return when (val response = service.getAccessTokenFromOAuth1(clientId, accessToken)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    suspend fun getAccessTokenFromIt(clientId: String, accessToken: String): GarminAccountAccessTokenResponse? {
        val service = garminAccountServiceFactory.create(urlFactory.garminServicesBaseUrl())
        return when (val response = service.getAccessTokenFromIt(clientId, accessToken)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    suspend fun getAccessTokenFromDiOAuth2(clientId: String, accessToken: String): GarminAccountAccessTokenResponse? {
        val service = garminAccountServiceFactory.create(urlFactory.garminServicesBaseUrl())
        return when (val response = service.getAccessTokenFromDiOAuth2(clientId, accessToken)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * A null result means the refresh failed for any reason, such as a rejected token or a network
     * error; the caller cannot tell which.
     */
    suspend fun refreshAccessToken(
        clientId: String,
        refreshToken: String,
    ): GarminAccountAccessTokenResponse? {
        val service = garminAccountServiceFactory.create(urlFactory.garminServicesBaseUrl())
        return when (val response = service.refreshAccessToken(clientId, refreshToken)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    suspend fun getAccessTokenInfo(accessToken: String): AccessTokenInfoResponse? {
        val service = garminAccountServiceFactory.create(urlFactory.garminServicesBaseUrl())
        return when (val response = service.getAccessTokenInfo(accessToken)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    suspend fun getRefreshTokenInfo(refreshToken: String): RefreshTokenInfoResponse? {
        val service = garminAccountServiceFactory.create(urlFactory.garminServicesBaseUrl())
        return when (val response = service.getRefreshTokenInfo(refreshToken)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * Null means the MFA state is unknown because the request failed, and must not be read as
     * false.
     */
    suspend fun isMfaEnabled(accessToken: String, customerId: WebCustomerId, clientId: String): Boolean? {
        val service = garminAccountServiceFactory.create(urlFactory.garminServicesBaseUrl())
        return when (val response = service.isMfaEnabled(accessToken, customerId, clientId)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }
}

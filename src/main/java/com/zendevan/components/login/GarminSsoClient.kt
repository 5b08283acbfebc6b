/*
 * Wraps GarminSsoService for callers that only want a result or null. Each method builds a service
 * for the SSO base URL and makes one call. It collapses error responses and thrown exceptions
 * alike to null, so callers cannot tell the failure kinds apart.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.ItServiceUrlServiceTicket
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.earthmate.sync.models.SsoServiceTokenModel

class GarminSsoClient internal constructor(
    private val garminSsoServiceFactory: GarminSsoService.Factory,
    private val urlFactory: UrlFactory
) {
    suspend fun login(
        loginToken: String?,
        serviceUrl: String?
    ): ItServiceUrlServiceTicket? {
        // Uses create rather than createCached, so a new Retrofit service is built on each call.
        val service = garminSsoServiceFactory.create(urlFactory.ssoBaseUrl())
        return when (val response = service.login(loginToken, serviceUrl)) {
            is HttpClientResponse.Error -> null
            is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    suspend fun requestToken(
        username: String?,
        password: String?,
        accessToken: String?,
        guid: String?,
        appId: String?,
        serviceUrl: String?,
        mfaToken: String?,
        version: String?,
    ): SsoServiceTokenModel? {
        val service = garminSsoServiceFactory.create(urlFactory.ssoBaseUrl())
        // Arguments go through unchanged, in the same order as the service method's parameters.
        return when (val response = service.requestToken(username, password, accessToken, guid, appId, serviceUrl, mfaToken, version)) {
            is HttpClientResponse.Error -> null
            is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }
}

/*
 * Adapts the Retrofit SsoService to GarminSsoService by executing each call synchronously and
 * sorting the outcome into HttpClientResponse. A thrown error becomes Exception, and a successful
 * response with a body becomes Success. A failing status, or a successful response without a body
 * such as a 204, goes through toError.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.ItServiceUrlServiceTicket
import com.zendevan.components.login.util.toError
import com.zendevan.components.web.SsoService
import com.zendevan.earthmate.sync.models.SsoServiceTokenModel

internal class GarminSsoServiceImpl(
    private val ssoService: SsoService
) : GarminSsoService {
    override suspend fun login(
        loginToken: String?,
        serviceUrl: String?
    ): HttpClientResponse<ItServiceUrlServiceTicket> {
        val response = try {
            ssoService.login(loginToken, serviceUrl).execute()
        } catch (e: Throwable) {
            return HttpClientResponse.Exception(e)
        }
        if (response.isSuccessful) {
            val data = response.body()
            return if (data != null) HttpClientResponse.Success(data)
            else response.toError()
        } else {
            return response.toError()
        }
    }

    override suspend fun requestToken(
        username: String?,
        password: String?,
        accessToken: String?,
        guid: String?,
        appId: String?,
        serviceUrl: String?,
        mfaToken: String?,
        version: String?,
    ): HttpClientResponse<SsoServiceTokenModel> {
        val response = try {
            // Username and password move to the end of this call. Every argument is a String?, so
            // a swapped position against SsoService.requestToken's parameters would still compile.
            ssoService.requestToken(accessToken, guid, appId, serviceUrl, mfaToken, version, username, password).execute()
        } catch (e: Throwable) {
            return HttpClientResponse.Exception(e)
        }
        if (response.isSuccessful) {
            val data = response.body()
            return if (data != null) HttpClientResponse.Success(data)
            else response.toError()
        } else {
            return response.toError()
        }
    }
}

/*
 * Adapts the Retrofit call into an HttpClientResponse. A successful response with a body becomes
 * Success, an unsuccessful response or one with a null body goes through toError, and anything
 * thrown by the call becomes Exception.
 */
package com.zendevan.components.web.exploresync

import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.WebMapShareInfo
import com.zendevan.components.login.util.toError
import retrofit2.Response

internal class ExploreSyncServiceImpl(
    private val exploreSyncRetrofitService: ExploreSyncRetrofitService
) : ExploreSyncService {

    override suspend fun getMapShareInfo(
        accessToken: String,
        clientId: String
    ): HttpClientResponse<WebMapShareInfo> =
        runCatching {
            exploreSyncRetrofitService.getMapShareInfo(
                accessToken, clientId
            )
        }
            .map { response: Response<WebMapShareInfo> ->
                if (response.isSuccessful) {
                    val productInfo: WebMapShareInfo? = response.body()
                    // A successful status with no body, such as 204, is reported as an error, not
                    // as Success.
                    if (productInfo != null) {
                        HttpClientResponse.Success(productInfo)
                    } else {
                        response.toError()
                    }
                } else {
                    response.toError()
                }
            }
            .getOrElse { e ->
                HttpClientResponse.Exception(e)
            }
}

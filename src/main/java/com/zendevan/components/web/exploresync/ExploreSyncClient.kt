/*
 * Fetches the current user's map share info for a given base URL and collapses the service's
 * HttpClientResponse into the data on success, or null on any error or exception.
 */
package com.zendevan.components.web.exploresync

import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.login.util.WebMapShareInfo

internal class ExploreSyncClient(
    private val exploreSyncServiceServiceFactory: ExploreSyncService.Factory,
    private val urlFactory: UrlFactory
) {
    /**
     * Each call builds a new service through createService, using the explore sync URL derived
     * from baseUrl.
     */
    suspend fun getMapShareInfo(
        accessToken: String,
        clientId: String,
        baseUrl: String
    ) = exploreSyncServiceServiceFactory
        .createService(urlFactory.exploreSyncServicesBaseUrl(baseUrl))
        .getMapShareInfo(accessToken, clientId)
        .let { response: HttpClientResponse<WebMapShareInfo> ->
            when (response) {
                is HttpClientResponse.Success -> response.data as WebMapShareInfo?
                is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            }
        }
}

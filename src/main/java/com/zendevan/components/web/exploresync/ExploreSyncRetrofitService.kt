/*
 * Retrofit endpoint that reads map share info. It sends the access token and client ID as headers
 * and returns the raw Response.
 */
package com.zendevan.components.web.exploresync

import com.zendevan.components.login.util.WebMapShareInfo
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header

interface ExploreSyncRetrofitService {

    @GET("/V2/Sync/User/GetMapShareInfo")
    suspend fun getMapShareInfo(
        @Header("Authorization") accessToken: String,
        @Header("x-garmin-client-id") clientId: String
    ): Response<WebMapShareInfo>
}

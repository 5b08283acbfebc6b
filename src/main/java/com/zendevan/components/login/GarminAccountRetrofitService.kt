/*
 * Declares the Retrofit endpoints for OAuth token exchange, token detail lookups and the MFA
 * status query. The token calls are form-encoded POSTs, and one token endpoint serves several
 * flows through the grant_type field. The MFA check is a GET that sends the client id and access
 * token as headers.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.AccessTokenInfoResponse
import com.zendevan.components.login.util.GarminAccountAccessTokenResponse
import com.zendevan.components.login.util.IsMfaEnabledResponse
import com.zendevan.components.login.util.RefreshTokenInfoResponse
import com.zendevan.components.login.util.WebCustomerId
import okhttp3.HttpUrl
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Used as the header name that carries the access token in isMfaEnabled.
 */
const val ACCESS_TOKEN = "AccessToken"
const val BASIC_AUTH = "BasicAuth"

interface GarminAccountRetrofitService {
    @FormUrlEncoded
    @Headers(
        "Accept-Encoding: en_US",
        "Accept-Charset: UTF-8",
    )
    @POST("api/oauth/token")
    suspend fun getAccessToken(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("refresh_token") refreshToken: String? = null,
        @Field("service_ticket") serviceTicket: String? = null,
        @Field("service_url") serviceUrl: HttpUrl? = null,
        @Field("connect_access_token") connectAccessToken: String? = null,
        @Field("access_token") accessToken: String? = null,
        @Field("jwt") jwt: Boolean,
    ): Response<GarminAccountAccessTokenResponse>

    @FormUrlEncoded
    @Headers(
        "Accept-Encoding: en_US",
        "Accept-Charset: UTF-8",
    )
    /**
     * The leading slash makes this path and the refresh-token one resolve from the host root and
     * ignore any path on the base URL, unlike the relative token and MFA paths.
     */
    @POST("/api/oauth/tokeninfodetail")
    suspend fun getAccessTokenInfo(
        @Field("access_token") accessToken: String,
    ): Response<AccessTokenInfoResponse>

    @FormUrlEncoded
    @Headers(
        "Accept-Encoding: en_US",
        "Accept-Charset: UTF-8",
    )
    @POST("/api/oauth/refreshtokeninfodetail")
    suspend fun getRefreshTokenInfo(
        @Field("refresh_token") refreshToken: String,
    ): Response<RefreshTokenInfoResponse>

    /**
     * The customerId is placed into the URL path, and the result arrives as IsMfaEnabledResponse
     * rather than a plain Boolean.
     */
    @GET("accountProcessServices/mfaLoginInfo/{customerId}/isMFAEnabled")
    suspend fun isMfaEnabled(
        @Path("customerId") customerId: WebCustomerId,
        @Header("x-garmin-client-id") clientId: String,
        @Header(ACCESS_TOKEN) accessToken: String,
    ): Response<IsMfaEnabledResponse>
}

/*
 * Declares the suspend calls for account access tokens, token info and MFA status, plus a factory
 * that builds them over Retrofit with Moshi JSON conversion. Each call returns an
 * HttpClientResponse, so callers branch on the result instead of catching errors. The factory
 * either builds a fresh service for a base URL or reuses the one held in its single cache slot.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.AccessTokenInfoResponse
import com.zendevan.components.login.util.CacheableServiceFactory
import com.zendevan.components.login.util.CachedService
import com.zendevan.components.login.util.GarminAccountAccessTokenResponse
import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.RefreshTokenInfoResponse
import com.zendevan.components.login.util.ServiceWithUrl
import com.zendevan.components.login.util.WebCustomerId
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create

internal interface GarminAccountService {
    /**
     * The cache slot and call factory live as long as this factory instance. The default call
     * factory is a new OkHttpClient for each factory.
     */
    class Factory(
        private val okhttpCallFactory: Call.Factory = OkHttpClient()
    ) : CacheableServiceFactory<GarminAccountService> {
        private val cachedService = CachedService<GarminAccountService>()

        /**
         * Builds a new Moshi, Retrofit and GarminAccountRetrofitService on every call and never
         * reads or writes the cache, so callers that want reuse must go through createCached.
         */
        internal fun create(baseUrl: HttpUrl): GarminAccountService {
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

            val retrofit = Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()

            val service = retrofit.create<GarminAccountRetrofitService>()

            return GarminAccountServiceImpl(service)
        }

        override fun createCached(baseUrl: HttpUrl): GarminAccountService {
            // If the held entry yields no service for this base URL, a new service is created and
            // stored, replacing the old entry. With only one slot, alternating between two base
            // URLs rebuilds the service each time.
            return cachedService.cachedService.get()?.serviceMatchingBaseUrl(baseUrl) ?: create(baseUrl).also {
                cachedService.cachedService.lazySet(ServiceWithUrl(baseUrl, it))
            }
        }
    }

    suspend fun getAccessTokenInfo(accessToken: String): HttpClientResponse<AccessTokenInfoResponse>

    suspend fun getRefreshTokenInfo(refreshToken: String): HttpClientResponse<RefreshTokenInfoResponse>

    suspend fun getAccessToken(
        clientId: String,
        ticket: String,
        serviceUrl: HttpUrl
    ): HttpClientResponse<GarminAccountAccessTokenResponse>

    suspend fun refreshAccessToken(
        clientId: String,
        refreshToken: String,
    ): HttpClientResponse<GarminAccountAccessTokenResponse>

    suspend fun getAccessTokenFromIt(
        clientId: String,
        accessToken: String,
    ): HttpClientResponse<GarminAccountAccessTokenResponse>

    suspend fun getAccessTokenFromOAuth1(
        clientId: String,
        accessToken: String,
    ): HttpClientResponse<GarminAccountAccessTokenResponse>

    suspend fun getAccessTokenFromDiOAuth2(
        clientId: String,
        accessToken: String,
    ): HttpClientResponse<GarminAccountAccessTokenResponse>

    suspend fun isMfaEnabled(
        accessToken: String,
        customerId: WebCustomerId,
        clientId: String,
    ): HttpClientResponse<Boolean>
}

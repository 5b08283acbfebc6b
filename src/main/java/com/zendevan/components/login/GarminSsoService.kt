/*
 * Declares the SSO login and token-request calls and a factory that builds them over Retrofit's
 * SsoService. Response bodies are offered to JsonInsideHtmlConverterFactory first and then to
 * Moshi. GarminSsoServiceImpl wraps each result in HttpClientResponse. The factory keeps one
 * cached service tied to the base URL it was built for.
 */
package com.zendevan.components.login

import com.zendevan.components.login.util.CacheableServiceFactory
import com.zendevan.components.login.util.CachedService
import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.ItServiceUrlServiceTicket
import com.zendevan.components.login.util.JsonInsideHtmlConverterFactory
import com.zendevan.components.login.util.ServiceWithUrl
import com.zendevan.components.web.SsoService
import com.zendevan.earthmate.sync.models.SsoServiceTokenModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create

internal interface GarminSsoService {
    class Factory(
        private val okhttpCallFactory: Call.Factory = OkHttpClient()
    ) : CacheableServiceFactory<GarminSsoService> {
        private val cachedService = CachedService<GarminSsoService>()

        internal fun create(baseUrl: HttpUrl): GarminSsoService {
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

            // Retrofit asks converter factories in the order they were added and uses the first
            // that accepts a type. So the HTML-wrapped JSON factory must stay ahead of Moshi,
            // which takes any type.
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
            .addConverterFactory(JsonInsideHtmlConverterFactory())
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .callFactory(okhttpCallFactory)
                .build()

            val service = retrofit.create<SsoService>()

            return GarminSsoServiceImpl(service)
        }

        override fun createCached(baseUrl: HttpUrl): GarminSsoService {
            // Reuses the held service when it matches this base URL. Otherwise it builds and
            // stores a new one, overwriting the single slot.
            return cachedService.cachedService.get()?.serviceMatchingBaseUrl(baseUrl) ?: create(baseUrl).also {
                cachedService.cachedService.lazySet(ServiceWithUrl(baseUrl, it))
            }
        }
    }

    suspend fun login(
        loginToken: String?,
        serviceUrl: String?,
    ): HttpClientResponse<ItServiceUrlServiceTicket>

    suspend fun requestToken(
        username: String?,
        password: String?,
        accessToken: String?,
        guid: String?,
        appId: String?,
        serviceUrl: String?,
        mfaToken: String?,
        version: String?,
    ): HttpClientResponse<SsoServiceTokenModel>
}

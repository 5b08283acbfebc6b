/*
 * Declares the subscription web API (device availability by IMEI, validation of a device ID with
 * an auth code, and device lookup by IMEI) and a factory that builds Retrofit-backed
 * implementations of it. The factory configures Moshi with Kotlin reflection adapters and RFC 3339
 * dates, plugs it and the injected OkHttp call factory into Retrofit, and wraps the generated
 * SubscriptionsRetrofitService in SubscriptionsServiceImpl. createCached holds a single
 * URL-and-service pair in shared state and falls back to createService when that pair yields
 * nothing.
 */
package com.zendevan.components.web.uac

import com.zendevan.components.login.util.CacheableServiceFactory
import com.zendevan.components.login.util.CachedService
import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.ServiceWithUrl
import com.zendevan.components.web.uac.models.DeviceAvailabilityModel
import com.zendevan.components.web.uac.models.FindByDeviceIdentifierModel
import com.zendevan.components.web.uac.models.ValidateModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Call
import okhttp3.HttpUrl
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.Date

interface SubscriptionsService {
    suspend fun getDeviceAvailability(bearerAuth: String, imei: String): HttpClientResponse<DeviceAvailabilityModel>

    suspend fun validate(bearerAuth: String, deviceId: String, authCode: String): HttpClientResponse<ValidateModel>

    suspend fun getFindByDeviceIdentifier(bearerAuth: String, imei: String): HttpClientResponse<List<FindByDeviceIdentifierModel>>

    class Factory(private val okHttpCallFactory: Call.Factory) : CacheableServiceFactory<SubscriptionsService> {

        private val cachedService = CachedService<SubscriptionsService>()

        // Builds a new Moshi, Retrofit and service on every call; the date adapter is wrapped
        // nullSafe so a JSON null becomes a null Date.
        fun createService(baseUrl: HttpUrl): SubscriptionsService {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
                .build()
            val retrofit = Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .baseUrl(baseUrl)
                .callFactory(okHttpCallFactory)
                .build()
            return SubscriptionsServiceImpl(retrofit.create(SubscriptionsRetrofitService::class.java))
        }

        override fun createCached(baseUrl: HttpUrl): SubscriptionsService {
            // Reuse the cached service only while it was built for the same base URL.
            val serviceWithUrl = cachedService.cachedService.get()
            // When nothing is cached yet or serviceMatchingBaseUrl returns null, a fresh service
            // is built and stored with its URL, replacing any earlier pair.
            return serviceWithUrl?.serviceMatchingBaseUrl(baseUrl) ?: createService(baseUrl).also {
                cachedService.cachedService.lazySet(ServiceWithUrl(baseUrl, it))
            }
        }
    }
}

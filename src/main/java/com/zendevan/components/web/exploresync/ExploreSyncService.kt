/*
 * Defines the map share info contract and a factory that builds Retrofit implementations of it
 * backed by Moshi. createService builds a fresh Moshi and Retrofit stack on every call and wraps
 * it in ExploreSyncServiceImpl. createCached reuses the last service it built when the base URL
 * matches, and otherwise builds and stores a new one. A custom adapter maps BannerState to and
 * from its enum ordinal instead of its name.
 */
package com.zendevan.components.web.exploresync

import com.zendevan.components.login.util.CacheableServiceFactory
import com.zendevan.components.login.util.CachedService
import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.ServiceWithUrl
import com.zendevan.components.login.util.WebMapShareInfo
import com.zendevan.earthmate.sync.models.SimplifiedBannerState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Call
import okhttp3.HttpUrl
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.Date

interface ExploreSyncService {
    class Factory(private val okhttpCallFactory: Call.Factory) : CacheableServiceFactory<ExploreSyncService> {

        /**
         * Holds the last service that createCached built, paired with the base URL it was built
         * for.
         */
        private val cachedService = CachedService<ExploreSyncService>()

        fun createService(baseUrl: HttpUrl): ExploreSyncService {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
                // BannerState is serialized as its ordinal
                .add(SimplifiedBannerState.BannerState::class.java, object : JsonAdapter<SimplifiedBannerState.BannerState>() {
                    override fun toJson(writer: JsonWriter, value: SimplifiedBannerState.BannerState?) {
                        // A null value is written as JSON null because the ordinal expression is
                        // then null.
                        writer.value(value?.ordinal)
                    }

                    override fun fromJson(reader: JsonReader): SimplifiedBannerState.BannerState {
                        val ordinal = reader.nextInt()
                        // An ordinal with no matching constant falls back to the last constant;
                        // for example, with four constants, ordinal 99 yields the fourth.
                        return SimplifiedBannerState.BannerState.values().find { it.ordinal == ordinal }
                            ?: SimplifiedBannerState.BannerState.values().last()
                    }
                })
                .build()
            val retrofit = Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()
            return ExploreSyncServiceImpl(retrofit.create(ExploreSyncRetrofitService::class.java))
        }

        override fun createCached(baseUrl: HttpUrl): ExploreSyncService {
            // The stored service is reused only if the stored entry yields one for this baseUrl;
            // on an empty store or a mismatch, a new service is built and replaces the stored
            // entry.
            return cachedService.cachedService.get()?.serviceMatchingBaseUrl(baseUrl)
                ?: createService(baseUrl).also { createdService ->
                    cachedService
                        .cachedService
                        .lazySet(ServiceWithUrl(baseUrl, createdService))
                }
        }
    }

    /**
     * Entry point that returns the current MapShareInfo for the current user.
     *
     * @param clientId Required client ID
     */
    suspend fun getMapShareInfo(
        accessToken: String,
        clientId: String
    ): HttpClientResponse<WebMapShareInfo>
}

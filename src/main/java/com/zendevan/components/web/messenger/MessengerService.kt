/*
 * Declares the messenger web API as suspending calls that each return their payload wrapped in
 * HttpClientResponse, plus the factory that builds an implementation. Factory.create sets up a
 * Moshi instance with an RFC 3339 date adapter and ordinal-based adapters for five enums. It hands
 * that instance to a Retrofit converter that sends requests through the supplied OkHttp call
 * factory, then wraps the generated MessengerRetrofitService in MessengerServiceImpl. createCached
 * keeps the last built service, together with its base URL, in a CachedService field shared by all
 * calls on one Factory, so repeated requests for the same host reuse one instance.
 */
package com.zendevan.components.web.messenger

import com.zendevan.components.login.util.CacheableServiceFactory
import com.zendevan.components.login.util.CachedService
import com.zendevan.components.login.util.ServiceWithUrl
import com.zendevan.components.login.util.CheckInResponse
import com.zendevan.components.login.util.EmailOptInResponse
import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.SurveyActivityResponse
import com.zendevan.components.login.util.UpdateCheckInRequest
import com.zendevan.components.presets.MessengerServiceImpl
import com.zendevan.components.web.messenger.models.DeviceDisplayInformation
import com.zendevan.components.web.messenger.models.DisplayInformationRequest
import com.zendevan.components.web.messenger.models.RmaSwapOptions
import com.zendevan.components.web.messenger.models.SubscriptionDataUseModel
import com.zendevan.components.web.messenger.models.SubscriptionInfoModel
import com.zendevan.components.web.messenger.models.UserJobStatus
import com.zendevan.earthmate.sync.models.GCUserProfile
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
import java.util.Locale

interface MessengerService {
    /**
     * Every call takes the bearer token as a parameter, so the service itself holds no session
     * state and the caller supplies the token each time.
     */
    suspend fun getCheckins(bearerToken: String): HttpClientResponse<List<CheckInResponse>>
    suspend fun getUsesCheckIns(bearerToken: String): HttpClientResponse<Boolean>
    suspend fun getEnableOrUpdateCheckinsJobStatus(bearerToken: String, usesCheckIns: Boolean): HttpClientResponse<Int>
    suspend fun enableCheckIns(bearerToken: String, locale: Locale): HttpClientResponse<Int>
    suspend fun deviceDisplayInformation(bearerToken: String, checkInRequest: DisplayInformationRequest): HttpClientResponse<List<DeviceDisplayInformation>>
    suspend fun rmaSwapOptions(bearerToken: String, lastActiveTime: Long): HttpClientResponse<RmaSwapOptions>
    suspend fun updateCheckins(bearerToken: String, updatedCheckInRequest: UpdateCheckInRequest): HttpClientResponse<Int>
    suspend fun getFavoriteActivities(bearerToken: String): HttpClientResponse<List<SurveyActivityResponse>>
    suspend fun setFavoriteActivities(bearerToken: String, activities: List<SurveyActivityResponse>): HttpClientResponse<Unit>
    suspend fun getGarminConnectUserProfile(bearerToken: String): HttpClientResponse<GCUserProfile>
    suspend fun getEmailOptIn(bearerToken: String): HttpClientResponse<EmailOptInResponse>
    suspend fun setEmailOptIn(bearerToken: String, isEmailOptIn: Boolean): HttpClientResponse<EmailOptInResponse>
    /**
     * The last five calls also take a specUrl, in addition to the base URL the factory was built
     * with.
     */
    suspend fun getSubscriptionDataUse(bearerToken: String, specUrl: String): HttpClientResponse<SubscriptionDataUseModel>
    suspend fun getSubscriptionInfo(bearerToken: String, specUrl: String): HttpClientResponse<SubscriptionInfoModel>
    suspend fun getSimplifiedBannerState(bearerToken: String, specUrl: String): HttpClientResponse<SimplifiedBannerState>
    suspend fun getIsNormalUser(bearerToken: String, specUrl: String): HttpClientResponse<Boolean>
    suspend fun getUserJobStatuses(bearerToken: String, specUrl: String): HttpClientResponse<List<UserJobStatus>>

    /**
     * Every service this factory builds shares the injected call factory. One Factory owns one
     * cache slot, so services for different base URLs replace each other in it.
     */
    class Factory(private val okhttpCallFactory: Call.Factory) : CacheableServiceFactory<MessengerService> {
        private val cachedService = CachedService<MessengerService>()

        // Enums are exchanged by ordinal; an unknown ordinal falls back to the last entry.
        fun create(baseUrl: HttpUrl): MessengerService {
            // Dates are read and written as RFC 3339 strings. nullSafe lets a JSON null map to a
            // null Date instead of reaching the adapter.
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
                .add(SimplifiedBannerState.BannerState::class.java, object : JsonAdapter<SimplifiedBannerState.BannerState>() {
                    override fun fromJson(reader: JsonReader): SimplifiedBannerState.BannerState? {
                        // nextInt expects a numeric token. For an enum with three entries, an id
                        // of 1 yields the second entry, while 7 or -1 matches no ordinal and
                        // yields the third.
                        val id = reader.nextInt()

                        return SimplifiedBannerState.BannerState.values().firstOrNull { it.ordinal == id }
                            ?: SimplifiedBannerState.BannerState.values().last()
                    }

                    override fun toJson(writer: JsonWriter, value: SimplifiedBannerState.BannerState?) {
                        // A null value writes JSON null; otherwise the ordinal is written.
                        // Reordering an enum's entries therefore changes its wire values in both
                        // directions.
                        writer.value(value?.ordinal)
                    }
                })
                .add(SubscriptionInfoModel.RiskOrByte::class.java, object : JsonAdapter<SubscriptionInfoModel.RiskOrByte>() {
                    override fun fromJson(reader: JsonReader): SubscriptionInfoModel.RiskOrByte? {
                        val id = reader.nextInt()

                        // This uses the same lookup as the banner state adapter. Appending an
                        // entry to this enum changes which entry unknown ids fall back to, because
                        // the fallback is always the last one.
                        return SubscriptionInfoModel.RiskOrByte.values().firstOrNull { it.ordinal == id }
                            ?: SubscriptionInfoModel.RiskOrByte.values().last()
                    }

                    override fun toJson(writer: JsonWriter, value: SubscriptionInfoModel.RiskOrByte?) {
                        writer.value(value?.ordinal)
                    }
                })
                .add(SubscriptionInfoModel.EnterpriseOrConsumer::class.java, object : JsonAdapter<SubscriptionInfoModel.EnterpriseOrConsumer>() {
                    override fun fromJson(reader: JsonReader): SubscriptionInfoModel.EnterpriseOrConsumer? {
                        val id = reader.nextInt()

                        // An id beyond the declared entries does not fail. It silently becomes the
                        // last entry, so that entry also stands for any value the server adds
                        // later.
                        return SubscriptionInfoModel.EnterpriseOrConsumer.values().firstOrNull { it.ordinal == id }
                            ?: SubscriptionInfoModel.EnterpriseOrConsumer.values().last()
                    }

                    override fun toJson(writer: JsonWriter, value: SubscriptionInfoModel.EnterpriseOrConsumer?) {
                        writer.value(value?.ordinal)
                    }
                })
                .add(UserJobStatus.JobStatus::class.java, object : JsonAdapter<UserJobStatus.JobStatus>() {
                    override fun fromJson(reader: JsonReader): UserJobStatus.JobStatus? {
                        val id = reader.nextInt()

                        // Job statuses decode the same way, so a status id the app does not know
                        // reads as the final JobStatus entry.
                        return UserJobStatus.JobStatus.values().firstOrNull { it.ordinal == id }
                            ?: UserJobStatus.JobStatus.values().last()
                    }

                    override fun toJson(writer: JsonWriter, value: UserJobStatus.JobStatus?) {
                        writer.value(value?.ordinal)
                    }
                })
                .add(UserJobStatus.ActivityType::class.java, object : JsonAdapter<UserJobStatus.ActivityType>() {
                    override fun fromJson(reader: JsonReader): UserJobStatus.ActivityType? {
                        val id = reader.nextInt()

                        // Activity types follow the same ordinal rule, with the final ActivityType
                        // entry covering any unknown id.
                        return UserJobStatus.ActivityType.values().firstOrNull { it.ordinal == id }
                            ?: UserJobStatus.ActivityType.values().last()
                    }

                    override fun toJson(writer: JsonWriter, value: UserJobStatus.ActivityType?) {
                        writer.value(value?.ordinal)
                    }
                })
                .build()
            // Requests go through the injected call factory rather than a client built here, so
            // whatever configuration that factory carries applies to every request.
            val retrofit = Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .baseUrl(baseUrl)
                .callFactory(okhttpCallFactory)
                .build()
            // Retrofit generates the HTTP calls from the MessengerRetrofitService declarations.
            // Callers of this interface receive that generated object wrapped in
            // MessengerServiceImpl.
            val messengerRetrofitService = retrofit.create(MessengerRetrofitService::class.java)
            return MessengerServiceImpl(messengerRetrofitService)
        }

        // Reuses the cached service while the base URL is unchanged.
        override fun createCached(baseUrl: HttpUrl): MessengerService {
            val cachedService = this.cachedService
            // serviceMatchingBaseUrl yields null when the stored entry was built for a different
            // URL. If there is no entry or the URL does not match, a fresh service is built and
            // stored, replacing the previous one.
            return cachedService.cachedService.get()?.serviceMatchingBaseUrl(baseUrl)
                ?: create(baseUrl).also {
                    // The new service is stored with the URL it was built for, so the next call
                    // can compare against that URL.
                    cachedService.cachedService.lazySet(ServiceWithUrl(baseUrl, it))
                }
        }
    }
}

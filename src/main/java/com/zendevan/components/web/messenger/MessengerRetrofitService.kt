/*
 * Declares the Retrofit endpoints for device display info, check-ins, email opt-in, survey
 * activity preferences, subscriptions, job statuses, user profile and device swap options. Every
 * call sends the token as the Authorization header plus a fixed Api-Version header, and returns
 * the raw Response for callers to check. Paths with a leading slash resolve from the host root,
 * while paths without one are appended to the base URL's path.
 */
package com.zendevan.components.web.messenger

import com.zendevan.components.login.util.CheckInResponse
import com.zendevan.components.login.util.EmailOptInResponse
import com.zendevan.components.login.util.SurveyActivityResponse
import com.zendevan.components.login.util.UpdateCheckInRequest
import com.zendevan.components.web.messenger.models.DeviceDisplayInformation
import com.zendevan.components.web.messenger.models.DisplayInformationRequest
import com.zendevan.components.web.messenger.models.RmaSwapOptions
import com.zendevan.components.web.messenger.models.SubscriptionDataUseModel
import com.zendevan.components.web.messenger.models.SubscriptionInfoModel
import com.zendevan.components.web.messenger.models.UserJobStatus
import com.zendevan.earthmate.sync.models.GCUserProfile
import com.zendevan.earthmate.sync.models.SimplifiedBannerState
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MessengerRetrofitService {

    companion object {
        private const val API_VERSION = "1.0"
        private const val API_VERSION_HEADER = "Api-Version: $API_VERSION"
    }

    /**
     * Sends DisplayInformationRequest as the body; the reply is a list, so it may hold several
     * entries or none.
     */
    @POST("/Device/DisplayInformation")
    @Headers(API_VERSION_HEADER)
    suspend fun displayInformation(
        @Header("Authorization") accessToken: String,
        @Body deviceDisplayInformation: DisplayInformationRequest
    ): Response<List<DeviceDisplayInformation>>

    /**
     * A POST whose only input besides the token is the languageCode query parameter; the result
     * comes back as a bare Int.
     */
    @POST("Users/EnableAndCreateCheckIns")
    @Headers(API_VERSION_HEADER)
    suspend fun enableAndCreateCheckIns(
        @Header("Authorization") accessToken: String,
        @Query("languageCode") languageCode: String
    ): Response<Int>

    //Get the list of CheckIns.
    @GET("CheckIn/GetCheckIns")
    @Headers(API_VERSION_HEADER)
    suspend fun getCheckIns(
        @Header("Authorization") accessToken: String
    ): Response<List<CheckInResponse>>

    //Get the email opt-in preference.
    @GET("/EmailPreference/GetEmailOptIn")
    @Headers(API_VERSION_HEADER)
    suspend fun getEmailOptIn(
        @Header("Authorization") accessToken: String
    ): Response<EmailOptInResponse>

    //Get the status of the job to enable/disable checkins.
    @GET("Job/GetEnableOrUpdateCheckInsMBTAJobStatus")
    @Headers(API_VERSION_HEADER)
    suspend fun getEnableOrUpdateCheckInsMBTAJobStatus(
        @Header("Authorization") accessToken: String,
        @Query("enableCheckIns") enableCheckIns: Boolean
    ): Response<Int>

    //Get list of preferred Activity types related to Surveys.
    @GET("SurveyActivityPreference/GetByUser")
    @Headers(API_VERSION_HEADER)
    suspend fun getFavoriteActivities(
        @Header("Authorization") accessToken: String
    ): Response<List<SurveyActivityResponse>>

    /**
     * Retrofit always receives a value for forceCacheRequest, so callers that omit it still send
     * forceCacheRequest=true.
     */
    @GET("Users/GetGarminConnectUserProfile")
    @Headers(API_VERSION_HEADER)
    suspend fun getGarminConnectUserProfile(
        @Header("Authorization") accessToken: String,
        @Query("forceCacheRequest") forceCacheRequest: Boolean = true,
    ): Response<GCUserProfile>

    /**
     * Uses the lowercase imei query key, unlike the subscription calls, which use IMEI; query keys
     * are sent exactly as written.
     */
    @GET("/Device/ShowLoginPrompt")
    @Headers(API_VERSION_HEADER)
    suspend fun getIsNormalUser(
        @Header("Authorization") accessToken: String,
        @Query("imei") imei: String
    ): Response<Boolean>

    /**
     * Retrieve SimplifiedBannerState for the given IMEI.
     *
     * @param accessToken: Authorization header for the user.
     * @param imei: IMEI to query.
     */
    @GET("Subscription/SimplifiedBannerState")
    @Headers(API_VERSION_HEADER)
    suspend fun getSimplifiedBannerState(
        @Header("Authorization") accessToken: String,
        @Query("IMEI") imei: String
    ): Response<SimplifiedBannerState>

    /**
     * Shares the IMEI query key with the banner state and subscription info calls, but its
     * relative path keeps the base URL's path prefix.
     */
    @GET("Subscription/DataUse")
    @Headers(API_VERSION_HEADER)
    suspend fun getSubscriptionDataUse(
        @Header("Authorization") accessToken: String,
        @Query("IMEI") imei: String
    ): Response<SubscriptionDataUseModel>

    //Get Subscription Info
    @GET("/Subscription/SubscriptionInfo")
    @Headers(API_VERSION_HEADER)
    suspend fun getSubscriptionInfo(
        @Header("Authorization") accessToken: String,
        @Query("IMEI") imei: String
    ): Response<SubscriptionInfoModel>

    /**
     * referenceId fills the {referenceId} path segment, and Retrofit URL-encodes it because
     * encoded is not set.
     */
    @GET("/Job/GetUserJobStatuses/{referenceId}")
    @Headers(API_VERSION_HEADER)
    suspend fun getUserJobStatuses(
        @Header("Authorization") accessToken: String,
        @Path("referenceId") referenceId: String
    ): Response<List<UserJobStatus>>

    /**
     * Takes nothing beyond the token, so the result depends only on the Authorization header.
     */
    @GET("Users/UsesCheckIns")
    @Headers(API_VERSION_HEADER)
    suspend fun getUsesCheckIns(
        @Header("Authorization") accessToken: String,
    ): Response<Boolean>

    //API to get information about options for swaping a device with an RMA
    @GET("/RMA/RMASwapOptions")
    @Headers(API_VERSION_HEADER)
    suspend fun rmaSwapOptions(
        @Header("Authorization") accessToken: String,
        @Query("targetIMEI") targetImei: String
    ): Response<RmaSwapOptions>

    /**
     * A POST with no body that carries optIn as a query parameter and returns the resulting opt-in
     * response.
     */
    @POST("/EmailPreference/SetEmailOptIn")
    @Headers(API_VERSION_HEADER)
    suspend fun setEmailOptIn(
        @Header("Authorization") accessToken: String,
        @Query("optIn") optIn: Boolean
    ): Response<EmailOptInResponse>

    //This API is used to set user survey activity preferences.
    @PUT("SurveyActivityPreference/BulkUpsert")
    @Headers(API_VERSION_HEADER)
    suspend fun setFavoriteActivities(
        @Header("Authorization") accessToken: String,
        @Body activities: List<SurveyActivityResponse>
    ): Response<Unit>

    /**
     * The whole UpdateCheckInRequest goes in the body, and the result is a bare Int, as with the
     * other check-in calls.
     */
    @PUT("CheckIn/UpdateCheckIn")
    @Headers(API_VERSION_HEADER)
    suspend fun updateCheckIn(
        @Header("Authorization") accessToken: String,
        @Body checkIns: UpdateCheckInRequest
    ): Response<Int>
}

/*
 * Declares the subscriber device endpoints as a Retrofit interface whose implementation Retrofit
 * generates. Each call sends a JSON Accept header, the API version header and the bearer token in
 * Authorization. Results come back as Response wrappers, so the caller checks the status and body
 * itself.
 */
package com.zendevan.components.web.uac

import com.zendevan.components.web.uac.models.DeviceAvailabilityModel
import com.zendevan.components.web.uac.models.FindByDeviceIdentifierModel
import com.zendevan.components.web.uac.models.ValidateModel
import com.zendevan.libcore.LocaleUtils

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface SubscriptionsRetrofitService {

    companion object {
        const val AUTHORIZATION = "Authorization"
        /**
         * Default value for both the availability resourceType and the validate deviceIdType.
         */
        const val IMEI_RESOURCE_TYPE = "IMEI"

        private const val API_VERSION = "1.0"
        private const val API_VERSION_HEADER = "Api-Version: $API_VERSION"
    }

    /**
     * Because resourceType has a default before resourceValue, callers pass resourceValue by name.
     */
    @Headers("Accept: application/json", API_VERSION_HEADER)
    @GET("/subscriber/device/availability")
    suspend fun getDeviceAvailability(
        @Header(AUTHORIZATION) bearerAuth: String,
        @Query("resourceType") resourceType: String = IMEI_RESOURCE_TYPE,
        @Query("resourceValue") resourceValue: String
    ): Response<DeviceAvailabilityModel>

    /**
     * The locale default is evaluated on each call, so the current default language tag is sent.
     */
    @Headers("Accept: application/json", API_VERSION_HEADER)
    @GET("/subscriber/device/validate")
    suspend fun validate(
        @Header(AUTHORIZATION) bearerAuth: String,
        @Query("deviceId") deviceId: String,
        @Query("authCode") authCode: String,
        @Query("deviceIdType") deviceIdType: String = IMEI_RESOURCE_TYPE,
        @Query("locale") locale: String = LocaleUtils.getDefaultLanguageTag()
    ): Response<ValidateModel>

    /**
     * Retrofit leaves out query parameters whose value is null, so by default only IMEI is sent.
     */
    @Headers("Accept: application/json", API_VERSION_HEADER)
    @GET("/subscriber/device/findbydeviceidentifier")
    suspend fun findByDeviceIdentifier(
        @Header(AUTHORIZATION) accessToken: String,
        @Query("IMEI") imei: String,
        @Query("unitId") unitID: String? = null,
        @Query("serialNumber") serialNumber: String? = null,
        @Query("IMSI") imsi: String? = null
    ): Response<List<FindByDeviceIdentifierModel>>
}

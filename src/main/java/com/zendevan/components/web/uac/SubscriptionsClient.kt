/*
 * Turns subscription service calls into nullable models for callers, with fixed models for a few
 * known failures. Each method builds a fresh service from the factory using the subscriptions base
 * URL and makes one request. It then maps a Success to its data and an Error or Exception to null
 * or a sentinel model. An Rx wrapper lets callers outside coroutines use the availability check.
 */
package com.zendevan.components.web.uac

import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.web.uac.models.DeviceAvailabilityModel
import com.zendevan.components.web.uac.models.ValidateModel

import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.util.Optional

class SubscriptionsClient(
    private val subscriptionsServiceFactory: SubscriptionsService.Factory,
    private val urlFactory: UrlFactory
) {

    /**
     * An unknown host exception gives NoInternetModel, and any other exception or error code gives
     * null.
     */
    suspend fun getDeviceAvailability(bearerAuth: String, imei: String): DeviceAvailabilityModel? =
        when (val response =
            subscriptionsServiceFactory.createService(urlFactory.subscriptionsBaseUrl())
                .getDeviceAvailability(bearerAuth, imei)) {
            // A 404 from the availability endpoint is reported as an already active device
            is HttpClientResponse.Error -> if (response.code == HttpURLConnection.HTTP_NOT_FOUND) DeviceAvailabilityModel.DeviceAlreadyActiveModel else null
            is HttpClientResponse.Success -> response.data
            is HttpClientResponse.Exception -> if (response.e is UnknownHostException) DeviceAvailabilityModel.NoInternetModel else null
        }

    // The result is wrapped in an Optional because a Single cannot emit null
    fun getDeviceAvailabilityRx(bearerAuth: String, imei: String): Single<Optional<DeviceAvailabilityModel>> =
        rxSingle {
            // rxSingle runs the suspend call in a coroutine, so an empty Optional means an error
            // or exception that has no sentinel model.
            Optional.ofNullable(getDeviceAvailability(bearerAuth, imei))
        }

    /**
     * Only the first record's unitId is returned, so an empty list, a null unitId or any failure
     * all give null.
     */
    suspend fun getFindByDeviceIdentifier(bearerAuth: String, imei: String): String? =
        when (val response =
            subscriptionsServiceFactory.createService(urlFactory.subscriptionsBaseUrl())
                .getFindByDeviceIdentifier(
                    bearerAuth = bearerAuth,
                    imei = imei
                )) {
            is HttpClientResponse.Error -> null
            is HttpClientResponse.Success -> response.data.firstOrNull()?.unitId
            is HttpClientResponse.Exception -> null
        }

    /**
     * Errors and exceptions both give null, so callers cannot tell a non-2xx response from a
     * failed request.
     */
    suspend fun validate(bearerAuth: String, deviceId: String, authCode: String): ValidateModel? =
        when (val response =
            subscriptionsServiceFactory.createService(urlFactory.subscriptionsBaseUrl())
                .validate(
                    bearerAuth = bearerAuth,
                    deviceId = deviceId,
                    authCode = authCode
                )) {
            is HttpClientResponse.Error -> null
            is HttpClientResponse.Success -> response.data
            is HttpClientResponse.Exception -> null
        }
}

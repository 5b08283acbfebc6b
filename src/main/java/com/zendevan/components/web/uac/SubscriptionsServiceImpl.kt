/*
 * Adapts the Retrofit subscription calls into HttpClientResponse values for the client. Each
 * method runs its request inside runCatching, so a throwable from the request becomes Exception
 * rather than propagating. A 2xx response with a non-null body becomes Success. A non-2xx response
 * or an empty body goes through toError. All three methods follow the same pattern and differ only
 * in the endpoint and the body type.
 */
package com.zendevan.components.web.uac

import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.toError
import com.zendevan.components.web.uac.models.DeviceAvailabilityModel
import com.zendevan.components.web.uac.models.FindByDeviceIdentifierModel
import com.zendevan.components.web.uac.models.ValidateModel

class SubscriptionsServiceImpl(
    private val subscriptionsRetrofitService: SubscriptionsRetrofitService
) : SubscriptionsService {

    override suspend fun getDeviceAvailability(
        bearerAuth: String,
        imei: String
    ): HttpClientResponse<DeviceAvailabilityModel> {
        // runCatching wraps only the request, map reads its result, and getOrElse turns any caught
        // throwable into Exception.
        return runCatching {
            subscriptionsRetrofitService.getDeviceAvailability(bearerAuth, resourceValue = imei)
        }.map { retrofitResponse ->
            if (retrofitResponse.isSuccessful) {
                val body = retrofitResponse.body()
                // A 2xx response can still have no body, for example a 204, and that case is
                // reported through toError rather than Success.
                if (body != null) {
                    HttpClientResponse.Success(body)
                } else {
                    retrofitResponse.toError()
                }
            } else {
                retrofitResponse.toError()
            }
        }.getOrElse { throwable ->
            HttpClientResponse.Exception(throwable)
        }
    }

    override suspend fun validate(
        bearerAuth: String,
        deviceId: String,
        authCode: String
    ): HttpClientResponse<ValidateModel> {
        return runCatching {
            // deviceIdType and locale are left to their defaults, so the IMEI type and the current
            // language tag are sent.
            subscriptionsRetrofitService.validate(bearerAuth, deviceId, authCode)
        }.map { retrofitResponse ->
            if (retrofitResponse.isSuccessful) {
                val body = retrofitResponse.body()
                if (body != null) {
                    HttpClientResponse.Success(body)
                } else {
                    retrofitResponse.toError()
                }
            } else {
                retrofitResponse.toError()
            }
        }.getOrElse { throwable ->
            HttpClientResponse.Exception(throwable)
        }
    }

    override suspend fun getFindByDeviceIdentifier(
        bearerAuth: String,
        imei: String
    ): HttpClientResponse<List<FindByDeviceIdentifierModel>> {
        return runCatching {
            // Only the token and the IMEI are passed; the unitId, serialNumber and IMSI filters
            // stay null and are omitted.
            subscriptionsRetrofitService.findByDeviceIdentifier(bearerAuth, imei)
        }.map { retrofitResponse ->
            if (retrofitResponse.isSuccessful) {
                val model = retrofitResponse.body()
                // An empty list still counts as Success; the client then finds no first element
                // and returns null.
                if (model != null) {
                    HttpClientResponse.Success(model)
                } else {
                    retrofitResponse.toError()
                }
            } else {
                retrofitResponse.toError()
            }
        }.getOrElse { throwable ->
            HttpClientResponse.Exception(throwable)
        }
    }

}

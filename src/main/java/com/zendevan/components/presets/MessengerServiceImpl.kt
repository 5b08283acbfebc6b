/*
 * Adapts each call of a Retrofit messenger service to the shared HttpClientResponse result type,
 * so callers never handle a raw Retrofit Response. Every method follows the same three steps.
 * First, runCatching runs the suspending service call. Next, map turns a successful response that
 * has a body into Success and hands any other response to toError. Last, getOrElse turns a
 * throwable from the call into HttpClientResponse.Exception. The class keeps no state of its own
 * beyond the injected service, and a few methods convert an argument before passing it on.
 */
package com.zendevan.components.presets

import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.UpdateCheckInRequest
import com.zendevan.components.login.util.toError
import com.zendevan.components.web.messenger.MessengerRetrofitService
import com.zendevan.components.web.messenger.MessengerService
import com.zendevan.components.web.messenger.models.DisplayInformationRequest
import java.util.Locale

/**
 * Silences the static-analysis rule on function count, since the class has one method per endpoint
 * of the interface it implements.
 */
@Suppress("TooManyFunctions")
internal class MessengerServiceImpl(
    private val messengerRetrofitService: MessengerRetrofitService
) : MessengerService {
    /**
     * The return type is inferred from this expression, so it must stay compatible with the type
     * MessengerService declares. If a branch changes what it returns, the inferred type changes
     * too. runCatching only shields the service call. Result.map does not catch, so an exception
     * thrown inside the map block by body() or toError escapes the method instead of becoming
     * Exception.
     */
    override suspend fun getCheckins(bearerToken: String) = runCatching {
        messengerRetrofitService.getCheckIns(bearerToken)
    }.map { response ->
        if (response.isSuccessful) {
            // A 2xx status with a null body, such as an empty reply, does not count as success. It
            // goes to toError in the same way as a failed status.
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            // Any non-2xx status, for example 401 or 500, reaches toError with the whole Response,
            // so the error can be built from its code and error body.
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    /**
     * Uses the same wrapping as getCheckins. Only the endpoint called and the body type placed in
     * Success differ.
     */
    override suspend fun getUsesCheckIns(bearerToken: String) = runCatching {
        messengerRetrofitService.getUsesCheckIns(bearerToken)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    /**
     * The interface method and the service method have different names here. The usesCheckIns flag
     * is passed to the service unchanged.
     */
    override suspend fun getEnableOrUpdateCheckinsJobStatus(bearerToken: String, usesCheckIns: Boolean) = runCatching {
        messengerRetrofitService.getEnableOrUpdateCheckInsMBTAJobStatus(bearerToken, usesCheckIns)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun enableCheckIns(bearerToken: String, locale: Locale) = runCatching {
        // toLanguageTag produces a BCP 47 tag, so Locale.US is sent as "en-US" and Locale("fr",
        // "CA") as "fr-CA".
        messengerRetrofitService.enableAndCreateCheckIns(bearerToken, locale.toLanguageTag())
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun deviceDisplayInformation(
        bearerToken: String,
        checkInRequest: DisplayInformationRequest
    ) = runCatching {
        // The request object goes to the service untouched. The outcome follows the same Success,
        // toError or Exception split as the other methods.
        messengerRetrofitService.displayInformation(bearerToken, checkInRequest)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun rmaSwapOptions(bearerToken: String, lastActiveTime: Long) = runCatching {
        // The Long is sent as its decimal string, so 1234L becomes "1234" and a negative value
        // keeps its minus sign.
        messengerRetrofitService.rmaSwapOptions(bearerToken, lastActiveTime.toString())
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun updateCheckins(
        bearerToken: String,
        updatedCheckInRequest: UpdateCheckInRequest
    ) = runCatching {
        // The service is called once per invocation with no retry. A thrown network error
        // therefore comes back as Exception right away.
        messengerRetrofitService.updateCheckIn(bearerToken, updatedCheckInRequest)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getFavoriteActivities(bearerToken: String) = runCatching {
        messengerRetrofitService.getFavoriteActivities(bearerToken)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun setFavoriteActivities(bearerToken: String, activities: List<com.zendevan.components.login.util.SurveyActivityResponse>) = runCatching {
        // The list is passed exactly as given. An empty list is still sent rather than skipped.
        messengerRetrofitService.setFavoriteActivities(bearerToken, activities)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getGarminConnectUserProfile(bearerToken: String) = runCatching {
        // Uses the same bearer token pattern as the other getters, and the result is wrapped in
        // the same way.
        messengerRetrofitService.getGarminConnectUserProfile(bearerToken)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getEmailOptIn(bearerToken: String) = runCatching {
        // Reads the current opt-in state, and setEmailOptIn below writes it.
        messengerRetrofitService.getEmailOptIn(bearerToken)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun setEmailOptIn(bearerToken: String, isEmailOptIn: Boolean) = runCatching {
        // A failed write is reported only through the returned value, not by throwing. Callers
        // must check the result to learn whether the flag changed.
        messengerRetrofitService.setEmailOptIn(bearerToken, isEmailOptIn)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getSubscriptionDataUse(bearerToken: String, specUrl: String) = runCatching {
        // This method and the four after it take specUrl along with the token. Each passes specUrl
        // to the service unchanged and does no validation here.
        messengerRetrofitService.getSubscriptionDataUse(bearerToken, specUrl)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getSubscriptionInfo(bearerToken: String, specUrl: String) = runCatching {
        // The result is handled the same way as getSubscriptionDataUse, and only the service
        // method called differs.
        messengerRetrofitService.getSubscriptionInfo(bearerToken, specUrl)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getSimplifiedBannerState(bearerToken: String, specUrl: String) = runCatching {
        // An empty or malformed specUrl is not caught at this layer. Whatever the service does
        // with it comes back as toError or Exception.
        messengerRetrofitService.getSimplifiedBannerState(bearerToken, specUrl)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getIsNormalUser(bearerToken: String, specUrl: String) = runCatching {
        // A successful reply is wrapped as it is, with nothing checked or changed in its body.
        messengerRetrofitService.getIsNormalUser(bearerToken, specUrl)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

    override suspend fun getUserJobStatuses(bearerToken: String, specUrl: String) = runCatching {
        // This is the last endpoint wrapper. A new endpoint added to MessengerService needs
        // another method here that repeats the same three-step pattern.
        messengerRetrofitService.getUserJobStatuses(bearerToken, specUrl)
    }.map { response ->
        if (response.isSuccessful) {
            response.body()?.let {
                HttpClientResponse.Success(it)
            } ?: response.toError()
        } else {
            response.toError()
        }
    }.getOrElse { throwable ->
        HttpClientResponse.Exception(throwable)
    }

}

/*
 * Wraps each MessengerService endpoint in a suspend function that asks the factory for a service
 * at the messenger base URL and folds the returned HttpClientResponse into a plain result. Success
 * yields the payload. In most methods both Error and Exception become null. A few methods map
 * particular failures to sentinel models or to false, so callers can tell those cases apart. The
 * Rx methods run the same suspend functions inside rxSingle and wrap nullable results in Optional,
 * because a Single cannot emit null. The status-polling method reuses one service and reads job
 * status through the private status helper until it sees a final code or runs out of attempts.
 */
package com.zendevan.components.presets

import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.CheckInResponse
import com.zendevan.components.login.util.EmailOptInResponse
import com.zendevan.components.login.util.GarminCredentials
import com.zendevan.components.login.util.HttpClientResponse
import com.zendevan.components.login.util.SurveyActivityResponse
import com.zendevan.components.login.util.UpdateCheckInRequest
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.login.util.getAccessTokenFromCredentials
import com.zendevan.components.web.messenger.MessengerService
import com.zendevan.components.web.messenger.models.DeviceDisplayInformation
import com.zendevan.components.web.messenger.models.DeviceIdentifier
import com.zendevan.components.web.messenger.models.DisplayInformationRequest
import com.zendevan.components.web.messenger.models.RmaSwapOptions
import com.zendevan.components.web.messenger.models.SubscriptionDataUseModel
import com.zendevan.components.web.messenger.models.SubscriptionInfoModel
import com.zendevan.components.web.messenger.models.UserJobStatus
import com.zendevan.earthmate.sync.models.GCUserProfile
import com.zendevan.earthmate.sync.models.SimplifiedBannerState

import io.reactivex.Single

import java.net.UnknownHostException
import java.util.Locale
import java.util.Optional

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.rxSingle

import timber.log.Timber

/**
 * Holds no mutable state beyond the two injected factories, so concurrent calls share nothing
 * except what those factories return.
 */
class GarminMessengerClient(private val messengerServiceFactory: MessengerService.Factory, private val urlFactory: UrlFactory) {

    /**
     * Returns the Int payload of the update call, or null for both HTTP errors and thrown
     * exceptions, so callers cannot tell which kind of failure occurred.
     */
    suspend fun updateCheckIns(accessToken: AccessToken, request: UpdateCheckInRequest): Int? {
        val messengerService: MessengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.updateCheckins(accessToken.value, request)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * Returns the status code of the enable-or-update check-ins job, or null on any HTTP error or
     * exception. Only pollEnableOrUpdateCheckinsStatus reads it.
     */
    private suspend fun checkCreateOrUpdateCheckInsJobStatus(service: MessengerService, accessToken: AccessToken, usesCheckIns: Boolean): Int? {
        return when (val response = service.getEnableOrUpdateCheckinsJobStatus(accessToken.value, usesCheckIns)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * The locale is forwarded unchanged to the service, and the result follows the same
     * Success-or-null rule.
     */
    suspend fun enableCheckIns(accessToken: AccessToken, locale: Locale): Int? {
        val messengerService: MessengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.enableCheckIns(accessToken.value, locale)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * A null result means the request failed, not that the user has no opt-in setting.
     */
    suspend fun getEmailOptIn(accessToken: AccessToken): EmailOptInResponse? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getEmailOptIn(accessToken.value)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * Unlike most methods here, failures are logged at debug level before null is returned.
     */
    suspend fun deviceDisplayInformation(accessToken: AccessToken, deviceIdentifiers: List<DeviceIdentifier>): List<DeviceDisplayInformation>? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        // The second request argument is fixed to true for every call made through this method.
        val request = DisplayInformationRequest(deviceIdentifiers, true)
        return when (val response = messengerService.deviceDisplayInformation(accessToken.value, request)) {
            is HttpClientResponse.Error -> {
                Timber.d("Error while getting deviceDisplayInformation: ${response.errorBody}")
                null
            }
            is HttpClientResponse.Exception -> {
                Timber.d("Exception while getting deviceDisplayInformation: ${response.e}")
                null
            }
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * The authorization string is wrapped in AccessToken unchanged, and a null result from
     * deviceDisplayInformation becomes an empty Optional.
     */
    fun getDeviceDisplayInformation(authorization: String, deviceIdentifiers: List<DeviceIdentifier>): Single<Optional<List<DeviceDisplayInformation>>> {
        return rxSingle {
            Optional.ofNullable(deviceDisplayInformation(AccessToken(authorization), deviceIdentifiers))
        }
    }

    /**
     * Delegates to the private getUsesCheckInsSuspend, and an empty Optional means the request
     * failed.
     */
    fun checkUsesCheckins(accessToken: String): Single<Optional<Boolean>> {
        return rxSingle {
            Optional.ofNullable(getUsesCheckInsSuspend(AccessToken(accessToken)))
        }
    }

    /**
     * A null result signals failure, while a successful response with no check-ins arrives as
     * whatever the service returns in data.
     */
    suspend fun getCheckins(accessToken: AccessToken): List<CheckInResponse>? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getCheckins(accessToken.value)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    suspend fun getFavoriteActivities(accessToken: AccessToken): List<SurveyActivityResponse>? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getFavoriteActivities(accessToken.value)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * Rx form of the user-profile call; an error or exception shows up as an empty Optional rather
     * than as a Single error.
     */
    fun getGarminConnectUserProfileRx(authorization: String): Single<Optional<GCUserProfile>> {
        return rxSingle {
            Optional.ofNullable(getGarminConnectUserProfile(AccessToken(authorization)))
        }
    }

    suspend fun getGarminConnectUserProfile(accessToken: AccessToken): GCUserProfile? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getGarminConnectUserProfile(accessToken.value)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * With null credentials no token is derived, and the request still goes out with an empty
     * access token.
     */
    fun getIsNormalUserRx(credentials: GarminCredentials?, imei: String?): Single<Optional<Boolean>> {
        return rxSingle {
            // Unlike the other Rx wrappers, the header value is built here from the stored
            // credentials. Anything thrown while deriving it is not caught and ends the Single
            // with an error.
            val accessToken = credentials?.let { AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(credentials).value)) }
            Optional.ofNullable(getIsNormalUser(accessToken, imei))
        }
    }

    private suspend fun getIsNormalUser(accessToken: AccessToken?, imei: String?): Boolean? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        // A null token or imei is sent as an empty string instead of being omitted.
        return when (val response = messengerService.getIsNormalUser(accessToken?.value.orEmpty(), imei.orEmpty())) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    fun getRmaSwapOptions(authorization: String, targetImei: Long): Single<Optional<RmaSwapOptions>> {
        return rxSingle<Optional<RmaSwapOptions>> {
            Optional.ofNullable(rmaSwapOptions(AccessToken(authorization), targetImei))
        }
    }

    /**
     * Result mapping: Error gives null, Exception gives null unless it is an UnknownHostException,
     * and Success gives the payload.
     */
    suspend fun rmaSwapOptions(accessToken: AccessToken, targetImei: Long): RmaSwapOptions? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        val response = messengerService.rmaSwapOptions(accessToken.value, targetImei)
        return when (response) {
            is HttpClientResponse.Error -> null
            is HttpClientResponse.Exception -> {
                // A host-lookup failure is reported as NoInternetModel so callers can show an
                // offline state instead of a generic failure.
                if (response.e is UnknownHostException) {
                    RmaSwapOptions.NoInternetModel
                } else {
                    null
                }
            }
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * A null token is sent as an empty string, and any failure returns null.
     */
    suspend fun getSimplifiedBannerState(accessToken: AccessToken?, imei: String): SimplifiedBannerState? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getSimplifiedBannerState(accessToken?.value.orEmpty(), imei)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    suspend fun getSubscriptionDataUse(accessToken: AccessToken?, imei: String): SubscriptionDataUseModel? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getSubscriptionDataUse(accessToken?.value.orEmpty(), imei)) {
            is HttpClientResponse.Error -> if (response.code == 204) {
                SubscriptionDataUseModel.NoDataUseModel
            } else {
                null
            }
            is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    suspend fun getSubscriptionInfo(accessToken: AccessToken?, imei: String): SubscriptionInfoModel? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getSubscriptionInfo(accessToken?.value.orEmpty(), imei)) {
            is HttpClientResponse.Error -> if (response.code == 204) {
                SubscriptionInfoModel.NoSubscriptionModel
            } else {
                null
            }
            is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    fun getSubscriptionInfoRx(credentials: GarminCredentials?, imei: String): Single<Optional<SubscriptionInfoModel>> {
        return rxSingle<Optional<SubscriptionInfoModel>> {
            val accessToken = credentials?.let { AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(credentials).value)) }
            // Unlike getIsNormalUserRx, missing credentials skip the network call entirely and
            // produce an empty Optional.
            if (accessToken == null) {
                Optional.ofNullable(null)
            } else {
                Optional.ofNullable(getSubscriptionInfo(accessToken, imei))
            }
        }
    }

    /**
     * A null token is sent as an empty string, and a null result means the request failed.
     */
    suspend fun getUserJobStatuses(accessToken: AccessToken?, imei: String): List<UserJobStatus>? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getUserJobStatuses(accessToken?.value.orEmpty(), imei)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * Only checkUsesCheckins calls this; HTTP errors and exceptions both map to null.
     */
    private suspend fun getUsesCheckInsSuspend(accessToken: AccessToken): Boolean? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.getUsesCheckIns(accessToken.value)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    // Polls up to five times, four seconds apart; status 2 ends with true, status 1 with false.
    suspend fun pollEnableOrUpdateCheckinsStatus(usesCheckIns: Boolean, accessToken: AccessToken): Boolean {
        // One service instance is created up front and reused for all five status reads.
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        // The range count is 5, so the loop body runs at most five times.
        repeat((1..5).count()) {
            try {
                // The wait comes before each read, so the first status check happens about 4 s
                // after the call. Five attempts take at least 20 s plus request time.
                delay(4000L)
            } catch (ce: CancellationException) {
                // Cancellation is rethrown so that cancelling the coroutine stops polling instead
                // of being swallowed by the generic catch below.
                throw ce
            } catch (ex: Exception) {
                // Any other failure of the delay is only logged, and the status read still happens
                // in that iteration.
                Timber.d("Thread sleep caused an error")
            }
            // Every iteration reads the job status again with the same flag.
            when (checkCreateOrUpdateCheckInsJobStatus(messengerService, accessToken, usesCheckIns)) {
                // Any code other than 1 or 2, including null from a failed request, falls through
                // to the next attempt.
                2 -> return true
                1 -> return false
            }
        }
        // Reached after five reads without code 1 or 2. This returns the same false as code 1, so
        // callers cannot tell a timeout from that status.
        return false
    }

    /**
     * Returns the updated opt-in payload on success, or null on any HTTP error or exception.
     */
    suspend fun setEmailOptIn(accessToken: AccessToken, optIn: Boolean): EmailOptInResponse? {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.setEmailOptIn(accessToken.value, optIn)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> null
            is HttpClientResponse.Success -> response.data
        }
    }

    /**
     * Only the response type matters here: the Success payload is ignored, and both failure kinds
     * return false.
     */
    suspend fun setFavoriteActivities(accessToken: AccessToken, list: List<SurveyActivityResponse>): Boolean {
        val messengerService = messengerServiceFactory.create(urlFactory.messengerServicesBaseUrl())
        return when (val response = messengerService.setFavoriteActivities(accessToken.value, list)) {
            is HttpClientResponse.Error, is HttpClientResponse.Exception -> false
            is HttpClientResponse.Success -> true
        }
    }
}

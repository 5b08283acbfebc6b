/*
 * Exposes suspending messenger, web-view and subscription calls to Java as RxJava Singles built
 * with rxSingle, which start their work only when subscribed. A Single cannot emit null, so each
 * possibly-null result is wrapped in Optional. When credentials are given, they become an
 * AccessToken by passing the token from getAccessTokenFromCredentials through
 * getAccessTokenAuthorization.
 */
package com.zendevan.components.util

import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.GarminCredentials
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.login.util.getAccessTokenFromCredentials
import com.zendevan.components.myinreach.uac.webview.UACWebViewManager
import com.zendevan.components.presets.GarminMessengerClient
import com.zendevan.components.web.messenger.models.DeviceIdentifier
import com.zendevan.components.web.uac.SubscriptionsManager
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import java.util.Optional

/** Bridges suspending calls to RxJava for Java callers; all work runs on [Dispatchers.IO]. */
object JavaSuspendHelper {
    fun autoLoginUrl(
        initialUrl: String,
        uacWebViewManager: UACWebViewManager
    ): Single<Optional<String>> = rxSingle(Dispatchers.IO) {
        // A null auto-login URL reaches the subscriber as Optional.empty() instead of breaking the
        // Single.
        Optional.ofNullable(
            uacWebViewManager.getAutoLoginUrl(initialUrl)
        )
    }

    /**
     * When credentials are null this sends AccessToken(""), whereas
     * fetchAndSaveSimplifiedBannerState sends a null token instead.
     */
    fun deviceDisplayInformation(
        garminMessengerClient: GarminMessengerClient,
        credentials: GarminCredentials?,
        deviceIdentifiers: List<DeviceIdentifier>
    ) = rxSingle(Dispatchers.IO) {
        Optional.ofNullable(
            garminMessengerClient.deviceDisplayInformation(
                accessToken = credentials?.let {
                    AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(it).value))
                } ?: AccessToken(""),
                deviceIdentifiers = deviceIdentifiers
            )
        )
    }

    /**
     * Emits Unit once func returns on the IO dispatcher, and an exception thrown by func becomes
     * the Single's error.
     */
    fun executeOnIoDispatcher(func: () -> Unit): Single<Unit> = rxSingle(Dispatchers.IO) { func() }

    fun fetchAndSaveSimplifiedBannerState(
        garminMessengerClient: GarminMessengerClient,
        credentials: GarminCredentials?,
        imei: String
    ) = rxSingle(Dispatchers.IO) {
        Optional.ofNullable(
            garminMessengerClient.getSimplifiedBannerState(
                accessToken = credentials?.let {
                    AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(it).value))
                },
                imei = imei
            )
        )
    }

    private suspend fun fetchPlanInfoAndSaveInDatabase(subscriptionsManager: SubscriptionsManager) {
        subscriptionsManager.fetchPlanInfoAndSaveInDatabase()
    }

    /**
     * Subscribes at once, so the fetch starts immediately. Both callbacks are empty, so success
     * and failure are not reported, and the returned Disposable is only useful for cancelling the
     * work.
     */
    fun fetchPlanInfoAndSaveInDatabaseRx(
        subscriptionsManager: SubscriptionsManager
    ): Disposable {
        return rxSingle(Dispatchers.IO) {
            fetchPlanInfoAndSaveInDatabase(subscriptionsManager)
            // Wrapping Unit gives the Single a non-null value to emit after the fetch completes.
            Optional.ofNullable(
                Unit
            )
        }
            .subscribe({ _: Optional<Unit> ->
            }, { _: Throwable ->
            })
    }

    fun rmaSwapOptions(
        garminMessengerClient: GarminMessengerClient,
        credentials: GarminCredentials?,
        targetImei: Long
    ) = rxSingle(Dispatchers.IO) {
        Optional.ofNullable(
            garminMessengerClient.rmaSwapOptions(
                accessToken = credentials?.let {
                    AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(it).value))
                } ?: AccessToken(""),
                targetImei = targetImei
            )
        )
    }
}

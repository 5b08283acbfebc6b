/*
 * Builds a ViewModelProvider.Factory that hands its held dependencies to AccountAndSyncViewModel,
 * whose constructor is internal. The dependencies are passed by name, so the constructor's
 * different parameter order does not matter. Each create call builds a new view model from the
 * same shared dependency instances.
 */
package com.zendevan.components.accountandsync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevan.appcore.LoginPreferences
import com.zendevan.components.login.EarthmateSystemAccountProvider
import com.zendevan.components.login.LogInManager
import com.zendevan.components.presets.GarminMessengerClient
import com.zendevan.components.web.exploresync.ExploreSyncClient
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.sync.AccountSyncAdapter

class AccountAndSyncViewModelFactory internal constructor(
    private val syncAdapter: AccountSyncAdapter,
    private val logInManager: LogInManager,
    private val messengerClient: GarminMessengerClient,
    private val systemAccountProvider: EarthmateSystemAccountProvider,
    private val subscriptionsManager: SubscriptionsManager,
    private val accountStore: LoginPreferences,
    private val exploreSyncClient: ExploreSyncClient
) {

    fun getViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * The requested class is ignored and an AccountAndSyncViewModel is always returned.
             * The cast to T is unchecked, so asking for any other type fails only where the caller
             * uses the result.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {

                return AccountAndSyncViewModel(
                    logInManager = logInManager,
                    messengerClient = messengerClient,
                    systemAccountProvider = systemAccountProvider,
                    subscriptionsManager = subscriptionsManager,
                    accountStore = accountStore,
                    exploreSyncClient = exploreSyncClient,
                    syncAdapter = syncAdapter
                ) as T
            }
        }
    }

}

/*
 * Wraps a LogInManager and a GarminMessengerClient so that a ViewModelProvider can build
 * FavoriteActivitiesViewModel with them injected.
 */
package com.zendevan.components.accountandsync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevan.components.login.LogInManager
import com.zendevan.components.presets.GarminMessengerClient

class FavoriteActivitiesViewModelFactory(
    private val logInManager: LogInManager,
    private val messengerClient: GarminMessengerClient
) {
    fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return FavoriteActivitiesViewModel(
                    logInManager = logInManager,
                    messengerClient = messengerClient
                ) as T
            }
        }
    }
}

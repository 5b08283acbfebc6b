package com.zendevan.components.accountandsync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevan.components.login.LogInManager
import com.zendevan.components.presets.GarminMessengerClient

/**
 * ViewModelFactory constructs the EmailPreferencesViewModel
 *
 * @property logInManager passed to the created view model
 * @property messengerClient passed to the created view model
 */
class EmailPreferencesViewModelFactory(
        private val logInManager: LogInManager,
        private val messengerClient: GarminMessengerClient
) {

    /**
     * Returns a factory that creates [EmailPreferencesViewModel].
     */
    fun viewModelFactory(): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The cast is unchecked. Whatever modelClass asks for, this returns a new
                // EmailPreferencesViewModel, so use this factory only for that class.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        EmailPreferencesViewModel(
                                logInManager,
                                messengerClient
                        ) as T
            }
}

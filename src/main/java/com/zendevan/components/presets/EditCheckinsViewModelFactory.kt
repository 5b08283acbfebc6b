/*
 * Supplies a ViewModelProvider.Factory that builds a CheckinsViewModel from the stored messenger
 * client and login manager.
 */
package com.zendevan.components.presets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevan.components.login.LogInManager

class EditCheckinsViewModelFactory(
    private val garminMessengerClient: GarminMessengerClient,
    private val logInManager: LogInManager
) {
    fun factory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("Unused")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is never consulted, and the new instance is cast to T.
            return CheckinsViewModel(garminMessengerClient, logInManager) as T
        }
    }
}

/*
 * Supplies a ViewModelProvider.Factory whose create ignores the requested class and always builds
 * a new EditCheckinsViewModel from the held messenger client and LogInManager, cast to T.
 */
package com.zendevan.components.presets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevan.components.login.LogInManager

class EditCheckinsViewModelFactory2  (
    private val garminMessengerClient: GarminMessengerClient,
    private val logInManager: LogInManager
) {
    fun createFactory() =
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return EditCheckinsViewModel(garminMessengerClient, logInManager) as T
            }
        }
}

/*
 * Builds a ViewModelProvider.Factory that creates a PresetsViewModel from the preferences given to
 * createViewModelFactory and the repository held by this class, so one instance can produce
 * factories for different preference sources.
 */
package com.zendevan.components.presets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevan.components.iridium.DeviceConfigurationRepository
import com.zendevan.datacore.messaging.PresetMessagePreferences

class PresetsViewModelFactory(
    private val deviceConfigurationManager: DeviceConfigurationRepository
) {
    fun createViewModelFactory(presetMessagePrefs: PresetMessagePreferences): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PresetsViewModel(
                    presetMessagePrefs,
                    deviceConfigurationManager,
                ) as T
            }
        }
    }
}

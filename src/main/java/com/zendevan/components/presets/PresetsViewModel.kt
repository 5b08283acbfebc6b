/*
 * Holds presets-screen UI state as StateFlows: an internet-connection flag set by
 * setHasInternetConnection, and the latest preset click wrapped in an Event, replaced on each
 * onPresetsCheckinsClick. getPresets reads the injected PresetMessagePreferences on every call
 * instead of caching.
 */
package com.zendevan.components.presets

import androidx.lifecycle.ViewModel
import com.zendevan.components.iridium.DeviceConfigurationRepository
import com.zendevan.components.login.util.Event
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.datacore.messaging.PresetMessagePreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PresetsViewModel(
    private val presetMessagePrefs: PresetMessagePreferences,
    private val deviceConfigurationManager: DeviceConfigurationRepository
) : ViewModel() {
    /**
     * Null means no connection state has been reported yet.
     */
    private val hasInternetConnectionMutableStateFlow: MutableStateFlow<Boolean?> = MutableStateFlow(null)

    val hasInternetConnectionStateFlow = hasInternetConnectionMutableStateFlow

    private val presetsCheckinsClickEventMutableFlow = MutableStateFlow<Event<PresetsEvent>?>(null)
    val presetsCheckinsClickEventFlow: StateFlow<Event<PresetsEvent>?> =
        presetsCheckinsClickEventMutableFlow.asStateFlow()

    fun setHasInternetConnection(isConnected: Boolean) {
        hasInternetConnectionMutableStateFlow.value = isConnected
    }

    fun getPresets(): List<PresetMessage> = presetMessagePrefs.presets

    fun onPresetsCheckinsClick(click: PresetsEvent) {
        presetsCheckinsClickEventMutableFlow.value = Event(click)
    }
}

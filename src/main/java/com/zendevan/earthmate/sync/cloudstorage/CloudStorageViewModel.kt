/*
 * Holds the most recent consent click as a state value for the screen's collectors to react to.
 */
package com.zendevan.earthmate.sync.cloudstorage

import androidx.lifecycle.ViewModel

import com.zendevan.components.login.util.Event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class CloudStorageViewModel : ViewModel() {

    /**
     * Starts at null, so collectors see null before any click; as a StateFlow it keeps only the
     * latest wrapped action.
     */
    private val cloudStorageClickEventMutableFlow = MutableStateFlow<Event<ConsentAction>?>(null)
    val cloudStorageClickEventFlow: Flow<Event<ConsentAction>?> =
        cloudStorageClickEventMutableFlow.asStateFlow()

    fun emitClick(click: ConsentAction) {
        cloudStorageClickEventMutableFlow.value = Event(click)
    }
}

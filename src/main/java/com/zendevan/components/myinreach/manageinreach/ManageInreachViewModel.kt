/*
 * Keeps the latest ManageInreachAction click, wrapped in an Event, in a read-only StateFlow. The
 * flow starts at null, and each postClickEvent call replaces the value.
 */
package com.zendevan.components.myinreach.manageinreach

import androidx.lifecycle.ViewModel

import com.zendevan.components.login.util.Event

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ManageInreachViewModel : ViewModel() {
    private val manageInreachClickEventMutableFlow =
        MutableStateFlow<Event<ManageInreachAction>?>(null)
    val manageInreachClickEventFlow = manageInreachClickEventMutableFlow.asStateFlow()

    fun postClickEvent(click: ManageInreachAction) {
        manageInreachClickEventMutableFlow.value = Event(click)
    }
}

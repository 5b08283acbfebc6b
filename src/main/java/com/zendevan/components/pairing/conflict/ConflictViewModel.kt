/*
 * Holds the conflict screen's click events and UI state as StateFlows; sendClick wraps each click
 * in an Event for the activity to collect.
 */
package com.zendevan.components.pairing.conflict

import androidx.lifecycle.ViewModel
import com.zendevan.components.login.util.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class ConflictViewModel : ViewModel() {

    /**
     * Starts as null and is filtered, so collectors get nothing until the first click.
     */
    private val conflictClickEventMutableFlow =
        MutableStateFlow<Event<ConflictEvent>?>(null)
    val conflictClickEventFlow = conflictClickEventMutableFlow.filterNotNull()

    private val conflictUiStateMutableFlow =
        MutableStateFlow(ConflictUiState.FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE)
    val conflictUiStateFlow = conflictUiStateMutableFlow

    fun sendClick(click: ConflictEvent) {
        conflictClickEventMutableFlow.value = Event(click)
    }

    fun setConflictUiState(state: ConflictUiState) {
        conflictUiStateMutableFlow.value = state
    }
}

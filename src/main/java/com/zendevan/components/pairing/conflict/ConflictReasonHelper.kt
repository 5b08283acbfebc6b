/*
 * Holds process-wide conflict UI state in two state flows that writers update through the setters
 * and collectors read as conflictVisible and conflictState. Visibility starts false and the state
 * starts null until a setter runs, and hasDeviceChanged compares the current device id with
 * MyInReachActivity.knownDeviceId.
 */
package com.zendevan.components.pairing.conflict

import android.content.Context
import com.zendevan.components.myinreach.MyInReachActivity
import pairing.ConflictState
import pairing.DeviceIdentifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object ConflictReasonHelper {
    private val conflictVisibleFlow = MutableStateFlow(value = false)
    val conflictVisible: StateFlow<Boolean> = conflictVisibleFlow
    private val conflictStateFlow = MutableStateFlow<ConflictState?>(value = null)

    /**
     * The StateFlow already drops values equal by equals(); the comparator also drops, for
     * example, a second DeviceAvailability that differs from the first, so only a change of kind
     * or of device conflict id or details is emitted.
     */
    val conflictState: Flow<ConflictState?> = conflictStateFlow.distinctUntilChanged(GlobalConflictStateComparator)

    fun setConflictVisible(visible: Boolean) {
        conflictVisibleFlow.value = visible
    }

    fun setConflictState(state: ConflictState?) {
        conflictStateFlow.value = state
    }

    // True when no device id is recorded yet or the current one differs from it.
    fun hasDeviceChanged(context: Context): Boolean = DeviceIdentifier(context).id() != MyInReachActivity.knownDeviceId
}

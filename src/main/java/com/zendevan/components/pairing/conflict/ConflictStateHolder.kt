/*
 * Process-wide holder of the current pairing conflict and of a no-internet flag. UI code observes
 * them as flows, and other code writes them through the setters. A writer replaces the whole
 * value, and collectors of the conflict flow see a change only when it counts as a different
 * conflict.
 */
package com.zendevan.components.pairing.conflict

import android.content.Context
import com.zendevan.components.myinreach.MyInReachActivity
import com.zendevan.components.pairing.conflict.ConflictState.DeviceAvailabilityConflict
import com.zendevan.components.pairing.conflict.ConflictState.FailedCanRmaSwap
import com.zendevan.components.pairing.conflict.ConflictState.FailedDeviceAvailability
import com.zendevan.components.pairing.conflict.ConflictState.Transfer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object ConflictStateHolder {

    private val shouldTriggerNoInternetConflictMutableStateFlow = MutableStateFlow(false)
    val shouldTriggerNoInternetConflictStateFlow: StateFlow<Boolean> =
        shouldTriggerNoInternetConflictMutableStateFlow

    private val globalConflictMutableStateFlow = MutableStateFlow<ConflictState?>(null)

    /**
     * Drops any emission that isSameConflict judges to be the same conflict. This comes on top of
     * StateFlow already ignoring values equal by equals.
     */
    val globalConflictStateFlow: Flow<ConflictState?> =
        globalConflictMutableStateFlow.distinctUntilChanged { old, new ->
            isSameConflict(old, new)
        }

    /**
     * Looser than equals. A Transfer matches another Transfer with the same target IMEI even if
     * its source list changed. The three single-IMEI kinds handled here match by class alone, so a
     * new IMEI of the same kind is not re-emitted. Every other pair, null included, counts as
     * different.
     */
    private fun isSameConflict(old: ConflictState?, new: ConflictState?): Boolean {
        if (old is Transfer && new is Transfer) {
            return old.targetImei == new.targetImei
        } else if (old is DeviceAvailabilityConflict && new is DeviceAvailabilityConflict) {
            return true
        } else if (old is FailedCanRmaSwap && new is FailedCanRmaSwap) {
            return true
        } else if (old is FailedDeviceAvailability && new is FailedDeviceAvailability) {
            return true
        } else {
            return false
        }
    }

    /**
     * Builds a fresh store on each call and returns true when the saved target IMEI is anything
     * other than the invalid sentinel.
     */
    fun isUacPreferenceChanged(context: Context): Boolean {
        val uacOperationStore = UacOperationStore(context)
        return uacOperationStore.getTargetImei() != MyInReachActivity.INVALID_UAC_PREF_VALUE
    }

    fun setGlobalConflict(conflict: ConflictState?) {
        globalConflictMutableStateFlow.value = conflict
    }

    fun setShouldTriggerNoInternetConflict(shouldTriggerNoInternetConflict: Boolean) {
        shouldTriggerNoInternetConflictMutableStateFlow.value = shouldTriggerNoInternetConflict
    }
}

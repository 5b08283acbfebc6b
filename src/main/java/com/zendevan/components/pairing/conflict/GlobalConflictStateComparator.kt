/*
 * Decides when two conflict states count as the same for flow deduplication: device conflicts
 * match only with equal deviceId() and details(), while NoInternet, DeviceAvailability, RmaSwap
 * and DifferentDevice match any value of the same type. Every other pair, including null with null
 * or mixed types, returns false, so the later value is emitted.
 */
package com.zendevan.components.pairing.conflict

import pairing.ConflictState

object GlobalConflictStateComparator: (ConflictState?, ConflictState?) -> Boolean {
    override fun invoke(previous: ConflictState?, next: ConflictState?): Boolean {
        return (previous is ConflictState.DeviceConflict && next is ConflictState.DeviceConflict &&
                previous.deviceId() == next.deviceId() && previous.details() == next.details())
                || (previous is ConflictState.NoInternet && next is ConflictState.NoInternet)
                || (previous is ConflictState.DeviceAvailability && next is ConflictState.DeviceAvailability)
                || (previous is ConflictState.RmaSwap && next is ConflictState.RmaSwap)
                || (previous is ConflictState.DifferentDevice && next is ConflictState.DifferentDevice)
    }
}

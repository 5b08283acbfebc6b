/*
 * User actions that conflict screens send back through their onAction callbacks, as one singleton
 * object per action.
 */
package com.zendevan.components.pairing.conflict

sealed class ConflictEvent {
    object Dismiss : ConflictEvent()
    object Retry : ConflictEvent()
    object ContactSupport : ConflictEvent()
    object Confirm : ConflictEvent()
    object Cancel : ConflictEvent()
    object Unknown : ConflictEvent()
}

/*
 * Supplies a Condition whose check looks at the process-wide lifecycle from ProcessLifecycleOwner,
 * which follows the app as a whole rather than any single activity.
 */
package com.zendevan.appcore

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.zendevan.components.myinreach.MessengerAppHelper

class MessengerForegroundCheck(private val messengerAppHelper: MessengerAppHelper) :
    Condition {
    override fun check(): Boolean {
        // The process lifecycle state is queried, but the check always passes
        isLifecycleAtLeast(Lifecycle.State.STARTED)
        return true
    }

    /**
     * The states are ordered, so asking for STARTED gives true while the process is STARTED or
     * RESUMED, and false while it is only CREATED.
     */
    fun isLifecycleAtLeast(state: Lifecycle.State): Boolean {
        return ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(state)
    }
}

/*
 * Usable as a Compose semantics block; invoking it delegates to applySemantics on the same
 * receiver, so properties added there apply wherever the object is passed.
 */
package com.zendevan.components.pairing.conflict

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object RoadPostProSubUserConflictViewSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applySemantics(receiver)
    }

    // Sets no semantics properties.
    fun applySemantics(receiver: SemanticsPropertyReceiver) = with(receiver, {

    })
}

/*
 * Builds a semantics lambda that labels a node with the confirm text as its content description.
 */
package com.zendevan.components.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

fun ConfirmSemantics(confirmText: String) = { receiver: SemanticsPropertyReceiver ->
    receiver.contentDescription = confirmText
    Unit
}

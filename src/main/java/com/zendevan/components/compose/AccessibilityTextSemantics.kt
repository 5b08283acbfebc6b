/*
 * Builds a semantics lambda that sets the given accessibility text as a node's content
 * description.
 */
package com.zendevan.components.compose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Nothing is assigned until the returned lambda is invoked with a receiver.
 */
fun AccessibilityTextSemantics(accessibilityText: String) = { receiver: SemanticsPropertyReceiver ->
    receiver.contentDescription = accessibilityText
    Unit
}

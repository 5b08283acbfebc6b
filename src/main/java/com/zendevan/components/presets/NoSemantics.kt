/*
 * An empty semantics block, passable where a SemanticsPropertyReceiver lambda is expected, that
 * sets no properties.
 */
package com.zendevan.components.presets

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object NoSemantics : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(clearAndSetSemantics: SemanticsPropertyReceiver) {
        //no semantics
    }
}

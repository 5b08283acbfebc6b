/*
 * Adapts the ConflictViewModel into a (ConflictAction) -> Unit callback: invoking it, or calling
 * onConflictClick directly, passes the action unchanged to viewModel.onClick.
 */
package com.zendevan.components.pairing.conflict

import pairing.ConflictAction
import pairing.ConflictViewModel

internal class ConflictClickHandler3(val viewModel: ConflictViewModel) : (ConflictAction) -> Unit {
    override fun invoke(click: ConflictAction) {
        onConflictClick(click)
    }

    internal fun onConflictClick(click: ConflictAction) {
        viewModel.onClick(click)
    }
}

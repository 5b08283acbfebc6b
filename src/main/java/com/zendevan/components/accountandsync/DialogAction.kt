package com.zendevan.components.accountandsync

/**
 * Actions the user can take on a dialog.
 */
sealed class DialogAction {
    /**
     * Both actions are data-free singletons, and a when must handle both.
     */
    object Dismiss : DialogAction()

    object Confirm : DialogAction()
}

package com.zendevan.components.accountandsync

/**
 * Sealed set of sync screen states.
 */
sealed class SyncScreenState {

    /**
     * Each state is a data-free singleton, so states compare by identity. A when over
     * SyncScreenState must cover all fifteen.
     */
    object Idle : SyncScreenState()

    object Loading : SyncScreenState()

    object Success : SyncScreenState()

    object Failed : SyncScreenState()

    object Cancelled : SyncScreenState()

    object Empty : SyncScreenState()

    object Disabled : SyncScreenState()

    object Enabled : SyncScreenState()

    object Unauthorized : SyncScreenState()

    object NetworkError : SyncScreenState()

    object Timeout : SyncScreenState()

    object Syncing : SyncScreenState()

    object Paused : SyncScreenState()

    object Completed : SyncScreenState()

    object GetStarted : SyncScreenState()
}

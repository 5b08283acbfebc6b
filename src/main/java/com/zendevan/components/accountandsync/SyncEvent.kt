package com.zendevan.components.accountandsync

/**
 * Sync events, either carrying an activity type or none.
 */
sealed class SyncEvent {

    /**
     * Only Activity carries data. NoActivity marks an event without an activity type.
     */
    data class Activity(val activityType: ActivityType) : SyncEvent()

    object NoActivity : SyncEvent()
}

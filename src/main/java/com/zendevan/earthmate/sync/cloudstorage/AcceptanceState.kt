package com.zendevan.earthmate.sync.cloudstorage

/**
 * State of the user decision for the cloud storage terms.
 */
enum class AcceptanceState {
    /**
     * None means no choice yet. The cloud storage screen then hides back and sends NotNow.
     */
    Enabled, Disabled, NotNow, None;
}

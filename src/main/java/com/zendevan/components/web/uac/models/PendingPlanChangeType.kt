package com.zendevan.components.web.uac.models

/**
 * The value is chosen from the target plan id of a pending change; unknown ids count as CHANGE.
 */
enum class PendingPlanChangeType{
    /**
     * Pending change to the cancelled plan.
     */
    CANCELLATION,

    /**
     * Pending change to a suspend or SOS-only plan.
     */
    SUSPENSION,

    /**
     * Pending change to any other plan.
     */
    CHANGE,
}

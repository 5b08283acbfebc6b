/*
 * Holds one job's status and activity type as Moshi reads them from the JSON keys JobStatus,
 * ActivityType and TargetExecutionDate, the last of which may be null.
 */
package com.zendevan.components.web.messenger.models

import com.squareup.moshi.Json

import java.util.Date

data class UserJobStatus(
    @Json(name= "JobStatus") val jobStatus: JobStatus,
    @Json(name= "ActivityType")val activityType: ActivityType,
    @Json(name= "TargetExecutionDate") val targetExecutionDate: Date?
) {
    enum class JobStatus {
        PROCESSING,
        FAILED,
        FINISHED,
        READY
    }
    enum class ActivityType {
        SUBSCRIPTIONS_PACKAGE_CREATION,
        SUBSCRIPTIONS_PACKAGE_CANCELLATION,
        USER_CREATION,
        ACTIVATION,
        PLAN_CHANGE,
        DEACTIVATION,
        RMA_SWAP,
        SUBSCRIPTIONS_PACKAGE_SWITCH,
        SUBSCRIPTIONS_RMA_SWAP,
        SUBSCRIPTIONS_PACKAGE_TRANSFER,
    }
}

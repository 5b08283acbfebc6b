/*
 * Holds one subscription activation job record: its reference, the kind of activity, the customer
 * and device identifiers, a start date, the latest UAC action with its date, and an optional
 * resolution. equals and hashCode compare all eight properties, so two instances with the same
 * values count as one key in sets and maps, and toString prints every property. The nested enums
 * give the allowed values for the activity, the UAC action and the resolution.
 */
package com.zendevan.earthmate.database.subscriptions.entities

import java.util.Date

/**
 * Represents a subscription activation job.
 */
class ActivationJobEntity(
        val referenceId: String,
        val activityType: ActivityType,
        val customerId: String,
        val imei: String,
        val startDate: Date,
        val uacAction: UACAction,
        val uacActionDate: Date,
        val resolution: Resolution? = null
) {
    /**
     * Value equality over all eight properties; a null resolution matches only another null
     * resolution, and the dates match when Date.equals does, which compares their millisecond
     * times.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivationJobEntity) return false

        if (referenceId != other.referenceId) return false
        if (activityType != other.activityType) return false
        if (customerId != other.customerId) return false
        if (imei != other.imei) return false
        if (startDate != other.startDate) return false
        if (uacAction != other.uacAction) return false
        if (uacActionDate != other.uacActionDate) return false
        if (resolution != other.resolution) return false

        return true
    }

    /**
     * Folds the same eight properties in the same order as equals with the usual multiplier 31, so
     * equal objects always hash alike; a null resolution adds 0.
     */
    override fun hashCode(): Int {
        var result = referenceId.hashCode()
        result = 31 * result + activityType.hashCode()
        result = 31 * result + customerId.hashCode()
        result = 31 * result + imei.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + uacAction.hashCode()
        result = 31 * result + uacActionDate.hashCode()
        result = 31 * result + (resolution?.hashCode() ?: 0)
        return result
    }

    enum class Resolution {
        Timeout,
        Finished,
        Failed;
    }

    enum class UACAction {
        Opened, Finished, Failed, Exited;
    }

    enum class ActivityType {
        Activation,
        TransferService,
        ChangePlan,
        CancelPlan;
    }

    /**
     * An empty companion object lets extension functions be declared on
     * ActivationJobEntity.Companion.
     */
    companion object;

    override fun toString(): String {
        return "ActivationJobEntity(referenceId=$referenceId, activityType=$activityType, customerId=$customerId, imei=$imei, startDate=$startDate, uacAction=$uacAction, uacActionDate=$uacActionDate, resolution=$resolution)"
    }


}

/*
 * Holds the details of the user's current subscription plan shown on screen as one Serializable
 * value. Most fields are nullable so absent data can be represented. The companion keeps one
 * shared starting instance.
 */
package com.zendevan.components.myinreach.models

import com.zendevan.components.web.uac.models.PendingPlanChangeType

import java.io.Serializable
import java.util.Date

/**
 * This class stores all the necessary details of the users current account subscription plan
 */
data class SubscriptionInfoUiState(
    val shortPlanName: String?,
    val isSuspended: Boolean,
    val monthlyMessageCountLimit: Int?,
    val billingModel: BillingModel?,
    val exploreAccountType: ExploreAccountType?,
    val messagesUsed: Int?,
    val presetsOrCheckinsUsed: Int?,
    val trackPointsUsed: Int?,
    val validAt: Date?,
    val daysRemainingInCycle: Int?,
    val planId: Int?,
    val planChangeBannerText: String,
    val isUserWithSimplifiedPlan: Boolean,
    val hasPlanChange: Boolean,
    val pendingPlanChangeType: PendingPlanChangeType?,
) : Serializable {
    companion object {
        /**
         * Starting state: counts, dates and ids are null, not suspended, BYTE billing, CONSUMER
         * account type, empty banner text and no plan change.
         */
        private val initialEmptySubsInfoUiState =
            SubscriptionInfoUiState(
                null, false, null, BillingModel.BYTE, ExploreAccountType.CONSUMER,
                null, null, null, null, null, null, "",
                false, false, null
            )
        /**
         * Returns the same instance on every call. Its properties are all vals, so callers derive
         * updated states with copy.
         */
        fun getInitialEmptyState() = initialEmptySubsInfoUiState
    }
}

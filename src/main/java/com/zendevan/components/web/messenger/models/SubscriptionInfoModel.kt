/*
 * Holds a user's subscription plan as decoded from JSON by Moshi, where each @Json name gives the
 * key a property is read from. The outer model carries the current limits and flags. An optional
 * nested PlanChangeInfoModel describes a plan change with its date. Both models use the two nested
 * enums, and a companion instance stands in when there is no subscription.
 */
package com.zendevan.components.web.messenger.models

import com.squareup.moshi.Json
import java.util.Date

data class SubscriptionInfoModel(
    @Json(name = "PlanId") val planId: Int,
    @Json(name = "ShortPlanName") val shortPlanName: String?,
    @Json(name = "IsSuspended") val isSuspended: Boolean,
    @Json(name = "IsUserWithSimplifiedPlan") val isUserWithSimplifiedPlan: Boolean,
    @Json(name = "BillingDayOfMonth") val billingDayOfMonth: Int,
    @Json(name = "MonthlyMessageCountLimit") val monthlyMessageCountLimit: Int?,
    @Json(name = "MonthlyMediaCountLimit") val monthlyMediaCountLimit: Int?,
    @Json(name = "MonthlyTrackPointCountLimit") val monthlyTrackPointCountLimit: Int?,
    @Json(name = "TrackingIntervalSecondsFree") val trackingIntervalSecondsFree: Int?,
    @Json(name = "MonthlyPresetCountLimit") val monthlyPresetCountLimit: Int?,
    @Json(name = "RiskOrByte") val riskOrByte: RiskOrByte,
    @Json(name = "EnterpriseOrConsumer") val enterpriseOrConsumer: EnterpriseOrConsumer,
    @Json(name = "PackageInstanceId") val packageInstanceId: String?,
    @Json(name = "UnitId") val unitId: String?,
    @Json(name = "PlanChange") val planChangeModel: PlanChangeInfoModel?
) {
    companion object {
        /**
         * Fills the non-null Int fields of the placeholder; -1 lies outside the 1 to 31 range of a
         * day of month.
         */
        private const val INVALID_FIELD_FOR_NO_SUBSCRIPTION_OBJECT = -1

        /**
         * All nullable fields are null, both flags are false, and the enums are Byte and Consumer.
         * Because this is a data class, a decoded model with identical values would compare equal
         * to it.
         */
        val NoSubscriptionModel = SubscriptionInfoModel(
            INVALID_FIELD_FOR_NO_SUBSCRIPTION_OBJECT,
            null,
            false,
            false,
            INVALID_FIELD_FOR_NO_SUBSCRIPTION_OBJECT,
            null,
            null,
            null,
            null,
            null,
            RiskOrByte.Byte,
            EnterpriseOrConsumer.Consumer,
            null,
            null,
            null
        )
    }

    /**
     * Here Date is non-null while BillingDayOfMonth may be null, the reverse of the outer model's
     * non-null billing day.
     */
    data class PlanChangeInfoModel(
        @Json(name = "PlanId") val planId: Int,
        @Json(name = "ShortPlanName") val shortPlanName: String?,
        @Json(name = "IsSuspended") val isSuspended: Boolean,
        @Json(name = "Date") val date: Date,
        @Json(name = "BillingDayOfMonth") val billingDayOfMonth: Int?,
        @Json(name = "MonthlyMessageCountLimit") val monthlyMessageCountLimit: Int?,
        @Json(name = "MonthlyMediaCountLimit") val monthlyMediaCountLimit: Int?,
        @Json(name = "MonthlyTrackPointCountLimit") val monthlyTrackPointCountLimit: Int?,
        @Json(name = "TrackingIntervalSecondsFree") val trackingIntervalSecondsFree: Int?,
        @Json(name = "MonthlyPresetCountLimit") val monthlyPresetCountLimit: Int?,
        @Json(name = "RiskOrByte") val riskOrByte: RiskOrByte,
        @Json(name = "EnterpriseOrConsumer") val enterpriseOrConsumer: EnterpriseOrConsumer
    )

    /**
     * Moshi's default enum adapter matches JSON strings to these constant names, so renaming a
     * constant changes which values decode.
     */
    enum class RiskOrByte {
        Risk,
        Byte
    }

    enum class EnterpriseOrConsumer {
        Consumer,
        Professional
    }
}

/*
 * Holds one device's subscription state, identified by IMEI, as an immutable data class. It
 * carries the current plan's flags and optional monthly limits, plus a parallel set of nullable
 * planChange fields for a second plan and its date. The companion object supplies snake_case
 * string names for a table and for each constructor property.
 */
package app.subscription

import com.zendevan.components.web.messenger.models.SubscriptionInfoModel
import java.util.Date

/**
 * Each nullable limit is an Int? with no default, so a caller must give it explicitly, null
 * included. Because this is a data class, equals and copy cover all 27 constructor properties but
 * not isUacDebugEnabled.
 */
data class SubscriptionInfoEntity(

    val imei: String,

    val planId: Int,

    val shortPlanName: String?,

    val isSuspended: Boolean,

    val isUserWithSimplifiedPlan: Boolean,

    val billingDayOfMonth: Int,

    val monthlyMessageCountLimit: Int?,

    val monthlyMediaCountLimit: Int?,

    val monthlyTrackPointCountLimit: Int?,

    val trackingIntervalSecondsFree: Int?,

    val monthlyPresetCountLimit: Int?,

    val riskOrByte: SubscriptionInfoModel.RiskOrByte,

    val enterpriseOrConsumer: SubscriptionInfoModel.EnterpriseOrConsumer,

    val packageInstanceId: String?,

    val unitId: String?,

    val planChangePlanId: Int?,

    val planChangeShortPlanName: String?,

    val planChangeIsSuspended: Boolean?,

    val planChangeDate: Date?,

    val planChangeBillingDayOfMonth: Int?,

    val planChangeMonthlyMessageCountLimit: Int?,

    val planChangeMonthlyMediaCountLimit: Int?,

    val planChangeMonthlyTrackPointCountLimit: Int?,

    val planChangeTrackingIntervalSecondsFree: Int?,

    val planChangeMonthlyPresetCountLimit: Int?,

    val planChangeRiskOrByte: SubscriptionInfoModel.RiskOrByte?,

    val planChangeEnterpriseOrConsumer: SubscriptionInfoModel.EnterpriseOrConsumer?

){

    /** The web service sends no debug flag for a plan, so the account screen's debug item stays hidden. */
    val isUacDebugEnabled: Boolean
        get() = false

    companion object {

        /**
         * These four names follow the same snake_case pattern as the property names below;
         * MONTHLY_MESSAGE_COUNT_LIMIT, for example, matches monthlyMessageCountLimit.
         */
        const val MONTHLY_PRESET_COUNT_LIMIT = "monthly_preset_count_limit"
        const val MONTHLY_TRACK_POINT_COUNT_LIMIT = "monthly_track_point_count_limit"
        const val MONTHLY_MEDIA_COUNT_LIMIT = "monthly_media_count_limit"
        const val MONTHLY_MESSAGE_COUNT_LIMIT = "monthly_message_count_limit"

        /**
         * From IMEI on, each constant here maps to exactly one constructor property. When adding a
         * property, give it a constant in the same snake_case form.
         */
        const val TABLE_NAME = "subscription_info"
        const val IMEI = "imei"
        const val PLAN_ID = "plan_id"
        const val BILLING_DAY_OF_MONTH = "billing_day_of_month"
        const val IS_USER_WITH_SIMPLIFIED_PLAN = "is_user_with_simplified_plan"
        const val SHORT_PLAN_NAME = "short_plan_name"
        const val RISK_OR_BYTE = "risk_or_byte"
        const val ENTERPRISE_OR_CONSUMER = "enterprise_or_consumer"
        const val IS_SUSPENDED = "is_suspended"
        const val PACKAGE_INSTANCE_ID = "package_instance_id"
        const val UNIT_ID = "unit_id"
        const val TRACKING_INTERVAL_SECONDS_FREE = "tracking_interval_seconds_free"
        /**
         * Each plan-change name is a current-plan name with a plan_change_ prefix, except
         * PLAN_CHANGE_DATE, which has no current-plan counterpart. Imei, isUserWithSimplifiedPlan,
         * packageInstanceId and unitId have no plan-change counterpart.
         */
        const val PLAN_CHANGE_PLAN_ID = "plan_change_plan_id"
        const val PLAN_CHANGE_SHORT_PLAN_NAME = "plan_change_short_plan_name"
        const val PLAN_CHANGE_IS_SUSPENDED = "plan_change_is_suspended"
        const val PLAN_CHANGE_DATE = "plan_change_date"
        const val PLAN_CHANGE_BILLING_DAY_OF_MONTH = "plan_change_billing_day_of_month"
        const val PLAN_CHANGE_MONTHLY_MESSAGE_COUNT_LIMIT = "plan_change_monthly_message_count_limit"
        const val PLAN_CHANGE_MONTHLY_MEDIA_COUNT_LIMIT = "plan_change_monthly_media_count_limit"
        const val PLAN_CHANGE_MONTHLY_TRACK_POINT_COUNT_LIMIT = "plan_change_monthly_track_point_count_limit"
        const val PLAN_CHANGE_TRACKING_INTERVAL_SECONDS_FREE = "plan_change_tracking_interval_seconds_free"
        const val PLAN_CHANGE_MONTHLY_PRESET_COUNT_LIMIT = "plan_change_monthly_preset_count_limit"
        const val PLAN_CHANGE_RISK_OR_BYTE = "plan_change_risk_or_byte"
        const val PLAN_CHANGE_ENTERPRISE_OR_CONSUMER = "plan_change_enterprise_or_consumer"
    }
}

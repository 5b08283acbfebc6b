/*
 * Wraps a subscription record and optional data-use info and derives plan flags and a localized
 * banner for a pending plan change. A pending change is resolved from planChangePlanId through
 * PlanIdAndNameEnum and then classified as cancellation, suspension or change, and that class
 * picks the banner's string resource.
 */
package com.zendevan.components.web.uac.models

import android.content.Context
import com.zendevan.earthmate.R
import app.subscription.DataUseInfo
import app.subscription.SubscriptionInfoEntity
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

data class SubscriptionStatus(
        val subscriptionInfo: SubscriptionInfoEntity,
        val subscriptionDataUse: DataUseInfo?
) {
    // get a string that includes the plan change text, or an empty string for no text.
    fun planChangeBannerText(context: Context) = subscriptionInfo.planChangeDate?.let {
        // Only planChangeDate decides whether a banner appears. A date with no known
        // planChangePlanId is classified as CHANGE and uses the short-name or generic wording. The
        // date is rendered in Joda's long date style.
        val dateTime = DateTime(it)
        val planChangeType = toPlanChangeType(PlanIdAndNameEnum.fromPlanId(subscriptionInfo.planChangePlanId))
        val dateString = dateTime.toString(DateTimeFormat.longDate())
        when(planChangeType){
            PendingPlanChangeType.CANCELLATION ->
                context.getString(R.string.personal_information_is_being_cancelled, dateString)
            PendingPlanChangeType.SUSPENSION ->
                context.getString(R.string.personal_information_is_being_suspended, dateString)
            PendingPlanChangeType.CHANGE ->
                getPlanChangeTextBasedOnSubsInfoValue(context, subscriptionInfo, dateString)
        }
    } ?: ""

    private fun getPlanChangeTextBasedOnSubsInfoValue(context: Context, subscriptionInfo: SubscriptionInfoEntity, date: String) : String {
        var planName = PlanIdAndNameEnum.fromPlanId(subscriptionInfo.planChangePlanId)?.fullPlanName
        // Order of preference: the enum's full name if it is non-empty, then
        // planChangeShortPlanName, then generic wording. ID 50 gives "inReach Flex Basic Plan",
        // while ID 17 has an empty name and falls back.
        return if (planName != null && planName.isNotEmpty()) {
            context.getString(R.string.personal_information_is_being_change_to, planName, date)
        } else if(!subscriptionInfo.planChangeShortPlanName.isNullOrEmpty()) {
            context.getString(R.string.personal_information_is_being_change_to, subscriptionInfo.planChangeShortPlanName, date)
        }else{
            context.getString(R.string.personal_information_is_being_changed, date)
        }
    }

    /**
     * Suspension or an SOS-only plan (58 or 59) each makes this false.
     */
    fun isActive(): Boolean{
        return !subscriptionInfo.isSuspended && !isSosOnly()
    }

    fun isSosOnly(): Boolean{
        return subscriptionInfo.planId == PlanIdAndNameEnum.sosOnly.planId || subscriptionInfo.planId == PlanIdAndNameEnum.sosOnlyPro.planId
    }

    /**
     * The result is never null. A missing or unknown change ID gives CHANGE, and
     * isPlanChangeInProgress tells whether a change is actually pending.
     */
    fun pendingPlanChangeType(): PendingPlanChangeType? {
        return toPlanChangeType(PlanIdAndNameEnum.fromPlanId(subscriptionInfo.planChangePlanId) )
    }

    /**
     * Needs both ID and date, whereas the banner checks only the date, so the two can disagree
     * when only a date is set.
     */
    fun isPlanChangeInProgress(): Boolean {
        return subscriptionInfo.planChangePlanId != null && subscriptionInfo.planChangeDate != null
    }

    private fun toPlanChangeType(planIdAndName: PlanIdAndNameEnum?): PendingPlanChangeType {
        return when {
            planIdAndName == PlanIdAndNameEnum.cancelled -> PendingPlanChangeType.CANCELLATION
            // A null or unmatched plan, or any plan not listed here, falls through to CHANGE.
            planIdAndName in listOf(
                PlanIdAndNameEnum.freedomSuspend,
                PlanIdAndNameEnum.proflexSuspend,
                PlanIdAndNameEnum.zendevanEnterpriseSuspend,
                PlanIdAndNameEnum.zendevanWholesaleSuspend,
                PlanIdAndNameEnum.inReachFlexSuspend,
                PlanIdAndNameEnum.byteBasedSuspend,
                PlanIdAndNameEnum.sosOnly,
                PlanIdAndNameEnum.sosOnlyPro,
            ) -> PendingPlanChangeType.SUSPENSION
            else -> PendingPlanChangeType.CHANGE
        }
    }
}

/*
 * Closed set of singleton click events for the plan details screen; PlanDetailsViewModel wraps
 * each one in an Event and publishes it, so an exhaustive when must cover every object.
 */
package com.zendevan.components.myinreach

sealed class PlanDetailsClick {
    object MenuOpened : PlanDetailsClick()
    object MoreMenuItem : PlanDetailsClick()
    object CancelSubscription : PlanDetailsClick()
    object SuspendSubscription : PlanDetailsClick()
    object SimplifiedBanner : PlanDetailsClick()
    object ActivationJobError : PlanDetailsClick()
    object EditPlan : PlanDetailsClick()
    object Partner : PlanDetailsClick()
    object UpgradePlan : PlanDetailsClick()
    object Financing : PlanDetailsClick()
    object Notifications : PlanDetailsClick()
    object SubscriptionManagement : PlanDetailsClick()
}

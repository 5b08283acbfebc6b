package com.zendevan.components.myinreach

/**
 * Each option is a singleton object, so instances compare by identity and a when over them can be
 * exhaustive.
 */
sealed class PlanDetailsClick {
    object OpenContacts : PlanDetailsClick()
    object EditContacts : PlanDetailsClick()
    object DeviceInfo : PlanDetailsClick()
    object DeviceDetails : PlanDetailsClick()
    object Register : PlanDetailsClick()
    object SearchAndRescueSupport : PlanDetailsClick()
    object Upgrade : PlanDetailsClick()
    object SearchAndRescueInsurance : PlanDetailsClick()
    object PlanChangeDetails : PlanDetailsClick()
    object ManageOnline : PlanDetailsClick()
    object Filters : PlanDetailsClick()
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

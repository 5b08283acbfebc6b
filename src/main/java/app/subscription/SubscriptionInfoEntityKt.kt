package app.subscription

import com.zendevan.components.web.messenger.models.SubscriptionInfoModel

/**
 * The caller supplies imei, which becomes the row's primary key. Without a plan change every
 * planChange column is null.
 */
fun SubscriptionInfoModel.toSubscriptionInfo(imei: String) = SubscriptionInfoEntity(
    imei = imei,
    planId = planId,
    shortPlanName = shortPlanName,
    isSuspended = isSuspended,
    isUserWithSimplifiedPlan = isUserWithSimplifiedPlan,
    billingDayOfMonth = billingDayOfMonth,
    monthlyMessageCountLimit = monthlyMessageCountLimit,
    monthlyMediaCountLimit = monthlyMediaCountLimit,
    monthlyTrackPointCountLimit = monthlyTrackPointCountLimit,
    trackingIntervalSecondsFree = trackingIntervalSecondsFree,
    monthlyPresetCountLimit = monthlyPresetCountLimit,
    riskOrByte = riskOrByte,
    enterpriseOrConsumer = enterpriseOrConsumer,
    packageInstanceId = packageInstanceId,
    unitId = unitId,
    planChangePlanId = planChangeModel?.planId,
    planChangeShortPlanName = planChangeModel?.shortPlanName,
    planChangeIsSuspended = planChangeModel?.isSuspended,
    planChangeDate = planChangeModel?.date,
    planChangeBillingDayOfMonth = planChangeModel?.billingDayOfMonth,
    planChangeMonthlyMessageCountLimit = planChangeModel?.monthlyMessageCountLimit,
    planChangeMonthlyMediaCountLimit = planChangeModel?.monthlyMediaCountLimit,
    planChangeMonthlyTrackPointCountLimit = planChangeModel?.monthlyTrackPointCountLimit,
    planChangeTrackingIntervalSecondsFree = planChangeModel?.trackingIntervalSecondsFree,
    planChangeMonthlyPresetCountLimit = planChangeModel?.monthlyPresetCountLimit,
    planChangeRiskOrByte = planChangeModel?.riskOrByte,
    planChangeEnterpriseOrConsumer = planChangeModel?.enterpriseOrConsumer,
)

/*
 * Tells whether a subscribed state is active for the given device, comparing the IMEI as a decimal
 * string.
 */
package com.zendevan.components.pairing.conflict

import com.zendevan.components.web.uac.models.SubscriptionState

fun SubscriptionState.Subscribed.isSubscriptionForImei(imei: Long) =
    status.isActive() && status.subscriptionInfo.imei == imei.toString()
